/*
 * Stand-in for Niagara's javax.baja.ui.BProgressBar: progress between a
 * minimum and a maximum.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProgressBar
  extends BWidget
{
  public BProgressBar(int min, int max)
  {
    this.min = min;
    this.max = max;
  }

  public BProgressBar() { this(0, 100); }

  public int getValue() { return value; }

  public void setValue(int value) { this.value = value; }

  public void setIndeterminate(boolean on) {}

  public String toString() { return value + "/" + max; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgressBar.class);

  private final int min;
  private final int max;
  private int value;
}

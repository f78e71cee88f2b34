/*
 * Stand-in for Niagara's javax.baja.ui.options.BUserOptions: the options of
 * one type (its properties), saved under the type's spec in the local
 * Niagara home (see BOptions).
 */
package javax.baja.ui.options;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserOptions
  extends BOptions
{
  public BUserOptions() {}

  /** Returns the options of the type: an instance of it, filled from its saved file if there is one. */
  public static BUserOptions load(Type type)
  {
    return (BUserOptions)BOptions.load(type.getTypeSpec(), type);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserOptions.class);
}

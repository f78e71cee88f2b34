/*
 * Stand-in for Niagara's javax.baja.sys.Flags: slot flags.
 */
package javax.baja.sys;

public final class Flags
{
  private Flags() {}

  public static final int READONLY = 1;
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  public static final int SUMMARY = 8;
  public static final int ASYNC = 16;
}

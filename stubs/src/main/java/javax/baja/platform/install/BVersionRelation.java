/*
 * Stand-in for Niagara's BVersionRelation: how a dependency's version
 * relates to the versions that meet it: at least it, or exactly it.
 */
package javax.baja.platform.install;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVersionRelation
  extends BFrozenEnum
{
  public static final BVersionRelation atLeast = new BVersionRelation(0);
  public static final BVersionRelation exact = new BVersionRelation(1);

  private BVersionRelation(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVersionRelation.class);
}

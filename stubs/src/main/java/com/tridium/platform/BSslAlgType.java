/*
 * Stand-in for the host's choice of secure socket protocol.
 */
package com.tridium.platform;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSslAlgType
  extends BFrozenEnum
{
  public static final int SSL = 0;
  public static final int TLS = 1;

  public static final BSslAlgType ssl = new BSslAlgType(SSL);
  public static final BSslAlgType tls = new BSslAlgType(TLS);

  public static final BSslAlgType DEFAULT = tls;

  private BSslAlgType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSslAlgType.class);
}

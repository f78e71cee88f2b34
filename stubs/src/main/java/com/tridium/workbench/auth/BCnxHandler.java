/*
 * Stand-in for Niagara's com.tridium.workbench.auth.BCnxHandler: a kind of
 * connection that Workbench opens (to a station, to a platform), and the
 * command that opens one of the given kinds.
 */
package com.tridium.workbench.auth;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbShell;

public abstract class BCnxHandler
  extends BObject
{
  public static class CnxCommand
    extends Command
  {
    public CnxCommand(BWbShell shell, String keyBase, BCnxHandler[] handlers)
    {
      super(shell, handlers[0].getType().getModule().getLexicon().get(keyBase + ".label", keyBase));
      this.keyBase = keyBase;
    }

    public String getKeyBase() { return keyBase; }

    private final String keyBase;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCnxHandler.class);
}

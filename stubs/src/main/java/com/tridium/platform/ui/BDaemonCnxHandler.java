/*
 * Stand-in for Niagara's com.tridium.platform.ui.BDaemonCnxHandler: the
 * connection handler of platform daemon sessions.
 */
package com.tridium.platform.ui;

import com.tridium.workbench.auth.BCnxHandler;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonCnxHandler
  extends BCnxHandler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonCnxHandler.class);
}

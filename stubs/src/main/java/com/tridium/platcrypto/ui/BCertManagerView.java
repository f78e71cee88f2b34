/*
 * Stand-in for the platCrypto module's CertManagerView (declared, with its
 * module, in this folder's module-include.xml): the certificate management
 * view of a platform session. It names its session only; managing the
 * host's key stores is that module's work.
 */
package com.tridium.platcrypto.ui;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.workbench.view.BWbView;

public class BCertManagerView
  extends BWbView
{
  protected void doLoadValue(BObject value, Context cx)
  {
    setContent(new BLabel(TYPE.getDisplayName(cx) + " of " + ((BDaemonSession)value).getRemoteAddressString()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertManagerView.class);
}

/*
 * Stand-in for Niagara's com.tridium.workbench.tools.BRequestLicenseTool:
 * asks the licensing portal for a host's licence. The portal always refuses.
 */
package com.tridium.workbench.tools;

import com.tridium.platform.ui.license.UiUtil;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BRequestLicenseTool
  extends BComponent
{
  public static void requestLicense(BWbShell shell, String hostId) { UiUtil.requestLicense(shell, hostId); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRequestLicenseTool.class);
}

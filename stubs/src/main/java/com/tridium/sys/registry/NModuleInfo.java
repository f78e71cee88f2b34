/*
 * Stand-in for Niagara's com.tridium.sys.registry.NModuleInfo: the
 * registry's own record of a module.
 */
package com.tridium.sys.registry;

import javax.baja.registry.ModuleInfo;

public class NModuleInfo
  extends ModuleInfo
{
  public NModuleInfo(String name) { super(name); }
}

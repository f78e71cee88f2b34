/*
 * Stand-in for Niagara's com.tridium.install.DependencyUtil: the modules a
 * platform configuration (a platform.bog) uses, as dependencies. A bog
 * names the modules of its components in "m" attributes ("b=baja").
 */
package com.tridium.install;

import com.tridium.platform.daemon.BModuleContent;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public final class DependencyUtil
{
  private DependencyUtil() {}

  /** The modules the host's platform configuration (!lib/platform.bog) uses; none when it has none. */
  public static BDependency[] getPlatformDependencies(BDaemonPlatform platform, BModuleContent content) throws Exception
  {
    BIFile bog = platform.getDaemonSession().getFileSpace().findFile(new FilePath("!lib/platform.bog"));
    return bog == null ? new BDependency[0] : getBogModuleDeps(XParser.make(bog.getInputStream()).parse());
  }

  /** The modules the bog's components are of. */
  public static BDependency[] getBogModuleDeps(XElem bog)
  {
    Set<String> modules = new LinkedHashSet<>();
    collect(bog, modules);
    return modules.stream().map(BDependency::forModule).toArray(BDependency[]::new);
  }

  private static void collect(XElem e, Set<String> modules)
  {
    String m = e.get("m", null);
    if (m != null && m.indexOf('=') > 0) modules.add(m.substring(m.indexOf('=') + 1));
    for (XElem c : e.elems()) collect(c, modules);
  }
}

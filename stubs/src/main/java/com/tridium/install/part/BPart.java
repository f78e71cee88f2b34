/*
 * Stand-in for Niagara's com.tridium.install.part.BPart: a named, versioned
 * piece of software, with the installable that brings it when there is one.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;
import com.tridium.install.PartSpec;
import com.tridium.install.installable.BInstallable;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.PatternFilter;

public abstract class BPart
  extends BComponent
{
  protected BPart(String name, String vendor, BVersion version, String description)
  {
    this.name = name;
    this.vendor = vendor;
    this.version = version;
    this.description = description;
  }

  public String getPartName() { return name; }

  public String getVendor() { return vendor; }

  public BVersion getVersion() { return version; }

  public String getDescription() { return description; }

  public String toString() { return name + " " + version; }

  /** The installable that brings this part (a local file, or the target's own), or null. */
  public BInstallable getInstallable() { return installable; }

  public void setInstallable(BInstallable installable) { this.installable = installable; }

  /** Whether the part can be installed on a host: platform parts (OS, VM, architecture) cannot. */
  public boolean isInstallable() { return true; }

  public PartSpec getPartSpec() { return new PartSpec(name, getType()); }

  public boolean matchesName(String pattern) { return matchesName(name, pattern); }

  /** Whether the name matches the glob pattern ('*' any run of characters, '?' any one). */
  public static boolean matchesName(String name, String pattern) { return new PatternFilter(pattern).accept(name); }

  /** The short name of a part type ("Module"), from the platform lexicon. */
  public static String getPartTypeShortName(Type partType) { return Lexicon.make("platform").getText("partType." + partType.getTypeName()); }

  public static BIcon getPartTypeIcon(Type partType) { return BIcon.std(partType.is(BModulePart.TYPE) ? "module.png" : "part.png"); }

  public BIcon getIcon() { return getPartTypeIcon(getType()); }

  private BInstallable installable;
  private final String name;
  private final String vendor;
  private final BVersion version;
  private final String description;
}

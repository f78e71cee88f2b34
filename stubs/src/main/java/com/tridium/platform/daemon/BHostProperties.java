/*
 * Stand-in for Niagara's BHostProperties: what the daemon reports of its
 * host (platforminfo). Sessions also keep their caches on it as dynamic
 * slots.
 */
package com.tridium.platform.daemon;

import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.BSslAlgType;
import com.tridium.platform.timezone.BDstSupportLevel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BHostProperties
  extends BComponent
{
  public static final Topic hostPropertiesChanged = newTopic(0, null);

  /** Takes what the daemon reported; fires hostPropertiesChanged when it differs from before. */
  void load(XElem platform)
  {
    Map<String, String> old = attrs;
    attrs = new HashMap<>(platform.attrs());
    attrs.remove("hostTime");
    if (!old.isEmpty() && !old.equals(attrs)) fire(hostPropertiesChanged, null, null);
  }

  /** A reported value, or the default when the daemon did not report it. */
  public String get(String name, String def) { return attrs.getOrDefault(name, def); }

  public String getHostId() { return get("hostId", ""); }

  /** When the daemon started: it changes when the daemon restarts. */
  public String getSessionTimestamp() { return get("sessionTimestamp", ""); }

  /** Forgets the caches sessions kept on the properties. */
  public void reset() { removeAll(); }

  public String getModel() { return get("model", ""); }

  public String getProduct() { return get("product", ""); }

  public String getNiagaraVersion() { return get("niagaraVersion", ""); }

  public String getOsName() { return get("osName", ""); }

  public String getOsArch() { return get("osArch", ""); }

  public String getOsVersion() { return get("osVersion", ""); }

  public String getVmName() { return get("vmName", ""); }

  public String getVmVendor() { return get("vmVendor", ""); }

  public String getVmVersion() { return get("vmVersion", ""); }

  public String getLocale() { return get("locale", ""); }

  public String getModuleContent() { return get("moduleContent", "runtime"); }

  /** The host's other software parts, as name=version pairs. */
  public String[] getParts()
  {
    String parts = get("parts", "");
    return parts.isEmpty() ? new String[0] : parts.split(",");
  }

  public int getNumCpus() { return get("numCpus", "").isEmpty() ? 1 : Integer.parseInt(get("numCpus", "1")); }

  public boolean getAllowStationRestart() { return Boolean.parseBoolean(get("allowStationRestart", "true")); }

  public BDstSupportLevel getTimezoneDayModeSupport()
  {
    return Boolean.parseBoolean(get("timezoneDayModeSupport", "false")) ? BDstSupportLevel.full : BDstSupportLevel.none;
  }

  /** The daemon's port as configured (it takes effect when the daemon restarts). */
  public int getDaemonPort() { return Integer.parseInt(get("daemonPort", "3011")); }

  public BDaemonAccessLevel getAccessLevel() { return BDaemonAccessLevel.make(get("accessLevel", "full")); }

  public boolean hasFullAccess() { return getAccessLevel().atLeast(BDaemonAccessLevel.full); }

  public boolean getSslSupported() { return supportsServlet("updatedaemon") && !get("sslPort", "").isEmpty(); }

  /** The daemon's SSL settings. */
  public BPlatformSSLSettings getSslSettings()
  {
    BPlatformSSLSettings s = new BPlatformSSLSettings();
    s.setSslLicensed(Boolean.parseBoolean(get("sslLicensed", "false")));
    s.setSslEnabled(Boolean.parseBoolean(get("sslEnabled", "false")));
    s.setSslOnly(Boolean.parseBoolean(get("sslOnly", "false")));
    s.setSslPort(Integer.parseInt(get("sslPort", "5011")));
    s.setSslAlgType((BSslAlgType)BSslAlgType.tls.getRange().get(get("sslAlgType", "tls")));
    s.setKeyAlias(get("keyAlias", "tridium"));
    return s;
  }

  public boolean isNiagara4() { return getNiagaraVersion().startsWith("4."); }

  /** Whether the host is a simulated controller of the Niagara developer kit (isNpsdk). */
  public boolean getIsNpsdk() { return Boolean.parseBoolean(get("isNpsdk", "false")); }

  /** Whether the host can run Niagara R2, and whether R2 is enabled on it. */
  public boolean getNiagaraR2Supported() { return Boolean.parseBoolean(get("niagaraR2Supported", "false")); }

  public boolean getNiagaraR2Enabled() { return Boolean.parseBoolean(get("niagaraR2Enabled", "false")); }

  public boolean supportsServlet(String name)
  {
    return Arrays.asList(get("servlets", "").split(",")).contains(name);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostProperties.class);

  private Map<String, String> attrs = new HashMap<>();
}

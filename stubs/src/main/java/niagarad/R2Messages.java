/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file answers the Niagara R2
 * messages: r2station/update (look again at the R2 stations; or set one's
 * start flags and make it the host's R2 station, niagaraR2.station in
 * daemon.properties), r2station/delete, and updatedaemon?niagaraR2Enabled=,
 * which a host whose niagaraR2Supported is not true refuses.
 */
package niagarad;

import java.io.IOException;
import java.util.Map;

class R2Messages
{
  static void update(HostState state, Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    String name = query.get("name");
    if (name == null)
    {
      state.log("R2 stations: " + state.apps(HostState.AppType.r2station).size());
      return;
    }
    HostState.Station s = state.app(HostState.AppType.r2station, name);
    s.autoStart = Boolean.parseBoolean(query.get("autoStart"));
    s.autoRestart = Boolean.parseBoolean(query.get("autoRestart"));
    state.log("set autoStart of r2station " + name + " to " + s.autoStart + ", autoRestart to " + s.autoRestart);
    if (Boolean.parseBoolean(query.get("current")))
      state.setProperty("niagaraR2.station", name, "r2station " + name + " is the R2 station");
    if (Boolean.parseBoolean(query.get("start")))
      state.start(s);
  }

  static void delete(HostState state, Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    String name = Niagarad.required(query, "name");
    // This stub only logs and clears niagaraR2.station; no station files are removed, unlike on a
    // controller.
    state.log("r2station " + name + " deleted");
    if (name.equals(state.loadProperties().getProperty("niagaraR2.station")))
      state.setProperty("niagaraR2.station", null, "no R2 station");
  }

  static void updateDaemon(HostState state, Map<String, String> query)
    throws IOException, Niagarad.Failure
  {
    String enabled = Niagarad.required(query, "niagaraR2Enabled");
    if (!Boolean.parseBoolean(state.loadProperties().getProperty("niagaraR2Supported")))
      throw new Niagarad.Failure(400, "Niagara R2 is not supported on this host");
    state.setProperty("niagaraR2Enabled", String.valueOf(Boolean.parseBoolean(enabled)), "niagaraR2Enabled set to " + enabled);
  }
}

package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.ui.util.BIndentPane;

import javax.baja.sys.BajaRuntimeException;

/**
 * R2DecommissioningFirstStep, the decommissioning wizard's only step, tells
 * what Finish does: stop the host's R2 stations (listed), disable Niagara
 * R2 and reboot the host. The R2 files stay on the host.
 */
public class R2DecommissioningFirstStep
  extends R2CommissioningWizardStep
{
  public R2DecommissioningFirstStep(R2CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
  }

  public String getStepName() { return "decommission"; }

  public String getSectionName() { return "wizard"; }

  public int getMode() { return 4; }

  public void enter()
  {
    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("R2CommissioningWizard.decommission.header"));
    pane.indent();
    try
    {
      BAppSurrogate[] stations = BAppSurrogate.makeAll(BR2StationSurrogate.TYPE, wizardModel.daemonSession);
      if (stations.length == 0) pane.add(getLexiconText("CommissioningWizard.stationStep.none"));
      for (int i = 0; i < stations.length; i++) pane.add(stations[i].toString(null));
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    pane.unindent();
    pane.add(getLexiconText("R2CommissioningWizard.decommission.footer"));
    setContent(pane);
  }
}

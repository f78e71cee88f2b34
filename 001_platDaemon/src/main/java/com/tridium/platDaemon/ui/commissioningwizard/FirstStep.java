/*
 * Builds the checklist page where the user picks which commissioning tasks to run, and ties each
 * box to a skip or sync flag on the shared CommissioningWizardModel. The constructor lays out the
 * boxes once. enter() copies the model flags into the boxes and applies the enable rules. exit()
 * writes the boxes back as inverted skip flags. Boxes built on Check add themselves to checks,
 * which is the list the check-all and clear-all buttons walk. The station and system password
 * boxes exist only under brand and host conditions, so their fields can be null.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.license.BrandProps;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

public class FirstStep extends CommissioningWizardStep
{
  public FirstStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);

    BIndentPane pane = new BIndentPane();
    pane.add(getLexiconText("CommissioningWizard.first.header1"));
    pane.indent();
    pane.add(new BBox(0, 3));
    pane.add(keepLicense = new BCheckBox(
      new Check(this, "CommissioningWizard.first.licenseItem")));
    // When the license may be skipped, the box is left unselected here; enter() later sets it from
    // skipLicense.
    if (wizardModel.canSkipLicense)
    {
      keepLicense.getCommand().setEnabled(true);
    }
    else
    {
      // If the license can't be skipped it must be kept
      keepLicense.setSelected(true);
      keepLicense.getCommand().setEnabled(false);
    }

    pane.add(keepModuleContent = new BCheckBox(
      new Check(this, "CommissioningWizard.first.moduleContentItem")));
    // Boolean.valueOf accepts "true" in any letter case, so only that brand value hides the
    // station box; any other value, including the default "false", shows it.
    if (Boolean.valueOf(BrandProps.getLocalInstance().get(
      "platform.disableStationCopy", "false")).booleanValue())
    {
      // enter() and exit() test for a null keepStation, and exit() then forces skipStation to
      // true.
      keepStation = null;
    }
    else
    {
      pane.add(keepStation = new BCheckBox(
        new Check(this, "CommissioningWizard.first.stationItem")));
    }
    pane.add(keepLexicon = new BCheckBox(
      new Check(this, "CommissioningWizard.first.lexItem")));
    // This box is a plain BCheckBox rather than a Check, so it is not in checks and the check-all
    // and clear-all buttons never touch it; it always shows as selected and disabled.
    BCheckBox keepModule = new BCheckBox(
      lex.getText("CommissioningWizard.first.moduleItem"));
    pane.add(keepModule);
    keepModule.setSelected(true);
    keepModule.setEnabled(false);
    pane.add(keepDistInstall = new BCheckBox(
      new Check(this, "CommissioningWizard.first.distItem")));
    pane.add(syncDateTime = new BCheckBox(
      new Check(this, "CommissioningWizard.first.dateTimeItem")));
    pane.add(keepTcp = new BCheckBox(
      new Check(this, "CommissioningWizard.first.tcpItem")));
    // The system password box is added only when the host reports the "systempwax" servlet;
    // otherwise configSystemPassword stays null.
    if (wizardModel.daemonSession.getHostProperties().supportsServlet("systempwax"))
    {
      pane.add(configSystemPassword = new BCheckBox(
        new Check(this, "CommissioningWizard.first.systemPasswordItem")));
    }
    pane.add(keepAuth = new BCheckBox(
      new Check(this, "CommissioningWizard.first.authItem")));

    pane.add(new BBox(0, 6));

    BButtonPane buttonPane = new BButtonPane();
    BButton clear;
    buttonPane.add(clear = new BButton(new ClearAll(this)));
    clear.setFont(Theme.widget().getTextFont());
    clear.setPadding(BInsets.make(4, 8, 4, 8));
    BButton check;
    buttonPane.add(check = new BButton(new CheckAll(this)));
    check.setFont(Theme.widget().getTextFont());
    check.setPadding(BInsets.make(4, 8, 4, 8));
    pane.add(buttonPane);

    setContent(pane);
  }

  public String getStepName()
  {
    return "first";
  }

  public String getSectionName()
  {
    return "wizard";
  }

  /**
   * Runs on each arrival at the step, so the enable rules follow the current model flags before
   * the boxes are reloaded.
   */
  public void enter()
  {
    // When the distribution step is required, skipDistInstall is forced to false so the box below
    // shows checked and cannot be cleared.
    if (wizardModel.requireDistStep)
    {
      wizardModel.skipDistInstall = false;
      keepDistInstall.getCommand().setEnabled(false);
    }
    else
    {
      keepDistInstall.getCommand().setEnabled(true);
    }
    keepDistInstall.setSelected(!wizardModel.skipDistInstall);
    keepTcp.setSelected(!wizardModel.skipTcp);
    keepTcp.getCommand().setEnabled(wizardModel.enableTcp);
    // An admin with default digest credentials must keep auth, and a non-admin always skips it; in
    // both cases the box is locked. For an admin without default credentials the enable state is
    // left as it was.
    if (wizardModel.usingDefaultDigestCredentials && wizardModel.isAdmin)
    {
      wizardModel.skipAuth = false;
      keepAuth.getCommand().setEnabled(false);
    }
    else if (!wizardModel.isAdmin)
    {
      wizardModel.skipAuth = true;
      keepAuth.getCommand().setEnabled(false);
    }
    keepAuth.setSelected(!wizardModel.skipAuth);
    if (keepStation != null)
    {
      keepStation.setSelected(!wizardModel.skipStation);
    }
    if (configSystemPassword != null)
    {
      // A required system password overrides any earlier choice, so the box shows selected.
      if (wizardModel.requireSystemPassword)
      {
        wizardModel.skipSystemPassword = false;
      }
      configSystemPassword.setSelected(!wizardModel.skipSystemPassword);
      configSystemPassword.getCommand().setEnabled(wizardModel.enableSystemPassword);
    }
    keepModuleContent.setSelected(!wizardModel.skipModuleContent);
    keepLexicon.setSelected(!wizardModel.skipLexicon);
    keepLicense.setSelected(!wizardModel.skipLicense);
    syncDateTime.setSelected(wizardModel.syncLocalTime);
    // Time sync is locked when it is required or the user is not an admin, but its selected state
    // still comes from syncLocalTime.
    if (wizardModel.requireSyncLocalTime || !wizardModel.isAdmin)
    {
      syncDateTime.getCommand().setEnabled(false);
    }
  }

  /**
   * Always returns true, so leaving this step never fails, and every box state is copied to the
   * model whatever the direction.
   */
  public boolean exit(int direction)
  {
    wizardModel.skipDistInstall = !keepDistInstall.isSelected();
    wizardModel.skipTcp = !keepTcp.isSelected();
    wizardModel.skipAuth = !keepAuth.isSelected();
    wizardModel.skipSystemPassword = (configSystemPassword == null) ? true :
      !configSystemPassword.isSelected();
    wizardModel.skipStation = (keepStation == null) ? true :
      !keepStation.isSelected();
    wizardModel.skipModuleContent = !keepModuleContent.isSelected();
    wizardModel.skipLexicon = !keepLexicon.isSelected();
    wizardModel.skipLicense = !keepLicense.isSelected();
    wizardModel.syncLocalTime = syncDateTime.isSelected();
    // Clearing stationDir stops a station chosen earlier from being used once the station task is
    // turned off.
    if (wizardModel.skipStation) wizardModel.stationDir = null;
    return true;
  }

  public int getMode()
  {
    return mode;
  }

  private int mode = 2;

  /**
   * Filled by the Check constructor, in the order the boxes are built.
   */
  private Array checks = new Array(Check.class);

  private BCheckBox keepDistInstall;
  private BCheckBox keepTcp;
  private BCheckBox keepAuth;
  private BCheckBox keepStation;
  private BCheckBox keepModuleContent;
  private BCheckBox configSystemPassword;
  private BCheckBox keepLexicon;
  private BCheckBox keepLicense;
  private BCheckBox syncDateTime;

  /**
   * Keeps its on/off state as a ToggleCommand; doInvoke adds nothing, so the selection alone
   * carries the user's choice.
   */
  private static class Check extends ToggleCommand
  {
    public Check(FirstStep step, String key)
    {
      super(step.wizardModel.owner, CommissioningWizardStep.lex.getText(key));
      this.step = step;
      // Because of this registration, any box built on Check is covered by CheckAll and ClearAll
      // with no further wiring.
      step.checks.add(this);
    }

    public CommandArtifact doInvoke()
    {
      return null;
    }

    private final FirstStep step;
  }

  private static class CheckAll extends Command
  {
    public CheckAll(FirstStep step)
    {
      super(step.wizardModel.owner, CommissioningWizardStep.lex.getText("CommissioningWizard.first.checkAll"));
      this.step = step;
    }

    public CommandArtifact doInvoke()
    {
      // Disabled commands are skipped, so locked choices such as a required license or dist
      // install keep the state enter() gave them.
      for (int i = 0; i < step.checks.size(); i++)
      {
        Check c = (Check)step.checks.get(i);
        if (c.isEnabled())
          c.setSelected(true);
      }
      return null;
    }

    private final FirstStep step;
  }

  private static class ClearAll extends Command
  {
    public ClearAll(FirstStep step)
    {
      super(step.wizardModel.owner, CommissioningWizardStep.lex.getText("CommissioningWizard.first.clearAll"));
      this.step = step;
    }

    public CommandArtifact doInvoke()
    {
      // Same walk as CheckAll, but it clears the boxes; locked boxes keep their state, so a
      // required license stays selected.
      for (int i = 0; i < step.checks.size(); i++)
      {
        Check c = (Check)step.checks.get(i);
        if (c.isEnabled())
          c.setSelected(false);
      }
      return null;
    }

    private final FirstStep step;
  }
}

/*
 * Collects the current system password and a new one entered twice, checks them, and on success
 * stores both in the model. Both new-password fields get a ModeControlModel, so each edit
 * recomputes getMode() and passes it to the model's update. exit() runs its checks in a fixed
 * order: required fields, strength, the current password against the daemon, the daemon's
 * acceptance of the new password, then the confirmation match. Any failure shows an error dialog
 * and keeps the user on the step.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.nre.auth.SecurityUtil;
import com.tridium.platDaemon.ui.config.SystemPasswordPrompt;
import com.tridium.platform.daemon.message.SystemPasswordMessageAX;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.gx.BColor;
import javax.baja.security.BPassword;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.user.BPasswordStrength;
import javax.baja.util.Lexicon;

public class SystemPasswordStep extends CommissioningWizardStep
{
  public SystemPasswordStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);

    BGridPane center = new BGridPane(2);
    center.setValign(BValign.top);
    center.setHalign(BHalign.left);
    center.setStretchColumn(1);

    BGridPane top = new BGridPane(1);
    top.setHalign(BHalign.left);
    top.add(null, new BLabel(LEX.getText("CommissioningWizard.systemPass.header"),
            BHalign.left));
    // The red notices are set at construction, so they reflect the model and session as they were
    // when the step was built.
    if (wizardModel.requireSystemPassword)
    {
      BLabel notice = new BLabel(LEX.getText("CommissioningWizard.systemPass.defaultNotice"),
              BHalign.left);
      notice.setForeground(BColor.red.toBrush());
      top.add(null, notice);
    }
    if (!wizardModel.daemonSession.isSecure())
    {
      BLabel notice = new BLabel(LEX.getText("CommissioningWizard.systemPass.nonSecureNotice"),
              BHalign.left);
      notice.setForeground(BColor.red.toBrush());
      top.add(null, notice);
    }
    LabelUtil.addLabelWidgetPair(center,
            LEX.getText("CommissioningWizard.systemPass.oldpassword.label"),
            currentPasswordFE = new BPasswordFE());
    LabelUtil.addLabelWidgetPair(center,
            LEX.getText("CommissioningWizard.systemPass.newpassword.label"),
            newPasswordFE1 = new BPasswordFE());
    LabelUtil.addLabelWidgetPair(center,
            LEX.getText("CommissioningWizard.systemPass.newpassword2.label"),
            newPasswordFE2 = new BPasswordFE());
    ((BTextField)newPasswordFE1.getContent()).setModel(new ModeControlModel(this));
    ((BTextField)newPasswordFE2.getContent()).setModel(new ModeControlModel(this));

    BEdgePane pane = new BEdgePane(new BBorderPane(top, 4, 0, 8, 0), null, null,
            null, center);
    setContent(pane);
  }

  public String getStepName() { return "systemPass"; }
  public String getSectionName() { return "systemPass"; }

  public boolean exit(int direction)
  {
    // direction 1 leaves the step without validating the passwords
    boolean skipValidation = (direction == 1);
    // Nothing is read or stored on this path, so values already in the model stay as they were.
    if (skipValidation)
      return true;
    try
    {
      final BPassword existing = (BPassword) currentPasswordFE.saveValue();
      final BPassword newPassword = (BPassword) newPasswordFE1.saveValue();
      final BPassword confirm = (BPassword) newPasswordFE2.saveValue();

      // Values are trimmed first, so a field of only spaces counts as empty: "   " trims to length
      // 0 and gives the fieldRequired error.
      if (existing == null || existing.getValue().trim().length() == 0 ||
          newPassword == null || newPassword.getValue().trim().length() == 0 ||
          confirm == null || confirm.getValue().trim().length() == 0)
      {
        BDialog.error(wizardModel.getWizard(),
                      LEX.getText("UserManager.error.fieldRequired"));
        return false;
      }

      // try to validate new password strength
      if (!SystemPasswordPrompt.validatePassword(wizardModel.getWizard(),
              newPassword, BPasswordStrength.STRONG))
        return false;

      // try to verify current password
      SystemPasswordMessageAX statusMessage =
              new SystemPasswordMessageAX(null, existing, true);
      // This message carries only the current password, and a false status is reported as a bad
      // current password.
      if (!SystemPasswordPrompt.checkStatus(null, wizardModel.daemonSession, statusMessage))
      {
        BDialog.error(wizardModel.getWizard(),
                      LEX.getText("SystemPassword.error.badPassword"));
        return false;
      }

      // check that the new password is accepted
      statusMessage = new SystemPasswordMessageAX(newPassword, null, true);
      // The second message carries only the new password, so the daemon judges it on its own.
      if (!SystemPasswordPrompt.checkStatus(null, wizardModel.daemonSession, statusMessage))
      {
        BDialog.error(wizardModel.getWizard(),
                      LEX.getText("UserManager.error.invalidPasswordDefault"));
        return false;
      }

      // The confirmation match is checked last, after both daemon checks have passed, and
      // SecurityUtil.equals does the comparison.
      if (SecurityUtil.equals(newPassword.getValue(), confirm.getValue()))
      {
        // use new password if user validation is successful
        wizardModel.newSystemPassword = newPassword;
        // Both passwords are stored together, and only after every check has passed.
        wizardModel.oldSystemPassword = existing;
        return true;
      }
      else
      {
        BDialog.error(wizardModel.getWizard(),
                      LEX.getText("UserManager.error.passwordMismatch"));
        return false;
      }
    }
    catch(RuntimeException e)
    {
      // Runtime exceptions pass through unchanged, and checked exceptions are wrapped in
      // BajaRuntimeException.
      throw e;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Starts at 1 and adds bit 2 only when both new-password fields hold non-blank text: one field
   * filled gives 1, both filled gives 3. The current-password field does not affect the mode.
   */
  public int getMode()
  {
    int mode = 1;
    if ((((BTextField)newPasswordFE1.getContent()).getText().trim().length() != 0) &&
        (((BTextField)newPasswordFE2.getContent()).getText().trim().length() != 0))
      mode |= 2;
    return mode;
  }

  /**
   * The step is shown only when the system password box was selected on the first step; FirstStep
   * forces that selection when a system password is required.
   */
  public boolean isSkipped() { return wizardModel.skipSystemPassword; }

  private static class ModeControlModel extends TextModel
  {
    public ModeControlModel(CommissioningWizardStep step)
    {
      this.step = step;
    }

    /**
     * Fires on each text change, so the wizard sees the mode change as soon as either new-password
     * field gains or loses text.
     */
    protected void textModified()
    {
      step.wizardModel.update(step.getMode());
    }

    private CommissioningWizardStep step;
  }

  BPasswordFE currentPasswordFE;
  BPasswordFE newPasswordFE1;
  BPasswordFE newPasswordFE2;

  static final Lexicon LEX = Lexicon.make("platDaemon");
}

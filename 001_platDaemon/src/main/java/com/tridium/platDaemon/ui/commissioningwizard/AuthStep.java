/*
 * Wizard page with a user field and two password fields that, when leaving in direction 2, writes
 * new admin credentials into the shared CommissioningWizardModel or records that they stay
 * unchanged. enter fills the header and the user name from the model. exit validates the fields,
 * shows an error dialog and returns false when they are unusable, and otherwise stores the result
 * in the model's adminUser, adminPassword, newCredentials and authChanged fields.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * AuthStep sets the user name and password with which the platform daemon
 * accepts sessions. Left empty, they stay as they are, unless the daemon
 * still has its default credentials: then new ones are required.
 */
public class AuthStep
  extends CommissioningWizardStep
{
  public AuthStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    // Two columns, so each label sits beside its field in the order user, password, confirm.
    BGridPane grid = new BGridPane(2);
    grid.setHalign(BHalign.left);
    grid.setValign(BValign.top);
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("AuthWizard.userStep.user.label"), user = new BTextField("", 20));
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("AuthWizard.userStep.password.label"), password = new BPasswordFE());
    LabelUtil.addLabelWidgetPair(grid, getLexiconText("AuthWizard.userStep.confirm.label"), confirm = new BPasswordFE());
    // Header label above the grid, with border insets 4, 0, 8, 0 around it.
    setContent(new BEdgePane(new BBorderPane(header = new BLabel("", BHalign.left), 4, 0, 8, 0), null, null, null, grid));
  }

  public String getStepName() { return "auth"; }

  public String getSectionName() { return "auth"; }

  public int getMode() { return 3; }

  /**
   * Skipped whenever the model's skipAuth flag is set.
   */
  public boolean isSkipped() { return wizardModel.skipAuth; }

  public void enter()
  {
    // The default header is used while the daemon still has default digest credentials; both
    // headers take the admin user name as their argument.
    header.setText(lex.getText(wizardModel.usingDefaultDigestCredentials ? "CommissioningWizard.auth.defaultHeader" : "CommissioningWizard.auth.header",
                               new Object[] { wizardModel.adminUser }));
    // Once credentials have been taken, re-entering shows their user name; otherwise it shows the
    // model's admin user.
    user.setText(wizardModel.newCredentials == null ? wizardModel.adminUser : wizardModel.newCredentials.getUsername());
  }

  /** Takes the new credentials; both passwords must match. */
  public boolean exit(int direction)
  {
    // Only direction 2 validates; any other direction leaves the page without checking or storing
    // anything.
    if (direction != 2) return true;
    try
    {
      String name = user.getText().trim();
      BPassword pw = (BPassword)password.saveValue();
      BPassword pw2 = (BPassword)confirm.saveValue();
      // Both fields empty, with non-default credentials, keeps the current ones and clears any
      // credentials taken on an earlier pass through this page.
      if (pw.getValue().length() == 0 && pw2.getValue().length() == 0 && !wizardModel.usingDefaultDigestCredentials)
      {
        wizardModel.authChanged = false;
        wizardModel.newCredentials = null;
        return true;
      }
      // The name is trimmed first, so a name of only spaces counts as missing. The confirm field
      // is checked only by the comparison below.
      if (name.length() == 0 || pw.getValue().length() == 0)
      {
        BDialog.error(wizardModel.getWizard(), lex.getText("UserManager.error.fieldRequired"));
        return false;
      }
      // Mismatched passwords, for example "abc" and "abd", show an error and keep both fields as
      // typed.
      if (!pw.getValue().equals(pw2.getValue()))
      {
        BDialog.error(wizardModel.getWizard(), lex.getText("UserManager.error.passwordMismatch"));
        return false;
      }
      // The password is stored both as a BPassword in adminPassword and as its plain value inside
      // newCredentials, and authChanged records the change.
      wizardModel.adminUser = name;
      wizardModel.adminPassword = pw;
      wizardModel.newCredentials = new BUsernameAndPassword(name, pw.getValue());
      wizardModel.authChanged = true;
      return true;
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through unchanged; checked exceptions from saveValue are wrapped,
      // because exit declares none.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  private final BLabel header;
  private final BTextField user;
  private final BPasswordFE password;
  private final BPasswordFE confirm;
}

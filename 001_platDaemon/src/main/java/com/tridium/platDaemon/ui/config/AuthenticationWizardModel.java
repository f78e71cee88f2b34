/*
 * Changes the user name and password the platform daemon accepts. init reads the host's current
 * "auth" element to pre-fill the user name and builds the single CredentialsStep. Each keystroke
 * in that step's fields goes through ModeModel, which re-evaluates whether Finish is enabled.
 * finish validates the fields, sends them with UpdateCredentialsMessage, and records the user
 * name, which is how callers learn through isUpdated that the change went through.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.security.BPassword;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * AuthenticationWizardModel changes the user name and password with
 * which the platform daemon accepts sessions ("auth"). Its one step,
 * CredentialsStep, takes the new user name and the password twice;
 * Finish sends them to the host.
 */
public class AuthenticationWizardModel
  extends WizardModel
{
  public AuthenticationWizardModel(BDaemonSession session)
  {
    this.session = session;
  }

////////////////////////////////////////////////////////////////
// WizardModel
////////////////////////////////////////////////////////////////

  public String getTitle() { return lex.getText("AuthenticationWizard.title"); }

  /** Reads the host's current authentication and shows the credentials step. */
  public void init()
  {
    try
    {
      // A reply with no auth or user element leaves the user name field empty instead of failing.
      XElem auth = XParser.make(session.getInputStream(new AuthenticationWizardAuthMessage(this))).parse().elem("auth");
      XElem user = auth == null ? null : auth.elem("user");
      step = new CredentialsStep(this, user == null ? "" : user.get("name", ""));
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through unchanged; checked ones are wrapped, because init cannot
      // declare them.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    // Right after init both password fields are empty, so getMode returns 0 and Finish starts
    // disabled even when a user name was found.
    update(step, step.getMode());
  }

  /** Sends the new credentials when they are complete and the two passwords match. */
  public boolean finish()
  {
    try
    {
      String name = step.usernameTextField.getText().trim();
      BPassword password = (BPassword)step.passwordFE.saveValue();
      BPassword confirm = (BPassword)step.confirmFE.saveValue();
      // The name is trimmed but the password is not: a name of only spaces is rejected, while a
      // password of spaces is accepted.
      if (name.length() == 0 || password.getValue().length() == 0)
      {
        BDialog.error(getWizard(), lex.getText("AuthenticationWizard.error.fieldRequired"));
        return false;
      }
      // An empty confirmation with a filled password fails here, as a mismatch.
      if (!password.getValue().equals(confirm.getValue()))
      {
        BDialog.error(getWizard(), lex.getText("AuthenticationWizard.error.passwordMismatch"));
        return false;
      }
      session.sendMessage(new UpdateCredentialsMessage(step));
      // Set only after sendMessage returns without throwing, so isUpdated reports true only for a
      // send that succeeded.
      username = name;
      return true;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Checked failures from reading the fields or sending are shown to the user, and the wizard
      // stays open.
      BDialog.error(getWizard(), getTitle(), e.getMessage(), e);
      return false;
    }
  }

  /** Whether Finish changed the host's credentials. */
  public boolean isUpdated() { return username != null; }

  /** The user name Finish set, or null. */
  public String getUsername() { return username; }

////////////////////////////////////////////////////////////////
// CredentialsStep
////////////////////////////////////////////////////////////////

  /**
   * The new user name and password (twice); Finish is enabled once
   * all three are filled in.
   */
  public static class CredentialsStep
    extends BEdgePane
  {
    CredentialsStep(AuthenticationWizardModel model, String currentUser)
    {
      this.model = model;
      BGridPane grid = new BGridPane(2);
      grid.setHalign(BHalign.left);
      LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "AuthenticationWizard.username"),
                                   usernameTextField = new BTextField(currentUser, 20));
      LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "AuthenticationWizard.password"),
                                   passwordFE = new BPasswordFE());
      LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "AuthenticationWizard.confirm"),
                                   confirmFE = new BPasswordFE());
      // Each field gets its own ModeModel, so editing any one of the three recomputes the wizard's
      // mode.
      usernameTextField.setModel(new ModeModel(this));
      ((BTextField)passwordFE.getContent()).setModel(new ModeModel(this));
      ((BTextField)confirmFE.getContent()).setModel(new ModeModel(this));
      // Puts the current user name into the field's newly set ModeModel.
      usernameTextField.setText(currentUser);
      setTop(new BLabel(lex.getText("AuthenticationWizard.header"), BHalign.left));
      setCenter(grid);
    }

    int getMode()
    {
      boolean done = usernameTextField.getText().trim().length() > 0 &&
                     ((BTextField)passwordFE.getContent()).getText().length() > 0 &&
                     ((BTextField)confirmFE.getContent()).getText().length() > 0;
      // FINISH enables only the Finish button; 0 enables none. For example, a name with one
      // password field still empty gives 0.
      return done ? FINISH : 0;
    }

    final AuthenticationWizardModel model;
    final BTextField usernameTextField;
    final BPasswordFE passwordFE;
    final BPasswordFE confirmFE;
  }

  private static class ModeModel
    extends TextModel
  {
    ModeModel(CredentialsStep step) { this.step = step; }

    protected void textModified() { step.model.update(step.getMode()); }

    private final CredentialsStep step;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make("platDaemon");

  private final BDaemonSession session;
  /**
   * Set by init, which has to run before finish reads the fields.
   */
  private CredentialsStep step;
  /**
   * Null until finish sends the credentials successfully.
   */
  private String username;
}

package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.SystemPasswordMessageAX;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.security.BPassword;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.user.BPasswordStrength;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * SystemPasswordPrompt changes a host's system passphrase: it asks for
 * the current one and the new one twice, checks the new one's strength,
 * has the host check the current one and accept the new one, then sets
 * it. Its checks serve the commissioning wizard too.
 */
public class SystemPasswordPrompt
{
  /**
   * Prompts for the passphrases and sets the new one.
   * @return true when the host's passphrase was changed
   */
  public static boolean changePassword(BWidget owner, BDaemonSession session)
    throws Exception
  {
    BPasswordFE current = new BPasswordFE();
    BPasswordFE newPassword = new BPasswordFE();
    BPasswordFE confirm = new BPasswordFE();
    BGridPane grid = new BGridPane(2);
    LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "SystemPassword.current"), current);
    LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "SystemPassword.new"), newPassword);
    LabelUtil.addLabelWidgetPair(grid, LexiconText.make("platDaemon", "SystemPassword.confirm"), confirm);
    BOptionDialog dialog = new BOptionDialog(owner, lex.getText("SystemPassword.title"), grid,
                                             BDialog.OK | BDialog.CANCEL, BDialog.QUESTION_ICON, null);
    dialog.open();
    if (dialog.getResult() != BDialog.OK) return false;

    BPassword existing = (BPassword)current.saveValue();
    BPassword password = (BPassword)newPassword.saveValue();
    if (!password.getValue().equals(((BPassword)confirm.saveValue()).getValue()))
    {
      BDialog.error(owner, lex.getText("SystemPassword.title"), lex.getText("SystemPassword.error.mismatch"));
      return false;
    }
    if (!validatePassword(owner, password, BPasswordStrength.STRONG)) return false;
    if (!checkStatus(null, session, new SystemPasswordMessageAX(null, existing, true)))
    {
      BDialog.error(owner, lex.getText("SystemPassword.title"), lex.getText("SystemPassword.error.badPassword"));
      return false;
    }
    return checkStatus(owner, session, new SystemPasswordMessageAX(password, existing, false));
  }

  /**
   * Whether the passphrase meets the strength; when not, the owner
   * is told which rule it breaks.
   */
  public static boolean validatePassword(BWidget owner, BPassword password, BPasswordStrength strength)
  {
    try
    {
      strength.validatePassword(password.getValue());
      return true;
    }
    catch (Exception e)
    {
      BDialog.error(owner, lex.getText("SystemPassword.title"), lex.getText("SystemPassword.error.weak", new Object[] { e.getMessage() }));
      return false;
    }
  }

  /**
   * Sends the message and whether the host answered status "ok"; when
   * not and an owner is given, the owner is told the host's reason.
   */
  public static boolean checkStatus(BWidget owner, BDaemonSession session, SystemPasswordMessageAX message)
    throws Exception
  {
    XElem status = XParser.make(session.getInputStream(message)).parse();
    if (status.get("status", "").equals("ok")) return true;
    if (owner != null)
      BDialog.error(owner, lex.getText("SystemPassword.title"), status.get("message", lex.getText("SystemPassword.error.refused")));
    return false;
  }

  static final Lexicon lex = Lexicon.make("platDaemon");
}

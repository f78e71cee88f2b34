/*
 * Shows a modal dialog of advanced daemon options and sends back through the daemon session only
 * the changes the user made. The private constructor asks the host which servlets it supports,
 * reads the current inetd or sshd ports and the daemon debug flag, builds one row of controls per
 * supported feature, and stores a string snapshot of each starting state. updateSettings opens the
 * dialog and, after OK, compares each snapshot with the current controls. It sends one message per
 * changed feature and returns whether any was sent. Each port field's text model keeps the OK
 * command disabled while a required port is empty.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.daemon.message.DaemonDebugMessage;
import com.tridium.platform.daemon.message.QnxInetdMessage;
import com.tridium.platform.daemon.message.QnxSshdMessage;
import com.tridium.platform.daemon.message.UpdateInetMessage;
import com.tridium.platform.daemon.message.UpdateSshdMessage;
import com.tridium.platform.ui.util.PortConfigController;
import com.tridium.ui.BOptionDialog;

import java.io.InputStream;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class AdvancedOptionsPrompt
{

   /**
    * Toggle command behind an enable checkbox. It enables its port field when the box is selected
    * and disables it otherwise, so a turned-off service still shows its port but cannot be edited.
    */
   static class EnabledCommand extends ToggleCommand
   {
      public EnabledCommand(AdvancedOptionsPrompt prompt, String labelName, BTextField textField)
      {
         super(prompt.dialog, lex.getText(labelName), null, null, null);
         this.textField = textField;
      }
      public CommandArtifact doInvoke()
      {
         textField.setEnabled(isSelected());
         return null;
      }

      private BTextField textField;
   }

   public static boolean updateSettings(BWidget widget, BDaemonSession session)
   {
      boolean updated = false;
      try
      {
         // The content starts as a null widget. The constructor replaces it and the OK button's
         // command before the dialog opens.
         BOptionDialog dlg = new BOptionDialog(widget,
                                               lex.getText("AdvancedOptionsPrompt.dlgTitle"),
                                               new BNullWidget(),
                                               BDialog.OK | BDialog.CANCEL,
                                               null,null);

         AdvancedOptionsPrompt prompt = new AdvancedOptionsPrompt(dlg, session);
         dlg.setBoundsCenteredOnOwner();
         dlg.open();

         // Cancel or closing the dialog sends nothing and returns false, and host properties are
         // not reloaded in that case.
         if (dlg.getResult() != BDialog.OK)
         {
            return false;
         }
         if (prompt.debugSupported)
         {
            if (prompt.debugChanged())
            {
               session.sendMessage(new DaemonDebugMessage(prompt.daemonDebugEnabledCheckBox.isSelected()));
               updated = true;
            }
         }
         // The inetd and sshd branches exclude each other, as in the constructor, which builds
         // sshd controls only when inetd is not supported.
         if (prompt.inetdSupported)
         {
            if (prompt.inetdChanged())
            {
               // OK is disabled while either port field is empty, so parsing sees non-empty text.
               // A disabled service still sends the port shown in its field along with its false
               // flag.
               session.sendMessage(new UpdateInetMessage(prompt.ftpEnabledCheckBox.isSelected(),
                                                         Integer.valueOf(prompt.ftpPortTextField.getText()).intValue(),
                                                         prompt.telnetEnabledCheckBox.isSelected(),
                                                         Integer.valueOf(prompt.telnetPortTextField.getText()).intValue()));
               updated = true;
            }
         }
         else if (prompt.sshdSupported)
         {
            if (prompt.sshdChanged())
            {
               session.sendMessage(new UpdateSshdMessage(prompt.sshEnabledCheckBox.isSelected(),
                                                         Integer.valueOf(prompt.sshPortTextField.getText()).intValue()));
               updated = true;
            }
         }

         // Host properties are reloaded after every OK, even when nothing was sent.
         session.reloadHostProperties();
      }
      catch (RuntimeException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new BajaRuntimeException(e);
      }
      return updated;
   }

   private AdvancedOptionsPrompt(BOptionDialog dlg, BDaemonSession session)
   {
      this.dialog = dlg;
      // okCommand is assigned here, before any text field exists, because each NotNullModel keeps
      // this reference and calls check on every edit.
      dialog.getOkButton().setCommand(okCommand = new OkCommand(this), true, false);
      BGridPane pane = new BGridPane(1);
      BHostProperties props = session.getHostProperties();

      debugSupported   = props.supportsServlet("debug");
      inetdSupported   = props.supportsServlet("qnxinetd");
      sshdSupported    = props.supportsServlet("qnxsshd");
      usbBackupSupported = props.supportsServlet("usbbackup");
      // Inet
      if (inetdSupported)
      {
         BGridPane subPane = new BGridPane(3);
         XParser parser = null;
         int tport = -1;
         int fport = -1;
         // Any read or parse failure is ignored. Both ports then stay at -1, as they do when an
         // attribute is missing.
         try
         {
            InputStream is = session.getInputStream(QnxInetdMessage.getInstance(), 0);
            parser = XParser.make(is);
            XElem elem = parser.parse();
            fport = elem.geti("fp", -1);
            tport = elem.geti("tp", -1);
          }
          catch (Exception e)
          {  }

          ftpPortTextField = new BTextField("", 4);
          telnetPortTextField = new BTextField("", 4);
          ftpEnabledCheckBox = new BCheckBox(new EnabledCommand(this, "QnxInetdPrompt.ftpEnabled",ftpPortTextField));
          subPane.add(null, ftpEnabledCheckBox);
          subPane.add(null, new BLabel(lex.getText("QnxInetdPrompt.port")));
          subPane.add(null, ftpPortTextField);
          ftpPortTextField.setController(new PortConfigController());
          ftpPortTextField.setModel(new NotNullModel(okCommand));

          telnetEnabledCheckBox = new BCheckBox(new EnabledCommand(this,"QnxInetdPrompt.telnetEnabled",telnetPortTextField));
          subPane.add(null, telnetEnabledCheckBox);
          subPane.add(null, new BLabel(lex.getText("QnxInetdPrompt.port")));
          subPane.add(null, telnetPortTextField);
          telnetPortTextField.setController(new PortConfigController());
          telnetPortTextField.setModel(new NotNullModel(okCommand));

          // A negative port means the service is off: the box is cleared, and the field shows the
          // default 21 and is disabled. For example, fp of 2121 gives a checked box and the text
          // 2121.
          if (fport < 0)
          {
             ftpEnabledCheckBox.setSelected(false);
             ftpPortTextField.setText("21");
             ftpPortTextField.setEnabled(false);
          }
          else
          {
             ftpEnabledCheckBox.setSelected(true);
             ftpPortTextField.setText(String.valueOf(fport));
          }

          if (tport < 0)
          {
             telnetEnabledCheckBox.setSelected(false);
             telnetPortTextField.setText("23");
             telnetPortTextField.setEnabled(false);
          }
          else
          {
             telnetEnabledCheckBox.setSelected(true);
             telnetPortTextField.setText(String.valueOf(tport));
          }
          // The snapshot joins the telnet flag, telnet port, FTP flag and FTP port; with telnet on
          // port 23 and FTP off it reads "true23false21". inetdChanged rebuilds it in the same
          // order, so any toggle or port edit makes the strings differ.
          originalInetdSettings = new StringBuffer().append(String.valueOf(telnetEnabledCheckBox.isSelected()))
                                                    .append(telnetPortTextField.getText())
                                                    .append(String.valueOf(ftpEnabledCheckBox.isSelected()))
                                                    .append(ftpPortTextField.getText()).toString();
          pane.add(null, subPane);
      }
      else if (sshdSupported)
      {
        BGridPane subPane = new BGridPane(3);
        int port = -1;
        // As with inetd, any failure leaves port at -1, which shows SSH as disabled with the
        // default 22.
        try
        {
           InputStream is = session.getInputStream(QnxSshdMessage.getInstance(), 0);
           XParser parser = XParser.make(is);
           XElem elem = parser.parse();
           port = elem.geti("port", -1);
        }
        catch (Exception e)
        {  }

        sshPortTextField = new BTextField("", 4);
        sshEnabledCheckBox = new BCheckBox(new EnabledCommand(this,"QnxSshdPrompt.sshEnabled",sshPortTextField));

        subPane.add(null, sshEnabledCheckBox);
        subPane.add(null, new BLabel(lex.getText("QnxSshdPrompt.port")));
        subPane.add(null, sshPortTextField);
        sshPortTextField.setController(new PortConfigController());
        sshPortTextField.setModel(new NotNullModel(okCommand));

        if (port < 0)
        {
           sshEnabledCheckBox.setSelected(false);
           sshPortTextField.setText("22");
           sshPortTextField.setEnabled(false);
        }
        else
        {
           sshEnabledCheckBox.setSelected(true);
           sshPortTextField.setText(String.valueOf(port));
        }
        // A snapshot such as "false22" is what sshdChanged compares against.
        originalSshSettings = new StringBuffer().append(String.valueOf(sshEnabledCheckBox.isSelected()))
                                                .append(sshPortTextField.getText()).toString();
        pane.add(null, subPane);
      }
      if (debugSupported)
      {
         BGridPane subPane = new BGridPane(1);
         boolean daemonDebugEnabled = false;
         try
         {
            // If the read fails, the checkbox starts cleared, because daemonDebugEnabled keeps its
            // false default.
            InputStream is = session.getInputStream(new DaemonDebugMessage());
            XParser parser = XParser.make(is);
            XElem elem = parser.parse();
            daemonDebugEnabled = elem.getb("daemonDebug", false);
         }
         catch (Exception e)
         {  }
         daemonDebugEnabledCheckBox = new BCheckBox(lex.getText("AdvancedOptionsPrompt.debugEnabled"));
         subPane.add(null, daemonDebugEnabledCheckBox);
         daemonDebugEnabledCheckBox.setSelected(daemonDebugEnabled);
         // Stored as "true" or "false"; debugChanged compares the checkbox's current value with
         // it.
         originalDaemonDebugSettings = String.valueOf(daemonDebugEnabled);
         pane.add(null, subPane);
      }

      dlg.setContent(new BBorderPane(pane, 6, 6, 6, 6));
   }

   /**
    * Its doInvoke does no work; changes are applied in updateSettings after the dialog returns.
    * Its only job is to enable or disable the OK button.
    */
   static class OkCommand extends Command
   {
      AdvancedOptionsPrompt prompt;

      public OkCommand(AdvancedOptionsPrompt _prompt)
      {
         super(_prompt.dialog, UiLexicon.bajaui.getText("action.ok"), null, null, null);
         prompt = _prompt;
      }
      public CommandArtifact doInvoke()
      {
         return null;
      }
      /**
       * When neither inetd nor sshd is supported, check leaves the enabled state as it was.
       */
      public void check()
      {
         if (prompt.inetdSupported)
         {
            setEnabled((prompt.telnetPortTextField.getText().length() > 0) &&
                       (prompt.ftpPortTextField.getText().length() > 0));
         }
         else if (prompt.sshdSupported)
         {
            setEnabled((prompt.sshPortTextField.getText().length() > 0));
         }
      }
   }
   /**
    * Re-runs the OK command's check after every text change, so emptying a port field disables OK
    * at once.
    */
   private static class NotNullModel extends TextModel
   {
      public NotNullModel(OkCommand _command)
      {
         command = _command;
      }
      protected void textModified()
      {
         command.check();
      }
      private OkCommand command;
   }

   /**
    * Call this only when debugSupported, because the checkbox is null otherwise.
    */
   boolean debugChanged()
   {
      return !String.valueOf(daemonDebugEnabledCheckBox.isSelected()).equalsIgnoreCase(originalDaemonDebugSettings);
   }
   /**
    * Requires inetdSupported, because the four controls it reads exist only then.
    */
   boolean inetdChanged()
   {
      return !new StringBuffer().append(String.valueOf(telnetEnabledCheckBox.isSelected()))
                                .append(telnetPortTextField.getText())
                                .append(String.valueOf(ftpEnabledCheckBox.isSelected()))
                                .append(ftpPortTextField.getText()).toString().equalsIgnoreCase(originalInetdSettings);
   }
   /**
    * Requires sshdSupported for the same reason. Both strings are built the same way, so ignoring
    * case changes nothing here.
    */
   boolean sshdChanged()
   {
      return !new StringBuffer().append(String.valueOf(sshEnabledCheckBox.isSelected()))
                                .append(sshPortTextField.getText()).toString().equalsIgnoreCase(originalSshSettings);
   }

   /**
    * Controls for unsupported features stay null. updateSettings guards each changed check with
    * its matching supported flag.
    */
   BOptionDialog dialog;
   BCheckBox daemonDebugEnabledCheckBox = null;
   String originalDaemonDebugSettings;
   BCheckBox telnetEnabledCheckBox = null;
   BTextField telnetPortTextField = null;
   BCheckBox ftpEnabledCheckBox = null;
   BTextField ftpPortTextField = null;
   String originalInetdSettings;
   BCheckBox sshEnabledCheckBox = null;
   BTextField sshPortTextField = null;
   String originalSshSettings;
   OkCommand okCommand;

   boolean debugSupported;
   boolean sshdSupported;
   boolean inetdSupported;
   boolean usbBackupSupported;

   /**
    * Shared lexicon for labels and the dialog title, used by the prompt and by EnabledCommand.
    */
   static Lexicon lex = Lexicon.make("platDaemon");
}

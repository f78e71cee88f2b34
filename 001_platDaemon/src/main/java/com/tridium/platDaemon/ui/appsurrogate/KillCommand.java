/*
 * After the user confirms a warning dialog, kills an app surrogate asynchronously. setApp binds
 * the app and enables the command only for live states. doInvoke builds the dialog text from the
 * app's name and runs the kill while the shell shows busy.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

/**
 * Kill a running, starting or stopping app daemon surrogate.
 *
 */
public class KillCommand
    extends Command
{
  public KillCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "AppSurrogateView.command.killApp");
    setEnabled(false);
  }

  public void setApp(BAppSurrogate app)
  {
    this.app = app;
    // The command is enabled only for a non-null app that is running, starting or stopping.
    setEnabled(this.app != null &&
               (this.app.getAppStatus() == BStationStatus.running ||
                this.app.getAppStatus() == BStationStatus.starting ||
                this.app.getAppStatus() == BStationStatus.stopping));
  }

  public CommandArtifact doInvoke()
  {
    try
    {
      // The title and the message both insert the app's text form, taken with a null context.
      String title = lex.getText("AppSurrogateView.command.killApp.optionTitle", new String[]{app.toString(null)});
      String message = lex.getText("AppSurrogateView.command.killApp.optionMessage", new String[]{app.toString(null)});
      
      // The kill runs only if YES is chosen. Any other answer, such as closing the dialog, leaves
      // the app alone.
      if (BDialog.open(getOwner(), title, message, BDialog.YES | BDialog.NO, BDialog.WARNING_ICON, (String)null) == BDialog.YES)
      {
        BWidgetShell shell = getOwner().getShell();
        try
        {
          if (shell != null) shell.enterBusy();
          // killAppAsync is called inside the busy section. Because the call is asynchronous, busy
          // mode may end before the kill finishes.
          app.killAppAsync();
        }
        finally
        {
          if (shell != null) shell.exitBusy();
        }
      }
    }
    catch (Throwable t)
    {
      // All failures are reported through CommandUtil.error, including errors from building the
      // dialog text.
      CommandUtil.error(this, t);
    }
    return null;
  }

  private BAppSurrogate app;
  /**
   * The lexicon comes from the same module the command's key is resolved in.
   */
  private static Lexicon lex = BAppSurrogateView.myModule.getLexicon();

}

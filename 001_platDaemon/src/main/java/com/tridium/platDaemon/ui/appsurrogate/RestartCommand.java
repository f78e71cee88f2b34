package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputPane;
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
 * Restart a running app daemon surrogate, once the user confirms;
 * the output pane, when given, is cleared for the new run's output.
 */
public class RestartCommand
    extends Command
{
  public RestartCommand(BWidget appSurrogateView, BOutputPane outputPane)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "AppSurrogateView.command.restartApp");
    this.outputPane = outputPane;
    setEnabled(false);
  }

  public void setApp(BAppSurrogate app)
  {
    this.app = app;
    setEnabled(this.app != null && this.app.getAppStatus() == BStationStatus.running);
  }

  public CommandArtifact doInvoke()
  {
    try
    {
      String title = lex.getText("AppSurrogateView.command.restartApp.optionTitle", new String[]{app.toString(null)});
      String message = lex.getText("AppSurrogateView.command.restartApp.optionMessage", new String[]{app.toString(null)});

      if (BDialog.open(getOwner(), title, message, BDialog.YES | BDialog.NO, BDialog.WARNING_ICON, (String)null) == BDialog.YES)
      {
        BWidgetShell shell = getOwner().getShell();
        try
        {
          if (shell != null) shell.enterBusy();
          if (outputPane != null) outputPane.clearText();
          app.restartAppAsync();
          app.poll();
          setApp(app);
        }
        finally
        {
          if (shell != null) shell.exitBusy();
        }
      }
    }
    catch (Throwable t)
    {
      CommandUtil.error(this, t);
    }
    return null;
  }

  private BAppSurrogate app;
  private final BOutputPane outputPane;
  private static Lexicon lex = BAppSurrogateView.myModule.getLexicon();
}

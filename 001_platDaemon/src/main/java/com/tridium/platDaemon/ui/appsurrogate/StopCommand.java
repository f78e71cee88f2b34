/*
 * Confirm-then-act command for an app surrogate, and the base of RestartCommand. Subclasses
 * override acceptsStatus to choose when it is enabled, and act to choose what is done. The key
 * given to the constructor supplies the command text and, with .optionTitle and .optionMessage
 * appended, the dialog texts. After a YES, act runs in the shell's busy state; the app is then
 * polled and setApp re-evaluates enablement.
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
 * Stop a running or starting app daemon surrogate, once the user confirms.
 */
public class StopCommand
    extends Command
{
  public StopCommand(BWidget appSurrogateView)
  {
    this(appSurrogateView, "AppSurrogateView.command.stopApp");
  }

  protected StopCommand(BWidget appSurrogateView, String key)
  {
    super(appSurrogateView, BAppSurrogateView.myModule, key);
    // Kept so doInvoke can build the dialog keys, for example
    // AppSurrogateView.command.stopApp.optionTitle.
    this.key = key;
    setEnabled(false);
  }

  public void setApp(BAppSurrogate app)
  {
    this.app = app;
    // Calls the overridable acceptsStatus, so a subclass's rule decides enablement here, such as
    // RestartCommand's running-only rule.
    setEnabled(this.app != null && acceptsStatus(this.app.getAppStatus()));
  }

  /** Whether the command applies to an app in this status. */
  protected boolean acceptsStatus(BStationStatus status)
  {
    return status == BStationStatus.running || status == BStationStatus.starting;
  }

  /** What the command does to the app once the user confirms. */
  protected void act(BAppSurrogate app)
    throws Exception
  {
    app.stopAppAsync();
  }

  public CommandArtifact doInvoke()
  {
    try
    {
      // The app's display text, toString(null), fills both the title and the message.
      String title = lex.getText(key + ".optionTitle", new String[]{app.toString(null)});
      String message = lex.getText(key + ".optionMessage", new String[]{app.toString(null)});

      if (BDialog.open(getOwner(), title, message, BDialog.YES | BDialog.NO, BDialog.WARNING_ICON, (String)null) == BDialog.YES)
      {
        BWidgetShell shell = getOwner().getShell();
        try
        {
          if (shell != null) shell.enterBusy();
          act(app);
          // Polling after act refreshes the status, so setApp can disable the command, for example
          // once a stopped app no longer passes acceptsStatus.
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
      // Failures from the dialog texts, act or poll all go to CommandUtil; busy state has already
      // ended in the inner finally.
      CommandUtil.error(this, t);
    }
    return null;
  }

  private BAppSurrogate app;
  private final String key;
  private static Lexicon lex = BAppSurrogateView.myModule.getLexicon();
}

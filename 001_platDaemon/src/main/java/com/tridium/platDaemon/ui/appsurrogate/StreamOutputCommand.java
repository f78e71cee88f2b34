/*
 * Command that prompts for a local file path, proposing !output/ plus the app name plus .txt, and
 * opens a BOutputDialog for the session, app and file. The view must supply the session through
 * setSession and the app through loadApp. loadApp enables the command whenever an app is given,
 * and invoking without a session does nothing.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BOutputDialog;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.BStringPromptDialog;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.file.FilePath;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

/**
 * Stream the app's output to a local file: the user names the file,
 * and an output dialog follows the output and captures it there.
 */
public class StreamOutputCommand
    extends Command
{
  public StreamOutputCommand(BWidget appSurrogateView)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "AppSurrogateView.command.streamOutput");
    setEnabled(false);
  }

  public void setSession(BDaemonSession session) { this.session = session; }

  public void loadApp(BAppSurrogate app)
  {
    this.app = app;
    // Enablement depends only on the app; the session is checked later, in doInvoke.
    setEnabled(app != null);
  }

  public CommandArtifact doInvoke()
  {
    try
    {
      // With no session there is nothing to stream from, so the command returns without prompting.
      if (session == null) return null;
      String path = BStringPromptDialog.getString(getOwner(),
        "!output/" + app.getAppName() + ".txt",
        lex.getText("AppSurrogateView.command.streamOutput.dlgTitle"),
        lex.getText("AppSurrogateView.command.streamOutput.file"));
      // A null or blank answer aborts before any dialog opens; otherwise the path is trimmed, so "
      // !output/a.txt " becomes "!output/a.txt".
      if (path == null || path.trim().length() == 0) return null;
      new BOutputDialog(getOwner(), session, app, new FilePath(path.trim())).open();
    }
    catch (Throwable e)
    {
      CommandUtil.error(this, e);
    }
    return null;
  }

  private BAppSurrogate app = null;
  private BDaemonSession session = null;
  private static Lexicon lex = BAppSurrogateView.myModule.getLexicon();
}

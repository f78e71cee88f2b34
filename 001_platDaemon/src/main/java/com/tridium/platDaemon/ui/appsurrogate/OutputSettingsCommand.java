/*
 * Lets the user edit an app surrogate's log buffer size and log buffer file size in a two-field
 * dialog. loadApp binds the app and enables the command only when the app is non-null. On OK,
 * doInvoke sends both values to the app and also passes the log buffer size to the owning view
 * when that owner is an app surrogate view.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BIntegerFE;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

/**
 * This Command allows the user to change the ConsoleOutputPane
 * and AppSurrogate buffer settings
 *
 */
public class OutputSettingsCommand
    extends Command
{
  public OutputSettingsCommand(BWidget appSurrogateView)
  {
    // The command's key is resolved in the module of BDaemonSessionView's type.
    super(appSurrogateView, BDaemonSessionView.TYPE.getModule(), "OutputSettingsCommand");
  }

  public void loadApp(BAppSurrogate app)
  {
    this.app = app;
    setEnabled(app != null);
  }

  public CommandArtifact doInvoke()
  {
    try
    {
      BGridPane p = new BGridPane(2);
      // Both editors share one facet set that gives them a minimum of 128.
      BFacets f = BFacets.make("min", BInteger.make(128));
      BIntegerFE logBufferSize = new BIntegerFE();
      // Each editor starts from the app's current value, so the dialog shows the live settings.
      logBufferSize.loadValue(BInteger.make(app.getLogBufferSize()), f);
      BIntegerFE logBufferFileSize = new BIntegerFE();
      logBufferFileSize.loadValue(BInteger.make(app.getLogBufferFileSize()), f);

      LabelUtil.addLabelWidgetPair(p, LexiconText.make("platDaemon", "OutputSettingsCommand.logBufferSize"), logBufferSize);
      LabelUtil.addLabelWidgetPair(p, LexiconText.make("platDaemon", "OutputSettingsCommand.logBufferFileSize"), logBufferFileSize);

      // The grid has two columns, so each label/editor pair fills one row. Cancel leaves both
      // settings unchanged.
      if (BDialog.open(getOwner(), lex.getText("OutputSettingsCommand.dlgTitle"), p, BDialog.OK | BDialog.CANCEL) == BDialog.OK)
      {
        // For example, entering 500 and 2048 sends updateLogBufferSize(500, 2048). The view's
        // output buffer is then set to 500, because only the first value goes to the view.
        app.updateLogBufferSize(((BInteger)logBufferSize.saveValue()).getInt(), ((BInteger)logBufferFileSize.saveValue()).getInt());
        if (getOwner() instanceof BAppSurrogateView)
        {
          ((BAppSurrogateView)getOwner()).setOutputBufferSize(((BInteger)logBufferSize.saveValue()).getInt());
        }
      }
    }
    catch (Throwable e)
    {
      // Errors from reading the app, the dialog or the update are all reported here.
      CommandUtil.error(this, e);
    }
    return null;
  }

  private BAppSurrogate app;
  /**
   * Dialog text comes from the platDaemon lexicon.
   */
  private static Lexicon lex = Lexicon.make("platDaemon");
}

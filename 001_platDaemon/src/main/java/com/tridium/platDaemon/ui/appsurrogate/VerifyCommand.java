/*
 * Command that loads a station's config.bog from the daemon session's file space, parses it as XML
 * and reports in a dialog how many p elements it contains, or why it could not. The listener, when
 * given, sees one DaemonSessionTask covering the whole read. loadStation enables the command only
 * when a station is given and a session was already set, so setDaemonSession must come first.
 */
package com.tridium.platDaemon.ui.appsurrogate;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Verify a station's configuration: read its config.bog from the host
 * and check that it parses, reporting how many components it holds.
 */
public class VerifyCommand
    extends Command
{
  public VerifyCommand(BWidget appSurrogateView, DaemonSessionTaskListener listener)
  {
    super(appSurrogateView,
          BAppSurrogateView.myModule,
          "StationSurrogateView.command.verify");
    this.listener = listener;
    setEnabled(false);
  }

  public void setDaemonSession(BDaemonSession session) { this.session = session; }

  public void loadStation(BStationSurrogate station)
  {
    this.station = station;
    // Checked only here: a session set after loadStation does not enable the command until
    // loadStation is called again.
    setEnabled(station != null && session != null);
  }

  public CommandArtifact doInvoke()
  {
    String name = station.getStationName();
    String title = lex.getText("StationSurrogateView.command.verify.dlgTitle", new String[]{name});
    DaemonSessionTask task = new DaemonSessionTask(title,
      lex.getText("StationSurrogateView.command.verify.reading", new String[]{name}), 0);
    if (listener != null) listener.taskStarted(task);
    try
    {
      // The file is looked up by station name, so a station named demo gives
      // !stations/demo/config.bog.
      BIFile bog = session.getFileSpace().findFile(new FilePath("!stations/" + name + "/config.bog"));
      // A missing file gives an error dialog and returns early; the finally block still tells the
      // listener.
      if (bog == null)
      {
        BDialog.error(getOwner(), title, lex.getText("StationSurrogateView.command.verify.missing", new String[]{name}));
        return null;
      }
      XElem root = XParser.make(bog.getInputStream()).parse();
      // The count covers the whole parsed tree; see countComponents.
      String count = String.valueOf(countComponents(root));
      BDialog.message(getOwner(), title, lex.getText("StationSurrogateView.command.verify.valid", new String[]{name, count}));
    }
    catch (Exception e)
    {
      // Read and parse failures become the invalid message with the exception text; String.valueOf
      // turns a null message into "null".
      BDialog.error(getOwner(), title, lex.getText("StationSurrogateView.command.verify.invalid", new String[]{name, String.valueOf(e.getMessage())}));
    }
    catch (Throwable t)
    {
      // Throwables that are not Exceptions go to CommandUtil instead of the invalid message.
      CommandUtil.error(this, t);
    }
    finally
    {
      // Runs on every path, including the early return for a missing file.
      if (listener != null) listener.taskFinished(task);
    }
    return null;
  }

  private static int countComponents(XElem elem)
  {
    // Counts every element named p, the element itself included, recursing through all children.
    // For example, a root with two p children, one of which holds another p, gives 3.
    int n = elem.name().equals("p") ? 1 : 0;
    XElem[] kids = elem.elems();
    for (int i = 0; i < kids.length; ++i)
      n += countComponents(kids[i]);
    return n;
  }

  private BDaemonSession session;
  private BStationSurrogate station;
  private final DaemonSessionTaskListener listener;
  private static Lexicon lex = BAppSurrogateView.myModule.getLexicon();
}

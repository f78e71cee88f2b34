/*
 * Shows the running console output of one application on a remote daemon, or of the daemon itself,
 * in a single BOutputPane inside a frame with a row of command buttons. The application
 * constructor can also take a file path; the dialog then shows that path in a label and tells the
 * pane to copy the output into the file. Each constructor builds the layout, restores the window
 * bounds saved in the user options, hands the session to the pane and only then asks the pane to
 * load. close() stops the pane, writes the current bounds back to the same options so the next
 * dialog opens where this one was, and then closes the frame. The pause, clear and close buttons
 * act on the shared outputPane field, and stations also get a thread dump button.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.ConnectException;

import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

/**
 * BOutputDialog displays input stream output from app.
 *
 */


public class BOutputDialog 
  extends BFrame
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputDialog.class);
  /**
   * This is static because the constructors need lexicon text inside their super(...) calls, where
   * no instance member can be used yet.
   */
  private static Lexicon lex = TYPE.getModule().getLexicon();

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BOutputDialog() { throw new UnsupportedOperationException(); }

  /**
   * Opens an application's output without copying it to a file.
   */
  public BOutputDialog(BWidget parent, BDaemonSession session, BAppSurrogate appSurrogate)
    throws ConnectException, AuthenticationException
  {
    this(parent, session, appSurrogate, null);
  }

  /**
   * The title combines the application's text form with the session's remote address, and output,
   * when not null, names the file the pane copies the output into.
   */
  public BOutputDialog(BWidget parent, BDaemonSession session, BAppSurrogate appSurrogate, FilePath output)
    throws ConnectException, AuthenticationException
  {
    super(lex.getText("OutputDialog.appTitle", new Object[]{
      appSurrogate.toString(null),
      session.getRemoteAddressString()}));

    this.setIconImage(BImage.make(lex.getText("OutputDialog.icon")));

    BButtonPane top = new BButtonPane();

    // Only a station surrogate offers dumpThreads, so other applications get no thread dump
    // button.
    if (appSurrogate instanceof BStationSurrogate)
      top.add(new DumpThreadsCommand(this, (BStationSurrogate)appSurrogate));

    BToggleButton pauseButton = new BToggleButton();
    top.add(pauseButton);
    // The pause command owns the toggle button, and the button's selected state later decides
    // whether output stops or reloads.
    pauseOutputCommand = new PauseOutputCommand(this, pauseButton);
    pauseButton.setCommand(pauseOutputCommand, true, false);

    top.add(new ClearOutputCommand(this));
    top.add(new CloseCommand(this));

    BWidget center = null;

    if (output == null)
    {
      // Without a capture file, the pane fills the whole center area.
      center = outputPane;
    }
    else
    {
      BFlowPane capturePane = new BFlowPane(BHalign.left);
      capturePane.add("capture", new BLabel(getLexicon().getText("OutputDialog.capture", new Object[]{output.getBody()})));

      // The capture label sits above the pane with a 5 pixel gap below it.
      center = new BEdgePane(new BBorderPane(capturePane, 0, 0, 5, 0), null, null, null, outputPane);

      // The path must be set before loadApp below, because the pane opens the capture file when
      // its updates start.
      outputPane.setCapturePath(output);
    }

    this.setContent(new BEdgePane(null,
        new BBorderPane(top, 0, 10, 10, 10),
        null, null,
        new BBorderPane(center, 10, 10, 10, 10)));
    // Bounds are applied only after the content is in place, since the fallback path sizes the
    // frame from its preferred size.
    loadBounds();
    outputPane.setSession(session);
    // loadApp replaces the pane's daemon with one built from the application's own session
    // whenever the application differs from the one already loaded.
    outputPane.loadApp(appSurrogate);
  }

  /**
   * Opens the daemon's own output, with no thread dump button and no capture file.
   */
  public BOutputDialog(BWidget parent, BDaemonSession session)
    throws ConnectException, AuthenticationException
  {
    super(lex.getText("OutputDialog.daemonTitle",
      new Object[]{session.getRemoteAddressString()}));

    this.setIconImage(BImage.make(lex.getText("OutputDialog.icon")));

    BButtonPane top = new BButtonPane();

    BToggleButton pauseButton = new BToggleButton();
    top.add(pauseButton);
    pauseOutputCommand = new PauseOutputCommand(this, pauseButton);
    pauseButton.setCommand(pauseOutputCommand, true, false);

    top.add(new ClearOutputCommand(this));
    top.add(new CloseCommand(this));

    BEdgePane edges = new BEdgePane(null, new BBorderPane(top, 0, 10, 10, 10), null, null, new BBorderPane(outputPane, 10, 10, 10, 10));
    this.setContent(edges);
    loadBounds();
    outputPane.setSession(session);
    // On a new pane there is no watcher yet, so loadDaemon always starts a load here.
    outputPane.loadDaemon();
  }

  /**
   * Reads a "bounds" component stored in the options under this type's name. If none is saved yet,
   * the frame's preferred size is set to 90% of the screen and centered. For example, a 1920x1080
   * screen gives 1728x972. Any failure is printed and the frame keeps whatever bounds it had.
   */
  private void loadBounds()
  {
    try
    {
      BOptions options = BOptions.load(getType().toString(), BOptions.TYPE);
      BComponent bounds = (BComponent)options.get("bounds");
      if (bounds == null)
      {
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        this.setPreferredSize((int)(.9 * size.getWidth()), (int)(.9 * size.getHeight()));
        setBoundsCenteredOnScreen();
        return;
      }
      this.setScreenBounds(bounds.getInt(bounds.getProperty("x")),
        bounds.getInt(bounds.getProperty("y")),
        bounds.getInt(bounds.getProperty("width")),
        bounds.getInt(bounds.getProperty("height")));
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Centers the frame over the whole screen rectangle that starts at 0,0.
   */
  public void setBoundsCenteredOnScreen()
  {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setBoundsCenteredOn(new RectGeom(0, 0, screen.width, screen.height));
  }

  /**
   * Adds a fixed 8 and 27 pixels to the preferred size and centers the result in r. Overflow is
   * first clamped at the right and bottom edges and then at the left and top edges, so a frame
   * larger than the screen ends up at 0,0. Example: 1728x972 becomes 1736x999; on a 1920x1080
   * screen x = (1920-1736)/2 = 92 and y = (1080-999)/2 = 40.5.
   */
  public void setBoundsCenteredOn(RectGeom r)
  {
    computePreferredSize();
    double childWidth = getPreferredWidth() + 8;
    double childHeight = getPreferredHeight() + 27;
    double childX = r.x + (r.width - childWidth)/2;
    double childY = r.y + (r.height - childHeight)/2;
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    double vw = screen.width;
    double vh = screen.height;
    if (childX + childWidth > vw) childX = vw - childWidth;
    if (childY + childHeight > vh) childY = vh - childHeight;
    if (childX < 0) childX = 0;
    if (childY < 0) childY = 0;
    setScreenBounds(childX,childY,childWidth,childHeight);
  }

  /**
   * The pane is stopped first so its updates end and any capture file is closed before the window
   * goes away. The bounds are saved as whole numbers, and super.close runs in finally even when
   * saving fails.
   */
  public void close()
  {
    try
    {
      outputPane.stop();
      BOptions options = BOptions.load(getType().toString(), BOptions.TYPE);
      BFolder bounds = new BFolder();

      IRectGeom r = getScreenBounds();
      bounds.add("x", BInteger.make((int)r.x()));
      bounds.add("y", BInteger.make((int)r.y()));
      bounds.add("width", BInteger.make((int)r.width()));
      bounds.add("height", BInteger.make((int)r.height()));

      // add is used only when no "bounds" slot exists yet, and set replaces it otherwise.
      if (options.get("bounds") == null) options.add("bounds", bounds);
      else options.set("bounds", bounds);
      options.save();
    }
    catch (Exception e) { e.printStackTrace(); }
    finally
    {
      super.close();
    }
  }

  /**
   * Closing from the window system also goes through close, so the bounds are saved in this case
   * too.
   */
  public void windowClosing(BWindowEvent event)
  {
    close();
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  private static class PauseOutputCommand
    extends ToggleCommand
  {
    public PauseOutputCommand(BOutputDialog outputDialog, BAbstractButton button)
    {
      super(button, TYPE.getModule(), "AppSurrogateView.command.pauseOutput");
      this.outputDialog = outputDialog;
    }

    /**
     * The label names what the next click does: while paused (selected) it shows the load text,
     * otherwise the pause text.
     */
    public String getLabel()
    {
      if (isSelected())
        return outputDialog.getLexicon().getText("AppSurrogateView.command.loadOutput.label");
      else
        return outputDialog.getLexicon().getText("AppSurrogateView.command.pauseOutput.label");
    }

    /**
     * Relabels the button, then stops updates when paused or reloads the pane when resumed. Errors
     * are reported through CommandUtil and not thrown on.
     */
    public CommandArtifact doInvoke()
      throws Exception
    {
      try
      {
        ((BAbstractButton)getOwner()).setText(getLabel());
        if (isSelected()) outputDialog.outputPane.stopUpdates();
        else outputDialog.outputPane.load();
      }
      catch(Throwable e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final BOutputDialog outputDialog;
  }

  private static class ClearOutputCommand
    extends Command
  {
    public ClearOutputCommand(BOutputDialog outputDialog)
    {
      super(outputDialog, TYPE.getModule(), "AppSurrogateView.command.clearOutput");
      this.outputDialog = outputDialog;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // The pane decides how to clear, depending on whether it has a daemon.
      outputDialog.outputPane.clearText();
      return null;
    }

    private final BOutputDialog outputDialog;
  }

  private static class CloseCommand
    extends Command
  {
    public CloseCommand(BOutputDialog outputDialog)
    {
      super(outputDialog, TYPE.getModule(), "OutputDialog.command.close");
      this.outputDialog = outputDialog;
    }

    /**
     * Deactivates the pane and reports any error, then closes the dialog in finally, so the dialog
     * closes even when deactivation fails. close() stops the pane again as well.
     */
    public CommandArtifact doInvoke()
      throws Exception
    {
      try
      {
        outputDialog.outputPane.deactivated();
      }
      catch(Throwable e)
      {
        CommandUtil.error(this, e);
      }
      finally
      {
        outputDialog.close();
      }
      return null;
    }

    private final BOutputDialog outputDialog;
  }

  private static class DumpThreadsCommand
    extends Command
  {
    public DumpThreadsCommand(BOutputDialog outputDialog, BStationSurrogate station)
    {
      super(outputDialog, TYPE.getModule(), "StationSurrogateView.command.dumpThread");
      this.outputDialog = outputDialog;
      this.station = station;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Failures are reported through CommandUtil and are not thrown on to the caller.
        station.dumpThreads();
      }
      catch(Throwable e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final BOutputDialog outputDialog;
    BStationSurrogate station;
  }

////////////////////////////////////////////////////////////////
// Components
////////////////////////////////////////////////////////////////

  private BOutputPane outputPane = new BOutputPane();

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private ToggleCommand pauseOutputCommand;

}

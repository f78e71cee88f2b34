/*
 * Renders the platform configuration details as text and shows them in a fixed-size, scrollable
 * editor, along with a command that copies them to the clipboard. The constructor prints the
 * details for the given remote platform and apps into an in-memory writer, then builds the editor
 * from the result. The copy command reads the editor's text or selection each time it is invoked.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platDaemon.ConfigDetails;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.DialogCommand;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.baja.gx.BInsets;
import javax.baja.space.Mark;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.TextSelection;
import javax.baja.ui.transfer.Clipboard;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * BConfigDetailsPane shows the platform configuration details
 * in a read-only text editor and provides a copy command.
 */
public class BConfigDetailsPane
  extends BEdgePane
{

//////////////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////////////////


  public BConfigDetailsPane()
  {
    // The no-argument form is refused, because the pane needs the platform, apps and listener to
    // build its text.
    throw new UnsupportedOperationException();
  }

  public BConfigDetailsPane(BRemoteDaemonPlatform remoteDaemonPlatform,
                            BAppSurrogate[] apps,
                            DaemonSessionTaskListener listener)
    throws Exception
  {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(bos);
    // Exceptions from printing propagate out of the constructor, so no pane is built.
    ConfigDetails.printDetails(remoteDaemonPlatform, apps, pw, listener);
    // Closing flushes the writer; without it, bos could hold only part of the printed text when
    // converted.
    pw.close();
    // PrintWriter encoded with the default charset, and toString decodes with the same one, so the
    // text round-trips.
    editor = new BTextEditor(bos.toString(), false);
    BConstrainedPane cp = new BConstrainedPane(
                            new BBorderPane(
                              new BBorderPane(
                                new BScrollPane(editor),
                                BBorder.inset, BInsets.DEFAULT),
                            10, 10, 10, 10));
    // The fixed 600 by 400 size stops the pane from growing with long text, and the scroll pane
    // handles the overflow.
    cp.setFixedSize(600, 400);
    setCenter(cp);
    // The command is created after editor is set, since it reads pane.editor when invoked.
    copyCommand = new CopyCommand(this);
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /**
   * Get the copy command.
   */
  public DialogCommand getCopyCommand()
  {
    return copyCommand;
  }

////////////////////////////////////////////////////////////////
// Command implementation
////////////////////////////////////////////////////////////////

  /**
   * CopyCommand implements the details copy.
   */
  private static class CopyCommand
    extends DialogCommand
  {
    public CopyCommand(BConfigDetailsPane pane)
    {
      super(pane, -1, TYPE.getModule(), "PlatformAdministration.command.copyDetails");
      this.pane = pane;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        Mark.setCurrent(null);
        TextSelection selection = pane.editor.getSelection();
        String txt;

        // With no selection the whole text is copied; otherwise only the range from the
        // selection's start to its end is copied.
        if (selection.isEmpty())
        {
          txt = pane.editor.getText();
        }
        else
        {
          txt = pane.editor.getModel().getText(
            selection.getStart(), selection.getEnd());
        }

        Clipboard c = Clipboard.getDefault();
        TransferEnvelope te = TransferEnvelope.make(txt);
        c.setContents(te);
      }
      catch (Throwable e)
      {
        // Throwable is caught, so even errors are reported through CommandUtil instead of escaping
        // the command.
        CommandUtil.error(this, e);
      }

      return null;
    }

    private final BConfigDetailsPane pane;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private DialogCommand copyCommand;
  private BTextEditor editor;

     /****************************************************************
     * Generated Code
     ****************************************************************/
    // Type-related Methods

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BConfigDetailsPane.class);
    
    /****************************************************************
     * End Generated Code
     ****************************************************************/
}

package com.tridium.platDaemon.ui.lexiconinstall;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;

/**
 * List bound to a LexiconDirListModel. It accepts pasted or dropped directories that contain
 * .lexicon files.
 */
public class BLexiconList extends BList
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * No arg constructor is unsupported.
   */
  public BLexiconList()
  {
    // A model is required, because every operation casts getModel() to LexiconDirListModel.
    throw new UnsupportedOperationException();
  }

  /**
   * Construct with a LexiconDirListModel to render.
   */
  public BLexiconList(LexiconDirListModel model)
  {
    super(model);
    setPasteEnabled(true);
  }

  /**
   * This is a convenience method which casts the user's Model object
   * to LexiconDirListModel.  This is really only useful when you know
   * for sure that a LexiconDirListModel is the type of model you are using.
   */
  public LexiconDirListModel getLexiconDirListModel()
  {
    return (LexiconDirListModel)getModel();
  }

  public CommandArtifact doDelete() throws Exception
  {
    // The delete flag is set by BLexiconInstaller.doCheckEnabledStates from the current selection.
    if (!isDeleteEnabled()) return null;
    LexiconDirListModel model = getLexiconDirListModel();
    // Acts on the single selected row, since multiple selection is turned off.
    model.deleteFile(getSelection().getItem());
    return null;
  }

  /**
   * Insert transfer data.
   */
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception
  {
    Mark m = Mark.getCurrent();
    if (m != null)
      {
        BObject[] items = m.getValues();
        // Only the first marked value is used, and it is transferred only when it is a directory.
        if (items[0] instanceof BIDirectory)
        {
          getLexiconDirListModel().transferDirectory((BIDirectory)items[0]);
        }
      }
    return null;
  }

  /**
   * Handle transfer drag over callback for drop and paste configure.
   */
  public int dragOver(TransferContext cx)
  {
    TransferEnvelope env = cx.getEnvelope();

    if (env.supports(TransferFormat.mark))
    {
      Mark m = (Mark)env.getData(TransferFormat.mark);
      // A nonzero result requires that the first marked value be a directory directly holding a
      // .lexicon file, matching the chooser's filter. Otherwise 0 is returned.
      if (m.getValues()[0] instanceof BIDirectory)
      {
        BIFile[] files = ((BIDirectory)m.getValues()[0]).listFiles();

        for (int i = 0; i < files.length; i++)
        {
          if (!files[i].isDirectory() && 
          (files[i].getExtension() != null) && (files[i].getExtension().equals("lexicon")))
            return 16;
        }
      }
    }
    return 0;
  }

  /**
   * Handle transfer drop callback.
   */
  public CommandArtifact drop(TransferContext cx)
    throws Exception
  {
    TransferEnvelope env = cx.getEnvelope();
    Mark m = (Mark)env.getData(TransferFormat.mark);

    // Same first-value rule as paste. Anything that is not a directory is ignored.
    if (m.getValues()[0] instanceof BIDirectory)
    {
      getLexiconDirListModel().transferDirectory((BIDirectory)m.getValues()[0]);
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLexiconList.class);
}

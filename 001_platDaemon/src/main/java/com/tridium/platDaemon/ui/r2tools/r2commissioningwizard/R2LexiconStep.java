/*
 * Lists the lexicon folders found under the configured local R2 installation and keeps the user's
 * multiple selection in the wizard model's lexiconsToInstall list. enter() rebuilds the list model
 * from disk and then reselects the stored directories. exit() replaces the stored list with the
 * currently selected directories. The step is skipped when the model's skipLexiconInstall flag is
 * set, which R2FirstStep sets when its lexicon box is cleared.
 */
package com.tridium.platDaemon.ui.r2tools.r2commissioningwizard;

import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;
import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.ui.BBorder;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;

/**
 * R2LexiconStep is the step for choosing lexicons to install.
 */
public class R2LexiconStep
  extends R2CommissioningWizardStep
{
  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  public R2LexiconStep(R2CommissioningWizardModel model)
  {
    super(model);
    setContent(new BEdgePane(
      new BBorderPane(LabelUtil.makeLabel(getLexiconText("R2CommissioningWizard.lexicon.header")), 0, 0, 4, 0),
      null, null, null,
      new BBorderPane(new BList(lexModel = new Model(this)), BBorder.inset, BInsets.DEFAULT)));
  }

  ///////////////////////////////////////////////////////////////
  // Step overrides
  ///////////////////////////////////////////////////////////////

  public String getStepName() { return "lexicon"; }

  public String getSectionName() { return "install"; }

  public void enter()
  {
    // The list is rebuilt on every entry, so init() must run before the stored directories are
    // looked up to get their indexes.
    lexModel.init();
    int[] indexes = new int[wizardModel.lexiconsToInstall.size()];
    for (int i=0; i<indexes.length; ++i)
      indexes[i] = lexModel.indexOf(wizardModel.lexiconsToInstall.get(i));
    lexModel.getList().getSelection().select(indexes);
  }

  public boolean exit(int direction)
  {
    int[] indexes = lexModel.getList().getSelection().getItems();
    // The list is cleared and then refilled, so it mirrors the selection exactly; an empty
    // selection leaves an empty list.
    wizardModel.lexiconsToInstall.clear();
    for (int i=0; i<indexes.length; ++i)
      wizardModel.lexiconsToInstall.add(lexModel.getDirectory(indexes[i]));
    return true;
  }

  /**
   * The mode is fixed at 3 for this step.
   */
  public int getMode() { return 3; }

  public boolean isSkipped() { return wizardModel.skipLexiconInstall; } 

  private Model lexModel;

  ////////////////////////////////////////////////////////////////
  // Model
  ////////////////////////////////////////////////////////////////

  private static class Model
    extends ListModel
  {
    public Model(R2LexiconStep step)
    {
      this.step = step;
      this.lexDirs = new Array(BDirectory.class);
    }

    public void init()
    {
      // Clearing first stops repeated entries from adding the same folders twice.
      lexDirs.clear();
      // get the R2 install dir.
      BR2PlatformToolOptions options = BR2PlatformToolOptions.make();
      String r2InstallName = options.getLocalR2Installation();

      BIFile file = BFileSystem.INSTANCE.resolveFile(new FilePath(r2InstallName));
        
      // if something is wrong, exit
      if (file == null) {
        // If the install path does not resolve, the list stays empty.
        return;
      }

      StringBuffer lexDirName = new StringBuffer(file.getFilePath().getBody());
      // For an install path body of X, this looks for X/nre/lexicon.
      lexDirName.append("/nre/lexicon");
      // The cast assumes any file found at this path is a directory.
      BDirectory lexDir = (BDirectory)BFileSystem.INSTANCE.findFile(new FilePath(lexDirName.toString()));
      
      if (lexDir == null)
        return;

      // a lexicon is any subdirectory holding at least one .properties file
      BIFile[] list = lexDir.listFiles();
      for (int i=0; i<list.length; ++i)
      {
        if (list[i] instanceof BDirectory)
        {
          BIFile[] fList = ((BDirectory)list[i]).listFiles();
          for (int j=0; j<fList.length; ++j)
          {
            // The null check skips files with no extension. The break adds a folder once, even
            // when it holds several .properties files.
            if (fList[j].getExtension()!=null && fList[j].getExtension().equals("properties"))
            {
              lexDirs.add(list[i]);
              break;
            }
          }
        }
      }
    }

    public int getItemCount() { return lexDirs.size(); }

    public int indexOf(Object obj) { return lexDirs.indexOf(obj); }

    public BDirectory getDirectory(int index) { return (BDirectory)lexDirs.get(index); }

    /**
     * The list shows only the folder name, while getDirectory() supplies the full directory that
     * exit() stores.
     */
    public Object getItem(int index) { return getDirectory(index).getFileName(); }

    Array lexDirs;
    private final R2LexiconStep step;
  }
}

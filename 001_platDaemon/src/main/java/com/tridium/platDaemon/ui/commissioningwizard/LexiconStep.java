/*
 * Shows every available lexicon language as a multi-select list and records the chosen ones in the
 * model's lexLocalesToInstall. The Model builds its languages once, at construction, from language
 * folders under "!lexicon" and from registered lexicons that fit the brand. It wraps each sorted
 * locale in a LexiconSourceModel. enter() selects the rows for the model's current choices, and
 * exit() replaces those choices with the selected rows.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.ui.util.LabelUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.registry.LexiconInfo;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.PatternFilter;

public class LexiconStep
  extends CommissioningWizardStep
{
  public LexiconStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);
    BBorderPane panel = new BBorderPane(LabelUtil.makeLabel(getLexiconText(
      "CommissioningWizard.lexicon.header")), 0, 0, 4, 0);
    lexModel = new Model(this);
    BList lexList = new BList(lexModel);
    BBorderPane lexPane = new BBorderPane(lexList, BBorder.inset,
                                          BInsets.DEFAULT);
    BEdgePane edge = new BEdgePane(panel, null, null, null, lexPane);
    setContent(edge);
  }

  public String getStepName()
  {
    return "lexicon";
  }

  public String getSectionName()
  {
    return "lexicon";
  }

  public void enter()
  {
    // Rows are found by indexOf on LexiconSourceModel instances, which don't override equals, so
    // only objects taken from this list's own model match; exit() stores exactly those.
    int[] sel = new int[wizardModel.lexLocalesToInstall.size()];
    for (int i = 0; i < wizardModel.lexLocalesToInstall.size(); ++i)
      sel[i] = lexModel.indexOf(wizardModel.lexLocalesToInstall.get(i));
    lexModel.getList().getSelection().select(sel);
  }

  public boolean exit(int direction)
  {
    int[] sel = lexModel.getList().getSelection().getItems();
    // The list is cleared and refilled, so rows deselected here drop out of the choices.
    wizardModel.lexLocalesToInstall.clear();
    for (int i=0; i < sel.length; ++i)
    {
      LexiconSourceModel lang = lexModel.getLocale(sel[i]);
      wizardModel.lexLocalesToInstall.add(lang);
    }
    return true;
  }

  public int getMode()
  {
    return 3;
  }

  public boolean isSkipped()
  {
    // The step is also skipped when no language was found, so an empty list is never shown.
    return wizardModel.skipLexicon || lexModel.getItemCount() == 0;
  }

  /**
   * The Lexicon list model
   */
  private static class Model
    extends ListModel
  {
    public Model(LexiconStep step)
    {
      this.step = step;

      localeSources = new Array(LexiconSourceModel.class);
      Array lang = new Array(String.class);

      // start with the language directories under !lexicon
      BFileSystem fileSystem = BFileSystem.INSTANCE;
      BDirectory root = (BDirectory)fileSystem.findFile(new FilePath(
        "!lexicon"));
      if (root != null)
      {
        BIFile[] files = root.listFiles();
        for (int i = 0; i < files.length; ++i)
        {
          // Only folders count as languages. A folder qualifies once it holds at least one file
          // with the "lexicon" extension, and the break stops the scan at the first such file.
          if (!(files[i] instanceof BDirectory)) continue;
          BDirectory dir = (BDirectory)files[i];
          BIFile[] lexFiles = dir.listFiles();
          for (int j = 0; j < lexFiles.length; ++j)
          {
            if (lexFiles[j].getExtension() == null ||
              !lexFiles[j].getExtension().equals("lexicon"))
            {
              continue;
            }
            // ok, we got a language
            lang.add(files[i].getFileName());
            break;
          }
        }
      }

      // append the languages of the registered lexicons
      LexiconInfo[] lexInfo = Sys.getRegistry().getLexicons();
      for (int i = 0; i < lexInfo.length; ++i)
      {
        String l = lexInfo[i].getLanguage();
        if (l == null || l.length() <= 0) continue;
        // Languages already found on disk are not added twice.
        if (lang.contains(l)) continue;
        // append it only if it matches the brand
        if (isBrandMatch(lexInfo[i].getBrandPattern()))
          lang.add(l);
      }

      // sort and add to model
      Array langs = lang.sort();
      for (int i = 0; i < langs.size(); ++i)
      {
        String locale = (String)langs.get(i);
        localeSources.add(new LexiconSourceModel(locale));
      }
    }

    /**
     * An empty pattern or an unknown brand accepts every lexicon; otherwise the brand id must
     * match the PatternFilter pattern.
     */
    private boolean isBrandMatch(String pattern)
    {
      if ((pattern == null) || (pattern.length() == 0))
        return true;
      if (step.wizardModel.brandId == null)
        return true;
      PatternFilter pat = new PatternFilter(pattern);
      if (pat.accept(step.wizardModel.brandId))
        return true;
      return false;
    }

    public int getItemCount()
    {
      return localeSources.size();
    }

    public int indexOf(Object item)
    {
      return localeSources.indexOf(item);
    }

    public LexiconSourceModel getLocale(int index)
    {
      return (LexiconSourceModel)localeSources.get(index);
    }

    public Object getItem(int index)
    {
      // The list shows the bare locale string.
      return getLocale(index).locale;
    }

    Array localeSources;
    private final LexiconStep step;
  }

  private Model lexModel;
}

/*
 * Describes one lexicon language: its locale string, the "!lexicon/<locale>" directory if the file
 * system has one, and the distinct modules whose registered lexicons are for exactly that locale.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.sys.registry.NModuleInfo;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.registry.LexiconInfo;
import javax.baja.sys.Sys;

public class LexiconSourceModel
{
  LexiconSourceModel(String locale)
  {
    this.locale = locale;
    BFileSystem fileSystem = BFileSystem.INSTANCE;
    BDirectory root = (BDirectory)fileSystem.findFile(new FilePath(
      "!lexicon/" + locale));
    lexDir = root;
    // find all modules holding a lexicon for this locale
    lexModules = new Array(NModuleInfo.class);
    LexiconInfo[] lexInfo = Sys.getRegistry().getLexicons();
    for (int i = 0; i < lexInfo.length; ++i)
    {
      String lang = lexInfo[i].getLanguage();
      // Lexicons with no language are ignored, and the match is exact string equality, so "fr"
      // does not pick up "fr_CA".
      if (lang == null || lang.length() <= 0) continue;
      if (!lang.equals(locale)) continue; // doesn't match
      NModuleInfo module =
        (NModuleInfo)Sys.getRegistry().getModule(lexInfo[i].getContainerModuleName());
      if (module == null) continue;
      // Modules are kept unique by module name, so two lexicons from the same module for this
      // locale add it only once.
      if (!hasLexModule(module)) lexModules.add(module);
    }
  }

  /**
   * A linear scan that compares module names, not object identity.
   */
  boolean hasLexModule(NModuleInfo module)
  {
    String name = module.getModuleName();
    for (int i = 0; i < lexModules.size(); ++i)
    {
      if (name.equals(((NModuleInfo)lexModules.get(i)).getModuleName()))
        return true;
    }
    return false;
  }

  String locale;
  BDirectory lexDir;
  Array lexModules;
}

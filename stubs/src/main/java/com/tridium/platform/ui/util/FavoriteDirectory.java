/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.FavoriteDirectory: the
 * folder a tool last used, kept by path in the user options of the tool.
 */
package com.tridium.platform.ui.util;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.ui.options.BOptions;

public final class FavoriteDirectory
{
  private FavoriteDirectory() {}

  /** The local folder saved under the name, or the default when none is saved or it is gone. */
  public static BDirectory loadByPath(String options, String name, BDirectory def)
  {
    BValue path = BOptions.load(options, BOptions.TYPE).get(name);
    BIFile dir = path == null ? null : BFileSystem.INSTANCE.findFile(new FilePath(path.toString()));
    return dir instanceof BDirectory ? (BDirectory)dir : def;
  }

  public static void savePath(String options, String name, BDirectory dir)
  {
    BOptions opts = BOptions.load(options, BOptions.TYPE);
    BString path = BString.make(dir.getFilePath().getBody());
    if (opts.get(name) == null) opts.add(name, path);
    else opts.set(name, path);
    opts.save();
  }
}

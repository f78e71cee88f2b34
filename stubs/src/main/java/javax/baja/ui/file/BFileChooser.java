/*
 * Stand-in for Niagara's javax.baja.ui.file.BFileChooser: a dialog that
 * browses this machine's files from a current directory and chooses one
 * file (through com.tridium.platform.ui.util.BFileChooserDialog), by
 * absolute paths. show()
 * answers the chosen file's ord, or null when the user cancels.
 */
package javax.baja.ui.file;

import com.tridium.platform.ui.util.BFileChooserDialog;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;

public class BFileChooser
{
  public static BFileChooser makeOpen(BWidget owner) { return new BFileChooser(owner, false); }

  protected BFileChooser(BWidget owner, boolean directories)
  {
    this.owner = owner;
    this.directories = directories;
  }

  public void setTitle(String title) { this.title = title; }

  /** The directory the chooser starts in: a "file:" ord or a file path. */
  public void setCurrentDirectory(BOrd ord)
  {
    String s = ord.toString();
    current = new FilePath(s.startsWith("file:") ? s.substring(5) : s);
  }

  /** The name the chooser proposes: the user selects a listed file here. */
  public void setDefaultFileName(String name) {}

  public void addFilter(IFileFilter filter) { filters.add(filter); }

  /** The file systems the chooser offers: the stand-in browses this machine's only. */
  public void setSpaces(BFileSystem[] spaces) {}

  /** The directory last browsed (of the last file chosen), or null. */
  public BOrd getCurrentDirectory() { return current == null ? null : BOrd.make("file:" + current.getBody()); }

  /** Chooses files; the ords of those chosen, none when the user cancels. */
  public BOrd[] show(boolean multiple)
  {
    BIFile[] chosen = choose();
    BOrd[] ords = new BOrd[multiple ? chosen.length : Math.min(1, chosen.length)];
    for (int i = 0; i < ords.length; i++) ords[i] = chosen[i].getNavOrd();
    return ords;
  }

  public BOrd show()
  {
    BOrd[] chosen = show(false);
    return chosen.length == 0 ? null : chosen[0];
  }

  private BIFile[] choose()
  {
    // browse by absolute paths, so that Up leaves the Niagara home
    BFileSystem fs = BFileSystem.INSTANCE;
    BIFile home = current == null ? null : fs.findFile(fs.localFileToPath(fs.pathToLocalFile(current)));
    if (home == null || !home.isDirectory()) home = fs.findFile(fs.localFileToPath(fs.getSysHomeDir()));
    IFileFilter list = directories ? IFileFilter.directory
      : f -> filters.isEmpty() || filters.stream().anyMatch(x -> x.accept(f));
    IFileFilter choose = directories ? IFileFilter.directory : f -> !f.isDirectory();
    BIFile[] chosen = BFileChooserDialog.chooseFiles(owner, null, title, "", home, list, choose);
    if (chosen.length > 0) current = directories ? chosen[0].getFilePath() : chosen[0].getFilePath().getParent();
    return chosen;
  }

  private final BWidget owner;
  private final boolean directories;
  private final List<IFileFilter> filters = new ArrayList<>();
  private String title = "Open";
  private FilePath current;
}

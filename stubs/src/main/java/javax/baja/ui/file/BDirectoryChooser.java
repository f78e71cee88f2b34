/*
 * Stand-in for Niagara's javax.baja.ui.file.BDirectoryChooser: a file
 * chooser that lists and chooses directories only; with none selected, OK
 * chooses the directory shown.
 */
package javax.baja.ui.file;

import javax.baja.ui.BWidget;

public class BDirectoryChooser
  extends BFileChooser
{
  public static BDirectoryChooser make(BWidget owner) { return new BDirectoryChooser(owner); }

  private BDirectoryChooser(BWidget owner) { super(owner, true); }
}

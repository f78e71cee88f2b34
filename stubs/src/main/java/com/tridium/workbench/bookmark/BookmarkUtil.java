/*
 * Stand-in for Niagara's com.tridium.workbench.bookmark.BookmarkUtil:
 * helpers on the views open in a Workbench shell.
 */
package com.tridium.workbench.bookmark;

import com.tridium.workbench.shell.BViewTab;

import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public final class BookmarkUtil
{
  private BookmarkUtil() {}

  /** The tabs of the views open in the shell: the headless shell shows one view at a time. */
  public static BViewTab[] tabs(BWbShell shell)
  {
    BWbView view = shell == null ? null : shell.getActiveView();
    return view == null ? new BViewTab[0] : new BViewTab[] { new BViewTab(view) };
  }
}

/*
 * Stand-in for Niagara's com.tridium.platform.ui.license.UiUtil: the licence
 * tools' dialogs.
 */
package com.tridium.platform.ui.license;

import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.license.PortalLicenseUtil;

import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public final class UiUtil
{
  private UiUtil() {}

  public static BWidget buildUpdateDescription(String message, IFileInfo[] added, IFileInfo[] updated, IFileInfo[] removed)
  {
    return buildUpdateDescription(message, null, added, updated, removed);
  }

  /** The message, the files added, updated and removed, then the prompt. */
  public static BWidget buildUpdateDescription(String message, String prompt, IFileInfo[] added, IFileInfo[] updated, IFileInfo[] removed)
  {
    Lexicon lex = Lexicon.make("platform");
    BGridPane pane = new BGridPane(1);
    pane.add(null, new BLabel(message));
    list(pane, lex.getText("license.added"), added);
    list(pane, lex.getText("license.updated"), updated);
    list(pane, lex.getText("license.removed"), removed);
    if (prompt != null) pane.add(null, new BLabel(prompt));
    return pane;
  }

  private static void list(BGridPane pane, String head, IFileInfo[] files)
  {
    for (IFileInfo f : files) pane.add(null, new BLabel(head + " " + f.getInstalledFilePath().getName() + " (" + f + ")"));
  }

  /** Asks the licensing portal for a licence for the host: refused. */
  public static void requestLicense(BWidget owner, String hostId)
  {
    BDialog.error(owner, Lexicon.make("platform").getText("licensePortal.title"), PortalLicenseUtil.refusal());
  }
}

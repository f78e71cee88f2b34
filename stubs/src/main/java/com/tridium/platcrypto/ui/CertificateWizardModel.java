/*
 * Stand-in for the platCrypto module's CertificateWizardModel (another
 * module): the wizard that manages a host's TLS certificates. The stand-in
 * shows one step naming the host, whose Finish closes the wizard: it
 * changes nothing.
 */
package com.tridium.platcrypto.ui;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.ui.BLabel;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;

public class CertificateWizardModel
  extends WizardModel
{
  public CertificateWizardModel(BDaemonSession session) { this.session = session; }

  public String getTitle() { return lex.getText("certWizard.title"); }

  public void init()
  {
    update(new BLabel(lex.getText("certWizard.host", new Object[] { session.getRemoteAddressString() })), FINISH);
  }

  private static final Lexicon lex = Lexicon.make("platform");
  private final BDaemonSession session;
}

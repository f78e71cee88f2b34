/*
 * Builds the list of tool nodes shown under a daemon session each time the session connects. Core
 * tools are always added, while others depend on whether the session uses the local Niagara
 * environment, a brand property, the servlets the host supports, the host's access level and SSL
 * license, and Niagara R2 support. Nodes appear in the order they are added.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.ui.acctmgt.BUserManager;
import com.tridium.platDaemon.ui.config.BPlatformAdministration;
import com.tridium.platDaemon.ui.console.BApplicationDirector;
import com.tridium.platDaemon.ui.distinstall.BDistInstaller;
import com.tridium.platDaemon.ui.filetransfer.BFileTransferClient;
import com.tridium.platDaemon.ui.lexiconinstall.BLexiconInstaller;
import com.tridium.platDaemon.ui.licenseinstall.BLicenseManager;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformTool;
import com.tridium.platDaemon.ui.softwaremanager.BSoftwareManager;
import com.tridium.platDaemon.ui.stationtransfer.BStationCopier;
import com.tridium.platDaemon.ui.tcpip.BTcpIpConfiguration;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.license.BrandProps;

import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonNavNodeFactory
  extends BSessionNavNodeFactory
{
  public BDaemonNavNodeFactory()
  {
  }

  public Type getType()
  {
    return TYPE;
  }

  public void connect()
  {
    BDaemonSession sess = (BDaemonSession)getNavSession();

    boolean isLocalSession = sess.usesLocalNiagaraEnvironment();

    Array<BSessionNavNode> navNodes = new Array<>(BSessionNavNode.class);
    navNodes.add(new BSessionNavNode(sess,BPlatformAdministration.TYPE));
    navNodes.add(new BSessionNavNode(sess,BApplicationDirector.TYPE));
    navNodes.add(new BSessionNavNode(sess,BSoftwareManager.TYPE));
    // Boolean.valueOf is true only for the text "true" in any case, so a missing property or any
    // other value leaves station copy enabled.
    boolean disableStationCopy = Boolean.valueOf(BrandProps.getLocalInstance().get("platform.disableStationCopy", "false"));
    // Station copy, distribution install and file transfer are all skipped for a local session.
    if (!isLocalSession && !disableStationCopy) { navNodes.add(new BSessionNavNode(sess,BStationCopier.TYPE)); }
    navNodes.add(new BSessionNavNode(sess,BLicenseManager.TYPE));
    navNodes.add(new BSessionNavNode(sess, BLexiconInstaller.TYPE));
    navNodes.add(new BSessionNavNode(sess,BTcpIpConfiguration.TYPE));
    if (!isLocalSession) { navNodes.add(new BSessionNavNode(sess,BDistInstaller.TYPE)); }

    BHostProperties hostProperties = sess.getHostProperties();
    if (hostProperties.supportsServlet("acctmgt"))
    {
      navNodes.add(new BSessionNavNode(sess,BUserManager.TYPE));
    }
    
    // Certificate management and file transfer are offered only to hosts granting full access.
    if (hostProperties.hasFullAccess())
    {
      // check for SSL license
      if (hostProperties.getSslSupported() && (hostProperties.getSslSettings() != null) && (hostProperties.getSslSettings().getSslLicensed()) && (hostProperties.supportsServlet("crypto")))
      {
        // The certificate view is resolved by type name at run time, and only once SSL is
        // supported, its settings exist and are licensed, and the host has the crypto servlet.
        navNodes.add(new BSessionNavNode(sess, Sys.getType("platCrypto:CertManagerView")));
      }
      
      if (!isLocalSession)
      {
        navNodes.add(new BSessionNavNode(sess,BFileTransferClient.TYPE));
      }
    }
    
    // The R2 tool needs both R2 support and R2 enabled on the host.
    if(sess.getHostProperties().getNiagaraR2Supported() && sess.getHostProperties().getNiagaraR2Enabled())
    {      
      navNodes.add(new BSessionNavNode(sess,BR2PlatformTool.TYPE));
    }
    
    setNavNodes(navNodes.trim());
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(com.tridium.platDaemon.ui.BDaemonNavNodeFactory.class);
}

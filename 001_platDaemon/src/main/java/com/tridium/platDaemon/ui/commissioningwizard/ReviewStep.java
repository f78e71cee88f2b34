/*
 * Builds the commissioning wizard's review page and, at the same time, assembles the install
 * scenario that will carry out the user's choices. enter walks each wizard section in a fixed
 * order and reads that section's settings from the shared wizard model. It adds a summary of each
 * section to an indented panel. It also folds station files, lexicons, certificates and license
 * changes into wizardModel.solution through repeated solve calls. Along the way it clears the
 * model's noChanges flag for each section that will change something and decides whether to show a
 * reboot notice. The private helpers gather station files for transfer, map them to destination
 * directories, and turn a license sync into delete and byte installables.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.BVersion;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BByteInstallable;
import com.tridium.install.installable.BDeleteFileInstallable;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BFileInstallable;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platDaemon.ui.stationtransfer.BStationContentEnum;
import com.tridium.platDaemon.ui.stationtransfer.BStationDispositionEnum;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.file.FilePathComparator;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;

/**
 * The <code>ReviewStep</code> is responsible for reviewing the settings
 * that are going to be applied.
 * 
 */
public class ReviewStep
  extends CommissioningWizardStep
{
  public ReviewStep(CommissioningWizardModel model)
  {
    super(model);
  }
  
  public String getStepName()
  {
    return "review";
  }

  public String getSectionName()
  {
    return "wizard";
  }

  /**
   * Rebuilds the panel and the scenario each time the step is entered, so returning here after
   * editing an earlier step shows the new settings. mode is set to 0 and passed to the model
   * first, then set to 5 once the panel and solution are complete. Checked exceptions from the
   * install and file APIs are wrapped in BajaRuntimeException; runtime exceptions pass through
   * unchanged.
   */
  public void enter()
  {
    try
    {
      wizardModel.update(mode = 0);
  
      boolean rebootRequired = false;
      boolean licenseSyncOnline = false;
  
      BIndentPane panel = new BIndentPane();
      BLabel lab = LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.header"), true);
      panel.add(lab);
      panel.add(new BBox(0, 10));
  
      // noChanges starts true, and each section below that has something to apply sets it false.
      // The final choice between the plain no-change message and the full summary reads this flag.
      wizardModel.noChanges = true;
  
      // The scenario restarts from the distribution solution when one exists, and otherwise from
      // the module scenario. Every later solve call in this method builds on that base, not on a
      // result left over from an earlier visit to this step.
      wizardModel.solution = wizardModel.distSolution == null ? wizardModel.moduleScenario : wizardModel.distSolution;
      if (wizardModel.moduleScenario.hasChanges())
        wizardModel.noChanges = false;

      if (wizardModel.syncLocalTime)
      {
        wizardModel.noChanges = false;
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.dateTime.header"), true));
        panel.indent();
        panel.add(getLexiconText("CommissioningWizard.review.dateTime.syncLocalTime"));
        panel.unindent();
      }

      if (!wizardModel.skipStation)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.station.header"), true));
        panel.indent();
        if (wizardModel.stationDir == null)
          panel.add(getLexiconText("CommissioningWizard.review.nochange"));
        else
        {
          wizardModel.noChanges = false;
          // A station transfer on a platform without restart support requests the reboot notice at
          // the end of the page.
          if (!wizardModel.restartEnabled)
            rebootRequired = true;
  
          // Each transfer file becomes a file installable aimed at the matching directory under
          // the target station, so subfolders keep their layout relative to the source station
          // directory.
          Array toInstall = new Array(BInstallable.class);
          for (Iterator it = getStationTransferContents().iterator(); it.hasNext();)
          {
            BIFile transferFile = (BIFile)it.next();
            toInstall.add(new BFileInstallable(transferFile, getStationDestDir(transferFile.getFilePath())));
          }
          // Only the extra installables and the local registry are passed. The returned scenario
          // replaces wizardModel.solution, so the module list read further down already reflects
          // the station files.
          wizardModel.solution = wizardModel.solution.solve(null, null, null, (BInstallable[])toInstall.trim(), 
                                                            LocalInstallableRegistry.getInstance());
          
          BGridPane transferPanel = new BGridPane(2);
          transferPanel.setValign(BValign.top);
          transferPanel.setHalign(BHalign.left);
          
          LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("CommissioningWizard.review.station.source"), 
                                       new BLabel(wizardModel.stationDir.getFilePath().getBody()), false);
          LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("CommissioningWizard.stationStep.targetStationName"), 
                                       new BLabel(wizardModel.targetStationName), false);
          
          LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("CommissioningWizard.review.station.content"), 
                                       new BLabel(wizardModel.stationContent.getDisplayTag(null)), false);
  
          // The disposition and auto-start rows appear only when a station with the target name
          // already exists under the stations root. For a new name they are omitted.
          if (wizardModel.targetStationsRoot.getNavChild(wizardModel.targetStationName) != null)
          {
            // A clean disposition is described by lexicon text with the target station name filled
            // in. Any other disposition is shown as the replaceDuplicates display tag.
            if (wizardModel.stationDisposition == BStationDispositionEnum.clean)
              LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("CommissioningWizard.review.station.disposition"),  
                                           new BLabel(lex.getText("StationCopier.clean.fullDesc", new Object[] { wizardModel.targetStationName })), false);
              
            else 
              LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("CommissioningWizard.review.station.disposition"),  
                                           new BLabel(BStationDispositionEnum.replaceDuplicates.getDisplayTag(null)), false);
            
            LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("ApplicationDirector.column.isAutoStart"),  
                                         new BLabel(String.valueOf(wizardModel.autoStart)), false);
          }

          if (wizardModel.stationsToDelete.size() > 0)
          {
            // Station names are joined with a space after each one; for example, stations a and b
            // give "a b ".
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < wizardModel.stationsToDelete.size(); i++)
            {
              names.append(((BStationSurrogate)wizardModel.stationsToDelete.get(i)).getStationName());
              names.append(' ');
            }
            LabelUtil.addLabelWidgetPair(transferPanel, getLexiconText("CommissioningWizard.review.station.delete"), 
                                         new BLabel(names.toString()), false);
          }

          panel.add(transferPanel);
        }
        panel.unindent();
      }

      if (!wizardModel.skipModuleContent)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.moduleContent.header"), true));
        panel.indent();
        if (!wizardModel.moduleContentChanged)
          panel.add(getLexiconText("CommissioningWizard.review.nochange"));
        else
        {
          wizardModel.noChanges = false;
          // The lexicon key is built from the module content tag; for example, a tag x looks up
          // ModuleContent.x.
          panel.add(getLexiconText("ModuleContent." + wizardModel.moduleContent.getTag()));
        }
        panel.unindent();
      }

      // Read after the station solve, so the list covers the scenario built so far. Entries with a
      // part are shown by part name and version, distributions by installable name and version,
      // and any other entry is not named.
      BInstallable[] toInstall = wizardModel.solution.getToInstall();
      if (toInstall.length > 0)
      {
        wizardModel.noChanges = false;
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.module.header"), true));
        panel.indent();
        for (int i = 0; i < toInstall.length; i++)
        {
          if (toInstall[i].getPart() != null)
            panel.add(BVersion.formatNameVersion(toInstall[i].getPart(), null));
          else if (toInstall[i] instanceof BDistribution)
            panel.add(BVersion.formatNameVersion(toInstall[i].getInstallableName(), toInstall[i].getVersion(), null));
        }
        panel.unindent();
      }

      if (!wizardModel.skipTcp)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.tcp.header"), true));
        panel.indent();
        if (wizardModel.updateTcpIpSettings)
        {
          // Applying new TCP/IP settings always requests the reboot notice.
          rebootRequired = true;
          wizardModel.noChanges = false;

          BGridPane hostPanel = new BGridPane(2);
          hostPanel.setValign(BValign.top);
          hostPanel.setHalign(BHalign.left);
          
          // A new scenario is built that copies the current target platform, uninstall list,
          // install list, new module content and solution parameters, adds the TCP/IP settings,
          // and is then solved. The lexicon, license and certificate installables added later are
          // solved on top of this rebuilt scenario.
          wizardModel.solution = new InstallScenario(wizardModel.solution.getTargetPlatform(), 
                                                     wizardModel.solution.getModulesToUninstall(), null, 
                                                     wizardModel.solution.getToInstall(), null, wizardModel.tcpIpSettings, 
                                                     wizardModel.solution.getNewModuleContent(), wizardModel.solutionParms,
                                                     LocalInstallableRegistry.getInstance()).solve();

          // hasIpv6 becomes true if any adapter has IPv6 enabled. The scan stops at the first such
          // adapter, and the flag controls whether the host-level IPv6 rows appear.
          boolean hasIpv6 = false;
          SlotCursor<Property> sc = wizardModel.tcpIpSettings.getAdapters().getProperties();
          while (sc.next(BTcpIpAdapterSettings.class))
          {
            if (((BTcpIpAdapterSettings)sc.get()).getIsIpv6Enabled())
            {
              hasIpv6 = true;
              break;
            }
          }

          LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpHostEditor.hostName"),
            new BLabel(wizardModel.tcpIpSettings.getHostName()), false);

          if (hasIpv6)
          {
            LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpHostEditor.niagaraUsesIpv6"),
              new BLabel(String.valueOf(wizardModel.tcpIpSettings.getNiagaraUsesIpv6())), false);
          }

          // When settings are not kept per adapter, domain, gateway and DNS servers are host-wide
          // and shown once here. Otherwise each static-address adapter shows its own values
          // further down.
          if (!wizardModel.tcpIpSettings.getUsesAdapterLevelSettings())
          {
            LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpHostEditor.domain"),
              new BLabel(wizardModel.tcpIpSettings.getDomain()), false);

            LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpAdapterEditor.gateway"),
              new BLabel(wizardModel.tcpIpSettings.getDefaultGateway()), false);

            // DNS hosts are joined with a space after each entry; for example, two servers give "a
            // b ".
            StringBuffer hosts = new StringBuffer();
            sc = wizardModel.tcpIpSettings.getDnsHosts().getProperties();
            while (sc.next(BString.class))
            {
              hosts.append(sc.get().toString());
              hosts.append(" ");
            }
            LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpAdapterEditor.dnsHost"),
              new BLabel(hosts.toString()), false);

            if (hasIpv6)
            {
              LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpAdapterEditor.ipv6Gateway"),
                new BLabel(wizardModel.tcpIpSettings.getIpv6DefaultGateway()), false);

              StringBuffer ipv6Hosts = new StringBuffer();
              sc = wizardModel.tcpIpSettings.getIpv6DnsHosts().getProperties();
              while (sc.next(BString.class))
              {
                ipv6Hosts.append(sc.get().toString());
                ipv6Hosts.append(" ");
              }
              LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpAdapterEditor.ipv6DnsHost"),
                new BLabel(ipv6Hosts.toString()), false);
            }
          }

          // The interface category label is paired with an empty widget, so it acts as a heading
          // row in the two-column grid above the adapter grids.
          LabelUtil.addLabelWidgetPair(hostPanel, LexiconText.make("platform", "TcpIpHostEditor.interfaceCategory"),
            new BNullWidget(), false);
          panel.add(hostPanel);

          // This second indent nests the adapter grids under the host grid and is balanced by the
          // unindent after the loop. The section's own indent is closed after that.
          panel.indent();
          boolean firstAdapter = true;
          sc = wizardModel.tcpIpSettings.getAdapters().getProperties();
          while (sc.next(BTcpIpAdapterSettings.class))
          {
            BTcpIpAdapterSettings s = (BTcpIpAdapterSettings)sc.get();
            BGridPane p = new BGridPane(2);
            p.setValign(BValign.top);
            p.setHalign(BHalign.left);

            // Each adapter after the first starts with two 1x1 boxes. Because the grid has two
            // columns, they fill exactly one spacer row.
            if (!firstAdapter)
            {
              p.add(null, new BBox(1, 1));
              p.add(null, new BBox(1, 1));
            }
            firstAdapter = false;

            LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.interfaceId"),
              new BLabel(s.getAdapterId()), false);

            LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.interfaceDesc"),
              new BLabel(s.getDescription()), false);

            LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.macAddress"),
              new BLabel(s.getMediaAccessControlAddress()), false);

            LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.isAdapterEnabled"),
              new BLabel(String.valueOf(s.getIsAdapterEnabled())), false);

            // A disabled adapter shows only its identity and enabled state. Static address rows
            // appear only when DHCP is off, and IPv6 rows appear only when the adapter supports
            // IPv6.
            if (s.getIsAdapterEnabled())
            {
              LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.isDhcpEnabled"),
                new BLabel(String.valueOf(s.getIsDhcpEnabled())), false);

              if (!s.getIsDhcpEnabled())
              {
                LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.ipAddress"),
                  new BLabel(s.getIpAddress()), false);

                LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.subnetMask"),
                  new BLabel(s.getSubnetMask()), false);

                // Per-adapter domain, gateway and DNS rows are shown only for static-address
                // adapters, and only when the settings are kept at adapter level.
                if (wizardModel.tcpIpSettings.getUsesAdapterLevelSettings())
                {
                  LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.domain"),
                    new BLabel(s.getDomain()), false);

                  LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.gateway"),
                    new BLabel(s.getDefaultGateway()), false);

                  StringBuffer hosts = new StringBuffer();
                  sc = s.getDnsHosts().getProperties();
                  while (sc.next(BString.class))
                  {
                    hosts.append(sc.get().toString());
                    hosts.append(" ");
                  }
                  LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.dnsHost"),
                    new BLabel(hosts.toString()), false);
                }
              }

              LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.isIpv6Supported"),
                new BLabel(String.valueOf(s.getIsIpv6Supported())), false);

              if (s.getIsIpv6Supported())
              {
                LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.isIpv6Enabled"),
                  new BLabel(String.valueOf(s.getIsIpv6Enabled())), false);

                if (s.getIsIpv6Enabled())
                {
                  LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.isIpv6DhcpEnabled"),
                    new BLabel(String.valueOf(s.getIsIpv6DhcpEnabled())), false);

                  // IPv6 address, prefix length and, at adapter level, gateway and DNS rows follow
                  // the same rule as IPv4: they appear only when IPv6 DHCP is off.
                  if (!s.getIsIpv6DhcpEnabled())
                  {
                    LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.ipv6Address"),
                      new BLabel(s.getIpv6Address()), false);

                    LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.ipv6SubnetPrefixLength"),
                      new BLabel(String.valueOf(s.getIpv6SubnetPrefixLength())), false);

                    if (wizardModel.tcpIpSettings.getUsesAdapterLevelSettings())
                    {
                      LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.ipv6Gateway"),
                        new BLabel(s.getIpv6DefaultGateway()), false);

                      StringBuffer ipv6Hosts = new StringBuffer();
                      sc = s.getIpv6DnsHosts().getProperties();
                      while (sc.next(BString.class))
                      {
                        ipv6Hosts.append(sc.get().toString());
                        ipv6Hosts.append(" ");
                      }
                      LabelUtil.addLabelWidgetPair(p, LexiconText.make("platform", "TcpIpAdapterEditor.ipv6DnsHost"),
                        new BLabel(ipv6Hosts.toString()), false);
                    }
                  }
                }
              }
            }
            panel.add(p);
          }
          panel.unindent();
        }
        else
          panel.add(getLexiconText("CommissioningWizard.review.nochange"));
          
        panel.unindent();
      }

      // The password row requires both the old and the new password to be set. Only a heading is
      // shown, never the password values.
      if (!wizardModel.skipSystemPassword && 
          wizardModel.newSystemPassword != null && wizardModel.oldSystemPassword != null)
      {
        wizardModel.noChanges = false;
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.systemPassword"), true));
      }

      if (!wizardModel.skipAuth)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.auth.header"), true));
        panel.indent();
        if (wizardModel.authChanged)
        {
          wizardModel.noChanges = false;
          BGridPane authPanel = new BGridPane(2);
          authPanel.setValign(BValign.top);
          authPanel.setHalign(BHalign.left);
          LabelUtil.addLabelWidgetPair(authPanel, getLexiconText("CommissioningWizard.review.auth.method"), 
                                       new BLabel(wizardModel.authMethod), false);

          // The basic/native method lists the groups, and the user group is left out when isNpsdk
          // is set. Any other method shows the admin user instead.
          if (wizardModel.authMethod.equals("basic/native"))
          {
            if (!wizardModel.isNpsdk)
              LabelUtil.addLabelWidgetPair(authPanel, getLexiconText("AuthWizard.groupStep.userList.label"), 
                                            new BLabel(wizardModel.userGroup.name), false);
            LabelUtil.addLabelWidgetPair(authPanel, getLexiconText("AuthWizard.groupStep.adminList.label"), 
                                          new BLabel(wizardModel.adminGroup.name), false);

            LabelUtil.addLabelWidgetPair(authPanel, getLexiconText("AuthWizard.groupStep.stationIsAdmin.review"), 
                                          new BLabel(String.valueOf(wizardModel.stationIsAdmin)), false);
          }
          else
            LabelUtil.addLabelWidgetPair(authPanel, getLexiconText("AuthWizard.userStep.user.label"), 
                                         new BLabel(wizardModel.adminUser), false);
          
          panel.add(authPanel);
        }
        else 
          panel.add(getLexiconText("CommissioningWizard.review.nochange"));

        panel.unindent();
      }

      if (!wizardModel.skipLexicon)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.lex.header"), true));
        panel.indent();
        if (wizardModel.lexLocalesToInstall.size() == 0)
          panel.add(getLexiconText("CommissioningWizard.review.nochange"));
        else
        {
          wizardModel.noChanges = false;
          Array lexicons = new Array(BInstallable.class);
          boolean canInstall = true;
          // canInstall is false when no !lexicon directory is found. In that case no lexicon is
          // queued or listed, but noChanges is already cleared and solve still runs with an empty
          // array.
          if ((BDirectory)BFileSystem.INSTANCE.findFile(new FilePath("!lexicon")) == null)
            canInstall = false;
          for (int i = 0; i < wizardModel.lexLocalesToInstall.size(); i++)
          {
            LexiconSourceModel src = (LexiconSourceModel)wizardModel.lexLocalesToInstall.get(i);
            // Sources with a null lexDir are skipped. Each remaining lexicon directory is
            // installed into !lexicon and listed by its file name.
            if (canInstall && src.lexDir != null)
            {
              lexicons.add(new BFileInstallable(src.lexDir, new FilePath("!lexicon")));
              panel.add(src.lexDir.getFileName());
            }
          }
          wizardModel.solution = wizardModel.solution.solve(null, null, null, (BInstallable[])lexicons.trim(),
                                                            LocalInstallableRegistry.getInstance());
        }
        panel.unindent();
      }

      if (!wizardModel.skipLicense)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.license.header"), true));
        panel.indent();

        // The license action picks the sync to apply: 0 shows no change, 1 uses the file sync, 2
        // uses portalLicenseSync, and 3 uses dbLicenseSync. Any other value adds nothing under the
        // header.
        switch (wizardModel.getLicenseAction())
        {
          case 0:
            panel.add(getLexiconText("CommissioningWizard.review.nochange"));
            break;

          case 1:
            syncLicenses(panel, wizardModel.getFileLicenseSync(), "CommissioningWizard.license.installFile");
            break;

          case 2:
            // Online sync is flagged so the full panel is still shown when nothing else changed.
            // For example, if portalLicenseSync is null or unchanged, noChanges stays true but the
            // summary panel remains.
            licenseSyncOnline = true;
            syncLicenses(panel, wizardModel.portalLicenseSync, "CommissioningWizard.license.installOnline");
            break;

          case 3:
            syncLicenses(panel, wizardModel.dbLicenseSync, "CommissioningWizard.license.installDb");
            break;
        }
        panel.unindent();
      }
  
      if (wizardModel.certsToInstall.size() > 0)
      {
        wizardModel.noChanges = false;
        
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.cert.header"), true));
        panel.indent();
        Array certificates = new Array(BInstallable.class);
        for (int i = 0; i < wizardModel.certsToInstall.size(); i++)
        {
          CertificateInfo cert = (CertificateInfo)wizardModel.certsToInstall.get(i);
          panel.add(cert.toString());
          // Each certificate is written as its XML content to !certificates/ followed by the
          // vendor name and .certificate. Two certificates from the same vendor therefore map to
          // the same path.
          certificates.add(new BByteInstallable(new FilePath("!certificates/" + cert.vendorCertificate.getVendor() + ".certificate"), cert.getXmlContent()));
        }
        wizardModel.solution = wizardModel.solution.solve(null, null, null, (BInstallable[])certificates.trim(),
          LocalInstallableRegistry.getInstance());
        panel.unindent();
      }

      // Starting a station needs restart support. Without it, no start section is shown and the
      // reboot notice is requested instead.
      if ((wizardModel.targetStationName != null) && wizardModel.startStation)
      {
        if (wizardModel.restartEnabled)
        {
          panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.startApps.header"), true));
          panel.indent();
          if ((wizardModel.targetStationName != null) && wizardModel.startStation)
            panel.add(wizardModel.targetStationName);
          panel.unindent();
        }
        else
          rebootRequired = true;
      }

      // The reboot notice is added when a station transfer or station start lacks restart support,
      // or when TCP/IP settings change.
      if (rebootRequired)
      {
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.reboot.header"), true));
        panel.indent();
        panel.add(LabelUtil.makeLabel(getLexiconText("CommissioningWizard.review.reboot.message")));
        panel.unindent();
      }
           
      // Set only after every section has been added and wizardModel.solution holds the final
      // scenario.
      wizardModel.update(mode = 5);
      // The plain message is used only when nothing changed and online license sync was not
      // chosen. With online sync, the full panel stays, but its header is switched to the
      // no-change wording.
      if (wizardModel.noChanges && !licenseSyncOnline)
        setContent(new BEdgePane(new BLabel(lex.getText("CommissioningWizard.review.nochange"), BHalign.left),
                                    null, null, null, null));
      else
      {
        if (wizardModel.noChanges)
          lab.setText(getLexiconText("CommissioningWizard.review.header.nochange").getText(null));

        // content panel
        BScrollPane cp = new BScrollPane(new BBorderPane(panel, 4, 4, 4, 4));
        cp.setViewportBackground(Theme.scrollPane().getControlBackground());
        cp.setBorderPolicy(BScrollBarPolicy.asNeeded);
        setContent(cp);
      }
    }
    catch(RuntimeException e) { throw e; }
    catch(Exception e) { throw new BajaRuntimeException(e); }
  }

  /**
   * Leaving is allowed in either direction. Nothing is checked here, because enter already stored
   * the solution and flags in the model.
   */
  public boolean exit(int direction)
  {
    return true;
  }
  
  /**
   * Returns the mode last set by enter: 0 while building, 5 once done, or the initial 0 if enter
   * has not run yet.
   */
  public int getMode()
  {
    return mode;
  }
  
  /**
   * Collect the files to be included in a station transfer.
   * @return the files selected according to the station content 
   * settings.
   * @exception UnsupportedOperationException if the station content settings are 
   * invalid.
   */
  private Array getStationTransferContents()
  {
    Array retVal = new Array();
    if (wizardModel.stationContent == BStationContentEnum.selectedDirectories)
    {
      // Only the direct files of each checked directory are taken. Subdirectories are skipped
      // rather than descended into, and exclude patterns still apply.
      for (Iterator it = wizardModel.directoryTreeModel.getCheckedDirectories(); it.hasNext();)
      {
        BIFile[] files = ((BDirectory)it.next()).listFiles();
        for (int i = 0; i < files.length; i++)
        {
          if (!files[i].isDirectory() && !ignoreFile(files[i]))
            retVal.add(files[i]);
        }
      }
    }
    else if (wizardModel.stationContent == BStationContentEnum.everything)
    {
      // The ignore set compares with the file path comparator, so contains matches paths by that
      // ordering rather than by object identity. The history, alarm, jobs and dataRecovery
      // directories under the station directory are left out together with their contents.
      Set dirsToIgnore = new TreeSet(FilePathComparator.INSTANCE);
      dirsToIgnore.add(wizardModel.stationDir.getFilePath().merge("history"));
      dirsToIgnore.add(wizardModel.stationDir.getFilePath().merge("alarm"));
      dirsToIgnore.add(wizardModel.stationDir.getFilePath().merge("jobs"));
      dirsToIgnore.add(wizardModel.stationDir.getFilePath().merge("dataRecovery"));
      addAllDataFiles(wizardModel.stationDir, dirsToIgnore, retVal);
    }
    else if (wizardModel.stationContent == BStationContentEnum.configOnly)
      retVal.add(wizardModel.stationDir.getNavChild("config.bog"));
    else 
      throw new UnsupportedOperationException();

    return retVal;
  }
  
  /**
   * 
   * Add all the contents of a station directory.
   * @param stationDir the station directory.
   * @param dirsToIgnore the directories to ignore.
   * @param collect the Array to collect the files.
   */
  private void addAllDataFiles(BDirectory stationDir, Set dirsToIgnore, Array collect)
  {
    // Recurses depth first. A path in the ignore set is skipped whether it is a file or a
    // directory, a directory accepted by an exclude pattern is pruned along with everything below
    // it, and only files reach collect.
    BIFile[] files = stationDir.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      if (!dirsToIgnore.contains(files[i].getFilePath()))
      {
        if (files[i].isDirectory())
        {
          if (!ignoreDirectory((BDirectory)files[i]))
            addAllDataFiles((BDirectory)files[i], dirsToIgnore, collect);
        }
        else if (!ignoreFile(files[i]))
          collect.add(files[i]);
      }
    }
  }

  /**
   * Returns true at the first exclude pattern that accepts the file. With an empty pattern list,
   * nothing is excluded.
   */
  private boolean ignoreFile(BIFile file)
  {
    for (int i = 0; i < fileExcludePatterns.length; i++)
    {
      if (fileExcludePatterns[i].accept(file))
        return true;
    }
    return false;
  }

  /**
   * Same first-match rule as ignoreFile, applied to directories so that addAllDataFiles can prune
   * whole subtrees.
   */
  private boolean ignoreDirectory(BDirectory dir)
  {
    for (int i = 0; i < directoryExcludePatterns.length; i++)
    {
      if (directoryExcludePatterns[i].accept(dir))
        return true;
    }
    return false;
  }
  
  /**
   * Appends the file's parent folders below the source station directory to the target station
   * path; the file name itself is never appended. For example, with source stations/demo at depth
   * 2 and file stations/demo/shared/x.txt at depth 4, the loop runs once at curDepth 2, giving
   * root/target/shared.
   */
  private FilePath getStationDestDir(FilePath filePath)
  {
    FilePath destDir = wizardModel.targetStationsRoot.getFilePath().merge(wizardModel.targetStationName),
      sourceDir = wizardModel.stationDir.getFilePath();
    for (int curDepth = sourceDir.depth(); curDepth < filePath.depth() - 1; curDepth++)
      destDir = destDir.merge(filePath.nameAt(curDepth));
    return destDir;
  }
  
  /**
   * Shows the removals, additions and updates of one license sync and queues them as installables.
   * A null or unchanged sync shows the no-change text and leaves noChanges untouched.
   */
  private void syncLicenses(BIndentPane panel, LicenseSync licenseSync, String message)
  {
    if (licenseSync == null || licenseSync.unchanged())
      panel.add(getLexiconText("CommissioningWizard.review.nochange"));
    else
    {
      Array toInstall = new Array(BInstallable.class);
      wizardModel.noChanges = false;
      panel.add(getLexiconText(message));

      // A group header and its two indents are added only when the group is non-empty, and
      // unindent(2) closes both afterwards.
      int count = licenseSync.toRemove.size();
      if (count != 0)
      {
        panel.indent();
        panel.add(getLexiconText("CommissioningWizard.license.remove"));
        panel.indent();
      }
      for (int i = 0; i < count; i++)
      {
        LicenseInfo licenseInfo = (LicenseInfo)licenseSync.toRemove.get(i);
        panel.add(licenseInfo.toString());
        // A removal becomes a delete installable of the license's existing file.
        toInstall.add(new BDeleteFileInstallable(licenseInfo.file));
      }

      if (count != 0)
      {
        panel.unindent(2);
      }

      count = licenseSync.toAdd.size();
      if (count != 0)
      {
        panel.indent();
        panel.add(getLexiconText("CommissioningWizard.license.add"));
        panel.indent();
      }

      for (int i = 0; i < count; i++)
      {
        LicenseInfo licenseInfo = (LicenseInfo)licenseSync.toAdd.get(i);
        panel.add(licenseInfo.toString());
        // The vendor license is serialized into memory, and those bytes are installed at the
        // license's installed file path.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try { licenseInfo.vendorLicense.save(bos); }
        catch(RuntimeException e) { throw e; }
        catch(Exception e) { throw new BajaRuntimeException(e); }
        toInstall.add(new BByteInstallable(licenseInfo.getInstalledFilePath(), bos.toByteArray()));
      }

      if (count != 0)
      {
        panel.unindent(2);
      }

      count = licenseSync.toUpdate.size();
      if (count != 0)
      {
        panel.indent();
        panel.add(getLexiconText("CommissioningWizard.license.update"));
        panel.indent();
      }

      for (int i = 0; i < count; i++)
      {
        // Updates are queued with the same byte installable as additions, at each license's
        // installed file path.
        LicenseInfo licenseInfo = (LicenseInfo)licenseSync.toUpdate.get(i);
        panel.add(licenseInfo.toString());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try { licenseInfo.vendorLicense.save(bos); }
        catch(RuntimeException e) { throw e; }
        catch(Exception e) { throw new BajaRuntimeException(e); }
        toInstall.add(new BByteInstallable(licenseInfo.getInstalledFilePath(), bos.toByteArray()));
      }

      if (count != 0)
      {
        panel.unindent(2);
      }

      try
      {
        // All removals, additions and updates are folded into the scenario by a single solve call.
        wizardModel.solution = wizardModel.solution.solve(null, null, null, (BInstallable[])toInstall.trim(),
                                LocalInstallableRegistry.getInstance());
      }
      catch(RuntimeException e) { throw e; }
      catch(Exception e) { throw new BajaRuntimeException(e); }
    }
  }

  /**
   * Progress value handed to the model by enter and returned by getMode.
   */
  private int mode = 0;

}

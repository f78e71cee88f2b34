package com.tridium.platDaemon.ui.tcpip;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.platform.tcpip.dhcpd.BDhcpdHostSettings;
import com.tridium.platform.tcpip.dhcpd.DhcpdUtil;
import com.tridium.platform.tcpip.link.BLinkCfgHostSettings;
import com.tridium.platform.tcpip.link.LinkCfgUtil;
import com.tridium.platform.ui.tcpip.BTcpIpHostEditor;
import com.tridium.platform.ui.util.AuditUtil;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.BWbShell;

/**
 * BTcpIpConfiguration view of TcpIpHostSettings object: it configures the
 * TCP/IP properties of the host.
 */
@NiagaraType(
    agent = @AgentOn(
        types = "platform:DaemonSession"
    )
)
public class BTcpIpConfiguration
  extends BDaemonSessionView
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BTcpIpConfiguration.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public BTcpIpConfiguration()
  {
    BBrush backgroundBrush = Theme.scrollPane().getControlBackground();
    scrollPane = new BScrollPane(new BBorderPane(hostEditor, 10, 10, 5, 10));
    scrollPane.setViewportBackground(backgroundBrush);

    tcpIpHostSettings = new BTcpIpHostSettings();
    dhcpdHostSettings = new BDhcpdHostSettings();
    linkCfgHostSettings = new BLinkCfgHostSettings();
    linkTo(null, hostEditor, BTcpIpHostEditor.pluginModified, setModified);
  }

////////////////////////////////////////////////////////////////
// DaemonSessionView
////////////////////////////////////////////////////////////////

  /**
   * Load the view from the specified session.
   */
  protected /*override*/ void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    try
    {
      BWbShell shell = getWbShell();
      if (shell != null)
      {
        BButtonPane buttons = new BButtonPane();
        buttons.addWorkbenchButtons(this);
        buttons.add(auditCommand = new AuditUtil.ViewAuditCommand("ipchanges", this));
        auditCommand.setEnabled(!isReadonly() && auditCommand.auditFileExists());

        BEdgePane edge = new BEdgePane();
        edge.setCenter(new BBorderPane(scrollPane, BBorder.none, BInsets.DEFAULT));
        edge.setBottom(new BBorderPane(buttons, 5, 10, 0, 10));

        setContent(new BTitlePane(getTypeDisplayName(cx), edge));
      }
      else
      {
        setContent(new BBorderPane(scrollPane, BBorder.none, BInsets.DEFAULT));
      }

      //
      //  Get latest configuration data
      //====================================================

      TcpUtil.loadFromSession(tcpIpHostSettings, session);

      BHostProperties hostProperties = session.getHostProperties();
      if (hostProperties.supportsServlet("dhcpd"))
      {
        DhcpdUtil.loadFromSession(dhcpdHostSettings, session);
        DhcpdUtil.loadDhcpdConfFile(dhcpdHostSettings, session);
        if (DhcpdUtil.fixDhcpdHostSettings(dhcpdHostSettings, tcpIpHostSettings))
        {
          DhcpdUtil.saveToSession(dhcpdHostSettings, session);
        }
        DhcpdUtil.copyDhcpdSlotToAdapters(dhcpdHostSettings, tcpIpHostSettings);
      }
      if (hostProperties.supportsServlet("linkcfg"))
      {
        LinkCfgUtil.loadFromSession(linkCfgHostSettings, session);
        LinkCfgUtil.loadLinkCfgFile(linkCfgHostSettings, session);
        LinkCfgUtil.copyLinkCfgSlotToHost(linkCfgHostSettings, tcpIpHostSettings);
      }

      hostEditor.loadValue(tcpIpHostSettings);

      //
      //  Update read/write state
      //====================================================

      boolean readonly = isReadonly() || tcpIpHostSettings.getIsReadonly() ||
                         !hostProperties.hasFullAccess();

      // update readonly state
      if (isReadonly() == readonly) doSetReadonly(readonly);
      else                          setReadonly(readonly);
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new LocalizableRuntimeException("platDaemon", "TcpIpConfiguration.parseError", e);
    }
  }

  protected /*override*/ void doSetReadonly(boolean readonly)
  {
    hostEditor.setReadonly(readonly);
    if (auditCommand != null)
    {
      auditCommand.setEnabled(!readonly && auditCommand.auditFileExists());
    }
  }

  /**
   * Store the view to the session: saves the edited settings to the host,
   * audits the change and prompts for a reboot.
   */
  protected final /*override*/ BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // on readonly or not modified, take no commit action
    if (!isModified()) return value;
    if (tcpIpHostSettings.getIsReadonly()) return value;

    boolean hostFileDirty = hostEditor.isHostFileDirty();

    BTcpIpHostSettings oldTcpIpHostSettings = (BTcpIpHostSettings) tcpIpHostSettings.newCopy();
    BTcpIpHostSettings newTcpIpHostSettings = (BTcpIpHostSettings) hostEditor.saveValue();
    TcpUtil.saveToSession(newTcpIpHostSettings, getDaemonSession(), hostFileDirty);
    AuditUtil.audit("ipchanges", getDaemonSession().getHost(), TYPE, oldTcpIpHostSettings, newTcpIpHostSettings);

    tcpIpHostSettings = newTcpIpHostSettings;

    BHostProperties hostProperties = getDaemonSession().getHostProperties();
    if (hostProperties.supportsServlet("dhcpd"))
    {
      BDhcpdHostSettings newDhcpdHostSettings = (BDhcpdHostSettings) dhcpdHostSettings.newCopy();
      DhcpdUtil.copyDhcpdSlotFromAdapters(newDhcpdHostSettings, tcpIpHostSettings);
      DhcpdUtil.fixDhcpdHostSettings(newDhcpdHostSettings, tcpIpHostSettings);
      DhcpdUtil.saveToSession(newDhcpdHostSettings, getDaemonSession());
      dhcpdHostSettings = newDhcpdHostSettings;
    }

    if (hostProperties.supportsServlet("linkcfg"))
    {
      BLinkCfgHostSettings newLinkCfgHostSettings = (BLinkCfgHostSettings) linkCfgHostSettings.newCopy();
      LinkCfgUtil.copyLinkCfgSlotFromHost(newLinkCfgHostSettings, tcpIpHostSettings);
      LinkCfgUtil.saveToSession(newLinkCfgHostSettings, getDaemonSession());
      linkCfgHostSettings = newLinkCfgHostSettings;
    }

    if (hostProperties.getAccessLevel().atLeast(BDaemonAccessLevel.full))
      promptForReboot(true);
    else
      BDialog.message(this,
                      lexicon.getText("TcpIpConfiguration.rebootRequired.title"),
                      lexicon.getText("TcpIpConfiguration.rebootRequired.message"));

    return value;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private AuditUtil.ViewAuditCommand auditCommand;
  private BTcpIpHostSettings tcpIpHostSettings;
  private BDhcpdHostSettings dhcpdHostSettings;
  private BLinkCfgHostSettings linkCfgHostSettings;

  private final BTcpIpHostEditor hostEditor = new BTcpIpHostEditor();
  private final BScrollPane scrollPane;
}

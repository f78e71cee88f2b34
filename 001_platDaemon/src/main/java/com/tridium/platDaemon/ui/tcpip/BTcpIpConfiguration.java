package com.tridium.platDaemon.ui.tcpip;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.platform.ui.tcpip.BTcpIpHostEditor;
import com.tridium.platform.ui.util.AuditUtil;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;

/**
 * BTcpIpConfiguration configures the TCP/IP properties of the host.
 */
public class BTcpIpConfiguration
    extends BDaemonSessionView
{
  /////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BTcpIpConfiguration.class);

  /**
   * Return the Type.
   */
  public Type getType() { return TYPE; }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private BTcpIpHostEditor hostEditor = new BTcpIpHostEditor();
  private BTcpIpHostSettings hostSettings;

  private BScrollPane scrollpane;
  
  private AuditUtil.ViewAuditCommand auditCommand;

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  /**
   * Default Constructor.
   */
  public BTcpIpConfiguration()
  {
    BBrush brush = Theme.scrollPane().getControlBackground();
    scrollpane = new BScrollPane(new BBorderPane(hostEditor, 10, 10, 5, 10));
    scrollpane.setViewportBackground(brush);

    // setup host settings object
    hostSettings = new BTcpIpHostSettings();

    // link up so view modification tracking works
    linkTo(null, hostEditor, BTcpIpHostEditor.pluginModified, setModified);
    
    // start in read-only
    setReadonly(true); 
  }

  ////////////////////////////////////////////////////////////////
  // BDaemonSessionView
  ////////////////////////////////////////////////////////////////
  
  protected void doLoadSession(BDaemonSession cx, Context context) throws AuthenticationException {

    try {
      if (getWbShell() != null) {
        BButtonPane buttonPane = new BButtonPane();
        buttonPane.addWorkbenchButtons(this);
        buttonPane.add(auditCommand = new AuditUtil.ViewAuditCommand("ipchanges", this));
        auditCommand.setEnabled(isReadonly()?false:auditCommand.auditFileExists());
        BEdgePane ep = new BEdgePane();
        ep.setCenter(new BBorderPane(scrollpane, BBorder.inset, BInsets.DEFAULT));
        ep.setBottom(new BBorderPane(buttonPane, 5, 10, 0, 10));
        setContent(ep);
      }
      else {
        setContent(new BBorderPane(scrollpane, BBorder.inset, BInsets.DEFAULT));
      }

      // load host settings from the host
      TcpUtil.loadFromSession(hostSettings, cx);

      // load up the editor
      hostEditor.loadValue(hostSettings);

      // call setReadonly
      setReadonly(!cx.getHostProperties().hasFullAccess() || hostSettings.getIsReadonly());
    }
    catch(AuthenticationException e)
    {
      // just pass authentication exceptions through
      throw e;
    }
    catch(RuntimeException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new LocalizableRuntimeException("platDaemon", "TcpIpConfiguration.parseError", e);
    }
  }

  /**
   * Callback when setReadonly is called
   */
  protected void doSetReadonly(boolean readonly)
  {
    hostEditor.setReadonly(readonly);
    if(auditCommand != null)
      auditCommand.setEnabled(readonly?false:auditCommand.auditFileExists());
  }

  /**
   * Saves the edited settings to the host, audits the change and
   * prompts for a reboot.
   * @param value the current value
   * @param cx context
   * @return the value passed in
   */
  protected final BObject doSaveValue(BObject value, Context cx)
      throws Exception
  {
    if(!isModified())
      return value;
        
    if(hostSettings.getIsReadonly())
      return value;

    // create new copy of settings from our editor
    boolean saveHostFile = hostEditor.isHostFileDirty();
    BTcpIpHostSettings orig = (BTcpIpHostSettings)hostSettings.newCopy();
    BTcpIpHostSettings nuh = (BTcpIpHostSettings)hostEditor.saveValue();

    // save to the host
    TcpUtil.saveToSession(nuh, getDaemonSession(), saveHostFile);

    // audit
    AuditUtil.audit("ipchanges", getDaemonSession().getHost(), BTcpIpConfiguration.TYPE, orig, nuh);

    // book keeping
    hostSettings = nuh;

    // prompt
    promptForReboot(true);
    return value;
  } 
}

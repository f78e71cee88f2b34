/*
 * Builds a read-only, scrollable summary of the TCP/IP host and adapter settings carried by the
 * distribution in the wizard model, with a check box below it asking whether to apply them. The
 * constructor reads the settings and lays them out as one general grid followed by one grid per
 * adapter. enter copies the model's current choice into the check box, and exit writes the box's
 * state back, so the choice is kept when the user moves between steps. Null or blank values are
 * shown as a placeholder text taken from the lexicon, through nvl.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.sys.BString;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

/**
 * This step shows the TCP/IP changes of the distribution and asks the user
 * whether to apply them.
 */
public class TcpIpStep extends DistInstallWizardStep
{

  public TcpIpStep( DistInstallWizardModel model )
  {
    super( model );
    // The settings are read only here, at construction; enter and exit touch only the check box.
    BTcpIpHostSettings tcpIpChanges = model.getDistribution().getTcpIpChanges();

    BIndentPane topPane = new BIndentPane();
    topPane.add( LabelUtil.makeLabel( getLexiconText( "DistInstaller.TcpIpStep.header" ), true ) );

    topPane.indent();
    BGridPane generalPane = new BGridPane( 2 );
    generalPane.setColumnGap( 6.0 );
    generalPane.setValign( BValign.top );
    generalPane.setHalign( BHalign.left );

    // The first pass over the adapters only decides whether any adapter has IPv6 enabled. It stops
    // at the first one that does, and the flag then gates the host-level IPv6 rows below.
    boolean ipv6Enabled = false;
    SlotCursor adapterCursor = tcpIpChanges.getAdapters().getProperties();
    while( adapterCursor.next( BTcpIpAdapterSettings.class ) )
    {
      BTcpIpAdapterSettings adapter = (BTcpIpAdapterSettings)adapterCursor.get();
      if(adapter.getIsIpv6Enabled())
      {
        ipv6Enabled = true;
        break;
      }
    }

    LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpHostEditor.hostName" ), new BLabel( nvl( tcpIpChanges.getHostName() ) ), false );
    if(ipv6Enabled)
    {
      LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpHostEditor.niagaraUsesIpv6" ), new BLabel( String.valueOf( tcpIpChanges.getNiagaraUsesIpv6() ) ), false );
    }
    // When the host does not use adapter-level settings, domain, gateway and DNS are shown once
    // here. Otherwise they appear inside each adapter's grid further down.
    if( !tcpIpChanges.getUsesAdapterLevelSettings() )
    {
      LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpHostEditor.domain" ), new BLabel( nvl( tcpIpChanges.getDomain() ) ), false );
      LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpAdapterEditor.gateway" ), new BLabel( nvl( tcpIpChanges.getDefaultGateway() ) ), false );
      String dnsHosts = "";
      StringBuffer sb = new StringBuffer();
      SlotCursor dnsHostCursor = tcpIpChanges.getDnsHosts().getProperties();
      // Only BString properties are visited. Each host is followed by a space, so hosts "a" and
      // "b" become "a b ". With no hosts the string stays empty, and nvl shows the placeholder
      // instead.
      while( dnsHostCursor.next( BString.class ) )
      {
        String dnsHost = dnsHostCursor.get().toString();
        sb.append( dnsHost ).append( " " );
      }
      dnsHosts = sb.toString();
      LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpAdapterEditor.dnsHost" ), new BLabel( nvl( dnsHosts ) ), false );


      // IPv6 gateway and DNS rows appear only if the first pass found an adapter with IPv6
      // enabled.
      if(ipv6Enabled)
      {
        LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipv6Gateway" ), new BLabel( nvl( tcpIpChanges.getIpv6DefaultGateway() ) ), false );
        String ipv6DnsHosts = "";
        StringBuffer ipv6Sb = new StringBuffer();
        SlotCursor ipv6DnsHostCursor = tcpIpChanges.getIpv6DnsHosts().getProperties();
        while( ipv6DnsHostCursor.next( BString.class ) )
        {
          String ipv6DnsHost = ipv6DnsHostCursor.get().toString();
          ipv6Sb.append( ipv6DnsHost ).append( " " );
        }
        ipv6DnsHosts = ipv6Sb.toString();
        LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipv6DnsHost" ), new BLabel( nvl( ipv6DnsHosts ) ), false );

      }
    }
    // Pairs the interface label with an empty widget, so it heads the adapter grids as a row with
    // no value.
    LabelUtil.addLabelWidgetPair( generalPane, LexiconText.make( "platform", "TcpIpHostEditor.interfaceCategory" ), new BNullWidget(), false );
    topPane.indent();
    topPane.add( generalPane );


    // Adapter settings
    topPane.indent();
    boolean firstAdapter = true;
    // A fresh cursor is taken because the first pass may have stopped partway through the
    // adapters.
    adapterCursor = tcpIpChanges.getAdapters().getProperties();
    while( adapterCursor.next( BTcpIpAdapterSettings.class ) )
    {
      BTcpIpAdapterSettings adapter = (BTcpIpAdapterSettings)adapterCursor.get();
      BGridPane adapterPane = new BGridPane( 2 );
      adapterPane.setColumnGap( 6.0 );
      adapterPane.setValign( BValign.top );
      adapterPane.setHalign( BHalign.left );
      // Every adapter after the first gets two 1x1 boxes. Together they fill one row of the
      // two-column grid and separate it from the adapter before.
      if( !firstAdapter )
      {
        adapterPane.add( null, new BBox( 1.0, 1.0 ) );
        adapterPane.add( null, new BBox( 1.0, 1.0 ) );
      }
      firstAdapter = false;

      LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.interfaceId" ), new BLabel( adapter.getAdapterId() ), false );
      LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.interfaceDesc" ), new BLabel( adapter.getDescription() ), false );
      LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.macAddress" ), new BLabel( adapter.getMediaAccessControlAddress() ), false );
      LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.isAdapterEnabled" ), new BLabel( String.valueOf( adapter.getIsAdapterEnabled() ) ), false );

      // A disabled adapter shows only its id, description, MAC address and enabled flag.
      if( adapter.getIsAdapterEnabled() )
      {
        LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.isDhcpEnabled" ), new BLabel( String.valueOf( adapter.getIsDhcpEnabled() ) ), false );
        // Static address and mask are shown only when DHCP is off. Per-adapter domain, gateway and
        // DNS also need the host to use adapter-level settings, which is the reverse of the
        // general block above.
        if( !adapter.getIsDhcpEnabled() )
        {
          LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipAddress" ), new BLabel( nvl( adapter.getIpAddress() ) ), false );
          LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.subnetMask" ), new BLabel( nvl( adapter.getSubnetMask() ) ), false );
          if( tcpIpChanges.getUsesAdapterLevelSettings() )
          {
            LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.domain" ), new BLabel( nvl( adapter.getDomain() ) ), false );
            LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.gateway" ), new BLabel( nvl( adapter.getDefaultGateway() ) ), false );

            String dnsHosts = "";
            StringBuffer sb = new StringBuffer();
            SlotCursor dnsHostCursor = adapter.getDnsHosts().getProperties();
            while( dnsHostCursor.next( BString.class ) )
            {
              String dnsHost = dnsHostCursor.get().toString();
              sb.append( dnsHost ).append( " " );
            }
            dnsHosts = sb.toString();
            LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.dnsHost" ), new BLabel( nvl( dnsHosts ) ), false );
          }
        }

        //IPv6
        LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.isIpv6Supported" ), new BLabel( String.valueOf( adapter.getIsIpv6Supported() ) ), false );
        // The IPv6 rows nest. Supported leads to enabled, and enabled leads to the DHCP flag.
        // Address and prefix appear when DHCP is off, and gateway and DNS appear only if
        // adapter-level settings are in use as well.
        if( adapter.getIsIpv6Supported() )
        {
          LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.isIpv6Enabled" ), new BLabel( String.valueOf( adapter.getIsIpv6Enabled() ) ), false );
          if( adapter.getIsIpv6Enabled() )
          {
            LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.isIpv6DhcpEnabled" ), new BLabel( String.valueOf( adapter.getIsIpv6DhcpEnabled() ) ), false );
            if( !adapter.getIsIpv6DhcpEnabled() )
            {
              LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipv6Address" ), new BLabel( nvl( adapter.getIpv6Address() ) ), false );
              LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipv6SubnetPrefixLength" ), new BLabel( nvl( String.valueOf( adapter.getIpv6SubnetPrefixLength() ) ) ), false );
              if( tcpIpChanges.getUsesAdapterLevelSettings() )
              {
                LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipv6Gateway" ), new BLabel( nvl( adapter.getIpv6DefaultGateway() ) ), false );
                String ipv6DnsHosts = "";
                StringBuffer ipv6Sb = new StringBuffer();
                SlotCursor ipv6DnsHostCursor = adapter.getIpv6DnsHosts().getProperties();
                // This joins the hosts in the same way as the other DNS lists, with a space after
                // each entry.
                while( ipv6DnsHostCursor.next( BString.class ) )
                {
                  String ipv6DnsHost = ipv6DnsHostCursor.get().toString();
                  ipv6Sb.append( ipv6DnsHost ).append( " " );
                }
                ipv6DnsHosts = ipv6Sb.toString();
                LabelUtil.addLabelWidgetPair( adapterPane, LexiconText.make( "platform", "TcpIpAdapterEditor.ipv6DnsHost" ), new BLabel( nvl( ipv6DnsHosts ) ), false );


              }
            }
          }
        }
      }
      topPane.add( adapterPane );
    }
    topPane.unindent();


    topPane.unindent();

    // The check box is created and stored in the field here, which is what enter and exit depend
    // on.
    topPane.add( updateTcpIpCheckBox = new BCheckBox( Lexicon.make( "platDaemon" ).getText( "DistInstaller.TcpIpStep.checkBox" ) ) );
    // The summary gets a 3-pixel border on every side and is wrapped in a scroll pane whose
    // borders show as needed, with the theme's control background.
    BScrollPane scroller = new BScrollPane( new BBorderPane( topPane, 3.0, 3.0, 3.0, 3.0 ) );
    scroller.setBorderPolicy( BScrollBarPolicy.asNeeded );
    scroller.setViewportBackground( Theme.scrollPane().getControlBackground() );
    setContent( scroller );
  }

  /**
   * Returns the lexicon placeholder when s is null or only whitespace, so "  " becomes the
   * placeholder. Any other value is returned as given, without trimming.
   */
  private String nvl( String s )
  {
    return s == null || s.trim().length() == 0 ? Lexicon.make( "platDaemon" ).getText( "DistInstaller.TcpIpStep.empty" ) : s;
  }

  /**
   Return a short name for this step.
   */
  public String getStepName()
  {
    // A fixed identifier, independent of the distribution being installed.
    return "TcpIpStep";
  }

  public void enter()
  {
    // Loads the model's flag, so coming back to this step shows the choice made earlier.
    updateTcpIpCheckBox.setSelected( getWizardModel().updateTcpIp() );
  }

  public boolean exit()
  {
    // Saves the check box state into the model. Returning true lets the wizard leave this step
    // whatever the box holds.
    getWizardModel().setUpdateTcpIp( updateTcpIpCheckBox.isSelected() );
    return true;
  }

  /**
   * Set once by the constructor and read by enter and exit to move the apply choice between the UI
   * and the model.
   */
  private BCheckBox updateTcpIpCheckBox;
}

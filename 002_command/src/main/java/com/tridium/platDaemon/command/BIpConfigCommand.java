package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.util.CommandLineArguments;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpConfigCommand
  extends BDaemonSessionCommand
{
  protected BIpConfigCommand() {}

  public Type getType() { return TYPE; }
  public static final BIpConfigCommand INSTANCE = new BIpConfigCommand();
  public static final Type TYPE = Sys.loadType(BIpConfigCommand.class);
  
  public String getCommandName() { return "ipconfig"; }
  
  public String getCommandDescription() { return "display the TCP/IP configuration for a remote host"; }
  
  public String getLicenseVendor() { return "tridium"; }
  
  public String getLicenseFeature() { return "workbench"; }
  
  public void usage()
  {
    println("", new Object[0]);
    println("usage:", new Object[0]);
    println("  plat ipconfig <flags>", new Object[0]);
    println("required flags:", new Object[0]);
    println("  -h:<hostord>       host's ORD", new Object[0]);
    println("optional flags:", new Object[0]);
    println("  -usr:<userName>    user name for the host's platform daemon", new Object[0]);
    println("  -pwd:<password>    password for the host's platform daemon", new Object[0]);
    println("  -noinput           if given, command will fail when username", new Object[0]);
    println("                       and password are missing or incorrect,", new Object[0]);
    println("                       instead of prompting and reading them", new Object[0]);
    println("                       from stdin", new Object[0]);
    println("  -p:<port>          port for the host's platform daemon", new Object[0]);
    println("                       if omitted, default port 3011 is used", new Object[0]);
    println("  -locale:<x>        set the default locale (en_US)", new Object[0]);
    println("  -@<option>         pass option to Java VM", new Object[0]);
    println("  -buildreg          force rebuild of the registry", new Object[0]);
    println("", new Object[0]);
  }

  private static final int LABEL_WIDTH = 32;
  
  public int invoke(CommandLineArguments args)
    throws Exception
  {
    if (args.hasHelpOption())
    {
      usage();
      return 2;
    }
    
    BDaemonSession session = getSession(args);
    if (session == null)
    {
      usage();
      return 2;
    }
    
    BTcpIpHostSettings hostSettings = new BTcpIpHostSettings();
    TcpUtil.loadFromSession(hostSettings, session);
    

    System.out.println("\nTCP/IP summary for " + session.getHost() + ":");
    
    System.out.println();
    printLabel("Host name");
    System.out.println(hostSettings.getHostName());
    



    // host-level settings are shown only when the adapters don't carry their own
    if (!hostSettings.getUsesAdapterLevelSettings())
    {
      printLabel("Domain");
      System.out.println(hostSettings.getDomain());
      
      System.out.println();
      printLabel("IPv4 default gateway");
      System.out.println(hostSettings.getDefaultGateway());
      
      printLabel("IPv4 DNS hosts");
      SlotCursor<Property> c = hostSettings.getDnsHosts().loadSlots().getProperties();
      while (c.next())
      {
        System.out.print(c.get().toString());
        System.out.print(" ");
      }
      System.out.println();
      

      boolean ipv6Supported = false;
      SlotCursor<Property> c1 = hostSettings.getAdapters().loadSlots().getProperties();
      while (c1.next())
      {
        BTcpIpAdapterSettings current = (BTcpIpAdapterSettings)c1.get();
        if (current.getIsIpv6Supported())
        {
          ipv6Supported = true;
          break;
        }
      }
      if (ipv6Supported) {
        System.out.println();
        printLabel("IPv6 default gateway");
        System.out.println(hostSettings.getIpv6DefaultGateway());
        
        printLabel("IPv6 DNS hosts");
        SlotCursor<Property> c2 = hostSettings.getIpv6DnsHosts().loadSlots().getProperties();
        while (c2.next()) {
          System.out.print(c2.get().toString());
          System.out.print(" ");
        }
        System.out.println();
      }
    }
    
    SlotCursor<Property> c = hostSettings.getAdapters().loadSlots().getProperties();
    while (c.next()) {
      printAdapterSettings((BTcpIpAdapterSettings)c.get());
    }
    return 0;
  }
  
  private void printLabel(String text)
  {
    System.out.print(TextUtil.padRight(text + ":", 32));
  }
  
  private void printAdapterSettings(BTcpIpAdapterSettings adapter)
  {
    System.out.print("\nAdapter " + adapter.getAdapterId());
    
    if (adapter.getDescription().trim().length() > 0) {
      System.out.println(" (" + adapter.getDescription() + ")");
    } else
      System.out.println();
    printLabel("  Adapter Enabled");
    System.out.println(adapter.getIsAdapterEnabled());
    printLabel("  MAC Address");
    System.out.println(adapter.getMediaAccessControlAddress());
    System.out.println();
    
    if (adapter.getUsesAdapterLevelSettings())
    {
      printLabel("  Domain");
      System.out.println(adapter.getDomain());
    }
    printLabel("  IPv4 address");
    System.out.println(adapter.getIpAddress());
    printLabel("  IPv4 subnet mask");
    System.out.println(adapter.getSubnetMask());
    
    if (adapter.getUsesAdapterLevelSettings())
    {
      printLabel("  IPv4 default gateway");
      System.out.println(adapter.getDefaultGateway());
    }
    
    printLabel("  IPv4 DHCP");
    if (adapter.getIsDhcpEnabled())
    {
      println("enabled", new Object[0]);
      printLabel("    DHCP host");
      System.out.println(adapter.getDhcpHost());
      printLabel("    DHCP lease granted");
      System.out.println(adapter.getDhcpLeaseGranted());
      printLabel("    DHCP lease expires");
      System.out.println(adapter.getDhcpLeaseExpires());
    }
    else
    {
      System.out.println("disabled");
    }
    
    if (adapter.getUsesAdapterLevelSettings())
    {
      printLabel("  IPv4 DNS hosts");
      SlotCursor<Property> c = adapter.getDnsHosts().loadSlots().getProperties();
      while (c.next())
      {
        System.out.print(c.get().toString());
        System.out.print(" ");
      }
      System.out.println();
    }
    System.out.println();
    printLabel("  IPv6 supported");
    System.out.println(adapter.getIsIpv6Supported());
    if (adapter.getIsIpv6Supported())
    {
      printLabel("  IPv6 enabled");
      System.out.println(adapter.getIsIpv6Enabled());
      if (adapter.getIsIpv6Enabled())
      {
        printLabel("  IPv6 address");
        System.out.println(adapter.getIpv6Address());
        printLabel("  IPv6 subnet prefix length");
        System.out.println(adapter.getIpv6SubnetPrefixLength());
        if (adapter.getUsesAdapterLevelSettings())
        {
          printLabel("  IPv6 default gateway");
          System.out.println(adapter.getIpv6DefaultGateway());
        }
        
        printLabel("  IPv6 Auto-configuration");
        if (adapter.getIsIpv6DhcpEnabled())
        {
          println("enabled", new Object[0]);
        }
        else
        {
          System.out.println("disabled");
        }
        
        if (adapter.getUsesAdapterLevelSettings())
        {
          printLabel("  IPv6 DNS hosts");
          SlotCursor<Property> c = adapter.getIpv6DnsHosts().loadSlots().getProperties();
          while (c.next())
          {
            System.out.print(c.get().toString());
            System.out.print(" ");
          }
          System.out.println();
        }
      }
    }
  }
}

/*
 * Prints a remote host's TCP/IP configuration, read from the platform daemon through a session.
 * `invoke` loads a fresh host settings object from the session and prints the host name. It then
 * prints the host-wide domain, gateway and DNS details, but only when settings are not kept per
 * adapter. Finally it calls `printAdapterSettings` for each adapter. The same "adapter-level
 * settings" flag decides, section by section, whether those values appear at host level or under
 * each adapter. Labels are padded to a shared width so the values form one column.
 */
package com.tridium.platDaemon.command;

import com.tridium.platform.command.BDaemonSessionCommand;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.util.CommandLineArguments;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIpConfigCommand is an implementation of the plat ipconfig command,
 * which prints out the TCP/IP summary for a remote host.
 */
public class BIpConfigCommand
  extends BDaemonSessionCommand
{
  /**
   * Shared instance; the constructor is protected.
   */
  public static final BIpConfigCommand INSTANCE = new BIpConfigCommand();
  public static final Type TYPE = Sys.loadType(BIpConfigCommand.class);

//////////////////////////////////////////////////////////////////////////
// BDaemonSessionCommand
//////////////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  protected BIpConfigCommand()
  {
  }

  public String getCommandName()
  {
    return "ipconfig";
  }

  public String getCommandDescription()
  {
    return "display the TCP/IP configuration for a remote host";
  }

  public String getLicenseVendor()
  {
    return "tridium";
  }

  public String getLicenseFeature()
  {
    return "workbench";
  }

  public void usage()
  {
    println("");
    println("usage:");
    println("  plat ipconfig <flags>");
    println("required flags:");
    println("  -h:<hostord>       host's ORD");
    println("optional flags:");
    println("  -usr:<userName>    user name for the host's platform daemon");
    println("  -pwd:<password>    password for the host's platform daemon");
    println("  -noinput           if given, command will fail when username");
    println("                       and password are missing or incorrect,");
    println("                       instead of prompting and reading them");
    println("                       from stdin");
    println("  -p:<port>          port for the host's platform daemon");
    println("                       if omitted, default port 3011 is used");
    println("  -locale:<x>        set the default locale (en_US)");
    println("  -@<option>         pass option to Java VM");
    println("  -buildreg          force rebuild of the registry");
    println("");
  }

  /**
   * Returns 2 for help or when no session is obtained, and 0 after printing otherwise.
   */
  public int invoke(CommandLineArguments arguments)
    throws Exception
  {
    if (arguments.hasHelpOption())
    {
      usage();
      return 2;
    }

    BDaemonSession session = getSession(arguments);
    if (session == null)
    {
      usage();
      return 2;
    }

    // The settings object starts empty and is filled from the remote host by
    // `TcpUtil.loadFromSession` before anything is read from it.
    BTcpIpHostSettings ths = new BTcpIpHostSettings();
    TcpUtil.loadFromSession(ths, session);
    
    System.out.println("\nTCP/IP summary for " + session.getHost() + ":");
    System.out.println();
      
    printLabel("Host name");
    System.out.println(ths.getHostName());
    
    // The host-level domain is shown only when settings are host-wide; otherwise each adapter
    // prints its own domain.
    if (!ths.getUsesAdapterLevelSettings())
    {
      printLabel("Domain");
      System.out.println(ths.getDomain());
      
      System.out.println();
    }
    
    // Gateway and DNS lists are host-level only under the same condition; each DNS entry is
    // printed with `toString` and followed by a space.
    if (!ths.getUsesAdapterLevelSettings())
    {
      printLabel("IPv4 default gateway");
      System.out.println(ths.getDefaultGateway());
    
      printLabel("IPv4 DNS hosts");
      SlotCursor c;
      for(c = ths.getDnsHosts().loadSlots().getProperties(); c.next();)
      {
        System.out.print(c.get().toString());
        System.out.print(" ");
      }
      System.out.println();
      
      // The host IPv6 section appears only if at least one adapter supports IPv6; the scan stops
      // at the first such adapter.
      boolean ipv6Supported = false;
      for(c = ths.getAdapters().loadSlots().getProperties(); c.next();)
      {
        BTcpIpAdapterSettings tas = (BTcpIpAdapterSettings)c.get();
        if (tas.getIsIpv6Supported())
        {
          ipv6Supported = true;
          break;
        }
      }
      
      if (ipv6Supported)
      {
        System.out.println();
  
        printLabel("IPv6 default gateway");
        System.out.println(ths.getIpv6DefaultGateway());
  
        printLabel("IPv6 DNS hosts");
        for(c = ths.getIpv6DnsHosts().loadSlots().getProperties(); c.next();)
        {
          System.out.print(c.get().toString());
          System.out.print(" ");
        }

        System.out.println();
      }
    }

    // Adapters are printed in the order their property slots are listed.
    for(SlotCursor c = ths.getAdapters().loadSlots().getProperties(); c.next();)
    {
      BTcpIpAdapterSettings tas = (BTcpIpAdapterSettings)c.get();
      printAdapterSettings(tas);
    }

    return 0;
  }

  /**
   * Appends a colon and pads to `LABEL_WIDTH` (32) so values start in one column. For example,
   * "Host name:" is 10 characters and gets 22 spaces of padding.
   */
  private void printLabel(String label)
  {
    System.out.print(TextUtil.padRight(label + ":", LABEL_WIDTH));
  }

  /**
   * Prints one adapter's block. Domain, gateways and DNS lists appear only when this adapter
   * carries adapter-level settings, and IPv6 details appear only when IPv6 is both supported and
   * enabled.
   */
  private void printAdapterSettings(BTcpIpAdapterSettings tas)
  {
    System.out.print("\nAdapter " + tas.getAdapterId());
    // A description that is empty or only whitespace is left off the adapter heading.
    if (tas.getDescription().trim().length() > 0)
      System.out.println(" (" + tas.getDescription() + ")");
    else
      System.out.println();
    
    printLabel("  Adapter Enabled");
    System.out.println(tas.getIsAdapterEnabled());

    printLabel("  MAC Address");
    System.out.println(tas.getMediaAccessControlAddress());
    System.out.println();

    // The domain is shown here only in adapter-level mode, which mirrors the host-level check in
    // `invoke`.
    if (tas.getUsesAdapterLevelSettings())
    {
      printLabel("  Domain");
      System.out.println(tas.getDomain());
    }

    printLabel("  IPv4 address");
    System.out.println(tas.getIpAddress());

    printLabel("  IPv4 subnet mask");
    System.out.println(tas.getSubnetMask());
    
    if (tas.getUsesAdapterLevelSettings())
    {
      printLabel("  IPv4 default gateway");
      System.out.println(tas.getDefaultGateway());
    }

    // Lease host and times are printed only when DHCP is enabled, indented one level deeper than
    // the adapter's other labels.
    printLabel("  IPv4 DHCP");
    if (tas.getIsDhcpEnabled())
    {
      println("enabled");
      printLabel("    DHCP host");
      System.out.println(tas.getDhcpHost());
      printLabel("    DHCP lease granted");
      System.out.println(tas.getDhcpLeaseGranted());
      printLabel("    DHCP lease expires");
      System.out.println(tas.getDhcpLeaseExpires());
    }
    else
    {
      System.out.println("disabled");
    }
    
    if (tas.getUsesAdapterLevelSettings())
    {
      printLabel("  IPv4 DNS hosts");
      for(SlotCursor c = tas.getDnsHosts().loadSlots().getProperties();
        c.next();)
      {
        System.out.print(c.get().toString());
        System.out.print(" ");
      }
      System.out.println();
    }

    System.out.println();

    printLabel("  IPv6 supported");
    System.out.println(tas.getIsIpv6Supported());

    // "IPv6 enabled" is printed only for adapters that support IPv6, and addresses only for
    // adapters that also have it enabled.
    if (tas.getIsIpv6Supported())
    {
      printLabel("  IPv6 enabled");
      System.out.println(tas.getIsIpv6Enabled());
      
      if (tas.getIsIpv6Enabled())
      {
        printLabel("  IPv6 address");
        System.out.println(tas.getIpv6Address());
    
        printLabel("  IPv6 subnet prefix length");
        System.out.println(tas.getIpv6SubnetPrefixLength());
    
        if (tas.getUsesAdapterLevelSettings())
        {
          printLabel("  IPv6 default gateway");
          System.out.println(tas.getIpv6DefaultGateway());
        }

        printLabel("  IPv6 DHCP");
        if (tas.getIsIpv6DhcpEnabled())
        {
          println("enabled");
          printLabel("    DHCP host");
          System.out.println(tas.getIpv6DhcpHost());
          printLabel("    DHCP lease granted");
          System.out.println(tas.getIpv6DhcpLeaseGranted());
          printLabel("    DHCP lease expires");
          System.out.println(tas.getIpv6DhcpLeaseExpires());
        }
        else
        {
          System.out.println("disabled");
        }

        if (tas.getUsesAdapterLevelSettings())
        {
          printLabel("  IPv6 DNS hosts");
          for(SlotCursor c2 = tas.getIpv6DnsHosts().loadSlots().getProperties();
            c2.next();)
          {
            System.out.print(c2.get().toString());
            System.out.print(" ");
          }
          System.out.println();
        }
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  private static final int LABEL_WIDTH = 32;
}

/*
 * Stand-in for Niagara's com.tridium.platform.ui.tcpip.BTcpIpHostEditor: edits
 * a host's TCP/IP settings: host name, domain, gateway and DNS servers, each
 * adapter's address, mask and DHCP client (and, where the adapter has the
 * slots, its DHCP server and link settings), and the hosts file. Saving
 * checks the addresses and names: a malformed one is a CannotSaveException
 * that names the field.
 */
package com.tridium.platform.ui.tcpip;

import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.dhcpd.BDhcpdAdapterSettings;
import com.tridium.platform.tcpip.link.BLinkCfgAdapterSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BTcpIpHostEditor
  extends BWbFieldEditor
{
  protected void doLoadValue(BObject value, Context cx)
  {
    settings = (BTcpIpHostSettings)value;
    fields.clear();
    BGridPane grid = new BGridPane(2);
    text(grid, "", settings, "hostName", HOST);
    text(grid, "", settings, "domain", HOST_OR_EMPTY);
    text(grid, "", settings, "defaultGateway", IP_OR_EMPTY);
    text(grid, "", settings, "dnsHosts", IP);
    for (BTcpIpAdapterSettings a : settings.getAdapters().getChildren(BTcpIpAdapterSettings.class))
    {
      String id = a.getAdapterId();
      grid.add(null, new BLabel(lex.getText("tcpip.adapter", new Object[] { id, a.getDescription() })));
      grid.add(null, new BLabel(a.getMediaAccessControlAddress()));
      check(grid, id, a, "isDhcpEnabled");
      text(grid, id, a, "ipAddress", IP_OR_EMPTY);
      text(grid, id, a, "subnetMask", MASK_OR_EMPTY);
      if (a.get("dhcpd") instanceof BDhcpdAdapterSettings)
      {
        BComplex d = (BComplex)a.get("dhcpd");
        check(grid, id, d, "isDhcpdEnabled");
        text(grid, id, d, "rangeLow", IP_OR_EMPTY);
        text(grid, id, d, "rangeHigh", IP_OR_EMPTY);
      }
      if (a.get("linkcfg") instanceof BLinkCfgAdapterSettings)
      {
        BComplex l = (BComplex)a.get("linkcfg");
        text(grid, id, l, "linkSpeed", null);
        text(grid, id, l, "duplex", null);
      }
    }
    grid.add(null, new BLabel(lex.getText("tcpip.hostsFile")));
    grid.add(null, hostsFile = new BTextEditor(settings.getHostsFile(), true));
    linkTo(null, hostsFile, BTextEditor.textModified, setModified);
    if (get("grid") != null) remove("grid");
    add("grid", grid);
    setReadonly(isReadonly());
  }

  /** Whether the user changed the hosts file. */
  public boolean isHostFileDirty() { return hostsFile != null && !hostsFile.getText().equals(settings.getHostsFile()); }

  /** A copy of the settings loaded, with the fields' values; a malformed value throws. */
  protected BObject doSaveValue() throws CannotSaveException
  {
    BTcpIpHostSettings copy = (BTcpIpHostSettings)settings.newCopy();
    for (Map.Entry<BWidget, String[]> e : fields.entrySet())
    {
      String[] f = e.getValue();
      BComplex target = target(copy, f[0], f[1]);
      if (e.getKey() instanceof BToggleButton)
      {
        target.setBoolean(target.getProperty(f[2]), ((BToggleButton)e.getKey()).isSelected(), null);
        continue;
      }
      String text = ((BTextField)e.getKey()).getText().trim();
      String label = f[4];
      if (target.get(f[2]) instanceof BVector)
      {
        BVector list = (BVector)target.get(f[2]);
        list.removeAll();
        for (String item : text.split("[\\s,]+"))
          if (!item.isEmpty())
          {
            check(label, item, f[3]);
            list.add(null, BString.make(item));
          }
      }
      else
      {
        check(label, text, f[3]);
        target.setString(target.getProperty(f[2]), text, null);
      }
    }
    copy.setHostsFile(hostsFile.getText());
    return copy;
  }

  public void setReadonly(boolean readonly)
  {
    super.setReadonly(readonly);
    for (BWidget w : fields.keySet()) w.setEnabled(!readonly);
    if (hostsFile != null) hostsFile.setEditable(!readonly);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private void text(BGridPane grid, String owner, BComplex source, String prop, String rule)
  {
    BValueText t = new BValueText(source.get(prop));
    String label = label(owner, source, prop);
    grid.add(null, new BLabel(label));
    grid.add(null, t);
    fields.put(t, new String[] { owner, slotOf(source), prop, rule, label });
    linkTo(null, t, BTextField.textModified, setModified);
  }

  private void check(BGridPane grid, String owner, BComplex source, String prop)
  {
    BCheckBox c = new BCheckBox(label(owner, source, prop), source.getBoolean(source.getProperty(prop)));
    grid.add(null, c);
    grid.add(null, new BLabel(""));
    fields.put(c, new String[] { owner, slotOf(source), prop, null });
    linkTo(null, c, BCheckBox.actionPerformed, setModified);
  }

  private static String label(String owner, BComplex source, String prop)
  {
    String text = lex.getText("tcpip." + prop);
    return source instanceof BTcpIpHostSettings ? text : owner + " " + text;
  }

  private static String slotOf(BComplex source)
  {
    return source instanceof BTcpIpHostSettings || source instanceof BTcpIpAdapterSettings ? "" : source.getName();
  }

  private static BComplex target(BTcpIpHostSettings copy, String owner, String slot)
  {
    if (owner.isEmpty()) return copy;
    BComplex a = (BComplex)copy.getAdapters().get(owner);
    return slot.isEmpty() ? a : (BComplex)a.get(slot);
  }

////////////////////////////////////////////////////////////////
// Checks
////////////////////////////////////////////////////////////////

  private static void check(String label, String text, String rule) throws CannotSaveException
  {
    if (rule == null) return;
    boolean empty = text.isEmpty();
    boolean ok;
    switch (rule)
    {
      case HOST: ok = isHostName(text); break;
      case HOST_OR_EMPTY: ok = empty || isHostName(text); break;
      case IP: case IP_OR_EMPTY: ok = (empty && rule.equals(IP_OR_EMPTY)) || ipv4(text) != null; break;
      default: ok = empty || isMask(text);
    }
    if (!ok) throw new CannotSaveException(lex.getText("tcpip.invalid", new Object[] { label, text }));
  }

  /** A host or domain name: dot separated labels of letters, digits and inner hyphens. */
  static boolean isHostName(String s)
  {
    return s.length() <= 253 && s.matches("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");
  }

  /** The four bytes of a dotted IPv4 address, or null when it is not one. */
  static int[] ipv4(String s)
  {
    String[] p = s.split("\\.", -1);
    if (p.length != 4) return null;
    int[] b = new int[4];
    for (int i = 0; i < 4; i++)
    {
      if (!p[i].matches("\\d{1,3}")) return null;
      b[i] = Integer.parseInt(p[i]);
      if (b[i] > 255) return null;
    }
    return b;
  }

  /** A subnet mask: an address whose bits are ones then zeros. */
  static boolean isMask(String s)
  {
    int[] b = ipv4(s);
    if (b == null) return false;
    long bits = ((long)b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3];
    long inverted = ~bits & 0xffffffffL;
    return (inverted & (inverted + 1)) == 0;
  }

  /** A one-line text field for a value; a list shows as its items separated by spaces. */
  private static class BValueText
    extends BTextField
  {
    BValueText(Object value) { super(text(value)); }

    private static String text(Object value)
    {
      if (!(value instanceof BVector)) return String.valueOf(value);
      List<String> items = new ArrayList<>();
      for (BString s : ((BVector)value).getChildren(BString.class)) items.add(s.toString());
      return String.join(" ", items);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpHostEditor.class);

  private static final String HOST = "host";
  private static final String HOST_OR_EMPTY = "host?";
  private static final String IP = "ip";
  private static final String IP_OR_EMPTY = "ip?";
  private static final String MASK_OR_EMPTY = "mask?";
  private static final Lexicon lex = Lexicon.make("platform");

  private final Map<BWidget, String[]> fields = new LinkedHashMap<>();
  private BTcpIpHostSettings settings;
  private BTextEditor hostsFile;
}

/*
 * Holds an account's name and optional SID and gives it identity. Equality uses the SID when both
 * sides have one and the name otherwise, while ordering always uses the name. encode and decode
 * convert to and from "name,sid" text.
 */
package com.tridium.platDaemon.ui.acctmgt;

import javax.baja.nre.util.TextUtil;

public class WinNtAccount
  implements Comparable
{
  public WinNtAccount(String name, String sid)
  {
    this.name = name;
    // An empty SID becomes null, so equals and encode treat it exactly like a missing SID.
    if (sid == null || sid.length() == 0)
      this.sid = null;
    else
      this.sid = sid;
  }

  /**
   * A missing SID still writes the comma, giving "name,".
   */
  public String encode()
  {
    StringBuffer buf = new StringBuffer(name);
    buf.append(',');
    if (sid != null)
      buf.append(sid);
    return buf.toString();
  }

  public static WinNtAccount decode(String encodedAccount)
  {
    // Returns null unless the split yields exactly two pieces.
    String[] names = TextUtil.split(encodedAccount, ',');
    if (names.length != 2)
      return null;

    return new WinNtAccount(names[0], names[1]);
  }

  public int compareTo(Object other)
  {
    WinNtAccount wna = (WinNtAccount) other;
    return name.compareTo(wna.name);
  }

  public boolean equals(Object other)
  {
    if (other == null || !(other instanceof WinNtAccount))
      return false;
    WinNtAccount wna = (WinNtAccount) other;
    // prefer sid over name when both accounts have one
    if (wna.sid != null && sid != null)
      return sid.equals(wna.sid);
    return name.equals(wna.name);
  }

  public String toString() { return name; }

  public String name;
  public String sid;

  public static final WinNtAccount BUILTIN_USERS_GROUP = new WinNtAccount("BUILTIN\\Users", "S-1-5-32-545");
  public static final WinNtAccount BUILTIN_ADMINISTRATORS_GROUP = new WinNtAccount("BUILTIN\\Administrators", "S-1-5-32-544");
}

/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file answers acctmgt: the
 * host's local user accounts and groups, kept in daemon.properties as
 * account.user.<name>=<comment>, account.password.<name>=<SHA-256 of the
 * password> and account.group.<name>=<members, comma separated>. The first
 * request of a host without accounts makes the daemon's own user, member of
 * Administrators, and an empty Users group.
 */
package niagarad;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

class AccountMessages
{
  private static final String USER = "account.user.", PASSWORD = "account.password.", GROUP = "account.group.";

  /** Answers an acctmgt message; credentials are the daemon's own "user:password". */
  static String handle(HostState state, Map<String, String> q, String credentials)
    throws IOException, Niagarad.Failure
  {
    Properties p = state.loadProperties();
    if (p.stringPropertyNames().stream().noneMatch(k -> k.startsWith("account.")))
    {
      int colon = credentials.indexOf(':');
      put(p, credentials.substring(0, colon), "Platform administrator", credentials.substring(colon + 1));
      p.setProperty(GROUP + "Administrators", credentials.substring(0, colon));
      p.setProperty(GROUP + "Users", "");
      state.saveProperties(p);
    }
    String update = q.get("update");
    if (update != null)
    {
      state.log(update(p, update, q));
      state.saveProperties(p);
      return "<ok/>";
    }
    if (q.containsKey("users"))
    {
      StringBuilder sb = new StringBuilder("<users canModify=\"true\">");
      for (String user : names(p, USER))
        sb.append(account("user", user).replace("/>", " type=\"local\" comment=\"" + Niagarad.esc(p.getProperty(USER + user)) + "\"/>"));
      return sb.append("</users>").toString();
    }
    if (q.containsKey("allgroups"))
      return "<domains><domain name=\"" + Niagarad.esc(p.getProperty("tcpip.hostName", "")) + "\">" + groups(p, null) + "</domain></domains>";
    if (q.containsKey("usergroups"))
      return "<groups>" + groups(p, user(p, q.get("user"))) + "</groups>";
    if (q.containsKey("group"))
    {
      StringBuilder sb = new StringBuilder("<members>");
      for (String m : members(p, group(p, q.get("group"))))
        sb.append(account(p.containsKey(USER + m) ? "user" : "group", m));
      return sb.append("</members>").toString();
    }
    return "<groups>" + groups(p, null) + "</groups>";
  }

  /** Applies an update; returns the line the daemon logs. */
  private static String update(Properties p, String update, Map<String, String> q)
    throws Niagarad.Failure
  {
    switch (update)
    {
      case "adduser":
        String name = newName(p, q.get("user"));
        put(p, name, q.getOrDefault("comment", ""), Niagarad.required(q, "password"));
        return "added user " + name;
      case "deluser":
        String user = user(p, q.get("user"));
        p.remove(USER + user);
        p.remove(PASSWORD + user);
        for (String g : names(p, GROUP)) setMembers(p, g, remove(members(p, g), user));
        return "deleted user " + user;
      case "changepassword":
        user = user(p, q.get("user"));
        if (!hash(Niagarad.required(q, "oldpassword")).equals(p.getProperty(PASSWORD + user)))
          throw new Niagarad.Failure(403, "The old password of " + user + " is wrong.");
        p.setProperty(PASSWORD + user, hash(Niagarad.required(q, "newpassword")));
        return "changed the password of " + user;
      case "addgroup":
        name = newName(p, q.get("group"));
        p.setProperty(GROUP + name, "");
        return "added group " + name;
      case "addgrpmbr":
      case "delgrpmbr":
        String group = group(p, q.get("group"));
        String member = Niagarad.required(q, "member");
        List<String> members = members(p, group);
        if (!p.containsKey(USER + member) && !p.containsKey(GROUP + member))
          throw new Niagarad.Failure(404, "There is no user or group " + member + ".");
        if (update.equals("delgrpmbr"))
        {
          if (!members.contains(member)) throw new Niagarad.Failure(400, member + " is not a member of " + group + ".");
          setMembers(p, group, remove(members, member));
          return "removed " + member + " from " + group;
        }
        if (members.contains(member) || member.equals(group))
          throw new Niagarad.Failure(400, member + " is already in " + group + ".");
        members.add(member);
        setMembers(p, group, members);
        return "added " + member + " to " + group;
      default:
        throw new Niagarad.Failure(400, "unknown acctmgt update " + update);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Accounts
  ////////////////////////////////////////////////////////////////

  private static void put(Properties p, String user, String comment, String password)
  {
    p.setProperty(USER + user, comment);
    p.setProperty(PASSWORD + user, hash(password));
  }

  private static TreeSet<String> names(Properties p, String prefix)
  {
    TreeSet<String> names = new TreeSet<>();
    for (String k : p.stringPropertyNames()) if (k.startsWith(prefix)) names.add(k.substring(prefix.length()));
    return names;
  }

  /** A name for a new account: not empty, no separators, not taken. */
  private static String newName(Properties p, String name)
    throws Niagarad.Failure
  {
    if (name == null || !name.matches("[A-Za-z0-9_.-]+"))
      throw new Niagarad.Failure(400, "\"" + name + "\" is not a valid account name.");
    if (p.containsKey(USER + name) || p.containsKey(GROUP + name))
      throw new Niagarad.Failure(400, "The account " + name + " already exists.");
    return name;
  }

  private static String user(Properties p, String name)
    throws Niagarad.Failure
  {
    if (name == null || !p.containsKey(USER + name)) throw new Niagarad.Failure(404, "There is no user " + name + ".");
    return name;
  }

  private static String group(Properties p, String name)
    throws Niagarad.Failure
  {
    if (name == null || !p.containsKey(GROUP + name)) throw new Niagarad.Failure(404, "There is no group " + name + ".");
    return name;
  }

  private static List<String> members(Properties p, String group)
  {
    String list = p.getProperty(GROUP + group, "");
    return list.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list.split(",")));
  }

  private static void setMembers(Properties p, String group, List<String> members)
  {
    p.setProperty(GROUP + group, String.join(",", members));
  }

  private static List<String> remove(List<String> list, String item)
  {
    list.remove(item);
    return list;
  }

  /** The groups, or those the user is a member of. */
  private static String groups(Properties p, String user)
  {
    StringBuilder sb = new StringBuilder();
    for (String g : names(p, GROUP))
      if (user == null || members(p, g).contains(user)) sb.append(account("group", g).replace("/>", " canModify=\"true\"/>"));
    return sb.toString();
  }

  private static String account(String element, String name)
  {
    return "<" + element + " name=\"" + Niagarad.esc(name) + "\"/>";
  }

  ////////////////////////////////////////////////////////////////
  // Passwords
  ////////////////////////////////////////////////////////////////

  private static String hash(String password)
  {
    try
    {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
        sb.append(String.format("%02x", b));
      return sb.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}

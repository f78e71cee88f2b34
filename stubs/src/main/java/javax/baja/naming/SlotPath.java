/*
 * Stand-in for Niagara's javax.baja.naming.SlotPath: slot name escaping.
 * Characters other than letters, digits and '_' (and a leading digit) are
 * written as $xx, or $uxxxx beyond 0xff.
 */
package javax.baja.naming;

public final class SlotPath
{
  private SlotPath() {}

  public static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean plain = (c < 0x80) && (Character.isLetter(c) || c == '_' || (Character.isDigit(c) && i > 0));
      if (plain) b.append(c);
      else if (c <= 0xff) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != '$') b.append(c);
      else if (i + 1 < s.length() && s.charAt(i + 1) == 'u')
      {
        b.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else
      {
        b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
    }
    return b.toString();
  }
}

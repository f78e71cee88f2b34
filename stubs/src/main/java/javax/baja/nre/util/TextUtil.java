/*
 * Stand-in for Niagara's javax.baja.nre.util.TextUtil: string helpers.
 */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TextUtil
{
  private TextUtil() {}

  public static String padRight(String s, int width)
  {
    StringBuilder b = new StringBuilder(s);
    while (b.length() < width) b.append(' ');
    return b.toString();
  }

  public static String padLeft(String s, int width)
  {
    StringBuilder b = new StringBuilder(s);
    while (b.length() < width) b.insert(0, ' ');
    return b.toString();
  }

  public static String pad(String s, int width) { return padRight(s, width); }

  public static String[] split(String s, char sep)
  {
    List<String> list = new ArrayList<>();
    int start = 0;
    for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start))
    {
      list.add(s.substring(start, i));
      start = i + 1;
    }
    list.add(s.substring(start));
    return list.toArray(new String[0]);
  }

  public static String toLowerCase(String s) { return s.toLowerCase(Locale.ENGLISH); }
}

/*
 * Stand-in for Niagara's javax.baja.util.Version: a dotted version
 * ("4.15.0.1") compared part by part, a missing part counting as 0.
 */
package javax.baja.util;

import java.util.Arrays;

public final class Version
  implements Comparable<Version>
{
  public static final Version ZERO = new Version("0");
  public static final Version NULL = new Version("");

  public Version(String s)
  {
    text = s == null ? "" : s.trim();
    parts = text.isEmpty() ? new int[0]
      : Arrays.stream(text.split("\\.")).mapToInt(p -> p.matches("\\d+") ? Integer.parseInt(p) : 0).toArray();
  }

  public int major() { return part(0); }

  public int minor() { return part(1); }

  private int part(int i) { return i < parts.length ? parts[i] : 0; }

  public int compareTo(Version v)
  {
    for (int i = 0; i < Math.max(parts.length, v.parts.length); i++)
      if (part(i) != v.part(i)) return Integer.compare(part(i), v.part(i));
    return 0;
  }

  public boolean equals(Object o) { return o instanceof Version && compareTo((Version)o) == 0; }

  public int hashCode() { return major() * 31 + minor(); }

  public String toString() { return text; }

  private final String text;
  private final int[] parts;
}

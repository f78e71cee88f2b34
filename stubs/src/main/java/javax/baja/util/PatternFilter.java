/*
 * Stand-in for Niagara's javax.baja.util.PatternFilter: takes the files whose
 * names match a glob pattern ('*' any run of characters, '?' any one).
 */
package javax.baja.util;

import java.util.regex.Pattern;

import javax.baja.file.BIFile;

public class PatternFilter
{
  public PatternFilter(String pattern)
  {
    StringBuilder re = new StringBuilder();
    for (char c : pattern.toCharArray())
      re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    this.pattern = Pattern.compile(re.toString());
  }

  /** The filters of a list of patterns separated by spaces, commas or semicolons. */
  public static PatternFilter[] parseList(String list) { return parseList(list, " ,;"); }

  /** The filters of a list of patterns separated by any of the delimiter characters. */
  public static PatternFilter[] parseList(String list, String delimiters)
  {
    java.util.List<PatternFilter> filters = new java.util.ArrayList<>();
    for (java.util.StringTokenizer t = new java.util.StringTokenizer(list, delimiters); t.hasMoreTokens(); )
      filters.add(new PatternFilter(t.nextToken()));
    return filters.toArray(new PatternFilter[0]);
  }

  public boolean accept(BIFile file) { return accept(file.getFileName()); }

  public boolean accept(String name) { return pattern.matcher(name).matches(); }

  private final Pattern pattern;
}

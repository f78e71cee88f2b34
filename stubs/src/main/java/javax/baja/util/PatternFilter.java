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

  public boolean accept(BIFile file) { return pattern.matcher(file.getFileName()).matches(); }

  private final Pattern pattern;
}

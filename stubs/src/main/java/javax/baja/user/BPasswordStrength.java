/*
 * Stand-in for Niagara's javax.baja.user.BPasswordStrength: the rules a
 * password must meet (length and counts of kinds of characters).
 */
package javax.baja.user;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordStrength
  extends BStruct
{
  /** At least 10 characters, with a lower case letter, an upper case letter and a digit. */
  public static final BPasswordStrength STRONG = make(10, 1, 1, 1, 0);

  public static BPasswordStrength make(int length, int lower, int upper, int digits, int special)
  {
    BPasswordStrength s = new BPasswordStrength();
    s.rules = new int[] { length, lower, upper, digits, special };
    return s;
  }

  /** Throws with the rule the password breaks; returns when it meets them all. */
  public void validatePassword(String password) throws Exception
  {
    int lower = 0, upper = 0, digits = 0, special = 0;
    for (char c : password.toCharArray())
    {
      if (Character.isLowerCase(c)) lower++;
      else if (Character.isUpperCase(c)) upper++;
      else if (Character.isDigit(c)) digits++;
      else special++;
    }
    if (password.length() < rules[0]) throw new Exception("The password must have at least " + rules[0] + " characters.");
    if (lower < rules[1]) throw new Exception("The password must have at least " + rules[1] + " lower case letter(s).");
    if (upper < rules[2]) throw new Exception("The password must have at least " + rules[2] + " upper case letter(s).");
    if (digits < rules[3]) throw new Exception("The password must have at least " + rules[3] + " digit(s).");
    if (special < rules[4]) throw new Exception("The password must have at least " + rules[4] + " special character(s).");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordStrength.class);

  private int[] rules = new int[5];
}

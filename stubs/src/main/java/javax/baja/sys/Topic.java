/*
 * Stand-in for Niagara's javax.baja.sys.Topic: an event a component fires;
 * links from it invoke actions on other components.
 */
package javax.baja.sys;

public class Topic
  extends Slot
{
  Topic(int flags, Class<?> declaringClass)
  {
    super(null, flags, declaringClass);
  }
}

/*
 * Stand-in for Niagara's javax.baja.nre.annotations.NiagaraAction: declares
 * an action slot, by name and flags, for the slot generator.
 */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraAction
{
  String name();

  int flags() default 0;
}

/*
 * Stand-in for Niagara's javax.baja.nre.annotations.NiagaraActions: the
 * NiagaraAction declarations of a class.
 */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraActions
{
  NiagaraAction[] value();
}

/*
 * Stand-in for Niagara's javax.baja.nre.annotations.NiagaraType: marks a
 * class as a Niagara type for the slot generator. A marker only.
 */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraType
{
  AgentOn[] agent() default {};
}

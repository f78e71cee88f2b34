/*
 * Stand-in for Niagara's javax.baja.nre.annotations.NiagaraSingleton: marks a
 * type that has one instance (INSTANCE), for Niagara's code generator.
 */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraSingleton
{
}

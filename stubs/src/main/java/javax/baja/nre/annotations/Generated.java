/*
 * Stand-in for Niagara's javax.baja.nre.annotations.Generated: marks code
 * written by Niagara's slot generator. A marker only.
 */
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Generated
{
}

/*
 * Stand-in for Niagara's javax.baja.nre.annotations.AgentOn: the types a
 * NiagaraType is an agent on. A marker only; module-include.xml declares it.
 */
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AgentOn
{
  String[] types();
}

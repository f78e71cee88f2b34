/*
 * Stand-in for Niagara's javax.baja.agent.AgentInfo: an agent (a view) that
 * the registry lists for a type.
 */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;

public interface AgentInfo
{
  TypeInfo getAgentType();
}

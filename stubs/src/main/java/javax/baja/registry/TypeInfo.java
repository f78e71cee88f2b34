/*
 * Stand-in for Niagara's javax.baja.registry.TypeInfo: what the registry
 * knows of a type.
 */
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  public javax.baja.util.BTypeSpec getTypeSpec() { return javax.baja.util.BTypeSpec.make(type.getTypeSpec()); }

  public String getTypeName() { return type.getTypeName(); }

  public String getModuleName() { return type.getModuleName(); }

  /** The type as an agent (a view) of other types. */
  public javax.baja.agent.AgentInfo getAgentInfo() { return () -> this; }

  public BObject getInstance() { return type.getInstance(); }

  public boolean is(Type t) { return type.is(t); }

  public String toString() { return type.getTypeSpec(); }

  private final Type type;
}

/*
 * Stand-in for Niagara's javax.baja.registry.ModuleInfo: a module the
 * registry knows, by name.
 */
package javax.baja.registry;

public class ModuleInfo
{
  public ModuleInfo(String name) { this.name = name; }

  public String getModuleName() { return name; }

  private final String name;
}

/*
 * Stand-in for Niagara's javax.baja.registry.Registry: what this Workbench
 * knows of its modules: each module that declares types, and the lexicon
 * each carries (the default language; its resource "<module>.lexicon").
 */
package javax.baja.registry;

import com.tridium.sys.registry.NModuleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class Registry
{
  public LexiconInfo[] getLexicons()
  {
    TreeSet<String> modules = new TreeSet<>(List.of("platform", "bajaui"));
    for (Type t : Sys.getDeclaredTypes()) modules.add(t.getModuleName());
    List<LexiconInfo> list = new ArrayList<>();
    for (String m : modules)
      if (Registry.class.getClassLoader().getResource(m + ".lexicon") != null) list.add(new LexiconInfo(m, "", null));
    return list.toArray(new LexiconInfo[0]);
  }

  public ModuleInfo getModule(String name) { return new NModuleInfo(name); }
}

/*
 * Stand-in for Niagara's com.tridium.util.CommandLineArguments: options
 * "-name" or "-name:value" (VM options "-@..." are ignored), and the rest as
 * parameters, in order.
 */
package com.tridium.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandLineArguments
{
  public CommandLineArguments(String[] args)
  {
    List<String> params = new ArrayList<>();
    for (String a : args)
    {
      if (a.startsWith("-@")) continue;
      if (a.startsWith("-") && a.length() > 1)
      {
        int colon = a.indexOf(':');
        if (colon < 0) options.put(a.substring(1), "");
        else options.put(a.substring(1, colon), a.substring(colon + 1));
      }
      else params.add(a);
    }
    parameters = params.toArray(new String[0]);
  }

  public boolean hasOption(String name) { return options.containsKey(name); }

  /** The option's value: "" for a flag, null when absent. */
  public String getOption(String name) { return options.get(name); }

  public String getOption(String name, String def) { return options.getOrDefault(name, def); }

  public int getIntOption(String name, int def)
  {
    String v = options.get(name);
    return v == null || v.isEmpty() ? def : Integer.parseInt(v);
  }

  public boolean hasHelpOption() { return hasOption("?") || hasOption("help"); }

  public final String[] parameters;
  private final Map<String, String> options = new LinkedHashMap<>();
}

/*
 * Stand-in for Niagara's BAbstractPlatformCommand: a command of the host's
 * "plat" tool, found by its name, licensed by vendor and feature.
 */
package com.tridium.platform.command;

import com.tridium.util.CommandLineArguments;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.baja.sys.BObject;

public abstract class BAbstractPlatformCommand
  extends BObject
{
  public abstract String getCommandName();

  public abstract String getCommandDescription();

  public abstract String getLicenseVendor();

  public abstract String getLicenseFeature();

  public abstract void usage();

  /** Runs the command; returns the exit code. */
  public abstract int invoke(CommandLineArguments args) throws Exception;

  public boolean includeInCommandListing() { return true; }

  public void println(String s) { System.out.println(s); }

  /** Asks on standard input; true for an answer that starts with y. */
  public boolean promptBoolean(String prompt) throws IOException
  {
    String answer = promptString(prompt);
    return answer != null && answer.trim().toLowerCase().startsWith("y");
  }

  /** Asks on standard input; null at its end. */
  public String promptString(String prompt) throws IOException
  {
    System.out.print(prompt);
    System.out.flush();
    return stdin().readLine();
  }

  private static synchronized BufferedReader stdin()
  {
    if (stdin == null) stdin = new BufferedReader(new InputStreamReader(System.in));
    return stdin;
  }

  private static BufferedReader stdin;
}

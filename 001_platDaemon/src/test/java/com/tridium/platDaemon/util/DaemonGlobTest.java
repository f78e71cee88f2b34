/*
 * Checks DaemonGlob.expandPathString against the file space of the DaemonTestHost session, over
 * files written under the host folder. It also checks the message a relative pattern raises, and
 * how makeFilePathString turns Windows and Unix paths into FilePath strings. Results are compared
 * as the text Arrays.toString gives for the FilePath array.
 */
package com.tridium.platDaemon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tridium.platDaemon.DaemonTestHost;

import java.io.File;
import java.util.Arrays;

import javax.baja.file.FilePath;
import javax.baja.sys.BajaRuntimeException;

import org.junit.Test;

/**
 * The wildcard expansion that fget, fput and fdelete rest on.
 */
public class DaemonGlobTest
  extends DaemonTestHost
{
  @Test
  public void wildcardsMatchCaseInsensitivelyAndOnlyDirectoriesInTheMiddle() throws Exception
  {
    write(new File(host, "logs/A.TXT"), "a");
    write(new File(host, "logs/b.txt"), "b");
    write(new File(host, "logs/c.log"), "c");
    // x.txt is a folder, so it matches *.txt as a final name, and the next pattern can reach
    // inside it.
    write(new File(host, "logs/x.txt/inner.txt"), "d");
    assertEquals("[!logs/A.TXT, !logs/b.txt, !logs/x.txt]", expand("!logs/*.txt"));
    // In the middle of a path, *.txt matches only the folder x.txt, so only its content is
    // returned.
    assertEquals("[!logs/x.txt/inner.txt]", expand("!logs/*.txt/*"));
    // This test writes nothing under stations, so demo and plant come from the host that
    // DaemonTestHost prepares.
    assertEquals("[!stations/demo, !stations/plant]", expand("!stat?ons/*"));
    // No match gives an empty array rather than an error.
    assertEquals("[]", expand("!logs/*.bak"));
    // A path without wildcards returns itself when the file exists.
    assertEquals("[!logs/c.log]", expand("!logs/c.log"));
  }

  @Test
  public void aWildcardPathMustBeAbsolute() throws Exception
  {
    try
    {
      expand("logs/*.txt");
      fail("a relative wildcard path");
    }
    catch (BajaRuntimeException e)
    {
      assertEquals("logs/*.txt is not an absolute FilePath or valid wildcard", e.getMessage());
    }
  }

  @Test
  public void makeFilePathStringMakesLocalPathsAbsolute()
  {
    // Backslashes become slashes, a slash goes before the drive, and the trailing separator is
    // dropped.
    assertEquals("/C:/niagara/sw", DaemonGlob.makeFilePathString("C:\\niagara\\sw\\"));
    assertEquals("/tmp/x", DaemonGlob.makeFilePathString("/tmp/x/"));
  }

  private String expand(String path) throws Exception
  {
    FilePath[] paths = DaemonGlob.expandPathString(session().getFileSpace(), path);
    return Arrays.toString(paths);
  }
}

/*
 * Runs the file list, big files, get, put and delete commands through run, then checks their exit
 * codes, printed output, log and the files left on either side. A remote path starting with "!" is
 * read from the temporary host folder, so host/f.txt is "!f.txt". Exit code 0 is expected on
 * success, and 2 when the arguments are refused.
 */
package com.tridium.platDaemon.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.platDaemon.DaemonTestHost;

import java.io.File;
import java.io.FileNotFoundException;

import javax.baja.sys.BajaRuntimeException;

import org.junit.Test;

/**
 * The file commands against the daemon stand-in.
 */
public class FileCommandsTest
  extends DaemonTestHost
{
  @Test
  public void fileListShowsAFileADirectoryAndATree() throws Exception
  {
    write(new File(host, "stations/demo/notes.txt"), "hello\n");
    // Each path is listed on its own; the missing one is only reported in the output, so the exit
    // code is still 0.
    assertEquals(0, run(BFileListCommand.INSTANCE, "!stations/demo/notes.txt", "!stations", "!nothere"));
    // (?s) lets .* cross line ends; 6 bytes is the length of "hello\n".
    assertTrue(out, out.matches("(?s).*notes\\.txt +6 bytes .* 909,783,072\n.*"));
    assertTrue(out, out.contains("demo                             (directory)"));
    assertTrue(out, out.contains("!nothere does not exist"));
    // -r also lists each subdirectory under its own heading.
    assertEquals(0, run(BFileListCommand.INSTANCE, "-r", "!stations"));
    assertTrue(out, out.contains("Contents of directory !stations/demo"));
    assertTrue(out, out.contains("notes.txt"));
  }

  @Test
  public void bigFilesListsTheLargestFirst() throws Exception
  {
    write(new File(host, "data/small.txt"), "x");
    write(new File(host, "data/deep/large.txt"), "x".repeat(5000));
    write(new File(host, "data/middle.txt"), "x".repeat(300));
    // -size:2 keeps the two largest files, found below subfolders too, so small.txt is left out;
    // 5000 bytes prints as 4.9 KB (5000 / 1024 ≈ 4.88), while 300 stays in bytes.
    assertEquals(0, run(BBigFilesCommand.INSTANCE, "-size:2", "!data"));
    assertEquals("!data/deep/large.txt     4.9 KB\n!data/middle.txt      300 bytes\n", out);
  }

  @Test
  public void fileGetCopiesFilesAndTrees() throws Exception
  {
    write(new File(host, "stations/demo/notes.txt"), "hello\n");
    File dest = tmp.newFolder("got");
    // The wildcard matches only .txt files, so demo's config.bog from setup is not copied.
    assertEquals(0, run(BFileGetCommand.INSTANCE, "-o:all", "!stations/demo/*.txt", dest.getPath()));
    assertEquals("hello\n", read(new File(dest, "notes.txt")));
    assertFalse(new File(dest, "config.bog").exists());
    // With -r the whole stations tree is copied, one folder per station under dest.
    assertEquals(0, run(BFileGetCommand.INSTANCE, "-r", "-o:all", "!stations", dest.getPath()));
    assertTrue(new File(dest, "plant/config.bog").isFile());
    try
    {
      run(BFileGetCommand.INSTANCE, "-o:all", "!stations/nothere.txt", dest.getPath());
      fail("a missing source file");
    }
    catch (NullPointerException e)
    {
      // the command has no check of its own for a missing source
    }
  }

  @Test
  public void fileGetOverwriteModes() throws Exception
  {
    write(new File(host, "f.txt"), "remote");
    File dest = tmp.newFolder("got");
    write(new File(dest, "f.txt"), "local");
    // none leaves the existing local file alone.
    assertEquals(0, run(BFileGetCommand.INSTANCE, "-o:none", "!f.txt", dest.getPath()));
    assertEquals("local", read(new File(dest, "f.txt")));
    // -overwrite is the long form of -o; the contents differ, so crc replaces the file.
    assertEquals(0, run(BFileGetCommand.INSTANCE, "-overwrite:crc", "!f.txt", dest.getPath()));
    assertEquals("remote", read(new File(dest, "f.txt")));
    // Both copies now match, so crc skips it and logs that it was not overwritten.
    assertEquals(0, run(BFileGetCommand.INSTANCE, "-o:crc", "!f.txt", dest.getPath()));
    assertTrue(logged(), logged().contains("f.txt not overwritten"));
    // With no -o flag, or with a mode it doesn't know, the command exits with 2.
    assertEquals(2, run(BFileGetCommand.INSTANCE, "!f.txt", dest.getPath()));
    assertEquals(2, run(BFileGetCommand.INSTANCE, "-o:bogus", "!f.txt", dest.getPath()));
  }

  @Test
  public void filePutSendsFilesAndTrees() throws Exception
  {
    File src = tmp.newFolder("src");
    write(new File(src, "a.txt"), "one");
    write(new File(src, "sub/b.txt"), "two");
    // -r creates !shared and its sub folder on the host and prints a Sending line for each file.
    assertEquals(0, run(BFilePutCommand.INSTANCE, "-r", "-o:all", src.getPath(), "!shared"));
    assertEquals("one", read(new File(host, "shared/a.txt")));
    assertEquals("two", read(new File(host, "shared/sub/b.txt")));
    assertTrue(out, out.contains("Sending !shared/sub/b.txt"));
    // A local wildcard source sends the matching files into an existing remote folder.
    assertEquals(0, run(BFilePutCommand.INSTANCE, "-o:all", src.getPath() + "/*.txt", "!stations/demo"));
    assertEquals("one", read(new File(host, "stations/demo/a.txt")));
  }

  @Test
  public void filePutOverwriteModes() throws Exception
  {
    File src = tmp.newFolder("src");
    write(new File(src, "f.txt"), "local");
    write(new File(host, "f.txt"), "remote");
    // none keeps the remote copy; crc then sees different contents and replaces it.
    assertEquals(0, run(BFilePutCommand.INSTANCE, "-o:none", new File(src, "f.txt").getPath(), "!"));
    assertEquals("remote", read(new File(host, "f.txt")));
    assertEquals(0, run(BFilePutCommand.INSTANCE, "-o:crc", new File(src, "f.txt").getPath(), "!"));
    assertEquals("local", read(new File(host, "f.txt")));
    // Two sources sent to one remote file path are refused with 2.
    assertEquals(2, run(BFilePutCommand.INSTANCE, "-o:all", new File(src, "f.txt").getPath(), src.getPath(), "!f.txt"));
  }

  @Test
  public void fileDeleteRemovesFilesAndDirectories() throws Exception
  {
    write(new File(host, "old/a.txt"), "a");
    write(new File(host, "b.txt"), "b");
    // -noprompt skips confirmation; !old goes with its contents and !b* matches b.txt.
    assertEquals(0, run(BFileDeleteCommand.INSTANCE, "-noprompt", "!old", "!b*"));
    assertFalse(new File(host, "old").exists());
    assertFalse(new File(host, "b.txt").exists());
    assertTrue(out, out.contains("Deleting !old"));
    try
    {
      // Unlike file list, delete fails on a missing path: the exception carries a
      // FileNotFoundException and the path in its message.
      run(BFileDeleteCommand.INSTANCE, "-noprompt", "!nothere");
      fail("a missing file");
    }
    catch (BajaRuntimeException e)
    {
      assertTrue(e.getCause() instanceof FileNotFoundException);
      assertEquals("!nothere not found", e.getMessage());
    }
  }
}

/*
 * Tests the file transfer client and the lexicon installer: each test opens a view with queued
 * dialog answers, drives it by row commands on the local table or on the one addressed "in Files
 * on localhost:" plus the port, and checks files under home (local) and host (remote). The tests
 * cover upload and download, which side Delete acts on, where a reopened client starts, and adding
 * and deleting lexicons.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.filetransfer.BFileTransferClient;
import com.tridium.platDaemon.ui.lexiconinstall.BLexiconInstaller;

import java.io.File;

import javax.baja.workbench.view.BWbView;

import org.junit.Test;

/**
 * The File Transfer Client and the Lexicon Installer in the headless
 * Workbench, against the daemon stand-in.
 */
public class FileToolsTest
  extends DaemonTestHost
{
  @Test
  public void uploadTwoFilesIntoANewRemoteFolderAndDownloadOneBack() throws Exception
  {
    write(new File(home, "docs/a.txt"), "alpha");
    write(new File(home, "docs/b.txt"), "bravo");
    // "Make Directory" is picked from the popup menu, "=uploads" names the folder and OK confirms.
    BWbView v = open(BFileTransferClient.TYPE, "Make Directory", "=uploads", "OK");
    // "popup none" opens the menu on the remote table with no row chosen.
    assertTrue(wb.act(v, "popup none in Files on localhost:" + daemon.getPort()));
    assertTrue(shown(v).contains(" 3 uploads |"));
    // The remote client enters the new uploads folder, then the local side enters docs.
    assertTrue(wb.act(v, "open 3 in Files on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "open 0"));
    assertTrue(wb.act(v, "select 0,1"));
    assertTrue(wb.act(v, "Upload"));
    assertEquals("alpha", read(new File(host, "uploads/a.txt")));
    assertEquals("bravo", read(new File(host, "uploads/b.txt")));
    // The local side goes back up to home, and remote row 1, b.txt in uploads, is downloaded
    // there.
    assertTrue(wb.act(v, "Up Local"));
    assertTrue(wb.act(v, "select 1 in Files on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "Download"));
    assertEquals("bravo", read(new File(home, "b.txt")));
  }

  @Test
  public void deleteTakesTheSideWithASelectionAndAFolderWithAllItHolds() throws Exception
  {
    write(new File(home, "keep.txt"), "k");
    write(new File(home, "old.txt"), "o");
    write(new File(host, "logs/one.log"), "1");
    BWbView v = open(BFileTransferClient.TYPE);
    // With a remote row selected, Delete removes that remote folder with all its files and leaves
    // the local side alone.
    assertTrue(wb.act(v, "select 1 in Files on localhost:" + daemon.getPort()));
    assertTrue(wb.act(v, "Delete"));
    assertFalse(new File(host, "logs").exists());
    assertTrue(new File(home, "old.txt").exists());
    // Local row 1 is old.txt, after keep.txt, so only old.txt goes.
    assertTrue(wb.act(v, "select 1"));
    assertTrue(wb.act(v, "Delete"));
    assertFalse(new File(home, "old.txt").exists());
    assertTrue(new File(home, "keep.txt").exists());
    assertTrue(new File(host, "stations/demo/config.bog").exists());
  }

  @Test
  public void reopeningStartsInTheLastFoldersOrAtTheRemoteRootWhenItsFolderIsGone() throws Exception
  {
    new File(home, "docs").mkdirs();
    new File(host, "old").mkdirs();
    // "Change Directory" answers the remote popup below, which moves the remote side into the old
    // folder.
    BWbView v = open(BFileTransferClient.TYPE, "Change Directory");
    assertTrue(wb.act(v, "open 0"));
    assertTrue(wb.act(v, "popup 2 in Files on localhost:" + daemon.getPort()));
    // Reopening starts in the last local and remote folders.
    String s = shown(open(BFileTransferClient.TYPE));
    assertTrue(s, s.contains("{!docs} of ! | !docs") && s.contains("{!old} of ! | !old"));
    assertTrue(new File(host, "old").delete());
    // With the remote folder gone, reopening starts at the remote root while the local side keeps
    // docs.
    s = shown(open(BFileTransferClient.TYPE));
    assertTrue(s, s.contains("{!docs} of ! | !docs") && s.contains("{!} of !\n"));
  }

  @Test
  public void addPutsALocalFoldersLexiconsUnderLexiconAndDeleteRemovesOneWhenConfirmed() throws Exception
  {
    write(new File(home, "mylex/fr/baja.lexicon"), "a=b");
    write(new File(home, "mylex/fr/notes.txt"), "n");
    // The first three answers choose the local fr folder for Add; "No" and "Yes" answer the two
    // Delete confirmations in order.
    BWbView v = open(BLexiconInstaller.TYPE, "open 0", "select 0", "OK", "No", "Yes");
    assertTrue(wb.act(v, "Add"));
    assertEquals("a=b", read(new File(host, "lexicon/fr/baja.lexicon")));
    // Only the .lexicon file is installed; other files in the folder are not copied.
    assertFalse(new File(host, "lexicon/fr/notes.txt").exists());
    String s = shown(v);
    assertTrue(s, s.contains("=== Lexicon Installer ===\nLexicon installation finished\n") && s.contains(" 0 fr\n"));
    assertTrue(wb.act(v, "select 0"));
    assertTrue(wb.act(v, "Delete"));
    // The first Delete is declined, so the fr lexicon stays until the confirmed second one.
    assertTrue(new File(host, "lexicon/fr").exists());
    assertTrue(wb.act(v, "Delete"));
    assertFalse(new File(host, "lexicon/fr").exists());
  }
}

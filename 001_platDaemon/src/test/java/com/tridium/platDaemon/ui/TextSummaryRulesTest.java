/*
 * Checks how BPlatformTextSummary.sendConsoleOutput copies console text under each
 * BConsoleSelection. The send helper wraps a StringWriter in a PrintWriter, makes one call and
 * reads the text back.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * How a text summary trims console output.
 */
public class TextSummaryRulesTest
{
  @Test
  public void consoleSelectionsTrimTheOutput() throws Exception
  {
    String output = "boot\nFull thread dump 1\nx\nFull thread dump 2\ny\n";
    assertEquals(output, send(BConsoleSelection.allContents, 0, output));
    // The output is 47 characters long, and a limit of 8 keeps only its last 8. The cut therefore
    // falls inside the last dump's header, leaving "ump 2\ny\n".
    assertEquals("ump 2\ny\n", send(BConsoleSelection.lastNBytes, 8, output));
    assertEquals("Full thread dump 2\ny\n", send(BConsoleSelection.fromLastThreadDump, 0, output));
    // Output with no thread-dump header comes through whole.
    assertEquals("no dump\n", send(BConsoleSelection.fromLastThreadDump, 0, "no dump\n"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void lastBytesNeedsAPositiveLimit() throws Exception
  {
    // allContents takes the same zero limit, but lastNBytes refuses it.
    send(BConsoleSelection.lastNBytes, 0, "text");
  }

  private static String send(BConsoleSelection selection, int limit, String output) throws Exception
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    new BPlatformTextSummary().sendConsoleOutput(pw, new StringReader(output), selection, limit);
    // Flushes so that whatever the summary wrote through the PrintWriter reaches sw before it is
    // read.
    pw.flush();
    return sw.toString();
  }
}

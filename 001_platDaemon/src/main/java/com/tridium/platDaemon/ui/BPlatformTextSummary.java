/*
 * Builds a plain-text report from a daemon session view, for writing to a .txt file. Its
 * properties decide which parts are written: platform details, the daemon console, and the console
 * of one application, each output cut down by a console selection and a character limit. export
 * writes each part that is switched on to a PrintWriter around the op's stream, under a header
 * underlined with dashes. Console text is read from a Reader, trimmed by sendConsoleOutput, and
 * copied by pipe. The two console readers come from overridable methods, so subclasses can take
 * output from other sources.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.BDaemonSurrogate;
import com.tridium.platDaemon.ConfigDetails;
import com.tridium.platDaemon.ui.console.BApplicationDirector;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BTextFile;
import javax.baja.registry.TypeInfo;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BIWbViewExporter;

public class BPlatformTextSummary
    extends BExporter
    implements BIWbViewExporter
{
  /**
   * When true, export starts with the platform details printed by ConfigDetails.
   */
  public boolean getShowPlatformDetails() { return getBoolean(showPlatformDetails); }
  public void setShowPlatformDetails(boolean v) { setBoolean(showPlatformDetails, v, null); }
  /** Slot for the <code>showPlatformDetails</code> property */
  public static final Property showPlatformDetails = newProperty(0, true, null);


  /**
   * Any value other than doNotDisplay adds the daemon console section; allContents copies
   * everything, lastNBytes keeps the tail, and any other value keeps text from the last thread
   * dump on.
   */
  public BConsoleSelection getDaemonOutputSelection() { return (BConsoleSelection)get(daemonOutputSelection); }
  public void setDaemonOutputSelection(BConsoleSelection v) { set(daemonOutputSelection, v, null); }
  /** Slot for the <code>daemonOutputSelection</code> property */
  public static final Property daemonOutputSelection = newProperty(0, BConsoleSelection.doNotDisplay, null);

  /**
   * Used only when the daemon selection is lastNBytes; a value of zero or less then makes
   * sendConsoleOutput throw IllegalArgumentException.
   */
  public int getDaemonOutputLimit() { return getInt(daemonOutputLimit); }
  public void setDaemonOutputLimit(int v) { setInt(daemonOutputLimit, v, null); }
  /** Slot for the <code>daemonOutputLimit</code> property */
  public static final Property daemonOutputLimit = newProperty(0, 4096, null);


  public BConsoleSelection getAppOutputSelection() { return (BConsoleSelection)get(appOutputSelection); }
  public void setAppOutputSelection(BConsoleSelection v) { set(appOutputSelection, v, null); }
  /** Slot for the <code>appOutputSelection</code> property */
  public static final Property appOutputSelection = newProperty(0, BConsoleSelection.doNotDisplay, null);

  /**
   * Only applies when the selected application is a station and the application output section is
   * enabled.
   */
  public boolean getRequestStationThreadDump() { return getBoolean(requestStationThreadDump); }
  public void setRequestStationThreadDump(boolean v) { setBoolean(requestStationThreadDump, v, null); }
  /** Slot for the <code>requestStationThreadDump</code> property */
  public static final Property requestStationThreadDump = newProperty(0, false, null);

  /**
   * Used the same way as daemonOutputLimit, but for the application console.
   */
  public int getAppOutputLimit() { return getInt(appOutputLimit); }
  public void setAppOutputLimit(int v) { setInt(appOutputLimit, v, null); }
  /** Slot for the <code>appOutputLimit</code> property */
  public static final Property appOutputLimit = newProperty(0, 4096, null);

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// BIExportHandler
////////////////////////////////////////////////////////////////

  public TypeInfo getFileType()    { return BTextFile.TYPE.getTypeInfo(); }
  public String getFileExtension() { return "txt"; }

  public void export(ExportOp op)  throws Exception
  {
    PrintWriter writer = new PrintWriter( op.getOutputStream() );
    BDaemonSessionView view = (BDaemonSessionView)op.get();


    // The sections always come in this order: details, daemon output, application output.
    if ( getShowPlatformDetails() )
    {
      ConfigDetails.printDetails( view.getDaemonPlatform(), view.getAppSurrogates(), writer );
    }

    if ( getDaemonOutputSelection() != BConsoleSelection.doNotDisplay )
    {
      writer.println();
      String headerText = getLexicon().getText( "PlatformTextSummary.daemonOutputHeader" );
      writer.println( headerText );
      writer.println( getDashes( headerText ) );

      // try-with-resources closes the console reader even if copying fails.
      try ( Reader reader = getDaemonConsoleOutput( view ) )
      {
        sendConsoleOutput( writer, reader, getDaemonOutputSelection(), getDaemonOutputLimit() );
      }

      writer.println();
      writer.println( getDashes( headerText ) );
    }

    if ( getAppOutputSelection() != BConsoleSelection.doNotDisplay )
    {
      // This may be null when there are no applications, or when a director view has nothing
      // selected; then the whole application section, header included, is skipped.
      BAppSurrogate appSurrogate = getSelectedAppSurrogate( view );
      if ( appSurrogate != null )
      {
        if ( appSurrogate instanceof BStationSurrogate && getRequestStationThreadDump() )
        {
          //request a dump of current threads
          ((BStationSurrogate)appSurrogate).dumpThreads();
          // Waits one second after the dump request before the output is read, giving the dump a
          // chance to reach the console.
          Thread.sleep( 1000 );
        }

        writer.println();
        Object[] args = { appSurrogate.toString( op ) };
        String headerText = getLexicon().getText( "PlatformTextSummary.appOutputHeader", args );
        writer.println( headerText );
        writer.println( getDashes( headerText ) );

        try ( Reader reader = getAppConsoleOutput( view, appSurrogate ) )
        {
          sendConsoleOutput( writer, reader, getAppOutputSelection(), getAppOutputLimit() );
        }

        writer.println();
        writer.println( getDashes( headerText ) );
      }
    }

    // Flushes so the buffered text reaches the op's stream; the stream itself is not closed here.
    writer.flush();
  }


  /**
   * Copy the console output to the writer, trimmed according to the
   * console selection.
   */
  protected void sendConsoleOutput( PrintWriter writer,
                                    Reader reader,
                                    BConsoleSelection consoleSelection,
                                    int outputLimit ) throws Exception
  {
    // allContents streams straight through; the other selections need the whole text in memory
    // before they can trim it.
    if ( consoleSelection == BConsoleSelection.allContents )
    {
      pipe( reader, writer );
    }
    else
    {
      StringWriter sw = new StringWriter();
      pipe( reader, sw );
      sw.flush();
      String s = sw.toString();

      if ( consoleSelection == BConsoleSelection.lastNBytes )
      {
        // This check runs only after the whole reader has been read into memory.
        if ( outputLimit <= 0 )
          throw new IllegalArgumentException();
        // Keeps the last outputLimit characters (these are chars, not bytes); for example, with
        // 10000 chars and a limit of 4096, the text is cut at index 5904.
        if ( s.length() > outputLimit )
          s = s.substring( s.length() - outputLimit );
      }
      else
      {
        // If the marker is missing (-1) or already at index 0, nothing is cut and the whole text
        // is kept.
        int afterload = s.lastIndexOf( "Full thread dump" );
        if ( afterload > 0 )
          s = s.substring( afterload );
      }

      pipe( new StringReader( s ), writer );
    }
  }

  /**
   * Copy all characters from the reader to the writer.
   */
  protected void pipe( Reader r, Writer w ) throws IOException
  {
    char[] buf = new char[1024];
    int n;
    try
    {
      // read returns -1 at end of stream, which ends the loop; a zero-length read writes nothing.
      while( (n = r.read( buf, 0, buf.length )) >= 0 )
        if ( n > 0 ) w.write( buf, 0, n );
    }
    catch( EOFException e )
    { // end of stream reached
    }
  }


////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  /**
   * Utility to return String containing dashes (-) for length of text.
   * Typical use is to underline a title.
   * @return empty string if text is null.
   */
  private static String getDashes( String text )
  {
    if ( text == null ) return "";
    // A title of six characters gives six dashes, so the underline matches the header's length.
    StringBuffer sb = new StringBuffer();
    for( int i = 0; i < text.length(); ++i )
      sb.append( '-' );
    return sb.toString();
  }

  protected BAppSurrogate getSelectedAppSurrogate( BDaemonSessionView view )
  {
    BAppSurrogate sur = null;

    // A director view reports its own selection and skips the fallback below, even when that
    // selection is null.
    if ( view instanceof BApplicationDirector )
    {
      sur = ((BApplicationDirector)view).getSelectedAppSurrogate();
    }
    else //no concept of selected application
    {
      //find the first running app
      BAppSurrogate[] apps = view.getAppSurrogates();
      if ( apps == null || apps.length == 0 )
      {
        return null;  //no apps
      }

      // Picks the first running application in array order.
      for( int i = 0; i < apps.length; i++ )
      {
        if ( apps[i].isAppRunning() )
        {
          sur = apps[i]; //app is running
          break;
        }
      }

      if ( sur == null )
      {
        // When nothing is running, the first application is used, so a non-empty list never gives
        // null.
        sur = apps[0]; //there is no running app, pick first app
      }
    }

    return sur;
  }


//////////////////////////////////////////////////////////////////////
// Overridables
//////////////////////////////////////////////////////////////////////

  protected Reader getAppConsoleOutput( BDaemonSessionView view, BAppSurrogate appSurrogate )
                      throws ConnectException, AuthenticationException
  {
    // Decodes with the platform's default charset.
    InputStream is = appSurrogate.getAppOutput( false );
    return new InputStreamReader( is );
  }


  protected Reader getDaemonConsoleOutput( BDaemonSessionView view )
                      throws ConnectException, AuthenticationException
  {
    // Makes a new surrogate on the view's daemon session for each export.
    BDaemonSurrogate sur = new BDaemonSurrogate( view.getDaemonSession() );
    InputStream is = sur.getDaemonOutput( false, false );

    return new InputStreamReader( is );
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType( BPlatformTextSummary.class );

}

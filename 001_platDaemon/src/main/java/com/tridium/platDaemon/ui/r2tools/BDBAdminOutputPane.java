/*
 * Shows the standard output of an external process in a text pane that scrolls to follow new text
 * as it arrives. setProcess stores the process, and getInputStream hands its output stream to the
 * base pane. While no process is set, getInputStream returns null. clearValue drops the process
 * before clearing the base pane.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platform.ui.util.BInputStreamPane;

import java.io.InputStream;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

// Shows the output of a dbadmin process, scrolling automatically as it arrives
public class BDBAdminOutputPane
  extends BInputStreamPane
{
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BDBAdminOutputPane()
  {
    // Defaults to a pane of 20 rows by 80 columns.
    this(20, 80);
  }

  /**
   * Constructor with number of rows and columns.
   */
  public BDBAdminOutputPane(int rows, int columns)
  {
    super(rows, columns);
    setUseAutoScroll(true);
  }

  ////////////////////////////////////////////////////////////////
  // BInputStreamPane overrides
  ////////////////////////////////////////////////////////////////

  protected InputStream getInputStream()
  {
    try
    {
      // With no process attached there is nothing to read, so null is returned instead of a
      // stream.
      if (dbadminProcess == null)
        return null;

      return dbadminProcess.getInputStream();
    }
    catch (RuntimeException re)
    {
      // Unchecked exceptions pass through unchanged, so they are not wrapped a second time by the
      // clause below.
      throw re;
    }
    catch (Exception e)
    {
      // Checked exceptions are wrapped because this method declares none.
      throw new BajaRuntimeException(e);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  public void setProcess(Process p)
  {
    dbadminProcess = p;
  }

  public void clearValue()
  {
    // The process is dropped before the base pane is cleared, so getInputStream returns null until
    // setProcess is called again.
    dbadminProcess = null;
    super.clearValue();
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private Process dbadminProcess = null;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDBAdminOutputPane.class);

}

package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BPartInstallStatus;

import java.util.HashSet;
import java.util.Iterator;

import javax.baja.ui.table.TableSelection;

/**
 * Table selection for the installer table; rows sharing an installable are selected together.
 */
public class InstallerTableSelection
  extends TableSelection
{
  
  /**
   * Constructs selection manager for table model
   * @param model InstallerTable Model
   */
  public InstallerTableSelection(InstallerTableModel model)
  {
    this.model = model;
  }

  /**
   * Deselects row at <code>i</code>.
   */ 
  public void deselect(int i)
  {
    super.deselect(i);
    // Deselecting a row also deselects every other row with the same installable name.
    int[] indices = getSlaveSelections(i);
    for(int j=0; j<indices.length; j++)
      super.deselect(indices[j]);
  }
 
  /**
   * Selects row at <code>i</code>.
   */
  public void select(int i)
  {
    try
    {
      // Every linked row is checked before any is selected, so one refusal leaves the selection
      // untouched; the exception only aborts quietly.
      checkSelect(i);
      int[] indices = getSlaveSelections(i);
      for(int j=0; j<indices.length; j++)
        checkSelect(indices[j]);

      super.select(i);
      for(int j=0; j<indices.length; j++)
        super.select(indices[j]);
    }
    catch(CannotSelectException ex)
    {
    }
  }
 
  /**
   * Selects rows from <code>i0</code> to <code>i1</code>.
   */ 
  public void select(int i0, int i1)
  {
    try
    {
      // The whole range must share one install status, and each linked row must match the current
      // anchor row.
      checkSelect(i0, i1);
      int start = (i0 > i1) ? i1 : i0;
      int end = (i1 > i0) ? i1 : i0;  
      // The set drops duplicates when several rows in the range share an installable.
      HashSet indices = new HashSet();
      for(int i=start; i<=end; i++)
      {
        int[] array = getSlaveSelections(i);
        for(int j=0; j<array.length; j++)
        {
          checkSelect(array[j]);
          indices.add(new Integer(array[j]));
        }
      }

      super.select(i0, i1);
      Iterator iter = indices.iterator();
      while(iter.hasNext())
        super.select(((Integer)iter.next()).intValue());
    }
    catch(CannotSelectException ex) 
    {
    }
  }

  ////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
  private static class CannotSelectException extends Exception {}

/**
   * Helper method to check if the row at <code>i</code> can be 
   * selected
   */ 
  private void checkSelect(int i) throws CannotSelectException
  {
    if (!canSelect(i))
      throw new CannotSelectException();
  }

  /**
   * Helper method to check if rows from <code>start</code> 
   * to <code>end</code> can be selected
   */ 
  private void checkSelect(int start, int end) throws CannotSelectException
  {
    if (!canSelect(start, end))
      throw new CannotSelectException();
  }
  
  /** 
   * Return true if the rows between <code>start</code> 
   * and <code>end</code> share the install status of the first row
   */
  private boolean canSelect(int start, int end)
  {
    int rowStart = start < end ? start : end;
    int rowEnd = start < end ? end : start;
   
    BPartInstallStatus status = this.model.getInstallStatusAt(rowStart);
    
    for (int r = rowStart + 1; r <= rowEnd; ++r)
      if (this.model.getInstallStatusAt(r) != status) return false;      
    return true;
  }
 
  /**
   * Returns true if a select on row <code>r</code> is allowed, 
   * false otherwise.
   */
  private boolean canSelect(int r)
  {
    int row = getRow();
    // With an anchor row, only rows of the same install status may join; with none (negative), any
    // row may.
    if (row >= 0)
      return model.getInstallStatusAt(row) == model.getInstallStatusAt(r);
    else
      return true;
  }

  /**
   * Returns an array of child indices that should be selected
   * in sync with row <code>i</code>.  
   */ 
  private int[] getSlaveSelections(int i)
  {
    String piKey = model.getRow(i).getInstallableName();
    // Rows with no installable name have no linked rows.
    if (piKey == null)
    {
      return new int[0];
    }

    // Sized to the row count as an upper bound, then trimmed to the matches.
    int[] children = new int[model.getRowCount()];  
    int childCount = 0;
    for(int j=0; j<children.length; j++)
    {
      if (j != i && stringsEqual(piKey, model.getRow(j).getInstallableName()))
        children[childCount++] = j;
    }

    int[] retVal = new int[childCount];
    System.arraycopy(children, 0, retVal, 0, childCount);
    return retVal;
  }

  /**
   * Helper method.  Compares two strings and returns true if they are 
   * equal in terms of ==, or .equals.
   */
  private boolean stringsEqual(String a, String b)
  {
    if (a == b) return true;
    if (a == null || b == null) return false;
    return a.equals(b);
  }
  
  ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private InstallerTableModel model;

}

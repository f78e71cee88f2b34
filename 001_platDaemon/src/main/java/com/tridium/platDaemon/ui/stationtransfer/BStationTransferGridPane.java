package com.tridium.platDaemon.ui.stationtransfer;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * Three-by-three grid pane in which each cell holds one widget, or a null widget when the cell is
 * empty. The left and right columns always get the same width. Extra height goes only to the
 * bottom row. Null or invisible cells are skipped, both when sizing and when placing.
 */
public class BStationTransferGridPane
  extends BPane
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $tridium.axClass$ @*/
 
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
 
  /**
   * Slot for the topLeft property.
   * Top left cell grid widget.
   * @see #getTopLeft
   * @see #setTopLeft
   */
  public static final Property topLeft = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the topLeft property.
   * Top left cell grid widget.
   * @see #topLeft
   */
  public BWidget getTopLeft() { return (BWidget)get(topLeft); }    
  /**
   * Set the topLeft property.
   * Top left cell grid widget.
   * @see #topLeft
   */
  public void setTopLeft(BWidget v) { set(topLeft,v,null); }
 
  /**
   * Slot for the topCenter property.
   * Top center cell grid widget.
   * @see #getTopCenter
   * @see #setTopCenter
   */
  public static final Property topCenter = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the topCenter property.
   * Top center cell grid widget.
   * @see #topCenter
   */
  public BWidget getTopCenter() { return (BWidget)get(topCenter); }    
  /**
   * Set the topCenter property.
   * Top center cell grid widget.
   * @see #topCenter
   */
  public void setTopCenter(BWidget v) { set(topCenter,v,null); }
 
  /**
   * Slot for the topRight property.
   * Top right cell grid widget.
   * @see #getTopRight
   * @see #setTopRight
   */
  public static final Property topRight = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the topRight property.
   * Top right cell grid widget.
   * @see #topRight
   */
  public BWidget getTopRight() { return (BWidget)get(topRight); }    
  /**
   * Set the topRight property.
   * Top right cell grid widget.
   * @see #topRight
   */
  public void setTopRight(BWidget v) { set(topRight,v,null); }
 
  /**
   * Slot for the centerLeft property.
   * Center left cell grid widget.
   * @see #getCenterLeft
   * @see #setCenterLeft
   */
  public static final Property centerLeft = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the centerLeft property.
   * Center left cell grid widget.
   * @see #centerLeft
   */
  public BWidget getCenterLeft() { return (BWidget)get(centerLeft); }    
  /**
   * Set the centerLeft property.
   * Center left cell grid widget.
   * @see #centerLeft
   */
  public void setCenterLeft(BWidget v) { set(centerLeft,v,null); }
 
  /**
   * Slot for the center property.
   * Center cell grid widget.
   * @see #getCenter
   * @see #setCenter
   */
  public static final Property center = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the center property.
   * Center cell grid widget.
   * @see #center
   */
  public BWidget getCenter() { return (BWidget)get(center); }    
  /**
   * Set the center property.
   * Center cell grid widget.
   * @see #center
   */
  public void setCenter(BWidget v) { set(center,v,null); }
 
  /**
   * Slot for the centerRight property.
   * Center right cell grid widget.
   * @see #getCenterRight
   * @see #setCenterRight
   */
  public static final Property centerRight = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the centerRight property.
   * Center right cell grid widget.
   * @see #centerRight
   */
  public BWidget getCenterRight() { return (BWidget)get(centerRight); }    
  /**
   * Set the centerRight property.
   * Center right cell grid widget.
   * @see #centerRight
   */
  public void setCenterRight(BWidget v) { set(centerRight,v,null); }
 
  /**
   * Slot for the bottomLeft property.
   * Bottom left cell grid widget.
   * @see #getBottomLeft
   * @see #setBottomLeft
   */
  public static final Property bottomLeft = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the bottomLeft property.
   * Bottom left cell grid widget.
   * @see #bottomLeft
   */
  public BWidget getBottomLeft() { return (BWidget)get(bottomLeft); }    
  /**
   * Set the bottomLeft property.
   * Bottom left cell grid widget.
   * @see #bottomLeft
   */
  public void setBottomLeft(BWidget v) { set(bottomLeft,v,null); }
 
  /**
   * Slot for the bottomCenter property.
   * Bottom center cell grid widget.
   * @see #getBottomCenter
   * @see #setBottomCenter
   */
  public static final Property bottomCenter = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the bottomCenter property.
   * Bottom center cell grid widget.
   * @see #bottomCenter
   */
  public BWidget getBottomCenter() { return (BWidget)get(bottomCenter); }    
  /**
   * Set the bottomCenter property.
   * Bottom center cell grid widget.
   * @see #bottomCenter
   */
  public void setBottomCenter(BWidget v) { set(bottomCenter,v,null); }
 
  /**
   * Slot for the bottomRight property.
   * Bottom right cell grid widget.
   * @see #getBottomRight
   * @see #setBottomRight
   */
  public static final Property bottomRight = newProperty(0, new BNullWidget(), null);  
 
  /**
   * Get the bottomRight property.
   * Bottom right cell grid widget.
   * @see #bottomRight
   */
  public BWidget getBottomRight() { return (BWidget)get(bottomRight); }    
  /**
   * Set the bottomRight property.
   * Bottom right cell grid widget.
   * @see #bottomRight
   */
  public void setBottomRight(BWidget v) { set(bottomRight,v,null); }
 
  /**
   * Slot for the columnGap property.
   * Gap between cell columns.
   * @see #getColumnGap
   * @see #setColumnGap
   */
  public static final Property columnGap = newProperty(0, 3, null);  
 
  /**
   * Get the columnGap property.
   * Gap between cell columns.
   * @see #columnGap
   */
  public int getColumnGap() { return getInt(columnGap); }    
  /**
   * Set the columnGap property.
   * Gap between cell columns.
   * @see #columnGap
   */
  public void setColumnGap(int v) { setInt(columnGap,v,null); }
 
  /**
   * Slot for the rowGap property.
   * Gap between cell rows.
   * @see #getRowGap
   * @see #setRowGap
   */
  public static final Property rowGap = newProperty(0, 3, null);  
 
  /**
   * Get the rowGap property.
   * Gap between cell rows.
   * @see #rowGap
   */
  public int getRowGap() { return getInt(rowGap); }    
  /**
   * Set the rowGap property.
   * Gap between cell rows.
   * @see #rowGap
   */
  public void setRowGap(int v) { setInt(rowGap,v,null); }
 
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
 
  /** Get the type of this object */
  public Type getType() { return TYPE; }
  /** The class type */
  public static final Type TYPE = Sys.loadType(BStationTransferGridPane.class);
 
  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private double[] prefWidths  = new double[] { 0, 0, 0 };
  /**
   * Cached preferred width per column and height per row, indexed 0 to 2. computePreferredSize
   * rebuilds them and doLayout reads them.
   */
  private double[] prefHeights = new double[] { 0, 0, 0 };
  
  /**
   * The method called when a child widget needs its parent to 
   * relayout.
   */
  public void childCalledRelayout(BWidget child)
  {
    // The bottom left and bottom right cells do not trigger a relayout
    if (child == getBottomLeft() || child == getBottomRight())
      return;
    // Any other cell can change the column widths or row heights, so the whole grid is laid out
    // again.
    relayout();
  }
  
  /**
   * Lays out the nine grid cells, splitting any extra width between
   * the left and right columns and giving any extra height to the
   * bottom row.
   */
  public void doLayout(BWidget[] widgets)
  {
    // This must run first because the widths and heights below come from the arrays it rebuilds.
    computePreferredSize();
    
    double w = getWidth();
    double h = getHeight();
    double prefW = getPreferredWidth();
    double prefH = getPreferredHeight();
    // Clamped to zero. When the pane is smaller than its preferred size, every cell keeps its
    // preferred size and the grid overflows instead of shrinking.
    double remainW = Math.max(0, (w - prefW));
    double remainH = Math.max(0, (h - prefH));
    
    // The left and right columns share one width plus half the spare width. Example: preferred
    // widths {100, 200, 60}, gap 3 and pane width 500 give a preferred width of 406 and spare 94.
    // The widths become {147, 200, 147}, which with the two gaps fill 500 exactly.
    double[] widths = new double[] {
        Math.max(prefWidths[0], prefWidths[2]) + remainW/2,
        prefWidths[1],
        Math.max(prefWidths[0], prefWidths[2]) + remainW/2
    };
    // Only the bottom row grows. Example: preferred heights {20, 30, 50}, row gap 3 and pane
    // height 200 give spare 94. The heights become {20, 30, 144}, so the bottom row spans 56 to
    // 200.
    double[] heights = new double[] {
        prefHeights[0],
        prefHeights[1],
        (prefHeights[2] + remainH)
    };
    
    // TOP LEFT
    BWidget child;
    if (!(child = getTopLeft()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      // The offset centres the child's preferred height in the row. The bounds still use the full
      // row height, so the child ends lower than the row by the same offset. A child taller than
      // its row gets a negative offset.
      double y = (heights[0] - child.getPreferredHeight())/2;
      child.setBounds(0, 
                      y, 
                      widths[0], 
                      heights[0]);
    }
    
    // TOP CENTER
    if (!(child = getTopCenter()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      double y = (heights[0] - child.getPreferredHeight())/2;
      // The centre column starts after the left column and one gap.
      child.setBounds(widths[0] + getColumnGap(), 
                      y, 
                      widths[1], 
                      heights[0]);
    }

    // TOP RIGHT
    if (!(child = getTopRight()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      double y = (heights[0] - child.getPreferredHeight())/2;
      // The right column starts after both other columns and two gaps.
      child.setBounds(widths[0] + widths[1] + getColumnGap()*2, 
                      y, 
                      widths[2], 
                      heights[0]);
    }

    // CENTER LEFT
    if (!(child = getCenterLeft()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      // The offset is the centring inside the middle row plus the top row's height and one gap.
      double y = (heights[1] - child.getPreferredHeight())/2 + heights[0] + getRowGap();
      child.setBounds(0, 
                      y, 
                      widths[0], 
                      heights[1]);
    }
    
    // CENTER
    if (!(child = getCenter()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      double y = (heights[1] - child.getPreferredHeight())/2 + heights[0] + getRowGap();
      child.setBounds(widths[0] + getColumnGap(), 
                      y, 
                      widths[1], 
                      heights[1]);
    }

    // CENTER RIGHT
    if (!(child = getCenterRight()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      double y = (heights[1] - child.getPreferredHeight())/2 + heights[0] + getRowGap();
      child.setBounds(widths[0] + widths[1] + getColumnGap()*2, 
                      y, 
                      widths[2], 
                      heights[1]);
    }

    // BOTTOM LEFT
    if (!(child = getBottomLeft()).isNull() && child.isVisible())
    {
      // Bottom-row cells are not centred; they fill the whole row, including its share of the
      // spare height. Their preferred size was already computed in computePreferredSize.
      child.setBounds(0, 
                      heights[0] + heights[1] + getRowGap()*2, 
                      widths[0], 
                      heights[2]);
    }
    
    // BOTTOM CENTER
    if (!(child = getBottomCenter()).isNull() && child.isVisible())
    {
      // This uses the same column position as the top and middle centre cells, placed below the
      // first two rows and two gaps.
      child.setBounds(widths[0] + getColumnGap(), 
                      heights[0] + heights[1] + getRowGap()*2, 
                      widths[1], 
                      heights[2]);
    }

    // BOTTOM RIGHT
    if (!(child = getBottomRight()).isNull() && child.isVisible())
    {
      child.setBounds(widths[0] + widths[1] + getColumnGap()*2, 
                      heights[0] + heights[1] + getRowGap()*2, 
                      widths[2], 
                      heights[2]);
    }
    
  } 
  
  /**
   * Computes the preferred width of each column and the preferred
   * height of each row, and sets the preferred size of the pane.
   */
  public void computePreferredSize() 
  {
    // Reset prefWidths/prefHeights
    prefWidths  = new double[] { 0, 0, 0 };
    // The arrays are replaced, not summed into, so a cell that was hidden or cleared since the
    // last call no longer counts.
    prefHeights = new double[] { 0, 0, 0 };
    
    // TOP LEFT
    BWidget child;
    if (!(child = getTopLeft()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      // Each row is as tall as its tallest cell and each column as wide as its widest cell. Every
      // cell updates one row entry and one column entry.
      prefHeights[0] = Math.max(prefHeights[0], child.getPreferredHeight());
      prefWidths[0] = Math.max(prefWidths[0], child.getPreferredWidth());
    }
    
    // TOP CENTER
    if (!(child = getTopCenter()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[0] = Math.max(prefHeights[0], child.getPreferredHeight());
      prefWidths[1] = Math.max(prefWidths[1], child.getPreferredWidth());
    }

    // TOP RIGHT
    if (!(child = getTopRight()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[0] = Math.max(prefHeights[0], child.getPreferredHeight());
      prefWidths[2] = Math.max(prefWidths[2], child.getPreferredWidth());
    }

    // CENTER LEFT
    if (!(child = getCenterLeft()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[1] = Math.max(prefHeights[1], child.getPreferredHeight());
      prefWidths[0] = Math.max(prefWidths[0], child.getPreferredWidth());
    }
    
    // CENTER
    if (!(child = getCenter()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[1] = Math.max(prefHeights[1], child.getPreferredHeight());
      prefWidths[1] = Math.max(prefWidths[1], child.getPreferredWidth());
    }

    // CENTER RIGHT
    if (!(child = getCenterRight()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[1] = Math.max(prefHeights[1], child.getPreferredHeight());
      prefWidths[2] = Math.max(prefWidths[2], child.getPreferredWidth());
    }

    // BOTTOM LEFT
    if (!(child = getBottomLeft()).isNull() && child.isVisible())
    {
      // The bottom corners still count toward the preferred size even though their own relayout
      // requests are ignored. A size change there only shows after some other relayout.
      child.computePreferredSize();
      prefHeights[2] = Math.max(prefHeights[2], child.getPreferredHeight());
      prefWidths[0] = Math.max(prefWidths[0], child.getPreferredWidth());
    }
    
    // BOTTOM CENTER
    if (!(child = getBottomCenter()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[2] = Math.max(prefHeights[2], child.getPreferredHeight());
      prefWidths[1] = Math.max(prefWidths[1], child.getPreferredWidth());
    }

    // BOTTOM RIGHT
    if (!(child = getBottomRight()).isNull() && child.isVisible())
    {
      child.computePreferredSize();
      prefHeights[2] = Math.max(prefHeights[2], child.getPreferredHeight());
      prefWidths[2] = Math.max(prefWidths[2], child.getPreferredWidth());
    }

    // Set the pane's preferred size; the left and right columns are sized equally
    setPreferredSize(2*Math.max(prefWidths[0], prefWidths[2]) + getColumnGap()*2 + prefWidths[1],
                     prefHeights[0] + prefHeights[1] + prefHeights[2] + getRowGap()*2);
  }

}

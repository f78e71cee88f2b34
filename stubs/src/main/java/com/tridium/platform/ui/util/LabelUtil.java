/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.LabelUtil: helpers
 * that make labels from lexicon text and lay out label/widget rows.
 */
package com.tridium.platform.ui.util;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

public final class LabelUtil
{
  private LabelUtil() {}

  /** A label of the text; bold is a look only, which the stand-in does not keep. */
  public static BLabel makeLabel(LexiconText text, boolean bold)
  {
    return new BLabel(text.getText());
  }

  public static BLabel makeLabel(LexiconText text) { return new BLabel(text.getText()); }

  public static BLabel makeLabel(String text, boolean bold) { return new BLabel(text); }

  public static BLabel makeLabel(String text, boolean bold, BHalign halign)
  {
    return new BLabel(text);
  }

  /** Adds a label of the text, then the widget, to the grid (one row of a two column grid). */
  public static void addLabelWidgetPair(BGridPane grid, LexiconText label, BWidget widget)
  {
    addLabelWidgetPair(grid, label, widget, false);
  }

  public static void addLabelWidgetPair(BGridPane grid, String label, BWidget widget)
  {
    grid.add(null, new BLabel(label));
    grid.add(null, widget);
  }

  public static void addLabelWidgetPair(BGridPane grid, LexiconText label, BWidget widget, boolean bold)
  {
    grid.add(null, makeLabel(label, bold));
    grid.add(null, widget);
  }
}

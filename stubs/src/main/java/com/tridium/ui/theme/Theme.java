/*
 * Stand-in for Niagara's com.tridium.ui.theme.Theme: the look of the widgets
 * (brushes, fonts). Nothing is painted here, so every brush is BBrush.NULL
 * and every font BFont.NULL.
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;

public final class Theme
{
  private Theme() {}

  public static ScrollPaneTheme scrollPane() { return SCROLL_PANE; }

  public static WidgetTheme widget() { return WIDGET; }

  public static TextTheme gridPane() { return TEXT; }

  public static TextTheme label() { return TEXT; }

  /** The fonts of text. */
  public static final class TextTheme
  {
    public BFont getBoldText() { return BFont.NULL; }
  }

  /** The look of scroll panes. */
  public static final class ScrollPaneTheme
  {
    public BBrush getControlBackground() { return BBrush.NULL; }
  }

  /** The look shared by all widgets. */
  public static final class WidgetTheme
  {
    public BBrush getControlHeader() { return BBrush.NULL; }

    public BFont getLargeBoldFont() { return BFont.NULL; }

    public BFont getTextFont() { return BFont.NULL; }
  }

  private static final ScrollPaneTheme SCROLL_PANE = new ScrollPaneTheme();
  private static final WidgetTheme WIDGET = new WidgetTheme();
  private static final TextTheme TEXT = new TextTheme();
}

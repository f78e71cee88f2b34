/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.BBox: an empty widget
 * that only takes up room. Nothing is laid out here, so it holds no size.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBox
  extends BWidget
{
  public BBox() {}

  public BBox(int width, int height) {}

  public BBox(double width, double height) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBox.class);
}

/*
 * A frozen Baja enum with two values, clean (ordinal 0) and replaceDuplicates (ordinal 1), with
 * clean as the default. Both make overloads look the value up in the range shared by every
 * instance. Display text comes from the lexicon, with a fallback to the base class.
 */
package com.tridium.platDaemon.ui.stationtransfer;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStationDispositionEnum
  extends BFrozenEnum
{
  public Type getType() { return TYPE; }

  /**
   * The range of clean is the type's full range, so either constant works for the lookup.
   */
  public static BStationDispositionEnum make(int ordinal) { return (BStationDispositionEnum)clean.getRange().get(ordinal); }
  public static BStationDispositionEnum make(String tag) { return (BStationDispositionEnum)clean.getRange().get(tag); }

  public final static int CLEAN = 0;
  public final static int REPLACE_DUPLICATES = 1;

  public static final BStationDispositionEnum clean = new BStationDispositionEnum(CLEAN);
  public static final BStationDispositionEnum replaceDuplicates = new BStationDispositionEnum(REPLACE_DUPLICATES);

  public static final Type TYPE = Sys.loadType(BStationDispositionEnum.class);

  /**
   * The default value is <code>clean</code>.
   */
  public static final BStationDispositionEnum DEFAULT = clean;

  /**
   * Private constructor.
   */
  private BStationDispositionEnum(int ordinal)
  {
    super(ordinal);
  }

  public String getDisplayTag(Context cx)
  {
    // For a value with tag t, the lexicon key is StationDispositionEnum.t.displayTag.
    String dt = getLexicon().get(
      "StationDispositionEnum." + getTag() + ".displayTag");
    // If the lexicon has no such key, the base class's display tag is used instead.
    return dt != null ? dt : super.getDisplayTag(cx);
  }
}

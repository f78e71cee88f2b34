/*
 * Defines the three fixed choices of what a station transfer copies, as ordinals 0 to 2, and makes
 * everything the default. The display text for each choice comes from the module lexicon when the
 * lexicon has an entry for it.
 */
package com.tridium.platDaemon.ui.stationtransfer;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What of a station a transfer copies: every file (less the station's
 * data folders), the files of selected directories, or only config.bog.
 */
public final class BStationContentEnum
  extends BFrozenEnum
{
  public Type getType() { return TYPE; }

  /**
   * Both lookups go through the range shared by all members, so they hand back the same singleton
   * instances declared below rather than new objects.
   */
  public static BStationContentEnum make(int ordinal) { return (BStationContentEnum)everything.getRange().get(ordinal); }
  public static BStationContentEnum make(String tag) { return (BStationContentEnum)everything.getRange().get(tag); }

  public final static int EVERYTHING = 0;
  public final static int SELECTED_DIRECTORIES = 1;
  public final static int CONFIG_ONLY = 2;

  public static final BStationContentEnum everything = new BStationContentEnum(EVERYTHING);
  public static final BStationContentEnum selectedDirectories = new BStationContentEnum(SELECTED_DIRECTORIES);
  public static final BStationContentEnum configOnly = new BStationContentEnum(CONFIG_ONLY);

  public static final Type TYPE = Sys.loadType(BStationContentEnum.class);

  /**
   * The default value is <code>everything</code>.
   */
  public static final BStationContentEnum DEFAULT = everything;

  private BStationContentEnum(int ordinal)
  {
    super(ordinal);
  }

  public String getDisplayTag(Context cx)
  {
    // Builds the key StationContentEnum.<tag>.displayTag from the member's tag. When the lexicon
    // has no such entry, it falls back to the frozen enum's own display tag.
    String dt = getLexicon().get(
      "StationContentEnum." + getTag() + ".displayTag");
    return dt != null ? dt : super.getDisplayTag(cx);
  }
}

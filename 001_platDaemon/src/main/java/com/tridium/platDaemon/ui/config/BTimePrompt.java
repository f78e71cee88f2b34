/*
 * Builds a dialog pane for setting a remote host's date, time and time zone. The constructor asks
 * the daemon session for the host's current zone and local time, then seeds a date editor, an
 * hour-and-minute time editor and a zone drop-down whose items come from the zone array passed in.
 * prompt shows the pane in a modal command dialog and returns it only when Save closes the dialog.
 * Save starts disabled, and any edit or the "use local" command turns it on. Once the dialog is
 * closed, getDateTime merges the editors into one instant in the chosen zone, and getTimeZone
 * adapts that zone to the host's daylight-saving support.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonTimeUtil;
import com.tridium.platform.timezone.BDstSupportLevel;
import com.tridium.platform.timezone.TimeZoneUtil;
import com.tridium.platform.ui.util.BCommandDialog;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.DialogCommand;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BDateFE;

import java.net.ConnectException;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BTimePrompt
  extends BEdgePane
{
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  /** Handle editor change. */
  public static final Action handleModified = newAction(0, null);

  /** Handle editor change. */
  public void handleModified() { invoke(handleModified, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /** Type of this class. */
  public static final Type TYPE = Sys.loadType(BTimePrompt.class);

  /** Get the type. */
  public Type getType() { return TYPE; }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  /** Date, time and time zone editors */
  private BWbFieldEditor timeFE;
  private BDateFE dateFE;
  private BListDropDown timeZoneChoice;

  private DialogCommand useLocalCommand;
  private DialogCommand saveCommand;

  private BDaemonSession daemonSession;
  private BWidget mainContent;

  /**
   * Shared by TimeZoneListModel and UseLocalCommand, which read it on each call, so list item
   * indices are indices into this array.
   */
  private BTimeZone[] timeZones;

  private static Lexicon lex = Lexicon.make("platDaemon");
  /**
   * Only hours and minutes are edited, so getDateTime always sets seconds and milliseconds to
   * zero.
   */
  private final static BFacets HOUR_MINUTE = BFacets.make("timeFormat", "HH:mm");

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private BTimePrompt(BDaemonSession daemonSession, BTimeZone[] zones)
    throws ConnectException, AuthenticationException
  {
    this.daemonSession = daemonSession;
    this.timeZones = zones;
    // The zone is resolved first because the host's local time is computed in that zone.
    BTimeZone localTimeZone = DaemonTimeUtil.getLocalTimeZone(daemonSession, zones);
    BAbsTime startTime = DaemonTimeUtil.getLocalTime(daemonSession, localTimeZone, zones);
    // Keeps only the time of day for the time editor; the date editor gets the full startTime.
    BTime startTOD = BTime.make(startTime);
    
    BGridPane gridPane = new BGridPane(2);
    gridPane.setRowGap(5);
    gridPane.setHalign(BHalign.left);
    gridPane.setValign(BValign.top);
    LabelUtil.addLabelWidgetPair(gridPane, LexiconText.make(TYPE, "PlatformAdministration.dialog.timePrompt.dateLabel"),
                                 dateFE = new BDateFE(startTime));
    LabelUtil.addLabelWidgetPair(gridPane, LexiconText.make(TYPE, "PlatformAdministration.dialog.timePrompt.timeLabel"), 
                                 timeFE = BWbFieldEditor.makeFor(startTOD, HOUR_MINUTE));
    timeFE.loadValue(startTOD, HOUR_MINUTE);
    LabelUtil.addLabelWidgetPair(gridPane, LexiconText.make(TYPE, "PlatformAdministration.dialog.timePrompt.tzLabel"),
                                 timeZoneChoice = new BListDropDown());
    // The model reads timeZones through this prompt, so the field must already be set, as it is at
    // the top of the constructor.
    timeZoneChoice.getList().setModel(new TimeZoneListModel(this));
    // Selection is by zone object, so it shows the zone that DaemonTimeUtil picked from the same
    // array.
    timeZoneChoice.setSelectedItem(localTimeZone);
    mainContent = new BBorderPane(gridPane, 10d, 10d, 10d, 10d);
    setCenter(mainContent);
    // Each of the three links routes an edit to handleModified, which enables Save.
    linkTo(null, dateFE, BDateFE.pluginModified, handleModified);
    linkTo(null, timeFE, BWbFieldEditor.pluginModified, handleModified);
    linkTo(null, timeZoneChoice, BListDropDown.listActionPerformed, handleModified);
    
    mainContent.computePreferredSize();
    // Both commands are built after the editors exist, because they read this prompt's fields when
    // invoked.
    useLocalCommand = new UseLocalCommand(this);
    
    saveCommand = new SaveCommand(this);
  }
  
  ////////////////////////////////////////////////////////////////
  // Modal opening
  ////////////////////////////////////////////////////////////////
  
  public static BTimePrompt prompt(BWidget owner, BDaemonSession daemonSession, BTimeZone[] zones)
    throws ConnectException, AuthenticationException
  {
    BTimePrompt time = new BTimePrompt(daemonSession, zones);
    // SaveCommand carries the result code BDialog.OK, so choosing it makes open return OK; any
    // other result, such as Cancel, yields null.
    if (BDialog.OK == BCommandDialog.open(owner, lex.getText("PlatformAdministration.dialog.timePrompt.title"),
                                 time, new DialogCommand[] {time.useLocalCommand, time.saveCommand,
                                 DialogCommand.makeCancel(time)}))
    {
      return time;
    }
    
    return null;
  }

  /** Retrieve the date and time from the time prompt. */
  public BAbsTime getDateTime()
  {
    try
    {
      // The casts assume the editors hold a BAbsTime and a BTime. Any failure here is printed and
      // turns into a null result.
      BAbsTime date = (BAbsTime)dateFE.saveValue();
      // Only the hour and minute are taken from this value. For example, a date editor day with a
      // time of 14:30 gives 14:30:00.000 on that day in the selected zone.
      BTime time = (BTime)timeFE.saveValue();
      
      // This is the position where a BTime is actually converted to a BAbsTime.
      return BAbsTime.make(date.getYear(), date.getMonth(), date.getDay(), 
                           time.getHour(), time.getMinute(), 0, 0,
                           getSelectedTimeZone());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  private BTimeZone getSelectedTimeZone()
  {
    return (BTimeZone)timeZoneChoice.getSelectedItem();
  }
  
  /** Retrieve the time zone from the time prompt. */
  public BTimeZone getTimeZone()
  {
    // The host's DST support level decides whether the chosen zone can be used as it is.
    BDstSupportLevel dst = getDaemonSession().getHostProperties().getTimezoneDayModeSupport();
    BAbsTime abs = getDateTime();
    BTimeZone timezone = getSelectedTimeZone();

    try
    {
      // Asks the host for the full zone definition; if the connection fails, the zone as listed is
      // kept.
      timezone = DaemonTimeUtil.getCompleteTimeZone(getDaemonSession(), timezone);
    }
    catch (ConnectException e) {/* ok */}

    // The check is made at the chosen instant. A supported zone is returned in its compatible
    // form, and any other case falls back to UTC.
    if (TimeZoneUtil.isSupported(abs.getMillis(), timezone, dst))
    {
      return TimeZoneUtil.makeCompatible(abs.getMillis(), timezone, dst);
    }
    
    return BTimeZone.UTC;
  }

  /**
   * Gives the raw id of the selected zone, with none of the DST adjustment done by getTimeZone.
   */
  public String getBajaTimeZoneId() {
    return getSelectedTimeZone().getId();
  }

  private BDaemonSession getDaemonSession() {
    return daemonSession;
  }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  
  public void doHandleModified()
  {
    // Nothing here disables Save again, so once any editor changes it stays enabled.
    saveCommand.setEnabled(true);
  }

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////

  
  private static class UseLocalCommand
    extends DialogCommand
  {
    private final BTimePrompt prompt;

    public UseLocalCommand(BTimePrompt prompt)
    {
      // The result code -1 is not OK, so this command never counts as a Save result.
      super(prompt, -1, lex.getText("PlatformAdministration.dialog.timePrompt.useLocal"), null, null, null);
      this.prompt = prompt;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // The editors are loaded with the workstation's current clock before a matching zone is
        // chosen.
        BAbsTime currentTime = BAbsTime.now();
        
        // load the date / time widget with the new value.
        prompt.timeFE.loadValue(BTime.make(currentTime), HOUR_MINUTE);
        prompt.dateFE.loadValue(currentTime);
        
        // Find the appropriate time zone.
        BTimeZone local = BTimeZone.getLocal();
        BTimeZone[] timeZones = prompt.timeZones;
        
        // Looks for an equivalent zone first, then for a zone with the same id. If neither exists,
        // the selection is left alone and the editors are reloaded with the current instant shown
        // in the selected zone, so the time and zone on screen agree.
        BTimeZone localTimeZone = DaemonTimeUtil.getEquivalentTimeZone(local, timeZones);
        if (localTimeZone == null)
        {
          boolean foundTimeZone = false;
          String javaTimeZoneId = local.getId();
          for (int i = 0; i < timeZones.length; ++i)
          {
            if (timeZones[i].getId().equals(javaTimeZoneId))
            {
              prompt.timeZoneChoice.setSelectedItem(timeZones[i]);
              foundTimeZone = true;
              break;
            }
          }
          
          if (!foundTimeZone)
          {
            // if still not found, get the date / time from the prompt
            // for the correct Baja time zone.
            BAbsTime newTime = BAbsTime.make(currentTime,
                (BTimeZone)prompt.timeZoneChoice.getSelectedItem());
            
            // load the date / time widget with the new value.
            prompt.timeFE.loadValue(BTime.make(newTime), HOUR_MINUTE);
            prompt.dateFE.loadValue(newTime);
          }
        }
        else
        {
          // An equivalent zone was found, so the editors keep the workstation time and only the
          // drop-down changes.
          prompt.timeZoneChoice.setSelectedItem(localTimeZone);
        }
        
        // repaint in case the date changed
        getDialog().repaint();
        
        // enable the save command
        prompt.saveCommand.setEnabled(true);
      }
      catch(Throwable e)
      {
        // Any error is reported through CommandUtil, and the command still returns a null
        // artifact.
        CommandUtil.error(this, e);
      }
      return null;
    }
  }
  
  private static class SaveCommand
    extends DialogCommand
  {
    private final BTimePrompt prompt;

    public SaveCommand(BTimePrompt prompt)
    {
      super(prompt, BDialog.OK, UiLexicon.bajaui.getText("commands.save.label"), null, null, null);
      this.prompt = prompt;
      // Save stays disabled until an edit or "use local" enables it.
      setEnabled(false);
    }
  }
  
  private static class TimeZoneListModel extends ListModel
  {
    private final BTimePrompt prompt;

    public TimeZoneListModel(BTimePrompt prompt)
      throws ConnectException, AuthenticationException
    {
      this.prompt = prompt;
    }
    public int getItemCount()
    {
      // The count follows the array's length on each call, and each item is the zone object
      // itself.
      return prompt.timeZones.length;
    }
    
    public BTimeZone getTimeZone(int i)
    {
      return prompt.timeZones[i];
    }

    public Object getItem(int i)
    {
      return getTimeZone(i);
    }
  }

}

/*
 * Workbench view that lists each log in a daemon surrogate's log-level component beside a
 * drop-down of every daemon log level, and writes a new choice back through the surrogate.
 * doLoadSession builds one label and one drop-down per log, component events keep those rows in
 * step as levels change or logs come and go, and a refresh timer polls the surrogate. Polling runs
 * only while the view is activated and started with a value loaded. Drop-down edits go through the
 * hidden handleListSelectionModified action to doHandleListSelectionModified.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platDaemon.BDaemonLogLevel;
import com.tridium.platDaemon.BDaemonSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;

public class BDaemonLogSettingsView
  extends BDaemonSessionView
{
  public BDaemonLogSettingsView()
  {
    // Registration is done by hand in doLoadSession, against the surrogate rather than the loaded
    // value.
    autoRegisterForComponentEvents = false;
    // These two header labels form the first row of the two-column grid, and every log row goes
    // below them.
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "DaemonLogSettingsView.log"), true));
    grid.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "DaemonLogSettingsView.value"), true));
    
    BScrollPane scrollPane = new BScrollPane(grid);
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground());
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);

    BConstrainedPane pane = new BConstrainedPane(
      scrollPane);
    pane.setMinSize(200, 250);

    setContent(pane);    
  }

  public void activated()
  {
    super.activated();
    
    // Polling resumes only once a value is loaded, since doRefresh needs the surrogate that
    // doLoadSession sets.
    if (isRunning() && (getCurrentValue() != null))
    {
      startRefreshTimer();
    }
    
    isActivated = true;
  }

  public void deactivated()
  {
    super.deactivated();
    
    stopRefreshTimer();
    isActivated = false;
  }

  protected void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    // surrogate must be set before the timer starts and before any event arrives, because
    // doRefresh and handleComponentEvent both dereference it.
    surrogate = getDaemonSurrogate(true);
    registerForComponentEvents(surrogate, 3);

    SlotCursor c = surrogate.getLogLevels().getProperties();
    while (c.next())
    {
      String logName = c.property().getName();
      // Each log takes two grid slots: logName plus "lbl" for the label showing the unescaped
      // name, and logName itself for the drop-down. handleComponentEvent relies on this to find
      // both by slot name.
      grid.add(logName + "lbl", new BLabel(SlotPath.unescape(logName)));
      grid.add(logName, makeDaemonLogLevelWidget(c.get()));
    }
    
    startRefreshTimer();
  }  

  public void handleComponentEvent( BComponentEvent event )
  {
    if (loading) return;

    if (event.getSourceComponent() == surrogate.getLogLevels())
    {
      if (event.getId() == BComponentEvent.PROPERTY_CHANGED)
      {
        // The drop-down's grid slot has the same name as the log's property, so the event's slot
        // name finds it directly.
        BListDropDown widget = (BListDropDown)grid.get(event.getSlotName());
        widget.setSelectedItem(event.getValue());
      }
      else if (event.getId() == BComponentEvent.PROPERTY_REMOVED)
      {
        // Both slots of the row are removed so no orphan label is left behind.
        grid.remove(event.getSlotName() + "lbl");
        grid.remove(event.getSlotName());
      }
      else if (event.getId() == BComponentEvent.PROPERTY_ADDED)
      {
        grid.add(event.getSlotName() + "lbl", new BLabel(SlotPath.unescape(event.getSlotName())));
        grid.add(event.getSlotName(), makeDaemonLogLevelWidget(event.getValue()));
      }      
    }
  }

  public void doRefresh() throws Exception
  {
    surrogate.poll();    
  }

  public void doHandleListSelectionModified(BWidgetEvent e)
    throws Exception
  {
    BListDropDown widget = (BListDropDown)e.getWidget();
    // The drop-down's slot name is the escaped log name, so it is unescaped before being passed to
    // setLogLevel.
    String key = SlotPath.unescape(widget.getPropertyInParent().getName());
    surrogate.setLogLevel(key, (BDaemonLogLevel)widget.getSelectedItem());
  }

  public void started() throws Exception
  {
    super.started();
    // Requiring the view to be activated, loaded and not already polling avoids starting a second
    // timer.
    if (isActivated && (getCurrentValue() != null) && !isRefreshTimerRunning())
    {
      startRefreshTimer();
    }
  }

  public void stopped() throws Exception
  {
    super.stopped();
    stopRefreshTimer();
  }

  public BIcon getIcon()
  {
    return ICON;
  }

  private BListDropDown makeDaemonLogLevelWidget(BObject value)
  {
    BListDropDown ld = new BListDropDown();
    DefaultListModel lm = (DefaultListModel)ld.getList().getModel();
    
    // Items come from the enum's range, so every defined log level ordinal gets an entry, in range
    // order.
    int[] ordinals = BDaemonLogLevel.make(0).getRange().getOrdinals();        

    for (int i = 0 ; i < ordinals.length ; i++)
    {
      lm.addItem(null, BDaemonLogLevel.make(ordinals[i]));
    }
    
    ld.getList().setSelectedItem(value);    
    // Each change in the drop-down fires valueModified, which invokes the action below with the
    // widget event.
    linkTo(ld, BListDropDown.valueModified, handleListSelectionModified);        
    return ld;    
  }

  // Actions
  public static final Action handleListSelectionModified =
    newAction(Flags.HIDDEN, new BWidgetEvent(), null);

  public void handleListSelectionModified(BWidgetEvent e) { invoke(handleListSelectionModified, e, null); }

  private BDaemonSurrogate surrogate;  
  private boolean isActivated = false;
  private BGridPane grid = new BGridPane(2);  
  
  public static BIcon ICON = BIcon.std("daemon.png");
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(com.tridium.platDaemon.ui.BDaemonLogSettingsView.class);
}

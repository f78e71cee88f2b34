package com.tridium.platDaemon.ui.console;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platDaemon.ui.appsurrogate.BAppSurrogateView;
import com.tridium.platDaemon.ui.appsurrogate.BR2StationSurrogateView;
import com.tridium.platDaemon.ui.appsurrogate.BSedonaSurrogateView;
import com.tridium.platDaemon.ui.appsurrogate.BStationSurrogateView;
import com.tridium.platDaemon.ui.r2tools.BR2PlatformToolOptions;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BR2StationSurrogate;
import com.tridium.platform.daemon.BSedonaSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Comparator;

import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.util.Lexicon;

/**
 * BApplicationDirector is the view used to display BDaemonSession
 * details.  In particular, it shows the list of apps which the daemon
 * is managing on the host platform, and their status.  It can be used
 * to manage the start and stop of the host applications.
 *
 */
public class BApplicationDirector
    extends BDaemonSessionView
{
  public static final Type TYPE = Sys.loadType(BApplicationDirector.class);
  public Type getType() { return TYPE; }
  public static BIcon ICON = BIcon.std("platform.png");

  private BTable table;
  private BLabel hostLabel;
  private AppSurrogateTableModel tableModel;
  private BSplitPane contentPane;

  private boolean isActivated = false;
  private boolean inRefresh = false;  // avoid reentrancy
  private Object selectionToRestore = null;

  private BBorderPane appViewParent;
  BAppSurrogateView appView;
  private BAppSurrogateView             sedonaView;
  private BStationSurrogateView         stationView;
  private BR2StationSurrogateView        r2stationView;

  // Localization of the platdaemon module
  private static final Lexicon lex = Lexicon.make("platDaemon");

  /** Index of the AppName column of the table */
  public static final int APP_NAME_COL = 0;

  /** Index of the AppType column of the table */
  public static final int APP_TYPE_COL = 1;

  /** Index of the AppStatus column of the table */
  public static final int APP_STATUS_COL = 2;

  /** Index of the Misc column of the table */
  public static final int MISC_COL = 3;

  /** Index of the AutoStart column of the table */
  public static final int AUTO_START_COL = 4;

  /** Index of the AutoRestart column of the table */
  public static final int AUTO_RESTART_COL = 5;

  /**
   * Sized to match getColumnCount. The MISC_COL slot stays null, so that column must stay
   * unsortable.
   */
  public static Comparator[] columnComparators = new Comparator[6];

  // initialize column comparators; the AppNamecomparator is used as
  // a fallback for when the 'primary' comparator for the column
  // evaluates to 0
  static
  {
    columnComparators[APP_NAME_COL] = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BAppSurrogate appSurrogate1 = (BAppSurrogate)o1;
        BAppSurrogate appSurrogate2 = (BAppSurrogate)o2;
        // Ties on the app name fall back to the type's display name, so two apps with the same
        // name still get a definite order.
        int result = appSurrogate1.getAppName().compareTo(appSurrogate2.getAppName());
        if (result == 0)
          result = appSurrogate1.getType().getDisplayName(null).compareTo(appSurrogate2.getType().getDisplayName(null));
        return result;
      }
    };
    columnComparators[APP_TYPE_COL] = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BAppSurrogate appSurrogate1 = (BAppSurrogate)o1;
        BAppSurrogate appSurrogate2 = (BAppSurrogate)o2;
        // sort by localized app type
        if (appSurrogate1.getType().equals(appSurrogate2.getType()))
        {
          // the same type so resort to app name sort
          return columnComparators[APP_NAME_COL].compare(o1, o2);
        }
        else
        {
          // Types are ordered by their localized label, so the order can change with the locale.
          String type1 = lex.getText("ApplicationDirector.column.appType." + appSurrogate1.getAppTypeString());
          String type2 = lex.getText("ApplicationDirector.column.appType." + appSurrogate2.getAppTypeString());
          return type1.compareTo(type2);
        }
      }
    };
    columnComparators[APP_STATUS_COL] = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BAppSurrogate appSurrogate1 = (BAppSurrogate)o1;
        BAppSurrogate appSurrogate2 = (BAppSurrogate)o2;
        // The status text is compared alphabetically, not in lifecycle order.
        int result = appSurrogate1.getAppStatus().toString().compareTo(appSurrogate2.getAppStatus().toString());
        if (result == 0)
        {
          return columnComparators[APP_NAME_COL].compare(o1, o2);
        }
        return result;
      }
    };
    columnComparators[AUTO_START_COL] = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BAppSurrogate appSurrogate1 = (BAppSurrogate)o1;
        BAppSurrogate appSurrogate2 = (BAppSurrogate)o2;
        // Booleans are compared as text, so ascending order puts "false" before "true".
        int result = String.valueOf(appSurrogate1.getIsAutoStart()).compareTo(String.valueOf(appSurrogate2.getIsAutoStart()));
        if (result == 0)
        {
          return columnComparators[APP_NAME_COL].compare(o1, o2);
        }
        return result;
      }
    };
    columnComparators[AUTO_RESTART_COL] = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        BAppSurrogate appSurrogate1 = (BAppSurrogate)o1;
        BAppSurrogate appSurrogate2 = (BAppSurrogate)o2;
        int result = String.valueOf(appSurrogate1.getIsAutoRestart()).compareTo(String.valueOf(appSurrogate2.getIsAutoRestart()));
        if (result == 0)
        {
          return columnComparators[APP_NAME_COL].compare(o1, o2);
        }
        return result;
      }
    };
  }

  /**
   *  Constructor of the BApplicationDirector.  This creates and
   *  arranges the view's content pane.
   */
  public BApplicationDirector()
  {
    contentPane = new BSplitPane(BOrientation.vertical, -1.0);
    BEdgePane tableEP = new BEdgePane();

    tableEP.setTop(new BBorderPane(hostLabel = new BLabel(""), 0, 0, 3, 0));
    hostLabel.setHalign(BHalign.left);

    table = new BTable(tableModel = new AppSurrogateTableModel(this),
                       new AppSurrogateTableController(this));
    table.setMultipleSelection(false);
    tableEP.setCenter(new BBorderPane(new BScrollPane(table), BBorder.inset, BInsets.DEFAULT));
      contentPane.setWidget1(new BBorderPane(tableEP, 3f, 3f, 0f, 3f));
      table.setSelection(new AppSurrogateTableSelection(this));

      sedonaView = new BSedonaSurrogateView(this);
    stationView = new BStationSurrogateView(this);
    r2stationView = new BR2StationSurrogateView(this);
    // The station view is shown by default, so appView is never null before the first selection.
    appView = stationView;
      setTransferWidget(appView.getTransferWidget());
      contentPane.setWidget2(appViewParent = new BBorderPane(appView, 3f, 3f, 0f, 3f));

    setContent(contentPane);
  }

  private void setAppView(BAppSurrogateView appView)
  {
    // Swaps content and transfer widget only on an actual change of view.
    if (this.appView != appView)
    {
      this.appView = appView;
      setTransferWidget(this.appView.getTransferWidget());
      appViewParent.setContent(this.appView);
    }
  }

  private BAppSurrogateView getAppView(BAppSurrogate appSurrogate)
  {
    // Only these three surrogate kinds have a view. Any other kind yields null.
    if (appSurrogate instanceof BStationSurrogate)
      return stationView;
    else if (appSurrogate instanceof BSedonaSurrogate)
      return sedonaView;
    else if (appSurrogate instanceof BR2StationSurrogate)
      return r2stationView;
    else
      return null;
  }

  private void loadAppSurrogate(BAppSurrogate appSurrogate)
  {
    setAppView( getAppView(appSurrogate) );
    appView.loadValue( appSurrogate );
  }

  public void activated()
  {
    super.activated();

    // The timer runs only once a session is loaded and the view is running.
    if ((getCurrentValue() != null) && isRunning())
      startRefreshTimer();

    appView.activated();
    isActivated = true;
  }

  public void deactivated()
  {
    super.deactivated();
    stopRefreshTimer();
    appView.deactivated();
    isActivated = false;
  }

  /**
   *  Called when the BApplicationDirector is linked to
   *  a BDaemonSession.  If we have a connection problem
   *  then just return silently with a dis-connected table.
   */
  protected void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    hostLabel.setText(
        lex.getText("ApplicationDirector.label.connectedTo",
                    new Object[] { session.getRemoteAddressString() }));

    // The refresh timer is started before loading, so this flag makes any doRefresh that fires
    // during the load return at once instead of loading apps a second time.
    inRefresh = true;
    startRefreshTimer();  // turn on the timer
    try
    {
      // go get the app list
      stationView.init(session, getCurrentValue());
      sedonaView.init(session, getCurrentValue());
      r2stationView.init(session, getCurrentValue());
      tableModel.loadApps();
      
      int preferredSelect=-1;
      // Attempt to select a running app first
      for (int i=0;i<tableModel.getRowCount();i++)
      {
        BStationStatus status = tableModel.getAppSurrogate(i).getAppStatus();
        if ((status == BStationStatus.running) ||
            (status == BStationStatus.starting))
        {
          preferredSelect = i;
          break;
        }
        else if ((status == BStationStatus.failed) && (preferredSelect < 0))
          preferredSelect = i;
      }
      if (preferredSelect < 0)
        preferredSelect = 0;
      
      table.getSelection().select( preferredSelect );
    }
    catch (AuthenticationException ae)
    {
      // Unchecked and authentication exceptions are rethrown as they are, so only other checked
      // exceptions get wrapped below.
      throw ae;
    }
    catch (ConnectException ce)
    {
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
        throw new BajaRuntimeException(e);
    }
    finally
    {
        inRefresh = false;
    }
  }

  public void started()
    throws Exception
  {
    super.started();
    // Guards against starting a second timer when activated() has already started one.
    if (isActivated && (getCurrentValue() != null)
        && !isRefreshTimerRunning())
      startRefreshTimer();
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    stopRefreshTimer();
  }

  public BIcon getIcon() { return ICON; }

  /**
   * Called to perform periodic refresh of the view.
   * Here we want to refresh the list of running apps.  In the
   * event of an AuthenticationException then we give the user
   * an opportunity to reauthenticate the session.  If the
   * ConnectException occurs then we allow the refreshTimer to
   * be canceled.
   */
  public void doRefresh()
  {
    // Skips this tick while a load is still in progress.
    if (inRefresh) return;
    try {
      inRefresh = true;
      tableModel.loadApps();
    }
    catch (ConnectException ce)
    {
      // Once stopped, the timer is only started again by started() or activated().
      stopRefreshTimer();
    }
    catch(AuthenticationException ae)
    {
      reauthenticate(ae);
    }
    finally
    {
      inRefresh = false;
    }
  }

  public BAppSurrogate getSelectedAppSurrogate()
  {
    int row = table.getSelection().getRow();
    // A negative row means nothing is selected, so null is returned.
    return row < 0 ? null : tableModel.getAppSurrogate(row);
  }

  /**
   * Replacement for a class literal.
   */
    
  /**
   *  AppSurrogateTableModel is the model for the Application Director QView.
   *  It represents a Table (list) of BAppSurrogates.
   */
  static class AppSurrogateTableModel extends TableModel
  {
    private AppSurrogateTableModel(BApplicationDirector director)
    {
      this.director = director;
      apps = new Array(BAppSurrogate.class);
      tableLoaded = false;
      sortCol = -1;
      sortAsc = true;
    }

    /**
     *  This method is called to load the Array of BAppSurrogates
     *  from the director.  It is called from the QView
     *  doLoadSession method and periodically by the QView
     *  doRefresh method.
     */
    public synchronized void loadApps()
      throws ConnectException, AuthenticationException
    {
      // If we don't have a current value, just quickly exit
      if (director.getCurrentValue() == null)
        return;

      // make sure the selections stays as the selected item - if possible
      if (getTable().getSelection().getRow() >= 0)
      {
        // The selected row can point past the end of the current array, for example after rows
        // were removed. In that case there is nothing to restore.
        if (apps.size() > getTable().getSelection().getRow())
          director.selectionToRestore = apps.get(getTable().getSelection().getRow());
        else
          director.selectionToRestore = null;
      }

      // Get the current apps
        Array updatedApps = new Array(BAppSurrogate.class);
        updatedApps.addAll(director.getAppSurrogatesWithExceptions());
      sort(updatedApps, !tableLoaded);

      if (!tableLoaded)
      {
        director.contentPane.getWidget1().computePreferredSize();
        director.relayoutSync();
        int height = (int)director.getHeight();
        // A height of zero means the view is not laid out yet. tableLoaded then stays false, so
        // the divider placement is retried on the next load.
        if (height != 0)
        { // wait until the view has been laid out with a height
          // For example, with a height of 400, an app view minimum of 150 and a divider width of
          // 5, this gives 400 - 150 - 5 - 6 = 239. The divider goes at the table's preferred
          // height, capped at 239.
          double remainingHeight = height - director.appView.getMinHeight() - director.contentPane.getDividerWidth() - 6;
          double loc = Math.min(director.contentPane.getWidget1().getPreferredHeight(), remainingHeight);
          director.contentPane.setAbsoluteDividerLocation(loc);
          director.contentPane.relayout();
          tableLoaded = true;
        }
      }
    }

    private synchronized void sort(Array v, boolean resetDividerLocation)
    {
      if (sortCol < 0)
      {
        apps = v;
        this.updateTable(resetDividerLocation);
        director.selectionToRestore = null;
        // The marker is cleared first so that reselecting the same row index loads whatever
        // surrogate now sits there into the app view.
        getTable().getSelection().select(getTable().getSelection().getRow(), true);
      }
      else
      {
        // Only fill the marker when loadApps has not already set it. When called from
        // sortByColumn, v is the current apps array, so the selected row indexes into it.
        if (director.selectionToRestore == null)
          if (getTable().getSelection().getRow() >= 0)
            director.selectionToRestore = v.get(getTable().getSelection().getRow());
        Array sortedApps;
        if (sortAsc)
        {
          sortedApps = v.sort(columnComparators[sortCol]);
        }
        else // sort descending
        {
          sortedApps = v.sort(new Comparator()
            {
              public int compare(Object o1, Object o2)
              {
                // Negates the ascending comparator, so the app-name tie-break is reversed as well.
                return (-1) * columnComparators[sortCol].compare(o1,o2);
              }
            });
        }
        apps = sortedApps;
        this.updateTable(resetDividerLocation);

        if (director.selectionToRestore != null)
        {
          for (int i=0; i<sortedApps.size(); i++)
          {
            // Matches by identity, not equality, so the restore only succeeds when the new array
            // holds the very same surrogate instances. Otherwise no row is reselected.
            if (director.selectionToRestore == sortedApps.get(i))
            {
              // Clear the marker before selecting, because AppSurrogateTableSelection.updateTable
              // skips loading the app view while a selection is being restored.
              director.selectionToRestore = null;
              getTable().getSelection().select(i, true);
              break;
            }
          }
        }
      }
      // Always cleared on the way out, whichever branch ran, so later selection changes load the
      // app view again.
      director.selectionToRestore = null;
    }

    public int getRowCount()
    {
      return apps.size();
    }

    public int getColumnCount()
    {
      return 6;
    }

    public boolean isColumnSortable(int col)
    {
      switch(col)
      {
        // MISC_COL has no comparator in columnComparators.
        case MISC_COL:
          return false;
        default:
          return true;
      }
    }

    public synchronized void sortByColumn(int col, boolean isAsc)
    {
      // Re-sorts only when the column or the direction actually changes.
      if ((sortCol != col) || (isAsc != sortAsc))
      {
        sortCol = col;
        sortAsc = isAsc;
        sort(apps, false);
      }
    }

    public BAppSurrogate getAppSurrogate(int row)
    {
      return (BAppSurrogate)apps.get(row);
    }

    public String getColumnName(int col)
    {
      switch(col)
      {
        case APP_NAME_COL:
          return lex.getText("ApplicationDirector.column.appName");
        case APP_TYPE_COL:
          return lex.getText("ApplicationDirector.column.appType");
        case APP_STATUS_COL:
          return lex.getText("ApplicationDirector.column.appStatus");
        case MISC_COL:
          return lex.getText("ApplicationDirector.column.misc");
        case AUTO_START_COL:
          return lex.getText("ApplicationDirector.column.isAutoStart");
        case AUTO_RESTART_COL:
          return lex.getText("ApplicationDirector.column.isAutoRestart");
        default:
          throw new IllegalArgumentException();
      }
    }

    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case APP_NAME_COL:
          return getAppSurrogate(row).getAppName();
        case APP_TYPE_COL:
          return lex.getText("ApplicationDirector.column.appType." + getAppSurrogate(row).getAppTypeString());
        case APP_STATUS_COL:
          return getAppSurrogate(row).getAppStatus();
        case MISC_COL:
          return director.getAppView(getAppSurrogate(row)).getExtraDetails(getAppSurrogate(row), null);
        case AUTO_START_COL:
          return BBoolean.make(getAppSurrogate(row).getIsAutoStart()).toString();
        case AUTO_RESTART_COL:
          return BBoolean.make(getAppSurrogate(row).getIsAutoRestart()).toString();
        default:
          throw new IllegalArgumentException();
      }
    }

    public BImage getRowIcon(int row)
    {
      return BImage.make(getAppSurrogate(row).getIcon());
    }

    private final BApplicationDirector director;
    private Array apps;
    private boolean tableLoaded;
    int  sortCol;
    private boolean sortAsc;
  }

  /**
   *  AppSurrogateTableController is the controller for the Application
   *  Director QView.  The cellPressed method is overridden here to support
   *  double-clicking to open the appropriate tool for the selected app
   *  type.  The cellPopup method adds the appropriate commands to the
   *  popup menu options for the AppSurrogateTableSelection.  Note that
   *  the commands are taken from the current app view.
   *
   *  @see #cellPressed
   */

  private static class AppSurrogateTableController extends TableController
  {
    private AppSurrogateTableController(BApplicationDirector director)
    {
      this.director = director;
    }

    /**
     * During a double-click, this method opens the appropriate tool
     * for the selected application, but only if the application is
     * in a Running state.  Any other click count falls through
     * without doing anything.
     * The method supports the following application types:
     * <ul>
     * <li>BStationSurrogate: hyperlinks to the station's foxs ord if a
     * foxs port is available, otherwise to its fox ord if a fox port
     * is available.
     * <li>BSedonaSurrogate: hyperlinks to the app's sox ord.
     * <li>BR2StationSurrogate: launches the local R2 workplace executable
     * with the station's properties url, or reports an error if the
     * executable is not available.
     * </ul>
     *
     * @param event  the double-click event
     */
    protected void cellPressed(javax.baja.ui.event.BMouseEvent event, int row, int col)
    {
      // The base handling runs first, so the row is selected before the double-click action.
      super.cellPressed(event, row, col);
      if (event.getClickCount() != 2) return;
      BAppSurrogate appSurrogate = director.tableModel.getAppSurrogate(row);

      // Only a running app can be opened. Other statuses are ignored.
      if (appSurrogate.getAppStatus() != BStationStatus.running) { return; }

      if (appSurrogate instanceof BStationSurrogate)
      {
        // A port of -1 means none. foxs is preferred over fox, and with neither port nothing
        // happens.
        if (((BStationSurrogate)appSurrogate).getFoxsPort() != - 1)
          director.getWbShell().hyperlink(new HyperlinkInfo(((BStationSurrogate)appSurrogate).getFoxsOrd(), event));
        else if (((BStationSurrogate)appSurrogate).getFoxPort() != - 1)
          director.getWbShell().hyperlink(new HyperlinkInfo(((BStationSurrogate)appSurrogate).getFoxOrd(), event));
      }
      else if( appSurrogate instanceof BSedonaSurrogate )
      {
        director.getWbShell().hyperlink(new HyperlinkInfo(((BSedonaSurrogate)appSurrogate).getSoxOrd(), event));
      }
      else if (appSurrogate instanceof BR2StationSurrogate)
      {
        BR2PlatformToolOptions options = BR2PlatformToolOptions.make();
        String fuiPath = new FilePath(options.getLocalR2Installation() + "/nre/bin/fui.exe").getBody();
        // Both separator kinds are normalized to the platform separator, and the first character
        // of the body is dropped.
        fuiPath = fuiPath.replace('/', File.separatorChar).replace('\\', File.separatorChar).substring(1);

        File fuiExe = null;
        if ((fuiExe = new File(fuiPath)).exists())
        {
          Array cmd = new Array(String.class);
          cmd.add(fuiExe.getPath());

            StringBuffer url = new StringBuffer();
            url.append("http://");
            url.append(appSurrogate.getDaemonSession().getRemoteAddressString());

          BR2StationSurrogate surrogate = (BR2StationSurrogate)appSurrogate;
          if (surrogate.getHttpPort()!=80)
          {
            url.append(':').append(surrogate.getHttpPort());
          }
          url.append("/db/").append(surrogate.getAppName()).append("$Properties");

          cmd.add(url.toString());

          try
          {
            ProcessBuilder pb = new ProcessBuilder((String[])cmd.trim());
            // Errors are merged into output, which goes to this process's own output. The launched
            // process is not waited on.
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            // The working directory is two levels above the executable, the "nre" directory of the
            // installation path.
            pb.directory(fuiExe.getParentFile().getParentFile());
            pb.start();
          }
          catch( IOException e )
          {
            BDialog.error(director.getWbShell(), director.getLexicon().get("R2PlatformTool.workplaceProFailedToLaunch.error"), e);
          }
        }
        else
        {
          BDialog.error(director.getWbShell(), director.getLexicon().get("R2PlatformTool.workplaceProUnavailable.error"));
        }
      }
    }

    /**
     * This method adds the appropriate commands to the right-click popup
     * menu for the AppSurrogateTableSelection.
     *
     * @param event the popup trigger event
     * @see javax.baja.ui.table.BTable
     */
    protected void cellPopup(javax.baja.ui.event.BMouseEvent event, int row, int col)
    {
      BMenu menu = new BMenu();
      // Commands come from whichever app view the current selection loaded. The row and column are
      // not used.
      menu.add(null, new BActionMenuItem(director.appView.startCommand), null);
      menu.add(null, new BActionMenuItem(director.appView.stopCommand), null);
      menu.add(null, new BActionMenuItem(director.appView.restartCommand), null);
      menu.add(null, new BActionMenuItem(director.appView.killCommand), null);
      menu.add(null, new BActionMenuItem(director.appView.clearOutputCommand), null);
      menu.open(director.table, event.getX(), event.getY());
    }

    private final BApplicationDirector director;
  }

  /**
   * AppSurrogateTableSelection is the Selection object for the list of
   * BAppSurrogates.  It loads the currently-selected BAppSurrogate into
   * the app view, unless a selection is being restored.
   */
  private static class AppSurrogateTableSelection extends TableSelection
  {
    private AppSurrogateTableSelection(BApplicationDirector director)
    {
      this.director = director;
    }

    /**
     * While selectionToRestore is set, a sort is rebuilding the rows and the row index may point
     * at a different surrogate, so the app view is left alone until the restore is done.
     */
    public void updateTable()
    {
      if (director.selectionToRestore == null)
      {
        if (this.isEmpty())
        {
          director.appView.clearValue();
        }
        else
          director.loadAppSurrogate(director.tableModel.getAppSurrogate(getRow()));
      }
      super.updateTable();
    }

    private final BApplicationDirector director;
  }

}

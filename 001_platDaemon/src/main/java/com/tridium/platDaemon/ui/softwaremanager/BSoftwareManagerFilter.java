package com.tridium.platDaemon.ui.softwaremanager;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Combines a status filter and a part-name filter. A row must pass both to be accepted.
 */
public class BSoftwareManagerFilter
    extends com.tridium.platDaemon.ui.softwaremanager.BInstallerTableRowFilter
{

    public static final Property statusFilter = newProperty(0, new BStatusFilter(), null);
    public static final Property nameFilter = newProperty(0, new BPartNameFilter(), null);

//////////////////////////////////////////////////////////////////
// Property accessors
//////////////////////////////////////////////////////////////////

    public BStatusFilter getStatusFilter() { return (BStatusFilter)get(statusFilter); }
    public void setStatusFilter(BStatusFilter v) { set(statusFilter, v, null); }

    public BPartNameFilter getNameFilter() { return (BPartNameFilter)get(nameFilter); }
    public void setNameFilter(BPartNameFilter v) { set(nameFilter, v, null); }

//////////////////////////////////////////////////////////////////
// BValue accessors
//////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSoftwareManagerFilter.class);

    /**
     * Both child filters start disabled. Under the doAccept contract, a turned-off filter lets
     * rows through.
     */
    public BSoftwareManagerFilter()
    {
        getStatusFilter().setIsEnabled(false);
        getNameFilter().setIsEnabled(false);
    }

    /**
     * Returns true only if the rows status matches the status filter
     * (or if the filter is turned off), and the rows name matches the
     * name filter (or if the filter is turned off).
     */
    public boolean doAccept(InstallerTableRow t)
    {
        // Short-circuits, so the name filter is not consulted once the status filter rejects the
        // row.
        return getStatusFilter().accept(t) && getNameFilter().accept(t);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Private Helper Functions
    ///////////////////////////////////////////////////////////////////////////

}

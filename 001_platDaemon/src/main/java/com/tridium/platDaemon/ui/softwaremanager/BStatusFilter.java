package com.tridium.platDaemon.ui.softwaremanager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Filters installer rows by status code. It keeps two views in step: the int[] statusValues used
 * for matching, and the statusString property. That property is a '|'-separated list of translated
 * status texts.
 */
public class BStatusFilter
    extends BInstallerTableRowFilter
{

    public static final Property statusString = newProperty(0, "", null);

//////////////////////////////////////////////////////////////////
// Property accessors
//////////////////////////////////////////////////////////////////

    public String getStatusString() { return getString(statusString); }
    public void setStatusString(String v) { setString(statusString, v, null); }

//////////////////////////////////////////////////////////////////
// BValue accessors
//////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BStatusFilter.class);

    /** Status values accepted by this filter. */
    private int[] statusValues;

    /** True while the statusString is being rewritten from the statusValues. */
    private boolean formatting = false;

    /**
     * Shared text-to-codes lookup for all instances, built on first use by getStatusTextMap.
     */
    private static Map statusTextMap = null;

    /**
     * Default constructor.  Accepts no statuses.
     */
    public BStatusFilter()
    {
        // An empty array, so doAccept rejects every row until statuses are included.
        this(new int[] {});
    }

    /**
     * Constructor.
     */
    public BStatusFilter(int[] statuses)
    {
        statusValues = statuses;
        // The array is kept as passed, and statusString is rebuilt to match it.
        formatStatusString();
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Mutators
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Evaluates the given row based on its status only (ignoring dependencies).
     */
    protected synchronized boolean doAccept(InstallerTableRow t)
    {
        // With no statuses included, no row is accepted.
        for (int i = 0; i < statusValues.length; i++)
        {
            if (t.getStatus() == statusValues[i])
            {
                return true;
            }
        }
        return false;
    }

    public synchronized void include(int status)
    {
        include(new int[] { status });
    }

    /**
     * Adds each status not yet present. Duplicates within the input are skipped too, since indexOf
     * sees earlier insertions. The string is reformatted once, and only if something was added.
     */
    public synchronized void include(int[] statuses)
    {
        boolean changed = false;
        for (int i = 0; i < statuses.length; i++)
        {
            // statuses 3, 12 and 4 are never added to the filter
            if (statuses[i] != 3 &&
                statuses[i] != 12 &&
                statuses[i] != 4 &&
                indexOf(statuses[i]) < 0)
            {
                // Insert at beginning of array
                int[] temp = new int[statusValues.length + 1];
                // New values go to the front, so statusValues holds the most recently included
                // status first.
                temp[0] = statuses[i];
                System.arraycopy(statusValues, 0, temp, 1, statusValues.length);
                statusValues = temp;
                changed = true;
            }
        }
        if (changed)
        {
            formatStatusString();
        }
    }

    public synchronized void exclude(int status)
    {
        exclude(new int[] { status });
    }

    /**
     * Removes each listed status that is present. Absent statuses are ignored, as are 3, 12 and 4.
     * The string is reformatted once, and only if something was removed.
     */
    public synchronized void exclude(int[] statuses)
    {
        boolean changed = false;
        for (int i = 0; i < statuses.length; i++)
        {
            if (statuses[i] != 3 &&
                statuses[i] != 12 &&
                statuses[i] != 4)
            {
                int index = indexOf(statuses[i]);
                if (index >= 0)
                {
                    // Remove value from existing array
                    int[] temp = new int[statusValues.length - 1];
                    // Copies the part before index and the part after it, closing the gap. Either
                    // copy is skipped when its part is empty. For example, [5,6,7] minus index 1
                    // gives [5,7].
                    if (index > 0) System.arraycopy(statusValues, 0, temp, 0, index);
                    if (index < statusValues.length - 1)
                    {
                        System.arraycopy(statusValues, index + 1, temp, index,
                                         statusValues.length - index - 1);
                    }
                    statusValues = temp;
                    changed = true;
                }
            }
        }
        if (changed)
        {
            formatStatusString();
        }
    }

    private synchronized int indexOf(int status)
    {
        for (int i = 0; i < statusValues.length; i++)
        {
            if (statusValues[i] == status)
                return i;
        }
        return -1;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Status text
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the statuses included in the statusString as an array.
     */
    public String[] getStatusStrings()
    {
        // Entries are translated texts, not codes. Use stringToStatus to turn one back into codes.
        return TextUtil.split(getStatusString(), '|');
    }

    /**
     * Return the list of available status strings.
     */
    public static String[] getAvailableStrings()
    {
        // These statuses are those which are returned by the rows of the
        // package manger's table.
        return new String[] {
            statusToString(6),
            statusToString(13),
            statusToString(2),
            statusToString(7),
            statusToString(8),
            statusToString(11),
        };
    }

    /**
     * Returns the translated string associated with the status.
     */
    public static String statusToString(int status)
    {
        // Several codes share one text: 1, 2 and 5 all read as up to date, and 8 and 9 both read
        // as bad target. Any code not listed here, 0 included, maps to an empty string.
        switch(status)
        {
            case 1:
            case 2:
            case 5:
                return TYPE.getModule().getLexicon().getText("SoftwareManager.status.upToDate");
            case 6:
                return TYPE.getModule().getLexicon().getText("SoftwareManager.status.notInstalled");
            case 7:
                return TYPE.getModule().getLexicon().getText("SoftwareManager.status.badInstallable");
            case 8:
            case 9:
                return TYPE.getModule().getLexicon().getText("SoftwareManager.status.badTarget");
            case 11:
                return TYPE.getModule().getLexicon().getText("SoftwareManager.status.noLocal");
            case 13:
                return TYPE.getModule().getLexicon().getText("SoftwareManager.status.needCommissioningMissing");
            default:
                return "";
        }
    }

    /**
     * Returns list of status IDs that match the given status text.
     */
    public static int[] stringToStatus(String text)
    {
        // Returns every code sharing the text, so the bad-target text gives [8, 9]. Text not in
        // the map gives an empty array.
        Array match = (Array)getStatusTextMap().get(text);
        if (match == null)
        {
            return new int[0];
        }
        else
        {
            int[] ids = new int[match.size()];
            for (int i = 0; i < match.size(); i++) ids[i] = ((Integer)match.get(i)).intValue();
            return ids;
        }
    }

    /**
     * The map of status strings to status numbers.
     */
    private static Map getStatusTextMap()
    {
        // The call order fixes the order of codes within each entry, so the up-to-date text lists
        // 1, 2, 5. Code 0 is registered under the empty text.
        if (statusTextMap == null)
        {
            statusTextMap = new HashMap();
            updateMapEntry(0, statusTextMap);
            updateMapEntry(1, statusTextMap);
            updateMapEntry(2, statusTextMap);
            updateMapEntry(5, statusTextMap);
            updateMapEntry(6, statusTextMap);
            updateMapEntry(13, statusTextMap);
            updateMapEntry(7, statusTextMap);
            updateMapEntry(8, statusTextMap);
            updateMapEntry(9, statusTextMap);
            updateMapEntry(11, statusTextMap);
        }
        return statusTextMap;
    }

    /**
     * Adds the status ID to the map entry for its text, creating the
     * entry if it doesn't exist yet.
     */
    private static void updateMapEntry(int status, Map map)
    {
        String statusText = statusToString(status);
        Array statusList = (Array)map.get(statusText);
        if (statusList == null)
        {
            statusList = new Array();
            map.put(statusText, statusList);
        }
        // Codes are appended, so each entry keeps the order in which getStatusTextMap registered
        // them.
        statusList.add(new Integer(status));
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Methods to translate between int[] and status text
    ///////////////////////////////////////////////////////////////////////////

    /**
     * After this call, the statusValues are guaranteed to equal the
     * statusString.
     */
    public void parseStatusString()
    {
        // internal changes; ignore while we fix the statusString
        if (formatting) return;
        // Locks on the static Property object, so parsing and formatting are serialised across all
        // instances.
        synchronized (statusString)
        {
            String[] names = getStatusStrings();

            // Create a new statusValues with up to 50 elements
            int[] elements = new int[50];
            int count = 0;
            for (int n = 0; n < names.length; n++)
            {
                int[] found = stringToStatus(names[n]);
                for (int f = 0; f < found.length; f++)
                {
                    elements[count++] = found[f];
                }
            }
            int[] values = new int[count];
            System.arraycopy(elements, 0, values, 0, count);
            // Replaces the whole array. Because one text expands to all its codes, a filter
            // holding only 8 holds both 8 and 9 after a parse.
            statusValues = values;
        }
    }

    /**
     * After this call, the statusString is guaranteed to equal the
     * statusValues.
     */
    public void formatStatusString()
    {
        synchronized (statusString)
        {
            // Must be set before setStatusString. That call fires changed(), and parseStatusString
            // has to see this flag and return. Otherwise it would rebuild statusValues from the
            // text in the middle of formatting.
            formatting = true;

            StringBuffer sb = new StringBuffer();
            // A set, so codes that share a text produce one entry: values {8, 9} format as a
            // single bad-target entry. Because it is a HashSet, entry order is not fixed.
            HashSet addedValues = new HashSet();
            for (int i = 0; i < statusValues.length; i++)
            {
                addedValues.add(statusToString(statusValues[i]));
            }
            for (Iterator iter = addedValues.iterator(); iter.hasNext();)
            {
                if (sb.length() > 0) sb.append("|");
                sb.append(iter.next());
            }
            setStatusString(sb.toString());
            formatting = false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// BComponent Methods
    ///////////////////////////////////////////////////////////////////////////

    public void changed(Property property, Context context)
    {
        // Edits from outside and from formatStatusString both arrive here. The formatting flag is
        // what tells them apart.
        if (property == statusString)
        {
            parseStatusString();
        }
    }

}

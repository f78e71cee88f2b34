package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.install.BDependency;
import com.tridium.install.BPartInstallStatus;
import com.tridium.install.BVersion;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BModuleStatus;
import com.tridium.install.part.BPart;
import com.tridium.platDaemon.ui.BDaemonSessionView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.baja.gx.BImage;
import javax.baja.nre.util.TextUtil;
import javax.baja.util.Array;

/**
 * Describes a row in the InstallerTableModel.
 */
public class InstallerTableRow
{
  public InstallerTableRow(InstallerTableModel model)
  {
    this.model = model;
  }


  /**
   * Sorts by status rank first, then by the lower-cased comment text.
   */
  public int compareComment(InstallerTableRow row)
  {
    // Lower rank sorts first, so rows with problems (rank 0) lead and up-to-date or empty rows
    // (ranks 6 and 7) trail; the comment text only breaks ties within one rank.
    int thisStatus = getStatusRank(getStatus());
    int rowStatus = getStatusRank(row.getStatus());

    if (thisStatus < rowStatus)
      return -1;

    if (thisStatus > rowStatus)
      return 1;

    // Lower-casing both sides makes the tie-break ignore case.
    String thisComment = TextUtil.toLowerCase(getComment());
    String rowComment = TextUtil.toLowerCase(row.getComment());

    return thisComment.compareTo(rowComment);
  }


  /**
   * Gets a translatable string that describes, in a short phrase, the reason for the install status.
   */
  public String getComment()
  {
    // A pending action (ordinals 2 to 6) takes priority over the computed status; any other
    // ordinal falls through to text chosen by getStatus().
    switch(getInstallStatus().getOrdinal())
    {
      case 2 :
      {
        return BDaemonSessionView.lexicon.getText("SoftwareManager.status.install",
          new Object[] {
            installable.getVersion()
          });
      }
      case 3 :
      {
        return BDaemonSessionView.lexicon.getText("SoftwareManager.status.upgrade",
          new Object[] {
            installable.getVersion()
          });
      }
      case 4 :
      {
        return BDaemonSessionView.lexicon.getText("SoftwareManager.status.reinstall",
          new Object[] {
            installable.getVersion()
          });
      }
      case 5 :
      {
        return BDaemonSessionView.lexicon.getText("SoftwareManager.status.downgrade",
          new Object[] {
            installable.getVersion()
          });
      }
      case 6 :
      {
        // An uninstall quotes the installed part's version because the pending version belongs to
        // the installable.
        return BDaemonSessionView.lexicon.getText("SoftwareManager.status.uninstall",
          new Object[] {
            currentPart.getVersion()
          });
      }
      default :
        switch(getStatus())
        {
          case 1:
          case 2:
          case 5:
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.upToDate");
          }

          case 3 :
          case 4 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.outOfDate");
          }

          case 6 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.notInstalled");
          }

          case 7 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.badInstallable");
          }

          case 8 :
          case 9 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.badTarget");
          }

          case 10 :
          case 11 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.noLocal");
          }

          case 12 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.needCommissioningOod");
          }

          case 13 :
          {
            return BDaemonSessionView.lexicon.getText("SoftwareManager.status.needCommissioningMissing");
          }

          // Status 0 (no current part and no installable) and any unmapped status give empty text.
          default :
          {
            return "";
          }
        }
    }
  }


  /**
   * Gets the BPart for the current platform content (null if this part is not currently installed).
   */
  public BPart getCurrentPart()
  {
    return currentPart;
  }


  /**
   * Gets the image that should be displayed next to the part name.
   */
  public BImage getPartIcon()
  {
    // Icon preference is the installed part, then the installable's part, then the installable
    // itself.
    if (getCurrentPart() == null)
    {
      if (getInstallablePart() == null)
        return BImage.make(getInstallable().getIcon());
      else
        return BImage.make(getInstallablePart().getIcon());
    }
    else
      return BImage.make(getCurrentPart().getIcon());
  }


  /**
   * Gets the version of the currently installed part on the target (or null if not currently installed).
   */
  public BVersion getCurrentVersion()
  {
    return currentPart == null ? null : currentPart.getVersion();
  }


  /**
   * Gets the registered installable name.
   */
  public String getInstallableName()
  {
    return installable == null ? null : installable.getInstallableName();
  }


  /**
   * Gets the BPart for the installable that should be installed (null if there is no installable for this part).
   */
  public BPart getInstallablePart()
  {
    return installable == null ? null : installable.getPart();
  }


  /**
   * Gets the BPart for the installable that has the highest version (null if no highest versioned
   * installable has been set).
   */
  public BPart getHighestVersionedPart()
  {
    return highestVersionInstallable == null ? null : highestVersionInstallable.getPart();
  }


  /**
   * Gets the size (in bytes) of the Part on the installation media.  If the installable is a
   * module, the size is filtered by the target module content and line number settings.
   * The value is computed once and cached until the installable changes.
   */
  public long getInstallablePartSize()
  {
    if (installable == null)
      return 0;

    // Long.MIN_VALUE means "not yet computed", so a real size of 0 is cached too; only
    // setInstallable clears it, not a change of the model's target settings.
    if (installablePartSize == Long.MIN_VALUE)
    {
      if (installable instanceof BModuleInstallable)
        installablePartSize = ((BModulePart)getInstallablePart()).getFilteredFileSize(model.getTargetModuleContent(), model.getTargetStripLineNumbers());
      else
        installablePartSize = installable.getInstallableFileSize();
    }

    return installablePartSize;
  }


  /**
   * Gets the BVersion for the installable that has the highest version, falling back to the
   * installable's version (null if there is no installable for this part).
   */
  public BVersion getHighestInstallableVersion()
  {
    if (highestVersionInstallable == null)
      return installable == null ? null : installable.getVersion();

    return highestVersionInstallable.getVersion();
  }


  /**
   * Sets the highest versioned installable available for this part.
   */
  public void setLatestAvailableInstallable(BInstallable highest)
  {
    highestVersionInstallable = highest;
  }


  /**
   * Gets the part name for the installable or current part if there's no installable.
   */
  public String getPartName()
  {
    // A row must hold an installable or a current part, or this throws; hashCode and toString
    // depend on it too.
    return installable == null ? currentPart.getPartName() : installable.getInstallableName();
  }


  /**
   * Gets the BPart for either the installable or current part on the target platform.
   */
  public BPart getPart()
  {
    return installable == null ? currentPart : installable.getPart();
  }


  /**
   * Gets the size on target delta of performing this action.
   */
  public long getSizeDeltaOnCommit()
  {
    // Example: upgrading an installed 2,000-byte part to a 3,500-byte installable gives +1,500;
    // uninstalling it gives -2,000. Without an installable for the installed part its size is
    // unknown and the delta is 0.
    if (installStatus == BPartInstallStatus.install)
      return getInstallablePartSize();
    if (installStatus == BPartInstallStatus.uninstall)
    {
      BInstallable installable = currentPart.getInstallable();
      if (installable != null)
        return -1L * installable.getInstallableFileSize();
    }
    else if ((installStatus == BPartInstallStatus.upgrade) || (installStatus == BPartInstallStatus.downgrade) ||
             (installStatus == BPartInstallStatus.reinstall))
    {
      if (currentPart.getInstallable() == null)
        return 0;
      return getInstallablePartSize() - currentPart.getInstallable().getInstallableFileSize();
    }
    return 0;
  }


  /**
   * Returns a status integer indicating the state of this part in the software manager view.
   */
  public int getStatus()
  {
    // Codes without a version compare: 0 nothing, 7 unusable installable, 13 or 6 not installed
    // (13 when commissioning is needed), 10 module without manifest, 8 bad installed module, 11
    // installed with no local installable.
    if (this.currentPart == null)
    {
      if (installable != null)
      {
        if (!installable.getIsInstallable() ||
            ((installable instanceof BModuleInstallable) && (((BModulePart)getInstallablePart()).getStatus() != BModuleStatus.ok)))
          return 7;
        return needsCommission ? 13 : 6;
      }
      return 0;
    }
    else
    {
      if (installable == null)
      {
        if (this.currentPart instanceof BModulePart)
        {
          BModuleStatus status = ((BModulePart)this.currentPart).getStatus();
          if (status == BModuleStatus.nomanifest)
            return 10;
          if (status != BModuleStatus.ok)
            return 8;
        }
        return 11;
      }
    }

    // From here both the current part and the installable are non-null.
    BVersion currentVersion = this.currentPart.getVersion();
    BVersion installVersion = getInstallablePart().getVersion();

    // A bad installable outranks the version compare; 9 when the installed module is bad as well.
    if ((installable instanceof BModuleInstallable) && (!installable.getIsInstallable() || !((BModulePart)getInstallablePart()).getStatus().equals(BModuleStatus.ok)))
    {
      // if the installable is not ok, it trumps everything
      if (this.currentPart instanceof BModulePart && (!((BModulePart)this.currentPart).getIsInstallable() || !((BModulePart)this.currentPart).getStatus().equals(BModuleStatus.ok)))
        return 9;
      else
        return 7;
    }
    else if (this.currentPart instanceof BModulePart && (!((BModulePart)this.currentPart).getIsInstallable() || !((BModulePart)this.currentPart).getStatus().equals(BModuleStatus.ok)))
      return 8;

    // Result 2 is the same version, 4 and 8 give out-of-date codes, 16 gives 5, and any other
    // result gives 1.
    switch (currentVersion.checkVersionRequirement(installVersion))
    {
      case 2  : // same version part as what is installed on the controller, but maybe an update in content directory
      {
        if (this.currentPart instanceof BModulePart)
        {
          BModulePart installedModule = (BModulePart)this.currentPart;
          BModulePart contentModule = (BModulePart)getInstallablePart();
          // With equal versions, a newer content build counts as out of date, an older one as 1;
          // missing build times leave it at 2.
          if ((installedModule.getBuildAbsTime() != null) && (contentModule.getBuildAbsTime() != null))
          {
            int buildCompare = contentModule.getBuildAbsTime().compareTo(installedModule.getBuildAbsTime());
            if (buildCompare > 0)
              return outOfDate ? 3 : 12;
            if (buildCompare < 0)
              return 1;
          }
        }
        return 2;
      }
      case 4 :
      {
        return outOfDate ? 3 : 12;
      }
      case 8 :
      {
        return outOfDate ? 4 : 12;
      }
      case 16 :
      {
        return 5;
      }
    }
    return 1;
 }


  /**
   * Gets a lexicon string describing the type of part.
   */
  public String getType()
  {
    // With no current part this assumes an installable is set.
    return currentPart == null ?
      (installable.getPart() == null ?
        installable.getDisplayName(null) :
        BPart.getPartTypeShortName(installable.getPart().getType())) :
      BPart.getPartTypeShortName(currentPart.getType());
  }


  /**
   * Returns part name as hash value.
   */
  public int hashCode()
  {
    // The hash follows the part name, so the row needs an installable or current part before it is
    // hashed, e.g. as a reverseDeps key.
    return getPartName().hashCode();
  }


  /**
   * Returns true if the underlying part is a module.
   */
  public boolean isModule()
  {
    BPart part = (currentPart == null) ? getInstallablePart() : currentPart;
    return part instanceof BModulePart;
  }


  /**
   * Sets the BPart that is currently installed and records whether it is out of date.
   */
  public void setCurrentPart(BPart currentPart)
  {
    this.currentPart = currentPart;
    // Out of date only when the model's out-of-date scenario would upgrade this exact part.
    this.outOfDate = model.oodScenario.getPartStatus(currentPart) == BPartInstallStatus.upgrade;
  }


  /**
   * Sets the installable for the part, discarding the cached size when it changes.
   */
  public void setInstallable(BInstallable installable)
  {
    // Identity check: resetting the same installable keeps the cached size.
    if (this.installable != installable)
    {
      this.installable = installable;
      this.installablePartSize = Long.MIN_VALUE;
    }
  }


  /**
   * Gets the registered installable for the part.
   */
  public BInstallable getInstallable()
  {
    return installable;
  }


  /**
   * Returns the display name.
   */
  public String toString()
  {
    return getPartName();
  }


  /**
   * Sets the forward dependencies of the installable (or null if no installable).
   */
  public void setForwardDeps(Array forwardDeps)
  {
    this.forwardDeps = forwardDeps;
    // Cleared first so a row with null or fully solvable dependencies drops an earlier flag.
    needsCommission = false;
    if (forwardDeps != null)
    {
      for (int i = 0; i < forwardDeps.size(); i++)
      {
        BDependency dep = (BDependency)forwardDeps.get(i);
        // Only the first dependency the scenario's solvers cannot solve decides; later ones are
        // not examined.
        if (!dep.canSolveWith(model.scenario.getSolutionParameters().solvers))
        {
          needsCommission = !model.scenario.getTargetPlatform().meets(dep);
          return;
        }
      }
    }
  }


  /**
   * Returns the forward dependencies of the installable (or null if no installable).
   */
  public Array getForwardDeps()
  {
    return forwardDeps;
  }


  /**
   * Returns an Array of BPart objects representing all of the Parts that depend on this
   * Part.
   */
  public Array getDependentParts()
  {
    Array retVal = new Array(BPart.class);

    // A dependent row is listed by its installable part when it has one, else by its installed
    // part.
    for (InstallerTableRow row : (Set<InstallerTableRow>)reverseDeps.keySet())
      if (row.getInstallablePart() == null)
        retVal.add(row.getCurrentPart());
      else
        retVal.add(row.getInstallablePart());

    return retVal;
  }


  /**
   * Returns the reverse dependencies.  The keys are the dependent rows and each value is the
   * dependency of that row which this part satisfies.
   */
  public Map getReverseDeps()
  {
    return reverseDeps;
  }


  /**
   * Adds a reverse dependency from the given row.
   */
  public void addReverseDep(InstallerTableRow row, BDependency dep)
  {
    reverseDeps.put(row, dep);
  }


  /**
   * Clears the forward and reverse dependency lists.
   */
  public void clearDeps()
  {
    if (forwardDeps != null) forwardDeps.clear();
    reverseDeps.clear();
  }


  /**
   * Updates the row's install status from the model's scenario.
   */
  public void updateRow()
  {
    // Must be re-run after the scenario changes; getComment, getSizeDeltaOnCommit and selection
    // checks read this stored value.
    installStatus = model.getScenario().getPartStatus(getPart());
  }


  public BPartInstallStatus getInstallStatus()
  {
    return installStatus;
  }


  /**
   * Helper method.  Ranks for sorting by status.
   */
  private int getStatusRank(int status)
  {
    // Order: problems 0, out of date 1, commissioning for out of date 2, not installed 3,
    // commissioning for missing 4, unknown 5, up to date 6, nothing or no local installable 7.
    switch(status)
    {
      case 0:
      case 10:
      case 11:
        return 7;

      case 1:
      case 2:
      case 5:
        return 6;

      case 3:
      case 4:
        return 1;

      case 6:
        return 3;

      case 7:
      case 8:
      case 9:
        return 0;

      case 12:
        return 2;

      case 13:
        return 4;

      default:
        return 5;
    }
  }


  protected boolean needsCommission()
  {
    return needsCommission;
  }


  private InstallerTableModel model;
  private BPart currentPart = null;
  private BInstallable installable;
  private boolean outOfDate = false;
  private boolean needsCommission = false;
  private Array forwardDeps = new Array(BDependency.class); // dependencies of this part's installable
  private HashMap reverseDeps = new HashMap();  // dependencies for which this part solves
  private long installablePartSize = Long.MIN_VALUE;
  private BInstallable highestVersionInstallable = null;
  private BPartInstallStatus installStatus = BPartInstallStatus.noChange;

}

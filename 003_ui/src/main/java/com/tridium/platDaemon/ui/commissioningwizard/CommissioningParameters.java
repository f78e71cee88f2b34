package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.BDependency;
import com.tridium.install.InstallScenario;
import com.tridium.install.InstallableCandidates;
import com.tridium.install.InstallableFilter;
import com.tridium.install.SolutionParameters;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BArchPart;
import com.tridium.install.part.BGenericPart;
import com.tridium.install.part.BModelPart;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BOsPart;
import com.tridium.install.part.BPart;
import com.tridium.install.part.BVmPart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.sys.Type;

/**
 *  Class to hold the criteria and results of the search for available solutions.
 *  The class is initialized with a {@link InstallableFilter} that restricts the
 *  solutions to examine.
 *
 */
public class CommissioningParameters
  extends SolutionParameters
{
  //region Constructor

  /**
   * Constructs with the given listener and filter.
   *
   * @param listener the task listener
   * @param filter the filter restricting the solutions to examine
   */
  public CommissioningParameters(DaemonSessionTaskListener listener, InstallableFilter filter)
  {
    super(listener, false, "commissioning");

    addFilter(filter);
  }

  //endregion

  //region Additional Candidates

  /**
   * Override to add config distribution candidates for the NRE dependency.
   *
   * @param scenario the scenario we are building
   * @param dep the dependency we are examining
   * @return the additional candidates
   * @throws Exception if error occurs
   */
  @Override
  public InstallableCandidates getAdditionalCandidates(InstallScenario scenario, BDependency dep)
    throws Exception
  {
    InstallableCandidates result = super.getAdditionalCandidates(scenario, dep);

    // Only add additional candidates based on the NRE part.

    if (dep.getPartType() == BNrePart.TYPE)
    {
      InstallableCandidates existingCandidates = scenario.getInstallableCandidates();

      // Don't add more if there is already a config file
      if (!existingCandidates.containsKey(CONFIG_KEY))
      {
        // Only add config if there isn't one in the list of installables
        for (BInstallable toInstall : scenario.getToInstall())
        {
          // A config distribution already queued for install means nothing more is needed, so this
          // returns before CONFIG_KEY is added to the result.
          if (BPart.matchesName(toInstall.getInstallableFileName(), scenario.getTargetPlatform().getConfigDistFileName()))
            return result;
        }
        // The key is added before the search, so the result carries CONFIG_KEY even when no
        // candidate is accepted.
        result.addKey(CONFIG_KEY);

        // These stay null when the existing candidates hold no OS or VM dependency, which turns
        // off the version checks that use them.
        BDependency osDep = null;
        BDependency vmDep = null;
        for (Object existingKey : existingCandidates.getKeys())
        {
          if (existingKey instanceof BDependency)
          {
            Type depType = ((BDependency)existingKey).getPartType();

            if (depType == BOsPart.TYPE)
              osDep = (BDependency)existingKey;
            else if (depType == BVmPart.TYPE)
              vmDep = (BDependency)existingKey;
          }
        }

        // cursor for finding config installables parts
        try (LocalInstallableRegistry.InstallableCursor c =
          (LocalInstallableRegistry.InstallableCursor) LocalInstallableRegistry.getInstance().getInstallables(true, listener,
            scenario.getTargetPlatform().getConfigDistFileName()))
        {
          // Only distributions are returned by the cursor here; other installables with the config
          // file name are passed over.
          while(c.next(BDistribution.class))
          {
            BInstallable candidate = c.get();

            // Installables rejected by acceptInstallable are skipped before any dependency is
            // examined.
            if (!acceptInstallable(candidate))
              continue;

            // Assume the candidate will be acceptable until we determine otherwise
            boolean acceptCandidate = true;

            // Examine the dependencies of the candidate.  Any which do not match their corresponding
            // parts found in the target platform will cause the candidate to be rejected.
            for (BDependency candidateDependency : candidate.getAllDependencies())
            {
              Type depPartType = candidateDependency.getPartType();

              if (depPartType == BOsPart.TYPE)
              {
                // If platform doesn't support dynamic OS downloads, we can only accept exactly the OS we are running.
                // The only exception to this is the QNX7 OS, which allows QNX7 and QNX71 images to be accepted as
                // matches.
                if (scenario.getTargetPlatform().getOsPart().isInstallable())
                {
                  String candidatePartName = candidateDependency.getPartName();
                  BOsPart targetOsPart = scenario.getTargetPlatform().getOsPart();
                  // Allowed cross-version pairs, target first: Titan QNX6 takes the Titan QNX7
                  // dependency, Titan QNX7 takes QNX71, and each Edge10 QNX7 target takes the
                  // QNX71 image of the same open or closed kind. A name match or allowed pair
                  // skips the meets check and falls to the osDep version check.
                  if (!targetOsPart.matchesName(candidatePartName)
                    // TITAN
                    && (!(TITAN_QNX6_OS_NAME.equals(targetOsPart.getPartName())
                          && TITAN_QNX7_OS_DEPENDENCY_NAME.equals(candidatePartName)))
                    && (!(TITAN_QNX7_OS_NAME.equals(targetOsPart.getPartName())
                          && TITAN_QNX71_OS_DEPENDENCY_NAME.equals(candidatePartName)))
                    //EDGE OPEN
                    && (!(EDGE10_QNX7_OPEN_OS_NAME.equals(targetOsPart.getPartName())
                          && EDGE10_QNX71_OPEN_OS_NAME.equals(candidatePartName)))
                    //EDGE CLOSE
                    && (!(EDGE10_QNX7_OS_NAME.equals(targetOsPart.getPartName())
                          && EDGE10_QNX71_OS_NAME.equals(candidatePartName)))
                    )
                  {
                    // last gasp, do a meets/compatible check.
                    if (!scenario.getTargetPlatform().meets(candidateDependency))
                    {
                      acceptCandidate = false;
                    }
                  }
                  else if (osDep != null)
                  {
                    // With no OS dependency among the existing candidates, a matching OS name is
                    // accepted with no version check.
                    if (!(candidateDependency.getVersion().meets(osDep)))
                      acceptCandidate = false;
                  }
                }
                else if (!scenario.getTargetPlatform().meets(candidateDependency))
                {
                  acceptCandidate = false;
                }
              }
              else if (depPartType == BVmPart.TYPE && vmDep != null)
              {
                if (!(candidateDependency.getVersion().meets(vmDep)))
                {
                  acceptCandidate = false;
                }
              }
              else if (depPartType == BNrePart.TYPE)
              {
                // The candidate's NRE version must meet the NRE dependency being resolved by this
                // call.
                if (!(candidateDependency.getVersion().meets(dep)))
                {
                  acceptCandidate = false;
                }
              }
              // For arch and model parts, use the standard meets call to determine if acceptable.
              // The default is to accept the candidate under most conditions.
              else if (depPartType == BArchPart.TYPE || depPartType == BModelPart.TYPE)
              {
                if (!scenario.getTargetPlatform().meets(candidateDependency))
                  acceptCandidate = false;
              }
              else if (depPartType == BGenericPart.TYPE)
              {
                // A generic part the target lacks is treated as installable; one the target has
                // but cannot install must be met exactly, unless the Edge10 override applies.
                BPart part = scenario.getTargetPlatform().getPart(candidateDependency);
                boolean partIsInstallable = false;
                if (part != null)
                {
                  partIsInstallable = part.isInstallable();
                  if (!partIsInstallable)
                  {
                    partIsInstallable = checkGenericPartInstallableOverride(partIsInstallable, candidateDependency);
                  }
                }
                else
                {
                  partIsInstallable = true;
                }
                // if not installable, must be a matching dependency
                if (!partIsInstallable)
                {
                  acceptCandidate = scenario.getTargetPlatform().meets(candidateDependency);
                }
                else
                {

                  String candidateDependencyPartName = candidateDependency.getPartName();
                  String remoteTargetOsPartName = scenario.getTargetPlatform().getOsPart().getPartName();

                  // acceptCandidate is always true here, because an earlier false ends the loop,
                  // so only a listed part on a mismatched OS rejects the candidate.
                  acceptCandidate = validateTargetForGenericInstallable(
                    acceptCandidate,
                    candidateDependencyPartName,
                    remoteTargetOsPartName);
                }

              }

              // The first failing dependency rejects the candidate; the remaining dependencies are
              // not examined.
              if (!acceptCandidate)
                break;
            }

            if (acceptCandidate)
            {
              result.add(CONFIG_KEY, candidate);

              // With latestOnly set, only the first accepted candidate from the cursor is kept.
              if (latestOnly)
                break;
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Treats the Edge10 factory and maintenance parts as installable.
   * @param isInstallable whether the part is already installable
   * @param candidateDependency the dependency to check
   * @return true if the part may be installed
   */
  private boolean checkGenericPartInstallableOverride(boolean isInstallable, BDependency candidateDependency)
  {

    if (isInstallable)
      return true;

    String candidateDependencyPartName = candidateDependency.getPartName();

    return EDGE10_OPEN_FACTORY_FS.equals(candidateDependencyPartName)
      || EDGE10_OPEN_MAINT_OS.equals(candidateDependencyPartName)
      || EDGE10_FACTORY_FS.equals(candidateDependencyPartName)
      || EDGE10_MAINT_OS.equals(candidateDependencyPartName);
  }

  /**
   * Hard coded checks that "disallow" installing an "open" factory file
   * on non Open Targets, and factory or maintenance parts on non matching targets.
   *
   */
  private boolean validateTargetForGenericInstallable(
    boolean candidateAcceptable,
    String candidateDependencyPartName,
    String remoteTargetOsPartName)
  {
    // Edge10 factory and maintenance parts need a matching Edge10 OS on the target
    if (EDGE10_FACTORY_FS.equals(candidateDependencyPartName) || EDGE10_MAINT_OS.equals(candidateDependencyPartName))
    {
      // At most one of these three checks applies, since a part name equals at most one constant;
      // unlisted names keep the incoming value. For example, the Edge10 factory part on target
      // "tridium-qnx71-n4-edge10" is accepted, but on the "-open" target it is rejected.
      candidateAcceptable = EDGE10_QNX7_OS_NAME.equals(remoteTargetOsPartName)
        || EDGE10_QNX71_OS_NAME.equals(remoteTargetOsPartName);
    }
    if (EDGE10_OPEN_FACTORY_FS.equals(candidateDependencyPartName) || EDGE10_OPEN_MAINT_OS.equals(candidateDependencyPartName))
    {
      candidateAcceptable = EDGE10_QNX7_OPEN_OS_NAME.equals(remoteTargetOsPartName)
        || EDGE10_QNX71_OPEN_OS_NAME.equals(remoteTargetOsPartName);
    }
    if (TITAN_MAINT_OS.equals( candidateDependencyPartName))
    {
      // The Titan maintenance OS is accepted on the QNX6, QNX7 and QNX71 Titan targets.
      candidateAcceptable = TITAN_QNX6_OS_NAME.equals(remoteTargetOsPartName)
        || TITAN_QNX7_OS_NAME.equals(remoteTargetOsPartName)
        || TITAN_QNX71_OS_NAME.equals(remoteTargetOsPartName);
    }
    return candidateAcceptable;
  }

  /**
   * Candidates key for config distributions, checked in the existing candidates and written to the
   * result.
   */
  protected static final String CONFIG_KEY = "ConfigKey";

  //region OS and part names
  private static final String TITAN_QNX6_OS_NAME="qnx-jace-n4-titan-am335x-hs";
  /**
   * These names end in a literal asterisk and are compared with equals, so a candidate's
   * dependency name must carry the same trailing asterisk to match.
   */
  private static final String TITAN_QNX7_OS_DEPENDENCY_NAME="tridium-qnx7-n4-titan-am335x*";
  private static final String TITAN_QNX71_OS_DEPENDENCY_NAME="tridium-qnx71-n4-titan-am335x*";
  private static final String TITAN_QNX7_OS_NAME="tridium-qnx7-n4-titan-am335x-hs";
  private static final String TITAN_QNX71_OS_NAME="tridium-qnx71-n4-titan-am335x-hs";
  private static final String TITAN_MAINT_OS="tridium-qnx7-n4-titan-am335x-hs-maint";
  private static final String EDGE10_QNX7_OS_NAME="tridium-qnx7-n4-edge10";
  private static final String EDGE10_QNX71_OS_NAME="tridium-qnx71-n4-edge10";
  private static final String EDGE10_QNX7_OPEN_OS_NAME="tridium-qnx7-n4-edge10-open";
  private static final String EDGE10_QNX71_OPEN_OS_NAME="tridium-qnx71-n4-edge10-open";
  private static final String EDGE10_FACTORY_FS="tridium-qnx7-n4-edge10-factory";
  private static final String EDGE10_OPEN_FACTORY_FS="tridium-qnx7-n4-edge10-open-factory";
  private static final String EDGE10_MAINT_OS="tridium-qnx7-n4-edge10-maint";
  private static final String EDGE10_OPEN_MAINT_OS="tridium-qnx7-n4-edge10-open-maint";
  //endregion
}

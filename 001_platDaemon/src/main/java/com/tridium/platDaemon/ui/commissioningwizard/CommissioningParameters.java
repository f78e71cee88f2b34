package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.install.BDependency;
import com.tridium.install.InstallScenario;
import com.tridium.install.InstallableCandidates;
import com.tridium.install.InstallableFilter;
import com.tridium.install.SolutionParameters;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.ClosableCursor;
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

public class CommissioningParameters
  extends SolutionParameters
{
  public CommissioningParameters(DaemonSessionTaskListener daemonTaskListener, InstallableFilter filter)
  {
    super(daemonTaskListener, false, "commissioning");

    addFilter(filter);
  }

  public InstallableCandidates getAdditionalCandidates(InstallScenario scenario, BDependency dependency)
    throws Exception
  {
    InstallableCandidates additional = super.getAdditionalCandidates(scenario, dependency);
    if (dependency.getPartType() == BNrePart.TYPE)
    {
      // handle distribution installables
      InstallableCandidates candidates = scenario.getInstallableCandidates();
      if (!candidates.containsKey(CONFIG_KEY))
      {
        // only add the config dist if there isn't one already being installed
        boolean configDistInstalling = false;
        BInstallable[] scenarioInstallables = scenario.getToInstall();
        for (int i = 0; i < scenarioInstallables.length; i++)
        {
          if (BPart.matchesName(scenarioInstallables[i].getInstallableFileName(), scenario.getTargetPlatform().getConfigDistFileName()))
          {
            configDistInstalling = true;
            break;
          }
        }
        if (!configDistInstalling)
        {
          additional.addKey(CONFIG_KEY);
          // find os and vm requirements
          BDependency osDep = null;
          BDependency vmDep = null;
          Object[] keys = candidates.getKeys();
          for (int i = 0; i < keys.length; i++)
          {
            if (keys[i] instanceof BDependency)
            {
              Type partType = ((BDependency)keys[i]).getPartType();
              if (partType == BOsPart.TYPE)
              {
                osDep = (BDependency)keys[i];

              }
              else if (partType == BVmPart.TYPE)
              {
                vmDep = (BDependency)keys[i];

              }

            }

          }

          ClosableCursor cursor = LocalInstallableRegistry.getInstance().getInstallables(true, listener, scenario.getTargetPlatform().getConfigDistFileName());
          while (cursor.next(BDistribution.class))
          {
            BInstallable installable = (BInstallable)cursor.get();
            if (!acceptInstallable(installable))
            {
              continue;

            }
            BDependency[] installableReqs = installable.getAllDependencies();
            Type partType;

            boolean osOk = true;
            boolean vmOk = true;
            boolean nreOk = true;
            boolean otheArchsOk = true;

            for (int i = 0; i < installableReqs.length; i++)
            {
              partType = installableReqs[i].getPartType();
              if (partType == BOsPart.TYPE)
              {
                if (scenario.getTargetPlatform().getOsPart().isInstallable() && scenario.getTargetPlatform().getOsPart().matchesName(installableReqs[i].getPartName()))
                {
                  if ((osDep != null) && !installableReqs[i].getVersion().meets(osDep))
                  {
                    osOk = false;

                  }
                }
                else if (!scenario.getTargetPlatform().meets(installableReqs[i]))
                {
                  osOk = false;

                }
              }
              else if ((partType == BVmPart.TYPE) && (vmDep != null) && !installableReqs[i].getVersion().meets(vmDep))
              {
                vmOk = false;

              }
              else if ((partType == BNrePart.TYPE) && !installableReqs[i].getVersion().meets(dependency))
              {
                nreOk = false;

              }
              else if (((partType == BArchPart.TYPE) || (partType == BGenericPart.TYPE) || (partType == BModelPart.TYPE)) && !scenario.getTargetPlatform().meets(installableReqs[i]))
              {
                otheArchsOk = false;

              }
              if (!osOk || !vmOk || !nreOk || !otheArchsOk)
              {
                break;
              }
            }

            if (osOk && vmOk && nreOk && otheArchsOk)
            {
              // if we make it this far, then all requirements and platform are satisfied,
              // add to candidates
              additional.add(CONFIG_KEY, installable);
              if (latestOnly)
              {
                break;

              }
            }
          }
        }

      }

    }
    return additional;
  }

  protected static final String CONFIG_KEY = "ConfigKey";

}

/*
 * Lets the commissioning wizard edit the host's TCP/IP settings and checks them before the user
 * leaves the step. The first entry loads the settings from the daemon session into the shared
 * wizard model, keeping an untouched original and a working copy. The editor is always loaded with
 * a further copy, so its edits reach the model only when exit succeeds. On exit in direction 2,
 * the edited value is saved, checked against host OS and VM properties, and only then stored in
 * the model with its update flag set. The revert command reloads a copy of the original.
 */
package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.TcpUtil;
import com.tridium.platform.ui.tcpip.BTcpIpHostEditor;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.ui.theme.Theme;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;

public class TcpIpStep extends CommissioningWizardStep
{
  public TcpIpStep(CommissioningWizardModel wizardModel)
  {
    super(wizardModel);

    // The editor field is assigned inside the scroll pane construction, so it is already set when
    // setReadonly is called at the end of the constructor.
    BScrollPane scroll = new BScrollPane(new BBorderPane(editor = new BTcpIpHostEditor()));
    scroll.setViewportBackground(Theme.scrollPane().getControlBackground());
    scroll.setBorderPolicy(BScrollBarPolicy.asNeeded);
    // The revert command reads originalTcpIpSettings, which is filled only by the first enter, so
    // it depends on enter having run.
    BButtonPane buttonPane = new BButtonPane(new Command[] { new UndoChanges(this) });

    // GUI Layout
    setContent(new BEdgePane(null, new BBorderPane(buttonPane, 6, 0, 6, 0), null, null, scroll));


    editor.setReadonly(false);
  }

  public String getStepName()
  {
    return "tcpip";
  }

  public String getSectionName()
  {
    return "tcpip";
  }

  public void enter()
  {
    // Settings are fetched from the session only once per wizard model. Later entries reuse the
    // model's working copy, so edits saved on an earlier exit survive when the user comes back to
    // this step.
    if (wizardModel.tcpIpSettings == null)
    {
      try
      {
        wizardModel.originalTcpIpSettings = new BTcpIpHostSettings();
        TcpUtil.loadFromSession(wizardModel.originalTcpIpSettings, wizardModel.daemonSession);
        // The working copy is a separate object from the original, so settings saved on exit never
        // change what the revert command restores.
        wizardModel.tcpIpSettings = (BTcpIpHostSettings)wizardModel.originalTcpIpSettings.newCopy();
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        // Checked exceptions from loading are wrapped so they can leave enter, which declares
        // none.
        throw new BajaRuntimeException(e);
      }
    }

    // The model's settings are replaced only in exit after every check passes, never by the editor
    // directly.
    editor.loadValue((BTcpIpHostSettings)wizardModel.tcpIpSettings.newCopy());
  }

  public boolean exit(int direction)
  {
    // Only direction 2 saves and validates. Any other direction returns true at once and leaves
    // the model untouched.
    if (direction == 2)
    {
      try
      {
        // This flag is recorded before saveValue, so it is kept even if a check below then rejects
        // the settings.
        wizardModel.hostFileDirty = editor.isHostFileDirty();
        BTcpIpHostSettings settings = (BTcpIpHostSettings)editor.saveValue();

        BHostProperties hostProps = wizardModel.daemonSession.getHostProperties();

        // Validate the edited settings against the host platform.

        if (hostProps.getOsName().startsWith("win"))  // make sure host name is not too long for Windows
        {
          // For example, a 16-character host name is rejected, while one of 15 characters passes.
          if (settings.getHostName().length() > 15)
          {
            throw new CannotSaveException(Lexicon.make("platform").getText("TcpIpHostSettings.invalidHostName"));
          }
        }

        if (hostProps.getVmVendor().equalsIgnoreCase("IBM Corporation"))
        {
          if (settings.getNiagaraUsesIpv6())  // Only generate exception if they try to set the property.
          {
            throw new CannotSaveException(Lexicon.make("platform").getText("TcpIpHostSettings.cannotUseIPv6"));
          }
        }

        if (hostProps.getOsName().startsWith("qnx"))  // QNX can only have one Adapter configured to use dhcp
        {
          // This counts every adapter property with DHCP enabled. One or none passes, and two or
          // more raise the error below.
          int numConfiguredDhcp = 0;
          SlotCursor c = settings.getAdapters().getProperties();
          while(c.next(BTcpIpAdapterSettings.class))
          {
            BTcpIpAdapterSettings tas = (BTcpIpAdapterSettings)c.get();
            if (tas.getIsDhcpEnabled())
            {
              numConfiguredDhcp++;
            }
          }

          if (numConfiguredDhcp > 1)
          {
            throw new CannotSaveException(Lexicon.make("platform").getText("TcpIpHostSettings.multipleDhcpAdapters"));
          }
        }

        // The model gets the saved settings and its update flag only when every check above has
        // passed.
        wizardModel.tcpIpSettings = settings;
        wizardModel.updateTcpIpSettings = true;
      }
      catch (CannotSaveException se)
      {
        if (!se.isSilent())
        {
          BDialog.error(wizardModel.owner, se);
        }
        // Marking the editor modified keeps its edits flagged after a refused save, and returning
        // false reports that exit was refused.
        editor.setModified();
        return false;
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }
    return true;
  }

  public int getMode()
  {
    return 3;
  }

  public boolean isSkipped()
  {
    return wizardModel.skipTcp;
  }

  /**
   * Reloads the editor with a copy of the settings first read from the session, discarding edits
   * from this and earlier visits. The model's working copy stays as it was until the next
   * successful exit.
   */
  private static class UndoChanges extends Command
  {
    public UndoChanges(TcpIpStep step)
    {
      super(step.wizardModel.owner, Lexicon.make("platDaemon"), "CommissioningWizard.tcpStep.revert");
      this.step = step;
    }

    public CommandArtifact doInvoke()
    {
      step.editor.loadValue((BTcpIpHostSettings)step.wizardModel.originalTcpIpSettings.newCopy());
      return null;
    }

    private final TcpIpStep step;
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  private BTcpIpHostEditor editor;
}

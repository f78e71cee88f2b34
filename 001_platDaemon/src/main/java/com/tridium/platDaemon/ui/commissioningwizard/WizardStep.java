package com.tridium.platDaemon.ui.commissioningwizard;

import com.tridium.platform.daemon.BAppSurrogate;

import javax.baja.nre.util.Array;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

/**
 * WizardStep is one page of a commissioning wizard (the Niagara 4 one's
 * CommissioningWizardStep, the R2 one's R2CommissioningWizardStep). Steps
 * are chained by nextStep and priorStep; a section of several steps links
 * its last step (lastStep) to the step after the section. The wizard
 * model enters a step, shows its widget (its title above its content),
 * and asks it to exit with a direction: 1 back, 2 next, 4 finish. The
 * mode enables Back (1), Next (2) and Finish (4).
 */
public abstract class WizardStep<S extends WizardStep<S>>
{
  /** The step's title is the lexicon's "<prefix><step name>.title". */
  @SuppressWarnings("unchecked")
  protected WizardStep(String lexiconPrefix)
  {
    lastStep = (S)this;
    widget = new BEdgePane(new BBorderPane(new BLabel(lex.getText(lexiconPrefix + getStepName() + ".title"), BHalign.left), 0, 0, 8, 0),
                           null, null, null, new BNullWidget());
  }

  /** The step's name, which keys its lexicon text. */
  public abstract String getStepName();

  /** The section (the task of the first step) the step belongs to. */
  public abstract String getSectionName();

  /** Sets up the step each time the wizard comes to it. */
  public void enter()
  {
  }

  /** Takes the step's choices into the model as the wizard leaves it; false stays. */
  public boolean exit(int direction)
  {
    return true;
  }

  public abstract int getMode();

  /** Whether the wizard passes over the step. */
  public boolean isSkipped()
  {
    return false;
  }

  /** Stops what the step runs; false keeps the wizard open. */
  public boolean cancel()
  {
    return true;
  }

  /** Whether Cancel asks first. */
  public boolean showCancelPrompt()
  {
    return true;
  }

  /** Whether Next may leave the step now. */
  public boolean checkNext()
  {
    return true;
  }

  /** Whether Back may leave the step now. */
  public boolean checkBack()
  {
    return true;
  }

  /** The step's page: its title above its content. */
  public BWidget getWidget()
  {
    return widget;
  }

  protected void setContent(BWidget content)
  {
    widget.setCenter(content);
  }

  /** Links the last step of this step's section to the step that follows the section. */
  public void setStepAfterSection(S step)
  {
    stepAfterSection = step;
    lastStep.nextStep = step;
    if (step != null) step.priorStep = lastStep;
  }

  protected LexiconText getLexiconText(String key)
  {
    return LexiconText.make("platDaemon", key);
  }

  /** Lists the host's apps in the check list, those in chosen checked. */
  protected static void listApps(BCheckList list, BAppSurrogate[] apps, Array chosen)
  {
    list.removeAllItems();
    for (int i = 0; i < apps.length; i++)
    {
      list.addItem(apps[i].getAppName());
      for (int j = 0; j < chosen.size(); j++)
      {
        if (((BAppSurrogate)chosen.get(j)).getAppName().equals(apps[i].getAppName())) list.getSelection().select(i);
      }
    }
  }

  /** Sets chosen to the apps checked in the list, but the one named keep (the station installed). */
  protected static void checkedApps(BCheckList list, BAppSurrogate[] apps, String keep, Array chosen)
  {
    chosen.clear();
    for (int i = 0; i < apps.length; i++)
    {
      if (list.isSelected(i) && !apps[i].getAppName().equals(keep)) chosen.add(apps[i]);
    }
  }

  /** The error a station's name on the host gives, or null for a plain name. */
  protected static String stationNameError(String name)
  {
    return name.matches("[A-Za-z][A-Za-z0-9_]*") ? null : lex.getText("CommissioningWizard.stationStep.badName", new Object[] { name });
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected static final Lexicon lex = Lexicon.make("platDaemon");

  public S nextStep;
  public S priorStep;
  public S lastStep;
  public S stepAfterSection;

  private final BEdgePane widget;
}

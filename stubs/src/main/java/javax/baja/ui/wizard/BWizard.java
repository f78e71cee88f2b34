/*
 * Stand-in for Niagara's javax.baja.ui.wizard.BWizard: a dialog that shows a
 * WizardModel's steps above Back, Next, Finish and Cancel buttons, each
 * enabled by the model's mode.
 */
package javax.baja.ui.wizard;

import com.tridium.platform.ui.util.BButtonPane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;

public class BWizard
  extends BDialog
{
  public BWizard() { this(null, new WizardModel() {}); }

  public BWizard(BWidget owner, WizardModel model)
  {
    super(owner, model.getTitle(), true, new BEdgePane());
    this.model = model;
    BButtonPane buttons = new BButtonPane();
    buttons.add(new Step("wizard.back", WizardModel.BACK));
    buttons.add(new Step("wizard.next", WizardModel.NEXT));
    buttons.add(new Step("wizard.finish", WizardModel.FINISH));
    buttons.add(new Step("dialog.cancel", 0));
    ((BEdgePane)getContent()).setBottom(buttons);
  }

  /** Opens the wizard on the model: the model's init() shows its first step. */
  public static void open(BWidget owner, WizardModel model)
  {
    BWizard wizard = new BWizard(owner, model);
    model.setWizard(wizard);
    model.init();
    wizard.open();
  }

  void showStep(BWidget content) { ((BEdgePane)getContent()).setCenter(content); }

  private class Step
    extends Command
  {
    Step(String key, int bit)
    {
      super(BWizard.this, UiLexicon.bajaui().getText(key));
      this.bit = bit;
    }

    public boolean isEnabled() { return bit == 0 || (model.getMode() & bit) != 0; }

    public CommandArtifact doInvoke()
    {
      if (bit == WizardModel.BACK) model.back();
      else if (bit == WizardModel.NEXT) model.next();
      else if (bit == WizardModel.FINISH ? model.finish() : model.cancel()) close();
      return null;
    }

    private final int bit;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizard.class);

  private final WizardModel model;
}

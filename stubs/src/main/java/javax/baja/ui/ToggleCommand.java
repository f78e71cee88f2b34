/*
 * Stand-in for Niagara's javax.baja.ui.ToggleCommand: a command with an on
 * and off state; invoking it flips the state, then runs it.
 */
package javax.baja.ui;

import javax.baja.sys.BModule;
import javax.baja.util.Lexicon;

public class ToggleCommand
  extends Command
{
  public ToggleCommand(BWidget owner, BModule module, String key) { super(owner, module, key); }

  public ToggleCommand(BWidget owner, String label) { super(owner, label); }

  public ToggleCommand(BWidget owner, String label, javax.baja.gx.BImage icon, Object accelerator, String description)
  {
    super(owner, label, icon, accelerator, description);
  }

  public ToggleCommand(BWidget owner, Lexicon lexicon, String key) { super(owner, lexicon, key); }

  public boolean isSelected() { return selected; }

  public void setSelected(boolean selected) { this.selected = selected; }

  public CommandArtifact invoke()
  {
    if (!isEnabled()) return null;
    selected = !selected;
    return super.invoke();
  }

  /** Selects the command: in its group, alone. */
  void select()
  {
    if (group != null) group.select(this);
    else selected = true;
  }

  private boolean selected;
  ToggleCommandGroup group;
}

/*
 * Stand-in for Niagara's javax.baja.ui.ToggleCommand: a command with an on
 * and off state; a button pressed flips the state, then invokes it.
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

  /** Selects the command: in its group, alone. */
  void select()
  {
    if (group != null) group.select(this);
    else selected = true;
  }

  private boolean selected;
  ToggleCommandGroup group;
}

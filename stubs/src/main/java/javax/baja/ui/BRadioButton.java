/*
 * Stand-in for Niagara's javax.baja.ui.BRadioButton: one choice of a
 * ToggleCommandGroup; pressing it selects it and deselects the others.
 */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRadioButton
  extends BToggleButton
{
  public BRadioButton() { this(new ToggleCommandGroup(), "", false); }

  public BRadioButton(ToggleCommandGroup group, String text, boolean selected)
  {
    this(new ToggleCommand(null, text));
    group.add((ToggleCommand)getCommand());
    if (selected) ((ToggleCommand)getCommand()).select();
  }

  /** A radio button for the toggle command; a ToggleCommandGroup of commands keeps one selected. */
  public BRadioButton(ToggleCommand command) { super(command); }

  public void press()
  {
    if (!isEnabled()) return;
    ((ToggleCommand)getCommand()).select();
    fire(actionPerformed, new javax.baja.ui.event.BWidgetEvent(javax.baja.ui.event.BWidgetEvent.ACTION_PERFORMED, this), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
}

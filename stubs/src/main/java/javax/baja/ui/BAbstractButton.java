/*
 * Stand-in for Niagara's javax.baja.ui.BAbstractButton: a button, with its
 * text or the label of its command. Pressing it fires actionPerformed and
 * invokes the command.
 */
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public abstract class BAbstractButton
  extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  public void setCommand(Command command, boolean showLabel, boolean showIcon) { this.command = command; }

  public Command getCommand() { return command; }

  public String getText() { return text != null ? text : command != null ? command.getLabel() : ""; }

  public void setText(String text) { this.text = text; }

  public void setImage(BImage image) {}

  public void setPadding(BInsets padding) {}

  public void setFont(javax.baja.gx.BFont font) {}

  /** The button's look (tool bar, ...): kept by none, as nothing is painted. */
  public void setButtonStyle(javax.baja.ui.enums.BButtonStyle style) {}

  /** Gives the button a drop-down menu; unless the menu is distinct, pressing the button opens it. */
  public void setMenuController(MenuController controller) { this.menuController = controller; }

  /** Makes the drop-down menu of a button. */
  public interface MenuController
  {
    boolean isMenuDistinct();

    BMenu getMenu(BAbstractButton owner);
  }

  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }

  /** Presses the button, as a user's click does. */
  public void press()
  {
    if (!isEnabled()) return;
    if (menuController != null && !menuController.isMenuDistinct())
    {
      menuController.getMenu(this).open(this, 0, 0);
      return;
    }
    if (command != null) command.invoke();
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);

  private Command command;
  private MenuController menuController;
  private String text;
}

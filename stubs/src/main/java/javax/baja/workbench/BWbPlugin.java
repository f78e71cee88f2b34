/*
 * Stand-in for Niagara's javax.baja.workbench.BWbPlugin: a Workbench plugin
 * (view, editor, field editor) that tells when the user modified it.
 */
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BWbPlugin
  extends BWidget
{
  public static final Topic pluginModified = newTopic(0, null);
  public static final Action setModified = newAction(Flags.HIDDEN, null);

  /** Marks the plugin modified and fires pluginModified. */
  public void setModified()
  {
    modified = true;
    fire(pluginModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  public void doSetModified() { setModified(); }

  public boolean isModified() { return modified; }

  protected void clearModified() { modified = false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);

  private boolean modified;
}

/*
 * Stand-in for Niagara's javax.baja.workbench.view.BWbComponentView: a view
 * of a component that hears of its changes (handleComponentEvent).
 */
package javax.baja.workbench.view;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbComponentView
  extends BWbView
{
  public void loadValue(BObject value, Context cx)
  {
    unregisterForComponentEvents();
    if (autoRegisterForComponentEvents && value instanceof BComponent) registerForComponentEvents((BComponent)value, 1);
    super.loadValue(value, cx);
  }

  /** Hears of the events of the component and of its descendants to the depth. */
  public void registerForComponentEvents(BComponent c, int depth)
  {
    c.subscribe(listener);
    registered.add(c);
    if (depth > 1)
      for (BComponent child : c.getChildren(BComponent.class)) registerForComponentEvents(child, depth - 1);
  }

  public void unregisterForComponentEvents()
  {
    for (BComponent c : registered) c.unsubscribe(listener);
    registered.clear();
  }

  public void handleComponentEvent(BComponentEvent event) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);

  protected boolean autoRegisterForComponentEvents = true;
  private final List<BComponent> registered = new ArrayList<>();
  private final Consumer<BComponentEvent> listener = this::handleComponentEvent;
}

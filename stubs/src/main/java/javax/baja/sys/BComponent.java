/*
 * Stand-in for Niagara's javax.baja.sys.BComponent: a complex with dynamic
 * slots, actions and component events. Listeners subscribe to a component
 * and hear of every property added, changed or removed on it.
 */
package javax.baja.sys;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class BComponent
  extends BComplex
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /** Invokes the action by calling this component's do{Name} method. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String name = action.getName();
    String doName = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
    {
      for (Method m : c.getDeclaredMethods())
      {
        if (!m.getName().equals(doName) || m.getParameterCount() > 2) continue;
        try
        {
          m.setAccessible(true);
          Object[] args = new Object[m.getParameterCount()];
          if (args.length > 0) args[0] = arg;
          if (args.length > 1) args[1] = cx;
          Object r = m.invoke(this, args);
          return r instanceof BValue ? (BValue)r : null;
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
          Throwable t = e.getCause();
          if (t instanceof RuntimeException) throw (RuntimeException)t;
          throw new BajaRuntimeException(t.toString(), t);
        }
        catch (IllegalAccessException e)
        {
          throw new BajaRuntimeException(e.toString());
        }
      }
    }
    throw new BajaRuntimeException("no method " + doName + " on " + getClass().getName());
  }

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Posts the action; the stand-in runs it at once, on the caller's thread. */
  public javax.baja.util.IFuture post(Action action, BValue arg, Context cx)
  {
    invoke(action, arg, cx);
    return null;
  }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Links the source's topic to an action of this component: each event fired invokes it. */
  public void linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    source.links.add(new Object[] { sourceSlot, this, targetSlot });
  }

  public void linkTo(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    linkTo(null, source, sourceSlot, targetSlot);
  }

  /** Fires the topic: the actions linked to it are invoked with the event. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    for (Object[] link : links)
      if (link[0] == topic) ((BComponent)link[1]).invoke((Action)link[2], event, cx);
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  public void start()
  {
    if (running) return;
    running = true;
    try { started(); } catch (Exception e) { throw new BajaRuntimeException(e.toString(), e); }
  }

  public void stop()
  {
    if (!running) return;
    running = false;
    try { stopped(); } catch (Exception e) { throw new BajaRuntimeException(e.toString(), e); }
  }

  public void started() throws Exception {}

  public void stopped() throws Exception {}

  public void changed(Property p, Context cx) {}

  public void added(Property p, Context cx) {}

  public void removed(Property p, BValue oldValue, Context cx) {}

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  /** Subscribes a listener to this component's events. */
  public void subscribe(Consumer<BComponentEvent> listener) { listeners.add(listener); }

  public void unsubscribe(Consumer<BComponentEvent> listener) { listeners.remove(listener); }

  void fire(int id, Property p, BValue v, Context cx)
  {
    if (id == BComponentEvent.PROPERTY_CHANGED) changed(p, cx);
    else if (id == BComponentEvent.PROPERTY_ADDED) added(p, cx);
    else removed(p, v, cx);
    BComponentEvent event = new BComponentEvent(id, this, p, v, cx);
    for (Consumer<BComponentEvent> l : listeners) l.accept(event);
    super.fire(id, p, v, cx);
  }

  private boolean running;
  private final List<Object[]> links = new CopyOnWriteArrayList<>();
  private final List<Consumer<BComponentEvent>> listeners = new CopyOnWriteArrayList<>();
}

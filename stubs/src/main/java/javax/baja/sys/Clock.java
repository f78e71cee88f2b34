/*
 * Stand-in for Niagara's javax.baja.sys.Clock: time ticks, and timers that
 * post an action on a component.
 */
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  private Clock() {}

  /** Milliseconds of a monotonic clock. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  /** Posts the action on the component every period until the ticket is canceled. */
  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    long ms = Math.max(1, period.getMillis());
    return new Ticket(timer.scheduleAtFixedRate(() -> c.post(action, arg, null), ms, ms, TimeUnit.MILLISECONDS));
  }

  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    return new Ticket(timer.schedule(() -> c.post(action, arg, null), delay.getMillis(), TimeUnit.MILLISECONDS));
  }

  public static class Ticket
  {
    Ticket(ScheduledFuture<?> future) { this.future = future; }

    public void cancel() { future.cancel(false); }

    private final ScheduledFuture<?> future;
  }

  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r ->
  {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}

/*
 * Stand-in for Niagara's javax.baja.util.Worker: a thread that runs the
 * Runnables put on its queue.
 */
package javax.baja.util;

public class Worker
{
  public Worker(Queue queue) { this.queue = queue; }

  public synchronized void start(String name)
  {
    if (thread != null) return;
    thread = new Thread(() ->
    {
      while (thread == Thread.currentThread())
      {
        try
        {
          Object item = queue.dequeue(200);
          if (item instanceof Runnable) ((Runnable)item).run();
        }
        catch (InterruptedException e)
        {
          return;
        }
      }
    }, name);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    if (thread != null) thread.interrupt();
    thread = null;
  }

  public synchronized boolean isRunning() { return thread != null; }

  private final Queue queue;
  private volatile Thread thread;
}

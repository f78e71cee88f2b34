/*
 * Listens for daemon session task events and shows a progress dialog for the task at the head of a
 * shared queue. taskStarted queues a task and taskFinished removes it, and both then call
 * showNextActiveTask, which starts a DelayedDialogThread for the head task only while no dialog
 * thread is held. That thread sleeps for a delay, builds and opens a dialog with the task message,
 * a progress bar and an optional cancel button, then polls once a second until the dialog or its
 * owner goes away. taskUpdated pushes message and progress changes into the live dialog, and
 * taskFinished interrupts the thread so its dialog closes and the next queued task gets its turn.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.log.Log;
import javax.baja.nre.util.Array;
import javax.baja.sys.Clock;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * Shows a progress dialog for daemon session tasks, one task at a time.
 */
public class DaemonSessionTaskHandler implements DaemonSessionTaskListener
{
    ////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////

    public DaemonSessionTaskHandler(BWidget owner)
    {
        // Goes through setOwner so a held dialog thread would also get the owner; at construction
        // no thread exists yet.
        setOwner(owner);
    }

    ////////////////////////////////////////////////////////////////
    // DaemonSessionTaskListener
    ////////////////////////////////////////////////////////////////

    /**
     * Task is starting running
     */
    @Override
    public void taskStarted(DaemonSessionTask task)
    {
        // getElapsed replaces the shared timestamp, so each trace shows the gap since the previous
        // trace that called it, whether that was a start or a finish.
        log.trace("task started: " + task.getMessage() + " - " + getElapsed());
        // A task is queued only when an owner exists and its widgetSupport(null) is non-null;
        // otherwise no dialog is ever shown for it, and waitAllTasks does not wait for it.
        if (getOwner() != null && getOwner().widgetSupport(null) != null)
        {
            // taskList is shared by the listener callbacks, showNextActiveTask and cancelAllTasks,
            // so changes are made under its monitor.
            synchronized(taskList)
            {
                taskList.add(task);
            }
            // If the task finishes within 750 ms, taskFinished interrupts the thread while it is
            // still sleeping, and no dialog is raised; tasks whose isImmediate() is true get 0
            // instead.
            showNextActiveTask(750);
        }
        else
        {
            log.trace("task started - no window peer: " + task.getMessage());
        }
    }
    
    /**
     * Task info has been updated
     */
    @Override
    public void taskUpdated(DaemonSessionTask task)
    {
        // Identity match against the current dialog's task; updates for queued tasks are dropped,
        // and their dialog reads the current message and progress when it is built.
        if (dlgThread != null && task == dlgThread.getTask())
        {
            dlgThread.refresh();
        }
    }
    
    /**
     * Task is done running.
     */
    @Override
    public void taskFinished(DaemonSessionTask task)
    {
        log.trace("task finished: " + task.getMessage() + " - " + getElapsed());
        // A finished task that is still queued but has no dialog skips this and is just removed
        // below.
        if (dlgThread != null && task == dlgThread.getTask())
        {
            log.trace("interrupting dialog thread: " + task.getMessage() + " - " + getElapsed());
            // The overridden interrupt closes the dialog first and then wakes run from its sleep;
            // clearing dlgThread lets showNextActiveTask start a thread for the next task.
            dlgThread.interrupt();
            dlgThread = null;
        }

        // remove completed task from list
        synchronized(taskList)
        {
            // lastIndexOf removes one entry, so a task started twice keeps one queued entry, which
            // can then be shown next.
            int index = taskList.lastIndexOf(task);
            if (index >= 0)
            {
                taskList.remove(index);
            }
        }

        // update list
        showNextActiveTask(0);
    }
    
    ////////////////////////////////////////////////////////////
    // Public class methods
    ////////////////////////////////////////////////////////////
    
    public boolean isCancelEnabled()
    {
        return cancelEnabled;
    }    

    /**
     * Read when a dialog is built and by cancelAllTasks; changing it adds no button to, and
     * removes none from, a dialog already open.
     */
    public void setCancelEnabled(boolean on)
    {
        cancelEnabled = on;
    }    
    
    public void setOwner(BWidget owner)
    {
        this.owner = owner;
        // Keeps a running thread's owner in step with this one, which ownerActive checks on each
        // poll; the open dialog keeps the owner it was built with.
        if (dlgThread != null)
        {
            dlgThread.setOwner(owner);
        }
    }    

    public BWidget getOwner()
    {
        return owner;
    }    
    
    /**
     * Blocks until the task list is empty.
     */
    public void waitAllTasks()
    {
        // Polls every 500 ms and returns at once on an empty queue; any Throwable from sleep,
        // interrupts included, is swallowed so the wait goes on.
        while (taskList.size() > 0)
        {
            try { Thread.sleep(500); } catch(Throwable t) {}
        }
    }

    /**
     * Cancels all cancelable tasks (if cancel is enabled) and waits for the rest.
     */
    public void cancelAllTasks()
    {
        // With cancel disabled nothing is cancelled, and this call only waits, as waitAllTasks
        // does.
        if (isCancelEnabled())
        {
            synchronized(taskList)
            {
                for (int i = 0; i < taskList.size(); i++)
                {
                    // Non-cancelable tasks are left running, and the wait below lasts until each
                    // queued task reports finished.
                    if (taskList.get(i) instanceof CancelableDaemonSessionTask)
                    {
                        ((CancelableDaemonSessionTask)taskList.get(i)).cancel();
                    }
                }
            }
        }
        waitAllTasks();
    }

    /**
     * Returns the time since the previous call, or an empty string on the first call.
     */
    private String getElapsed()
    {
        // Example: calls at ticks 1000 and then 1250 return "" and then "250 ms"; the first call
        // sees elapsed still 0.
        long last = elapsed;
        elapsed = Clock.ticks();
        return last == 0 ? "" : (elapsed - last) + " ms";
    }
    
    ////////////////////////////////////////////////////////////////
    // Implementation Classes
    ////////////////////////////////////////////////////////////////
    
    private static class TaskCancelCommand extends Command
    {
        public TaskCancelCommand(BWidget owner, CancelableDaemonSessionTask task)
        {
            // The button label is whatever the task's getCancelLabel returns, given the standard
            // dialog.cancel lexicon text as its argument.
            super(owner, task.getCancelLabel(UiLexicon.bajaui.getText("dialog.cancel")), null, null, null);
            this.task = task;
        }        

        public CommandArtifact doInvoke()
        {
            // Cancelling does not close the dialog here; that happens when the task later reports
            // finished and the handler interrupts the thread.
            task.cancel();
            return null;
        }
        
        private CancelableDaemonSessionTask task;
    }
    
    /**
     * Raises the task dialog after a delay and keeps it open while the task runs.
     */
    private static class DelayedDialogThread extends Thread
    {
        public DelayedDialogThread(DaemonSessionTaskHandler h, DaemonSessionTask t, BWidget owner)
        {
            // Default delay of 1000 ms; the handler itself uses the four-argument form with its
            // own delay.
            this(h, t, 1000, owner);
        }

        public DelayedDialogThread(DaemonSessionTaskHandler h, DaemonSessionTask t, long delayMillis, BWidget owner)
        {
            super("Ui:DelayedDialogThread");
            handler = h;
            // Widgets stay null until run builds them, so refresh calls made before that change
            // nothing.
            dialog = null;
            cancelCommand = null;
            progressBar = null;
            messageLabel = null;
            delay = delayMillis;
            task = t;
            this.owner = owner;
        }

        public DaemonSessionTask getTask()
        {
            return task;
        }

        public BWidget getOwner()
        {
            return owner;
        }

        public void setOwner(BWidget owner)
        {
            this.owner = owner;
        }

        public void refresh()
        {
            // refresh runs on the listener's thread while run builds widgets on this one, so each
            // part is null-checked and skipped if it is not built yet.
            if (dialog != null && messageLabel != null)
            {
                messageLabel.setText(task.getMessage());
                messageLabel.computePreferredSize();
                // If the new message no longer fits, for example a 500-wide label in a 400-wide
                // dialog, the bounds are recomputed centered on the owner.
                if (messageLabel.getPreferredWidth() > dialog.getWidth() ||
                    messageLabel.getPreferredHeight() > dialog.getHeight())
                {
                    dialog.setBoundsCenteredOnOwner();
                }
            }
            if (progressBar != null)
            {
                progressBar.setValue(task.getProgress());
            }
            if (cancelCommand != null && task instanceof CancelableDaemonSessionTask)
            {
                // The cancel button follows the task's own cancel flag on each update.
                cancelCommand.setEnabled(((CancelableDaemonSessionTask)task).isCancelEnabled());
            }
        }

        public void run()
        {
            try
            {
                // An interrupt here means the task finished before the delay ran out, so run
                // returns without raising a dialog.
                sleep(delay);
            }
            catch (InterruptedException e)
            {
                log.trace("DelayedDialogThread.run interrupted before dialog raised");
                return;
            }
            
            try
            {
                // messageLabel is assigned inline so refresh can later change its text.
                BEdgePane taskBox =
                    new BEdgePane(new BBorderPane(messageLabel = new BLabel(task.getMessage(), BHalign.left), 10.0, 10.0, 10.0, 10.0), null, null, null, null);
                messageLabel.setImage(clockIcon);
                // A positive total gives a bar from 0 to total, e.g. total 40 with progress 10
                // shows a quarter; a total of zero or less gives an indeterminate bar.
                if (task.getTotal() > 0)
                {
                    progressBar = new BProgressBar(0, task.getTotal());
                    taskBox.setCenter(new BBorderPane(progressBar, 0, 10, 10, 10));
                    progressBar.setValue(task.getProgress());
                }
                else
                {
                    progressBar = new BProgressBar();
                    progressBar.setIndeterminate(true);
                    taskBox.setCenter(new BBorderPane(progressBar, 0, 10, 10, 10));
                }

                // All three must hold when the dialog is built: cancel enabled on the handler, a
                // cancelable task, and the task's flag on now; if not, no button exists and
                // refresh cannot add one.
                if (handler.isCancelEnabled() && task instanceof CancelableDaemonSessionTask && ((CancelableDaemonSessionTask)task).isCancelEnabled())
                {
                    // create cancel button
                    BFlowPane cancelPane = new BFlowPane(BHalign.center);
                    BButton cancelButton = new BButton(cancelCommand = new TaskCancelCommand(getOwner(), (CancelableDaemonSessionTask)task));
                    cancelButton.setPadding(BInsets.make(4,4,4,4));
                    cancelPane.add(null, cancelButton);
                    taskBox.setBottom(new BBorderPane(cancelPane, 0, 10, 4, 10));
                }

                // The third argument is true when the owner or any of its ancestors is a modal
                // dialog.
                dialog = new BDialog(owner, task.getTitle(), hasAnyModalDialogOwners(owner), taskBox);
                dialog.setBoundsCenteredOnOwner();
                log.trace("task dialog: " + task.getMessage());
                dialog.open();

                // Leaves when closeDialog has cleared the field, the dialog is no longer showing,
                // or the owner is inactive; an interrupt during sleep is caught below.
                while (dialog != null && dialog.isShowing() && ownerActive())
                {
                    sleep (1000);
                }
            }
            catch (InterruptedException e2)
            {
                log.trace("DelayedDialogThread.run interrupted after dialog raised");
            }
            finally
            {
                // Runs on every exit path, including the normal loop end and runtime exceptions.
                closeDialog();
            }
        }

        private boolean ownerActive()
        {
            // The nearest enclosing BDialog decides by whether it is showing; with none, the owner
            // counts as active while it has a shell.
            for (BWidget w = getOwner(); w != null; w = (BWidget)w.getParent())
            {
                if (w instanceof BDialog)
                {
                    return((BDialog)w).isShowing();
                }
            }
            return(getOwner().getShell() != null);
        }

        public void interrupt()
        {
            // Closing before signalling removes the dialog even if run is not sleeping; the later
            // finally call finds the field null and does nothing.
            closeDialog();
            log.trace("DelayedDialogThread interrupt called");
            super.interrupt();
        }
        
        private synchronized void closeDialog()
        {
            if (dialog != null)
            {
                // Close failures are ignored, and the field is still cleared, which also ends the
                // poll loop in run.
                try { dialog.close(); } catch (Exception e) {};
                dialog = null;
            }
        }
        
        private final DaemonSessionTaskHandler handler;
        private DaemonSessionTask        task;
        private BWidget                    owner;
        private BDialog                    dialog;
        private long                    delay;
        private BProgressBar            progressBar;
        private BLabel                    messageLabel;
        private Command                    cancelCommand;
    }

    /**
     * Returns true if the widget or any of its parents is a modal dialog.
     */
    private static boolean hasAnyModalDialogOwners(BWidget w)
    {
        // Checks w itself first, then each parent widget; a null widget gives false.
        for (; w != null; w = w.getParentWidget())
        {
            if (w instanceof BDialog &&
                ((BDialog)w).isModal())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the dialog thread for the next queued task, unless one is already active.
     */
    private void showNextActiveTask(long delay)
    {
        // While a thread is held nothing new starts; the next task waits until taskFinished clears
        // dlgThread.
        if (dlgThread != null)
        {
            log.trace("showNextActiveTask - thread still active");
        }
        else
        {
            synchronized(taskList)
            {
                if (taskList.size() == 0)
                {                
                    // there aren't any active tasks
                    log.trace("showNextActiveTask - no active tasks");
                }
                else
                {
                    // raise dialog for next task
                    DaemonSessionTask t = (DaemonSessionTask)taskList.get(0);
                    // The head is the earliest-started unfinished task; with taskFinished passing
                    // 0, the next queued task's dialog comes up with no delay.
                    dlgThread = makeDelayedDialogThread(t, t.isImmediate() ? 0 : delay);
                    dlgThread.start();
                }            
            }
        }
    }    
    
    /**
     * The handler is passed so the thread can read isCancelEnabled when it builds the dialog.
     */
    private DelayedDialogThread makeDelayedDialogThread(DaemonSessionTask t, long delay)
    {
        return(new DelayedDialogThread(this, t, delay, getOwner()));
    }

    
    ////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////

    private long                elapsed     = 0;
    
    /**
     * Thread for the task at the head of the queue, or null; set and cleared in listener callbacks
     * and read by taskUpdated.
     */
    private DelayedDialogThread dlgThread   = null;
    
    /**
     * Started, unfinished tasks in start order; index 0 is the one shown.
     */
    private Array               taskList    = new Array();

    private BWidget             owner;
    
    /**
     * On by default, so cancelable tasks get a cancel button unless this is turned off.
     */
    private boolean          cancelEnabled = true;

    
    ////////////////////////////////////////////////////////////
    // Statics
    ////////////////////////////////////////////////////////////
    
    public static final Log log = Log.getLog("platDaemon.task");

    /** Lexicon */
    
    public static final Lexicon lexicon = Lexicon.make("platDaemon");

    /** clock icon */
    
    private static final BImage clockIcon = BImage.make("module://icons/x32/clock.png");
}

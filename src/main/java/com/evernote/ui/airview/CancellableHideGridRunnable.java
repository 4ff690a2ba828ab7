/*
 * Guards one deferred GridTask.hideGrid() call with a cancelled flag that starts false, so the
 * poster can keep the instance and cancel it after posting.
 */
package com.evernote.ui.airview;

/**
 * Delayed hide of the grid that can be cancelled after it has been posted.
 */
final class CancellableHideGridRunnable implements Runnable {

    private boolean cancelled;
    final GridTask task;

    @Override
    public final void run()
    {
        // cancel() only sets a flag, so a posted run still executes but does nothing once
        // cancelled.
        if(!cancelled)
            task.hideGrid();
    }

    public final void cancel()
    {
        cancelled = true;
    }

    private CancellableHideGridRunnable(GridTask task)
    {
        this.task = task;
        cancelled = false;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    CancellableHideGridRunnable(GridTask task, byte marker)
    {
        this(task);
    }
}

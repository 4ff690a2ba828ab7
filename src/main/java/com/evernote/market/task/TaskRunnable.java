/*
 * Runs one queued task on a pool thread by calling the static runTask. Any Throwable it throws,
 * including Errors, becomes a callback error, so failures reach the caller instead of dying with
 * the task.
 */
package com.evernote.market.task;

final class TaskRunnable implements Runnable
{
    /**
     * Stored but unused by run, which calls the static runTask.
     */
    final MarketTaskManager manager;
    final TaskType task;
    final Object[] args;
    final TaskCallback callback;
    
    TaskRunnable(final MarketTaskManager manager, final TaskType task, final Object[] array, final TaskCallback callback) {
        super();
        this.manager = manager;
        this.task = task;
        this.args = array;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            MarketTaskManager.runTask(this.task, this.args, this.callback);
        }
        catch (Throwable t) {
            com.evernote.market.task.MarketTaskManager.log.b("MarketTaskManager:exception calling task " + this.task, t);
            try {
                // Non-Exception throwables are wrapped because onError takes only Exception; a
                // failure inside onError itself is only logged.
                if (t instanceof Exception) {
                    this.callback.onError((Exception)t);
                }
                else {
                    this.callback.onError(new Exception(t));
                }
            }
            catch (Exception ex) {
                MarketTaskManager.log.b("MarketTaskManager:", (Throwable)ex);
            }
        }
    }
}

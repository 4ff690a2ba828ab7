/*
 * Rejection policy for the market task executor.
 */
package com.evernote.market.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Takes the market tasks the full queue refuses: they are logged and dropped.
 */
final class TaskExecutorHandler implements RejectedExecutionHandler {

    final MarketTaskManager manager;

    TaskExecutorHandler(MarketTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        // Returns normally without running or requeueing the task, so the submitting call gets no
        // RejectedExecutionException.
        MarketTaskManager.log.b("market task rejected, queue full: " + task);
    }
}

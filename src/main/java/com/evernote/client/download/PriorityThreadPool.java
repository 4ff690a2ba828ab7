/*
 * Runs tasks from a caller-supplied PriorityBlockingQueue, so queue order follows that queue's
 * ordering. Both newTaskFor overrides make submit wrap work in PriorityFutureTask.
 */
package com.evernote.client.download;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("rawtypes")
public final class PriorityThreadPool extends ThreadPoolExecutor {
    public PriorityThreadPool(int corePoolSize, TimeUnit unit, PriorityBlockingQueue<Runnable> workQue, 
    		ThreadFactory threadFactory) {
        // Core size is 0 and the corePoolSize argument becomes the maximum thread count, and idle
        // threads end after 60 of the given unit.
        super(0, corePoolSize, 60L, unit, workQue, threadFactory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value);
    }
}

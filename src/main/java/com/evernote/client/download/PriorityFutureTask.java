/*
 * A FutureTask type returned by PriorityThreadPool's newTaskFor overrides, so submitted Callables
 * and Runnables are wrapped in this type.
 */
package com.evernote.client.download;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@SuppressWarnings("rawtypes")
public final class PriorityFutureTask<T> extends FutureTask<T> {

    public PriorityFutureTask(Callable<T> callable) {
        super(callable);
    }

    public PriorityFutureTask(Runnable runnable, T result) {
        super(runnable, result);
    }
}

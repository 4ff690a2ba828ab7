/*
 * Wraps a pool so that acquire and release each run while holding the wrapper's monitor.
 */
package com.pelvovan;

final class SynchronizedPool<T extends Poolable<T>> implements Pool<T> {

    private final Pool<T> delegate;
    private final Object lock;

    public SynchronizedPool(Pool<T> pool) {
        delegate = pool;
        // The lock is the wrapper object itself, so code that synchronizes on this pool instance
        // shares the same monitor.
        lock = this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T acquire() {
        synchronized (lock) {
            return delegate.acquire();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void release(T element) {
        synchronized (lock) {
            delegate.release(element);
        }
    }
}

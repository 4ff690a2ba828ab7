/*
 * Static factories: one builds an unsynchronized finite pool, and the other wraps any pool so that
 * its calls are serialized.
 */
package com.pelvovan;

public final class Pools {

    public static <T extends Poolable<T>> Pool<T> createFinitePool(PoolFactory<T> factory, int limit) {
        return new FinitePool<>(factory, limit);
    }

    public static <T extends Poolable<T>> Pool<T> createSynchronizedPool(Pool<T> pool) {
        return new SynchronizedPool<>(pool);
    }

}

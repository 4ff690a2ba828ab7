package com.pelvovan;

/**
 * Hands out and takes back Poolable instances that link themselves into a free list.
 */
public interface Pool<T extends Poolable<T>> {

    /**
     * @return Returns a prepared poolable instance
     */
    T acquire();

    /**
     * Returns the given poolable instance to the pool.
     * @param element the poolable instance to release
     */
    void release(T element);

}

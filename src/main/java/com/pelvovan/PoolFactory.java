package com.pelvovan;

/**
 * Makes elements when the pool is empty and is notified each time one is released.
 */
public interface PoolFactory<T extends Poolable<T>> {

    /**
     * Called when an element is requested and the pool is empty.
     * @return Returns newly created {@code Poolable} object instance.
     */
    T create();

    /**
     * Called whenever an element is released to the pool.
     * @param obj Poolable object
     */
    void destroy(T obj);

}

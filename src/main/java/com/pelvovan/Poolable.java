package com.pelvovan;

// Provides the basic tools that each poolable element should have (including a "next" field for linking)
public interface Poolable<T> {

    /**
     * The link to next element in the pool
     * @param next Element that is next in link.
     */
    void setNext(T next);

    /**
     * Set whether this element is currently in pool
     * @param b true if the element is in pool
     */
    void setPooled(boolean b);

    /**
     * Get the status if the element is in pool or not
     * @return true the element is in pool else false
     */
    boolean isInPool();

    /**
     * Return the next element
     * @return T object instance
     */
    T getNext();
}

/*
 * Keeps up to limit idle elements in a stack linked through each element's own next field, so the
 * pool needs no extra storage. acquire pops the head or asks the factory for a new element.
 * release pushes the element when there is room. It has no locking, and SynchronizedPool wraps it
 * for shared use.
 */
package com.pelvovan;

final class FinitePool<T extends Poolable<T>> implements Pool<T> {

    private final PoolFactory<T> factory;
    private final int limit;
    private final boolean unbounded;

    private int size;

    private T head;

    /**
     * Creates a non-synchronized pool with the given limit
     * @param factory Poolable object factory
     * @param limit Pool size
     */
    FinitePool(PoolFactory<T> factory, int limit) {
        // A zero or negative limit is rejected.
        if (limit <= 0) {
            throw new IllegalArgumentException("The pool limit must be > 0");
        }

        this.factory = factory;
        this.limit = limit;

        this.unbounded = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T acquire() {
        T element;
        if (head != null) {
            element = head;

            head = element.getNext();

            size--;
        } else {
            // The factory can return null, and acquire then returns null as well.
            element = factory.create();
        }

        // The element's link and pooled flag are cleared so it can be released again later.
        if (element != null) {
            element.setNext(null);
            element.setPooled(false);
        }

        return element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void release(T element) {
        // An element already marked as pooled is not pushed a second time; a message is printed
        // instead.
        if (!element.isInPool()) {
            // Once the pool holds limit elements, a released element is not linked in. For
            // example, with limit 2 and two pooled, a third release leaves size at 2.
            if (unbounded || size < limit) {
                size++;

                element.setNext(head);
                element.setPooled(true);

                head = element;
            }

            // destroy is called for every release that gets past the pooled check, whether or not
            // the element was kept.
            factory.destroy(element);

        } else {
            System.out.print("[FinitePool] Element is already in pool: " + element);
        }


    }

}

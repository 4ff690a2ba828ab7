/*
 * Keeps one process-wide ActiveShape: getOrCreate returns it or builds it from the view state, and
 * clear drops it so the next call builds a new one. A lock guards creation and clearing, while
 * getCurrent reads the field without it.
 */
package com.evernote.skitchkit.views.active.fade;

import com.evernote.skitchkit.views.state.ViewState;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ActiveShapeManager {

    public static ActiveShapeManager instance;
    private Lock lock = new ReentrantLock();
    private ActiveShape current;

    private ActiveShapeManager() {
    }

    /**
     * Synchronized, so concurrent first calls end up sharing one instance.
     */
    public static synchronized ActiveShapeManager getInstance() {
        if (instance == null) {
            instance = new ActiveShapeManager();
        }
        return instance;
    }

    public final ActiveShape getCurrent() {
        return current;
    }

    public final ActiveShape getOrCreate(ViewState state) {
        lock.lock();
        try {
            if (current == null) {
                current = new ActiveShape(state);
            }
            return current;
        } finally {
            lock.unlock();
        }
    }

    public final void clear() {
        lock.lock();
        current = null;
        lock.unlock();
    }
}

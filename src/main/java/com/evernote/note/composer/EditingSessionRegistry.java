/*
 * Keeps one process-wide registry that serialises editing of a note by its guid and tracks the
 * open NoteDraft for each guid. lockEditing and tryLock fetch or create a ReentrantLock in the
 * locks map. unlockEditing2 releases that lock and drops its map entry once no thread holds it or
 * waits on it. The session map is separate and capped at 500 entries, and the public aliases at
 * the end forward to the same lock and unlock paths.
 */
package com.evernote.note.composer;

import com.evernote.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton manager for editing session
 */
public class EditingSessionRegistry {

    private static final org.a.a.m log = LoggerFactory
            .getLogger(EditingSessionRegistry.class.getSimpleName());

    private static EditingSessionRegistry instance = null;

    private HashMap<String, ReentrantLock> locks = new HashMap<String, ReentrantLock>();

    private Map<String, NoteDraft> sessions = new HashMap<String, NoteDraft>();

    private EditingSessionRegistry() {

    }

    /**
     * Synchronised on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static EditingSessionRegistry getInstance() {
        if (instance == null) {
            instance = new EditingSessionRegistry();
        }
        return instance;
    }

    /**
     * Lazily creates a guid's lock under the registry monitor, so two threads asking for a new
     * guid get the same lock.
     */
    private synchronized ReentrantLock getLock(String critKey) {

        ReentrantLock lock = null;

        if (locks.containsKey(critKey)) {
            lock = locks.get(critKey);
        } else {
            lock = new ReentrantLock();
            locks.put(critKey, lock);
        }

        return lock;
    }

    public final synchronized boolean tryLock(String noteGuid) {
        final ReentrantLock lock = getLock(noteGuid);
        // ReentrantLock.tryLock never blocks, so calling it under the monitor does not stall other
        // registry calls.
        return lock.tryLock();
    }

    public final void lockEditing(String noteGuid) {
        while (true) {
            final ReentrantLock lock = getLock(noteGuid);
            // Blocking happens outside the monitor so that unlockEditing2 can run meanwhile. If
            // unlockEditing2 removed this lock between getLock and lock(), the lock now held is
            // orphaned, so it is released and the loop fetches the current one.
            lock.lock();
            synchronized (this) {
                if (locks.get(noteGuid) == lock) {
                    return;
                }
            }
            lock.unlock();
        }
    }

    public final synchronized void unlockEditing2(String noteGuid) {
        if (locks.containsKey(noteGuid)) {
            ReentrantLock lock = locks.get(noteGuid);
            // ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread
            // does not hold the lock.
            lock.unlock();

            log.a("unlockEditing()::hold count" + lock.getHoldCount());
            // The entry is dropped only when the lock is fully released and has no waiters. A
            // thread that fetched the lock but has not yet called lock() is handled by the recheck
            // in lockEditing.
            if (!lock.isLocked() && lock.getHoldCount() <= 0
                    && !lock.hasQueuedThreads()) {
                log.a("unlockEditing()::has NO QueuedThreads for="
                        + noteGuid);
                locks.remove(noteGuid);
            } else {
                log.a("unlockEditing()::hasQueuedThreads");
            }
        } else {
            // The checked IOException escapes undeclared through sneakyThrow.
            throw sneakyThrow(new IOException("trying to unlock which was not locked"));
        }
    }

    public final synchronized NoteDraft getEditor(String Guid) {
        return sessions.get(Guid);
    }

    public final synchronized void addEditor(NoteDraft editor, String Guid)
            throws Exception {
        // Once 500 sessions are stored, every add throws, even one that would only replace an
        // existing guid.
        if (sessions.size() >= 500) {
            throw new Exception("Max editing session limit reached");
        }

        sessions.put(Guid, editor);
    }

    public final synchronized void removeEditor(String Guid) {
        sessions.remove(Guid);
    }

    public final synchronized void renameEditor(String oldGuid, String newGuid)
            throws Exception {
        // A missing old guid throws and leaves the map unchanged. An existing entry under newGuid
        // is overwritten.
        NoteDraft editor = sessions.remove(oldGuid);

        if (editor != null) {
            sessions.put(newGuid, editor);
        } else {
            throw new Exception("Guid not found");
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked throwable is rethrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    /** The lock and unlock of a note's editing session under the names the list and sync use. */
    public final void lock(String noteGuid) {
        lockEditing(noteGuid);
    }

    public final void register(String noteGuid) {
        lockEditing(noteGuid);
    }

    public final void unlock(String noteGuid) {
        unlockEditing2(noteGuid);
    }

    public final void unregister(String noteGuid) {
        unlockEditing2(noteGuid);
    }

    public final void unlockEditing(String noteGuid) {
        unlockEditing2(noteGuid);
    }
}

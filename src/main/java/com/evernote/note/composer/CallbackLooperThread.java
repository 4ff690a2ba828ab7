/*
 * Runs an Android Looper on its own thread and exposes a Handler that passes each message to the
 * given callback. Call start() and then awaitReady() before reading handler, which stays null
 * until run() has built it.
 */
package com.evernote.note.composer;

import android.os.Handler;
import android.os.Looper;

import com.evernote.logging.LoggerFactory;

/**
 * Class for handling Message queue on its own working thread
 */
class CallbackLooperThread extends Thread {

    protected static final org.a.a.m log = LoggerFactory
            .getLogger(CallbackLooperThread.class.getSimpleName());

    public Handler handler = null;
    private boolean ready = false;
    private Handler.Callback callback = null;

    public CallbackLooperThread(Handler.Callback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        log.a("run()::started");
        // prepare must come before the Handler constructor, which binds the handler to this
        // thread's Looper.
        Looper.prepare();
        handler = new Handler(callback);
        markReady();
        Looper.loop();
        log.a("run()::loop called");
    }

    /**
     * Interrupts are swallowed and the wait resumes, so this returns only once ready is set, and
     * then always true.
     */
    public final synchronized boolean awaitReady() {
        while (!ready) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
        return ready;
    }

    private synchronized void markReady() {
        ready = true;
        notify();
    }
}

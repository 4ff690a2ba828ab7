/*
 * Runs the fragment's address lookup; the note handler starts it on a new thread once a location
 * is known and auto-titling is on.
 */
package com.evernote.ui;

final class HandlerAutoSaveRunnable implements Runnable {

    final NoteHandler handler;

    HandlerAutoSaveRunnable(NoteHandler noteHandler) {
        super();
        this.handler = noteHandler;
        return;
    }

    @Override
    public final void run() {
        this.handler.noteFragment.lookupAddress();
        return;
    }
}

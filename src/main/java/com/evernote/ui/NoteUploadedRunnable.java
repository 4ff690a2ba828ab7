/*
 * UI-thread step queued by SyncIntentRunnable. For a note-upload broadcast while state is
 * positive, it may start RateAppActivity with the received intent; it then always calls the static
 * handleSyncBroadcast with no arguments.
 */
package com.evernote.ui;

final class NoteUploadedRunnable implements Runnable {
    
    private final SyncIntentRunnable parent;
    private final String action;
    NoteUploadedRunnable(SyncIntentRunnable parent, String action) { this.parent = parent; this.action = action; }
    
    @Override
    public final void run() {
        if ("com.evernote.action.NOTE_UPLOADED".equals(action) && parent.receiver.activity.state > 0) {
            if (RateAppActivity.shouldShowRatingDialog(parent.context)) {
                parent.intent.setClass(parent.receiver.activity, RateAppActivity.class);
                parent.receiver.activity.startActivity(parent.intent);
            }
        }
        EvernoteActivity.handleSyncBroadcast();
    }
    
}

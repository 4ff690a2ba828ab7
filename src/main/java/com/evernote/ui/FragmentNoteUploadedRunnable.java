/*
 * UI-thread step of fragment sync handling. After a note upload while uiState is positive, it may
 * open RateAppActivity; it then always forwards the broadcast to onReceiveBroadcast.
 */
package com.evernote.ui;

final class FragmentNoteUploadedRunnable implements Runnable {
    
    private final FragmentSyncIntentRunnable parent;
    private final String action;
    FragmentNoteUploadedRunnable(FragmentSyncIntentRunnable parent, String action) { this.parent = parent; this.action = action; }
    
    @Override
    public final void run() {
        if ("com.evernote.action.NOTE_UPLOADED".equals(action) && parent.receiver.activity.uiState > 0) {
            if (RateAppActivity.shouldShowRatingDialog(parent.context)) {
                // setClass changes the received intent itself, so the intent forwarded below also
                // names RateAppActivity as its component.
                parent.intent.setClass(parent.receiver.activity, RateAppActivity.class);
                parent.receiver.activity.startActivity(parent.intent);
            }
        }
        parent.receiver.activity.onReceiveBroadcast(parent.context, parent.intent);
    }
    
}

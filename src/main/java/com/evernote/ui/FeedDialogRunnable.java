/*
 * Posted by AuthorizeDialogListener's Bundle callback. It calls the activity's client with "feed",
 * the activity's feedParams and a new FeedDialogListener for the result.
 */
package com.evernote.ui;

final class FeedDialogRunnable implements Runnable {

    final AuthorizeDialogListener listener;

    FeedDialogRunnable(AuthorizeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.facebook.a(listener.activity, "feed", listener.activity.feedParams, new FeedDialogListener(listener.activity));
    }
}

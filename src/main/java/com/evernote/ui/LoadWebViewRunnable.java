/*
 * UI-thread step posted by ShareUrlFetchTask. Unless the activity is destroyed, it either shows
 * dialog 511 on error or loads the fetched URL into the activity's web view.
 */
package com.evernote.ui;

final class LoadWebViewRunnable implements Runnable {

    final ShareUrlFetchTask task;
    final boolean isError;
    final String url;

    LoadWebViewRunnable(ShareUrlFetchTask shareUrlFetchTask, boolean isError, String url) {
        this.task = shareUrlFetchTask;
        this.isError = isError;
        this.url = url;
    }

    @Override
    public final void run() {
        if (!this.task.activity.destroyed) {
            // The fetch task already sets isError for an empty URL, so loadUrl never receives a
            // null or empty string from it.
            if (this.isError) {
                this.task.activity.showDialogDelayed(511);
                return;
            }
            NotebookShareSettingsActivity.LOGGER.debug((Object) ("loadWebView::newuriString=" + this.url));
            this.task.activity.webView.loadUrl(this.url);
        }
    }
}

package com.evernote.announcements;

import android.os.AsyncTask;

/**
 * Runs the download off the main thread. The parameters are the URL and then the output path. The
 * result is null on success.
 */
class AnnounceFileRequest$FileRequestTask extends AsyncTask<String, String, Exception> {

    private final AnnouncementsCallbacks listener;

    AnnounceFileRequest$FileRequestTask(final AnnouncementsCallbacks listener) {
        this.listener = listener;
    }

    @Override
    protected Exception doInBackground(String... params) {
        // Needs at least two parameters, otherwise this throws ArrayIndexOutOfBoundsException on
        // the worker thread.
        return AnnounceFileRequest.download(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(final Exception e) {
        super.onPostExecute(e);
        if (listener != null) {
        }
    }
}

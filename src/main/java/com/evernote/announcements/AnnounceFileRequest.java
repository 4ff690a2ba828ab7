/*
 * Downloads a URL to a local file with an HTTP GET, using 10-second connect and read timeouts, and
 * reports failure by returning the exception rather than throwing it. FileRequestTask runs the
 * download off the main thread, taking params[0] as the URL and params[1] as the output path. The
 * task receives the result, which is null on success, in onPostExecute.
 */
package com.evernote.announcements;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class AnnounceFileRequest {

    static Exception download(final String url, final String out) {
        final File outFile = new File(out);
        return downloadFile(url, outFile);
    }

    /**
     * Returns null on success; null arguments yield an IllegalArgumentException, and any network
     * or file error is returned as the caught exception.
     */
    private static Exception downloadFile(final String url, final File outFile) {
        Exception exception = null;
        if (url != null && outFile != null) {
            Log.d("FileRequest", "Downloading " + url + " to " + outFile);
            final BasicHttpParams httpParams = new BasicHttpParams();
            // Both values are milliseconds, so a connect, or a gap between reads, longer than 10
            // seconds fails the request.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            final HttpClient httpclient = new DefaultHttpClient(httpParams);

            try {
                // Prepare a request object
                final HttpGet httpget = new HttpGet(url);

                // Execute the request
                final HttpResponse response = httpclient.execute(httpget);

                final StatusLine status = response == null ? null : response.getStatusLine();
                // A missing status line or any code other than 200 is an error. The body is closed
                // first to release the connection, and the reason phrase, or an empty string,
                // becomes the IOException message.
                if (status == null || status.getStatusCode() != HttpStatus.SC_OK) {
                    if (response != null) {
                        final HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            entity.getContent().close();
                        }
                    }
                    throw new IOException(status == null ? "" : status.getReasonPhrase());
                }

                // download the file
                FileOutputStream fileOutputStream = null;
                try {
                    // The output file is only created or truncated after a 200 response. The
                    // finally block closes it even if writeTo fails midway, which can leave a
                    // partial file.
                    fileOutputStream = new FileOutputStream(outFile);
                    response.getEntity().writeTo(fileOutputStream);
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }

                Log.d("FileRequest", "Downloaded " + url + " to " + outFile);
            } catch (Exception e) {
                Log.e("FileRequest", "Error downloading file from " + url + " to " + outFile, e);
                exception = e;
            }
        } else {
            exception = new IllegalArgumentException("Invalid parameters");
        }
        return exception;
    }

    static class FileRequestTask extends AsyncTask<String, String, Exception> {

        private final AnnouncementsCallbacks listener;

        FileRequestTask(final AnnouncementsCallbacks listener) {
            this.listener = listener;
        }

        @Override
        protected Exception doInBackground(String... params) {
            // Expects at least two params, the URL then the output path; fewer throws
            // ArrayIndexOutOfBoundsException.
            return AnnounceFileRequest.download(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(final Exception e) {
            super.onPostExecute(e);
            if (listener != null) {
            }
        }
    }
}

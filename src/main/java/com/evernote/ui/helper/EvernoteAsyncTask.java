/*
 * Base AsyncTask that shows an indeterminate, cancelable please-wait dialog over the given
 * activity while the task runs. It dismisses the dialog when the task finishes or is cancelled.
 * Cancelling the dialog is handed to a CancelListener built with this task.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public abstract class EvernoteAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  private final static m log = LoggerFactory.getLogger(EvernoteAsyncTask.class.getSimpleName());
  
  private Activity activity;
  private ProgressDialog progressDialog;

  public EvernoteAsyncTask(Activity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    // Runs on the UI thread before doInBackground, so the dialog is visible before any work
    // starts.
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(activity.getString(R.string.please_wait));
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(true);
    progressDialog.setOnCancelListener(new CancelListener(this));
    progressDialog.show();
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Result result) {
    // Do not call super.onPostExecute if the task was cancelled or the
    // activity is in the process of finishing
    if (!isCancelled() && !activity.isFinishing()) {
      try {
        if (progressDialog != null) {
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
          }
        }
      } catch (Exception exception) {
        log.b("onPostExecute::error", exception);
      }
      super.onPostExecute(result);
    }
  }

  @Override
  protected void onCancelled() {
    // Runs when the task is cancelled, and onPostExecute then skips its own dismissal, so this is
    // where the dialog goes away.
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
    super.onCancelled();
  }

}

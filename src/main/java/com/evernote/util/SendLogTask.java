/*
 * Runs log collection on a background thread while a cancellable progress dialog shows, then opens
 * a chooser to send the resulting zip. onPreExecute builds the dialog and hands its cancel events
 * to a SendLogCancelListener holding this task. doInBackground calls LogUtils.collectLogs, and
 * onPostExecute dismisses the dialog before offering the file.
 */
package com.evernote.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.evernote.R;

import java.io.File;

/**
 * Gathers the app's logs into one archive behind a cancellable progress dialog, then offers it to
 * an email app.
 */
public final class SendLogTask extends AsyncTask<Void, Void, File> {
  private final Activity activity;
  private ProgressDialog dialog;

  public SendLogTask(Activity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    dialog = new ProgressDialog(activity);
    dialog.setMessage(activity.getString(R.string.collecting_logs));
    dialog.setCancelable(true);
    dialog.setOnCancelListener(new SendLogCancelListener(this));
    dialog.show();
  }

  @Override
  protected File doInBackground(Void... params) {
    return LogUtils.collectLogs(activity.getApplicationContext());
  }

  @Override
  protected void onPostExecute(File logs) {
    dismiss();
    // With no archive or a missing file nothing is offered, though the dialog has already been
    // closed.
    if (logs == null || !logs.exists()) return;
    Intent send = new Intent(Intent.ACTION_SEND).setType("application/zip")
        .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.send_logs_subject))
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logs));
    activity.startActivity(Intent.createChooser(send, activity.getString(R.string.send_logs_subject)));
  }

  void cancellSendLogTask() {
    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the dialog must be
    // dismissed here; true lets the collecting thread be interrupted.
    cancel(true);
    dismiss();
  }

  private void dismiss() {
    // The isShowing check makes a second call do nothing.
    if (dialog != null && dialog.isShowing()) dialog.dismiss();
  }
}

/*
 * AsyncTask whose params are cast to NotebookItem2 and String in that order, so any other order
 * throws ClassCastException. It runs setNotebookStack off the UI thread, always returns null, and
 * removes dialog 37 afterwards on the UI thread.
 */
package com.evernote.ui;

import android.os.AsyncTask;
import com.evernote.ui.helper.NotebookItem2;

/** Puts a notebook into a new stack off the UI thread; params are the notebook, then the stack name. */
final class CreateStackTask extends AsyncTask<Object, Void, String> {
  final NotebookFragment fragment;

  CreateStackTask(NotebookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected final String doInBackground(Object... params) {
    fragment.setNotebookStack((NotebookItem2) params[0], (String) params[1]);
    return null;
  }

  @Override
  protected final void onPostExecute(String result) {
    fragment.removeDialogSafely(37);
  }
}

/*
 * A click listener that asks DefaultBusinessNotebookActivity to return its selected notebook; it
 * holds no state but the activity.
 */
package com.evernote.ui;

import android.view.View;

/** Done: the chosen notebook goes back to the caller. */
final class BusinessNotebookDoneListener implements View.OnClickListener {
  final DefaultBusinessNotebookActivity activity;

  BusinessNotebookDoneListener(DefaultBusinessNotebookActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.returnSelectedNotebook();
  }
}

/*
 * Starts NotebookPickerActivity for a result with request code 0. It passes the activity's current
 * notebookGuid as the selected notebook, holds the picker in the business context and turns
 * context switching off.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

/** Opens the notebook picker on the business notebooks; onActivityResult takes the choice. */
final class BusinessNotebookPickListener implements View.OnClickListener {
  final DefaultBusinessNotebookActivity activity;

  BusinessNotebookPickListener(DefaultBusinessNotebookActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(activity, NotebookPickerActivity.class);
    intent.putExtra("EXTRA_NB_BUSINESS_CONTEXT", true);
    intent.putExtra("EXTRA_CAN_SWITCH_CONTEXTS", false);
    intent.putExtra("EXTRA_SELECTED_NB_GUID", activity.notebookGuid);
    activity.startActivityForResult(intent, 0);
  }
}

/*
 * Handles a finished intent-based quick save when the fragment's handler runs it. When the
 * fragment is ready, success returns the note guid to the caller and failure shows the error text.
 * Either way the draft is cleared under its lock and the activity finishes.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;

final class QuickSaveResultRunnable implements Runnable {
  final QuickSaveComposerCallbacks composerCallbacks;
  final String errorMessage;
  final String noteGuid;

  public final void run() {
    if (composerCallbacks.fragment.isFragmentReady()) {
      if (TextUtils.isEmpty(errorMessage)) {
        NewNoteFragment.updateLaunchTime(composerCallbacks.fragment.activity.getApplicationContext());
        // The long success toast names the fragment's notebook, e.g. notebookName "Work" fills the
        // saving-in-notebook string.
        if (composerCallbacks.fragment.notifyOnUpload)
          Toast.makeText(Evernote.getAppContext(), composerCallbacks.fragment.activity.getString(R.string.saving_note_in_notebook, new Object[] {
            composerCallbacks.fragment.notebookName
          }), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.putExtra("note_guid", noteGuid);
        intent.putExtra("NOTEAPPDATA_VALUE", composerCallbacks.extras.getString("NOTEAPPDATA_VALUE"));
        // The success result carries the new note's guid.
        composerCallbacks.fragment.activity.setResult(Activity.RESULT_OK, intent);
      } else {
        // The failure toast shows the generic create-error text with the raw error on a second
        // line.
        Toast.makeText(composerCallbacks.fragment.activity
                       .getApplicationContext(), (new StringBuilder()).append(composerCallbacks.fragment.getString(R.string.create_error)).append("\n").append(errorMessage).toString(), Toast.LENGTH_SHORT).show();
        // Result code 0 equals Activity.RESULT_CANCELED.
        composerCallbacks.fragment.setActivityResult(0);
      }
      // The draft is dropped after either outcome, before finishing.
      synchronized (composerCallbacks.fragment.draftLock) {
        composerCallbacks.fragment.draft = null;
      }
      composerCallbacks.fragment.activity.finish();
    }
  }

  QuickSaveResultRunnable(QuickSaveComposerCallbacks quicksavecomposercallbacks, String s, String s1) {
    composerCallbacks = quicksavecomposercallbacks;
    errorMessage = s;
    noteGuid = s1;
  }
}

/*
 * Handles a finished extras-based quick save when the fragment's handler runs it. If the fragment
 * is still ready, it reports success or failure to the calling activity, clears the draft under
 * its lock and finishes the activity; otherwise it does nothing.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;

final class QuickSaveExtrasResultRunnable implements Runnable {
  final QuickSaveExtrasComposerCallbacks composerCallbacks;

  final String errorMessage;
  final String noteGuid;

  public final void run() {
    if (composerCallbacks.fragment.isFragmentReady()) {
      // A null or empty error means success; the result intent carries the note guid and sends
      // back the app-data value from the extras bundle.
      if (TextUtils.isEmpty(errorMessage)) {
        NewNoteFragment.updateLaunchTime(composerCallbacks.fragment.activity.getApplicationContext());
        if (composerCallbacks.fragment.notifyOnUpload) {
          Toast.makeText(composerCallbacks.fragment.activity
              .getApplicationContext(), R.string.saving_note, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.putExtra("note_guid", noteGuid);
        intent.putExtra("NOTEAPPDATA_VALUE", composerCallbacks.extras.getString("NOTEAPPDATA_VALUE"));
        QuickSaveFragment.LOG.a((Object) "Quick send save successful");
        composerCallbacks.fragment.activity.setResult(Activity.RESULT_OK, intent);
      } else {
        Toast.makeText(composerCallbacks.fragment.activity.getApplicationContext(), R.string.create_error, Toast.LENGTH_SHORT).show();
        QuickSaveFragment.LOG.b((new StringBuilder("Quick send save failed with error ")).append(errorMessage).toString());
        // Result code 0 equals Activity.RESULT_CANCELED.
        composerCallbacks.fragment.setActivityResult(0);
      }
      // The draft reference is cleared under draftLock after either outcome, before the activity
      // finishes.
      synchronized (composerCallbacks.fragment.draftLock) {
        composerCallbacks.fragment.draft = null;
      }
      composerCallbacks.fragment.activity.finish();
    }
  }

  QuickSaveExtrasResultRunnable(QuickSaveExtrasComposerCallbacks quicksaveextrascomposercallbacks, String errorMsg, String guid) {
    composerCallbacks = quicksaveextrascomposercallbacks;
    errorMessage = errorMsg;
    noteGuid = guid;
  }
}

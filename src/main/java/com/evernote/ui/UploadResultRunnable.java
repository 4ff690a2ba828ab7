/*
 * Runnable that closes ContentClassAppLaunchActivity after an upload attempt. It sets the activity
 * result and shows a toast for success or failure.
 */
package com.evernote.ui;

import android.app.Activity;
import android.widget.Toast;

import com.evernote.R;

final class UploadResultRunnable implements Runnable {
	
	final ContentClassAppLaunchActivity activity;
	final boolean success;

	UploadResultRunnable(ContentClassAppLaunchActivity activity,
			boolean success) {
		this.activity = activity;
		this.success = success;
	}

	public final void run() {
		// Once the activity has exited, the dialog, result and toast are skipped.
		if (!activity.mbIsExited) {
			activity.removeDialog(129);
			if (success) {
				// RESULT_OK is set only on success, and failure reports RESULT_CANCELED to the
				// caller.
				activity.setResult(Activity.RESULT_OK);
	    		Toast.makeText(
	    				activity, 
	    				R.string.uploading_note_started, 
	    				Toast.LENGTH_LONG).show();
			} else {
				activity.setResult(Activity.RESULT_CANCELED);
	    		Toast.makeText(
	    				activity, 
	    				R.string.operation_failed, 
	    				Toast.LENGTH_LONG).show();
			}			
		}
		// finish is called in every case, even after an exit.
		activity.finish();
	}
}

/*
 * On dialog cancel, writes VIDEO_USE_EXTERNAL=true to the given preferences, dismisses the dialog
 * and launches the video intent, so cancelling leads to the same launch as the external option.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evernote.PrefUtils;

final class ExternalVideoCancelListener implements DialogInterface.OnCancelListener {
    final SharedPreferences preferences;
    final NewNoteFragment fragment;

    ExternalVideoCancelListener(NewNoteFragment newNoteFragment, SharedPreferences sharedPreferences) {
        this.fragment = newNoteFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PrefUtils.applyEdits(this.preferences.edit().putBoolean("VIDEO_USE_EXTERNAL", true));
        dialogInterface.dismiss();
        this.fragment.launchVideoIntent();
    }
}

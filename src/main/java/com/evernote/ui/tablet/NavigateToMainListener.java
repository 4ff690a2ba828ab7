/*
 * Fragment predicate that ignores the fragment it is given and returns from the note list alone
 * activity to TabletMainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing main activity in the
 * task instead of stacking a new one, and the current activity then finishes.
 */
package com.evernote.ui.tablet;

import android.content.Intent;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentPredicate;

final class NavigateToMainListener implements EvernoteFragmentPredicate {
    final NoteListAloneActivity activity;

    NavigateToMainListener(NoteListAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(EvernoteFragment fragment) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity.getApplicationContext(), TabletMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}

/*
 * Predicate that ignores the fragment it is given, finishes the held NoteListActivity and reports
 * acceptance by returning true.
 */
package com.evernote.ui.tablet;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentPredicate;

final class ActivityFinisher implements EvernoteFragmentPredicate {

    final NoteListActivity activity;

    ActivityFinisher(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(EvernoteFragment fragment) {
        activity.finish();
        return true;
    }
}

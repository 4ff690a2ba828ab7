/*
 * Fragment predicate that, for any fragment it is given, records a close button click against the
 * note view activity, finishes that activity and reports the fragment as handled.
 */
package com.evernote.ui.tablet;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentPredicate;

final class CloseFragmentCallback implements EvernoteFragmentPredicate {
    final NoteViewActivity activity;

    CloseFragmentCallback(NoteViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(EvernoteFragment fragment) {
        activity.analyticsTracker.trackEvent("ButtonClick", activity.getActivityName(), "close", 0);
        activity.finish();
        return true;
    }
}

/*
 * Hover handler set on image badges. When the badge carries a SnippetHolder under snippet_holder
 * and the fragment has an air-view fragment, the event goes to handleHoverEvent with the holder's
 * content, text and noteGuid fields. Its result becomes the return value.
 */
package com.evernote.ui.helper;

import android.view.MotionEvent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.airview.GridListener;
import com.evernote.util.ossupport.ViewTouchListener;

final class SnippetTouchListener implements ViewTouchListener {

    final NoteListAdapter adapter;

    SnippetTouchListener(NoteListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e)
    {
        // Stays false when the badge has no holder or no air-view fragment exists, so the event is
        // not consumed.
        boolean consumed = false;
        if ((v.getTag(R.integer.snippet_holder) instanceof SnippetHolder)
            && adapter.fragment.getAirViewFragment() != null) {
            SnippetHolder vh = (SnippetHolder) v.getTag(R.integer.snippet_holder);
            // Only a hover-enter gets a new SnippetHoverListener bound to this row's holder; every
            // other action passes null.
            GridListener airListener = (e.getAction() == MotionEvent.ACTION_HOVER_ENTER)
            ? new SnippetHoverListener(this, vh)
            : null;
            consumed = adapter.fragment.getAirViewFragment().handleHoverEvent(
                e,
                airListener,
                v, vh.content, vh.text, vh.noteGuid);
        }
        return consumed;
    }
}

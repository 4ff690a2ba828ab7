package com.evernote.note.composer.richtext;

import android.text.Spannable;

/**
 * Interface holding logic of Rich Text Rules
 */
public interface SpanStyleHandler {

    /**
     * Returns the span styling the range, or null.
     */
    Object findSpan(Spannable spannable, int start, int end);

    /**
     * Both rules return the new span even when an empty range leaves it unattached.
     */
    Object applySpan(Spannable spannable, int start, int end, int flags);

}

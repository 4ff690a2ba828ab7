package com.evernote.note.composer.richtext;

import android.text.Spannable;

/**
 * Interface holding logic of Rich Text Rules: a hook for creating span styles for use during rich
 * text editing. Add a handler with
 * {@link com.evernote.note.composer.richtext.SpanManager#registerSpanHandler(SpanStyleHandler, int)}.
 */
public interface SpanStyleHandler {

    /**
     * Find matching spans for this handler.
     *
     * @param spannable the spannable text to search in
     * @param start the start position to search
     * @param end the end position for search
     * @return the instance of the specific span style used by this handler or null if none are found.
     */
    Object findSpan(Spannable spannable, int start, int end);

    /**
     * Applies this handler's span to the spannable and inserts it between start and end with the defined flags.
     * Both rules return the new span even when an empty range leaves it unattached.
     *
     * @param spannable the {@link android.text.Spannable} to add the span to
     * @param start the start index for this span within the {@link android.text.Spannable}
     * @param end the end index for this span within the {@link android.text.Spannable}
     * @param flags the span assignment flags to apply to the span
     * @return the instance of the specific span style used by this handler
     */
    Object applySpan(Spannable spannable, int start, int end, int flags);

}

package com.evernote.note.composer.richtext;

import android.text.Spannable;

/**
 * A hook for creating span styles for use during rich text editing. Add a handler with
 * {@link com.evernote.note.composer.richtext.SpanManager#registerSpanHandler(SpanStyleHandler, int)}.
 */
public interface SpanStyleHandler {


	/**
	 * Find matching spans for this handler.
	 *
	 * @param text the spannable text to search in
	 * @param start the start position to search
	 * @param end the end position for search
	 * @return the instance of the specific span style used by this handler or null if none are found.
	 */
	Object findBoldSpan(Spannable text, int start, int end);

	/**
	 * Applies this handler's span to the spannable and inserts it between start and end with the defined flags.
	 *
	 * @param text the {@link android.text.Spannable} to add the span to
	 * @param start the start index for this span within the {@link android.text.Spannable}
	 * @param end the end index for this span within the {@link android.text.Spannable}
	 * @param flags the span assignment flags to apply to the span
	 * @return the instance of the specific span style used by this handler
	 */
	Object applyBoldSpan(Spannable text, int start, int end, int flags);
}

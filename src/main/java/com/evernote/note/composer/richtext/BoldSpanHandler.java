/*
 * Bold style handler for SpanStyleHandler users: findSpan reports a bold StyleSpan covering a
 * range, and applySpan attaches a new one through RichTextSanitizer.
 */
package com.evernote.note.composer.richtext;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;

/**
 * A handler for applying bold spans with default styling.
 */
public final class BoldSpanHandler implements SpanStyleHandler {

	@Override
	public Object findSpan(Spannable text, int start, int end) {
		StyleSpan[] spans = text.getSpans(start, end, StyleSpan.class);

		if (spans != null && spans.length > 0) {
			for (StyleSpan span : spans) {
				if (span.getStyle() == Typeface.BOLD) {
					int flags = text.getSpanFlags(span);
					if (flags == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) {
						// A bare cursor matches an exclusive-exclusive bold span only when it is
						// strictly inside it: a span over 2..5 matches a cursor at 3 but not at 2
						// or 5, and a miss returns null without checking the other spans.
						if (  start == end )
						{
							int spanStart = text.getSpanStart(span);
							int spanEnd = text.getSpanEnd(span);
							if ( start > spanStart && start < spanEnd )
							{
								return span;
							}
							else
								return null;
						}
					}

					return span;
				}
			}
		}

		return null;
	}

	@Override
	public Object applySpan(Spannable text, int start, int end, int flags) {
		StyleSpan span = new StyleSpan(Typeface.BOLD);
		RichTextSanitizer.setSpanIfValid(text, span, start, end, flags);

		return span;
	}
}

/*
 * Finds and creates italic StyleSpans for the rich-text editor. findSpan reports an italic span at
 * a selection or cursor, and applySpan attaches a new one through
 * RichTextSanitizer.setSpanIfValid.
 */
package com.evernote.note.composer.richtext;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Italic rule applies italic style to the all the character within set range
 */
public final class ItalicRule implements SpanStyleHandler {

    @Override
    public Object findSpan(Spannable spannable, int start, int end) {
        StyleSpan[] italicSpans = spannable.getSpans(start, end, StyleSpan.class);


        if (italicSpans != null && italicSpans.length > 0) {
            for (StyleSpan span : italicSpans) {
                // Only a style of exactly ITALIC matches, so BOLD_ITALIC is not found. For a
                // collapsed cursor over an exclusive span, the first italic span alone decides,
                // and it is returned only when the cursor lies strictly inside it.
                if (span.getStyle() == Typeface.ITALIC) {
                    int spanFlags = spannable.getSpanFlags(span);
                    if (spanFlags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && start == end) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        if (start > spanStart && start < spanEnd) {
                            return span;
                        } else {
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
    public Object applySpan(Spannable spannable, int start, int end, int flags) {
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
        RichTextSanitizer.setSpanIfValid(spannable, italicSpan, start, end, flags);
        return italicSpan;
    }
}

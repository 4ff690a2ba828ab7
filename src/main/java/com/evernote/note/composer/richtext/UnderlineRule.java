/*
 * Finds and creates UnderlineSpans for the editor. findSpan reports an underline at a selection or
 * cursor, and applySpan attaches a new span through RichTextSanitizer.setSpanIfValid.
 */
package com.evernote.note.composer.richtext;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

/**
 * Underline rule applies underline style to the all the character within set range
 */
public final class UnderlineRule implements SpanStyleHandler {

    @Override
    public Object findSpan(Spannable spannable, int start, int end) {
        UnderlineSpan[] underlineSpans = spannable.getSpans(start, end, UnderlineSpan.class);

        if (underlineSpans != null && underlineSpans.length > 0) {
            // Only the first span returned is examined. For a collapsed cursor over an exclusive
            // span, the cursor must be strictly inside, so a span over 3..8 matches at 5 but not
            // at 3 or 8.
            final int spanFlags = spannable.getSpanFlags(underlineSpans[0]);
            if (spanFlags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && start == end) {
                int spanStart = spannable.getSpanStart(underlineSpans[0]);
                int spanEnd = spannable.getSpanEnd(underlineSpans[0]);
                if (start <= spanStart || start >= spanEnd) {
                    return null;
                }
            }
            // spans carrying the 0x100 flag are ignored
            if ((spanFlags & 0x100) == 0x100)
                return null;
            else

                return underlineSpans[0];
        }
        return null;
    }

    @Override
    public Object applySpan(Spannable spannable, int start, int end, int flags) {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        RichTextSanitizer.setSpanIfValid(spannable, underlineSpan,start,end,flags);
        return underlineSpan;
    }
}

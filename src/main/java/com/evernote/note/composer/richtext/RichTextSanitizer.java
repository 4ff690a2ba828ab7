/*
 * Static helpers that keep spans in editable text consistent. They cut off text and its style
 * spans from a position, trim trailing whitespace, parse numbers with radix prefixes, and split
 * bold, italic or underline spans around a range. Every span these helpers create goes through
 * setSpanIfValid, so an empty or reversed range never attaches one. Each re-created piece uses
 * SPAN_EXCLUSIVE_EXCLUSIVE.
 */
package com.evernote.note.composer.richtext;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.evernote.logging.LoggerFactory;

public class RichTextSanitizer {

    private static final org.a.a.m log = LoggerFactory.getLogger(RichTextSanitizer.class);

    /**
     * The class has only static members and no instances are made.
     */
    private RichTextSanitizer() {

    }

    /**
     * delete text and spans from index in span
     */
    public static Spannable deleteFrom(Spannable spanned, int spanStartIndex) {
        // Removes every StyleSpan, of any style, and every UnderlineSpan that starts at or after
        // spanStartIndex, then deletes the text from there to the end. Spans that start earlier
        // stay attached. The cast requires an Editable; any exception is logged and the input is
        // returned as it stood.
        try {
            int length = spanned.length();
            StyleSpan[] italicSpans = spanned.getSpans(spanStartIndex, length, StyleSpan.class);
            if (italicSpans != null && italicSpans.length > 0) {
                for (StyleSpan span : italicSpans) {
                    int spanStart = spanned.getSpanStart(span);
                    if (spanStart >= spanStartIndex) {
                        spanned.removeSpan(span);
                    }
                }
            }

            UnderlineSpan[] underlineSpans = spanned.getSpans(spanStartIndex, length, UnderlineSpan.class);
            if (underlineSpans != null && underlineSpans.length > 0) {
                for (UnderlineSpan span : underlineSpans) {
                    int spanStart = spanned.getSpanStart(span);
                    if (spanStart >= spanStartIndex) {
                        spanned.removeSpan(span);
                    }
                }
            }

            spanned = ((Editable) spanned).delete(spanStartIndex, spanned.length());

        } catch (Exception e) {
            log.a("deleteTextFromSpan()" + e.toString(), e);
        }
        return spanned;
    }


    /**
     * @return the inputCharSequence with trailing whitespace removed, or null if it
     * consists of whitespace only; an empty or null input is returned as is.
     */
    public static CharSequence trimTrailing(CharSequence inputCharSequence) {
        // Example: "ab  " stops at i = 1 and returns "ab". "   " drives i below zero and returns
        // null.
        if (!TextUtils.isEmpty(inputCharSequence)) {
            int i = inputCharSequence.length() - 1;
            while (i >= 0 && Character.isWhitespace(inputCharSequence.charAt(i))) {
                i--;
            }
            if (i < 0) {
                return null;
            } else {
                CharSequence charSequenceWithoutLastSpaces = inputCharSequence.subSequence(0, i + 1);
                log.d("trimCharSequence()::new inputCharSequence=" + charSequenceWithoutLastSpaces);
                return charSequenceWithoutLastSpaces.subSequence(0, i + 1);
            }
        }
        return inputCharSequence;
    }


    /**
     * Parses a decimal, octal ("0" prefix) or hex ("0x" or "#" prefix) number with an
     * optional leading minus sign; returns -1 for null.
     */
    public static final int parseNumber(CharSequence text) {

        // The defaults are the negative case. A leading '-' keeps result at -1 and skips that
        // character; otherwise result becomes 1 and parsing starts at index 0.
        int start = 1;
        int result = -1;

        if (text != null) {
            String number = text.toString();
            int length = number.length();

            if ('-' != number.charAt(0)) {
                result = 1;
                start = 0;
            }

            // Handle prefixes
            int radix;
            char pos = number.charAt(start);
            // A lone "0" or "-0" returns 0 at once. "012" is octal and gives 10, "-0x1F" skips
            // "0x" and gives -31, and "#ff" gives 255.
            if ('0' == pos) {
                if (start == length - 1) {
                    return 0;
                }

                char secondChar = number.charAt(start + 1);
                if (('x' != secondChar) && ('X' != secondChar)) {
                    start++;
                    radix = 8;
                } else {
                    start += 2;
                    radix = 16;
                }

            } else if ('#' == pos) {
                start++;
                radix = 16;
            } else {
                radix = 10;
            }

            // Integer.parseInt throws NumberFormatException when the remainder is empty, as for
            // "0x", or holds digits that are not valid in the chosen radix.
            result *= Integer.parseInt(number.substring(start), radix);
        }

        return result;
    }

    /**
     * Attaches the span only when start < end. For an empty or reversed range the span object is
     * simply left unattached.
     */
    protected static void setSpanIfValid(Spannable spanned, Object spanObj, int start, int end, int spanFlag) {
        if (start < end) {
            spanned.setSpan(spanObj, start, end, spanFlag);
        }
    }

    /**
     * Removes italic coverage from [startPos, endPos). Each exact-ITALIC span touching the range
     * is removed, and its parts outside the range are re-added as new spans. Example: a span over
     * 2..10 clipped at 4..6 leaves 2..4 and 6..10.
     */
    static void clipItalicSpans(Spannable spanable, int startPos, int endPos) {

        StyleSpan[] spans = spanable.getSpans(startPos, endPos, StyleSpan.class);

        if (spans != null && spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.ITALIC) {
                    int spanEnd = spanable.getSpanEnd(span);
                    int spanStart = spanable.getSpanStart(span);
                    spanable.removeSpan(span);
                    if (spanStart < startPos) {
                        RichTextSanitizer.setSpanIfValid(spanable, new StyleSpan(Typeface.ITALIC), spanStart, startPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEnd > endPos) {
                        RichTextSanitizer.setSpanIfValid(spanable, new StyleSpan(Typeface.ITALIC), endPos, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Same splitting as clipItalicSpans, applied to every UnderlineSpan in the range.
     */
    static void clipUnderlineSpans(Spannable spanable, int startPos, int endPos) {

        UnderlineSpan[] spans = spanable.getSpans(startPos, endPos, UnderlineSpan.class);

        if (spans != null && spans.length > 0) {
            for (UnderlineSpan span : spans) {
                int spanEnd = spanable.getSpanEnd(span);
                int spanStart = spanable.getSpanStart(span);
                spanable.removeSpan(span);
                if (spanStart < startPos) {
                    RichTextSanitizer.setSpanIfValid(spanable, new UnderlineSpan(), spanStart, startPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > endPos) {
                    RichTextSanitizer.setSpanIfValid(spanable, new UnderlineSpan(), endPos, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Same splitting, for spans whose style is exactly BOLD. BOLD_ITALIC spans stay in place.
     */
    static void clipBoldSpans(Spannable spanable, int startPos, int endPos) {

        StyleSpan[] spans = spanable.getSpans(startPos, endPos, StyleSpan.class);

        if (spans != null && spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.BOLD) {
                    int spanEnd = spanable.getSpanEnd(span);
                    int spanStart = spanable.getSpanStart(span);
                    spanable.removeSpan(span);
                    if (spanStart < startPos) {
                        RichTextSanitizer.setSpanIfValid(spanable, new StyleSpan(Typeface.BOLD), spanStart, startPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEnd > endPos) {
                        RichTextSanitizer.setSpanIfValid(spanable, new StyleSpan(Typeface.BOLD), endPos, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        }
    }

}

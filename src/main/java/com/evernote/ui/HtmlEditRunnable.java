/*
 * Applies an HTML fragment from a JS edit block to the fragment's simple-text composer, styled by
 * bold, italic and underline hints. It first stores idText as the fragment's dialogRequest and
 * sets a save-requested flag from it. It then parses the HTML into a Spannable and covers the
 * whole text with each requested style.
 */
package com.evernote.ui;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

final class HtmlEditRunnable implements Runnable {
    final NewNoteFragment.JSEditBlock block;
    final String idText;
    final String html;
    final String boldStyle;
    final String tag;
    final String italicStyle;
    final String underlineStyle;

    HtmlEditRunnable(NewNoteFragment.JSEditBlock block, String idText, String html, String boldStyle, String tag, String italicStyle, String underlineStyle) {
        this.block = block;
        this.idText = idText;
        this.html = html;
        this.boldStyle = boldStyle;
        this.tag = tag;
        this.italicStyle = italicStyle;
        this.underlineStyle = underlineStyle;
    }

    @Override
    public final void run() {
        // Returns before touching dialogRequest or the composer while the fragment reports that an
        // HTML edit is busy.
        if (NewNoteFragment.isHtmlEditBusy(this.block.fragment)) {
            return;
        }
        // A non-numeric idText leaves the previous dialogRequest in place.
        try {
            this.block.fragment.dialogRequest = Integer.parseInt(this.idText);
        } catch (Exception e) {
        }
        // Only -1 and -2 count as a save request; for example, idText "-2" gives true and "5"
        // gives false.
        boolean z = this.block.fragment.dialogRequest == -2 || this.block.fragment.dialogRequest == -1;
        NewNoteFragment.setSaveRequested(this.block.fragment, z);
        // Empty or null html leaves the composer unchanged, although the save flag above has still
        // been set.
        if (!TextUtils.isEmpty(this.html)) {
            Spannable span = (Spannable) Html.fromHtml(this.html);
            int length = span.length();
            // Either the style value or the tag name turns on bold, and case is ignored, so a tag
            // "B" matches too.
            if ("bold".equalsIgnoreCase(this.boldStyle) || "b".equalsIgnoreCase(this.tag)) {
                // Each style spans the whole text.
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if ("italic".equalsIgnoreCase(this.italicStyle) || "i".equalsIgnoreCase(this.tag)) {
                span.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if ("underline".equalsIgnoreCase(this.underlineStyle) || "u".equalsIgnoreCase(this.tag)) {
                span.setSpan(new UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // If setSimpleText throws, the composer is switched to mode 1 and the same text is set
            // again; a second failure propagates out of run.
            try {
                this.block.fragment.editBoxComposer.setSimpleText(span);
            } catch (Exception e2) {
                this.block.fragment.editBoxComposer.setMode(1);
                this.block.fragment.editBoxComposer.setSimpleText(span);
            }
        }
    }
}

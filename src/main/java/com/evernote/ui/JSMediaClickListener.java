/*
 * The page calls onClick with the resource url, the link target and the image position, all as
 * strings. It normalises them into the fragment's contextUrl, contextLink and imagePosition
 * fields, which the handling started from here then reads.
 */
package com.evernote.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evernote.ui.helper.AbstractHelper;
import com.evernote.ui.helper.UiHelper;

/**
 * Script bridge for clicks on media in the note page.
 */
class JSMediaClickListener extends AbstractHelper {
    final NoteViewFragment fragment;

    JSMediaClickListener(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void onClick(final String contextUrl, final String contextLink, final String s) {
        NoteViewFragment.log.info((Object)("onClick() resourceUri=" + contextUrl + " targetUri=" + contextLink));
        this.fragment.contextUrl = contextUrl;
        // Position is cleared on each click so a missing or unparsable value never reuses the last
        // one.
        this.fragment.imagePosition = null;
        if (!TextUtils.isEmpty((CharSequence)s)) {
            try {
                // Example: "3" sets imagePosition to 3, while "abc" throws and leaves it null.
                this.fragment.imagePosition = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                // position stays unset
            }
        }
        // The page may send the text "undefined" for a missing link, which is treated as no link.
        if (TextUtils.isEmpty((CharSequence)contextLink) || contextLink.equals("undefined")) {
            this.fragment.contextLink = null;
        }
        else {
            this.fragment.contextLink = contextLink;
        }
        // External links open directly; otherwise a resource url is handled as a click, and the
        // link is opened only as a last resort.
        if (!TextUtils.isEmpty((CharSequence)this.fragment.contextLink) && UiHelper.isExternalLink(Uri.parse(contextLink))) {
            this.fragment.openUrl(this.fragment.contextLink);
            return;
        }
        if (!TextUtils.isEmpty((CharSequence)this.fragment.contextUrl)) {
            this.fragment.handleClick(this.fragment.contextUrl);
            return;
        }
        // This line is reached when the url is empty and the link is either internal or absent. In
        // the second case contextLink is null when it is passed.
        this.fragment.openUrl(this.fragment.contextLink);
    }
}

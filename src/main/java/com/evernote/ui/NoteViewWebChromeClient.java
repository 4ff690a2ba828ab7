/*
 * Chrome client that, once the note page passes 25 percent load progress, runs the checkbox setup
 * script if the note is editable and has no read-only reason.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/*Web chrome client of the note view. */
final class NoteViewWebChromeClient extends WebChromeClient {

    final NoteViewFragment fragment;

    NoteViewWebChromeClient(NoteViewFragment noteviewfragment) {
        fragment = noteviewfragment;
    }

    public final void onProgressChanged(WebView webview, int i) {
        // Progress reports above 25 can arrive several times per page, and each one that passes
        // the checks loads the script again.
        if(i > 25) {
            synchronized(fragment.lock) {
                if(!fragment.exited) {
                    if(fragment.canEdit && TextUtils.isEmpty(fragment.noteHelper.getReadOnlyReason(0))) {
                        fragment.webView.loadUrl("javascript:initCheckBoxBlocks();");
                    }
                }
            }
        }
        super.onProgressChanged(webview, i);
    }
}

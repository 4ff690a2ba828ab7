/*
 * Chrome client that uses JavaScript alerts as a message channel from the share settings page. A
 * "back:" message that does not end in true closes the activity. A "check:" message ending in true
 * enables the activity's back handler; any other "check:" message shows dialog 511.
 */
package com.evernote.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ShareSettingsChromeClient extends WebChromeClient {
    final NotebookShareSettingsActivity activity;

    ShareSettingsChromeClient(NotebookShareSettingsActivity notebookShareSettingsActivity) {
        this.activity = notebookShareSettingsActivity;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        NotebookShareSettingsActivity.LOGGER.debug((Object) ("JS Result: " + message));
        // The alert is confirmed before the message is parsed, and true is returned, so the page's
        // alert is handled here and no alert dialog appears.
        result.confirm();
        if (message != null) {
            if (message.startsWith("back:")) {
                if (!message.endsWith("true")) {
                    this.activity.finish();
                }
            } else if (message.startsWith("check:")) {
                if (message.endsWith("true")) {
                    this.activity.backHandlerEnabled = true;
                } else {
                    this.activity.showDialogDelayed(511);
                }
            }
        }
        return true;
    }
}

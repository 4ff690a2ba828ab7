/*
 * Web view client for the share settings page that intercepts native-scheme links and turns them
 * into app actions: contact picker, sync and close, close, clipboard copy, Facebook post or share
 * intent. When a page finishes, it removes dialog 512 and injects a script whose alert, read by
 * ShareSettingsChromeClient, reports whether the page defines a back function. Load errors swap
 * dialog 512 for dialog 511 while holding the activity's lock.
 */
package com.evernote.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.SyncService;

final class ShareSettingsWebViewClient extends WebViewClient {
    final NotebookShareSettingsActivity activity;

    ShareSettingsWebViewClient(NotebookShareSettingsActivity notebookShareSettingsActivity) {
        this.activity = notebookShareSettingsActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        NotebookShareSettingsActivity.LOGGER.debug((Object) ("shouldOverrideUrlLoading()::url=" + url));
        Uri requestUri = Uri.parse(url);
        // Only native-scheme URLs are intercepted; every other URL returns false and the web view
        // loads it itself.
        if ("native".equals(requestUri.getScheme())) {
            String guid;
            String urlToShare;
            NotebookShareSettingsActivity.LOGGER.debug((Object) "native Uri, so should do soemthing");
            if ("native://sync/contacts".equals(requestUri.toString())) {
                NotebookShareSettingsActivity.LOGGER.debug((Object) "contact picker Uri");
                this.activity.launchContactPicker();
                return true;
            } else if (requestUri.toString().startsWith("native://sync")) {
                // The n parameter is only logged; the sync call is made with null options and does
                // not receive it, and the activity then finishes.
                guid = requestUri.getQueryParameter("n");
                NotebookShareSettingsActivity.LOGGER.debug((Object) ("sync Uri with notebookGuid=" + guid));
                SyncService.syncWithOptions(Evernote.getAppContext(), null);
                this.activity.finish();
                return true;
            } else if (requestUri.toString().startsWith("native://notebookview")) {
                NotebookShareSettingsActivity.LOGGER.debug((Object) "notebookview Uri");
                this.activity.finish();
                return true;
            } else if (requestUri.toString().startsWith("native://clipboard")) {
                urlToShare = requestUri.getQueryParameter("url");
                NotebookShareSettingsActivity.LOGGER.debug((Object) ("clipboard Uri with url of=" + urlToShare));
                // The success toast appears only when the clipboard service is available, but true
                // is returned either way, so the web view never loads this URL.
                ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService("clipboard");
                if (clipboard != null) {
                    clipboard.setText(urlToShare);
                    Toast.makeText(this.activity.getApplicationContext(), R.string.clipboard_copy_success, Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (requestUri.toString().startsWith("native://facebook")) {
                guid = requestUri.getQueryParameter("n");
                urlToShare = requestUri.getQueryParameter("url");
                NotebookShareSettingsActivity.LOGGER.debug((Object) ("Facebook Uri with guid= " + guid + " url=" + urlToShare));
                this.activity.postToFacebook(urlToShare, guid);
                return true;
            } else if (requestUri.toString().startsWith("native://email") || requestUri.toString().startsWith("native://twitter")) {
                guid = requestUri.getQueryParameter("n");
                urlToShare = requestUri.getQueryParameter("url");
                NotebookShareSettingsActivity.LOGGER.debug((Object) ("Share Uri with guid= " + guid + " url=" + urlToShare));
                this.activity.sendShareIntent(urlToShare, guid);
                return true;
            } else {
                // An unrecognised native URL returns false, so the web view tries to load it as
                // usual.
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        NotebookShareSettingsActivity.LOGGER.debug((Object) ("onPageStarted url=" + url));
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.removeDialogDelayed(512);
        // The script alerts "check:true" or "check:false" depending on whether typeof back equals
        // typeof Function, that is, whether back is a function. ShareSettingsChromeClient then
        // either enables the back handler or shows dialog 511.
        this.activity.webView.loadUrl("javascript:alert(\"check:\" + (typeof(back) == typeof(Function)))");
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The lock and the destroyed check together keep the dialog swap from running on an
        // activity that has been destroyed.
        synchronized (this.activity.lock) {
            if (!this.activity.destroyed) {
                this.activity.removeDialogDelayed(512);
                this.activity.showDialogDelayed(511);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}

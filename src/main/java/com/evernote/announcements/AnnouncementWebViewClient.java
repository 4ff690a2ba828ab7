/*
 * A WebViewClient for the announcements web fragment that lets the WebView load every URL itself
 * and logs load errors before the default handling runs.
 */
package com.evernote.announcements;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnnouncementWebViewClient extends WebViewClient
{

    AnnouncementWebViewClient(AnnouncementsWebFragment announcementswebfragment)
    {
        super();
        fragment = announcementswebfragment;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Returning false keeps every navigation inside this WebView instead of handing the link
        // to another app.
        return false;
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        // Only the error code and description are logged; the failing URL in s1 is passed on but
        // not logged.
        Log.i("AnnouncementsWebFragment", (new StringBuilder("webview error code:")).append(i).append(s).toString());
        super.onReceivedError(webview, i, s, s1);
    }

    final AnnouncementsWebFragment fragment;
}

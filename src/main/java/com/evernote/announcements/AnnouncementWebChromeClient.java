/*
 * A WebChromeClient for the announcements web fragment. It logs every page console message at info
 * level and copies each page title received into the fragment's activity title.
 */
package com.evernote.announcements;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AnnouncementWebChromeClient extends WebChromeClient
{

    AnnouncementWebChromeClient(AnnouncementsWebFragment announcementswebfragment)
    {
        super();
        fragment = announcementswebfragment;
    }

    public final boolean onConsoleMessage(ConsoleMessage consolemessage)
    {
        Log.i("TAG", (new StringBuilder("console error")).append(consolemessage.lineNumber()).append(": ").append(consolemessage.message()).append(" - ").append(consolemessage.sourceId()).toString());
        super.onConsoleMessage(consolemessage);
        // Returning true tells the WebView the console message has been handled.
        return true;
    }

    public final void onReceivedTitle(WebView webview, String s)
    {
        super.onReceivedTitle(webview, s);
        // A null or empty title falls back to AnnouncementsStrings.default_title, so a page
        // without a title still replaces the previous page's title.
        if(s != null && s.length() > 0)
            fragment.activity.setTitle(s);
        else
            fragment.activity.setTitle(AnnouncementsStrings.default_title);
    }

    final AnnouncementsWebFragment fragment;
}

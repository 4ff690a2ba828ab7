/*
 * A WebViewClient base whose notifyLoaded hook does nothing until a subclass overrides it.
 */
package com.evernote.ui;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient
{

    public BaseWebViewClient()
    {
    }

    public void notifyLoaded()
    {
    }
}

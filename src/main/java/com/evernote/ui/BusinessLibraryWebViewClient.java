/*
 * WebViewClient for BusinessLibraryActivity that ties page loading to the activity's dialogs. A
 * finished page removes dialog 782 and reveals the web view, and a load error swaps dialog 782 for
 * dialog 781. Every link is loaded inside the same view.
 */
package com.evernote.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BusinessLibraryWebViewClient extends WebViewClient {
	
	final BusinessLibraryActivity activity;

	BusinessLibraryWebViewClient(BusinessLibraryActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	BusinessLibraryActivity.log.a((Object) ("onPageStarted url=" + url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	BusinessLibraryActivity.log.a((Object) ("onPageFinished for " + url));
    	// Dialog 782 is removed before the view is shown, and this is the same id that
    	// onReceivedError removes.
    	activity.betterRemoveDialog(782);
    	activity.showWebView();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	BusinessLibraryActivity.log.a((Object) ("shouldOverrideUrlLoading for " + url));
    	// Returning true after loading the URL ourselves keeps navigation inside this WebView
    	// rather than passing the link to another app.
    	view.loadUrl(url);
    	return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    	activity.betterRemoveDialog(782);
    	// The error path shows dialog 781 instead of calling showWebView.
    	activity.betterShowDialog(781);
    	super.onReceivedError(view, errorCode, description, failingUrl); 
    }
}

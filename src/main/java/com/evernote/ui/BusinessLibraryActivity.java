/*
 * Shows a web page inside an action-bar layout after wiping all cookies and the WebView cache,
 * with JavaScript and DOM storage turned on. onCreate either shows the network error dialog or
 * shows a loading dialog, starts a background thread that is given the device type, and sets the
 * content view. The WebView client and action-bar callbacks are each built with this activity. The
 * dialogs come from buildDialog by id. The WebView is torn down only after the base class's
 * onDestroy has run.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarBase;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.DeviceUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

public class BusinessLibraryActivity extends EvernoteActivity {
	
	static final m log = LoggerFactory.getLogger(BusinessLibraryActivity.class);
	
	WebView webView;

	/**
	 * Read in onStop: when true, a sync starts before the base class's onStop runs.
	 */
	boolean syncOnStop = false;

	private ActionBarBase actionBarHelper = null;
	private WebViewClient webViewClient = new BusinessLibraryWebViewClient(this);
	private ActionBarCallbacksAdapter actionBarListener = new BusinessLibraryActionBarCallbacks(this);


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AnalyticsTracker.getInstance().trackPageView("BusinessLibraryActivity");
        
		actionBarHelper = new ActionBarController(this,
				new ActionBarConfig(this)
						.setNavigationMode(2)
						.setDisplayOptions(1)
						.setShowOverflowButton(false),
				actionBarListener
			);
		
        //Clean cookies
        CookieSyncManager.createInstance(this);
        // Each visit starts with no stored cookies. Below, the cache is emptied and caching is
        // turned off, so pages are always fetched again.
        CookieManager.getInstance().removeAllCookie();
        
		//create the webview
        webView = new WebView(this);
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        webView.setWebViewClient(webViewClient);

        // When offline, only the network error dialog (783) is shown: no content view is set and
        // no fetch starts. Otherwise the loading dialog (782) stays up while the fetch runs.
        if(UiHelper.isNetworkUnreachable(this)) {
            betterShowDialog(783);
        } else {
            betterShowDialog(782);
            startDeviceTypeCheck();
            setContentView(actionBarHelper.createView(webView, getLayoutInflater(), null));
        };
    }
	
	@Override
	protected void onStop() {

	    if(syncOnStop) {
	        SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
	    }
        
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown. It nulls webView, so showWebView and any later call here
		// do nothing.
		releaseWebView();
	}
	
	private void releaseWebView() {
		if (webView != null) {
			webView.stopLoading();
			webView.clearView();
		    // Loading is stopped first. The clients built with this activity are then detached
		    // before the view is destroyed.
		    webView.setWebViewClient(null);
		    webView.setWebChromeClient(null);
		    webView.destroy();
			webView = null;
		}
	}
	
	/** Called when the page has loaded; the WebView may already be released. */
	final void showWebView() {
		if (webView != null) {
			webView.setVisibility(android.view.View.VISIBLE);
		}
	}

	private void startDeviceTypeCheck(){
		
		// DeviceUtils.isTablet selects "tablet", otherwise "phone". The runnable runs on its own
		// thread, off the UI thread.
		String deviceType = DeviceUtils.isTablet(this) ? "tablet" : "phone";
        new Thread(new FetchBusinessUrlRunnable(this, deviceType)).start();
	}
	
	
	@Override
	public Dialog buildDialog(int id) {
		Dialog d = null;
		
		// Ids not listed return null. 782 can be cancelled with Back but not by a touch outside,
		// and cancelling goes to ExitOnCancelListener.
		switch(id) {
			case 782:
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.loading_business_library));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new ExitOnCancelListener(this));
				d = progressDialog;
				break;
			case 781:
				d = buildErrorDialog(getString(R.string.error), getString(R.string.error_loading_business_library), getString(R.string.ok),true);
				break;
			case 783:
				d = buildErrorDialog(null, getString(R.string.business_library_error_network), getString(R.string.close), true);
				break;
		}
		return d;
	}

}

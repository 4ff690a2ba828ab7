/*
 * Shows a promotion web page full-screen in a WebView with JavaScript on and caching off. On a
 * fresh start, cookies are cleared and the URL comes from the URL intent extra; on recreation the
 * saved WebView state is restored instead. Back opens a yes/no exit dialog whose buttons are
 * handled by separate listener classes.
 */
package com.evernote.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteActivity;

public class PromoWebActivity extends EvernoteActivity {

  static final org.a.a.m logger = LoggerFactory.getLogger(PromoWebActivity.class);
  
  private final int DIALOG_EXIT_PROMO_URL_ID = 1;
  
  private final String congratsAction = "Congrats.action";
  private final String successAction = "Success.action";
  private final String ineligibleAction = "Ineligible.action";
  private final String landingAction = "Landing.action";
  
  Activity activity;
  WebView webView;
  /**
   * Built during field initialisation with this activity, before onCreate runs, and attached to
   * the WebView in onCreate.
   */
  WebViewClient webViewClient = new PromoWebViewClient(this);
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("PromoWebActivity");
    
    webView = new WebView(activity);
    WebSettings settings = webView.getSettings();
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setJavaScriptEnabled(true);
    webView.setWebViewClient(webViewClient);
    if (savedInstanceState != null) {
      // After recreation the page state is restored from the bundle, and cookie setup is skipped.
      webView.restoreState(savedInstanceState);
    } else {
      CookieSyncManager.createInstance(this);
      // Cookies are wiped on each fresh start so the page loads with no earlier session cookies.
      // CookieSyncManager is created first because older platforms require it before CookieManager
      // is used.
      CookieManager.getInstance().removeAllCookie();
      
      if (!getIntent().hasExtra("URL")) {
        activity.finish();
      }

      String url = getIntent().getStringExtra("URL");
      webView.loadUrl(url);
    }

    setContentView(webView);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "PromoWebActivity", "BackPressed", 1);
      // The dialog decides whether to leave; returning false reports the key as not handled.
      showDialog(DIALOG_EXIT_PROMO_URL_ID);
      result = false;
      break;
    default:
      result = super.onKeyDown(keyCode, event);
      break;
    }
    return result;
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    // Id 333 builds a loading progress dialog that uses the shared loading string.
    case 333: {
      // Progress dialog shown while a page loads
      dialog = new ProgressDialog(activity);
      ((ProgressDialog)dialog).setMessage(getString(R.string.loading));
      break;
    }
    case DIALOG_EXIT_PROMO_URL_ID: {
      dialog = new AlertDialog.Builder(activity)
          .setTitle(R.string.exit_promo_url_title)
          .setMessage(R.string.exit_promo_url)
          .setPositiveButton(R.string.yes, new PromoDialogRetryListener(this))
          .setNegativeButton(R.string.no, new PromoDialogCancelListener(this)).create();
      break;
    }
    default: {
      dialog = super.onCreateDialog(id);
    }
    }

    return dialog;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saving the WebView state here lets onCreate restore the page, including its history, instead
    // of reloading the URL.
    webView.saveState(outState);
    super.onSaveInstanceState(outState);
  }
}

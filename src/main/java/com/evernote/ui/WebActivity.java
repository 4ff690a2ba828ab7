/*
 * Shows one web page in a WebView, chosen from the intent. The intent's data URI is used first.
 * Without one, a Moleskine action is mapped to a path on the active account's bootstrap service
 * URL. onCreate clears cookies and, for two-step help pages, installs an auth cookie. It then sets
 * up the WebView and goes through a chain of URL checks that picks the title, the tracked page
 * name, and either a direct load or a background task. When the activity was started with an
 * account-authenticator response, finish sends either the stored result bundle or a cancel error
 * back to that response. Helper classes receive this activity, and the package-visible fields such
 * as webView, progress, lock and destroyed are available to them.
 */
package com.evernote.ui;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.landing.LandingAuthHelper;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.ossupport.AccountHelper;
import com.evernote.util.ossupport.AccountResponseHolder;
import com.evernote.weburls.EvernoteUrls;

public class WebActivity extends LockableActivity {

    static final org.a.a.m LOG = LoggerFactory.getLogger(WebActivity.class);

    WebView webView;
    ProgressBar progressBar;
    /**
     * onDestroy holds this monitor while it sets destroyed and tears down the WebView. Code that
     * synchronizes on the same object therefore sees either the live view or the destroyed flag
     * already set.
     */
    Object lock = new Object();
    boolean destroyed = false;
    public Handler handler = new Handler();

    /**
     * Load progress as a fraction from 0 to 1. The bar is given progress × 100, so 0.10 shows as
     * 10.
     */
    float progress = (float) 0;
    private AccountResponseHolder authHelper = null;
    private Bundle resultBundle = null;
    String authCallbackUrl = null;

    // Resets the load progress of the given activity.
    static float resetProgress(WebActivity activity) {
        // Besides clearing the field, the method returns the value it stored, 0, so callers can
        // use it inline.
        activity.progress = 0.0F;
        return 0.0F;
    }

    @SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authHelper = AccountResponseHolder.getInstance();
        // The extra may be absent. hasResponse then tells whether an account authenticator
        // launched this activity.
        authHelper.setResponse(getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));

        if (authHelper.hasResponse()) {
            authHelper.notifyRequestContinued();
        }

        Intent intent = this.getIntent();

        String uriString = getIntent().getDataString();  //try grabbing the url first just in case somebody started us this way

        if (TextUtils.isEmpty(uriString)) {  //otherwise find a match on the mapping between action / url
            String action = getIntent().getAction();
            if (action != null) {
                if (action.equals("com.evernote.action.MOLESKINE_GETTING_STARTED")) {
                    // Actions other than the two Moleskine ones leave uriString as it was, with no
                    // URL.
                    uriString = com.evernote.client.AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl() + "/getting_started/moleskine/";
                } else if (action.equals("com.evernote.action.MOLESKINE_ORDER_NOW")) {
                    uriString = com.evernote.client.AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl() + "/moleskine/";
                }
            }
        }

        //gotta do a bit of cookie préstidigitation
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Every launch starts with no session or persistent cookies. The two-step help cookie
        // below is set after this clearing, so it is kept.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        if(EvernoteUrls.isTwoStepHelpUrl(uriString)){
            Uri twoStepHelpUrl = Uri.parse(uriString);
            // The cookie is scoped to the URL's scheme and host only. Its value is the auth query
            // parameter taken from the same URL.
            String origin = twoStepHelpUrl.getScheme()+"://"+twoStepHelpUrl.getHost();
            String cookieVal = "auth=" + twoStepHelpUrl.getQueryParameter("auth");
            cookieManager.setCookie(origin, cookieVal);
            // The new cookie is synced before any page load starts.
            CookieSyncManager.getInstance().sync();
        }

        setContentView(R.layout.web_activity);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.load_progress);

        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each page come from the network and not from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //If it is specified to fit web page to view, enable zoom.
        if(intent != null && intent.getBooleanExtra("EXTRA_FIT_WEB_PAGE_TO_VIEW", false)) {
            //This part is necessary to fit webview in device screen.
            final WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
        }

        // the two-step help URL carries the auth token in its query, keep it out of the log
        LOG.d("uriString=" + (EvernoteUrls.isTwoStepHelpUrl(uriString) ? Uri.parse(uriString).getPath() : uriString));

        webView.setWebViewClient(new WebActivityClient(this));

        // chromeClient is declared further down, but field initializers run during construction,
        // before onCreate, so it is already set here.
        webView.setWebChromeClient(chromeClient);

        progress = 0.10f;
        progressBar.setVisibility(View.VISIBLE);
        // The bar starts at 10 (0.10 × 100), so it is visible before the first progress callback
        // arrives.
        progressBar.setProgress((int) (progress * 100));

        // The checks run in order and the first match wins. A URL that matches none of them loads
        // nothing, and only the progress bar appears.
        if (LandingAuthHelper.isLoginChangePasswordUrl(uriString)) {
            setTitle(getString(R.string.forgot_password_submit));
            webView.loadUrl(uriString);
            mTracker.trackPageView("WebPasswordReset");
        } else if (EvernoteUrls.isRegistrationUrl(uriString)) {
            setTitle(getString(R.string.create_account));
            AccountHelper.getInstance();
            final String email = AccountHelper.getFirstAccountName(this, "com.google");
            if (!TextUtils.isEmpty(email))
                uriString += "&email=" + Uri.encode(email);
            LOG.d("uriString=" + uriString);
            webView.loadUrl(uriString);
            mTracker.trackPageView("WebRegistration");
        } else if (EvernoteUrls.isTosUrl(uriString)) {
            setTitle(getString(R.string.terms_of_service));
            webView.loadUrl(uriString);
            mTracker.trackPageView("TermsOfService");
        } else if (mAccountInfo != null && uriString.startsWith(mAccountInfo.getWebPrefixUrl())) {
            setTitle(getString(R.string.customer_support_title));
            webView.loadUrl(uriString + "?rnd=" + Math.random());
            mTracker.trackPageView("WebCustomerSupport");
        } else if (EvernoteUrls.isCheckoutUrl(uriString)) {
            setTitle(getString(R.string.upgrade_to_premium_title));
            // Checkout pages are not loaded here. An AuthTokenTask is started on a new thread with
            // this activity instead. Settings and points pages below work the same way with their
            // own tasks.
            new Thread(new AuthTokenTask(this)).start();

            mTracker.trackPageView("WebUpgrade");
        } else if (EvernoteUrls.isSettingsUrl(uriString)) {
            setTitle(getString(R.string.pref_status_manage_subscription));
            new Thread(new SubscriptionAuthTask(this)).start();
            mTracker.trackPageView("WebManageSubscriptions");
        } else if (EvernoteUrls.isMoleskineUrl(uriString)) {
            setTitle(getString(R.string.moleskine));
            webView.loadUrl(uriString);
            mTracker.trackPageView("Moleskine");
        } else if (EvernoteUrls.isPrivacyUrl(uriString)) {
            setTitle(getString(R.string.privacy_policy));
            webView.loadUrl(uriString);
            mTracker.trackPageView("Privacy_Policy");
        } else if (uriString.contains("/contact/support/")) {
            setTitle(getString(R.string.customer_support_title));
            webView.loadUrl(uriString + "?rnd=" + Math.random());
            mTracker.trackPageView("WebCustomerSupport");
        } else if (EvernoteUrls.isTwoStepHelpUrl(uriString)){
            setTitle(getString(R.string.two_factor_help_title));
            webView.loadUrl(uriString);
            mTracker.trackPageView("TwoFactorHelp");
        } else if (EvernoteUrls.isOauthUrl(uriString)){
            setTitle(getString(R.string.oauth_access));
            webView.loadUrl(uriString);
            mTracker.trackPageView("Oauth");
            // The callback URL is captured only for OAuth pages. It stays null when the extra is
            // missing.
            authCallbackUrl = intent.getStringExtra("auth_callback_url");

        } else if (EvernoteUrls.isPointsUrl(uriString)) {
            setTitle(getString(R.string.manage_points));
            mTracker.trackPageView("points");
            new Thread(new PointsAuthTask(this)).start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing runs only while the activity is resumed, using the CookieSyncManager
        // instance created in onCreate.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        synchronized (lock) {
            destroyed = true;
            // Loading is stopped and the view cleared while the lock is still held, together with
            // the flag change.
            webView.stopLoading();
            webView.clearView();
            super.onDestroy();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected Dialog buildDialog(int id) {
        // Uses the same ids as onCreateDialog. Only DIALOG_LOAD_ERROR produces a dialog, and any
        // other id gives null.
        return onCreateDialog(id);
    }

    static final int DIALOG_LOAD_ERROR = 2;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_LOAD_ERROR:
                // The message is chosen when the dialog is built: a network-unreachable text if
                // the network is down, otherwise a generic load-error text. Both OK and cancel are
                // handled by listeners that receive this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.page_load_error)
                        .setMessage(UiHelper.isNetworkUnreachable((Context) this) ? R.string.network_is_unreachable : R.string.page_load_error_msg)
                        .setPositiveButton(R.string.ok, new WebDialogClickListener(this))
                        .setOnCancelListener(new WebCancelListener(this));
                dialog = builder.create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    private WebChromeClient chromeClient = new WebProgressClient(this);

    @Override
    protected boolean isLoginRequired() {
        return false;
    }


    public final void setResultBundle(Bundle result) {
        // The stored bundle is what finish sends to the authenticator response. If none is set,
        // finish reports a cancel.
        resultBundle = result;
    }

    @Override
    public void finish() {
        // This runs only when an authenticator response was passed in. The holder is shared, so
        // clearing it stops a later activity from answering the same response.
        if (authHelper.hasResponse()) {
            if (resultBundle != null) {
                authHelper.sendResult(resultBundle);
            } else {
                authHelper.sendError("canceled");
            }

            authHelper.clearResponse();
        }

        super.finish();
    }

}

/*
 * Hosts the market shop window. On creation it checks the network, clears the thumbnail cache,
 * inflates a tablet or phone layout, and sets up the tile WebView, a billing progress dialog and
 * the cart view. It also starts background tasks that fetch the market view and initialise the
 * billing provider. A purchase goes from purchaseDigitalSku through handleDigitalSkuUrl to
 * buyDigitalProduct, which runs account and transaction checks before asking the billing provider
 * to purchase with request code 1002; onActivityResult passes that result back to the provider.
 * Errors on these paths go through showErrorDialog, which replaces any dialog it showed before. On
 * tablets a carousel auto-advance runnable is posted in onResume and removed in onDestroy.
 */
package com.evernote.market.shopwindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.carousel.MarketView;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.billing2.BillingProvider;
import com.evernote.market.billing2.BillingProviderFactory;
import com.evernote.market.billing2.BillingRetryException;
import com.evernote.market.billing2.ProgressListener;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.cart.CartActionBarView;
import com.evernote.market.featurette.FeaturetteCache;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.task.MarketTaskManager;
import com.evernote.market.task.TaskType;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernotePreferenceActivity;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;
import com.evernote.util.DeviceUtils;
import com.evernote.util.PreferenceUtil;

public class ShopWindowFragment extends EvernoteFragment {
    static final org.a.a.m log = LoggerFactory.getLogger(ShopWindowFragment.class.getSimpleName());

    /**
     * A new Handler() binds to the looper of the thread that constructs the fragment.
     */
    public Handler handler;

    /**
     * Posted on viewPager with a delay on the first tablet onResume and removed in onDestroy.
     */
    private Runnable carouselRunnable;

    /**
     * viewPager and viewPagerIndicator are assigned only for the tablet layout and stay null on
     * phones.
     */
    ShopWindowCarouselAdapter carouselAdapter;
    ShopWindowViewPager viewPager;
    ShopWindowViewPagerIndicator viewPagerIndicator;

    // the tiles webview
    WebView webView;
    /**
     * The progress bar stays visible until updateProgress receives 100 or more.
     */
    ProgressBar progressBar;

    // carousel progress
    float carouselProgressValue;
    /**
     * Set true on the first tablet onResume and false in onDestroy.
     */
    boolean carouselAutoRunning;
    /**
     * Saved inverted as SI_CAROUSEL_NO_PROGRESS in onSaveInstanceState and set again in onResume
     * unless that saved flag says to skip it.
     */
    boolean carouselProgress;
    boolean premiumFlag;

    // BillingProvider related: initialising, processing and error handling
    ProgressDialog progressDialog;
    /**
     * Holds the dialog most recently shown by showErrorDialog. It is dismissed before a new one is
     * shown and again in onDestroy.
     */
    private Dialog dialog;
    /**
     * pendingSku and waitingForBilling are set only around the blocking
     * BillingProviderFactory.getInstance call in handleDigitalSkuUrl, while billingReceiver is
     * registered.
     */
    protected String pendingSku;
    /**
     * Records the SKU passed to the billing provider's purchase call.
     */
    protected String purchasingSku;

    protected boolean waitingForBilling;
    protected BroadcastReceiver billingReceiver;
    protected ProgressListener billingListener;

    // restored from the saved state; used by onResume to check if carousel progress should continue.
    private boolean skipProgressOnResume;
    /**
     * Makes the auto-advance start only on the first tablet onResume of this instance.
     */
    private boolean autoStartDone;
    final Context appContext;

    // cart icon view
    private CartActionBarView cartActionBarView;

    // marketview
    MarketView marketView;

    /**
     * Fixed at construction. It selects the layout, carousel handling, software layering of the
     * WebView and reload on configuration change.
     */
    final boolean tabletLayout;
    /**
     * Together with a phone layout, this decides whether onConfigurationChanged reloads the tile
     * content.
     */
    private final boolean reloadOnConfigChange;
    final ShopWindowManager appConfig;

    public static ShopWindowFragment newInstance() {
        return new ShopWindowFragment();
    }

    /**
     * Each listener is given this fragment. Field initializers such as clickListener and the web
     * clients run before this body.
     */
    public ShopWindowFragment() {
        billingReceiver = new BillingProviderReceiver(this);
        billingListener = new BillingProgressListener(this);
        handler = new Handler();
        carouselProgressValue = 0f;
        carouselRunnable = new CarouselAutoAdvance(this);
        appContext = Evernote.getAppContext();
        tabletLayout = MarketHelper.isTabletLayout(Evernote.getAppContext());
        log.d("carousel-check:" + tabletLayout);
        reloadOnConfigChange = DeviceUtils.shouldReloadOnConfigChange(appContext);
        appConfig = ShopWindowManager.getInstance();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // INSTANCE FUNCTIONS
    ///////////////////////////////////////////////////////////////////////////////////

    // load progress bar
    /** The market view arrived: the carousel stage of the progress is done. */
    final void onLoadSucceeded() {
        // Only the field changes here. The bar shows the value once it is passed to
        // updateProgress, where 0.4f becomes 40.
        carouselProgressValue = 0.4f;
    }

    void updateProgress(int carouselProgress) {
        // Takes a whole percent. For example, 20 shows the bar at 20, while 100 or more hides it
        // and resets carouselProgressValue to 0.
        if (carouselProgress >= 100) {
            progressBar.setVisibility(View.GONE);
            carouselProgressValue = 0f;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(carouselProgress);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.a((Object) "onCreateView:");
        View contentView = null;
        // With no network, the error dialog is created with finishOnCancel true and a null view is
        // returned. In that case none of the fields below are set.
        if (UiHelper.isNetworkUnreachable(Evernote.getAppContext())) { // network is not connected
            log.d("ENAndroidBilling:network is unreachable");
            showErrorDialog(ShopWindowErrorCode.NETWORK_UNREACHABLE, null, true);
            return contentView;
        }

        // clean up cached images on each start
        try {
            Context context = appContext;
            SnippetThumbnailCache.getInstance().evictAll();
        } catch (Exception ex) {
            log.b("", ex);
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.getExtras();
        }

        // view depends on layout type
        if (tabletLayout) {
            // The tablet layout is inflated without a parent.
            contentView = inflater.inflate(R.layout.shopwindow_layout_tablet, null);
            viewPager = (ShopWindowViewPager) contentView.findViewById(R.id.shopwindow_viewpager);
            // Keeps one page on each side of the current carousel page in memory.
            viewPager.setOffscreenPageLimit(1);
            viewPagerIndicator = (ShopWindowViewPagerIndicator) contentView.findViewById(R.id.shopwindow_viewpager_indicator);
        } else {
            contentView = inflater.inflate(R.layout.shopwindow_layout, null);
        }

        // restore whether carousel progress should stay off in onResume()
        if (savedInstanceState != null) {
            // Restored here and used once by the next onResume to leave carouselProgress off.
            skipProgressOnResume = savedInstanceState.getBoolean("SI_CAROUSEL_NO_PROGRESS", false);
        }

        webView = (WebView) contentView.findViewById(R.id.market_tiles_webview);
        progressBar = (ProgressBar) contentView.findViewById(R.id.load_progress);
        // setupWebView uses webView, so it must run after the lookup above.
        setupWebView();

        // setup billing progressdialog
        progressDialog = new ProgressDialog(activity);
        // The window feature is requested before the dialog is first shown.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getString(R.string.processing));
        // The progress dialog cannot be cancelled by the user, so LoadingCancelListener runs only
        // if something cancels it directly.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new LoadingCancelListener(this));

        // initial load progress
        carouselProgressValue = 0.2f;
        // 0.2f × 100 = 20, so the bar starts visible at 20.
        updateProgress((int) (carouselProgressValue * 100));

        // setup top-right cart icon
        cartActionBarView = new CartActionBarView(activity);
        // The same clickListener handles both the cart view and its cart button. As a field
        // initializer, it is already set here.
        cartActionBarView.setOnClickListener(clickListener);
        cartActionBarView.setCartOnClickListener(clickListener);
        // we download this in background thread as we would like to have marketview while webview is loading.
        MarketTaskManager.getInstance().execute(TaskType.GET_MARKET_VIEW, null, new MarketViewResultCallback(this));

        // initialize BillingProvider in background
        try {
            // Initialisation is queued only when no provider exists yet. A failure here is logged
            // and the view is still returned.
            if (!BillingProviderFactory.isInstantiated()) {
                MarketTaskManager.getInstance().execute(TaskType.INITIALIZE_BILLING_PROVIDER, null, new LogFailureListener(this));
            }
        } catch (Exception ex) {
            log.b("initialize billing provider", ex);
        }
        return contentView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        log.a((Object) ("onSaveInstanceState: carousel Progress =" + carouselProgress));
        // Stores the inverse, so true means progress was off. For example, carouselProgress false
        // saves true, and the next onResume keeps it false.
        outState.putBoolean("SI_CAROUSEL_NO_PROGRESS", carouselProgress == false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        // Both dialogs are dismissed and cleared here so they do not outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (tabletLayout) {
            carouselAutoRunning = false;
            carouselProgress = false;
            if (viewPager != null) {
                // Removing the runnable cancels any pending auto-advance. onPause does not do
                // this, so the schedule continues while paused.
                viewPager.removeCallbacks(carouselRunnable);
                log.a((Object) "carousel-auto stopped...");
            }
        }

        try {
            if (webView != null) {
                // A failure while destroying the WebView is logged so the rest of the teardown
                // still runs.
                webView.destroy();
                log.a((Object) "webview_destroyed");
            }
        } catch (Exception ex) {
            log.b("webview_destroy", ex);
        }

        // release the market view in background
        if (marketView != null) {
            // Releasing happens on a background task. ReleaseFailureListener receives the outcome.
            MarketTaskManager.getInstance().execute(TaskType.RELEASE_MARKET_VIEW, null, new ReleaseFailureListener(this));
        }
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return 1080;
    }

    @Override
    public final String getName() {
        return "ShopWindowFragment";
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.market);
    }

    @Override
    public final View getContentView() {
        // Returns null before onCreateView, or when the network check returned early.
        return cartActionBarView;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Logic for handling the purchase request from user.
    ///////////////////////////////////////////////////////////////////////////////////

    public final void purchaseDigitalSku(String digitalSku) {
        // Any exception from the purchase path becomes a PURCHASE_FAILED dialog using the
        // exception message. A null or empty message falls back to the default text.
        try {
            handleDigitalSkuUrl(appContext, digitalSku);
        } catch (Exception ex) {
            showErrorDialog(ShopWindowErrorCode.PURCHASE_FAILED, ex.getMessage(), false);
        }
    }

    // Implement function for buy
    void buyDigitalProduct(BillingProvider billingProvider, String sku) {
        // The checks run in this order: network, premium pending, pending premium transaction,
        // purchase within the last day, already premium. The first one that fails shows its dialog
        // and returns before the purchase call.
        try {
            log.a((Object) ("ENAndroidBilling:*********************** buying " + sku + " from " + billingProvider.getProviderName()));
            // first check if user's network is connected, if not show error dialog
            if (UiHelper.isNetworkUnreachable(Evernote.getAppContext())) { // network is not connected
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
                        .trackEvent("Generic", "ShopWindow", "goMarket_network_unreachable", 0);
                log.d("ENAndroidBilling:network is unreachable");
                showErrorDialog(ShopWindowErrorCode.NETWORK_UNREACHABLE, null, false);
                return;
            }
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "ShopWindow", "goMarket_digital_sku_" + sku, 0);

            //check if premium is pending or if the account is already premium
            AccountInfo info = AccountManager2.getInstance().getActiveAccount();
            if (info.isPremiumPending()) {
                log.d("ENAndroidBilling:premium is pending for this account");
                showErrorDialog(ShopWindowErrorCode.BILLING_PENDING, null, false);
                return;
            }

            //check if the current sku is in the pending transactions

            TransactionManager transactionMgr = TransactionManager.getInstance();
            // Stale transactions are removed before the list is read, so only current ones can
            // block a purchase.
            transactionMgr.removeStaleTransactions();
            BillingTransaction[] billingTransactions = transactionMgr.getTransactions();

            // Only the two premium SKUs are checked, and a pending transaction for either one
            // blocks both. For example, buying premium-1year while premium-1mon is pending shows
            // BILLING_PENDING, while other SKUs skip the loop.
            if (billingTransactions != null && ("premium-1mon".equals(sku) || "premium-1year".equals(sku))) {
                for (int idx = 0; idx < billingTransactions.length; idx++) {
                    if (billingTransactions[idx].getEvernoteSku().equals("premium-1mon")
                            || billingTransactions[idx].getEvernoteSku().equals("premium-1year")) {
                        log.d("ENAndroidBilling:sku " + sku + "found in pending transaction,"
                                + billingTransactions[idx].toString());
                        showErrorDialog(ShopWindowErrorCode.BILLING_PENDING, null, false);
                        return;
                    }
                }
            }
            log.d("ENAndroidBilling:sku not found in pending transaction");
            // Applies only to the premium SKUs. isWithinLastDay decides from the account info.
            if (TransactionManager.isWithinLastDay(info) && ("premium-1mon".equals(sku) || "premium-1year".equals(sku))) {
                log.d("ENAndroidBilling:billing already purchased");
                showErrorDialog(ShopWindowErrorCode.ALREADY_PURCHASED_TODAY, null, false);
                return;
            }

            // if the account is already premium, it is not extendable
            if (info.isAboveNormalPrivilege() && ("premium-1mon".equals(sku)
                    || "premium-1year".equals(sku))) {
                log.d("ENAndroidBilling:user is already premium");
                showErrorDialog(ShopWindowErrorCode.ALREADY_PREMIUM, null, false);
                return;
            }

            // This preference is written only after every check has passed.
            PreferenceUtil.setPreference(activity, "market", "action.tracker.upgrade_to_premium"); // Set this when we enter purchase flow

            // buy through BillingProvider
            this.purchasingSku = sku;
            // Request code 1002 is the one onActivityResult matches to pass the result to the
            // provider.
            billingProvider.purchase(sku, activity, 1002, billingListener);

        } catch (Exception ex) {
            // Any exception from the checks or the purchase call hides the progress dialog and
            // offers the web billing fallback.
            progressDialog.hide();
            showErrorDialog(ShopWindowErrorCode.WEB_BILLING_FALLBACK, null, false);
            log.b("buyDigitalProduct", ex);
        }
    }

    /**
     * The URL itself is used as the SKU without any parsing. Only URLs that FeaturetteCache
     * reports as premium products start a purchase.
     */
    private void handleDigitalSkuUrl(Context context, String url) {
        // First to check if the url is for premium and if user is not upgradable no need to launch the purchase flow
        if (FeaturetteCache.getInstance().isPremiumProduct(url)) {
            AccountInfo info = AccountManager2.getInstance().getActiveAccount();
            // A premium account that cannot be extended is sent to the account info preference
            // screen instead of buying.
            if (info.isAboveNormalPrivilege() && !info.isPremiumExtendable()) {
                log.d("MarketWebviewClient:shouldOverrideUrlLoading: user is premium but cannot extend");
                Intent intent = new Intent();
                intent.setClass(context, EvernotePreferenceActivity.class);
                intent.putExtra("screen", "accountInfo");
                startActivity(intent);
                return;
            }

            String sku = url;
            log.a((Object) ("MarketWebviewClient:shouldOverrideUrlLoading: purchasing digital sku =" + sku));
            // get billing provider instance
            try {
                BillingProvider billingProvider = null;
                if (!BillingProviderFactory.isInstantiated()) {
                    // instantiate billing provider in case it hasn't been done so.
                    IntentFilter filter = new IntentFilter("BILLING_PROVIDER_INITIALIZED");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    // The receiver is registered only for the span of getInstance, which may block
                    // until the provider exists.
                    localBroadcastManager.registerReceiver(billingReceiver, filter);

                    waitingForBilling = true;
                    // save digital sku for later use
                    pendingSku = sku;
                    // If getInstance throws BillingRetryException, the three reset lines below are
                    // skipped. pendingSku, waitingForBilling and the registration then stay in
                    // place while the progress dialog is shown.
                    billingProvider = BillingProviderFactory.getInstance();
                    pendingSku = null;
                    localBroadcastManager.unregisterReceiver(billingReceiver);
                    waitingForBilling = false;
                } else {
                    billingProvider = BillingProviderFactory.getInstance();
                }
                buyDigitalProduct(billingProvider, sku);
            } catch (BillingRetryException e) {
                // No purchase is attempted here, only the progress dialog is shown.
                progressDialog.show();
            }
        } else {
            log.b("MarketWebviewClient:shouldOverrideUrlLoading: purchasing digital sku =" + url);
            // The URL becomes the dialog message. The message starts empty, so no comma is added:
            // the title is invalid_digital_sku and the body is the URL.
            showErrorDialog(ShopWindowErrorCode.INVALID_SKU, url, false);
        }
    }

    /**
     * Picks a title and message for the error code and shows one alert. ALREADY_PURCHASED_TODAY
     * and WEB_BILLING_FALLBACK build their own dialogs and ignore externalMessage and
     * finishOnCancel. Any code not handled here throws a RuntimeException.
     */
    final void showErrorDialog(ShopWindowErrorCode error, String externalMessage, boolean finishOnCancel) {
        String message = "";
        String title = "";
        try {
            // The previous dialog is dismissed first, so at most one of these dialogs is tracked
            // at a time. A failure while dismissing is only logged.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception ex) {
            log.b("", ex);
        }

        if (error == ShopWindowErrorCode.PURCHASE_FAILED) {
            title = getString(R.string.purchase_fail_title);

            if (!TextUtils.isEmpty(externalMessage)) {
                message = externalMessage;
                // externalMessage is cleared once used as the whole message, so the append step
                // below does not add it a second time.
                externalMessage = null;
            } else {
                message = getString(R.string.purchase_fail_text);
            }
        } else if (error == ShopWindowErrorCode.INVALID_SKU) {
            title = getString(R.string.invalid_digital_sku);
            message = "";
        } else if (error == ShopWindowErrorCode.BILLING_PENDING) {
            title = getString(R.string.billing_pending_title);
            message = getString(R.string.billing_pending_msg);
        } else if (error == ShopWindowErrorCode.ALREADY_PREMIUM) {
            title = getString(R.string.already_premium_title);
            message = getString(R.string.already_premium_text);
        } else if (error == ShopWindowErrorCode.NETWORK_UNREACHABLE) {
            title = getString(R.string.error);
            message = getString(R.string.network_is_unreachable);
        } else if (error == ShopWindowErrorCode.FEATURETTE_NOT_FOUND) {
            title = getString(R.string.error);
            message = getString(R.string.featurette_not_found);
        } else if (error == ShopWindowErrorCode.OPERATION_FAILED) {
            title = getString(R.string.error);
            if (TextUtils.isEmpty(externalMessage)) {
                // For example, an empty externalMessage gives the operation_failed text, while
                // "timeout" gives just "timeout".
                message = getString(R.string.operation_failed);
            } else {
                message = externalMessage;
                externalMessage = null;
            }
        } else if (error == ShopWindowErrorCode.ALREADY_PURCHASED_TODAY) {
            // This dialog has no title. Continue goes to ResetBillingClickListener, while Cancel
            // and back-cancel go to no-op listeners.
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.already_purchased)
                    .setPositiveButton(R.string.btn_continue, new ResetBillingClickListener(this))
                    .setNegativeButton(R.string.cancel, new ClickNoOpListener(this))
                    .setOnCancelListener(new CancelNoOpListener(this))
                    .show();
            return;
        } else if (error == ShopWindowErrorCode.WEB_BILLING_FALLBACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Cancel only dismisses, and OK goes to PremiumPurchaseListener.
            builder.setTitle(R.string.google_purchase_fail_redirect_title)
                    .setMessage(R.string.google_purchase_fail_redirect_text)
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new PremiumPurchaseListener(this));
            dialog = builder.show();
            return;
        } else {
            throw new RuntimeException("invalid dialog id:" + error);
        }

        // append additional error message
        if (!TextUtils.isEmpty(externalMessage)) {
            // Adds a comma only when there is already text. For example, NETWORK_UNREACHABLE with
            // "x" gives the network text followed by ",x".
            if (!TextUtils.isEmpty(message)) {
                message += ",";
            }
            message += externalMessage;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.stat_sys_warning);
        builder.setTitle(title).setMessage(message).setCancelable(true);
        if (finishOnCancel) {
            // With finishOnCancel, both cancelling and OK go to FinishOnCancelListener and
            // FinishOnClickListener. Otherwise OK only dismisses.
            builder.setOnCancelListener(new FinishOnCancelListener(this));
            builder.setPositiveButton(R.string.ok, new FinishOnClickListener(this));
        } else {
            builder.setPositiveButton(R.string.ok, null); // just dismiss
        }
        dialog = builder.show();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Android Billing Logic Ends
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the purchase flow started in buyDigitalProduct
        if (requestCode == 1002) {
            try {
                BillingProvider provider = BillingProviderFactory.getInstance();
                log.a((Object) "MarketWebviewClient: calling handleBillingResponse");
                provider.handleActivityResult(resultCode, data);
                log.a((Object) "MarketWebviewClient: called handleBillingResponse");
            } catch (Exception ex) {
                progressDialog.hide();
                showErrorDialog(ShopWindowErrorCode.WEB_BILLING_FALLBACK, null, false);
                log.b("onActivityResult", ex);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Webview related
    ///////////////////////////////////////////////////////////////////////////////////

    // overwrite it to track the progress
    private WebChromeClient webChromeClient = new ProgressWebChromeClient(this);
    /**
     * Both clients are field initializers, so they exist before onCreateView calls setupWebView.
     */
    private WebViewClient webViewClient = new MarketWebViewClient(this);

    private void setupWebView() {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // setLayerType exists only from API 11. The tiles are drawn in software only on phones.
        if (!tabletLayout && Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        final WebSettings settings = webView.getSettings();
        // Use the cache if available.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //Enable JavaScript
        settings.setJavaScriptEnabled(true);
        // DOM storage is enabled along with JavaScript. Pages are laid out with the narrow-columns
        // algorithm.
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * Built at field initialisation. It is shared by the cart view and its cart button.
     */
    private View.OnClickListener clickListener = new TabletActionListener(this);

    @Override
    public final void onResume() {
        super.onResume();
        // Only tablets use the carousel. A saved skip flag is used once, so the resume after it
        // sets carouselProgress true again.
        if (tabletLayout) {
            if (!autoStartDone) { // first time: start the carousel auto advance
                autoStartDone = true;
                carouselAutoRunning = true;
                if (skipProgressOnResume) {
                    skipProgressOnResume = false;
                } else {
                    carouselProgress = true;
                }
                if (viewPager != null) {
                    // 30000 ms means the first auto-advance comes 30 seconds after the first
                    // resume. Nothing is posted when the layout has no pager.
                    viewPager.postDelayed(carouselRunnable, 30000);
                    log.a((Object) ("onResume():carousel auto started = " + carouselProgress));
                }
            } else {
                if (skipProgressOnResume) {
                    skipProgressOnResume = false;
                } else {
                    carouselProgress = true;
                }
                log.a((Object) ("onResume():carousel progress = " + carouselProgress));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Changes only the flag. onSaveInstanceState saves it in inverted form.
     */
    public final void setCarouselProgress(boolean value) {
        carouselProgress = value;
        log.a((Object) ("carousel progress = " + carouselProgress));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (reloadOnConfigChange && !tabletLayout) { // reload webview for phone
            try {
                log.a((Object) "onConfigurationChanged");
                String content = appConfig.getSlottedTileContent();
                if (!TextUtils.isEmpty(content)) {
                    webView.loadDataWithBaseURL("http://", content, "text/html", "utf-8", null);
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
                            .trackEvent("Generic", "ShopWindow", "goMarket_webview_reload_cofig", 0);
                } else {
                    // Empty content and any exception both show OPERATION_FAILED with
                    // finishOnCancel true.
                    showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, null, true);
                }
            } catch (Exception ex) { // exit if failed
                showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, null, true);
                log.b("onConfigurationChanged", ex);
            }
        }
    }
}

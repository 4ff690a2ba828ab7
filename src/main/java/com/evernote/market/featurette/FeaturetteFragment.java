/*
 * Shows a marketplace featurette page in a WebView and runs the purchase flows the page starts.
 * onCreateView takes the featurette name and URL from the activity intent or saved state and makes
 * sure the URL carries a platform parameter. It then loads the URL directly, from FeaturetteCache,
 * or after an async GET_FEATURETTE_URL task. loadFeaturetteUrl sets an auth cookie and chooses
 * between the premium bar and the add-to-cart bar. Premium purchases go from shouldOverrideUrl
 * through buyDigitalProduct's checks to the billing provider, and come back in onActivityResult.
 * Physical items go to CartManager, and every failure is shown through showErrorDialog, which
 * keeps one dialog in the dialog field.
 */
package com.evernote.market.featurette;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.billing2.BillingProvider;
import com.evernote.market.billing2.BillingProviderFactory;
import com.evernote.market.billing2.BillingRetryException;
import com.evernote.market.billing2.ProgressListener;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.cart.CartActionBarView;
import com.evernote.market.cart.CartListener;
import com.evernote.market.cart.CartManager;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.task.MarketTaskManager;
import com.evernote.market.task.TaskType;
import com.evernote.carousel.ClientPlatform;
import com.evernote.carousel.MarketView;
import com.evernote.commerce.CartItem;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernotePreferenceActivity;
import com.evernote.ui.helper.AbstractHelper;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.PreferenceUtil;

/**
 * fetch and display market featurettes embedded in a WebView
 */
public class FeaturetteFragment extends EvernoteFragment {

	/**
	 * Static so that the nested FeaturetteJavaScriptInterface can use the same logger in its catch
	 * block.
	 */
	static final org.a.a.m LOG = LoggerFactory.getLogger(FeaturetteFragment.class.getSimpleName());

	/**
	 * These three layouts are shown, hidden and padded by loadFeaturetteUrl depending on the URL
	 * and the account.
	 */
	private LinearLayout webViewContainer;
    private LinearLayout premiumLayout;
    private LinearLayout addToCartLayout;
	Button yearButton;
	Button monthButton;
	Button cartButton;
	Button addToCartButton;
	String featuretteName;
	String featuretteUrl;
    String featuretteSku;
	String featuretteTitle;
	String featuretteInfo;
	/**
	 * Restored from saved state, and saved only together with a non-null featuretteInfo.
	 */
	boolean infoProcessed;
	boolean extraFlag;
	ProgressBar progressBar;
	WebView webView;
	MarketView marketView;
	/**
	 * A fraction from 0 to 1; callers multiply it by 100 before passing it to setProgress, so 0.2f
	 * shows as 20.
	 */
	float progress = 0.0f;
	ProgressDialog progressDialog;
	private Dialog dialog;
	private CartActionBarView cartActionBar;
	/**
	 * Non-null only while the add-to-cart animation is running; onConfigurationChanged and
	 * onDestroyView clear it together with the overlay button's animation.
	 */
	AnimationSet animationSet;
	Handler handler = new Handler();
    /**
     * Captured once when the fragment is constructed; loadFeaturetteUrl uses this account, while
     * buyDigitalProduct and shouldOverrideUrl look up the active account again.
     */
    final Context appContext = Evernote.getAppContext();
    private final FeaturetteCache localeInfo = FeaturetteCache.getInstance();
    final AccountInfo account = AccountManager2.getInstance().getActiveAccount();

    /**
     * Set immediately before provider.purchase, so it names the SKU of the purchase in flight.
     */
    protected String buyingSku;
    /**
     * Holds the requested SKU only while BillingProviderFactory.getInstance blocks in
     * shouldOverrideUrl; it is cleared once that call returns normally.
     */
    protected String pendingSku;
    /**
     * Tells onDestroyView whether billingReceiver still has to be unregistered.
     */
    protected boolean receiverRegistered;

	public static FeaturetteFragment newInstance() {
		return new FeaturetteFragment();
	}
	
	private Animation.AnimationListener animationListener = new AnimationEndListener(this);
	private CartListener cartListener = new CartChangeListener(this);

	
	/**
	 * Example: 20 shows the bar at 20; any value of 100 or more hides the bar and resets the
	 * progress field to 0 for the next load.
	 */
	void setProgress(int progress) {
		if (progress >= 100) {
			LOG.a((Object) ("onProgressChanged()" + progress));
			progressBar.setVisibility(View.GONE);
			this.progress = 0.0f;
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		}	
	}

    /**
     * Registered for the "BILLING_PROVIDER_INITIALIZED" local broadcast while the billing provider
     * is still being created.
     */
    protected BroadcastReceiver billingReceiver = new ProviderInitReceiver(this);

    /**
     * Passed to every provider.purchase call made from buyDigitalProduct.
     */
    protected ProgressListener billingListener = new BillingListener(this);

	/**
	 * Set once addCartListener succeeds in onCreateView; onDestroyView removes the listener only
	 * when it is true.
	 */
	private boolean cartListenerRegistered;

	private WebViewClient webViewClient = new FeaturetteWebViewClient(this);

	private WebChromeClient chromeClient = new FeaturetteChromeClient(this);

	/**
	 * Exposed to page scripts under the name "ClientBridge" in onCreateView.
	 */
	private FeaturetteJavaScriptInterface jsInterface = new FeaturetteJavaScriptInterface(
			this);

	
	/**
	 * Returns null, with no view, in three cases: when the network is unreachable, when neither a
	 * name nor a URL is given, or when starting the load throws.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.a((Object) "onCreateView:");

		if (UiHelper.isNetworkUnreachable(Evernote.getAppContext())) {
			// network is unavailable
			LOG.d("onCreateView:network is unreachable");
			// showOkBack is true here, so both OK and cancel on this dialog go to the fragment's
			// finish listeners.
			showErrorDialog(FeaturetteErrorCode.NETWORK_UNREACHABLE, null, true);
			return null;
		}
		// Intent extras are read first; saved state read below overrides them after a recreation.
		Intent i = activity.getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				featuretteName = b.getString("EXTRA_FEATURETTE_NAME");
				featuretteUrl = b.getString("EXTRA_FEATURETTE_URL");
				// Normalizes the query string. "f?id=3" has no "platform=" after the '?' and
				// becomes "f?id=3&platform=PLATFORM_EN_ANDROID", while "f" becomes
				// "f?platform=PLATFORM_EN_ANDROID".
				if (!TextUtils.isEmpty(featuretteUrl)) {
					int q = featuretteUrl.indexOf("?");
					if (q != -1) {	
						if (featuretteUrl.substring(q + 1).indexOf("platform=") == -1) {
							featuretteUrl += "&platform=" + ClientPlatform.PLATFORM_EN_ANDROID.name();
						}
					} else {
						featuretteUrl += "?platform=" + ClientPlatform.PLATFORM_EN_ANDROID.name();
					}

				}
				featuretteTitle = b.getString("EXTRA_FEATURETTE_TITLE");
				featuretteInfo = b.getString("EXTRA_FEATURETTE_INFO");
			}
		}
		// The saved URL was normalized when first read, so this branch does not append the
		// platform parameter again.
		if (savedInstanceState != null) {
			featuretteName = savedInstanceState.getString("EXTRA_FEATURETTE_NAME");
			featuretteUrl = savedInstanceState.getString("EXTRA_FEATURETTE_URL");
			featuretteTitle = savedInstanceState.getString("EXTRA_FEATURETTE_TITLE");
			featuretteInfo = savedInstanceState.getString("EXTRA_FEATURETTE_INFO");
			infoProcessed = savedInstanceState.getBoolean("SI_FEATURETTE_EXTRA_INFO_PROCESSED", false);
		}

		LOG.a((Object) ("onCreateView: featurette is " + featuretteName
				+ " featuretteUrl is " + featuretteUrl + " featurette extra ="
				+ featuretteInfo + " title =" + featuretteTitle));

		// At least one of name or URL is needed, because the URL can be looked up from the name
		// below.
		if (TextUtils.isEmpty(featuretteName) && TextUtils.isEmpty(featuretteUrl)) {
			LOG.b("onCreateView: featurette name or url is required");
			Toast
					.makeText(Evernote.getAppContext(),
							R.string.operation_failed, Toast.LENGTH_LONG)
					.show();
			getActivity().finish();
			return null;
		}

		View v = inflater.inflate(R.layout.featurette_layout, null);

		webView = (WebView) v.findViewById(R.id.market_webview);
		cartButton = (Button) v.findViewById(R.id.cart_button);
		// Built in code rather than taken from the layout; startAddToCartAnimation adds it to the
		// root view on first use, and it stays invisible until the animation starts.
		addToCartButton = new Button(activity);
		addToCartButton.setTextColor(getResources().getColor(
				R.color.market_button_color));
		addToCartButton.setBackgroundResource(R.drawable.btn_blue);
		addToCartButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3));
		addToCartButton.setTypeface(null,Typeface.BOLD);
		addToCartButton.setText(R.string.add_to_cart);
		addToCartButton.setVisibility(View.INVISIBLE);
		addToCartLayout = (LinearLayout) v.findViewById(R.id.add_to_cart_lyt);
		webViewContainer = (LinearLayout) v.findViewById(R.id.webview_container_lyt);
		premiumLayout = (LinearLayout) v.findViewById(R.id.premium_lyt);
		yearButton = (Button) v.findViewById(R.id.featurette_year_btn);
		monthButton = (Button) v.findViewById(R.id.featurette_month_btn);
		progressBar = (ProgressBar) v.findViewById(R.id.load_progress);

        ReleaseProperties props = ReleaseProperties.getInstance(appContext);

        boolean noCache = false;

        // Proxy and no-cache preferences are honored only in continuous-integration or development
        // builds. A port that is not a number is caught and logged, and no proxy is set.
        if (props.isContinuousIntegration() || props.isDevelopment()) {
			try {
                String proxyHost = PrefUtils.getPrefs(appContext).getString("market_proxy_ip",
						null);
                String proxyPort = PrefUtils.getPrefs(appContext).getString("market_proxy_port",
						null);
				if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
					LOG.a("setting proxy ip =" + proxyHost + " port = "
							+ proxyPort);
					MarketHelper.setProxy(Evernote.getAppContext(),
							proxyHost, Integer.parseInt(proxyPort), webView);
				}
			} catch (Exception e) {
				LOG.b("exception setting proxy", e);
			}
            noCache = PrefUtils.getPrefs(appContext).getBoolean("market_no_webcache", false);
		}

		WebSettings settings = webView.getSettings();

		if (noCache) {
			LOG.d("not using web-cache");
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		// Page scripts need JavaScript to call ClientBridge; DOM storage is enabled for the page
		// as well.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		// setDisplayZoomControls exists only from API 11, so older devices keep the on-screen zoom
		// controls while newer ones keep pinch zoom without them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(jsInterface, "ClientBridge");

		// Not cancelable by the user; it is shown when creating the billing provider throws
		// BillingRetryException and hidden when a purchase fails.
		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.setCancelable(false);

		progressDialog
				.setOnCancelListener(new FeaturetteCancelListener(this));

		monthButton.setOnClickListener(buttonClickListener);
		yearButton.setOnClickListener(buttonClickListener);

		cartActionBar = new CartActionBarView(activity);
		cartActionBar.setOnClickListener(cartClickListener);

		// register cartListener to be told about cart changes
		CartManager.getInstance().addCartListener(cartListener);
		cartListenerRegistered = true;
		cartButton.setOnClickListener(new CartButtonClickListener(this));
		
		// URL resolution order: an explicit URL, then the cached URL for the name, then an async
		// server lookup whose result goes to FeaturetteUrlCallback, with the bar showing 20%
		// meanwhile.
		try {
			if (!TextUtils.isEmpty(featuretteUrl)) {
				loadFeaturetteUrl(featuretteUrl);
			} else {
				featuretteUrl = FeaturetteCache.getInstance().getCachedUrl(featuretteName);
				if(!TextUtils.isEmpty(featuretteUrl)){
					loadFeaturetteUrl(featuretteUrl);
				}else{
					// not in cache, fetch url from market server
					Object[] params = new Object[1];
					params[0] = featuretteName;
					progress = 0.2f;
					setProgress((int) (progress * 100.0f));
					MarketTaskManager.getInstance().execute(
							TaskType.GET_FEATURETTE_URL, params,
							new FeaturetteUrlCallback(this));
				}
			}
		} catch (Exception e) {
			LOG.b("onCreateView: featurette failure", e);
			Toast
					.makeText(Evernote.getAppContext(),
							R.string.operation_failed, Toast.LENGTH_LONG)
					.show();
			getActivity().finish();
			return null;
		}
		
		// Always requested, whatever path the URL took; the marketView it fills is released again
		// by onDestroyView.
		MarketTaskManager.getInstance().execute(
				TaskType.GET_MARKET_VIEW, null, new FeaturetteMarketViewCallback(this));
			
		return v;
	}


	private View.OnClickListener buttonClickListener = new PremiumButtonClickListener(
			this);

	private View.OnClickListener cartClickListener = new FeaturetteActionClickListener(
			this);

	/**
	 * featuretteInfo and its processed flag are written only as a pair, and only when
	 * featuretteInfo is non-null.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		LOG.a((Object) "onSaveInstanceState");
		outState.putString("EXTRA_FEATURETTE_NAME", featuretteName);
		outState.putString("EXTRA_FEATURETTE_URL", featuretteUrl);
		outState.putString("EXTRA_FEATURETTE_TITLE", featuretteTitle);
		if (featuretteInfo != null) {
			outState.putString("EXTRA_FEATURETTE_INFO",
					featuretteInfo);
			outState.putBoolean("SI_FEATURETTE_EXTRA_INFO_PROCESSED",
					infoProcessed);

		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each cleanup step has its own null check or try block, so one failure does not skip the
	 * rest. Dialogs are dismissed first so that no window outlives the view.
	 */
	@Override
	public final void onDestroyView() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if(receiverRegistered){
            LocalBroadcastManager bm = LocalBroadcastManager
                    .getInstance(Evernote.getAppContext());
			bm.unregisterReceiver(billingReceiver);
			receiverRegistered=false;
		}
        if (marketView != null) {

			// Runs asynchronously; marketView is not set to null here.
			MarketTaskManager.getInstance().execute(TaskType.RELEASE_MARKET_VIEW, null, new FeaturetteReleaseCallback(this) );
			
		}
		try {
			if (webView != null) {
				webView.destroy();
				LOG.a("webview_destroyed");
			}
		}  catch (Exception wde) {
			LOG.b("webview_destroy",
							wde);
		}
		try {
			if (cartListenerRegistered) {
				CartManager.getInstance().removeCartListener(cartListener);
			}
		} catch (Exception e) {
			LOG.b("", e);
		}
		
		try {
			if (animationSet != null) {
				if (addToCartButton != null) {
					addToCartButton.clearAnimation();
				}
				animationSet = null;	
			}

		} catch (Exception e) {
			LOG.b("onConfigurationChanged", e);
		}		

		super.onDestroyView();
	}


	@Override
	public final int getLayoutId() {
		return 1050;
	}

	@Override
	public final String getName() {
		return "FeaturetteFragment";
	}

	/**
	 * Never returns null; a missing or empty title gives "".
	 */
	@Override
	public final String getTitle() {
		if (!TextUtils.isEmpty(featuretteTitle))
			return featuretteTitle;
		else
			return "";
	}

	/**
	 * Returns null if called before onCreateView has created the cart action bar.
	 */
	@Override
	public final View createHeaderView(ViewGroup parent) {
		return cartActionBar;
	}

	/**
	 * Runs a chain of gates, each of which shows a dialog and returns: network reachable, premium
	 * not pending, no pending premium transaction, no premium purchase within the last day, user
	 * not already premium. Only then does it record the SKU and call purchase. Any exception hides
	 * the progress dialog and offers the web billing fallback.
	 */
	void buyDigitalProduct(BillingProvider provider, String sku) {

		try {
			com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "FeaturetteFragment",
					"buy_digital_sku_" + sku, 0);
			LOG.a((Object) ("ENAndroidBilling:*********************** buying " + sku + " from " + provider.getProviderName()));
			if (UiHelper.isNetworkUnreachable(Evernote.getAppContext())) {
				// network is unavailable
				LOG.d("ENAndroidBilling:network is unreachable");
				showErrorDialog(FeaturetteErrorCode.NETWORK_UNREACHABLE, null, false);
				return;
			}

			// Make sure premium status is not pending
			AccountInfo currentAccount = AccountManager2.getInstance().getActiveAccount();
			if (currentAccount.isPremiumPending()) {
				LOG.d("ENAndroidBilling:premium is pending for this account");

				showErrorDialog(FeaturetteErrorCode.BILLING_PENDING, null, false);
				return;
			}

			// Get pending transactions and make sure no premium purchase is among them
			TransactionManager tm = TransactionManager.getInstance();
			// Transactions are reloaded before they are read, so the check sees stored state and
			// not only what is held in memory.
			tm.loadTransactions();
			BillingTransaction[] billingTransactions = tm.getTransactions();

			// Applies only to the two premium SKUs, and either term blocks both. Example: buying
			// "premium-1year" while a "premium-1mon" transaction is pending gives BILLING_PENDING.
			if (billingTransactions != null &&
					("premium-1mon".equals(sku) || "premium-1year".equals(sku))) {
				for (int i = 0; i < billingTransactions.length; i++) {
					if (billingTransactions[i].getEvernoteSku().equals("premium-1mon") ||
							billingTransactions[i].getEvernoteSku().equals("premium-1year")) {
						LOG.d("ENAndroidBilling:sku " + sku + "found in pending transaction," + billingTransactions[i].toString());
						showErrorDialog(FeaturetteErrorCode.BILLING_PENDING, null, false);
						return;
					}
				}
			}
			LOG.d("ENAndroidBilling:sku not found in pending transaction");
			//Make sure billing has not already been done.. so warn and confirm if
			//already done a premium purchase today.
			if (TransactionManager.isWithinLastDay(currentAccount) &&
					("premium-1mon".equals(sku) || "premium-1year".equals(sku))) {
				LOG.d("ENAndroidBilling:billing already purchased");
				showErrorDialog(FeaturetteErrorCode.ALREADY_PURCHASED_TODAY, null, false);
				return;
			}
			//Make sure the user is not already premium

			if (currentAccount.isAboveNormalPrivilege() &&
					("premium-1mon".equals(sku) || "premium-1year".equals(sku))) {
				LOG.d("ENAndroidBilling:user is already premium");
				showErrorDialog(FeaturetteErrorCode.ALREADY_PREMIUM, null, false);
				return;
			}

			PreferenceUtil.setPreference(activity, "market", "action.tracker.upgrade_to_premium");
			buyingSku = sku;
			// The same request code, 1002, is the one onActivityResult matches to forward the
			// result to the provider.
			provider.purchase(sku, activity, 1002, this.billingListener);
		} catch (Exception e) {
			progressDialog.hide();
			showErrorDialog(FeaturetteErrorCode.WEB_BILLING_FALLBACK, null, false);
			LOG.b("buyDigitalProduct", e);
		}
	}

	/*
	 * Starts buying a digital product (premium) requested by the page,
	 * waiting for the billing provider to be initialized if needed
	 */
	public final void shouldOverrideUrl(Context context, String url) {
		// The URL itself is the SKU; it is passed as the sku argument to buyDigitalProduct.
		if (FeaturetteCache.getInstance().isPremiumProduct(url)) {
			AccountInfo tmpAccountInfo = AccountManager2.getInstance().getActiveAccount();
			// A premium user whose premium cannot be extended is sent to the account info
			// preference screen instead of buying.
			if (tmpAccountInfo.isAboveNormalPrivilege() && !tmpAccountInfo.isPremiumExtendable()) {

				LOG.d("MarketWebviewClient:shouldOverrideUrlLoading: user is premium but cannot extend");
				Intent intent = new Intent();
				intent.setClass(context, EvernotePreferenceActivity.class);
				intent.putExtra("screen", "accountInfo");
				startActivity(intent);
			} else {

				LOG.a((Object) ("MarketWebviewClient:shouldOverrideUrlLoading: purchasing digital sku =" + url));
				BillingProvider provider = null;
				try {
					// When the factory is not ready, the receiver is registered and pendingSku is
					// set before the getInstance call that may block. If getInstance throws
					// BillingRetryException, the lines after it are skipped, so the receiver stays
					// registered with pendingSku set and onDestroyView later unregisters it.
					if (!BillingProviderFactory.isInstantiated()) {
						IntentFilter filter = new IntentFilter("BILLING_PROVIDER_INITIALIZED");
						LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
						bm.registerReceiver(billingReceiver, filter);
						receiverRegistered=true;
						pendingSku = url;
						provider = BillingProviderFactory.getInstance();
						pendingSku = null;
						bm.unregisterReceiver(billingReceiver);
						receiverRegistered=false;
					} else {
						provider = BillingProviderFactory.getInstance();
					}

					this.buyDigitalProduct(provider, url);
				}

				catch (BillingRetryException brexc) {
					progressDialog.show();
				}
			}

		} else {
			// With INVALID_SKU the message starts empty, so showErrorDialog shows the URL alone
			// with no leading comma.
			LOG.b("MarketWebviewClient:shouldOverrideUrlLoading: purchasing digital sku =" + url);
			showErrorDialog(FeaturetteErrorCode.INVALID_SKU, url, false);
		}
	}

	/**
	 * Does nothing when the fragment is not ready, and replaces any open dialog.
	 * ALREADY_PURCHASED_TODAY and WEB_BILLING_FALLBACK build their own dialogs and return early.
	 * All other codes compute a title and message, and an unknown code throws RuntimeException.
	 */
	void showErrorDialog(FeaturetteErrorCode id, String msg, boolean showOkBack) {
		String title;
		String message;
		try {
			if (!isFragmentReady()) return;
			//Dismiss the existing dialog, if any
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception ex) {
			LOG.b("", ex);
		}

		// Whenever msg becomes the message it is set to null, so the append step below does not
		// add it a second time.
		if (id == FeaturetteErrorCode.PURCHASE_FAILED) {
			title = getString(R.string.purchase_fail_title);
			if (!TextUtils.isEmpty(msg)) {
				message = msg;
				msg = null;
			} else {
				message = getString(R.string.purchase_fail_text);
			}
		} else if (id == FeaturetteErrorCode.INVALID_SKU) {
			title = getString(R.string.invalid_digital_sku);
			message = "";
		} else if (id == FeaturetteErrorCode.BILLING_PENDING) {
			title = getString(R.string.billing_pending_title);
			message = getString(R.string.billing_pending_msg);
		} else if (id == FeaturetteErrorCode.ALREADY_PREMIUM) {
			title = getString(R.string.already_premium_title);
			message = getString(R.string.already_premium_text);
		} else if (id == FeaturetteErrorCode.NETWORK_UNREACHABLE) {
			title = getString(R.string.error);
			message = getString(R.string.network_is_unreachable);
		} else if (id == FeaturetteErrorCode.FEATURETTE_NOT_FOUND) {
			if (TextUtils.isEmpty(msg)) {
				title = getString(R.string.error);
				message = getString(R.string.featurette_not_found_title);
			} else {
				title = getString(R.string.featurette_not_found_title);
				message = msg;
				msg = null;
			}
		} else if (id == FeaturetteErrorCode.OPERATION_FAILED) {
			title = getString(R.string.error);
			if (TextUtils.isEmpty(msg)) {
				message = getString(R.string.operation_failed);
			} else {
				message = msg;
				msg = null;
			}
		} else if (id == FeaturetteErrorCode.ALREADY_PURCHASED_TODAY) {
			// Continue goes to PurchasePremiumClickListener, while cancel and back both go to the
			// fragment's ignore listeners.
			dialog = new AlertDialog.Builder(activity)
					.setMessage(R.string.already_purchased)
					.setPositiveButton(R.string.btn_continue, new PurchasePremiumClickListener(this))
					.setNegativeButton(R.string.cancel, new IgnoreClickListener(this))
					.setOnCancelListener(new IgnoreCancelListener(this)).show();
			return;
		} else if (id == FeaturetteErrorCode.WEB_BILLING_FALLBACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.google_purchase_fail_redirect_title)
					.setMessage(R.string.google_purchase_fail_redirect_text).setCancelable(true)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new WebBillingFallbackClickListener(this));
			dialog = builder.show();
			return;

		} else {
			throw new RuntimeException("invalid dialog id:" + id);
		}

		// append any text not already used as the message
		if (!TextUtils.isEmpty(msg)) {
			if (!TextUtils.isEmpty(message)) message = message + "," ;
			message = message + msg;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setIcon(android.R.drawable.stat_sys_warning);
		builder.setTitle(title).setMessage(message).setCancelable(true);

		// With showOkBack, OK and back-cancel go to the fragment's finish listeners; otherwise OK
		// only closes the dialog.
		if (showOkBack) {
			builder.setOnCancelListener(new FinishOnCancelListener(this));
			builder.setPositiveButton(R.string.ok, new FinishOnClickListener(this));
		} else {
			builder.setPositiveButton(R.string.ok, null);
		}


		dialog = builder.show();
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only the purchase request code is handled, and the result is forwarded to the provider
		// singleton; an exception there takes the same web billing fallback as a failed purchase.
		if (requestCode == 1002) {
            try {
                BillingProvider provider = BillingProviderFactory
                        .getInstance();
                LOG.a("MarketWebviewClient: calling handleBillingResponse");
                provider.handleActivityResult(resultCode, intent);
                LOG.a("MarketWebviewClient: called handleBillingResponse");

            } catch (Exception e) {
                progressDialog.hide();
                showErrorDialog(FeaturetteErrorCode.WEB_BILLING_FALLBACK, null, false);
                LOG.b("onActivityResult", e);
            }
		}
	}


	/**
	 * Adds one unit of the SKU through CartManager. When offline, it records an analytics event
	 * with a "_nonetwork" suffix and shows the network dialog instead.
	 */
	void buyPhysicalProduct(String sku) {
		if (UiHelper.isNetworkUnreachable(activity)) {
			com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette",
					"buyPhysicalProduct_" + sku + "_nonetwork", 0);
			showErrorDialog(FeaturetteErrorCode.NETWORK_UNREACHABLE, null, false);
			return;
		}

		com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette",
				"buyPhysicalProduct_" + sku, 0);
		CartItem item = new CartItem();
		item.setSku(sku);
		item.setQuantity(1);
		CartManager.getInstance().submitItemUpdate(item, new CartAddCallback(this));
	}

	/**
	 * Sets an "auth" cookie for the URL before loading it, so the page's requests carry the
	 * account token. A cookie failure is logged and the page still loads. showFeaturette is true
	 * only for an account above normal privilege.
	 */
	void loadFeaturetteUrl(String url) {
		boolean showFeaturette = false;

		try{
			if(account!=null){
				showFeaturette = account.isAboveNormalPrivilege();
				CookieSyncManager.createInstance(appContext);		
				CookieManager.getInstance().setCookie(url,"auth=" + account.getAuthToken());		
				CookieSyncManager.getInstance().sync();
			}
		}catch (Exception e) {
			LOG.b("",e);
		}
		LOG.a("lang= " + localeInfo.getLanguage() + " country="
				+ localeInfo.getCountry());

		// Premium URL with a privileged account: both bars hidden and no bottom padding. Premium
		// URL otherwise: premium bar shown with its buttons disabled. Any other URL: cart bar
		// shown with its button disabled. This method never enables the buttons; the JS bridge's
		// updateBuyButton passes an enable flag for that.
		if (MarketHelper.isPremiumSku(url)) {
			addToCartLayout.setVisibility(View.GONE);
			if (showFeaturette) {
				webViewContainer.setPadding(0, 0, 0, 0);
				premiumLayout.setVisibility(View.GONE);
			} else {
				webViewContainer.setPadding(0,
						0,
						0,(int)getResources().getDimension(
								R.dimen.featurette_cart_button_ht));
				premiumLayout.setVisibility(View.VISIBLE);
				yearButton.setEnabled(false);
				monthButton.setEnabled(false);
			}
		} else {	
			webViewContainer.setPadding(0,
					0, 0,(int)getResources().getDimension(
							R.dimen.featurette_cart_button_ht));
			premiumLayout.setVisibility(View.GONE);
			addToCartLayout.setVisibility(View.VISIBLE);
			cartButton.setEnabled(false);
			cartButton.setText(R.string.add_to_cart);
		}
		webView.loadUrl(url);
	}

	/**
	 * Puts the overlay button exactly over cartButton in the root view's coordinates, then shrinks
	 * it and moves it toward the cart count in the action bar. Example: cart button at screen (40,
	 * 900) and root at (0, 75) gives the overlay at (40, 825).
	 */
	final void startAddToCartAnimation() {
		boolean secondTryNeeded=false;
		try{
			FeaturetteActivity actvt = ((FeaturetteActivity)activity);
			View androidTabRoot = (View)actvt.rootView.getParent();
			int cartButtonCords[] = new int[2];
			cartButton.getLocationOnScreen(cartButtonCords);
			int androidTabRootCords[] = new int[2];
			androidTabRoot.getLocationOnScreen(androidTabRootCords);
			addToCartButton.setWidth(cartButton.getWidth());
			addToCartButton.setHeight(cartButton.getHeight());
			addToCartButton.setVisibility(View.INVISIBLE);
			if(addToCartButton.getParent()==null){
				((ViewGroup)androidTabRoot).addView(addToCartButton, cartButton.getWidth(),
						cartButton.getHeight());
			}
			if(Build.VERSION.SDK_INT>=11){
				addToCartButton.setX(cartButtonCords[0]);
				addToCartButton.setY(cartButtonCords[1]-androidTabRootCords[1]);
			}else{
				// Before API 11 the overlay is placed through margins, which assumes its layout
				// params are RelativeLayout.LayoutParams.
				RelativeLayout.LayoutParams lp =
						(RelativeLayout.LayoutParams) addToCartButton.getLayoutParams();

				lp.leftMargin=cartButtonCords[0];
				lp.topMargin=cartButtonCords[1]-androidTabRootCords[1];
				lp.width = cartButton.getWidth();
				lp.height = cartButton.getHeight();
				addToCartButton.setLayoutParams(lp);
			}
			View cartContainer = cartActionBar.getCountContainer();
			// With no count container to aim at, the item is added to the cart right away with no
			// animation.
			if (cartContainer != null) {
				secondTryNeeded=true;
				int cartImageCords[] = new int[2];
				cartContainer.getLocationOnScreen(cartImageCords);
				cartButton.setVisibility(View.INVISIBLE);
				addToCartButton.setVisibility(View.VISIBLE);
				// Scales from full size to zero around the default top-left pivot.
				ScaleAnimation scaleAnim = new ScaleAnimation(1f,0f,1f,0f);
				TranslateAnimation translateAnim=null;
				if(Build.VERSION.SDK_INT>=11){
					translateAnim = new TranslateAnimation(
							Animation.ABSOLUTE,
							0f,
							Animation.ABSOLUTE,
							cartImageCords[0]+(cartContainer.getWidth()/2),
							Animation.ABSOLUTE,
							0f,
							Animation.ABSOLUTE,
							cartImageCords[1]);
				}
				else{

					// Pixel deltas from the button's own position. Example: button y 900,
					// container y 20, height 60, bottom padding 10 gives a y delta of
					// -(900-20-60+10) = -830, so the button moves 830 px up.
					translateAnim = new TranslateAnimation(
							Animation.ABSOLUTE,
							0f,
							Animation.ABSOLUTE,
							(cartImageCords[0]
									-cartButtonCords[0]
											+(cartContainer.getWidth()/2)),
							Animation.ABSOLUTE,
							0f,
							Animation.ABSOLUTE,
							- (cartButtonCords[1]
									- cartImageCords[1]
											- cartContainer.getHeight()
											+ cartContainer.getPaddingBottom())


							);

					scaleAnim.setDuration(1000);
					translateAnim.setDuration(1000);
				}

				// The set's duration of 1000 ms applies to both children in either branch; the end
				// of the animation is reported to animationListener.
				animationSet = new AnimationSet(true);
				animationSet.setAnimationListener(animationListener);
				animationSet.setDuration(1000);
				animationSet.addAnimation(scaleAnim);
				animationSet.addAnimation(translateAnim);
				addToCartButton.startAnimation(animationSet);
			} else {
				addToCart();
			}

		} catch (Exception ex) {
			LOG.b("startAnimation", ex);
			// secondTryNeeded is true only once the animated path has started. In that case a
			// failure restores the original button and adds the item directly; any other failure
			// only shows a toast.
			if(secondTryNeeded){
				try{
					animationSet=null;
					addToCartButton.setVisibility(View.INVISIBLE);
					cartButton.setVisibility(View.VISIBLE);		
					addToCart();
					return;
				}catch (Exception e) {
					LOG.b("startAnimation", ex);
				}
			}
			Toast.makeText(appContext,
					R.string.operation_failed, Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Sends one unit of featuretteSku, which must be set before this is called; the result is
	 * reported to FeaturetteCartListener.
	 */
	final void addToCart() {
		CartManager cartManager = CartManager.getInstance();
		CartItem item = new CartItem();
		item.setSku(featuretteSku);
		item.setQuantity(1);
		cartManager.submitItemUpdate(item, new FeaturetteCartListener(this));

	}
	/**
	 * An animation that is still running is dropped and the original cart button is shown again,
	 * since the overlay's coordinates no longer fit the new layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			if (animationSet != null) {
				if (addToCartButton != null) {
					addToCartButton.clearAnimation();
					addToCartButton.setVisibility(View.INVISIBLE);
				}

				cartButton.setVisibility(View.VISIBLE);
				animationSet = null;					
			}
		} catch (Exception e) {
			LOG.b("onConfigurationChanged", e);
		}		
		super.onConfigurationChanged(newConfig);
	}

    public static class FeaturetteJavaScriptInterface extends AbstractHelper {

    	final FeaturetteFragment fragment;

    	public FeaturetteJavaScriptInterface(
    			FeaturetteFragment fragment) {
    		this.fragment = fragment;
    	}
    	@JavascriptInterface
    	public void updateBuyButton(final String sku, final boolean enable) {
    		try {
    			final Activity actvt = fragment.activity;
    			// The page can call this after the activity is gone or finishing; the call is then
    			// ignored.
    			if (actvt == null || actvt.isFinishing()) {
    				return;
    			}
    			// Button state is changed on the UI thread, because a bridge call does not arrive
    			// on it.
    			actvt.runOnUiThread(new UpdateBuyButtonRunnable(this,actvt,sku,enable));

    		} catch (Exception e) {
    			FeaturetteFragment.LOG.b("updateBuyButton", e);
    		}
    	}
    }
}

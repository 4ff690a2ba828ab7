/*
 * Drives the featurette web view. It decides what happens to each navigation, detects when the
 * featurette page itself has finished loading, and turns load errors into dialogs. A
 * /market/feature/ URL becomes the new featurette. Other foreign URLs are handled as a digital
 * purchase, a physical add-to-cart, or a link opened in an external app. The fragment's extraFlag
 * links onPageStarted to onPageFinished, so title setup, price injection and the one-time premium
 * purchase run only for the featurette page.
 */
package com.evernote.market.featurette;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.market.billing2.BillingController;
import com.evernote.market.billing2.BillingProvider;
import com.evernote.market.billing2.BillingProviderFactory;
import com.evernote.market.offers.MarketHelper;
import com.evernote.ui.helper.UiHelper;

final class FeaturetteWebViewClient extends WebViewClient {
    final FeaturetteFragment fragment;

    FeaturetteWebViewClient(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        FeaturetteFragment.LOG.info((Object) ("MarketWebviewClient:shouldOverrideUrlLoading: " + url));
        // Every path returns true, so the WebView never loads a URL by itself; loading happens
        // only through loadFeaturetteUrl, and nothing happens once the fragment is not ready.
        if (this.fragment.isFragmentReady()) {
            // A feature-page URL replaces the current featurette and clears its title and SKU. The
            // comparison below then matches, so the URL is loaded as the featurette.
            if (url != null && url.indexOf("/market/feature/") != -1) {
                this.fragment.featuretteUrl = url;
                this.fragment.featuretteTitle = "";
                this.fragment.featuretteSku = null;
            }
            // Any URL other than the current featurette is checked for a purchase; the featurette
            // URL itself, compared ignoring case, goes straight to loadFeaturetteUrl.
            // featuretteUrl must be non-null here.
            if (!this.fragment.featuretteUrl.equalsIgnoreCase(url)) {
                // true once a purchase was attempted; the url is then not loaded afterwards
                boolean forceBrowser = false;
                try {
                    Context gc = Evernote.getAppContext();
                    FeaturetteCache cfg = FeaturetteCache.getInstance();
                    // A digital purchase SKU takes priority; only when there is none is the URL
                    // checked for a physical add-item SKU.
                    String sku = cfg.parsePurchaseSku(url);
                    if (TextUtils.isEmpty(sku)) {
                        cfg = FeaturetteCache.getInstance();
                        String physicalSku = cfg.parseAddItemSku(url);
                        if (TextUtils.isEmpty(physicalSku)) {
                            // When neither kind of SKU is found, the URL is handed to whichever
                            // app handles ACTION_VIEW, and the web view stays on its current page.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            this.fragment.startActivity(intent);
                            FeaturetteFragment.LOG.info((Object) ("shouldOverrideUrlLoading regular browser activity launched:" + url));
                            return true;
                        }
                        try {
                            FeaturetteFragment.LOG.info((Object) ("MarketWebviewClient:shouldOverrideUrlLoading: purchasing physical sku =" + physicalSku));
                            this.fragment.buyPhysicalProduct(physicalSku);
                            return true;
                        } catch (Exception e) {
                            forceBrowser = true;
                            FeaturetteFragment.LOG.error("shouldOverrideUrlLoading:physical product purchase", e);
                            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                    try {
                        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "buyDigital_" + sku, 0);
                        forceBrowser = true;
                        this.fragment.shouldOverrideUrl(gc, sku);
                        return true;
                    } catch (Exception e) {
                        // A failed digital purchase shows PURCHASE_FAILED with the exception
                        // message and leaves the page unchanged.
                        this.fragment.showErrorDialog(FeaturetteErrorCode.PURCHASE_FAILED, e.getMessage(), false);
                        return true;
                    }
                } catch (Exception e) {
                    // Reached when SKU parsing or launching the view intent fails, for example
                    // when no app handles the URL. After the dialog and toast, a URL with no
                    // purchase attempt falls through to loadFeaturetteUrl.
                    FeaturetteFragment.LOG.error("shouldOverrideUrlLoading:", e);
                    this.fragment.showErrorDialog(FeaturetteErrorCode.PURCHASE_FAILED, e.getMessage(), false);
                    Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
                    if (forceBrowser) {
                        return true;
                    }
                }
            }
            this.fragment.loadFeaturetteUrl(url);
        }
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        FeaturetteFragment.LOG.info((Object) ("MarketWebviewClient:onPageStarted: " + url));
        // Records that the featurette page itself has started, as opposed to some other URL, so
        // onPageFinished knows to run its setup.
        if (this.fragment.featuretteUrl.equalsIgnoreCase(url)) {
            this.fragment.extraFlag = true;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView viewx, String url) {
        try {
            if (this.fragment.isFragmentReady()) {
                FeaturetteFragment.LOG.info((Object) ("MarketWebviewClient:onPageFinished: " + url));
                // The flag is cleared on the first finish so that the setup below runs once per
                // featurette page start.
                if (this.fragment.extraFlag) {
                    this.fragment.extraFlag = false;
                    // The title is chosen in this order: an existing title, the page's own title,
                    // a built-in name for "premium" or "moleskine-classic", and finally the
                    // generic featurette string.
                    if (TextUtils.isEmpty(this.fragment.featuretteTitle)) {
                        this.fragment.featuretteTitle = viewx.getTitle();
                    }
                    if (TextUtils.isEmpty(this.fragment.featuretteTitle) && !TextUtils.isEmpty(this.fragment.featuretteName)) {
                        if (this.fragment.featuretteName.equals("premium")) {
                            this.fragment.featuretteTitle = this.fragment.appContext.getString(R.string.premium_featurette);
                        } else if (this.fragment.featuretteName.equals("moleskine-classic")) {
                            this.fragment.featuretteTitle = this.fragment.appContext.getString(R.string.moleskine_featurette);
                        }
                    }
                    if (TextUtils.isEmpty(this.fragment.featuretteTitle)) {
                        this.fragment.featuretteTitle = this.fragment.appContext.getString(R.string.featurette);
                    }
                    this.fragment.setTitle(this.fragment.featuretteTitle);
                    try {
                        // Store prices are pushed into the page only for a premium URL and only
                        // when a BillingController already exists. Both prices must be known, or
                        // neither is injected.
                        if (MarketHelper.isPremiumSku(url) && BillingProviderFactory.isInstantiated()) {
                            BillingProvider bg = BillingProviderFactory.getInstance();
                            if (bg instanceof BillingController) {
                                BillingController bpm = (BillingController) bg;
                                String prem1m = bpm.getSkuPrice("premium-1mon");
                                String prem1y = bpm.getSkuPrice("premium-1year");
                                if (prem1m != null && prem1y != null) {
                                    // Each call runs a JavaScript snippet that gives the page's
                                    // Market object the display price for one SKU, with the price
                                    // text placed inside double quotes.
                                    this.fragment.webView.loadUrl("javascript:(function(){Market.setDisplayPrice( \"premium-1mon\", \"" + prem1m + "\");})();");
                                    this.fragment.webView.loadUrl("javascript:(function(){Market.setDisplayPrice( \"premium-1year\", \"" + prem1y + "\");})();");
                                    // The native month and year buttons show the prices only for
                                    // an account that is not above normal privilege.
                                    if (this.fragment.account != null && !this.fragment.account.isAboveNormalPrivilege()) {
                                        String months = this.fragment.getString(R.string.monthly);
                                        String years = this.fragment.getString(R.string.yearly);
                                        this.fragment.monthButton.setText(months + " " + prem1m);
                                        this.fragment.yearButton.setText(years + " " + prem1y);
                                    }
                                }
                            }
                        }
                        // Registers a page-side handler so that each variant change calls
                        // ClientBridge.updateBuyButton with the variant SKU and whether buying is
                        // enabled. This runs for every featurette, not only premium.
                        this.fragment.webView.loadUrl("javascript:(function(){Market.onVariantChanged(function( variant ){ClientBridge.updateBuyButton( variant.sku, Market.isBuyButtonEnabled());});})()");
                    } catch (Exception t) {
                        FeaturetteFragment.LOG.error("checking google price", t);
                    }
                    // The bar is hidden even if the price steps threw.
                    this.fragment.progressBar.setVisibility(View.GONE);
                    // featuretteInfo can start a premium purchase right after load:
                    // EXTRA_ONE_MONTH buys premium-1mon and EXTRA_ONE_YEAR buys premium-1year,
                    // while any other value does nothing. infoProcessed stops this from repeating
                    // on later page loads.
                    if (this.fragment.featuretteName != null && this.fragment.featuretteName.equals("premium") && !TextUtils.isEmpty(this.fragment.featuretteInfo) && !this.fragment.infoProcessed) {
                        this.fragment.infoProcessed = true;
                        if (this.fragment.featuretteInfo.equals("EXTRA_ONE_MONTH")) {
                            try {
                                this.fragment.shouldOverrideUrl(this.fragment.activity, "premium-1mon");
                            } catch (Exception e) {
                                this.fragment.showErrorDialog(FeaturetteErrorCode.PURCHASE_FAILED, e.getMessage(), false);
                            }
                        } else if (this.fragment.featuretteInfo.equals("EXTRA_ONE_YEAR")) {
                            try {
                                this.fragment.shouldOverrideUrl(this.fragment.activity, "premium-1year");
                            } catch (Exception e2) {
                                this.fragment.showErrorDialog(FeaturetteErrorCode.PURCHASE_FAILED, e2.getMessage(), false);
                            }
                        }
                    }
                    return;
                }
                // Reached when some page other than the featurette has finished, since extraFlag
                // was never set for it.
                FeaturetteFragment.LOG.info((Object) "MarketWebviewClient:featurette page not loading");
            }
        } catch (Exception ex) {
            FeaturetteFragment.LOG.error("onPageFinished", ex);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            if (this.fragment.isFragmentReady()) {
                // The progress bar is hidden for any failing URL, but a dialog is shown only when
                // the featurette URL itself failed.
                this.fragment.progressBar.setVisibility(View.GONE);
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "FeaturetteFragment", "web_page_err_" + errorCode, 0);
                FeaturetteFragment.LOG.info((Object) ("MarketWebviewClient:onReceivedError: errorCode =  " + errorCode + " description = " + description + " failingUrl = " + failingUrl));
                if (this.fragment.featuretteUrl.equals(failingUrl)) {
                    FeaturetteErrorCode error = null;
                    FeaturetteFragment.LOG.info((Object) "MarketWebviewClient:onReceivedError: url failed");
                    // An unreachable network gives NETWORK_UNREACHABLE with no message; otherwise
                    // OPERATION_FAILED carries the WebView's description. Both pass true as the
                    // last argument, while the purchase errors pass false.
                    if (UiHelper.isNetworkUnreachable(Evernote.getAppContext())) {
                        FeaturetteFragment.LOG.info((Object) "MarketWebviewClient:onReceivedError:network is not reachable");
                        error = FeaturetteErrorCode.NETWORK_UNREACHABLE;
                    }
                    if (error != null) {
                        this.fragment.showErrorDialog(error, null, true);
                    } else {
                        this.fragment.showErrorDialog(FeaturetteErrorCode.OPERATION_FAILED, description, true);
                    }
                }
            }
        } catch (Exception ex) {
            FeaturetteFragment.LOG.error("onReceivedError", ex);
        }
    }
}

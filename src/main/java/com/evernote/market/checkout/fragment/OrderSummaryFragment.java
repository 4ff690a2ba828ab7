/*
 * Shows the order-summary step of a checkout: the current cart, with shipping, billing and total
 * cards, kept in step with the computed cost and a disclaimer footer, and it places the purchase.
 * User choices on the cards for address, shipping level and payment method start background tasks
 * that change the cart, and the cart listener and the handler bring results back to the screen.
 * Empty message 1 is sent before most of these jobs, and message 2 is sent when an error is
 * handled. Order matters: onCreateView builds the cards and adapter, and setIntent only stores an
 * intent that onResume passes to handleNewIntent, which resets validation and re-reads the cost
 * and extra info. refreshCost reuses cost only while the cart's payment type, shipping level and
 * address match the fields recorded beside it, and handleError maps market error codes to messages
 * shown through the checkout manager.
 */
package com.evernote.market.checkout.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CheckoutCost;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.commerce.MarketErrorCode;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ServiceType;
import com.evernote.commerce.ShippingMethod;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.commerce.UserAddress;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartListener;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutManager;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.checkout.CheckoutStep;
import com.evernote.market.checkout.adapter.CartAdapter;
import com.evernote.market.checkout.adapter.ItemChangeListener;
import com.evernote.market.checkout.view.BillingInfoCard;
import com.evernote.market.checkout.view.CheckoutTotalCard;
import com.evernote.market.checkout.view.ShippingInfoCard;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.HomeFragmentList;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import java.util.List;

import org.a.a.m;

/**
 * Implements CheckoutStep, so the checkout manager can query its button labels, help text and
 * submit state, and can call submit and goBack.
 */
public class OrderSummaryFragment
        extends EvernoteFragment
        implements CheckoutStep
{
    static final m log = LoggerFactory.getLogger(OrderSummaryFragment.class
            .getSimpleName());

    /**
     * The shipping address id the cached cost belongs to. refreshCost compares it with the cart's
     * address id to decide whether cost can be reused.
     */
    int shippingAddressId;

    /**
     * The shipping level the cached cost belongs to, compared by identity with the cart's level in
     * refreshCost.
     */
    ShippingMethod shippingMethod;

    /**
     * The commerce service type the cached cost belongs to, compared by identity with the cart's
     * type in refreshCost.
     */
    ServiceType paymentType;

    /**
     * The last computed cost. refreshCost clears it when the cart lacks an address, a service type
     * or a shipping level, and canSubmit requires it to be non-null.
     */
    CheckoutCost cost;

    CartAdapter cartAdapter;

    /**
     * handleNewIntent and submitPurchase set this to -1. On INVALID_CART_CONTENT, handleError
     * compares it with the current cart version to decide whether to start a validation.
     */
    long validatedCartId;

    /**
     * The order number shown in the success dialog. It survives recreation through SI_ORDER_ID,
     * but only when it is non-empty.
     */
    String orderId;

    /**
     * Receives the numbered empty messages and the posted message tasks from this class, and is
     * built with a reference to this fragment.
     */
    Handler handler = new SummaryMessageHandler(this);

    /**
     * Disclaimer text read from the shop-window cache and returned as help text. It stays null
     * until a cached value is found.
     */
    private String footer;

    /**
     * The request country the footer was loaded for. When the cart reports another country,
     * refreshCost reloads the footer.
     */
    private String country;

    /**
     * This row is visible only for carts whose request country is "JP", and taps on it go to
     * extraInfoClickListener.
     */
    private View extraInfoView;

    private TextView extraInfoText;

    private TextView extraInfoAddText;

    boolean purchaseEnabled;

    private View.OnClickListener extraInfoClickListener = new OrderSummaryClickListener(
            this);

    @Override
    public int getLayoutId()
    {
        return 1320;
    }

    /**
     * Null when the inflated layout has no R.id.cart. onCreateView then uses the plain list and
     * adds the total card as its footer.
     */
    HomeFragmentList cartView;

    ShippingInfoCard shippingInfoCard;

    BillingInfoCard billingInfoCard;

    CheckoutTotalCard checkoutTotalCard;

    /**
     * Set by setIntent and handled on every onResume rather than at once.
     */
    private Intent pendingIntent;

    /**
     * Static forwarder that lets holders of a fragment reference reach the private handleError.
     */
    static void reportError(OrderSummaryFragment fragment, Exception ex)
    {
        fragment.handleError(ex);
    }

    /**
     * Shows dialog 333, the same id that dismissLoadingDialog removes.
     */
    static void showLoadingDialog(OrderSummaryFragment fragment)
    {
        fragment.showDialogSafely(333);
    }

    static void reportErrorMessage(OrderSummaryFragment fragment, String message)
    {
        fragment.showError(message);
    }

    static void dismissLoadingDialog(OrderSummaryFragment fragment)
    {
        fragment.removeDialogSafely(333);
    }

    /**
     * Shows dialog 1323, which createDialog builds with the order number and the support text.
     */
    static void showPurchaseSuccessfulDialog(OrderSummaryFragment fragment)
    {
        fragment.showDialogSafely(1323);
    }

    /**
     * Shows dialog 1322, where delivery instructions are entered.
     */
    static void showDeliveryInstructionsDialog(OrderSummaryFragment fragment)
    {
        fragment.showDialogSafely(1322);
    }

    /** Purchase became possible or impossible: the checkout buttons are brought up to date. */
    void enablePurchase()
    {
        refreshCheckoutStep();
    }

    /**
     * Performs the same step refresh as enablePurchase.
     */
    void disablePurchase()
    {
        refreshCheckoutStep();
    }

    /**
     * Asks the checkout manager to refresh this step, and does nothing while no manager instance
     * exists.
     */
    private void refreshCheckoutStep()
    {
        CheckoutManager cm = CheckoutManager.getInstance();
        if (cm != null) {
            cm.refreshStep(this);
        }
    }

    /**
     * Shows dialog 1321, which cannot be cancelled and whose OK button dismisses it and retries.
     */
    static void showNoItemsDialog(OrderSummaryFragment fragment)
    {
        fragment.showDialogSafely(1321);
    }

    /**
     * Builds the card views and a cart adapter over the current cart, restores orderId and wires
     * the extra-information row. The shipping and billing cards receive this fragment, so their
     * choices call back into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        log.a((Object) "onCreateView()");

        View view = inflater.inflate(R.layout.checkout_order_summary,
                container, false);

        shippingInfoCard = (ShippingInfoCard) view
                .findViewById(R.id.shipping_info_card);
        shippingInfoCard.setFragment(this);

        billingInfoCard = (BillingInfoCard) view
                .findViewById(R.id.billing_info_card);
        billingInfoCard.setFragment(this);

        checkoutTotalCard = (CheckoutTotalCard) view
                .findViewById(R.id.checkout_total_card);

        cartView = (HomeFragmentList) view.findViewById(R.id.cart);
        ListView list = (ListView) view.findViewById(R.id.cart_list);

        // Quantity changes in the adapter are reported to cartAdapterListener, and
        // getCurrentCart(true) is the call this class uses everywhere to read the cart.
        cartAdapter = new CartAdapter(getActivity(), false, cartAdapterListener);
        cartAdapter.setCart(CartManager.getInstance().getCurrentCart(true));

        // Without R.id.cart, a new total card is made and added as a list footer before
        // setAdapter, the order ListView requires on older platform versions.
        if (cartView != null) {
            cartView.setAdapter(cartAdapter);
        } else {
            checkoutTotalCard = new CheckoutTotalCard(
                    activity);
            list.addFooterView(checkoutTotalCard);
            list.setAdapter(cartAdapter);
        }

        // Reset first, so only a saved state can bring back an order id.
        orderId = null;
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(SI_ORDER_ID);
        }

        extraInfoView = view.findViewById(R.id.extra_information);
        extraInfoText = (TextView) view.findViewById(R.id.extra_info_text);
        extraInfoAddText = (TextView) view.findViewById(R.id.extra_info_add_text);
        extraInfoView.setOnClickListener(extraInfoClickListener);

        // Returns whatever view the base class builds around the inflated layout.
        return super.createContentView(view, inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // After the base resume, the stored intent is handled, so the cost, footer and extra info
        // are re-read each time the step returns.
        super.onResume();

        log.a((Object) ("onResume(): mFooter: " + footer
                + ", country: " + country));
        handleNewIntent(pendingIntent);
    }

    private static final String SI_ORDER_ID = "SI_ORDER_ID";

    /**
     * Saves the order id only when it is non-empty, so a restored fragment without one starts with
     * null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString(SI_ORDER_ID, orderId);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Clears validatedCartId, then refreshCost and updateExtraInfo read the cart before the base
     * class handles the intent.
     */
    @Override
    public boolean handleNewIntent(Intent intent)
    {
        validatedCartId = -1;
        refreshCost();
        updateExtraInfo();

        return super.handleNewIntent(intent);
    }


    @Override
    public void onAttach(Activity activity) {
        // The cart listener is added on attach and removed in onDetach, so CartManager stops
        // calling into the fragment once it is detached.
        super.onAttach(activity);

        CartManager.getInstance().addCartListener(cartListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        CartManager.getInstance().removeCartListener(cartListener);
    }

    /**
     * Only stores the intent, which is handled at the next onResume.
     */
    @Override
    public void setIntent(Intent intent)
    {
        pendingIntent = intent;
    }

    /**
     * Returns the cached footer, which is null until refreshCost finds one in the cache.
     */
    @Override
    public String getHelpText()
    {
        log.a((Object) ("getHelpText() returning " + footer));

        return footer;
    }

    @Override
    public String getNextButtonText()
    {
        return Evernote.getAppContext().getString(R.string.purchase_button);
    }

    @Override
    public String getPreviousButtonText()
    {
        return Evernote.getAppContext().getString(R.string.previous_button);
    }

    /**
     * Purchase is allowed only after onCreateView has set both cards, the shipping card offers
     * address and shipping choices, billingInfoCard.hasMultipleCards() is true and a cost is
     * present.
     */
    @Override
    public boolean canSubmit()
    {
        return (shippingInfoCard != null && billingInfoCard != null
                && shippingInfoCard.hasAddressChoices()
                && shippingInfoCard.hasShippingChoices()
                && billingInfoCard.hasMultipleCards() && cost != null);
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void submit()
    {
        submitPurchase();
    }

    /**
     * Moves the checkout manager back one step, and does nothing without a manager.
     */
    @Override
    public void goBack()
    {
        CheckoutManager cm = CheckoutManager.getInstance();
        if (cm != null) {
            cm.previousStep();
        }

    }

    /**
     * Shows the page keyed "SHIPPING_PAGE" with an empty intent. Being static, it needs no
     * fragment instance.
     */
    public static void openShippingPage()
    {
        CheckoutManager cm = CheckoutManager.getInstance();
        if (cm != null) {
            cm.showPage("SHIPPING_PAGE", new Intent());
        }
    }

    /**
     * Shows the page keyed "BILLING_PAGE" with an empty intent, with no fragment instance needed.
     */
    public static void openBillingPage()
    {
        CheckoutManager cm = CheckoutManager.getInstance();
        if (cm != null) {
            cm.showPage("BILLING_PAGE", new Intent());
        }
    }

    /**
     * Builds the three dialogs this step owns, chosen by id, and hands any other id to the base
     * class.
     */
    @Override
    public Dialog createDialog(int id)
    {
        Dialog dialog = null;

        switch (id) {
        case 1321:
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // The dialog cannot be cancelled, so it closes only through OK and its
            // DismissAndRetryListener.
            builder.setMessage(R.string.no_items_in_cart)
                    .setPositiveButton(R.string.ok,
                            new DismissAndRetryListener(this))
                    .setCancelable(false);
            dialog = builder.create();
            break;
        case 1323:
            builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.purchase_successful);

            LayoutInflater factory = activity.getLayoutInflater();
            View view = factory.inflate(R.layout.order_successful, null);
            builder.setView(view);

            // The order-number line is hidden when orderId is null or empty, and otherwise is
            // formatted into the purchase_order_number string.
            String orderStr = orderId;
            TextView tv = (TextView) view.findViewById(R.id.order_id);
            if (!TextUtils.isEmpty(orderStr)) {
                tv.setText(String.format(
                        activity.getString(R.string.purchase_order_number),
                        orderStr));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }

            tv = (TextView) view.findViewById(R.id.support);
            // LinkMovementMethod makes the links in the HTML conclusion text respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(Html.fromHtml(activity
                    .getString(R.string.purchase_order_conclusion)));

            builder.setPositiveButton(R.string.ok,
                    new OrderSummaryDialogListener(this)).setCancelable(false);
            dialog = builder.create();
            break;
        case 1322:
            builder = new AlertDialog.Builder(activity);

            factory = activity.getLayoutInflater();
            view = factory.inflate(R.layout.preferred_delivery_date_dialog,
                    null);
            builder.setView(view);

            final EditText deliveryText = (EditText) view
                    .findViewById(R.id.delivery_instr);

            // Save gives PromoCodeClickListener the EditText that holds the instructions, and
            // Cancel goes to DismissListener.
            builder.setPositiveButton(R.string.save,
                    new PromoCodeClickListener(this, deliveryText))
                    .setNegativeButton(R.string.cancel,
                            new DismissListener(this));

            dialog = builder.create();
            break;
        default:
            dialog = super.createDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * Clears validatedCartId, sends message 1 and runs CheckoutTask with the cart version id the
     * adapter currently holds.
     */
    private void submitPurchase()
    {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                "Checkout.OrderSummaryFragment", "purchase", 0);

        validatedCartId = -1;
        handler.sendEmptyMessage(1);
        new CheckoutTask(this)
                .execute(new Long[] { cartAdapter.getCartVersionId() });
    }

    /**
     * Reuses the cached cost when the cart's type, level and address equal the recorded ones.
     * Otherwise it sends message 1, starts CostUpdater and leaves updated false, so the step is
     * not refreshed now. The footer is reloaded separately, and either a reused cost or a newly
     * loaded footer triggers a step refresh.
     */
    void refreshCost()
    {
        boolean updated = true;

        final Cart cart = CartManager.getInstance().getCurrentCart(true);

        if (cart != null && cart.isShippingAddrIdSet()
                && cart.hasCommerceServiceType()
                && cart.hasShippingServiceLevel()) {
            int newAddressId = cart.getShippingAddrId();
            // For example, a cost cached for address 7 with the same type and level, while the
            // cart now holds address 9, fails this test, so CostUpdater runs.
            if (cost != null && cart.getCommerceServiceType() == paymentType
                    && cart.getShippingServiceLevel() == shippingMethod
                    && newAddressId == shippingAddressId) {
                checkoutTotalCard.setCost(cost);
                checkoutTotalCard.updateViews();
            } else {
                updated = false;
                handler.sendEmptyMessage(1);

                new CostUpdater(this)
                        .execute(new Void[] {});
            }
        } else if (cost != null) {
            // The cart lacks one of the three settings, so the cached cost is dropped, the total
            // card shows none and canSubmit becomes false.
            cost = null;
            checkoutTotalCard.setCost(null);
            checkoutTotalCard.updateViews();
        }

        // A reload happens when no footer is loaded or the country changed. For example, a footer
        // loaded for "US" while the cart now reports "JP" is fetched again.
        if (cart != null
                && (footer == null || country == null || !country
                        .equals(cart.getRequestCountry()))) {
            log.a((Object) "trying to get the footer...");
            ShopWindowManager swm = ShopWindowManager.getInstance();
            String key = swm.getDisclaimerKey();
            String data = null;
            try {
                // Any failure while reading the cache sets PREF_DELETE_IMAGE_STORE, tracks an
                // event and logs. The footer then stays unchanged.
                byte[] bytes = swm.getByteArrayFromCache(key.getBytes());
                if (bytes != null) {
                    // Decoded with the platform default charset.
                    data = new String(bytes);
                }
            }
            catch (Throwable t) {
                PrefUtils.getPrefs(Evernote.getAppContext()).edit()
                        .putBoolean("PREF_DELETE_IMAGE_STORE", true)
                        .commit();
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("ButtonClick",
                                "Checkout.OrderSummaryFragment",
                                "set_pref_delete_image_store", 0);
                log.a("error getting data from cache", t);
            }

            if (data != null) {
                log.a((Object) ("got footer from cache: " + data));
                country = cart.getRequestCountry();
                // A cached literal "null" becomes an empty footer, so later calls skip the reload
                // until the country changes.
                footer = "null".equals(data) ? "" : data;
                updated = true;
            }
        } else {
            log.a((Object) ("not trying to get the footer: " + cart + ", "
                    + footer + ", " + country));
        }

        if (updated) {
            CheckoutManager cm = CheckoutManager.getInstance();
            if (cm != null) {
                cm.refreshStep(this);
            }

        }
    }

    /**
     * Shows the extra-information row only for request country "JP". With no cart comment the add
     * prompt is shown, otherwise the comment text replaces it.
     */
    void updateExtraInfo()
    {
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        if (cart != null && "JP".equals(cart.getRequestCountry())) {
            extraInfoView.setVisibility(View.VISIBLE);
            String info = cart.getComment();
            if (TextUtils.isEmpty(info)) {
                extraInfoAddText.setVisibility(View.VISIBLE);
                extraInfoText.setVisibility(View.GONE);
            } else {
                extraInfoAddText.setVisibility(View.GONE);
                extraInfoText.setText(info);
                extraInfoText.setVisibility(View.VISIBLE);
            }
        } else {
            extraInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends message 2, maps a MarketException's code to a message, tracking an analytics event for
     * each named code, then posts OrderSummaryMessageTask with that message. Any other exception
     * keeps the generic payment error text.
     */
    private void handleError(Exception ex)
    {
        log.a("handleError(): ", ex);

        handler.sendEmptyMessage(2);

        Context context = Evernote.getAppContext();
        String errorMsg = context.getString(R.string.payment_unknown_error);
        // Only one level of cause is unwrapped, so a MarketException nested two causes deep gets
        // the generic message.
        Throwable e = ex.getCause() == null ? ex : ex.getCause();
        if (e instanceof MarketException) {
            final MarketException me = (MarketException) e;
            MarketErrorCode errorCode = me.getErrorCode();
            switch (errorCode) {
            case ORDER_TOO_LARGE:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "order_too_large_error", 0);

                errorMsg = context.getString(R.string.order_too_large_error);
                // Clears only the total card's cost, while the cost field keeps its value.
                checkoutTotalCard.setCost(null);
                checkoutTotalCard.updateViews();
                break;
            case INVALID_ADDRESS:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "invalid_address_error", 0);

                errorMsg = context.getString(R.string.invalid_address_error);
                break;
            case UNSUPPORTED_SHIPPING_COUNTRY:
                AnalyticsTracker
                        .getInstance()
                        .trackEvent("Exception",
                                "Checkout.OrderSummaryFragment",
                                "unsupported_shipping_country_error", 0);
                errorMsg = context
                        .getString(R.string.unsupported_shipping_country_error);
                break;
            case PAYMENT_ISSUING_BANK_ERROR:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "payment_issuing_bank_error", 0);
                errorMsg = context
                        .getString(R.string.payment_issuing_bank_error);
                break;
            case PAYMENT_ACQUIRER_ERROR:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "payment_acquirer_error", 0);
                errorMsg = context.getString(R.string.payment_acquirer_error);
                break;
            case PAYMENT_GATEWAY_ERROR:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "payment_gateway_error", 0);
                errorMsg = context.getString(R.string.payment_gateway_error);
                break;
            case PAYMENT_FRAUD_ERROR:
            case PAYMENT_UNKNOWN_ERROR:
                errorMsg = context.getString(R.string.payment_unknown_error);
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "payment_other_error", 0);
                break;
            case PAYMENT_USER_ERROR:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "payment_user_error", 0);
                errorMsg = context.getString(R.string.payment_user_error);
                break;
            case INSUFFICIENT_STOCK:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "insufficient_stock_error", 0);
                errorMsg = context.getString(R.string.insufficient_stock_error);
                String name = me.getParameter();
                // The parameter names the out-of-stock item, which the adapter marks. This path
                // refreshes cartView only in layouts that contain R.id.cart.
                cartAdapter.setUnavailableSkus(name);
                cartAdapter.notifyDataSetChanged();
                if (cartView != null) {
                    cartView.refreshViews();
                }
                checkoutTotalCard.setCost(null);
                checkoutTotalCard.updateViews();
                break;
            case UNKNOWN:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "market_unknown_error", 0);
                errorMsg = context.getString(R.string.market_unknown_error);
                break;
            case INVALID_CART_CONTENT:
                AnalyticsTracker.getInstance().trackEvent("Exception",
                        "Checkout.OrderSummaryFragment", "invalid_cart_content_error", 0);
                // Validation starts when there is no cart or its version differs from
                // validatedCartId. For example, with -1 stored and cart version 42, CartValidator
                // runs.
                Cart c = CartManager.getInstance().getCurrentCart(true);
                if (c == null || c.getCartVersionId() != validatedCartId) {
                    new CartValidator(this).execute(new Void[] {});
                }
                errorMsg = context
                        .getString(R.string.invalid_cart_content_error);
                break;
            default:
                errorMsg = context.getString(R.string.market_unknown_error);
                break;
            }
        }

        // The message task is posted, so it runs on the handler's thread.
        handler.post(new OrderSummaryMessageTask(this, errorMsg));
    }

    /**
     * Does nothing while the fragment is not ready. Otherwise the checkout manager shows the
     * message and refreshes this step.
     */
    void showError(String message)
    {
        if (!isFragmentReady()) {
            return;
        }

        CheckoutManager cm = CheckoutManager.getInstance();
        if (cm != null) {
            cm.showError(message);
            cm.refreshStep(this);
        }
    }

    /**
     * Sends message 1, then runs CartItemUpdateTask for the id on a new background thread.
     */
    public void deleteAddress(int id)
    {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                "Checkout.OrderSummaryFragment", "delete_address", 0);
        handler.sendEmptyMessage(1);

        Thread t = new Thread(new CartItemUpdateTask(this, id));
        t.start();
    }

    /**
     * Sends message 1, then runs CartItemRemoveTask for the id on a new background thread.
     */
    public void deletePaymentMethod(int id)
    {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                "Checkout.OrderSummaryFragment", "delete_payment_method", 0);
        handler.sendEmptyMessage(1);

        Thread t = new Thread(new CartItemRemoveTask(this, id));
        t.start();
    }

    /**
     * A null address means adding one: the card is refreshed and the shipping page opened.
     * Otherwise the cart is updated only when it has no address or a different one.
     */
    public void changeShippingAddress(UserAddress address)
    {
        if (address == null) {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                    "Checkout.OrderSummaryFragment", "add_shipping_address", 0);

            // add a new address
            shippingInfoCard.refresh();
            openShippingPage();
        } else {
            boolean needsUpdate = false;

            Cart cart = CartManager.getInstance().getCurrentCart(true);
            if (cart != null) {
                if (!cart.isShippingAddrIdSet()) {
                    needsUpdate = true;
                } else if (cart.getShippingAddrId() != address.getUserId()) {
                    needsUpdate = true;
                }
            }

            // With no cart, needsUpdate stays false and nothing is sent.
            if (needsUpdate) {
                log.a((Object) "changeAddressMethod()");
                AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                        "Checkout.OrderSummaryFragment", "change_shipping_address", 0);

                int id = address.getUserId();

                handler.sendEmptyMessage(1);

                Thread t = new Thread(new CartUpdateTask(this, id));
                t.start();
            }
        }
    }

    /**
     * Sends the chosen level through CartSubmitTask only when the cart has no level or a different
     * one. If there is no cart, nothing is sent.
     */
    public void changeShippingMethod(ShippingServiceLevelDetail method)
    {
        boolean needsUpdate = false;

        Cart cart = CartManager.getInstance().getCurrentCart(true);
        if (cart != null) {
            if (!cart.hasShippingServiceLevel()) {
                needsUpdate = true;
            } else if (cart.getShippingServiceLevel() != method.getLevel()) {
                needsUpdate = true;
            }
        }

        if (needsUpdate) {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                    "Checkout.OrderSummaryFragment", "change_shipping_method", 0);

            log.a((Object) "changeShippingMethod()");

            ShippingMethod sm = method.getLevel();

            handler.sendEmptyMessage(1);

            Thread t = new Thread(new CartSubmitTask(this, sm));
            t.start();
        }
    }

    /**
     * A null method means adding one: the card is refreshed and the billing page opened. A
     * cash-on-delivery choice is dropped unless the checkout service lists a cash-on-delivery
     * detail.
     */
    public void changePaymentMethod(PaymentMethod method)
    {
        if (method == null) {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                    "Checkout.OrderSummaryFragment", "add_payment_method", 0);

            // add a new payment method
            billingInfoCard.refresh();
            openBillingPage();
        } else {
            boolean isCodSupported = false;

            if (method.getCommerceServiceType() == ServiceType.CASH_ON_DELIVERY) {
                List<CommerceServiceDetail> csd = CheckoutService.getInstance()
                        .getCommerceServiceDetails();
                // A null or empty detail list leaves the flag false, so a cash-on-delivery choice
                // is ignored.
                if (csd != null && !csd.isEmpty()) {
                    for (CommerceServiceDetail d : csd) {
                        if (d.getType() == ServiceType.CASH_ON_DELIVERY) {
                            isCodSupported = true;
                        }
                    }
                }

                // cash on delivery is not supported so return
                if (!isCodSupported) {
                    return;
                }
            }

            boolean needsUpdate = false;

            Cart cart = CartManager.getInstance().getCurrentCart(true);
            if (cart != null) {
                // For cash on delivery, only the cart's service type decides. For other methods, a
                // missing or different payment method id does.
                if (isCodSupported) {
                    needsUpdate = cart.getCommerceServiceType() != ServiceType.CASH_ON_DELIVERY;
                } else if (!cart.isUserPaymentMethodIdSet()) {
                    needsUpdate = true;
                } else if (cart.getUserPaymentMethodId() != method.getId()) {
                    needsUpdate = true;
                }
            }

            // The id sent is -1 for cash on delivery, otherwise the method id. For example, card
            // id 12 against cart id 5 sends CartAddTask with 12 and the card's type.
            ServiceType type = method.getCommerceServiceType();
            int id = type == ServiceType.CASH_ON_DELIVERY
                    ? -1
                    : method.getId();
            if (needsUpdate) {
                log.a((Object) "changePaymentMethod()");

                AnalyticsTracker.getInstance().trackEvent("ButtonClick",
                        "Checkout.OrderSummaryFragment", "change_payment_method", 0);

                handler.sendEmptyMessage(1);

                Thread t = new Thread(new CartAddTask(this, id, type));
                t.start();
            }
        }
    }

    /**
     * The same string serves as the analytics category throughout this class.
     */
    @Override
    public String getName()
    {
        return "Checkout.OrderSummaryFragment";
    }

    /**
     * Created with this fragment during construction, before onCreateView hands it to the
     * CartAdapter.
     */
    private ItemChangeListener cartAdapterListener = new QuantityChangeListener(
            this);

    /**
     * Added to CartManager in onAttach and removed in onDetach.
     */
    private CartListener cartListener = new CartUpdateListener(this);
}

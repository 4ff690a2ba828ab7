/*
 * Vertical card that shows a spinner of saved shipping addresses and, below a separator, a spinner
 * of shipping levels, or an empty-address view when there are no addresses. refresh reads the
 * addresses from CheckoutService and the current cart from CartManager, picks the selected
 * positions from the cart, and rebuilds the adapters. The card shares package-level state with its
 * listeners: the adapters, the fragment and the two initialized flags, which let each selection
 * listener ignore its first callback. onMeasure caps the width at a styled maximum.
 */
package com.evernote.market.checkout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evernote.R;
import com.evernote.StyleableIds;
import com.evernote.commerce.Cart;
import com.evernote.commerce.ShippingMethod;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.commerce.UserAddress;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.checkout.adapter.AddressSelectionListener;
import com.evernote.market.checkout.adapter.AddressAdapter;
import com.evernote.market.checkout.adapter.ShippingMethodAdapter;
import com.evernote.market.checkout.fragment.OrderSummaryFragment;

import java.util.List;

/**
 * UI object handling a selection of shipping address and shipping level.
 */
public class ShippingInfoCard extends LinearLayout {

    private Context context;
    private Spinner addressSpinner;
    private Spinner shippingSpinner;
    private View emptyAddressView;
    private View separatorView;

    AddressAdapter addressAdapter;
    ShippingMethodAdapter shippingAdapter;

    /**
     * Each listener is created once per card, holds this card, and reads the card's package-level
     * fields when it is invoked.
     */
    private AddressSelectionListener addressAdapterListener = new ShippingSelectionForwarder(this);
    private AdapterView.OnItemSelectedListener addressItemListener = new ShippingAddressSelectedListener(this);
    private AdapterView.OnItemSelectedListener shippingItemListener = new ShippingMethodSelectedListener(this);
    private OnClickListener emptyAddressClickListener = new EmptyAddressClickListener(this);

    /**
     * Receives the user's forwarded choices and stays null until setFragment is called. The
     * empty-address listener and the selection forwarder check it for null before they use it.
     */
    OrderSummaryFragment fragment;

    /**
     * Maximum width in pixels, taken from the styled attributes. It is -1 when unset, which turns
     * off the cap in onMeasure.
     */
    private int maxWidth;

    /**
     * Both flags start false. The first callback of the matching selection listener sets its flag
     * to true, and that first callback is swallowed instead of forwarded.
     */
    boolean addressInitialized;
    boolean shippingInitialized;

    public ShippingInfoCard(Context context) {
        this(context, null);
    }

    public ShippingInfoCard(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public ShippingInfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.RADIO_STYLE_ATTRS);
        // Index 0 of RADIO_STYLE_ATTRS is read as a dimension, and the default of -1 means there
        // is no maximum.
        maxWidth = attributes.getDimensionPixelSize(0, -1);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Clears any existing children before the layout is inflated into this card, so the
        // layout's views are the only children.
        removeAllViews();
        setOrientation(VERTICAL);

        View baseView = View.inflate(context, R.layout.shipping_info_card, this);

        separatorView = baseView.findViewById(R.id.separator);
        emptyAddressView = baseView.findViewById(R.id.empty_address);
        addressSpinner = (Spinner)baseView.findViewById(R.id.address_spinner);
        shippingSpinner = (Spinner)baseView.findViewById(R.id.shipping_spinner);


        emptyAddressView.setOnClickListener(emptyAddressClickListener);

        addressInitialized = false;
        shippingInitialized = false;

        refresh();
    }

    public final void refresh() {
        List<UserAddress> addresses = CheckoutService.getInstance().getAddresses();
        List<ShippingServiceLevelDetail> levels = null;

        int addressIndex = 0;
        int shippingIndex = 0;

        boolean isJapan = false;
        Cart cart = null;

        if (addresses != null && addresses.size() > 0) {

            // The cart is fetched only when there is at least one address. With none, the Japan
            // check and both lookups are skipped.
            cart = CartManager.getInstance().getCurrentCart(true);
            if (cart != null) {
                isJapan = "JP".equals(cart.getRequestCountry());
            }

            if (cart != null && cart.isShippingAddrIdSet()) {
                // Find the position of the item in the list
                int shipAddrId = cart.getShippingAddrId();
                // Linear search that compares each address's getUserId with the cart's shipping
                // address id. For example, with three addresses and no match the loop ends at 3,
                // and the check below resets that to 0.
                addressIndex = 0;
                for (UserAddress address : addresses) {
                    if (address.getUserId() == shipAddrId)
                        break;
                    addressIndex++;
                }
                if (addressIndex >= addresses.size()) {
                    // Value not found
                    addressIndex = 0;
                }

                // Get the shipping methods for this address
                levels = CheckoutService.getInstance().getShippingLevels(
                    cart.getShippingAddrId());

                // Levels are matched to the cart's method by reference comparison, and no match
                // resets the index to 0, as for addresses.
                if (cart.hasShippingServiceLevel() && levels != null) {
                    // Find the position of the item in the list
                    ShippingMethod method = cart.getShippingServiceLevel();
                    shippingIndex = 0;
                    for (ShippingServiceLevelDetail level : levels) {
                        if (method == level.getLevel())
                            break;
                        shippingIndex++;
                    }
                    if (shippingIndex >= levels.size()) {
                        // Value not found
                        shippingIndex = 0;
                    }
                }
            }
        }

        if (addresses == null || addresses.size() == 0) {
            // With no addresses, the existing adapter is still handed the null or empty list, and
            // both spinners and the separator are hidden.
            if (addressAdapter != null) {
                addressAdapter.setAddresses(addresses);
                addressAdapter.notifyDataSetChanged();
            }
            addressSpinner.setVisibility(View.GONE);
            emptyAddressView.setVisibility(View.VISIBLE);
            shippingSpinner.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);

        } else {
            addressSpinner.setVisibility(View.VISIBLE);
            emptyAddressView.setVisibility(View.GONE);

            if (isJapan) {
                // Japan hides the shipping method spinner
                shippingSpinner.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
            } else {
                shippingSpinner.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
            }

            // On the first non-empty refresh the adapter is created and the selection is set
            // before the listener is attached. Later refreshes reuse the adapter and only move the
            // selection.
            if (addressAdapter == null) {
                addressAdapter =
                    new AddressAdapter(context, addresses);
                addressAdapter.setOnAddressSelectedListener(addressAdapterListener);
                addressSpinner.setAdapter(addressAdapter);
                addressSpinner.setSelection(addressIndex);
                addressSpinner.setOnItemSelectedListener(addressItemListener);
            } else {
                addressAdapter.setAddresses(addresses);
                addressAdapter.notifyDataSetChanged();
                addressSpinner.setSelection(addressIndex);
            }
            // The shipping adapter is rebuilt on every non-empty refresh, and it gets a null list
            // when the cart has no shipping address id.
            shippingAdapter =
                new ShippingMethodAdapter(context, levels);

            shippingSpinner.setAdapter(shippingAdapter);
            shippingSpinner.setSelection(shippingIndex);
            shippingSpinner.setOnItemSelectedListener(shippingItemListener);
        }

    }

    /**
     * @return true if an address adapter exists and does not hold exactly one entry
     */
    public final boolean hasAddressChoices() {
        // Exactly one address counts as no choice, while zero addresses or two or more count as
        // choices.
        return addressAdapter != null && addressAdapter.getCount() != 1;
    }

    public final boolean hasShippingChoices() {
        return shippingAdapter != null && shippingAdapter.getCount() != 0;
    }

    /**
     * Sets the fragment that receives this card's callbacks.
     *
     * @param fragment the fragment displaying this view
     */
    public void setFragment(final OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Keeps the parent's mode but narrows the size. For example, a maxWidth of 600 with a
        // suggested width of 800 measures at 600, while a suggested 500 is left unchanged.
        if (maxWidth > 0 && maxWidth < suggestedWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

/*
 * Hosts one checkout page fragment at a time, chosen by name in showPage, and routes button clicks
 * and the back key to that page through the CheckoutStep interface. The CheckoutManager built in
 * onCreate decides which page follows, and the page calls back through it to refresh the buttons
 * and help text or to show an error. The manager is published as the shared instance while this
 * screen lives.
 */
package com.evernote.market.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.fragment.BillingAddressFragment;
import com.evernote.market.checkout.fragment.BillingFragment;
import com.evernote.market.checkout.fragment.OrderSummaryFragment;
import com.evernote.market.checkout.fragment.ShippingInfoFragment;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;

import java.util.List;

/**
 * Checkout screen: shows one page at a time (shipping address, billing, billing address, order
 * summary) above a previous and a next button, which go to the page's goBack and submit.
 */
public class CheckoutActivity extends EvernoteFragmentActivity implements View.OnClickListener {

    private CheckoutManager manager;
    private CheckoutStep step;
    private Button previousButton;
    private Button nextButton;
    private TextView helpText;
    private TextView errorText;

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.market_checkout_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        List<UserAddress> addresses = CheckoutService.getInstance().getAddresses();
        List<PaymentMethod> methods = CheckoutService.getInstance().getPaymentMethods();
        // Setup runs only when both lists are empty; for example one saved address and no payment
        // method leaves setup false, so checkout opens straight on the summary.
        boolean setup = (addresses == null || addresses.isEmpty()) && (methods == null || methods.isEmpty());
        manager = new CheckoutManager(this, setup);
        CheckoutManager.setInstance(manager);
        super.onCreate(savedInstanceState);
        previousButton = (Button) findViewById(R.id.checkout_previous);
        nextButton = (Button) findViewById(R.id.checkout_next);
        helpText = (TextView) findViewById(R.id.checkout_help);
        errorText = (TextView) findViewById(R.id.checkout_error);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The first page receives the intent that started this activity; pages shown later by the
        // manager get fresh intents.
        manager.showPage(manager.getFirstPage(), getIntent());
    }

    @Override
    protected void onDestroy() {
        // Only this screen's own manager is cleared, so one published by another checkout screen
        // in the meantime stays.
        if (CheckoutManager.getInstance() == manager) {
            CheckoutManager.setInstance(null);
        }
        super.onDestroy();
    }

    final void showPage(String page, Intent intent) {
        EvernoteFragment fragment;
        if (CheckoutManager.SHIPPING_PAGE.equals(page)) {
            fragment = new ShippingInfoFragment();
        } else if (CheckoutManager.BILLING_PAGE.equals(page)) {
            fragment = new BillingFragment();
        } else if (CheckoutManager.BILLING_ADDRESS_PAGE.equals(page)) {
            fragment = new BillingAddressFragment();
        } else {
            // Any other name, SUMMARY_PAGE included, shows the order summary.
            fragment = new OrderSummaryFragment();
        }
        // Every page fragment must implement CheckoutStep, or this cast throws ClassCastException.
        step = (CheckoutStep) fragment;
        step.setIntent(intent);
        mainFragment = fragment;
        errorText.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the page change even after the activity's state was saved,
        // at the cost of that change not being kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        // Called last, once step is set, since the manager refreshes the buttons only for the step
        // it holds as current.
        manager.setCurrentStep(step);
    }

    final void refreshStep(CheckoutStep current) {
        previousButton.setText(current.getPreviousButtonText());
        nextButton.setText(current.getNextButtonText());
        previousButton.setEnabled(current.isEnabled());
        // Next needs the page both enabled and ready to submit; previous needs only enabled.
        nextButton.setEnabled(current.isEnabled() && current.canSubmit());
        String help = current.getHelpText();
        helpText.setText(help);
        helpText.setVisibility(TextUtils.isEmpty(help) ? View.GONE : View.VISIBLE);
    }

    final void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons have this listener, so any other view is the previous button.
        if (view == nextButton) {
            step.submit();
        } else {
            step.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        step.goBack();
    }
}

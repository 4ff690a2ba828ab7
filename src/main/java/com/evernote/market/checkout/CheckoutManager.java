/*
 * Keeps two records: flow, the fixed list of setup pages ending at the summary, with position
 * marking how far along it the user is, and pages, a stack of every page shown. showPage pushes
 * onto the stack, and previousStep pops it, moving position back only when the popped page is the
 * flow page at position.
 */
package com.evernote.market.checkout;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the checkout screen between its pages. A user without saved addresses or payment methods
 * goes through the setup flow (shipping, billing, summary); the summary opens the other pages for
 * editing, and each of them returns to the page below it when done or cancelled. There is an
 * instance only while a checkout screen is open.
 */
public final class CheckoutManager {

    public static final String SHIPPING_PAGE = "SHIPPING_PAGE";
    public static final String BILLING_PAGE = "BILLING_PAGE";
    public static final String BILLING_ADDRESS_PAGE = "BILLING_ADDRESS_PAGE";
    public static final String SUMMARY_PAGE = "SUMMARY_PAGE";

    private static CheckoutManager instance;

    private final CheckoutActivity activity;
    private final List<String> flow = new ArrayList<String>();
    /** Index in flow of the furthest page reached. */
    private int position;
    private final List<String> pages = new ArrayList<String>();
    private CheckoutStep currentStep;
    /**
     * Stays -1 until a page calls setSelectedUserId.
     */
    private int selectedUserId = -1;

    CheckoutManager(CheckoutActivity activity, boolean setup) {
        this.activity = activity;
        if (setup) {
            flow.add(SHIPPING_PAGE);
            flow.add(BILLING_PAGE);
        }
        flow.add(SUMMARY_PAGE);
    }

    public static synchronized CheckoutManager getInstance() {
        return instance;
    }

    static synchronized void setInstance(CheckoutManager manager) {
        instance = manager;
    }

    final String getFirstPage() {
        return flow.get(0);
    }

    final String getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** True while the setup flow has not reached the summary. */
    public final boolean isCheckoutFlow() {
        return position < flow.size() - 1;
    }

    public final boolean hasNextStep() {
        return isCheckoutFlow();
    }

    public final boolean isEditMode() {
        return !isCheckoutFlow();
    }

    public final void showPage(String page, Intent intent) {
        pages.add(page);
        activity.showPage(page, intent);
    }

    /** The current page is done: the setup flow goes on, an opened page returns below. */
    public final void notifyComplete() {
        // In the setup flow [SHIPPING, BILLING, SUMMARY], finishing SHIPPING at position 0 moves
        // to 1 and pushes BILLING. Finishing a page opened from the summary fails the first test
        // and pops back to the summary instead.
        if (getCurrentPage() != null && getCurrentPage().equals(flow.get(position)) && isCheckoutFlow()) {
            position++;
            showPage(flow.get(position), new Intent());
        } else {
            previousStep();
        }
    }

    /** Shows the page below the current one, or closes the screen at the first page. */
    public final void previousStep() {
        if (pages.size() <= 1) {
            activity.finish();
            return;
        }
        // For example, pages [SHIPPING, BILLING] at position 1 pops BILLING, which is flow[1], so
        // position becomes 0; popping an edit page opened over the summary leaves position on the
        // summary.
        if (flow.get(position).equals(pages.remove(pages.size() - 1)) && position > 0) {
            position--;
        }
        // Goes through the activity directly rather than showPage, so the revealed page is not
        // pushed a second time.
        activity.showPage(getCurrentPage(), new Intent());
    }

    final void setCurrentStep(CheckoutStep step) {
        currentStep = step;
        refreshStep(step);
    }

    /** Brings the buttons and help text up to date with the step, if it is the one shown. */
    public final void refreshStep(CheckoutStep step) {
        // Calls for a step that is no longer current, such as a replaced page, are ignored.
        if (step != null && step == currentStep) {
            activity.refreshStep(step);
        }
    }

    public final void showError(String message) {
        activity.showError(message);
    }

    public final int getSelectedUserId() {
        return selectedUserId;
    }

    /** The address a page just added, for the billing page to select once. */
    public final void setSelectedUserId(int userId) {
        selectedUserId = userId;
    }
}

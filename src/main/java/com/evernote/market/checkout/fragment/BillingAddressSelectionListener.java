/*
 * Reacts to picks in BillingFragment's address spinner. Once the ready flag has been consumed, a
 * row whose adapter item is null opens the new billing address page. A row holding a UserAddress
 * records its position as the fragment's selectedAddressIndex.
 */
package com.evernote.market.checkout.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.commerce.UserAddress;

final class BillingAddressSelectionListener implements AdapterView.OnItemSelectedListener
{
	final BillingFragment fragment;

	BillingAddressSelectionListener(BillingFragment billingFragment)
	{
		this.fragment = billingFragment;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The first call is the spinner's own selection as it is laid out: it only readies the
		// listener for the user's picks.
		if (this.fragment.addressSpinnerReady)
		{
			this.fragment.addressSpinnerReady = false;
		}
		else
		{
			Object selectedItem = this.fragment.addressAdapter.getItem(position);
			// A null item leads to the new-address page instead of a selection, and it is logged
			// as its own analytics event.
			if (selectedItem == null)
			{
				com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Checkout.BillingFragment", "new_billing_address", 0);
				BillingFragment.showBillingAddressPage();
			}
			else
			{
				if (!(selectedItem instanceof UserAddress))
					return;

				// Picking the row that is already selected sends no event and leaves
				// selectedAddressIndex unchanged.
				if (this.fragment.selectedAddressIndex != position)
				{
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Checkout.BillingFragment", "change_billing_address", 0);
					this.fragment.selectedAddressIndex = position;
				}

			}
		}
	}

	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}

/*
 * Shows an alert-styled dialog of premium purchase options. A tap on any of three option areas
 * logs an analytics event, launches billing for the active account and dismisses the dialog. The
 * one-year and one-month areas pass extras naming the chosen term, while the all-premium area
 * launches billing without extras. Header and message text can be replaced after construction.
 */
package com.evernote.billing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

public class GoPremiumDialog extends Dialog {

  public static final String GO_PREMIUM_TRACKER_NAME = "GoPremiumDlg";
  
  public GoPremiumDialog(Context context) {
    super(context, R.style.Theme_Dialog_Alert);

    // The content view must be set before the findViewById lookups below, and before setHeader or
    // setMessage, which search it.
    this.setContentView(R.layout.go_premium);
    
    View oneYearLayout = this.findViewById(R.id.one_year_layout);
    if (oneYearLayout != null) {
      // mClickListener is set by a field initializer, so it already holds the listener here; if
      // the layout lacks an area, that area is skipped.
      oneYearLayout.setOnClickListener(mClickListener);
    }

    View oneMonthLayout = this.findViewById(R.id.one_month_layout);
    if (oneMonthLayout != null) {
      oneMonthLayout.setOnClickListener(mClickListener);
    }

    View allPremiumLayout = this.findViewById(R.id.all_premium_layout);
    if (allPremiumLayout != null) {
      allPremiumLayout.setOnClickListener(mClickListener);
    }
  }
  
  /**
   * header1 is a string resource id; nothing happens if the layout has no header view.
   */
  public void setHeader(int header1) {
    TextView headerText = (TextView) this.findViewById(R.id.go_premium_header_1);
    if (headerText != null) {
      headerText.setText(header1);
    }
  }
  
  public void setMessage(int message) {
    TextView messageText = (TextView) this.findViewById(R.id.go_premium_message);
    if (messageText != null) {
      messageText.setText(message);
    }
  }
  
  protected View.OnClickListener mClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Dispatches on the tapped view's id; any other id is ignored and leaves the dialog open.
      int id = v.getId();
      
      if (id == R.id.one_year_layout) {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", GO_PREMIUM_TRACKER_NAME, "one_year", 0);

        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_ONE_YEAR", true);
        extras.putString("EXTRA_FEATURETTE_INFO", "EXTRA_ONE_YEAR");
        BillingUtil.launchBilling(getContext(), AccountManager2.getInstance().getActiveAccount(), extras);

        dismiss();
      } else if (id == R.id.one_month_layout) {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", GO_PREMIUM_TRACKER_NAME, "one_month", 0);

        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_ONE_MONTH ", true);
        extras.putString("EXTRA_FEATURETTE_INFO", "EXTRA_ONE_MONTH");
        BillingUtil.launchBilling(getContext(), AccountManager2.getInstance().getActiveAccount(), extras);
        
        dismiss();
      } else if (id == R.id.all_premium_layout) {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", GO_PREMIUM_TRACKER_NAME, "all_premium", 0);

        BillingUtil.launchBilling(getContext(), AccountManager2.getInstance().getActiveAccount());

        dismiss();
      }
    }
  };
}

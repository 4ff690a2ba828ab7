/*
 * Lets the user pick a monthly or yearly subscription, asks the billing service in
 * BillingUtil.sService for a buy intent and launches it. The result comes back to
 * onActivityResult, which stores the signed purchase data through BillingUtil and hands it to
 * resendBilling, which sends it on a background thread. The requested SKU is saved before launch
 * because the stored purchase is labelled with it afterwards. A configured test SKU replaces
 * either choice.
 */
package com.evernote.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockableActivity;

import org.a.a.m;

/**
 * Premium purchase screen for Google Play in-app billing: buys the monthly or yearly
 * subscription through the bound billing service, keeps the signed purchase and sends it to the
 * Evernote service.
 */
public class BillingActivity extends LockableActivity implements View.OnClickListener {

    static final m LOGGER = LoggerFactory.getLogger(BillingActivity.class);

    /**
     * Request code that lets onActivityResult tell the purchase flow's result from any other.
     */
    private static final int REQUEST_PURCHASE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_screen);
        findViewById(R.id.month_btn).setOnClickListener(this);
        findViewById(R.id.year_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the monthly button, the yearly one included, maps to the yearly SKU.
        String sku = view.getId() == R.id.month_btn ? "premium_1mon_android" : "premium_1year_android";
        // A non-empty test SKU overrides the user's pick for both buttons.
        if (!TextUtils.isEmpty(BillingUtil.getTestSku())) {
            sku = BillingUtil.getTestSku();
        }
        try {
            Bundle buy = BillingUtil.sService.getBuyIntent(BillingUtil.getPlayStoreApiVersion(), getPackageName(), sku, "subs", null);
            int code = buy.getInt("RESPONSE_CODE");
            // RESULT_OK's ordinal is 0, the code for success; any other code is thrown so the
            // catch below logs it and shows the failure toast.
            if (code != Consts.ResponseCode.RESULT_OK.ordinal()) {
                throw new Exception("getBuyIntent failed, code = " + code);
            }
            // Saved before the buy flow starts, because onActivityResult reads it back to label
            // the stored purchase with its SKU.
            BillingUtil.setLastPurchaseRequestSku(this, sku);
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            LOGGER.b("purchase not started", e);
            Toast.makeText(this, R.string.purchase_fail_text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Only a completed flow with data and a response code of 0 counts as bought; a missing
        // code reads as -1 and fails.
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", -1) == 0) {
            BillingUtil.persistTransactionData(this, data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"), BillingUtil.getLastPurchaseRequestSku(this));
            // resendBilling reads the purchase back from the billing preferences, so it must run
            // after persistTransactionData has stored it.
            resendBilling(getSharedPreferences(BillingUtil.BILLING_PREFS, Context.MODE_PRIVATE));
            finish();
        } else {
            Toast.makeText(this, R.string.purchase_fail_text, Toast.LENGTH_LONG).show();
        }
    }

    /** The dialog telling that an earlier purchase is still being completed. */
    public static Dialog createBillingInProgressDialog(Activity activity) {
        return new AlertDialog.Builder(activity).setTitle(R.string.billing_pending_title)
                .setMessage(R.string.billing_pending_msg).setPositiveButton(R.string.ok, null).create();
    }

    /** Sends the stored signed purchase to the Evernote service in the background. */
    static void resendBilling(SharedPreferences prefs) {
        // Both values are read on the calling thread; either may be null if nothing was stored,
        // and they are passed on as they are.
        final String signedData = prefs.getString(BillingUtil.BILLING_SIGNED_DATA, null);
        final String signature = prefs.getString(BillingUtil.BILLING_SIGNATURE, null);
        // The send runs on a new thread, so this method returns at once and no result is reported
        // back to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingUtil.purchaseStateChanged(Evernote.getAppContext(), 0, signedData, signature,
                        AccountManager2.getInstance().getActiveAccount());
            }
        }).start();
    }
}

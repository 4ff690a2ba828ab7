/*
 * Wraps AndroidBilling's calls that send Google and Amazon receipts to the purchase service,
 * funnelling each through call so every failure surfaces as one checked
 * ENPurchaseServiceException. Amazon receipts go as JSON text, either built here from a Receipt
 * and user id or taken as already saved.
 */
package com.evernote.billing;

import android.content.Context;

import com.amazon.inapp.purchasing.Receipt;
import com.evernote.client.AccountInfo;
import com.evernote.market.billing.AndroidBilling;
import com.evernote.market.billing.BillingException;
import com.evernote.market.billing.BillingResponseCode;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends purchase receipts to the Evernote purchase service through AndroidBilling; a refusal
 * comes back as an ENPurchaseServiceException carrying the service's response code.
 */
public final class ENPurchaseServiceClient {

    private ENPurchaseServiceClient() {
    }

    /**
     * Runs the request and converts any exception: a BillingException keeps its own code, and
     * anything else, runtime errors included, becomes SYSTEM_ERROR.
     */
    private static JSONObject call(Callable<JSONObject> request) throws ENPurchaseServiceException {
        try {
            return request.call();
        } catch (Exception e) {
            throw new ENPurchaseServiceException(e instanceof BillingException
                    ? ((BillingException) e).getCode() : BillingResponseCode.SYSTEM_ERROR);
        }
    }

    /**
     * Delegates to AndroidBilling.buildReceiptJson; processAmazonReceipt sends this JSON as text.
     */
    public static JSONObject receiptToJson(String userId, Receipt receipt) throws JSONException {
        return AndroidBilling.buildReceiptJson(userId, receipt);
    }

    /** Resends a receipt saved as JSON by BillingUtil.persistAmazonReceiptData. */
    public static JSONObject processAmazonSavedReceipt(final Context context, final AccountInfo account,
            final String savedData) throws ENPurchaseServiceException {
        return call(() -> AndroidBilling.processAmazonReceipt(context, account, savedData));
    }

    public static JSONObject processAmazonReceipt(final Context context, final AccountInfo account,
            String userId, Receipt receipt) throws ENPurchaseServiceException, JSONException {
        // The JSON is built before call, so a JSONException from building it reaches the caller as
        // is rather than becoming a service error.
        final String json = receiptToJson(userId, receipt).toString();
        return call(() -> AndroidBilling.processAmazonReceipt(context, account, json));
    }

    public static JSONObject invokeCompletePurchase(final Context context, final AccountInfo account,
            final String signedData, final String signature) throws ENPurchaseServiceException {
        return call(() -> AndroidBilling.processGoogleReceipt(context, account, signedData, signature));
    }
}

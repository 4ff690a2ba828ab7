/*
 * Sends in-app purchase requests to the account's billing service over HTTP POST and returns the
 * server's JSON reply. Each public entry point builds form parameters and picks an endpoint path
 * under the account's service URL, either the Android or the Amazon one. doPost then adds the auth
 * cookie, the action flag, the auth token and the extend flag, posts the form and checks
 * responseCode. Session failures, I/O failures and response codes other than SUCCESS or
 * ALREADY_PREMIUM reach callers as an undeclared BillingException. buildReceiptJson stands apart:
 * it only turns an Amazon Receipt into JSON.
 */
package com.evernote.market.billing;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteService;
import com.evernote.logging.LoggerFactory;
import com.evernote.thrift.transport.TTransportException;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.HttpRequestUtils;
import com.evernote.util.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.a.a.m;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBilling {

	private static final m LOG = LoggerFactory.getLogger(AndroidBilling.class.getSimpleName());

	/**
	 * Used only as a set of accepted codes: the values are null and only containsKey is consulted.
	 */
	private static final HashMap<String, String> knownResponseCodes = new HashMap<String, String>();

	static {
		// Keys come from name(), so the server's responseCode string must match the enum constant
		// exactly, including case.
		knownResponseCodes.put(BillingResponseCode.SUCCESS.name(), null);
		knownResponseCodes.put(BillingResponseCode.ALREADY_PREMIUM.name(), null);
	}

	public static String getPendingTransactionId(Context context, AccountInfo accountInfo, String sku) {
		LOG.d("ENAndroidBilling:invokeGetPendingPurchase sku:" + sku);

		final ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("sku", sku));

		// Any BillingException thrown by doPost passes straight through to the caller.
		final JSONObject response = postToAndroidEndpoint(context, BillingAction.getPendingPurchase, args, accountInfo);
		// optString yields an empty string when the server omits pendingTransactionId, so callers
		// get "" rather than null.
		String pendingTxnId = response.optString("pendingTransactionId");
		LOG.a((Object) ("ENAndroidBilling: Pending txnId:" + pendingTxnId));
		return pendingTxnId;
	}

	private static JSONObject postToAndroidEndpoint(Context context, BillingAction action, ArrayList<NameValuePair> parameters,
			AccountInfo accountInfo) {
		// For a service URL S, the request goes to S/AndroidInAppPurchase.action.
		String endpoint = accountInfo.getServiceUrl() + "/AndroidInAppPurchase.action";
		return doPost(context, action, parameters, endpoint, accountInfo);
	}

	// BillingException is thrown to callers without being declared
	@SneakyThrows
	private static JSONObject doPost(Context context, BillingAction action, ArrayList<NameValuePair> parameters, String endpoint,
			AccountInfo accountInfo) {
		HttpPost httpPost = HttpRequestUtils.createLocalizedPost(endpoint);
		String authToken;

		// If the session or its token cannot be obtained, the call fails with SYSTEM_ERROR before
		// any request is built or sent.
		try {
			authToken = EvernoteService.getSession(context, accountInfo).getAuthToken();
			httpPost.addHeader("Cookie", "auth=" + authToken);
		} catch (Exception e) {
			LOG.b("ENAndroidBilling:Got Exception in doPost while building request", e);
			throw new BillingException(BillingResponseCode.SYSTEM_ERROR);
		}

		boolean success = false;
		try {
			// A null parameter list is allowed and replaced. A non-null list belongs to the caller
			// and is appended to, so reusing one list across calls would repeat these entries.
			if (parameters == null) {
				parameters = new ArrayList<NameValuePair>();
			}
			// The action is sent as a key with an empty value, for example completePurchase= ,
			// which is how the server is told which operation to run.
			parameters.add(new BasicNameValuePair(action.name(), ""));
			parameters.add(new BasicNameValuePair("auth", authToken));

			// Sends "true" or "false", depending on whether the account's premium can be extended.
			parameters.add(new BasicNameValuePair("extend", String.valueOf(accountInfo.isPremiumExtendable())));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters));
			final JSONObject result = HttpRequestUtils.executeForJson(httpPost);
			// A rejected responseCode throws here. That BillingException is not caught by the
			// handlers below and keeps its specific code.
			JSONObject rt = checkResponseCode(result);
			success = result != null;
			return rt;
		} catch (IOException e) {
			LOG.b("ENAndroidBilling:Got IOException in doPost", e);
			throw new BillingException(BillingResponseCode.SYSTEM_ERROR);
		} catch (TTransportException e) {
			LOG.b("ENAndroidBilling:Got TTransportException in doPost", e);
			throw new BillingException(BillingResponseCode.SYSTEM_ERROR);
		} catch (JSONException e) {
			LOG.b("ENAndroidBilling:Got JSONException in doPost", e);
			throw new BillingException(BillingResponseCode.SYSTEM_ERROR);
		} finally {
			// Runs after both a return and a throw. When an exception was thrown, success is still
			// false, so the log reports a failed request.
			if (FeatureAvailability.isAccountPremium() || FeatureAvailability.isAccountRestricted()) {
				LOG.a((Object) ("HTTP POST request: " + httpPost.getURI() + "\nWas request successful?: " + success));
			}
		}
	}

	/*
	 * Throws when the response carries a response code other than SUCCESS or ALREADY_PREMIUM.
	 */
	private static JSONObject checkResponseCode(JSONObject json) throws BillingException {
		// A missing or empty responseCode is accepted and the JSON is returned unchanged.
		String responseCode = json.optString("responseCode");
		if (!TextUtils.isEmpty(responseCode) && !knownResponseCodes.containsKey(responseCode)) {
			// For example, "BAD_SKU" throws with code BAD_SKU. A string that names no enum
			// constant makes the BillingException constructor's valueOf throw
			// IllegalArgumentException instead.
			throw new BillingException(responseCode);
		}
		return json;
	}

	public static JSONObject processAmazonReceipt(Context context, AccountInfo accountInfo, String receipt) {
		LOG.a((Object) ("ENAndroidBilling:Invoke processAmazonReceipt:" + receipt));
		final ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("receipt", receipt));

		// The stored upgrade offer is added only when the preference exists.
		String offer = PreferenceUtil.getPreference(context, "action.tracker.upgrade_to_premium");
		if (offer != null) {
			args.add(new BasicNameValuePair("offer", offer));
		}
		return postToAmazonEndpoint(context, BillingAction.processReceipt, args, accountInfo);
	}

	/**
	 * Completes a Google Play purchase on the server using the <tt>signedData</tt> and <tt>signature</tt> values.
	 * 
	 * @param context some valid <i>Android!</i> Context Object
	 * @param accountInfo an AccountInfo object having valid user credentials
	 * @param signedData the signed data of the purchase
	 * @param signature the signature of the signed data
	 * @return the JSON response of the server.
	 * @see BillingResponseCode
	 */
	public static JSONObject processGoogleReceipt(Context context, AccountInfo accountInfo, String signedData, String signature) {
		LOG.a((Object) ("Invoke processGoogleReceipt signedData =" + signedData + " signature =" + signature));

		final ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("signedData", signedData));
		parameters.add(new BasicNameValuePair("signature", signature));

		String offer = PreferenceUtil.getPreference(context, "action.tracker.upgrade_to_premium");
		if (offer != null) {
			parameters.add(new BasicNameValuePair("offer", offer));
		}
		// Google purchases use the Android endpoint with the completePurchase action, unlike
		// Amazon receipts, which use processReceipt.
		JSONObject response = postToAndroidEndpoint(context, BillingAction.completePurchase, parameters, accountInfo);
		return response;
	}

	public static JSONObject buildReceiptJson(String userId, Receipt receipt) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("itemType", receipt.getItemType());
		json.put("sku", receipt.getSku());
		json.put("token", receipt.getPurchaseToken());
		// subscriptionPeriod is written whenever the receipt has a period. It is an empty object
		// if both dates are null, and dates are stored as epoch milliseconds from getTime().
		if (receipt.getSubscriptionPeriod() != null) {
			SubscriptionPeriod period = receipt.getSubscriptionPeriod();
			JSONObject subperiodJson = new JSONObject();
			if (period.getStartDate() != null) {
				subperiodJson.put("startDate", period.getStartDate().getTime());
			}
			if (period.getEndDate() != null) {
				subperiodJson.put("endDate", period.getEndDate().getTime());
			}
			json.put("subscriptionPeriod", subperiodJson);
		}
		return json;
	}

	private static JSONObject postToAmazonEndpoint(Context context, BillingAction action, ArrayList<NameValuePair> parameters,
			AccountInfo accountInfo) {
		// For a service URL S, the request goes to S/AmazonInAppPurchase.action.
		String endpoint = accountInfo.getServiceUrl() + "/AmazonInAppPurchase.action";
		return doPost(context, action, parameters, endpoint, accountInfo);
	}

}

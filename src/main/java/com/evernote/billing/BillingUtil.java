/*
 * Central helper for in-app purchases. It decides where an upgrade screen goes (account settings,
 * Amazon, Google Play or web checkout), binds to the Play billing service, and relays Play
 * receipts to the Evernote purchase service. Purchase state lives in the private "billing" shared
 * preferences. Those hold the receipt, signature and SKU of a transaction in flight, a flag set
 * while the server reports the purchase pending, and the last requested SKU, which is used to
 * recover purchases whose confirmation was lost. Static fields, written by the connection
 * callbacks and worker threads, hold the bound service, the detected billing type, the API version
 * and an optional test SKU.
 */
package com.evernote.billing;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.amazon.inapp.purchasing.Receipt;
import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.billing.BillingResponseCode;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.EvernotePreferenceActivity;
import com.evernote.ui.WebActivity;
import com.evernote.util.Branding;
import com.evernote.util.FeatureAvailability;
import com.evernote.weburls.EvernoteUrls;
import com.evernote.Preferences;

import java.io.File;
import java.util.ArrayList;

import org.a.a.m;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingUtil
{
  static final m LOGGER = LoggerFactory.getLogger(BillingUtil.class);
  /**
   * One day in milliseconds (24 * 60 * 60 * 1000); the window that alreadyPurchasedToday checks.
   */
  public static final long ONE_DAY = 86400000L;
  public static final String BILLING_PREFS = "billing";
  public static final String BILLING_SIGNED_DATA = "signed_data";
  public static final String BILLING_SIGNATURE = "signature";
  public static final String BILLING_SKU = "billing_sku";
  public static final String BILLING_LAST_REQUEST_PURCHASE_SKU = "last_purchase_sku";
  /**
   * Boolean key set while the server reports the purchase pending; while it is set,
   * isTransactionInProgress does not count a stored receipt.
   */
  public static final String BILLING_PENDING_AT_EVERNOTE_SERVER = "pending";
  public static final String AMAZON_BILLING_DATA = "amazon_pending_data";
  /**
   * Starts as unavailable and changes only after a successful bind and support check, so early
   * callers see no Play billing.
   */
  static volatile BillingUtil$IAP_Billing sIapBillingType = BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE;
  static volatile String sTestSku = null;
  /**
   * Zero until the support check passes, then 3; passed to getPurchases during recovery.
   */
  static volatile int mGooglePlayApiVersion;
  /**
   * Bound Play billing service, or null when unbound or after a failed setup; written by the
   * connection callbacks and worker threads.
   */
  static IInAppBillingService sService = null;

  /**
   * Long-lived connection bound by initializeGoogleIAPBilling. The recovery thread unbinds it, and
   * so does a failed support check.
   */
  static ServiceConnection sServiceConn = new BillingUtil$1();

  /**
   * Returns false for China-branded accounts and for Amazon builds, whatever the Play state.
   * Otherwise it returns true once the support check has set a type other than unavailable. It
   * does not bind by itself, so it stays false until the asynchronous setup from
   * initializeGoogleIAPBilling finishes.
   */
  public static synchronized boolean isBillingSupported(Context ctx, AccountInfo account)
  {
    boolean billingSupported = false;
    if (!Branding.isEvernoteChina(account) && !"amazon".equals(EvernoteUrls.registrationCode))
    {
      BillingUtil$IAP_Billing billingType = getIAPBillingType();
      if (billingType != BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE) 
        billingSupported = true;
      Log.i("", "isBillingSupported() IAP billing = " + billingType);
      Log.d("BillingUtil", "checking if billing supported=" + billingSupported);
    } 
    return billingSupported;
  } 

  public static void launchBilling(Context context, AccountInfo edamUser)
  {
    launchBilling(context, edamUser, null);
  } 

  public static void launchBilling(Context context, AccountInfo edamUser, Bundle args)
  {
    Intent intent = getBillingIntent(context, edamUser, args);
    if (intent != null) 
      context.startActivity(intent);
  } 

  /**
   * Returns null only when edamUser is null. Web checkout is forced when the account is restricted
   * or premium and the use_web_billing preference is on. Otherwise, above-normal accounts that
   * cannot be extended go to account info. Amazon builds go to account info (above-normal) or the
   * Amazon screen. Other builds use Play billing when supported and fall back to web checkout. For
   * example, a free user on a Play build with billing detected gets BillingActivity, with args
   * copied in.
   */
  public static Intent getBillingIntent(Context context, AccountInfo edamUser, Bundle args)
  {
    Intent intent = null;
    if (edamUser != null )
    {
      intent = new Intent();
      if ((!FeatureAvailability.isAccountRestricted() && !FeatureAvailability.isAccountPremium()) || !Preferences.getPrefs(context).getBoolean("use_web_billing", false))
      {
        final boolean isAmazon = "amazon".equals(EvernoteUrls.registrationCode);
        if (edamUser.isAboveNormalPrivilege() && !edamUser.isPremiumExtendable())
        {
          intent.setClass(context, EvernotePreferenceActivity.class);
          intent.putExtra("screen", "accountInfo");
        } 
        else
        {
          if (isAmazon)
          {
            if (edamUser.isAboveNormalPrivilege())
            {
              intent.setClass(context, EvernotePreferenceActivity.class);
              intent.putExtra("screen", "accountInfo");
            } 
            else 
              intent.setClass(context, AmazonBillingActivity.class);
          } 
          else if (BillingUtil.isBillingSupported(context, edamUser))
          {
            Log.i("", "launchBilling() google billing available");
            intent.setClass(context, BillingActivity.class);
            if (args != null)
            {
              intent.putExtras(args);
            } 
          } 
          else
          {
            Log.i("", "launchBilling() web billing available");
            intent.setClass(context, WebActivity.class);
            // The checkout URL comes from the active account's bootstrap URL, not from edamUser.
            intent.setData(Uri.parse(EvernoteUrls.checkoutUrl(AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl())));
          } 
        } 
      } 
      else
      {
        intent.setClass(context, WebActivity.class);
        intent.setData(Uri.parse(EvernoteUrls.checkoutUrl(AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl())));
      } 
    } 
    return intent;
  } 

  /**
   * True only for an above-normal account with Play billing supported. With checkPlatform set, it
   * also requires a recurring premium whose commerce service is ANDROID, compared without regard
   * to case.
   */
  public static boolean isUserBilledViaGooglePlay(Context context, AccountInfo edamUser, boolean checkPlatform)
  {
    boolean userBilledViaandroid = true;
    if (!edamUser.isAboveNormalPrivilege() || !BillingUtil.isBillingSupported(context, edamUser))
    {
      userBilledViaandroid = false;
    } 
    else if (checkPlatform)
    {
      String commerceService = edamUser.getCommerceService();
      if (!edamUser.isPremiumRecurring() || !"ANDROID".equalsIgnoreCase(commerceService))
      {
        userBilledViaandroid = false;
      } 
    } 
    return userBilledViaandroid;
  } 

  public static boolean isUserRecurringSubscription(Context context, AccountInfo edamUser)
  {
    return edamUser.isAboveNormalPrivilege() && edamUser.isPremiumRecurring() && BillingUtil.isBillingSupported(context, edamUser);
  } 

  public static void persistTransactionData(Context ctx, String signedData, String signature, String sku)
  {
    // SharedPreferences applies clear() before the puts, so this drops the pending flag, the last
    // requested SKU and any Amazon data, leaving this receipt as the only record.
    ctx.getSharedPreferences("billing", 0).edit().clear().putString("signed_data", signedData).putString("signature", signature).putString("billing_sku", sku).commit();
  } 

  public static void persistAmazonReceiptData(Context ctx, String userId, Receipt receipt)
  {
    String data;
    try
    {
      // If JSON building fails, nothing is written and any earlier data stays.
      JSONObject jsonObject = ENPurchaseServiceClient.receiptToJson(userId, receipt);
      data = jsonObject.toString();
    } 
    catch (JSONException e)
    {
      return;
    } 

    ctx.getSharedPreferences("billing", 0).edit().clear().putString("amazon_pending_data", data).commit();
  } 

  public static void clearTransactionData(Context ctx)
  {
    // Removes every key in the billing file, including the pending flag and the last requested
    // SKU.
    Preferences.applyEdits(ctx.getSharedPreferences("billing", 0).edit().clear());
  } 

  public static boolean isTransactionInProgress(Context ctx)
  {
    SharedPreferences prefs = ctx.getSharedPreferences("billing", 0);
    // A saved receipt counts as in progress only while the server has not marked the purchase
    // pending.
    return (!isBillingPendingAtEvernoteServer(ctx) && prefs.contains("signed_data"));
  } 

  public static void setLastPurchaseRequestSku(Context ctx, String sku)
  {
    SharedPreferences billingPrefs = ctx.getSharedPreferences("billing", 0);
    billingPrefs.edit().putString("last_purchase_sku", sku).commit();
  } 

  public static String getLastPurchaseRequestSku(Context ctx)
  {
    SharedPreferences billingPrefs = ctx.getSharedPreferences("billing", 0);
    return billingPrefs.getString("last_purchase_sku", null);
  } 

  public static void clearLastPurchaseRequestSku(Context ctx)
  {
    SharedPreferences billingPrefs = ctx.getSharedPreferences("billing", 0);
    billingPrefs.edit().remove("last_purchase_sku").commit();
  } 

  public static boolean isBillingPendingAtEvernoteServer(Context ctx)
  {
    SharedPreferences prefs = ctx.getSharedPreferences("billing", 0);
    return prefs.getBoolean("pending", false);
  } 

  public static void clearBillingPendingStatus(Context ctx)
  {
    ctx.getSharedPreferences("billing", 0).edit().remove("pending").commit();
  } 

  public static void setBillingPendingStatus(Context ctx)
  {
    ctx.getSharedPreferences("billing", 0).edit().putBoolean("pending", true).commit();
  } 

  /**
   * True when the last completed purchase lies within the past 24 hours; for example, 3 hours ago
   * gives a delta of 10,800,000, which passes. A zero delta or a future timestamp gives false.
   */
  public static boolean alreadyPurchasedToday(Context ctx, AccountInfo edamUser)
  {
    long lastPurchased = edamUser.getLastPurchaseCompleted();
    long delta = System.currentTimeMillis() - lastPurchased;
    return delta > 0L && delta < 86400000L;
  } 

  public static BillingUtil$IAP_Billing getIAPBillingType()
  {
    return sIapBillingType;
  } 

  public static String getTestSku()
  {
    return sTestSku;
  } 

  public static int getPlayStoreApiVersion()
  {
    return mGooglePlayApiVersion;
  } 

  public static void initializeGoogleIAPBilling(Context context)
  {
    try
    {
      // 0 is PackageManager.PERMISSION_GRANTED; without the permission no bind is attempted.
      int result = context.checkCallingOrSelfPermission("com.android.vending.BILLING");
      if (result != 0)
      {
        sIapBillingType = BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE;
        LOGGER.error("initializeGoogleIAPBilling: billing permission not available");
      } 
      else
      {
        LOGGER.debug("checking if billing supported");
        // Binding is asynchronous: the billing type and service are set later by the connection's
        // worker thread. Flag 1 is BIND_AUTO_CREATE.
        context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), sServiceConn, 1);
      } 
    } 
    catch (Exception e)
    {
      sIapBillingType = BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE;
      LOGGER.error("initializeGoogleIAPBilling", e);
    } 
  } 


  /**
   * Sends a Play receipt to the purchase service and acts on its response code. SUCCESS or
   * ALREADY_PREMIUM clears the stored transaction, stamps the purchase time and starts a sync. The
   * pending codes set the pending flag and a retry alarm. INVALID_RECEIPT and other service errors
   * go to the error handler and also set the alarm.
   */
  public static void purchaseStateChanged(Context c, int startId, String signedData, String signature, AccountInfo account)
  {
    if (signedData == null)
    {
      LOGGER.error("Billing data is null");
      return;
    } 
    try
    {
      // In CI or development builds, a stopaftergooglepurchase file under the base path ends
      // processing before the server call; failures of this check are only logged.
      if (ReleaseProperties.getInstance(Evernote.getAppContext()).isContinuousIntegration() || ReleaseProperties.getInstance(Evernote.getAppContext()).isDevelopment())
      {
        String filePath = EvernoteProvider.getBasePath() + "/stopaftergooglepurchase";
        File stopFile = new File(filePath);
        if (stopFile.exists())
        {
          LOGGER.info("Billing:purchaseStateChanged stopping after successful google purchase, kill the app or make wifi offine," + "or just wait");
          return;
        } 
      } 
    } 
    catch (Exception e1)
    {
      LOGGER.error("checking for billing use case file");
    } 
    LOGGER.debug("Billing signedData: " + signedData);

    String rc = null;
    try
     {
      JSONObject root = ENPurchaseServiceClient.invokeCompletePurchase(c, account, signedData, signature);
      // optString returns an empty string for a missing key, so a response without purchaseState
      // skips the purchaseResponse call below.
      String purchaseState = root.optString("purchaseState");
      rc = root.optString("responseCode");
      if (rc != null)
      {
        LOGGER.info("Billing purchaseStateChanged() responseCode = " + rc);
        if (rc.equals("SUCCESS") || rc.equals("ALREADY_PREMIUM"))
        {
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "BillingActivity", "Evernote server returned successful response code:" + rc, 0);
          LOGGER.info("Billing purchaseStateChanged() purchase complete");
          SharedPreferences prefs = Evernote.getAppContext().getSharedPreferences("billing", Context.MODE_PRIVATE);
          String purchasedSku = prefs.getString("billing_sku", null);
          String pendingData = prefs.getString("signed_data", null);
          LOGGER.info("Billing purchaseStateChanged() purchased sku = " + purchasedSku);
          // Clearing also drops the pending flag and the last requested SKU, so no check retries
          // this purchase.
          BillingUtil.clearTransactionData(c);
          AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
          // Read back by alreadyPurchasedToday.
          activeAccount.setLastPurchaseCompleted(System.currentTimeMillis());
          SyncService.startSync(Evernote.getAppContext(), new SyncService.SyncOptions(true, SyncMode.BY_APP_IMP));
        } 
        else if (rc.equals("INVALID_RECEIPT"))
        {
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "BillingActivity", "Evernote server returned un-successful response code:" + rc, 0);
          throw new ENPurchaseServiceException(BillingResponseCode.INVALID_RECEIPT);
        }
        else if (rc.equals("SUBSCRIPTION_PENDING") || rc.equals("PREMIUM_PENDING"))
        {
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "BillingActivity", "Evernote server returned pending response code,setting alarm:" + rc, 0);
          LOGGER.info("Billing purchaseStateChanged() pending , setting alarm");
          // The pending flag keeps the stored receipt from counting as in progress while the alarm
          // retries.
          setBillingPendingStatus(c);
          BillingHelper.setAlarm(c);
        } 
        if (purchaseState != null)
        {
          if (!TextUtils.isEmpty(purchaseState))
          {
            // valueOf throws IllegalArgumentException for an unknown state name, which lands in
            // the generic handler below.
            ResponseHandler.purchaseResponse(c, Consts.PurchaseState.valueOf(purchaseState), null, null, 0L, null, rc);
          } 
        } 
      } 
    } 
    catch (ENPurchaseServiceException e)
    {
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "BillingActivity", "Evernote server returned error response code:" + e.getErrorCode(), 0);
      LOGGER.error("Billing purchaseStateChanged()  purchase error:" + e, e);
      ResponseHandler.handleError(c, e);
      // Service errors also schedule the alarm, the same as unexpected exceptions.
      BillingHelper.setAlarm(c);
    } 
    catch (Exception e)
    {
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "BillingActivity", "Exception occurred while communication with evernote server,setting alarm:" + e.toString(), 0);
      BillingHelper.setAlarm(c);
      LOGGER.error("purchaseStateChanged()  exception:" + e, e);
    } 
  } 

  /**
   * Play's reserved static test product IDs.
   */
  public static boolean isGooglePlayTestingSku(String sku)
  {
    return ("android.test.purchased".equals(sku) || "android.test.canceled".equals(sku) || "android.test.refunded".equals(sku) || "android.test.item_unavailable".equals(sku));
  } 

  /**
   * Recovers a Play subscription bought for pendingSku whose confirmation never reached the
   * server. It finds the SKU among the owned subs, stores the matching receipt and signature,
   * forgets the requested SKU, and replays purchaseStateChanged. It returns false without acting
   * for a null service or SKU, or for an account that is missing or above normal privilege.
   */
  public static boolean manageSuccessfulButLostGooglePlayTransaction(Context c, IInAppBillingService service, String pendingSku)
  {
    boolean handled = false;
    try
    {
      if (service == null || pendingSku == null)
      {
        if (service == null)
        {
          LOGGER.debug("Billing: manageSuccessfulButLostGooglePlayTransaction billing service is null");
        } 
        else
        {
          LOGGER.debug("Billing: manageSuccessfulButLostGooglePlayTransaction sku is null");
        } 
        return false;
      } 
      AccountInfo account = AccountManager2.getInstance().getActiveAccount();
      if (account == null || account.isAboveNormalPrivilege())
      {
        LOGGER.debug("Billing: manageSuccessfulButLostGooglePlayTransaction account premium or null");
        return false;
      } 

      LOGGER.debug("Billing: manageSuccessfulButLostGooglePlayTransaction first trying subs purchases sku = " + pendingSku);
      // A null continuation token fetches only the first page of owned subscriptions.
      Bundle results = service.getPurchases(getPlayStoreApiVersion(), c.getPackageName(), "subs", null);

      if (results.getInt("RESPONSE_CODE") == Consts.ResponseCode.RESULT_OK.ordinal())
      {
        ArrayList<String> purchasedSku = results.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> purchasedReceipt = results.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = results.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

        String signedData = null;
        String signature = null;
        String foundSku = null;
        String tempSku = null;
        // The three lists are parallel, so index i in each describes the same purchase; the first
        // SKU match wins.
        for (int i = 0; i < purchasedReceipt.size(); i++)
        {
          tempSku = purchasedSku.get(i);
          if (pendingSku.equals(tempSku))
          {
            foundSku = tempSku;
            signedData = purchasedReceipt.get(i);
            signature = signatures.get(i);
            LOGGER.debug("Billing: manageSuccessfulButLostGooglePlayTransaction pending sku found in purchases(subs) " + foundSku);
            break;
          } 
        } 
        if (signedData != null && signature != null)
        {
          LOGGER.info("Billing: calling EV Server with purchase info");
          SharedPreferences billingPrefs = c.getSharedPreferences("billing", 0);
          // Stores the SKU already saved in preferences alongside the receipt found in Play.
          String sku = billingPrefs.getString("billing_sku", null);
          BillingUtil.persistTransactionData(c, signedData, signature, sku);
          BillingUtil.clearLastPurchaseRequestSku(c);
          BillingUtil.purchaseStateChanged(c, 0, signedData, signature, AccountManager2.getInstance().getActiveAccount());
          LOGGER.info("Billing: called EV Server with purchase info");
          handled = true;
        } 
        // When the SKU is not owned, the requested SKU is dropped so later checks do not look for
        // it again; this only happens when Play answered OK.
        if (!handled)
        {
          if (null != service)
          {
            LOGGER.debug("Billing: manageSuccessfulButLostGooglePlayTransaction pending sku = " + pendingSku + " not found in google play, clearing it");
            BillingUtil.clearLastPurchaseRequestSku(c);
          } 
        } 
      } 
    } 
    catch (Exception e)
    {
      LOGGER.error("Billing: manageSuccessfulButLostGooglePlayTransaction", e);
    } 
    return handled;
  } 

  /**
   * Does nothing when billing was found unavailable. Otherwise it reuses the shared service, or
   * binds a one-shot connection that runs the check once connected.
   */
  public static void checkForPendingTransaction(final Context ctx)
  {
    if (sIapBillingType == BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE)
    {
      LOGGER.error("checkForPendingTransaction:google play billing not supported");
    } 
    else if (sService == null)
    {
      ctx.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), new BillingUtil$2(ctx), 1);
    } 
    else
    {
      managePendingTransaction(ctx);
    } 
  } 

  /**
   * Skips signed-out accounts (no account or userId 0) and above-normal accounts. A stored receipt
   * or the pending flag means the server side is unresolved, so only the retry alarm is set.
   * Otherwise, a remembered requested SKU starts Play recovery on a new thread, because that step
   * makes a remote call.
   */
  static void managePendingTransaction(final Context ctx)
  {
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    if (account == null || account.userId == 0)
    {
      LOGGER.info("Billing Application starting, user is not logged in, cannot check for pending transactions, would check after login");
      return;
    } 
    LOGGER.info("Billing Application starting, user is LOGGED in,check if user is premium");
    if (!account.isAboveNormalPrivilege())
    {
      LOGGER.info("Billing Application starting, user is not premium, check for transactions");
      if (BillingUtil.isTransactionInProgress(ctx) || BillingUtil.isBillingPendingAtEvernoteServer(ctx))
      {
        LOGGER.info("Billing Application starting, billing is pending, setting alarm");
        BillingHelper.setAlarm(ctx);
      } 
      else
      {
        final String pendingSku = BillingUtil.getLastPurchaseRequestSku(ctx);
        if (pendingSku != null)
        {
          LOGGER.info("Billing we having a pending request sku = " + pendingSku);
          new Thread(new BillingUtil$3(ctx, pendingSku)).start();
        } 
        else
        {
          LOGGER.info("Billing no need to check transaction at google play");
        } 
      } 
    } 
    else
    {
      LOGGER.info("Billing Application starting, user is already premium, no need to check for transactions");
    } 
  } 

}

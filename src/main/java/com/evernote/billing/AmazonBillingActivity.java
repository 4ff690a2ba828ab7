/*
 * Runs the Amazon in-app purchase flow for a premium subscription. Tapping the month or year
 * button starts an Amazon purchase for the matching SKU. The observer registered in onStart
 * receives the response, persists the receipt, and starts ProcessReceiptTask. That task sends the
 * user ID and receipt to the Evernote purchase service off the UI thread, then finishes the
 * activity or shows a failure dialog. If a transaction is still in progress when the activity
 * starts, the saved receipt data is resent on a background thread and the billing-incomplete
 * dialog is shown. Dialogs go through the showDialog/onCreateDialog id scheme.
 */
package com.evernote.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.evernote.R;
import com.evernote.billing.Consts.PurchaseState;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.WebActivity;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;
import com.evernote.weburls.EvernoteUrls;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;
import org.json.JSONException;

public class AmazonBillingActivity extends LockableActivity {
    private static final String TAG = "AmazonBillingActivity";

    static final m LOGGER = LoggerFactory.getLogger(AmazonBillingActivity.class);

    /** Progress dialog shown while the receipt is processed. */
    private static final int DLG_LOADING = 1;

    /** Dialog telling that billing is incomplete. */
    private static final int DLG_BILLING_INCOMPLETE = 2;

    /** Dialog showing purchase failure. */
    private static final int DLG_PURCHASE_FAIL = 3;

    /**
     * Set only when onCreateDialog builds DLG_LOADING; it is indeterminate and can be cancelled by
     * the user.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created in onCreate on the main thread, so posted runnables run on the UI looper.
     */
    private Handler mHandler;

    private ImageButton mCancelBtn;
    private Button mMonthBtn;
    private Button mYearBtn;

    /**
     * These SKUs are what PurchasingManager is asked to buy; the month button maps to the first
     * and every other clicked view to the second.
     */
    private static final String ONE_MONTH_SKU = "premium-1mon_amzn";
    private static final String ONE_YEAR_SKU = "premium-1year_amzn";

    /**
     * This returns the user back to the web site during the checkout process.
     */
    private void launchWebBilling() {
        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        // The checkout URL is built from the inherited account info's service URL.
        intent.setData(Uri.parse(EvernoteUrls.checkoutUrl(mAccountInfo.getServiceUrl())));
        startActivity(intent);

        // Finish is posted rather than called inline, so it runs on a later pass of the main
        // looper, after startActivity has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AmazonBillingActivity.this.finish();
            }
        });
    }

    /**
     * The framework calls this once per id passed to showDialog and caches the result until
     * removeDialog. Because ProcessReceiptTask removes DLG_LOADING, the next show builds a fresh
     * ProgressDialog. Any unknown id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DLG_LOADING:
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            dialog = mProgressDialog;
            break;

        case DLG_BILLING_INCOMPLETE:
            dialog = createDialog(android.R.drawable.stat_sys_warning, R.string.billing_incomplete_title,
                    R.string.billing_incomplete_msg);
            break;

        case DLG_PURCHASE_FAIL:
            dialog = createDialog(android.R.drawable.stat_sys_warning, R.string.purchase_fail_title,
                    R.string.purchase_fail_text);
            break;

        default:
            break;
        }
        return dialog;

    }

    /**
     * A negative icon skips setIcon. Both cancelling and pressing OK finish the activity, so
     * either alert dialog ends this screen.
     */
    private AlertDialog createDialog(int icon, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (icon >= 0) {
            builder.setIcon(icon);
        }
        builder.setTitle(titleId).setMessage(messageId).setCancelable(true).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AmazonBillingActivity.this.finish();
                    }
                }).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AmazonBillingActivity.this.finish();
            }
        });
        return builder.create();
    }

    /**
     * The network call runs on a plain thread, not the UI thread. On success it reports PURCHASED
     * and clears the stored transaction data. On ENPurchaseServiceException the error goes to
     * ResponseHandler and the clear step is skipped.
     */
    private void resendBilling() {
        LOGGER.d("Resending purchase data to Evernote service.");

        new Thread(new Runnable() {
            public void run() {
                SharedPreferences prefs = getSharedPreferences("billing", Context.MODE_PRIVATE);
                // Returns null when the key is absent, and that null is passed on unchanged.
                String savedData = prefs.getString("amazon_pending_data", null);
                try {
                    ENPurchaseServiceClient.processAmazonSavedReceipt(AmazonBillingActivity.this, mAccountInfo, savedData);
                    ResponseHandler.purchaseResponse(AmazonBillingActivity.this, PurchaseState.PURCHASED, null, null,
                            0, null, null);
                    BillingUtil.clearTransactionData(AmazonBillingActivity.this);
                } catch (ENPurchaseServiceException ex) {
                    LOGGER.c("ENPurchaseServiceException: " + ex);
                    ResponseHandler.handleError(AmazonBillingActivity.this, ex);
                }
            }
        }).start();
    }

    /**
     * A static nested class with an explicit activity reference, so it relies on the activity
     * passed in rather than an implicit outer instance.
     */
    private static class ProcessReceiptTask extends AsyncTask<Object, Void, Boolean> {
        private final AmazonBillingActivity activity;

        ProcessReceiptTask(AmazonBillingActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            activity.showDialog(DLG_LOADING);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean success = false;
            // The parameters are positional: index 0 is the user ID string and index 1 is the
            // Receipt, matching the execute call in AmazonPurchasingObserver.
            String userId = (String) params[0];
            Receipt receipt = (Receipt) params[1];

            try {
                ENPurchaseServiceClient.processAmazonReceipt(activity, activity.mAccountInfo, userId, receipt);
                ResponseHandler.purchaseResponse(activity, PurchaseState.PURCHASED, null, null, 0, null, null);
                BillingUtil.clearTransactionData(activity);
                success = true;
            } catch (ENPurchaseServiceException e) {
                LOGGER.c("ENPurchaseServiceException exception: " + e);
                ResponseHandler.handleError(activity, e);
            } catch (JSONException e) {
                LOGGER.c("JSONException: " + e);
            }
            return success;
        }

        /**
         * Runs on the UI thread. Dialogs are left alone once the activity is finishing.
         * removeDialog dismisses the progress dialog and drops it from the cache before the
         * outcome is shown.
         */
        protected void onPostExecute(Boolean result) {
            if (!activity.isFinishing()) {
                activity.removeDialog(DLG_LOADING);
                if (!result) {
                    activity.showDialog(DLG_PURCHASE_FAIL);
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Shared by both buttons. Any view whose id is not month_btn is treated as the one-year
     * purchase.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String productId;
            if (v.getId() == R.id.month_btn) {
                AnalyticsTracker.getInstance().trackEvent("Purchase", "AmazonBillingActivity", "oneMonth", 0);
                productId = ONE_MONTH_SKU;
            } else {
                AnalyticsTracker.getInstance().trackEvent("Purchase", "AmazonBillingActivity", "oneYear", 0);
                productId = ONE_YEAR_SKU;
            }
            LOGGER.a((Object) ("buying: " + productId));
            // The result arrives asynchronously in AmazonPurchasingObserver.onPurchaseResponse,
            // not here.
            PurchasingManager.initiatePurchaseRequest(productId);
        }
    };

    static class AmazonPurchasingObserver extends BasePurchasingObserver {
        private final AmazonBillingActivity activity;

        public AmazonPurchasingObserver(AmazonBillingActivity activity) {
            super(activity);
            this.activity = activity;
        }

        /**
         * This method is called as the result of initiating a purchase through Amazon.
         */
        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            // Only a non-null response with SUCCESSFUL status proceeds. The log string includes
            // the SKU and item type, plus the subscription period only when the receipt carries
            // one.
            if (response != null && response.getPurchaseRequestStatus() == PurchaseRequestStatus.SUCCESSFUL) {
                String logStr = "purchaseRequestStatus: " + response.getPurchaseRequestStatus();
                logStr += "\nreceipt: ";
                Receipt receipt = response.getReceipt();
                if (receipt != null) {
                    logStr += "\n   [sku: \"" + receipt.getSku() + "\" itemType: " + receipt.getItemType();
                    SubscriptionPeriod subscriptionPeriod = receipt.getSubscriptionPeriod();
                    if (subscriptionPeriod != null) {
                        logStr += ", subscriptionPeriod: " + subscriptionPeriod.getStartDate() + " - "
                                + subscriptionPeriod.getEndDate();
                    }
                    logStr += "]";
                }
                logStr += "\nuserId: " + response.getUserId();
                LOGGER.a((Object) logStr);
                // The receipt is persisted before validation starts. receipt may be null here,
                // since only the logging above checks it.
                BillingUtil.persistAmazonReceiptData(activity, response.getUserId(), receipt);

                // send the user ID and the Receipt to the server for validation
                new ProcessReceiptTask(activity).execute(response.getUserId(), receipt);

            } else if (response != null) {
                // Any non-success status, ALREADY_ENTITLED included, is only logged. No dialog or
                // task starts, and the activity stays open.
                LOGGER.b("purchase error from amazon: " + response.getPurchaseRequestStatus().toString());
                if (response.getPurchaseRequestStatus() == PurchaseRequestStatus.ALREADY_ENTITLED) {
                    // TODO: if this occurs then we should notify the user of the problem
                    // and not just fail quietly like we are now.
                }
            }
        }
    }

    private ActionBarController mActionBar;
    /**
     * The callbacks supply no menu (null ActionMenu, menu resource 0) and a title from resources,
     * and the home icon finishes the activity.
     */
    private ActionBarCallbacksAdapter mAbInterface = new ActionBarCallbacksAdapter() {

        @Override
        public int getActionBarHomeIconResId() {
            return R.drawable.ic_action_elephant_grey;
        }

        @Override
        public ActionMenu getENMenu() {
            return null;
        }

        @Override
        public int getOptionMenuResId(ActionMenu menu) {
            return 0;
        }

        @Override
        public String getActionBarTitle() {
            return AmazonBillingActivity.this.getResources().getString(R.string.evernote_premium);
        }

        @Override
        public void onOptionsItemSelected(ActionItem item) {
        }

        @Override
        public View getCustomView() {
            return null;
        }

        @Override
        public void onActionBarHomeIconClicked(View v) {
            AmazonBillingActivity.this.finish();
        }
    };

    /**
     * The premium layout is inflated and then wrapped by the action bar controller's view. The
     * buttons are looked up in the inner content view, before the handler is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtils.shouldHideTitle(this)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.premium_screen, null, false);

        ActionBarConfig config = new ActionBarConfig(this);
        config.setThemeStyle(R.style.ENActionBar_PremiumScreen).setNavigationMode(2)
                .setDisplayOptions(1).setShowCustomTitle(false)
                .setShowOverflowButton(false).setShowIcon(false);

        mActionBar = new ActionBarController(this, config, mAbInterface);
        View wrappedView = mActionBar.createView(contentView, getLayoutInflater(), null);
        setContentView(wrappedView);

        mMonthBtn = (Button) contentView.findViewById(R.id.month_btn);
        mMonthBtn.setOnClickListener(mOnClickListener);
        mYearBtn = (Button) contentView.findViewById(R.id.year_btn);
        mYearBtn.setOnClickListener(mOnClickListener);

        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mAccountInfo == null) {
            finish();
        }

        // A new observer is registered on every start, each holding this activity.
        PurchasingManager.registerObserver(new AmazonPurchasingObserver(this));

        // Resending and the incomplete dialog start together. The dialog's OK or cancel closes the
        // activity while the resend thread may still be running.
        if (BillingUtil.isTransactionInProgress(this)) {
            resendBilling();
            showDialog(DLG_BILLING_INCOMPLETE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login is recorded only when an active account exists.
        LoginInfo activeAccountInfo = AccountManager2.getInstance().getActiveAccountInfo();
        if (activeAccountInfo != null) {
            UsageTracker.getInstance().recordLogin(activeAccountInfo);
        }
    }
}

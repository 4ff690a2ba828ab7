/*
 * Base Activity that finishes when no account is active, unless a subclass turns isLoginRequired
 * off. It reports each lifecycle step to AnalyticsTracker and records logins with UsageTracker.
 * Dialog requests are posted as messages to mParentHandler instead of being shown directly, and
 * subclasses supply the dialogs by overriding buildDialog. mDialogsShowing maps ids to dialogs,
 * serving isDialogShowing and the dismiss-all pass in onDestroy.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.SneakyThrow;
import com.evernote.util.UsageTracker;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is a wrapper class for Activity to be able to show dialogs at the
 * right times.
 * <p/>
 * Use it by calling the betterShowDialog instead of showDialog.
 * <p/>
 * Note that BetterActivity reports activity start and stop to the analytics
 * tracker. Subclasses can set mTrackStop to false to turn off the stop report.
 * <p/>
 * All dialogs shown through this class are removed when the Activity is destroyed.
 */
public class BetterActivity extends Activity {
    static final m LOGGER = LoggerFactory.getLogger(BetterActivity.class);

    // Analytics tracker
    public AnalyticsTracker mTracker;
    // Set if the activity is flagged as exited.
    public boolean mbIsExited = false;
    /**
     * Only controls the activityStopped report in onStop; start, resume and pause are always
     * reported.
     */
    protected boolean mTrackStop = true;
    // The active account
    public AccountInfo mAccountInfo = AccountManager2.getInstance().getActiveAccount();

    /**
     * Message what codes sent to mParentHandler, with the dialog id carried in arg1.
     */
    private static final int MSG_SHOW_DIALOG = 1;
    private static final int MSG_REMOVE_DIALOG = 2;
    /**
     * Keyed by dialog id and emptied by betterRemoveAllDialogs.
     */
    protected HashMap<Integer, Dialog> mDialogsShowing = new HashMap<Integer, Dialog>();

    protected Handler mParentHandler = new BetterActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check for the active account
        if (mAccountInfo == null && isLoginRequired()) {
            Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_LONG).show();
            finish();
        }
        mTracker = AnalyticsTracker.getInstance();
        mTracker.setContext(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTracker.activityStarted();
    }

    /**
     * @return true if subclasses needs an active account to continue working
     */
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.activityResumed();
        // Update active account
        mAccountInfo = AccountManager2.getInstance().getActiveAccount();
        if (mAccountInfo == null && isLoginRequired()) {
            Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_LONG).show();
            finish();
        } else {
            LoginInfo loginInfo = AccountManager2.getInstance().getActiveAccountInfo();
            if (loginInfo != null) {
                UsageTracker.getInstance().recordLogin(loginInfo);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTracker.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTrackStop) {
            mTracker.activityStopped();
        }
    }

    @Override
    protected void onDestroy() {
        LOGGER.d("onDestroy()");
        mbIsExited = true;

        // Remove all dialogs
        betterRemoveAllDialogs();

        super.onDestroy();
    }

    /**
     * Posts a request to show the dialog with the given id.
     */
    public void betterShowDialog(int id) {
        LOGGER.a((Object) ("betterShowDialog id=" + id));
        mParentHandler.sendMessage(mParentHandler.obtainMessage(MSG_SHOW_DIALOG, id, -1));
    }

    /**
     * Posts a request to remove the dialog with the given id.
     *
     * @param id the ID of the dialog to remove
     */
    public void betterRemoveDialog(int id) {
        LOGGER.a((Object) ("betterRemoveDialog id=" + id));
        mParentHandler.sendMessage(mParentHandler.obtainMessage(MSG_REMOVE_DIALOG, id, -1));
    }

    /**
     * Dismisses all showing dialogs. This needs to be called from the UI thread.
     */
    public void betterRemoveAllDialogs() {
        LOGGER.a((Object) "betterRemoveAllDialogs");
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            SneakyThrow.throwUnchecked(new Exception("Must be called from UI Thread"));
        }

        Iterator<Dialog> iter = mDialogsShowing.values().iterator();
        while (iter.hasNext()) {
            Dialog d = iter.next();
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }
        mDialogsShowing.clear();
    }

    /**
     * Builds the dialog with the given id; subclasses override this.
     */
    protected Dialog buildDialog(int id) {
        LOGGER.a((Object) ("buildDialog id=" + id));
        SneakyThrow.throwUnchecked(new Exception("Dialog with id=" + id + " not defined"));
        return null;
    }

    /**
     * Whether the dialog is being shown or not.
     */
    public boolean isDialogShowing(int id) {
        Dialog d = mDialogsShowing.get(id);
        return d != null ? d.isShowing() : false;
    }

    /**
     * Indeterminate progress dialog whose cancel listener is a BetterCancelListener bound to this
     * activity.
     */
    protected Dialog buildProgressDialog(String msg, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(BetterActivity.this);
        pd.setMessage(msg);
        pd.setIndeterminate(true);
        pd.setCancelable(cancelable);
        pd.setOnCancelListener(new BetterCancelListener(this));
        return pd;
    }

    /**
     * The title is set only when non-empty, so a null or empty title gives an untitled dialog. The
     * positive button is added after create() through setButton, and both it and the cancel
     * listener receive the dialog and the cancelable flag.
     */
    protected Dialog buildErrorDialog(String title, String message, String buttonLabel, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, buttonLabel, new DismissFinishClickListener(this, dialog, cancelable));
        dialog.setOnCancelListener(new DismissFinishCancelListener(this, dialog, cancelable));
        return dialog;
    }
}

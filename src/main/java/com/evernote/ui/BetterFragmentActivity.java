package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.landing.LandingActivity;
import com.evernote.ui.pinlock.PinLockHandler;
import com.evernote.util.SneakyThrow;
import com.evernote.util.UsageTracker;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

import java.util.HashMap;

/**
 * Handle GA onStart, onStop
 */
public abstract class BetterFragmentActivity extends FragmentActivity {

    /**
     * Tagged with the simple class name rather than the class itself.
     */
    private static final m log = LoggerFactory.getLogger(BetterFragmentActivity.class.getSimpleName());
    
    public AnalyticsTracker analyticsTracker;

    protected boolean isFirstResume;
    protected boolean isSecondResume;
    
    /**
     * Stays null unless isPinLockEnabled() returned true in onCreate; every later use is guarded
     * by the same check, so that method must give the same answer for the whole life of the
     * activity.
     */
    private PinLockHandler pinLockHandler = null; 
    protected boolean destroyed = false;
    protected HashMap<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();
    protected Handler uiHandler;

    public String pendingTitle;
    public Integer pendingDialogId;

    public boolean visible = false;

    /** The error dialog a fragment asked for, its message, and whether to show it at the next resume. */
    public Integer errorDialogType;
    public String errorDialogMessage;
    public boolean showErrorDialogOnResume;

    public BetterFragmentActivity() {
        super();
        uiHandler = new DialogHandler(this);        
    }
    
    public boolean isPartialLock() {
    	return false;
    }
    
    /**
     * Override by subclass to return true to use pin lock on onResume, onPause.
     */
    public boolean isPinLockEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pin lock handler is set up before super.onCreate so it sees the saved state and last
        // non-configuration instance before any fragments are restored.
        if (isPinLockEnabled()) {
	    	pinLockHandler = new PinLockHandler();
            pinLockHandler.setIsPartial(isPartialLock());
	    	pinLockHandler.onCreate(getLastNonConfigurationInstance(), savedInstanceState, getIntent());
        }
    	
        super.onCreate(savedInstanceState);

        // The tracker is only assigned here, so onStart, onResume, onPause and onStop all rely on
        // onCreate having run first.
        analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.setContext(this);
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
    	return new Object();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        analyticsTracker.activityStarted();
    }
    
    @Override
    protected void onResume() {
        // The pin lock check runs before super.onResume so a locked activity can react before its
        // fragments resume.
        if (isPinLockEnabled()) {
			pinLockHandler.onResume(this);
        }
        super.onResume();
        analyticsTracker.activityResumed();
        if (showErrorDialogOnResume && errorDialogType != null) {
            showErrorDialogOnResume = false;
            showDialogDelayed(errorDialogType.intValue());
        }
        
        // Record the active login, except from the LandingActivity
        if ((!(this instanceof LandingActivity)) && (!isFirstResume || !isSecondResume)) {
            LoginInfo accountInfo = AccountManager2.getInstance().getActiveAccountInfo();
            if (accountInfo != null) {
                UsageTracker.getInstance().recordLogin(accountInfo);
            }
        }
    }

    @Override
    protected void onPause() {
        if (isPinLockEnabled()) {
        	// isFinishing() is passed so the handler can tell leaving for good from a temporary
        	// pause.
        	pinLockHandler.onPause(this, isFinishing());
        }
        super.onPause();
        analyticsTracker.activityPaused();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        analyticsTracker.activityStopped();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isPinLockEnabled()) {
        	pinLockHandler.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        if (isPinLockEnabled()) {
        	pinLockHandler.onDestroy();
        }
        // Marked destroyed before the dialogs are dismissed, so later calls can see the activity
        // is gone.
        destroyed = true;
        dismissAllDialogs();
        super.onDestroy();
    }

    public final void showDialogDelayed(int id) {
        // Message what 1 means show; the dialog id goes in arg1. Posting defers the work to the
        // handler's looper instead of running it now.
        uiHandler.sendMessage(uiHandler.obtainMessage(1, id, -1));
    }

    public final void removeDialogDelayed(int id) {
        // Message what 2 means remove; the id goes in arg1 as for showDialogDelayed.
        uiHandler.sendMessage(uiHandler.obtainMessage(2, id, -1));
    }

    /**
     * Dismiss all dialogs.
     * 
     * This must be called from the UI Thread
     */
    public final void dismissAllDialogs() {
        // Make sure that we're always running on the UI thread
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // Thrown as an unchecked exception so callers need no throws clause; this stops the
            // dialogs map being used off the UI thread.
            SneakyThrow.throwUnchecked(new Exception("Must be called from UI Thread"));
        }

        // Dismiss all the dialogs
        for (Dialog d : dialogs.values()) {
            // Map entries may be null, or dialogs already hidden, so both are skipped.
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }

        // Forget about all of the dialogs
        dialogs.clear();
    }

    /**
     * Subclasses override to build the dialog for the given id.
     */
    public Dialog buildDialog(int id) {
        // Subclasses handling dialog ids must override this; the default throws for any id, so the
        // return below is never reached.
        SneakyThrow.throwUnchecked(new Exception("Dialog with id=" + id + " not defined"));
        return null;
    }

    /**
     * Check if a dialog is showing.
     * 
     * @return boolean True if the dialog is showing otherwise false
     */
    public final boolean isDialogShowing(int dialogId) {
        Dialog d = dialogs.get(Integer.valueOf(dialogId));
        // An id that was never shown or has been cleared counts as not showing.
        return d == null ? false : d.isShowing();
    }

    /**
     * Create a progress dialog w/ a cancel listener that finishes the activity.
     */
    public Dialog createProgressDialog(String message, boolean finishOnCancel) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Cancelable only when finishOnCancel is true, so the finish listener can only fire in
        // that case.
        progressDialog.setCancelable(finishOnCancel);
        progressDialog.setOnCancelListener(new FinishOnCancelListener(this));
        return progressDialog;
    }

    /**
     * Create OK dialog with message. When 'ok' is pressed, the dialog is
     * dismissed. If the dialog is cancelled and finishOnDismiss is true, the
     * activity is finished, otherwise the dialog is dismissed.
     */
    public final Dialog createAlertDialog(String title, String message, String okText, boolean finishOnCancel) {
        Dialog dialog;
        if (finishOnCancel) {
            // With finishOnCancel, the OK runnable finishes the activity.
            dialog = createRunnableDialog(title, message, okText, new FinishRunnable(this));
        } else {
            dialog = createRunnableDialog(title, message, okText, null);
        }
        return dialog;
    }

    /**
     * @see BetterFragmentActivity#createOkCancelDialog(String, String, String,
     *      Runnable, boolean)
     */
    public final Dialog createRunnableDialog(String title, String message, String okText, Runnable onOkRunnable) {
        // Always passes finishOnCancel as true to the cancel listener.
        return createOkCancelDialog(title, message, okText, onOkRunnable, true);
    }

    /**
     * Create an OK / CANCEL dialog. If 'onOkRunnable' is specified, then
     * the onOkRunnable is run when ok is pressed.
     * <p>
     * A title is set if 'title' is not blank.
     */
    public final Dialog createOkCancelDialog(String title, String message, String okText, Runnable onOkRunnable,
            boolean finishOnCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        AlertDialog d = builder.create();
        d.setButton(AlertDialog.BUTTON_POSITIVE, okText, new DismissAndRunOnClickListenerTwo(this, d, onOkRunnable));
        d.setOnCancelListener(new DismissAndConditionalRunOnCancelListener(this, d, onOkRunnable, finishOnCancel));
        return d;
    }

    /**
     * Build a yes/no dialog.
     * 
     * @param onYesRunnable Always run when "Yes" is pressed.
     * @param onNoRunnable Always run when "No" is pressed.
     */
    public final Dialog createYesNoDialog(String title, String message, String yesText, String noText,
            Runnable onYesRunnable, Runnable onNoRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Not cancelable, so only Yes or No can close it; the cancel listener below acts only as a
        // fallback.
        builder.setCancelable(false);
        AlertDialog d = builder.create();
        d.setButton(AlertDialog.BUTTON_POSITIVE, yesText, new DismissAndRunOnClickListenerThree(this, d, onYesRunnable));
        d.setButton(AlertDialog.BUTTON_NEUTRAL, noText, new DismissAndRunOnClickListenerFour(this, d, onNoRunnable));
        d.setOnCancelListener(new DismissOnCancelRunListener(this, d, null));
        return d;
    }

    public final Dialog createNeutralDialog(String title, String message, String ok, String centerText, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        AlertDialog d = builder.create();
        d.setButton(AlertDialog.BUTTON_POSITIVE, ok, new DismissOnClickListener(this, d));
        d.setOnCancelListener(new DismissOnCancelListener(this, d));
        d.setButton(AlertDialog.BUTTON_NEUTRAL, centerText, new DismissAndRunOnClickListener(this, d, runnable));
        return d;
    }

    /** Positive and centre buttons each dismiss the dialog, then run their runnable if given. */
    public final Dialog createNeutralDialog(String title, String message, String ok, String centerText,
            Runnable okRunnable, Runnable centerRunnable) {
        AlertDialog d = (AlertDialog) createNeutralDialog(title, message, ok, centerText, centerRunnable);
        d.setButton(AlertDialog.BUTTON_POSITIVE, ok, new DismissAndRunOnClickListener(this, d, okRunnable));
        return d;
    }

    /** Both buttons hand their click to the listener, which tells them apart by the button. */
    public final Dialog buildTwoButtonDialog(String title, String message, String positiveText, String negativeText,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.setMessage(message).setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener).create();
    }

    public final Dialog buildOneButtonDialog(String title, String message, String okText,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.setMessage(message).setPositiveButton(okText, listener).setCancelable(cancelable).create();
    }

    /**
     * We override startActivity and startActivityForResult to show a toast
     * instead of crashing when the activity cannot be started.
     */
    @Override
    public void startActivity(Intent i) {
        // Any exception, for example when no activity matches the intent, turns into a toast
        // instead of a crash.
        try {
            super.startActivity(i);
            // The pin lock handler is told only after the launch succeeds.
            if (isPinLockEnabled()) {
            	pinLockHandler.startActivity(i);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        try {
            super.startActivityForResult(i, requestCode);
            if (isPinLockEnabled()) {
            	pinLockHandler.startActivity(i);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        try {
            super.startActivityFromFragment(fragment, intent, requestCode);
            if (isPinLockEnabled()) {
            	pinLockHandler.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
        }
    }

}

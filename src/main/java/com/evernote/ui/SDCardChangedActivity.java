/*
 * Shows a recovery screen for storage and database problems of one account. The static show method
 * starts it with an action, an optional message and a user id, unless one is already showing or
 * the account is unknown. setupFromIntent turns the three database actions into dialogs 1 to 3
 * through onCreateDialog. Any other action checks storage first, then shows radio choices that all
 * report to one click listener while storage, logout and login-prep receivers are registered.
 * proceedPending lets the back key start login prep, and finishOnResume closes the open-failure
 * screen when the user comes back to it.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.UsageTracker;

/**
 * Activity that is launched for storage and database problems of an account
 * and lets the user choose how to continue.
 */
public class SDCardChangedActivity extends Activity {

  static final org.a.a.m LOG = LoggerFactory.getLogger(SDCardChangedActivity.class);

  /**
   * Created and shown in startLoginPrep; the user can't cancel it.
   */
  ProgressDialog progressDialog;
  
  Button okButton;
  
  private RadioButton signOutButton;
  private RadioButton continueButton;
  private RadioButton exitButton;
  
  /**
   * True only after the choice screen is set up; startLoginPrep clears it, so back starts login
   * prep at most once per setup.
   */
  private boolean proceedPending = false;
  /**
   * Static so repeated show calls from anywhere open at most one instance; cleared in onDestroy.
   */
  private static boolean dialogShowing = false;
  /**
   * Set in onPause for the open-failure action and acted on in the next onResume.
   */
  private boolean finishOnResume = false;
  
  /**
   * Holds the action only when the account was found; left null otherwise.
   */
  private String lastAction = null;
  /**
   * Null until setupFromIntent finds the account; checkAndFinish reads it only after that check.
   */
  AccountInfo userAccount = null;

  /**
   * Synchronized on the class so two callers can't both pass the dialogShowing check.
   */
  public static synchronized void show(Context context, int userId, String action, String msg) {
	  LOG.a((Object) ("show() action=" + action + " message=" + msg + "::userId=" + userId));
	  if (dialogShowing) {
		  LOG.a((Object) "show() - won't show because dialog is already on screen");
		  return;
	  }
	  AccountManager2 accountManager = AccountManager2.getInstance();
	  // Does nothing without an active account or when the user id matches no account.
	  if (!accountManager.hasActiveAccount()) {
		  LOG.a((Object) "show() - won't show because user is not logged in");
		  return;
	  }
	  if (accountManager.getAccountById(userId) == null) {
		  return;
	  }
	  Intent intent = new Intent(action);
	  intent.setClass(context, SDCardChangedActivity.class);
	  if (!TextUtils.isEmpty(msg)) {
	     intent.putExtra(Intent.EXTRA_TEXT, msg);
	  }
	  intent.putExtra("user_id", userId);
	  // Needed because the context may not be an Activity, and Android requires a new task to
	  // start an activity from such a context.
	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  context.startActivity(intent);
	  // Set after the start, so the guard holds from here until onDestroy clears it.
	  dialogShowing = true;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LOG.d("onCreate()");
    super.onCreate(savedInstanceState);
    setupFromIntent();
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  @Override
  protected void onDestroy() {
	// Cleared first so a later show works even if the unregistering below throws.
	dialogShowing = false;
	LOG.d("onDestroy()");
	// Receivers are registered only when setup reaches registerReceivers; on the dialog and
	// early-finish paths the first unregisterReceiver throws IllegalArgumentException for an
	// unregistered receiver, which the catch absorbs.
	try {
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
		}
		if (loginPrepReceiver != null) {
		    unregisterReceiver(loginPrepReceiver);
		}
		if (storageReceiver != null) {
			unregisterReceiver(storageReceiver);
			// Nulled so a later pass won't try to unregister it again.
			storageReceiver = null;
		}
	} catch (Exception e) {}
	super.onDestroy();
  }
  
  /**
   * Checks the storage state. Shows an error when there is one, otherwise
   * finishes when there is no database path or no logged in user.
   * Returns true when nothing else should be set up.
   */
  private boolean checkAndFinish() {
    // A non-empty status string is an error message; it is toasted and handed to
    // UiHelper.handleStorageUnavailable, and this method itself does not call finish on that path.
    String sdCardError = SdCardMonitor.getSdCardStatus(this);
    if (!TextUtils.isEmpty(sdCardError)) {
      Toast.makeText(this, sdCardError, Toast.LENGTH_SHORT).show();
      UiHelper.handleStorageUnavailable(this);
      return true;
    } else {
      String dbPath = userAccount.getLastDbFilepath();
      LOG.d("checkAndFinish()::dbPath=" + dbPath);
      // No stored database path leaves nothing to recover.
      if (TextUtils.isEmpty(dbPath)) {
        finish();
        return true;
      }
      AccountManager2 accountManager = AccountManager2.getInstance();
      if (!accountManager.hasActiveAccount()) {
    	LOG.d("checkAndFinish()::not logged in");
        finish(); // nothing to do
        return true;
      }
      return false;
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // finish() does not return early, so the login is still recorded below.
    if (finishOnResume) {
      finish();
    }
    LoginInfo loginInfo = AccountManager2.getInstance().getActiveAccountInfo();
    if (loginInfo != null) {
      UsageTracker.getInstance().recordLogin(loginInfo);
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Only the open-failure dialog closes itself when the user leaves and comes back.
    if ("com.evernote.action.DB_OPEN_CREATION_FAILED".equals(lastAction)) {
      finishOnResume = true;
    }
  }
  
  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  protected void onStop() {
    super.onStop();
  }
  
  private void setupFromIntent() {
    // The layout is set before the account check, so even an early finish has a content view.
    setContentView(R.layout.sdcard_changed_layout);
    Intent intent = getIntent();
    String action = intent.getAction();

    AccountManager2 accountManager = AccountManager2.getInstance();
    // A missing user_id reads as 0.
    userAccount = accountManager.getAccountById(intent.getIntExtra("user_id", 0));
    if (userAccount == null) {
    	finish();
    	return;
    }
    
    lastAction = action;
    // For each database action the root layout is hidden, so only the dialog with the matching id,
    // 1, 2 or 3, is seen.
    if ("com.evernote.action.DB_READ_ONLY".equals(action)) {
      ((RelativeLayout)findViewById(R.id.root)).setVisibility(View.GONE);
      showDialog(1);
      return;
    }
    if ("com.evernote.action.DB_OPEN_CREATION_FAILED".equals(action)) {
    	((RelativeLayout)findViewById(R.id.root)).setVisibility(View.GONE);
    	showDialog(2);
    	return;
    }
    if ("com.evernote.action.DB_CORRUPTED".equals(action)) {
    	((RelativeLayout)findViewById(R.id.root)).setVisibility(View.GONE);
    	showDialog(3);
    	return;
    }
	// When checkAndFinish returns true, no buttons or receivers are set up and proceedPending
	// stays false.
	if (checkAndFinish()) {
	    return;
	}
	proceedPending = true;
    signOutButton = (RadioButton)findViewById(R.id.btn_sign_out);
    continueButton = (RadioButton)findViewById(R.id.btn_continue);
    exitButton = (RadioButton)findViewById(R.id.exit_evernote);
    okButton = (Button)findViewById(R.id.ok);
    // Last, because it attaches the click listener to the buttons just found.
    registerReceivers();
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
	// The ids match the showDialog calls in setupFromIntent; any other id returns null.
	switch (id) {
	case 1: // db read only
		return new AlertDialog.Builder(SDCardChangedActivity.this)
        .setTitle(R.string.db_error)
	    .setMessage(R.string.db_read_only)
	    .setPositiveButton(R.string.restart_evernote, new SdCardHelperClickListener(this))
	    .setNegativeButton(R.string.btn_continue, new SdCardFinishClickListener(this))
	    .setOnCancelListener(new SdCardCancelListener(this)).create();
	case 2: // db open failed
		// The message is the text passed to show; if show got an empty message the extra is absent
		// and the dialog shows no message.
		return new AlertDialog.Builder(SDCardChangedActivity.this)
	    .setTitle(R.string.db_error)
	    .setMessage(getIntent().getStringExtra(Intent.EXTRA_TEXT))
	    .setPositiveButton(R.string.exit_evernote, new SdCardExitClickListener(this))
	    .setNegativeButton(R.string.send_log_title, new SdCardSendLogClickListener(this))
	    .setOnCancelListener(new SdCardCancelDialogListener(this)).create();
	case 3: // db corrupted
		return new AlertDialog.Builder(SDCardChangedActivity.this)
	    .setTitle(R.string.db_corrupted_title)
	    .setMessage(R.string.db_corrupted)
	    .setPositiveButton(R.string.ok, new SdCardOkClickListener(this))
	    .setOnCancelListener(new SdCardDismissCancelListener(this)).create();
	}
	return null;
  }
  
  private BroadcastReceiver storageReceiver = new SDCardUnmountReceiver(this);
  
  /**
   * One listener shared by all four buttons.
   */
  private View.OnClickListener clickListener = new SdCardChangedClickListener(this);
  
  private void registerReceivers() {
    SdCardMonitor.registerReceivers(this, storageReceiver);
    IntentFilter filter = new IntentFilter("com.evernote.action.LOGOUT_DONE");
    // Priority 5 places this receiver among other receivers of an ordered broadcast.
    filter.setPriority(5);
    registerReceiver(logoutReceiver, filter);
    filter = new IntentFilter("com.evernote.action.LOG_IN_PREP_DONE");
    filter.setPriority(5);
    registerReceiver(loginPrepReceiver, filter);
    signOutButton.setOnClickListener(clickListener);
    continueButton.setOnClickListener(clickListener);
    exitButton.setOnClickListener(clickListener);
    okButton.setOnClickListener(clickListener);
  }
  
  /**
   * Receives the broadcast that logging out is done.
   */
  private BroadcastReceiver logoutReceiver = new SdCardMainLaunchReceiver(this);
  
  /**
   * Receives the broadcast that the login prep is done.
   */
  private BroadcastReceiver loginPrepReceiver = new LoginPrepReceiver(this);
  
  /**
   * Clears the stored database path, starts the login prep process again
   * and shows a progress dialog.
   */
  final void startLoginPrep() {
    // Cleared first so a second back press doesn't start login prep again.
    proceedPending = false;
    // With the path cleared, a later checkAndFinish would finish the activity.
    userAccount.setLastDbFilepath(null);
    // start the login process again
    startService(new Intent("com.evernote.action.LOG_IN_PREP")
        .setClass(getApplicationContext(), EvernoteService.class));
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.processing));
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK :
        // Login prep starts only while the choice is still pending; either way the key then goes
        // on to the default handling.
        if (proceedPending) {
          startLoginPrep();
        }
        break;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);

  }
}

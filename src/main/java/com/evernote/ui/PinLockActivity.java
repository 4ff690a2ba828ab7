/*
 * Shows a four-box PIN screen fed by an on-screen numpad. In mode 2 it sets a new PIN by asking
 * for it twice and comparing the entries. In other modes it checks the entry against the stored
 * PIN through PinLockHelper. Digits reach onPinDigitEntered, and the fourth digit triggers
 * submitPin. A third wrong PIN, or a pad already locked in PinLockHelper, switches the screen to
 * password entry. Re-authentication results arrive as a LOGIN_RESULT broadcast, which
 * matchesAuthIntent turns into a two-factor fragment or a posted runnable. Digits, retry count,
 * set-mode step and the authenticating flag survive recreation through onSaveInstanceState and
 * initUi.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.landing.AuthHost;
import com.evernote.ui.landing.AuthIntentCheck;
import com.evernote.ui.landing.BaseAuthFragment;
import com.evernote.ui.landing.TwoFactorFragment;
import com.evernote.ui.pinlock.PinLockHelper;
import com.evernote.util.UsageTracker;

/**
 * Of the AuthHost methods, only showMessage, createProgressDialog, matchesAuthIntent, buildDialog
 * and showFragment do work. clearFields, logIn, resendCode, showError, registerAccount and
 * validateInput are empty, and the getters return null or false.
 */
public class PinLockActivity extends BetterFragmentActivity implements AuthIntentCheck, AuthHost {

	private static final org.a.a.m log = LoggerFactory.getLogger(PinLockActivity.class.getSimpleName());

	Dialog authProgressDialog;
	/**
	 * Comes from saved state and is cleared in matchesAuthIntent. When it is true during initUi,
	 * the progress dialog is shown again and the 20 second timeout is restarted.
	 */
	boolean authenticating;
	private BaseAuthFragment authFragment;
	private String pendingAuthTag;
	private BroadcastReceiver loginResultReceiver;
	private com.google.android.apps.analytics.dispatch.AnalyticsTracker analyticsTracker2;

	EvernoteEditText pin1Input;
	EvernoteEditText pin2Input;
	EvernoteEditText pin3Input;

	EvernoteEditText pin4Input;

	EditText passwordInput;

	Button confirmButton;

	private LinearLayout pinBoxLayout;
	private RelativeLayout numpadLayout;
	private LinearLayout buttonLayout;
	TextView headerText;
	private Button cancelButton;

	private Button numpadOkButton;

	private boolean pinPadLocked = false;

	/**
	 * -1 marks an empty box. Otherwise the field holds the digit passed to onPinDigitEntered for
	 * that box.
	 */
	private int pin1Digit = -1;
	private int pin2Digit = -1;
	private int pin3Digit = -1;
	private int pin4Digit = -1;
	/**
	 * Starts at 1 and is only raised after a wrong PIN, so the third wrong PIN finds it at 3 and
	 * enters password mode. Trace: wrong gives 1→2, wrong gives 2→3, and the next wrong hits
	 * retryCount >= 3.
	 */
	private int retryCount = 1;

	android.support.v4.app.FragmentManager fragmentManager;

	/**
	 * Read from the "MODE" extra and defaults to 0. Value 2 sets a new PIN. Mode 0 also
	 * re-enforces the lock in onPause. Modes 1 and 2 finish on back, while mode 0 moves the task
	 * to the back.
	 */
	int mode = 0;

	private String initialPin = null;

	/**
	 * Used only in mode 2. 0 means the first entry and 1 means the confirmation entry; initialPin
	 * keeps the first entry for comparison.
	 */
	private int internalMode = 0;

	/**
	 * While true, showMessage defers fragments to onResume, and disablePinLock and
	 * showInvalidPassword skip their UI feedback.
	 */
	boolean paused;

	/**
	 * The header to return to after a temporary message. onPinDigitEntered restores it on each
	 * digit.
	 */
	int headerTextResId = -1;

	@Override
	public final boolean isPinLockEnabled() {
		return false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticsTracker2 = com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance();
		analyticsTracker2.setContext(this);
		initUi(savedInstanceState);
	}


	/**
	 * Message id for the authentication timeout. It is sent with a 20 second delay and removed in
	 * matchesAuthIntent once a result arrives.
	 */
	int authTimeoutMessage = 1;
	private Handler handler = new AuthTimeoutHandler(this);

	/**
	 * Moves focus to the box before the given one. pin1 keeps focus on itself, and ids that are
	 * not pin boxes are ignored.
	 */
	void focusPinField(View view) {

		switch(view.getId()) {

			case R.id.pin1:
				pin1Input.requestFocus();
				break;

			case R.id.pin2:
				pin1Input.requestFocus();
				break;

			case R.id.pin3:
				pin2Input.requestFocus();
				break;

			case R.id.pin4:
				pin3Input.requestFocus();
				break;

		}

	}


	private View.OnClickListener numpadClickListener = new PinPadListener(this);


	private void initUi(Bundle savedInstanceState) {

		Intent intent = getIntent();

		mode = intent.getIntExtra("MODE", 0);

		setContentView(R.layout.pin_layout);

		fragmentManager = getSupportFragmentManager();

		fragmentManager.addOnBackStackChangedListener(new PinBackStackListener(this));

		// Must run before enterPasswordMode can be called below, because that method hides
		// numpadLayout, which is only assigned here.
		setupNumpad();

		pinBoxLayout = (LinearLayout) findViewById(R.id.pin_box_lyt);
		pin1Input = (EvernoteEditText) pinBoxLayout.findViewById(R.id.pin1);
		pin2Input = (EvernoteEditText) pinBoxLayout.findViewById(R.id.pin2);
		pin3Input = (EvernoteEditText) pinBoxLayout.findViewById(R.id.pin3);
		pin4Input = (EvernoteEditText) pinBoxLayout.findViewById(R.id.pin4);
		passwordInput = (EditText) findViewById(R.id.password);
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		cancelButton = (Button) buttonLayout.findViewById(R.id.btn_cancel);
		confirmButton = (Button) buttonLayout.findViewById(R.id.btn_ok);
		headerText = (TextView)findViewById(R.id.headerText);

		setupListeners();

		if (mode == 2) {
			headerTextResId = R.string.set_pinlock;
			confirmButton.setText(R.string.btn_continue);

		} else {

			// If the lock is disabled, the activity finishes at once. The early return skips
			// receiver registration, which is why onDestroy null-checks the receiver.
			if (!PinLockHelper.isEnabled(getApplicationContext())) {
				log.d("init()::Pin disabled");
				finish();
				return;
			}

			headerTextResId = R.string.pinlock_try;
			confirmButton.setText(R.string.ok);

		}


		headerText.setText(headerTextResId);

		if ((savedInstanceState != null) && !savedInstanceState.isEmpty()) {

			pin1Digit = savedInstanceState.getInt("SI_PIN1", -1);
			pin2Digit = savedInstanceState.getInt("SI_PIN2", -1);
			pin3Digit = savedInstanceState.getInt("SI_PIN3", -1);
			pin4Digit = savedInstanceState.getInt("SI_PIN4", -1);

			// Only boxes that held a digit are refilled. A -1 leaves the box empty.
			if (pin1Digit != -1) {
				pin1Input.setText(String.valueOf(pin1Digit));
			}

			if (pin2Digit != -1) {
				pin2Input.setText(String.valueOf(pin2Digit));
			}

			if (pin3Digit != -1) {
				pin3Input.setText(String.valueOf(pin3Digit));
			}

			if (pin4Digit != -1) {
				pin4Input.setText(String.valueOf(pin4Digit));
			}

			if (mode == 2) {
				// Without a saved value getInt returns 0, so the flow restarts at the first entry.
				// At step 1 the confirmation header and OK label are restored.
				internalMode = savedInstanceState.getInt("SI_INTERNAL_MODE");
				initialPin = savedInstanceState.getString("SI_INITIAL_PIN");
				if (internalMode == 1) {
					headerTextResId = R.string.confirm_pinlock;
					headerText.setText(headerTextResId);
					confirmButton.setText(R.string.ok);
				}
			} else {
				// Restoring a count of 3 or more reopens password mode directly, matching the
				// state before recreation.
				retryCount = savedInstanceState.getInt("SI_RETRY_COUNT", 1);
				if (retryCount >= 3) {
					enterPasswordMode();
				}
			}

			authenticating = savedInstanceState.getBoolean("SI_IS_AUTHENTICATING", false);

		}

		// The persisted lock state is applied whatever the saved bundle held, so a locked pad
		// stays in password mode after a restart.
		pinPadLocked = PinLockHelper.isPinPadLocked(getApplicationContext());

		if (pinPadLocked) {
			log.a((Object) "password is required to disable pinlock.");
			enterPasswordMode();
		}

		final IntentFilter filter = new IntentFilter("com.evernote.action.LOGIN_RESULT");
		loginResultReceiver = new PinLockReceiver(this);

		registerReceiver(loginResultReceiver, filter);

		// The activity was recreated mid-authentication, so the spinner is rebuilt and the timeout
		// is rescheduled from zero.
		if (authenticating) {
			authProgressDialog = createProgressDialog(getString(R.string.authenticating), true);
			authProgressDialog.show();

			handler.sendEmptyMessageDelayed(authTimeoutMessage, 20000L);
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
		analyticsTracker2.activityStarted();
	}


	@Override
	protected void onResume() {
		super.onResume();
		analyticsTracker2.activityResumed();
		paused = false;


		LoginInfo current = AccountManager2.getInstance().getActiveAccountInfo();
		if (current != null) {
			UsageTracker.getInstance().recordLogin(current);
		}

		// Replays a tag stored by showMessage while paused. A null tag does nothing.
		showMessage(pendingAuthTag);

	}


	@Override
	protected void onPause() {
		paused = true;
		String pin = getEnteredPin();
		// In mode 0, leaving the screen without a complete, correct PIN calls setEnforcePinLock.
		// An empty entry counts as incorrect.
		if (mode == 0 && (TextUtils.isEmpty(pin) || !PinLockHelper.verifyPin(getApplicationContext(), pin) )) {
			PinLockHelper.setEnforcePinLock();
		}

		super.onPause();
		analyticsTracker2.activityPaused();
	}


	@Override
	protected void onStop() {
		super.onStop();
		analyticsTracker2.activityStopped();
	}

	@Override
	protected void onDestroy() {
		if (authProgressDialog != null) {
			authProgressDialog.dismiss();
			authProgressDialog = null;
		}
		if (loginResultReceiver != null) {
			unregisterReceiver(loginResultReceiver);
			loginResultReceiver = null;
		}
		super.onDestroy();
	}


	private boolean isPinComplete() {
		// The PIN counts as complete only when none of the four digits is -1.
		return (pin1Digit != -1 && pin2Digit != -1 && pin3Digit != -1 && pin4Digit != -1);
	}


	/**
	 * Returns null until all four digits are set. Otherwise it concatenates them; for example,
	 * digits 0,4,2,7 give "0427".
	 */
	private String getEnteredPin() {
		String pin;
		if (!isPinComplete()) {
			pin = null;
		} else {
			StringBuilder builder = new StringBuilder();
			pin = builder.append(pin1Digit).append(pin2Digit).append(pin3Digit).append(pin4Digit).toString();
		}
		return pin;
	}


	/**
	 * Clears the last entered pin and positions the cursor back to the first digit.
	 */
	private void clearPinEntry() {

		// Reset the pin values
		pin1Digit = -1;
		pin2Digit = -1;
		pin3Digit = -1;
		pin4Digit = -1;

		pin1Input.setText("");
		pin2Input.setText("");
		pin3Input.setText("");
		pin4Input.setText("");

		pin1Input.requestFocus();

		// Schedules clearPinRunnable in 2 seconds. Typing a digit cancels it in onPinDigitEntered,
		// which restores the header itself.
		handler.postDelayed(clearPinRunnable, 2000);
	}

	/**
	 * Switches to password entry after too many failed pin attempts or when the pin pad is locked.
	 */
	private void enterPasswordMode() {

		// Writes the lock to PinLockHelper only if it is not already locked. The local flag is
		// then always true.
		if (!pinPadLocked) {
			PinLockHelper.setLockPinPad(getApplicationContext(), true);
		}

		pinPadLocked = true;
		// Clears the FLAG_ALT_FOCUSABLE_IM set in setupNumpad, so the soft keyboard can appear for
		// the password field.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		pinBoxLayout.setVisibility(View.GONE);
		numpadLayout.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.VISIBLE);

		// Updating headerTextResId as well keeps later header restores on the reset text.
		headerTextResId = R.string.pinlock_reset;
		headerText.setText(R.string.pinlock_reset);
		headerText.setMaxLines(7);

		passwordInput.setVisibility(View.VISIBLE);
		passwordInput.requestFocus();


	}


	// Checks the entered pin: stores it in set mode, otherwise verifies it
	final void submitPin() {
		// Null from an incomplete entry is caught by isEmpty, which shows the not-entered message.
		String inputPin = getEnteredPin();

		// Condition that pin was NOT entered completely
		if (TextUtils.isEmpty(inputPin)) {
			headerText.setText(R.string.pinlock_not_entered);
			clearPinEntry();
		} else {

			// Setting a new pin
			if (mode == 2) {

				// Entered the pin for the first time
				if (internalMode == 0) {
					// The first entry is stored and the boxes are cleared, so the next four digits
					// are compared against it.
					internalMode = 1;
					initialPin = inputPin;
					headerTextResId = R.string.confirm_pinlock;
					headerText.setText(headerTextResId);
					confirmButton.setText(R.string.ok);
					clearPinEntry();
				}
				// Entered the pin for the second time
				else {
					// On a mismatch, internalMode stays 1 and initialPin is kept, so only the
					// confirmation is retried.
					if (inputPin.equals(initialPin)) {
						PinLockHelper.setPin(getApplicationContext(), inputPin);
						finish();
					} else {
						headerText.setText(R.string.confirm_mismatch);
						clearPinEntry();
					}
				}
			}
			else {

				// On success the enforcement is lifted and RESULT_OK is returned to the caller.
				boolean verified = PinLockHelper.verifyPin(getApplicationContext(), inputPin);
				if (verified) {
					PinLockHelper.unEnforcePinLock();
					setResult(RESULT_OK);
					finish();
				} else {
					if (retryCount >= 3) {
						enterPasswordMode();
					} else {
						headerText.setText(R.string.pinlock_failed);
						retryCount++;
						clearPinEntry();
					}
				}
			}
		}

	}

	/**
	 * The same Runnable instance is posted in clearPinEntry and removed in onPinDigitEntered, so
	 * removeCallbacks matches it.
	 */
	private Runnable clearPinRunnable = new PinTextUpdater(this);

	private void setupNumpad() {
		// Keeps the input method from appearing while the numpad handles entry. enterPasswordMode
		// clears this flag again.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		numpadLayout = (RelativeLayout) findViewById(R.id.numpad_lyt);
		((Button) numpadLayout.findViewById(R.id.num_one)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_two)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_three)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_four)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_five)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_six)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_seven)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_eight)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_nine)).setOnClickListener(numpadClickListener);
		((Button) numpadLayout.findViewById(R.id.num_zero)).setOnClickListener(numpadClickListener);
		((ImageButton) numpadLayout.findViewById(R.id.num_delete)).setOnClickListener(numpadClickListener);
		numpadOkButton = (Button) numpadLayout.findViewById(R.id.num_ok);
		numpadOkButton.setOnClickListener(numpadClickListener);
	}


	/**
	 * Clears the pad lock, disables the PIN lock and finishes. The toast is shown only while the
	 * activity is not paused.
	 */
	final void disablePinLock() {
		PinLockHelper.setLockPinPad(getApplicationContext(), false);
		PinLockHelper.disable(getApplicationContext());
		if (!paused) {
			Toast.makeText(getApplicationContext(), R.string.pinlock_deactivated, Toast.LENGTH_SHORT).show();
		}
		finish();
	}


	/**
	 * Does nothing while paused. The password text is cleared only when pwdError equals the
	 * invalid_password string, and PinHintUpdater is posted 2 seconds later.
	 */
	void showInvalidPassword(String pwdError) {

		if (!paused) {
			passwordInput.requestFocus();
			String errorMessage = getString(R.string.invalid_password) + " " + getString(R.string.please_try_again);

			headerText.setText(errorMessage);

			if (getString(R.string.invalid_password).equals(pwdError)) {
				passwordInput.setText("");
			}

			handler.postDelayed(new PinHintUpdater(this), 2000);
		}
	}



	/**
	 * -1 input is ignored. Otherwise the box shows "*", the digit is stored, and focus moves to
	 * the next box; the fourth box submits instead.
	 */
	void onPinDigitEntered(View pinTextBox, int input) {

		if (input == -1) {
			return;
		}

		int pinTextBoxId = pinTextBox.getId();
		final EditText editText = (EditText) pinTextBox;
		editText.setText("*");

		// Cancels a pending clearPinRunnable so a new entry is not disturbed, then restores the
		// header.
		handler.removeCallbacks(clearPinRunnable);
		headerText.setText(headerTextResId);

		switch (pinTextBoxId) {

			case R.id.pin1:
				pin2Input.requestFocus();
				pin1Digit = input;
				break;

			case R.id.pin2:
				pin3Input.requestFocus();
				pin2Digit = input;
				break;

			case R.id.pin3:
				pin4Input.requestFocus();
				pin3Digit = input;
				break;

			case R.id.pin4:
				pin4Digit = input;
				PinLockActivity.this.submitPin();
				break;
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				// A locked pad or mode 0 keeps the activity alive and only moves the task back.
				// Modes 1 and 2 close the screen.
				if (pinPadLocked) {
					moveTaskToBack(true);
				} else {

					if (mode == 2) {
						finish();
					} else if (mode == 1) {
						finish();
					} else {
						moveTaskToBack(true);
					}
				}

				break;

			default:
				handled = super.onKeyDown(keyCode, msg);
		}

		return handled;
	}


	private void setupListeners() {
		pin1Input.setTag(Integer.valueOf(2));
		pin2Input.setTag(Integer.valueOf(3));
		pin3Input.setTag(Integer.valueOf(4));
		pin4Input.setTag(Integer.valueOf(5));
		// Each box gets its own watcher bound to that box.
		pin1Input.addTextChangedListener(new PinTextWatcher(this, pin1Input));
		pin2Input.addTextChangedListener(new PinTextWatcher(this, pin2Input));
		pin3Input.addTextChangedListener(new PinTextWatcher(this, pin3Input));
		pin4Input.addTextChangedListener(new PinTextWatcher(this, pin4Input));
		// Confirm and cancel share one listener.
		confirmButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);
		passwordInput.setOnEditorActionListener(new PinEditorActionListener(this));
	}

	View.OnClickListener buttonClickListener = new PinButtonListener(this);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match those read back in initUi.
		outState.putInt("SI_INTERNAL_MODE", internalMode);
		outState.putString("SI_INITIAL_PIN", initialPin);
		outState.putInt("SI_PIN1", pin1Digit);
		outState.putInt("SI_PIN2", pin2Digit);
		outState.putInt("SI_PIN3", pin3Digit);
		outState.putInt("SI_PIN4", pin4Digit);
		outState.putInt("SI_RETRY_COUNT", retryCount);
		outState.putBoolean("SI_IS_AUTHENTICATING", authenticating);
		super.onSaveInstanceState(outState);
	}


	@Override
	public final void clearFields() {
		// do nothing for PinLock
	}

	@Override
	public final void showMessage(String tag) {
		// A null tag is ignored. While paused, the tag is stored for onResume. Only the two-factor
		// tag creates a fragment; other tags just clear the pending one.
		if (tag != null) {
			if (paused) {
				pendingAuthTag = tag;
			} else {
				pendingAuthTag = null;

				BaseAuthFragment fragment = null;

				if ("TWO_FACTOR_FRAGMENT_TAG".equals(tag)) {
					fragment = new TwoFactorFragment<>();
				}

				if (fragment != null) {
					android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
					// The fragment is added to the back stack under its tag, and markDialogCreated
					// is called before show.
					ft.addToBackStack(tag);
					fragment.markDialogCreated();
					fragment.show(ft, tag);
				}
			}
		}
	}

	@Override
	public final void logIn(String username, String password) {
		// do nothing for PinLock
	}

	@Override
	public final void resendCode() {
		// do nothing for PinLock
	}

	@Override
	public final void showError(String error) {
		// do nothing for PinLock
	}

	@Override
	public final void registerAccount(String username, String password) {
		// do nothing for PinLock
	}

	@Override
	public final String getUsername() {
		// do nothing for PinLock
		return null;
	}

	@Override
	public final String getPassword() {
		// do nothing for PinLock
		return null;
	}

	@Override
	public final String getCaptchaText() {
		// do nothing for PinLock
		return null;
	}

	@Override
	public final boolean validateInput(String username, String password) {
		// do nothing for PinLock
		return false;
	}


	@Override
	public final Dialog createProgressDialog(String message, boolean cancellable) {
		// An indeterminate spinner. PinCancelListener handles cancellation when cancellable is
		// true.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancellable);
		dialog.setOnCancelListener(new PinCancelListener(this));
		return dialog;
	}

	@Override
	public final boolean matchesAuthIntent(Intent intent) {
		// Clears dialog 391 and the inherited dialog bookkeeping before the result is handled.
		removeDialog(391);
		pendingDialogId = null;
		visible = false;

		log.d("handleLoginResult() started");
		BaseAuthFragment fragment = getAuthFragment();
		boolean dialogGone = false;
		// The current auth fragment gets the result first. If it claims the intent, this method
		// returns true and does nothing more.
		if (fragment != null && fragment instanceof AuthIntentCheck) {
			if (((AuthIntentCheck) fragment).matchesAuthIntent(intent)) {
				dialogGone = true;
			}
		}
		if (!dialogGone) {
			authenticating = false;
			if (authProgressDialog != null) {
				authProgressDialog.dismiss();
				authProgressDialog = null;
			}
			// Stops the timeout so it cannot fire after a result has arrived.
			handler.removeMessages(authTimeoutMessage);
			// A missing status reads as 0 and falls into the failure branch. Status 1 is success
			// and status 4 returns to two-factor entry.
			int status = intent.getIntExtra("status", 0);
			String message = intent.getStringExtra("error");
			// errorInfo is used only in the log line, with a leading space when a message exists.
			String errorInfo = TextUtils.isEmpty(message) ? "" : " " + message;

			log.a((Object) ("got " + (status == 1 ? "success" : "failure") + " back from reauthenticate call" + errorInfo));
			if (status == 4) {
				// The activity's own intent is reused and given the login details, so the
				// two-factor fragment shown next can read them.
				Intent goBackToTwoFactorIntent = getIntent();
				goBackToTwoFactorIntent.putExtra("username", intent.getStringExtra("username"));
				goBackToTwoFactorIntent.putExtra("userid", intent.getIntExtra("userid", 0));
				goBackToTwoFactorIntent.putExtra("two_factor_hint", intent.getStringExtra("two_factor_hint"));
				goBackToTwoFactorIntent.putExtra("reauth", true);
				setIntent(goBackToTwoFactorIntent);
				showMessage("TWO_FACTOR_FRAGMENT_TAG");
			} else if (status == 1) {
				handler.post(new PinLockUpdateRunnable(this));
			} else {
				handler.post(new PinLockDismissRunnable(this, message));
			}
		}
		return dialogGone;
	}

	@Override
	public final Dialog buildDialog(int id) {
		// A dialog is built only when the id belongs to the auth fragment's page. Otherwise, or
		// when the fragment builds nothing, the result is null.
		if (getAuthFragment() != null && PageUtils.isSamePage(id, getAuthFragment())) {
			Dialog result = getAuthFragment().buildDialog(id);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	@Override
	public final void showFragment(BaseAuthFragment fragment) {
		// Only records the fragment. matchesAuthIntent, buildDialog and onActivityResult delegate
		// to it.
		this.authFragment = fragment;
	}

	private BaseAuthFragment getAuthFragment() {
		return authFragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to the auth fragment when one is set.
		if (getAuthFragment() != null) {
			getAuthFragment().onActivityResult(requestCode, resultCode, data);
		}
	}
}

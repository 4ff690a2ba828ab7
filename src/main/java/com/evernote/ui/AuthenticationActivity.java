/*
 * Re-authenticates the active account. initViews builds the sign-in screen, registers the
 * broadcast receivers and click listeners, and finishes at once if the account already holds an
 * auth token. signIn checks the stored username and the typed password, shows progress dialog 1,
 * pauses the SyncStateManager and sends a REAUTHENTICATE intent to EvernoteService.
 * matchesAuthIntent handles the result: it lets the current BaseAuthFragment claim it first, then
 * finishes on success, passes two-factor details on, switches to the reset-password layout for an
 * expired password, or shows error dialog 2. The static isAuthActive flag keeps one instance alive
 * at a time, and onDestroy unregisters every receiver.
 */
package com.evernote.ui;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.common.util.Notifications;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.landing.AuthHost;
import com.evernote.ui.landing.AuthIntentCheck;
import com.evernote.ui.landing.BaseAuthFragment;
import com.evernote.ui.landing.TwoFactorFragment;
import com.evernote.util.SneakyThrow;
import com.evernote.util.StringUtils;

import org.a.a.m;

import java.net.URLEncoder;

/**
 * The re-authentication screen. This sends the authentication details over to
 * EvernoteService and handles the login result broadcast.
 * <p/>
 * If authentication fails, the screen will remain, and the user will need to try
 * again.
 */
public class AuthenticationActivity extends BetterFragmentActivity implements AuthIntentCheck, AuthHost {
    static final m LOGGER = LoggerFactory.getLogger(AuthenticationActivity.class);

    TextView usernameView;
    EditText passwordView;
    Button resetPasswordButton;
    ProgressDialog progressDialog;
    /**
     * Message read by onCreateDialog when it builds dialog 2.
     */
    String errorMessage;
    private Button signInButton;
    private Button customerSupportButton;
    /**
     * Captured at construction and read again in initViews. signIn and matchesAuthIntent take the
     * user id, username, email and bootstrap URL from it.
     */
    AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
    private BaseAuthFragment currentFragment;
    RelativeLayout resetPasswordLayout, authLayout;
    private Button resetOkButton, resetEnterPasswordButton;
    /**
     * signIn pauses it before starting the service, and matchesAuthIntent unpauses it when a
     * result is handled.
     */
    private SyncStateManager loginHelper = SyncStateManager.getInstance();

    /**
     * onActivityResult posts AuthEnterPasswordTask through this handler, so the task runs after
     * that callback has returned rather than inside it.
     */
    private Handler handler = new Handler();
    /**
     * Static, so every instance shares it. The first onCreate sets it and onDestroy clears it. An
     * onCreate that finds it already set finishes the new instance without building any views.
     */
    public static boolean isAuthActive = false;

    @Override
    public final boolean isPinLockEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAuthActive) {
            finish();
        } else {
            isAuthActive = true;
            initViews();
        }
    }

    /**
     * Passed to SdCardMonitor.registerReceivers in registerListeners. onDestroy unregisters it and
     * then nulls it, so the null check there skips it afterwards.
     */
    private BroadcastReceiver sdCardReceiver = new SdCardReceiver(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        isAuthActive = false;
        LOGGER.d("onDestroy()");
        // Receivers are registered only when initViews ran. If onCreate finished because
        // isAuthActive was set, unregisterReceiver throws IllegalArgumentException; the empty
        // catch swallows it so super.onDestroy still runs.
        try {
            if (loginResultReceiver != null) {
                unregisterReceiver(loginResultReceiver);
            }
            if (logoutReceiver != null) {
                unregisterReceiver(logoutReceiver);
            }
            if (resetPasswordReceiver != null) {
                unregisterReceiver(resetPasswordReceiver);
            }
            if (sdCardReceiver != null) {
                unregisterReceiver(sdCardReceiver);
                sdCardReceiver = null;
            }
            AnalyticsTracker.getInstance().dispatch(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when onCreate has already called finish().
        if (!isFinishing()) {
            String sdStatus = SdCardMonitor.getSdCardStatus(this);
            // A null status shows nothing. The checking string selects checking dialog 334. Any
            // other status removes 334 and shows error dialog 331; buildDialog builds both.
            if (sdStatus != null) {
                if (sdStatus.equals(getString(R.string.checking_sdcard))) {
                    LOGGER.a((Object) "showing Dialog=334");
                    showDialogDelayed(334);
                } else {
                    LOGGER.a((Object) "showing Dialog=331");
                    removeDialogDelayed(334);
                    showDialogDelayed(331);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both SD dialogs are withdrawn while the screen is hidden, and onResume shows the right
        // one again.
        removeDialogDelayed(334);
        removeDialogDelayed(331);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.authenticating));
                pd.setIndeterminate(true);
                pd.setCancelable(true);
                break;
            case 2:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.login_error)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok, new AuthDialogOkListener(this))
                        .setOnCancelListener(new AuthDialogCancelListener(this)).create();
                break;
            case 3:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.login_error)
                        .setMessage(R.string.authenticate_error_username)
                        .setPositiveButton(R.string.ok, new AuthResetDialogListener(this))
                        .setOnCancelListener(new AuthCancelListener(this)).create();
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }


    // Request code for the change-password web page
    private static final int ACTIVITY_CHANGE_PASSWORD = 1;
    /**
     * One listener is shared by every button on both the sign-in and the reset-password layouts.
     */
    View.OnClickListener clickListener = new AuthClickListener(this);

    /**
     * Called only from onCreate, and only when no other instance is active.
     */
    private void initViews() {
        setContentView(R.layout.authentication_layout);

        authLayout = (RelativeLayout) findViewById(R.id.lyt_auth);

        signInButton = (Button) findViewById(R.id.btn_sign_in);
        customerSupportButton = (Button) findViewById(R.id.btn_customer_support);
        resetPasswordButton = (Button) findViewById(R.id.btn_reset_password);
        usernameView = (TextView) findViewById(R.id.username);
        passwordView = (EditText) findViewById(R.id.password);
        // Receivers are registered before the account check, so they exist even when this method
        // finishes early and onDestroy always has them to unregister.
        registerListeners();

        accountInfo = AccountManager2.getInstance().getActiveAccount();
        // With no active account there is nobody to re-authenticate, so the screen shows a toast
        // and closes.
        if (accountInfo == null) {
            Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String username = accountInfo.getEmail();
        if (TextUtils.isEmpty(username)) {
            showDialog(3);
        } else {
            usernameView.setText(getString(R.string.reauth_title, username));
            // initialize reset password screen views
            resetPasswordLayout = (RelativeLayout) findViewById(R.id.lyt_reset_password);
            resetOkButton = (Button) findViewById(R.id.reset_ok);
            resetOkButton.setOnClickListener(clickListener);
            resetEnterPasswordButton = (Button) findViewById(R.id.reset_enterpassword);
            resetEnterPasswordButton.setOnClickListener(clickListener);
            AccountManager2 accountManager = AccountManager2.getInstance();
            AccountInfo activeAccount = accountManager.getActiveAccount();
            // A missing auth token together with a stored failure message means a password change
            // is forced. The reset layout replaces the sign-in layout and notification 14 is
            // cancelled.
            if (accountManager.hasActiveAccount() && activeAccount != null
                    && TextUtils.isEmpty(activeAccount.getAuthToken())
                    && !TextUtils.isEmpty(activeAccount.getAuthFailureMsg())) {

                LOGGER.a((Object) "OnCreate::forced password change");
                AnalyticsTracker.getInstance().trackPageView("AuthAct/PswdUpdateNeeded");

                resetPasswordLayout.setVisibility(View.VISIBLE);
                authLayout.setVisibility(View.GONE);
                Notifications.cancel(getApplicationContext(), 14);
            } else {
                AnalyticsTracker.getInstance().trackPageView("AuthAct");

                // A token means the account is already authenticated, so the screen has nothing to
                // do.
                if (activeAccount != null
                        && !TextUtils.isEmpty(activeAccount.getAuthToken())) {
                    LOGGER.a((Object) "finish()::because auth token is present ");
                    finish();
                }
            }
        }
    }

    public static boolean startChangePassword(Activity activity,
                                              String bootstrapServiceUrl, String email) {
        boolean ret = true;
        String url = null;
        try {
            url = bootstrapServiceUrl + "/Login.action?username="
                    + URLEncoder.encode(email, "UTF-8") + "&targetUrl="
                    + URLEncoder.encode("/ChangePassword.action?v1=true", "UTF-8");
            Intent i = new Intent(activity, WebActivity.class);
            i.setData(Uri.parse(url));
            activity.startActivityForResult(i, ACTIVITY_CHANGE_PASSWORD);
        } catch (Exception e) {
            LOGGER.b("handleLoginStatus()::url=" + url);
            ret = false;
        }
        return ret;
    }

    /**
     * Called once from initViews. It wires the four receivers, the button listeners and the
     * password field listeners.
     */
    private void registerListeners() {
        // SD Card states
        SdCardMonitor.registerReceivers(this, sdCardReceiver);

        // Logout done
        IntentFilter logoutFilter = new IntentFilter("com.evernote.action.LOGOUT_DONE");
        // Priorities order receivers only for ordered broadcasts, with higher values receiving
        // first.
        logoutFilter.setPriority(5);
        registerReceiver(logoutReceiver, logoutFilter);

        // Login result
        IntentFilter loginResultFilter = new IntentFilter("com.evernote.action.LOGIN_RESULT");
        loginResultFilter.setPriority(3);
        registerReceiver(loginResultReceiver, loginResultFilter);

        // Reset Password Results
        IntentFilter resetPasswordFilter = new IntentFilter("com.evernote.action.RESET_PASSWORD_RESULT");
        loginResultFilter.setPriority(3);
        registerReceiver(resetPasswordReceiver, resetPasswordFilter);

        signInButton.setOnClickListener(clickListener);
        resetPasswordButton.setOnClickListener(clickListener);
        customerSupportButton.setOnClickListener(clickListener);

        ((Button) findViewById(R.id.reset_customer_support)).setOnClickListener(clickListener);
        passwordView.setOnKeyListener(new AuthKeyListener(this));

        passwordView.addTextChangedListener(new AuthTextWatcher(this));
        // The password EditText listens for IME actions
        passwordView.setOnEditorActionListener(new AuthEditorActionListener(this, (byte) 0));
    }

    @Override
    public final void showMessage(String code) {
        DialogFragment messageFragment = null;
        if ("TWO_FACTOR_FRAGMENT_TAG".equals(code)) {
            messageFragment = new TwoFactorFragment();
        }

        if (messageFragment != null) {
            messageFragment.show(getSupportFragmentManager(), "TWO_FACTOR_FRAGMENT_TAG");
        }
    }

    @Override
    public final void showFragment(BaseAuthFragment fragment) {
        currentFragment = fragment;
    }

    private BaseAuthFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_CHANGE_PASSWORD && resultCode == RESULT_OK) {
            LOGGER.a((Object) "onActivityResult()::came back from webview with successful password change");
            handler.post(new AuthEnterPasswordTask(this));
        }
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean matchesAuthIntent(Intent intent) {
        removeDialogDelayed(391);
        pendingDialogId = null;
        visible = false;
        LOGGER.d("handleLoginResult() started");
        BaseAuthFragment currentFragment = getCurrentFragment();
        // The fragment gets the first chance. If it recognises the intent, nothing below runs,
        // including the removal of progress dialog 1.
        boolean success = (currentFragment != null && currentFragment instanceof AuthIntentCheck
                && ((AuthIntentCheck) currentFragment).matchesAuthIntent(intent));
        if (success)
            return success;
        int code = intent.getIntExtra("status", 0);
        String message = intent.getStringExtra("error");
        LOGGER.d("handleLoginStatus()::result=" + code + " mesg=" + message);
        // Undoes what signIn set up: progress dialog 1 and the paused SyncStateManager.
        removeDialog(1);
        loginHelper.setPaused(false);
        if (code == 4) {
            // pass the two-factor details on with the activity's intent and show the two-factor dialog
            Intent newIntent = getIntent();
            newIntent.putExtra("username", intent.getStringExtra("username"));
            newIntent.putExtra("userid", intent.getIntExtra("userid", 0));
            newIntent.putExtra("two_factor_hint", intent.getStringExtra("two_factor_hint"));
            newIntent.putExtra("reauth", true);
            setIntent(newIntent);
            showMessage("TWO_FACTOR_FRAGMENT_TAG");
        } else if (code == 1) {

            // Got credentials, go back to previous Activity
            Notifications.cancel(getApplicationContext(), 4);
            Notifications.cancel(getApplicationContext(), 14);

            loginHelper.markDirty();
            loginHelper.clearPendingFlags();

            AnalyticsTracker.getInstance().trackPageView("AuthAct/LoginSucessful");

            // Returns here so the error dialog at the end is not shown after a successful login.
            finish();
            return false;
        } else {

            // Otherwise, show an error dialog on top of the
            // authentication screen and let the user try again
            if (!TextUtils.isEmpty(message)) {
                // errorMessage is set before the branching, so dialog 2 shows the server's message
                // even if building the change-password URL below throws.
                errorMessage = message;
                // The match is by exact equality with localized string resources, so only messages
                // identical to these texts take the special paths.
                if (getApplication().getString(R.string.invalid_auth_password_expired_non_en).equals(message)) {
                    String url = null;
                    try {
                        url = accountInfo.getBootstrapServiceUrl()
                                + "/Login.action?username="
                                + URLEncoder.encode(accountInfo.getEmail(),
                                "UTF-8") + "&targetUrl="
                                + URLEncoder.encode("/ChangePassword.action?v1=true", "UTF-8");

                        // Storing the expiry text as the account's failure message sets up the
                        // condition initViews checks, together with a missing token, to force the
                        // reset layout on the next launch.
                        accountInfo.setAuthFailureMsg(getString(com.evernote.R.string.invalid_auth_password_expired_non_en));

                        resetPasswordLayout.setVisibility(View.VISIBLE);
                        authLayout.setVisibility(View.GONE);
                        AnalyticsTracker.getInstance().trackPageView("AuthAct/LoginFailedPswdUpdateNeeded");


                        // Returning here skips dialog 2. Only an exception while building the URL
                        // falls through to it.
                        return false;
                    } catch (Exception e) {
                        LOGGER.b("handleLoginStatus()::url=" + url);
                    }
                } else {

                    if (getApplication().getString(R.string.invalid_password).equals(message)) {
                        AnalyticsTracker.getInstance().trackPageView("AuthAct/LoginFailedInvalid_password");
                    } else if (getApplication().getString(R.string.invalid_username).equals(message)) {
                        AnalyticsTracker.getInstance().trackPageView("AuthAct/LoginFailedInvalid_username");
                    } else {
                        // Other messages are appended to the page name, so "Bad request" is
                        // tracked as AuthAct/LoginFailedBad request.
                        AnalyticsTracker.getInstance().trackPageView("AuthAct/LoginFailed" + message);
                    }
                }
            } else {
                // With no message at all, the generic problem text is used.
                errorMessage = getString(R.string.problem_encountered_evernote);
                AnalyticsTracker.getInstance().trackPageView("AuthAct/LoginFailedGeneralProblem");
            }
        }
        showDialog(2);
        return false;
    }

    /**
     * Validates the input and starts re-authentication.
     */
    final void signIn() {
        AnalyticsTracker.getInstance().trackPageView("AuthAct/signIn");
        // An unreachable network fails fast with dialog 2, before any validation runs.
        if (UiHelper.isNetworkUnreachable(this)) {
            errorMessage = getString(com.evernote.R.string.network_is_unreachable);
            showDialog(2);
            return;
        }

        String username = accountInfo.getUsername();
        if (TextUtils.isEmpty(username)) {
            showDialog(3);
        } else if (username == null || username.length() <= 0) {
            String message = StringUtils.replaceAll(getString(R.string.username_cant_be_lowear_than),
                    "SYMBOLS_NUMBER", String.valueOf(1));
            new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
            usernameView.requestFocus();
        } else if (username.length() > 255) {
            String message = StringUtils.replaceAll(getString(R.string.username_cant_be_longer_than),
                    "SYMBOLS_NUMBER", String.valueOf(255));
            new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
            usernameView.requestFocus();
        } else {
            // Validate the password
            String password = passwordView.getText().toString();
            if (password == null || password.length() < 6) {
                String message = StringUtils.replaceAll(getString(R.string.password_cant_be_lowear_than),
                        "SYMBOLS_NUMBER", String.valueOf(6));
                new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
                passwordView.requestFocus();
            } else if (password.length() > 64) {
                String message = StringUtils.replaceAll(getString(R.string.password_cant_be_longer_than),
                        "SYMBOLS_NUMBER", String.valueOf(64));
                new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
                passwordView.requestFocus();
            } else {
                // Validation passed, sign in
                loginHelper.setPaused(true);
                showDialog(1);
                LOGGER.d("signIn()::username=" + username);
                Intent loginIntent = new Intent("com.evernote.action.REAUTHENTICATE");
                loginIntent.putExtra("userid", accountInfo.userId);
                loginIntent.putExtra("username", username);
                loginIntent.putExtra("password", password);
                loginIntent.putExtra("clear_prefs", false);
                loginIntent.setClass(this, EvernoteService.class);

                // startService returns immediately; the outcome comes back later as a result
                // intent.
                startService(loginIntent);
            }
        }

    }

    /**
     * Enables or disables the sign-in button.
     */
    void setSignInEnabled(boolean enabled) {
        // Focusability follows the enabled state, so a disabled button cannot take keyboard focus.
        if (enabled) {
            signInButton.setEnabled(true);
            signInButton.setFocusable(true);
        } else {
            signInButton.setEnabled(false);
            signInButton.setFocusable(false);
        }
    }

    /**
     * Created at construction, registered in registerListeners and unregistered in onDestroy.
     */
    private BroadcastReceiver loginResultReceiver = new AuthBroadcastReceiver(this);
    private BroadcastReceiver resetPasswordReceiver = new AuthIntentReceiver(this);

    /**
     * Handles the result of a password reset request.
     */
    public final void handleResetPasswordResult(Intent intent) {
        LOGGER.a((Object) "handleResetPasswordResult");
        removeDialog(1);
        Bundle data = intent.getExtras();
        int code = data.getInt("status", 0);
        if (code == 1) {
            Toast.makeText(this, R.string.password_reset_success, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, data.getString("error"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final Dialog buildDialog(int id) {
        LOGGER.a((Object) ("buildDialog id=" + id));
        Dialog dialog = null;
        switch (id) {
            case 331:
                LOGGER.a((Object) "Showing FRAGMENT_ACTIVITY_SD_ERROR dialog");
                dialog = SdCardMonitor.createErrorDialog(this);
                break;
            case 334:
                LOGGER.a((Object) "Showing FRAGMENT_ACTIVITY_CHECKING_SD dialog");
                dialog = SdCardMonitor.createCheckingDialog(this);
                break;
            default:
                if (getCurrentFragment() != null && PageUtils.isSamePage(id, getCurrentFragment())) {
                    Dialog fragmentDialog = getCurrentFragment().buildDialog(id);
                    if (fragmentDialog != null) {
                        dialog = fragmentDialog;
                        break;
                    }
                }
                SneakyThrow.throwUnchecked(new Exception("Dialog with id=" + id + " not defined"));
                break;
        }
        return dialog;
    }

    /**
     * AuthExitReceiver for LOGOUT_DONE, registered with the highest priority of this screen's
     * receivers.
     */
    private BroadcastReceiver logoutReceiver = new AuthExitReceiver(this);

    @Override
    public final String getUsername() {
        return null;
    }

    @Override
    public final String getPassword() {
        return null;
    }

    @Override
    public final String getCaptchaText() {
        return null;
    }

    @Override
    public final void showError(String message) {

    }

    @Override
    public final void clearFields() {

    }

    @Override
    public final boolean validateInput(String username, String password) {
        return false;
    }

    @Override
    public final void registerAccount(String username, String password) {

    }

    @Override
    public final void logIn(String username, String password) {
    }

    @Override
    public final void resendCode() {

    }

}

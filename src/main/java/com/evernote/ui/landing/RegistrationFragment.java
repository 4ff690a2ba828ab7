/*
 * Runs the account sign-up form: email, username and password fields are checked locally as the
 * user types, the username is also sent to a background service for an availability check, and a
 * submit step re-validates everything before handing off to the host activity. Every field edit
 * cancels and reposts a check Runnable on one shared Handler, so a check runs only after one
 * second without typing. Each validator writes its message into errorMessage and
 * activity.errorDialogMessage, which the caller reads right after a false return. Bootstrap state
 * from SyncStateManager decides when the register button is enabled and fills the disclaimer
 * links. The host later feeds registration and login results back through isResetIntent and
 * matchesAuthIntent.
 */
package com.evernote.ui.landing;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.BootstrapInfo;
import com.evernote.client.EvernoteService;
import com.evernote.logging.LoggerFactory;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.bubblefield.StretchScrollView;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.DeviceUtils;
import com.evernote.util.StringUtils;
import com.evernote.weburls.EvernoteUrls;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The type bound lets the code call AuthHost, AuthStateListener and WelcomePageHost methods on
 * activity. submit, the error-dialog restore in inflateViews and the two result handlers also cast
 * activity to LandingActivity or call its dialog helpers, so the host must be a LandingActivity
 * too.
 */
public class RegistrationFragment<T extends BetterFragmentActivity & AuthHost & AuthStateListener & WelcomePageHost> extends
        BaseAuthFragment<T> implements AuthIntentCheck, LandingIntentCheck {
    static final org.a.a.m log = LoggerFactory.getLogger(RegistrationFragment.class);
    /**
     * These three popups sit under the email, username and password fields. They show "Checking .
     * . ." or the last validation error, and are normally made visible only while their field has
     * focus.
     */
    TextView emailPopup;
    TextView usernamePopup;
    TextView passwordPopup;
    boolean emailExists = false;
    /**
     * usernameExists is set when the availability check replies with status 0.
     * usernameCheckRunnable clears it on each run, and submit refuses to continue while it is
     * true.
     */
    boolean usernameExists = false;
    // Used to delay the field checks while the user is typing.
    Handler handler = new Handler();
    ScrollView outerScrollView;
    EditText usernameInput;
    EditText passwordInput;
    Button registerButton;
    private ViewGroup rootView;
    private ViewGroup wrapper;
    private TextView registrationDisclaimer;
    private TextView tryAgainText;
    private TextView errorText;
    private ImageView emailCheckIcon;
    private ImageView usernameCheckIcon;
    private ImageView passwordCheckIcon;
    private ImageView emailXIcon;
    private ImageView usernameXIcon;
    private ImageView passwordXIcon;
    private CheckBox showPasswordCheckBox;
    private View background1;
    private View background2;
    private SyncStateManager bootstrapManager;
    private TextView createAccountTitle;
    private StretchScrollView stretchScrollView;
    AutoCompleteTextView emailInput;
    /**
     * Becomes true once a registration result reports status 1. After that,
     * handleCheckUsernameResult ignores late username-check replies so they cannot change the
     * form.
     */
    private boolean registrationSucceeded = false;
    /**
     * The three messages are read from resources on every inflateViews call. isResetIntent uses
     * them as substrings to sort server error text. Because they are static, every instance shares
     * the most recently loaded values.
     */
    private static String invalidCaptchaMessage;
    private static String accountExistsMessage;
    private static String accountDeactivatedMessage;
    /**
     * Holds the message from the most recent failed validation. Each validate method overwrites it
     * on failure and leaves it unchanged on success.
     */
    public String errorMessage;

    public RegistrationFragment() {
        // Caches the SyncStateManager singleton for the try-again handler and isResetIntent. Other
        // methods call getInstance() directly.
        bootstrapManager = SyncStateManager.getInstance();
    }

    @Override
    public final int getDialogHeight() {
        // A fixed height that the host reads through getDialogHeight when it shows this fragment
        // as a dialog.
        return 420;
    }

    /**
     * The email that populateEmailFromAccount placed in the field. emailWatcher compares new text
     * against it, so that this programmatic fill does not count as a user edit.
     */
    private String prefilledEmail;

    @Override
    public final void onCreate(Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    public final void onPause() {
        // Any exception from hiding the keyboard is logged and swallowed, so super.onPause() still
        // runs.
        try {
            UiHelper.hideKeyboard(emailInput);
        } catch (Exception e) {
            log.b("onPause() ", e);
        }
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The receiver is unregistered here only when the activity is finishing, so a stopped but
        // still-living activity keeps getting username results. onDestroy covers the remaining
        // case.
        if (activity != null) {
            if (activity.isFinishing()) {
                unregisterCheckUsernameReceiver();
            }
        }
    }

    private void unregisterCheckUsernameReceiver() {
        // Nulling the field after unregistering makes a second call, from onStop and then
        // onDestroy, do nothing. Any exception from unregistering is swallowed.
        try {
            if (checkUsernameReceiver != null) {
                activity.unregisterReceiver(checkUsernameReceiver);
                checkUsernameReceiver = null;
            }
        } catch (Exception e) {}
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        log.d("onDestroy()");
        unregisterCheckUsernameReceiver();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle icicle) {
        View rootView = inflateViews(inflater, root, icicle);
        // The receiver is registered on every view creation. It is paired with
        // unregisterCheckUsernameReceiver, and that pairing is what keeps the reply path of
        // startUsernameCheck alive.
        activity.registerReceiver(checkUsernameReceiver, new IntentFilter("com.evernote.action.CHECK_USERNAME_RESULT"));
        // Restoring userEdited stops populateEmailFromAccount in onResume from overwriting an
        // email the user typed before a configuration change.
        if (icicle != null) {
            userEdited = icicle.getBoolean("EXTRA_USER_EDITED", false);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same three-way branch as in inflateViews and updateBootstrapState. If bootstrap info is
        // present, the form is enabled. If it is absent and the host has an error text, the
        // no-connection state is shown. If neither holds, nothing changes.
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            if (account.getInfo() != null) {
                showBootstrapInfo();
            } else if (!TextUtils.isEmpty(((AuthStateListener) activity).getBootstrapErrorMessage())) {
                onMessage(((AuthStateListener) activity).getBootstrapErrorMessage());
            }
        } else if (!TextUtils.isEmpty(((AuthStateListener) activity).getBootstrapErrorMessage())) {
            onMessage(((AuthStateListener) activity).getBootstrapErrorMessage());
        }
        populateEmailFromAccount();
    }

    // Prefills the email field with the first known account email unless the user already edited it
    private void populateEmailFromAccount() {
        PrefUtils.getPrefs(activity.getApplicationContext());
        if (!activity.isFinishing() && ((AuthStateListener) activity).isRegistering()
                && TextUtils.isEmpty(((AuthHost) activity).getUsername())
                && !TextUtils.isEmpty(((AuthStateListener) activity).getAccountEmails()) && !userEdited) {
            prefilledEmail = TextUtils.split(((AuthStateListener) activity).getAccountEmails(), ",")[0];
            emailInput.setText(prefilledEmail);
            AnalyticsTracker.getInstance().trackEvent("Show", "PopulateCreateEmail", null, 0);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        // The error dialog's message and type are saved only while that dialog is showing or still
        // waiting for onResume. inflateViews reads the same two keys back and re-shows the dialog.
        out.putBoolean("EXTRA_USER_EDITED", userEdited);
        if (activity.errorDialogType != null) {
            if ((activity.isDialogShowing(activity.errorDialogType.intValue()) || activity.showErrorDialogOnResume)) {
                out.putString("RF_ERROR_DIALOG_MSG", activity.errorDialogMessage);
                out.putInt("RF_ERROR_DIALOG_TYPE", activity.errorDialogType.intValue());
            }
        }
        super.onSaveInstanceState(out);
    }

    @Override
    public final Dialog createDialog(int id) {
        // Builds the two dialogs owned by this fragment. 423 is email already in use, with OK and
        // sign-in buttons. 424 is registered but login failed, with one button. Any other id
        // returns null.
        Dialog dlg = null;
        switch (id) {
            case 423:
                dlg = activity.buildTwoButtonDialog(activity.getString(R.string.register_error),
                        activity.getString(R.string.email_in_use_dialog),
                        activity.getString(R.string.ok),
                        activity.getString(R.string.sign_in),

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                // Selecting the positive button switches the host to the login
                                // screen. Any other button finishes the activity.
                                if (which == Dialog.BUTTON_POSITIVE) {
                                    ((AuthStateListener) activity).showLogin();
                                } else {
                                    activity.finish();
                                }
                            }
                        });
                break;

            case 424:
                // The final false makes this dialog non-cancelable, so leaving it means pressing
                // OK, which finishes the activity.
                dlg = activity.buildOneButtonDialog(
                        activity.getString(R.string.register_error),
                        activity.getString(R.string.registered_but_cant_login),
                        activity.getString(R.string.ok),

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        },
                        // not cancelable
                        false
                );
                break;
            default:
        }
        return dlg;
    }

    private View inflateViews(LayoutInflater inflater, ViewGroup root, Bundle icicle) {
        // These resource strings are cached before any result can arrive, so isResetIntent can
        // match against them.
        invalidCaptchaMessage = activity.getString(R.string.invalid_captcha);
        accountExistsMessage = activity.getString(R.string.account_exists);
        accountDeactivatedMessage = activity.getString(R.string.account_deactivated);
        rootView = (ViewGroup) inflater.inflate(R.layout.landing_registration_fragment, root, false);
        wrapper = (ViewGroup) rootView.findViewById(R.id.landing_registration_wrapper);
        ViewGroup.LayoutParams p = wrapper.getLayoutParams();
        // On tablets the wrapper is centred. The cast assumes the wrapper's parent in the layout
        // is a FrameLayout.
        if (DeviceUtils.isTablet(activity)) {
            ((android.widget.FrameLayout.LayoutParams) p).gravity = Gravity.CENTER;
        }
        wrapper.setLayoutParams(p);
        createAccountTitle = (TextView) rootView.findViewById(R.id.create_account_title);
        if (!DeviceUtils.isTablet(activity)) {
            createAccountTitle.setVisibility(View.GONE);
        }
        registerButton = (Button) rootView.findViewById(R.id.landing_register_button);
        registerButton.setOnClickListener(clickListener);
        registrationDisclaimer = (TextView) rootView.findViewById(R.id.landing_disclaimer);
        // Until bootstrap info arrives, the disclaimer is formatted with four empty strings, so
        // its link placeholders render as plain text. showBootstrapInfo later fills them with
        // anchor tags.
        registrationDisclaimer.setText(String.format(getString(R.string.registration_disclaimer), "", "", "", ""));
        tryAgainText = (TextView) rootView.findViewById(R.id.landing_try_again);
        errorText = (TextView) rootView.findViewById(R.id.landing_error);
        stretchScrollView = (StretchScrollView) rootView.findViewById(R.id.landing_scroll_view);
        background1 = rootView.findViewById(R.id.landing_background_1);
        background2 = rootView.findViewById(R.id.landing_background_2);
        // A background is applied only when the screen is taller than the scroll content. The
        // host's cached drawable is reused when it has one; otherwise DrawableWorkerTask loads the
        // repeating background into both views.
        if (((WelcomePageHost) activity).getScreenHeight() > stretchScrollView.getContentHeight()) {
            if (((WelcomePageHost) activity).getBackgroundDrawable() != null) {
                background1.setBackgroundDrawable(((WelcomePageHost) activity).getBackgroundDrawable());
                background2.setBackgroundDrawable(((WelcomePageHost) activity).getBackgroundDrawable());
            } else {
                new DrawableWorkerTask(this, background1, background2).execute(R.drawable.landing_background_repeat);
            }
        }
        outerScrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        emailCheckIcon = (ImageView) rootView.findViewById(R.id.landing_email_check);
        usernameCheckIcon = (ImageView) rootView.findViewById(R.id.landing_username_check);
        passwordCheckIcon = (ImageView) rootView.findViewById(R.id.landing_password_check);
        emailXIcon = (ImageView) rootView.findViewById(R.id.landing_email_x);
        usernameXIcon = (ImageView) rootView.findViewById(R.id.landing_username_x);
        passwordXIcon = (ImageView) rootView.findViewById(R.id.landing_password_x);
        emailPopup = (TextView) rootView.findViewById(R.id.email_popup);
        usernamePopup = (TextView) rootView.findViewById(R.id.username_popup);
        passwordPopup = (TextView) rootView.findViewById(R.id.password_popup);
        emailInput = (AutoCompleteTextView) rootView.findViewById(R.id.landing_email);
        emailInput.addTextChangedListener(emailWatcher);
        emailInput.setOnFocusChangeListener(focusListener);
        String logins = ((AuthStateListener) activity).getAccountEmails();
        // Autocomplete suggestions come from the host's comma-separated account emails. An empty
        // string yields an empty array and so no suggestions.
        String[] loginsArray = TextUtils.split(logins, ",");
        ArrayAdapter<String> auto = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, loginsArray);
        emailInput.setAdapter(auto);
        usernameInput = (EditText) rootView.findViewById(R.id.landing_username);
        usernameInput.addTextChangedListener(usernameWatcher);
        usernameInput.setOnFocusChangeListener(focusListener);
        passwordInput = (EditText) rootView.findViewById(R.id.landing_password);
        // Enter is acted on only on key release, where it triggers the register button and
        // therefore the same submit checks. Other keys, and the key-down event, are not consumed.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        registerButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        passwordInput.setOnFocusChangeListener(focusListener);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.landing_show_password);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // When checked, the password is shown in plain text. When unchecked, masking is
                // restored with a new PasswordTransformationMethod.
                passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : new PasswordTransformationMethod());
            }
        });
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.addTextChangedListener(passwordWatcher);
        // This restores the error dialog saved by onSaveInstanceState. The message goes into both
        // the activity and errorMessage, and the dialog is shown again through the delayed path.
        if (icicle != null && !icicle.isEmpty()) {
            if (icicle.containsKey("RF_ERROR_DIALOG_TYPE")) {
                activity.errorDialogMessage = icicle.getString("RF_ERROR_DIALOG_MSG");
                activity.errorDialogType = icicle.getInt("RF_ERROR_DIALOG_TYPE");
                errorMessage = icicle.getString("RF_ERROR_DIALOG_MSG");
                if (activity.errorDialogType != null) {
                    ((LandingActivity) activity).showDialogDelayed(activity.errorDialogType.intValue());
                }
            }
        }
        // Prefills the username and email from the last submit attempt, which submit stored in
        // REG_PREF. Setting text fires the watchers, so checks are scheduled. Because
        // prefilledEmail is still null at this point, restoring an email sets userEdited to true,
        // which then blocks populateEmailFromAccount.
        SharedPreferences preferences = activity.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
        String attemptedUserName = preferences.getString("REG_PREF_ATTEMPTED_USER_ID", null);
        String attemptedEmail = preferences.getString("REG_PREF_ATTEMPTED_EMAIL", null);
        if (!TextUtils.isEmpty(attemptedUserName)) {
            usernameInput.setText(attemptedUserName);
        }
        if (!TextUtils.isEmpty(attemptedEmail)) {
            emailInput.setText(attemptedEmail);
        }
        // The button starts disabled with a waiting label. Only showBootstrapInfo enables it and
        // relabels it.
        registerButton.setEnabled(false);
        registerButton.setText(R.string.waiting_for_connection);
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            if (account.getInfo() != null) {
                showBootstrapInfo();
            } else if (!TextUtils.isEmpty(((AuthStateListener) activity).getBootstrapErrorMessage())) {
                onMessage(((AuthStateListener) activity).getBootstrapErrorMessage());
            }
        } else if (!TextUtils.isEmpty(((AuthStateListener) activity).getBootstrapErrorMessage())) {
            onMessage(((AuthStateListener) activity).getBootstrapErrorMessage());
        }
        return rootView;
    }

    private boolean validateEmail(String email) {
        if ((TextUtils.isEmpty(email)) || (email.length() < 6)) {
            errorMessage = StringUtils.replaceAll(activity.getString(R.string.email_cant_be_lowear_than),
                    "SYMBOLS_NUMBER",
                    String.valueOf(6));
            activity.errorDialogMessage = errorMessage;
            return false;
        } else if (email.length() > 255) {
            errorMessage = StringUtils.replaceAll(activity.getString(R.string.email_cant_be_longer_than),
                    "SYMBOLS_NUMBER",
                    String.valueOf(255));
            activity.errorDialogMessage = errorMessage;
            return false;
        } else {
            // The pattern requires dot-separated local-part atoms, an @, dot-separated domain
            // labels of letters, digits or hyphens, and a final label of at least two ASCII
            // letters. Spaces and non-ASCII characters never match.
            Pattern patternEmail = Pattern.compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+"
                    + "(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\."
                    + "([A-Za-z]{2,})$");
            Matcher mat1 = patternEmail.matcher(email);
            if (!mat1.matches()) {
                errorMessage = activity.getString(R.string.invalid_email)
                        + " " + activity.getString(R.string.please_try_again);
                activity.errorDialogMessage = errorMessage;
                return false;
            }
        }

        return true;
    }

    /**
     * The full pattern accepts 1 to 64 characters of lowercase letters and digits, with _ or -
     * allowed only inside. On failure, the message is chosen by where the problem is. With
     * checkEnd false, text that is valid except for a trailing _ or - passes, so typing "bob-" is
     * not flagged until submit; with checkEnd true it gets the invalid-end message.
     */
    private boolean validateUsername(String username, boolean checkEnd) {
        if ((!TextUtils.isEmpty(username)) && (username.length() > 0)) {
            if (username.length() > 64) {
                errorMessage = StringUtils.replaceAll(activity.getString(R.string.username_cant_be_longer_than),
                        "SYMBOLS_NUMBER",
                        String.valueOf(64));
                activity.errorDialogMessage = errorMessage;
                return false;
            } else {
                Pattern pattern = Pattern.compile("^[a-z0-9]([a-z0-9_-]{0,62}[a-z0-9])?$");
                Matcher m = pattern.matcher(username);
                if (!m.matches()) {
                    // If the first character is not a lowercase letter or digit, this returns the
                    // begin message, whatever the rest holds. For example, "_bob" or "Bob".
                    pattern = Pattern.compile("^[a-z0-9].*");
                    m = pattern.matcher(username);
                    if (!m.matches()) {
                        errorMessage = activity.getString(R.string.invalid_username_begin);
                        activity.errorDialogMessage = errorMessage;
                        return false;
                    }

                    pattern = Pattern.compile(".*[a-z0-9]$");
                    m = pattern.matcher(username);
                    if (!m.matches()) {
                        // When the text does not end in a letter or digit, this separates bad
                        // characters anywhere ("bo!b-" gives the character message) from a
                        // trailing _ or - alone ("bob_" gives the end message or passes, depending
                        // on checkEnd).
                        pattern = Pattern.compile("^[a-z0-9][a-z0-9_-]*$");
                        m = pattern.matcher(username);
                        if (!m.matches()) {
                            errorMessage = activity.getString(R.string.invalid_username_character);
                            activity.errorDialogMessage = errorMessage;
                            return false;
                        } else if (checkEnd) {
                            errorMessage = activity.getString(R.string.invalid_username_end);
                            activity.errorDialogMessage = errorMessage;
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        // Reached when both ends are valid but the full pattern still fails: a bad
                        // middle character such as "bo.b", or a length of exactly 65 to 64 is not
                        // possible here because of the length check, so in practice a bad
                        // character.
                        errorMessage = activity.getString(R.string.invalid_username_character);
                        activity.errorDialogMessage = errorMessage;
                        return false;
                    }
                }
            }
        } else {
            // An empty trimmed username with non-empty raw text, such as "   ", gets the begin
            // message. Truly empty text gets the minimum-length message with 1 substituted.
            String usernameLowerError = activity.getString(R.string.username_cant_be_lowear_than);
            if (!TextUtils.isEmpty(getRawUsername())) {
                errorMessage = activity.getString(R.string.invalid_username_begin);
            } else {
                errorMessage = StringUtils.replaceAll(usernameLowerError,
                        "SYMBOLS_NUMBER",
                        String.valueOf(1));
            }
            activity.errorDialogMessage = errorMessage;
            return false;
        }
        return true;
    }

    private boolean validatePassword(String password) {
        // For inputs that are too short, the raw field text is compared with the length of the
        // value passed in. If the raw text is empty or the lengths match, the user simply typed
        // too little: raw "abc" gives the minimum-6 message. If the lengths differ, trimming
        // removed whitespace: in submit, raw "abcd  " trims to "abcd", so the generic
        // invalid-password message appears instead.
        if ((TextUtils.isEmpty(password)) || (password.length() < 6)) {
            String passwordLowerError = activity.getString(R.string.password_cant_be_lowear_than);
            String real = getRawPassword();
            int length = 0;
            if (!TextUtils.isEmpty(password)) {
                length = password.length();
            }
            if (TextUtils.isEmpty(real) || real.length() == length) {
                errorMessage = StringUtils.replaceAll(passwordLowerError,
                        "SYMBOLS_NUMBER",
                        String.valueOf(6));
            } else {
                errorMessage = activity.getString(R.string.invalid_password)
                        + " " + activity.getString(R.string.please_try_again);
            }
            activity.errorDialogMessage = errorMessage;
            return false;
        } else if (password.length() > 64) {
            errorMessage = StringUtils.replaceAll(activity.getString(R.string.password_cant_be_longer_than),
                    "SYMBOLS_NUMBER",
                    String.valueOf(64));
            activity.errorDialogMessage = errorMessage;
            return false;
        } else {
            // Allowed characters are ASCII letters, digits and the listed punctuation, including
            // brackets and backslash. Spaces, double quotes and non-ASCII characters make the
            // password invalid even when its length is within 6 to 64.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9!#$%&'()*+,./:;<=>?@^_`{|}~\\[\\]\\\\-]{6,64}$");
            Matcher mat1 = pattern.matcher(password);
            if (!mat1.matches()) {
                errorMessage = activity.getString(R.string.invalid_password)
                        + " " + activity.getString(R.string.please_try_again);
                activity.errorDialogMessage = errorMessage;
                return false;
            }
        }
        return true;
    }

    protected final String getEmail() {
        // The trimmed value is what submit and the result handlers use. The watchers test it for
        // emptiness before showing a popup.
        return emailInput.getText().toString().trim();
    }

    private String getUsername() {
        // The username is trimmed and lowercased with Locale.US, so a device locale with special
        // case rules cannot change the letters sent to the server.
        return usernameInput.getText().toString().trim().toLowerCase(Locale.US);
    }

    private String getRawUsername() {
        // The untrimmed lowercase text is used only by validateUsername to tell a whitespace-only
        // entry from an empty one.
        return usernameInput.getText().toString().toLowerCase(Locale.US);
    }

    protected final String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    private String getRawPassword() {
        // The raw text is used only by validatePassword, to detect whitespace that getPassword
        // trimmed off.
        return passwordInput.getText().toString();
    }

    final void checkUsername() {
        startUsernameCheck(getUsername());
    }

    /**
     * The username is re-validated with checkEnd set before anything is sent. A valid name goes to
     * the app's background service under the CHECK_USERNAME action; the reply comes back as the
     * CHECK_USERNAME_RESULT broadcast handled by checkUsernameReceiver. An invalid name shows the
     * X and message locally and sends nothing.
     */
    private void startUsernameCheck(String username) {
        if (validateUsername(username, true)) {
            Intent serviceIntent = new Intent("com.evernote.action.CHECK_USERNAME");
            serviceIntent.putExtra("username", username);
            serviceIntent.setClass(activity, EvernoteService.class);
            activity.startService(serviceIntent);
        } else {
            // set x icon on name
            setFieldIndicator(R.id.username, false);
            usernamePopup.setText(errorMessage);
            if (usernameInput.hasFocus()) {
                usernamePopup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A missing status extra defaults to 0 and is treated as a failure. Any status other than 0 or
     * 1 changes nothing.
     */
    private void handleCheckUsernameResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        log.a((Object) ("handleCheckUsernameResult()::mRegistrationSuccess=" + registrationSucceeded));
        int status = bundle.getInt("status", 0);
        String username = bundle.getString("username");
        // Replies are dropped if the field no longer holds the checked name, because the user kept
        // typing, or once registration has succeeded. This keeps out-of-order replies from marking
        // the wrong text.
        if (getUsername().equals(username) && !registrationSucceeded) {
            if (status == 1) {
                AnalyticsTracker.getInstance().trackEvent("Register", "checkUsername", "success", 0);

                // Set green checkmark
                setFieldIndicator(R.id.username, true);
                usernamePopup.setVisibility(View.GONE);
                // The button is enabled only on a confirmed-available reply here. Each username
                // edit disables it again until the next reply.
                registerButton.setEnabled(true);
            } else if (status == 0) {
                // Username is taken or invalid, show the error.
                usernameExists = true;
                // The failure message shown is the server's error extra, not a local string.
                setFieldIndicator(R.id.username, false);
                usernamePopup.setText(bundle.getString("error"));
                // Show the error message while the user is entering text
                if (usernameInput.hasFocus()) {
                    usernamePopup.setVisibility(View.VISIBLE);
                }
                AnalyticsTracker.getInstance().trackEvent("Register", "checkUsername", "failure", 0);

                try {
                    final StringBuilder sb = new StringBuilder();
                    BootstrapInfo account = SyncStateManager.getInstance().getAccount();
                    if (account != null) {
                        com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
                        if (info != null) {
                            List<BootstrapProfile> profiles = info.getProfiles();
                            if (profiles != null) {
                                for (BootstrapProfile profile : profiles) {
                                    sb.append(profile.toString());
                                }
                            } else {
                                sb.append("Profiles are null");
                            }
                        }
                    }
                } catch (Exception e) {
                    log.b("exception while writing hockey app crash", e);
                }
            }
        }
    }

    /**
     * A receiver registered without a handler runs onReceive on the main thread, so
     * handleCheckUsernameResult can update views directly.
     */
    private BroadcastReceiver checkUsernameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCheckUsernameResult(intent);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The register button goes to submit. The try-again label marks resources as pending
            // and re-runs updateBootstrapState. Exceptions on that path are swallowed.
            if (v == registerButton) {
                submit();
            } else if (v == tryAgainText) {
                try {
                    bootstrapManager.setPendingResources(true);
                    updateBootstrapState();
                } catch (Exception e) {}
            }
        }
    };

    TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Each edit cancels the pending check and reposts it one second later. Typing "abc"
        // quickly therefore produces a single check of "abc". Until that check and the server
        // reply finish, the indicators are cleared and the register button stays disabled.
        @Override
        public void afterTextChanged(Editable s) {
            // Clear out any previous check calls
            handler.removeCallbacks(usernameCheckRunnable);
            handler.postDelayed(usernameCheckRunnable, 1000);
            hideFieldIndicators(R.id.username);
            usernamePopup.setText("Checking . . .");
            if (!TextUtils.isEmpty(getUsername())) {
                usernamePopup.setVisibility(View.VISIBLE);
            }
            registerButton.setEnabled(false);
        }
    };

    TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text that differs from the prefilled email, including clearing the field, counts
            // as a user edit. Restoring the exact prefilled value does not reset the flag.
            if (!s.toString().equals(prefilledEmail)) {
                userEdited = true;
            }
            // Clear out any previous check calls
            handler.removeCallbacks(emailCheckRunnable);
            handler.postDelayed(emailCheckRunnable, 1000);
            hideFieldIndicators(R.id.email);
            emailPopup.setText("Checking . . .");
            if (!TextUtils.isEmpty(getEmail())) {
                emailPopup.setVisibility(View.VISIBLE);
            }
            registerButton.setEnabled(false);
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Unlike the other two watchers, this one does not disable the register button or show a
        // "Checking" popup. It only debounces the password check and clears old indicators.
        @Override
        public void afterTextChanged(Editable s) {
            // Clear out any previous check calls
            handler.removeCallbacks(passwordCheckRunnable);
            handler.postDelayed(passwordCheckRunnable, 1000);
            hideFieldIndicators(R.id.password);
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The ids compared here are the input views' own ids. The indicator helpers take the
            // separate R.id.email, R.id.username and R.id.password keys instead.
            int viewId = v.getId();
            switch (viewId) {
                case R.id.landing_email:
                    log.a((Object) "onFocusChange(): email");
                    // On losing focus, hideFieldIndicators also hides the popup, so error text is
                    // visible only while a field has focus. A flagged field keeps its X.
                    if (!hasFocus) {
                        if (emailExists) {
                            setFieldIndicator(R.id.email, false);
                        } else {
                            hideFieldIndicators(R.id.email);
                        }
                    } else {
                        if (!emailExists && !TextUtils.isEmpty(getEmail())) {
                            emailPopup.setText("Checking . . .");
                            emailPopup.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.landing_username:
                    log.a((Object) "onFocusChange(): username");
                    if (!hasFocus) {
                        if (usernameExists) {
                            // Hiding first and then setting the X leaves the username popup hidden
                            // while the X icon shows.
                            hideFieldIndicators(R.id.username);
                            setFieldIndicator(R.id.username, false);
                        } else {
                            hideFieldIndicators(R.id.username);
                        }
                    } else {
                        if (!usernameExists && !TextUtils.isEmpty(getUsername())) {
                            usernamePopup.setText("Checking . . .");
                            usernamePopup.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.landing_password:
                    log.a((Object) "onFocusChange(): password");
                    if (!hasFocus) {
                        hideFieldIndicators(R.id.password);
                    } else {
                        // Gaining focus on the password schedules a check, so an X or check mark
                        // reappears one second later without typing.
                        handler.removeCallbacks(passwordCheckRunnable);
                        handler.postDelayed(passwordCheckRunnable, 1000);
                    }
                    break;
            }
        }
    };

    // Whether the user has edited a field; kept across saved instance state
    boolean userEdited = false;

    /**
     * This reads the raw text and validates it with checkEnd false. On success, checkUsername
     * re-validates the trimmed lowercase name strictly and sends it to the service. The button
     * stays disabled in both branches; only a status-1 reply enables it.
     */
    Runnable usernameCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String username = usernameInput.getText().toString();
                if (!TextUtils.isEmpty(username)) {
                    if (validateUsername(username, false)) {
                        checkUsername();
                        registerButton.setEnabled(false);
                    } else {
                        setFieldIndicator(R.id.username, false);
                        registerButton.setEnabled(false);
                        usernamePopup.setText(errorMessage);
                        if (usernameInput.hasFocus()) {
                            usernamePopup.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // reset the flag
                usernameExists = false;
            } catch (Exception e) {
                log.b("exception running username check", e);
            }
        }
    };

    /**
     * A valid email shows a check mark and enables the register button on its own, without any
     * server lookup and whatever the username state is. submit still re-checks every field.
     */
    Runnable emailCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String email = emailInput.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    if (validateEmail(email)) {
                        setFieldIndicator(R.id.email, true);
                        emailPopup.setVisibility(View.GONE);
                        registerButton.setEnabled(true);
                    } else {
                        setFieldIndicator(R.id.email, false);
                        emailPopup.setText(errorMessage);
                        if (emailInput.hasFocus()) {
                            emailPopup.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // reset the flag
                emailExists = false;
            } catch (Exception e) {
                log.b("exception running email check", e);
            }
        }
    };

    Runnable passwordCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The raw, untrimmed text is validated here, so surrounding whitespace fails the
                // pattern and shows the invalid-password message while the user types.
                String password = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    if (validatePassword(password)) {
                        setFieldIndicator(R.id.password, true);
                        passwordPopup.setVisibility(View.GONE);
                    } else {
                        setFieldIndicator(R.id.password, false);
                        passwordPopup.setText(errorMessage);
                        if (passwordInput.hasFocus()) {
                            passwordPopup.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                log.b("exception running password check", e);
            }
        }
    };

    /**
     * Asks the host to show the view tagged CAPTCHA_FRAGMENT_TAG, and stores the email, username
     * and password as extras on the activity's current intent so they can be read from there
     * afterwards.
     */
    private void stashCredentials(String email, String username, String password) {
        ((AuthHost) activity).showMessage("CAPTCHA_FRAGMENT_TAG");
        Intent intent = activity.getIntent();
        intent.putExtra("email", email);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        activity.setIntent(intent);
    }

    final void submit() {
        // If there are any pending calls to check email or username kill them now.
        handler.removeCallbacks(emailCheckRunnable);
        handler.removeCallbacks(usernameCheckRunnable);
        handler.removeCallbacks(passwordCheckRunnable);
        String email = getEmail();
        String username = getUsername();
        String password = getPassword();
        AnalyticsTracker.getInstance().trackEvent("Register", "submit", "attempt", 0);
        // The checks run in a fixed order: email format, email flag, username, username flag,
        // password, then network. The first failure sets dialog type 422 and returns. For
        // validation failures, the dialog text is what the validator just stored in
        // activity.errorDialogMessage.
        LandingActivity callback = (LandingActivity) activity;
        log.a((Object) ("submit()::email=" + email + "::username=" + username));
        // validate email AGAIN
        if (!validateEmail(email)) {
            activity.errorDialogType = 422;
            callback.showDialogDelayed(422);
            AnalyticsTracker.getInstance().trackEvent("Register", "failure", "emailValidation", 0);
            return;
        }
        // see if email is already in use
        if (emailExists) {
            AnalyticsTracker.getInstance().trackEvent("Register", "failure", "emailExists", 0);
            activity.errorDialogMessage = activity.getString(R.string.account_exists);
            activity.errorDialogType = 422;
            callback.showDialogDelayed(422);
            return;
        }
        // validate username AGAIN
        if (!validateUsername(username, true)) {
            AnalyticsTracker.getInstance().trackEvent("Register", "failure", "usernameValidation", 0);
            activity.errorDialogType = 422;
            callback.showDialogDelayed(422);
            return;
        }
        // see if username is already in use
        if (usernameExists) {
            AnalyticsTracker.getInstance().trackEvent("Register", "failure", "usernameExists", 0);
            activity.errorDialogMessage = activity.getString(R.string.username_exists);
            activity.errorDialogType = 422;
            callback.showDialogDelayed(422);
            return;
        }
        // Validate password
        if (!validatePassword(password)) {
            AnalyticsTracker.getInstance().trackEvent("Register", "failure", "passwordValidation", 0);
            activity.errorDialogType = 422;
            callback.showDialogDelayed(422);
            return;
        }
        // Reachability is checked only after all local validation passes, so a form with mistakes
        // reports those first even when offline.
        if (UiHelper.isNetworkUnreachable(activity)) {
            AnalyticsTracker.getInstance().trackEvent("Register", "failure", "networkUnreachable", 0);
            activity.errorDialogMessage = activity.getString(R.string.network_is_unreachable);
            activity.errorDialogType = 422;
            callback.showDialogDelayed(422);
            return;
        }
        // Registration is in progress
        activity.errorDialogType = 425;
        callback.showDialogDelayed(425);
        // The attempted username and email go to REG_PREF, which inflateViews reads back to refill
        // the form. The password is kept only in a static field of LandingActivity, not in
        // preferences.
        SharedPreferences.Editor editor = activity.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("REG_PREF_ATTEMPTED_USER_ID", getUsername());
        editor.putString("REG_PREF_ATTEMPTED_EMAIL", getEmail());
        LandingActivity.attemptedRegPass = getPassword();
        PrefUtils.applyEdits(editor);
        ((AuthStateListener) activity).onRetry();
    }

    @Override
    public final boolean isLoginIntent(Intent intent) {
        // This fragment never claims login intents, so the host handles them elsewhere.
        return false;
    }

    /**
     * Handles the registration result. Status 1 records success and returns false, leaving the
     * intent for the host to process further. Any other status routes the error text by matching:
     * a captcha error, a cannot-register error, an account-exists error, or the general case. Each
     * of these returns true.
     */
    @Override
    public final boolean isResetIntent(Intent intent) {
        bootstrapManager.setPendingResources(false);
        boolean handled = false;
        Bundle extras = intent.getExtras();
        String email = getEmail();
        String username = getUsername();
        String password = getPassword();
        String error = null;
        int result = extras.getInt("status", 0);
        log.a((Object) ("handleRegisterResult() for::email=" + email + "::username=" + username +
                "::result=" + result + "::status=" + extras.getString("error")));
        if (result == 1) {
            registrationSucceeded = true;
        } else {
            error = extras.getString("error");
            if (!TextUtils.isEmpty(error)) {
                AnalyticsTracker.getInstance().trackEvent("Register", "failure", "registration/" + error, 0);
            }
            // A captcha error keeps the credentials and switches to the captcha view instead of
            // showing an error.
            if (error.contains(invalidCaptchaMessage)) {
                stashCredentials(email, username, password);
                handled = true;
            } else if (error.equals(activity.getString(R.string.cant_register))) {
                ((AuthHost) activity).showError(error + " " +
                        activity.getString(R.string.please_try_again_later));
                handled = true;
            } else if (error.equals(activity.getString(R.string.account_exists))) {
                if (email.equals(getEmail())) {
                    setFieldIndicator(R.id.email, false);
                    emailPopup.setText(error);
                }
                activity.errorDialogMessage = activity.getString(R.string.email_in_use_dialog);
                activity.errorDialogType = 423;
                // Show dialog with message and two buttons. Ok and
                // Sign in.
                if (resumed) {
                    activity.showDialogDelayed(423);
                } else {
                    activity.showErrorDialogOnResume = true;
                }

                handled = true;
            } else {
                // These substring checks are not exclusive, so one server message can mark both
                // the email and the username fields before the general error is shown.
                if (error.contains(accountDeactivatedMessage)) {
                    if (email.equals(getEmail())) {
                        setFieldIndicator(R.id.email, false);
                        emailPopup.setText(R.string.account_deactivated);
                    }
                }
                if (error.contains(accountExistsMessage)) {

                    if (email.equals(getEmail())) {
                        setFieldIndicator(R.id.email, false);
                        emailPopup.setText(R.string.account_exists);
                    }
                }

                if (error.contains(activity.getString(R.string.username_exists))) {

                    if (username.equals(getUsername())) {
                        setFieldIndicator(R.id.username, false);
                        usernamePopup.setText(activity.getString(R.string.username_exists));
                    }
                }
                ((AuthHost) activity).showError(error);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public final boolean matchesAuthIntent(Intent intent) {
        // Handles the login attempt made after registration. Status 1 or 4 returns false and
        // leaves the intent to the host. Any other status sets up dialog 424 and returns true.
        // errorDialogType is cleared first, so a stale type is not saved by onSaveInstanceState.
        boolean handled = true;
        int result = intent.getIntExtra("status", 0);
        String mesg = intent.getStringExtra("error");
        log.d("handleLoginStatus()::result=" + result + " mesg=" + mesg);
        activity.errorDialogType = null;
        if (result == 1 || result == 4) {
            handled = false;
        } else {
            log.b(mesg);
            activity.errorDialogMessage = activity.getString(R.string.registered_but_cant_login);
            activity.errorDialogType = 424;
            // As in isResetIntent, the dialog waits for onResume when the fragment is not resumed.
            if (resumed) {
                activity.showDialogDelayed(424);
            } else {
                activity.showErrorDialogOnResume = true;
            }
        }
        return handled;
    }

    /**
     * Writes the current trimmed email under the attempted_username key in the app's main
     * preferences, separate from the REG_PREF file that submit uses.
     */
    public final void W() {
        SharedPreferences prefs = PrefUtils.getPrefs(activity.getApplicationContext());
        PrefUtils.applyEdits(prefs.edit().putString("attempted_username", getEmail()));
    }

    @Override
    public final void onBootstrapInfo(com.evernote.edam.userstore.BootstrapInfo bootstrapData) {
        log.a((Object) "bootstrapInfoReceived");
        showBootstrapInfo();
    }

    @Override
    public final void onMessage(String message) {
        log.a((Object) "bootstrapErrorReceived");
        registerButton.setEnabled(false);
        registerButton.setText(R.string.no_connection_found);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        tryAgainText.setVisibility(View.VISIBLE);
        tryAgainText.setOnClickListener(clickListener);
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.create_account_caps);
    }

    /**
     * Nothing is changed unless SyncStateManager has a current entry. The brand string depends on
     * whether that entry's name matches one fixed value. The terms and privacy URLs for the
     * entry's service host fill the disclaimer's four placeholders as opening and closing anchor
     * tags, and LinkMovementMethod makes them tappable.
     */
    private void showBootstrapInfo() {
        log.a((Object) "handleBootstrapInfo");
        if (SyncStateManager.getInstance().getCurrentEntry() != null) {
            String brandName = ("Evernote-China".equals(SyncStateManager.getInstance()
                    .getCurrentEntry().getName())) ? "印象笔记" : "Evernote";
            String host = SyncStateManager.getInstance().getCurrentEntry().getSettings().getServiceHost();
            String tosLink = "<a href=\"" + EvernoteUrls.tosUrl(host) + "\">";
            String privacyLink = "<a href=\"" + EvernoteUrls.privacyUrl(host) + "\">";
            registrationDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            String disclaimerString = String.format(activity.getString(R.string.registration_disclaimer),
                    tosLink, "</a>", privacyLink, "</a>");
            registrationDisclaimer.setText(Html.fromHtml(disclaimerString));
            registrationDisclaimer.setLinkTextColor(getResources().getColor(R.color.landing_link_text));
            BootstrapInfo account = SyncStateManager.getInstance().getAccount();
            // The button is enabled and the error views hidden only when account info exists. With
            // more than one profile, the username hint is prefixed with the brand string so the
            // user knows which service the name is for.
            if (account != null && account.getInfo() != null) {
                if (account.getInfo().getProfiles() != null &&
                        account.getInfo().getProfiles().size() > 1) {
                    usernameInput.setHint(brandName + " " + activity.getString(R.string.username));
                } else {
                    usernameInput.setHint(R.string.username);
                }
                registerButton.setEnabled(true);
                registerButton.setText(R.string.start_using_evernote);
                errorText.setVisibility(View.GONE);
                tryAgainText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void updateBootstrapState() {
        BootstrapInfo bootstrapInfo = SyncStateManager.getInstance().getAccount();
        if (bootstrapInfo != null) {
            com.evernote.edam.userstore.BootstrapInfo bootstrapData = bootstrapInfo.getInfo();
            if (bootstrapData != null) {
                onBootstrapInfo(bootstrapData);
            } else if (!TextUtils.isEmpty(((AuthStateListener) activity).getBootstrapErrorMessage())) {
                onMessage(((AuthStateListener) activity).getBootstrapErrorMessage());
            }
        } else if (!TextUtils.isEmpty(((AuthStateListener) activity).getBootstrapErrorMessage())) {
            onMessage(((AuthStateListener) activity).getBootstrapErrorMessage());
        }
    }

    /**
     * Passing true shows the check mark and hides the X. Passing false does the reverse. The keys
     * are R.id.username, R.id.password and R.id.email, not the input view ids, and any other value
     * changes nothing.
     */
    private void setFieldIndicator(int field, boolean visible) {
        switch (field) {
            case R.id.username: {
                if (visible) {
                    usernameCheckIcon.setVisibility(View.VISIBLE);
                    usernameXIcon.setVisibility(View.GONE);
                } else {
                    usernameCheckIcon.setVisibility(View.GONE);
                    usernameXIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.password: {
                if (visible) {
                    passwordCheckIcon.setVisibility(View.VISIBLE);
                    passwordXIcon.setVisibility(View.GONE);
                } else {
                    passwordCheckIcon.setVisibility(View.GONE);
                    passwordXIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.email: {
                if (visible) {
                    emailCheckIcon.setVisibility(View.VISIBLE);
                    emailXIcon.setVisibility(View.GONE);
                } else {
                    emailCheckIcon.setVisibility(View.GONE);
                    emailXIcon.setVisibility(View.VISIBLE);
                }

                break;
            }
        }
    }

    /**
     * Clears both icons and also hides and empties the popup. Callers that want only an X
     * afterwards must call setFieldIndicator next, as the username focus branch does.
     */
    private void hideFieldIndicators(int field) {
        switch (field) {
            case R.id.username: {
                usernameXIcon.setVisibility(View.GONE);
                usernameCheckIcon.setVisibility(View.GONE);
                usernamePopup.setVisibility(View.GONE);
                usernamePopup.setText("");
                break;
            }

            case R.id.password: {
                passwordXIcon.setVisibility(View.GONE);
                passwordCheckIcon.setVisibility(View.GONE);
                passwordPopup.setVisibility(View.GONE);
                passwordPopup.setText("");
                break;
            }
            case R.id.email: {
                emailXIcon.setVisibility(View.GONE);
                emailCheckIcon.setVisibility(View.GONE);
                emailPopup.setVisibility(View.GONE);
                emailPopup.setText("");
                break;
            }
        }
    }

}

/*
 * Drives the sign-in page and its dialog variant: it checks the typed username and password,
 * starts a login through the host activity, and turns the result intent into one of several
 * numbered error dialogs. State is shared with the host through activity.pendingTitle,
 * pendingDialogId and visible. matchesAuthIntent and signIn set them, buildDialog reads
 * pendingTitle to build the dialog for an id, and showDialogDelayed displays it while the fragment
 * is resumed. Bootstrap data from the SyncStateManager singleton enables the sign-in button and
 * fills the service labels, while a bootstrap error message disables the button and shows retry
 * text. The typed username is saved to preferences on pause and restored on a fresh start.
 */
package com.evernote.ui.landing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.BootstrapInfo;
import com.evernote.client.EvernoteService;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.bubblefield.StretchScrollView;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.DeviceUtils;

/**
 * T must be an activity that also acts as auth host, state listener and welcome page host, so
 * `activity` can be asked for dialogs, sign-in addresses and bootstrap errors.
 */
public class LoginFragment<T extends BetterFragmentActivity & AuthHost & AuthStateListener & WelcomePageHost>
        extends BaseAuthFragment<T> implements AuthIntentCheck {

    static final org.a.a.m LOG = LoggerFactory.getLogger(LoginFragment.class);
    AutoCompleteTextView usernameField;
    EditText passwordField;
    Button signInButton;
    private StretchScrollView scrollView;
    private TextView currentServiceText;
    private TextView serviceText;
    private TextView errorText;
    private TextView tryAgainText;
    private TextView resetPasswordLink;
    private ViewGroup rootView;
    private ViewGroup loginWrapper;
    /**
     * When true, populateSignInEmail leaves the username field untouched.
     */
    boolean passwordEdited;
    /**
     * Request code used to pick out the password reset result in onActivityResult.
     */
    private final int REQUESTCODE_PASSWORD_RESET_ACTIVITY = 23123;
    private View background1;
    private View background2;
    /**
     * signIn calls logIn only while this flag is true. It changes only through setSignInEnabled,
     * and onCreateDialog sets it to true.
     */
    private boolean canSignIn;
    /**
     * Taken from the singleton when the fragment is constructed.
     */
    private SyncStateManager loginManager = SyncStateManager.getInstance();
    /**
     * Set through setUsername and shown, read-only, in the dialog built by onCreateDialog.
     */
    private String username;

    // Lifecycle callback: leaves the screen when a login is already in place.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A refreshing manager is treated as an existing login: open dialogs are dismissed first,
        // then the host resends the code.
        if (loginManager.isRefreshing()) {
            LOG.d("init()::already logged in");
            closeActivity();

            activity.resendCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As a page the fragment builds its own view. When a dialog has been created, its content
        // comes from onCreateDialog and the superclass handles the call.
        if (!isDialogCreated()) {
            return createLoginView(inflater, container, savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // Lifecycle callback: refreshes the bootstrap state and the suggested e-mail.
    @Override
    public void onResume() {
        super.onResume();
        // signIn sets id 391 just before calling logIn, so returning here removes that dialog
        // unless the manager is paused.
        if (!loginManager.isPaused()) {
            activity.removeDialogDelayed(391);
        }

        // Bootstrap info takes priority; the error message is shown only when no info is
        // available. After either path, the suggested e-mail is filled in.
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
            if (info != null) {
                onBootstrapInfo(info);
            } else if (!TextUtils.isEmpty(activity.getBootstrapErrorMessage())) {
                onMessage(activity.getBootstrapErrorMessage());
            }
        } else if (!TextUtils.isEmpty(activity.getBootstrapErrorMessage())) {
            onMessage(activity.getBootstrapErrorMessage());
        }
        populateSignInEmail();
    }

    /**
     * Fills the username field with the first known sign-in e-mail address.
     */
    private void populateSignInEmail() {
        // Every condition must hold. The non-short-circuit & evaluates each getter even after one
        // of them fails.
        if (!activity.isFinishing()
                & true
                & !passwordEdited
                & activity.isRegistering()
                & !TextUtils.isEmpty(activity.getSignInAddresses())) {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Show", "PopulateSignInEmail", null, 0);
            String[] splitEmails = TextUtils.split(activity.getSignInAddresses(), ",");
            String email = splitEmails[0];
            usernameField.setText(email);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password reset activity is handled here. An OK result shows a toast and clears
        // the old password field.
        if (requestCode == REQUESTCODE_PASSWORD_RESET_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.password_reset_successful, Toast.LENGTH_LONG).show();
                passwordField.setText("");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Dialog mode: the dialog view replaces the page's usernameField, passwordField and
        // resetPasswordLink references, so later reads use the dialog widgets.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.LandingScreenDialog));
        builder.setTitle(R.string.sign_in);

        rootView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.landing_login_dialog_fragment, null);

        usernameField = (AutoCompleteTextView) rootView.findViewById(R.id.landing_username);
        // The username comes from setUsername and is disabled, so in this mode only the password
        // can be edited.
        usernameField.setText(username);
        usernameField.setEnabled(false);
        passwordField = (EditText) rootView.findViewById(R.id.landing_password);
        resetPasswordLink = (TextView) rootView.findViewById(R.id.landing_reset_password);
        resetPasswordLink.setOnClickListener(clickListener);
        resetPasswordLink.setPaintFlags(resetPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // While a reauth is pending, the link shows the reset password text instead of its layout
        // default.
        if (LandingAuthHelper.hasPendingReauth()) {
            resetPasswordLink.setText(getString(R.string.reset_password));
        }

        // Allows signIn to reach logIn from the dialog; nothing in dialog mode waits for bootstrap
        // to enable it.
        setSignInEnabled(true);

        builder.setView(rootView);
        builder.setPositiveButton(R.string.sign_in, new LoginDialogOkListener(this));
        builder.setNeutralButton(R.string.need_help_title, new LoginDialogCancelClickListener(this));

        AlertDialog dialog = builder.create();
        // Touching outside does not cancel the dialog; the show listener is given the dialog
        // itself so it can work with that instance.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new LoginDialogShowListener(this, dialog));
        return dialog;
    }

    void showPasswordHelp() {
        activity.showMessage("PASSWORD_HELP_FRAGMENT_TAG");
    }

    // Lifecycle callback: remembers the typed username and hides the keyboard.
    @Override
    public void onPause() {
        super.onPause();
        // The username is saved only when no login is in progress. createLoginView reads the
        // "attempted_username" key back on a fresh start.
        if (!loginManager.isRefreshing()) {
            SharedPreferences.Editor editor = PrefUtils.getPrefs(activity.getApplicationContext()).edit();
            editor.putString("attempted_username", usernameField.getText().toString());
            PrefUtils.applyEdits(editor);
        }

        // Failures to hide the keyboard are only logged, so the pause still completes.
        try {
            UiHelper.hideKeyboard(usernameField);
        } catch (Exception e) {
            LOG.b("onPause() ", e);
        }

    }

    @Override
    public Dialog buildDialog(int dialogId) {
        Dialog dialog = null;

        // Ids not listed here, such as 391 and 392, return null from this method.
        switch (dialogId) {
            // Ids here match the pendingDialogId values set in matchesAuthIntent and signIn: 393
            // wrong password, 394 unsupported version, 395 service switch, 396 expired password.
            case 393:
                LoginResetRunnable yesPwResetAction = new LoginResetRunnable(this);
                dialog = activity.createNeutralDialog(activity.getString(R.string.login_error),
                        activity.getString(R.string.invalid_password) + " " + activity.getString(R.string.please_try_again),
                        activity.getString(R.string.ok), activity.getString(R.string.forgot_password), yesPwResetAction);
                break;
            case 394:
                LoginSyncRunnable yesSyncAction = new LoginSyncRunnable(this);
                dialog = activity.createNeutralDialog(activity.getString(R.string.login_error),
                        activity.getString(R.string.version_unsupported_dlg),
                        activity.getString(R.string.ok), activity.getString(R.string.update), yesSyncAction);
                break;
            case 395:
                // The switch text is filled with the name of the other service. When the current
                // entry's name equals the "Evernote-China" literal, the target is the
                // international label; otherwise it is the escaped literal. The message is
                // pendingTitle followed by that text.
                if (SyncStateManager.getInstance().getCurrentEntry() != null) {
                    String switchToText = activity.getString(R.string.dialog_switch_service);
                    String sndText;
                    if ("Evernote-China".equals(SyncStateManager.getInstance().getCurrentEntry().getServiceName())) {
                        sndText = "Evernote International";
                    } else {
                        sndText = "\u5370\u8c61\u7b14\u8bb0";
                    }
                    switchToText = String.format(switchToText, sndText);
                    YinxiangSwitchDialogRunnable serviceSwitch = new YinxiangSwitchDialogRunnable(this);

                    dialog = activity.createNeutralDialog(activity.getString(R.string.login_error),
                            activity.pendingTitle + " " + switchToText, activity.getString(R.string.try_again),
                            activity.getString(R.string.switch_btn), serviceSwitch);
                    // This break skips the plain alert below, which is used only when there is no
                    // current entry.
                    break;
                } else {
                    // pendingTitle on the activity is changed in place, so building this dialog
                    // again appends the retry text a second time.
                    if (activity.pendingTitle == null) {
                        activity.pendingTitle = activity.getString(R.string.sign_in_issue);
                    } else {
                        activity.pendingTitle = activity.pendingTitle + " " + activity.getString(R.string.please_try_again);
                    }
                }
                dialog = activity.createAlertDialog(getString(R.string.login_error), activity.pendingTitle,
                        activity.getString(R.string.ok), false);
                break;
            case 396:
                LoginPasswordRunnable yesPwExpireAction = new LoginPasswordRunnable(this);
                // Built by hand instead of through createNeutralDialog, so the positive button and
                // the cancel listener can both receive the same dialog instance.
                dialog = new AlertDialog.Builder(activity).
                        setTitle(getString(R.string.login_error)).
                        setMessage(getString(R.string.invalid_auth_password_expired)).
                        create();
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.update), new LoginConfirmClickListener(this, yesPwExpireAction, alertDialog));
                alertDialog.setOnCancelListener(new LoginDialogCancelListener(this, alertDialog));
                break;
        }
        return dialog;

    }

    private void closeActivity() {
        // Only dismisses the host's dialogs; the activity itself stays open.
        activity.dismissAllDialogs();
    }

    private View createLoginView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.landing_login_fragment, container, false);
        loginWrapper = (ViewGroup) rootView.findViewById(R.id.landing_login_wrapper);

        ViewGroup.LayoutParams params = loginWrapper.getLayoutParams();
        // Tablets centre the login block; the cast assumes the wrapper sits in a FrameLayout.
        if (DeviceUtils.isTablet(activity)) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }
        loginWrapper.setLayoutParams(params);
        currentServiceText = (TextView) rootView.findViewById(R.id.current_service);
        // The current service label is shown only on tablets.
        if (!DeviceUtils.isTablet(activity)) {
            currentServiceText.setVisibility(View.GONE);
        }
        serviceText = (TextView) rootView.findViewById(R.id.landing_service_text);
        signInButton = (Button) rootView.findViewById(R.id.landing_sign_in_button);
        resetPasswordLink = (TextView) rootView.findViewById(R.id.landing_reset_password);
        resetPasswordLink.setPaintFlags(resetPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tryAgainText = (TextView) rootView.findViewById(R.id.landing_try_again);
        errorText = (TextView) rootView.findViewById(R.id.landing_error);
        scrollView = (StretchScrollView) rootView.findViewById(R.id.landing_scroll_view);
        background1 = rootView.findViewById(R.id.landing_background_1);
        background2 = rootView.findViewById(R.id.landing_background_2);

        // Same background rule as the welcome page: the backgrounds are filled only when the
        // content is shorter than the screen.
        if (activity.getScreenHeight() > scrollView.getContentHeight()) {
            Drawable background = activity.getBackgroundDrawable();
            if (background != null) {
                background1.setBackgroundDrawable(activity.getBackgroundDrawable());
                background2.setBackgroundDrawable(activity.getBackgroundDrawable());

            } else {
                new DrawableWorkerTask(this, background1, background2).execute(R.drawable.landing_background_repeat);
            }
        }
        usernameField = (AutoCompleteTextView) rootView.findViewById(R.id.landing_username);
        passwordField = (EditText) rootView.findViewById(R.id.landing_password);

        // Runs after every view lookup, because it reads serviceText, signInButton,
        // resetPasswordLink and both fields.
        bindListeners();

        // Clears any pending dialog state from an earlier attempt before this view starts a new
        // one.
        activity.visible = false;
        activity.pendingTitle = null;
        activity.pendingDialogId = null;

        String storedUserName = null;

        // if we have not been previously initialized, load the intent
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            // Starts the service with the login prep action, then restores the username saved by
            // onPause.
            Intent intent = new Intent(getActivity().getApplicationContext(),
                    EvernoteService.class);
            intent.setAction("com.evernote.action.LOG_IN_PREP");
            getActivity().getApplicationContext().startService(intent);

            SharedPreferences prefs = PrefUtils.getPrefs(activity.getApplicationContext());
            storedUserName = prefs.getString("attempted_username", null);
            if (!TextUtils.isEmpty(storedUserName)) {
                usernameField.setText(storedUserName);
            }
        }

        String signInAddresses = activity.getSignInAddresses();
        String[] splitEmails = TextUtils.split(signInAddresses, ",");
        // The button stays disabled with waiting text until handleBootstrapInfo enables it or
        // onMessage switches it to the no-connection text.
        signInButton.setEnabled(false);
        signInButton.setText(R.string.waiting_for_connection);
        // The comma-separated sign-in addresses become the username field's dropdown suggestions.
        usernameField.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, splitEmails));

        // serviceText is already assigned at this point, so bootstrap info that is already known
        // updates the page at once.
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
            if (info != null) {
                handleBootstrapInfo(info);
            } else if (!TextUtils.isEmpty(activity.getBootstrapErrorMessage())) {
                onMessage(activity.getBootstrapErrorMessage());
            }
        } else if (!TextUtils.isEmpty(activity.getBootstrapErrorMessage())) {
            onMessage(activity.getBootstrapErrorMessage());
        }

        if (!TextUtils.isEmpty(storedUserName)) {
            String password = null;
            if (!TextUtils.isEmpty(password)) {
                int usernameLength = storedUserName.length();
                setSignInEnabled(true);

                if (usernameLength <= 0 || usernameLength > 255) {
                    setSignInEnabled(false);
                    return rootView;
                }

                int passwordLength = password.length();
                if (passwordLength < 6 || passwordLength > 64) {
                    setSignInEnabled(false);
                    return rootView;
                }
            }
        }

        return rootView;
    }

    private void bindListeners() {
        serviceText.setOnClickListener(clickListener);
        signInButton.setOnClickListener(clickListener);
        resetPasswordLink.setOnClickListener(clickListener);

        // Each key, text and editor listener keeps a reference to this fragment to call back into
        // it.
        usernameField.setOnKeyListener(new LoginPasswordKeyListener(this));
        usernameField.addTextChangedListener(new LoginUsernameWatcher(this));
        passwordField.setOnKeyListener(new LoginSubmitKeyListener(this));
        passwordField.addTextChangedListener(new LoginPasswordWatcher(this));
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        usernameField.setOnEditorActionListener(new LoginFocusEditorListener(this));
    }

    /**
     * Handle the result of a login attempt.
     *
     * @param intent      the intent carrying the login status and error message
     * @return boolean specifying whether the activity took an action as a
     * result of the login status
     */
    @Override
    public boolean matchesAuthIntent(Intent intent) {
        // A missing status extra reads as 0; statuses 1 and 4 return false without choosing a
        // dialog.
        int statusCode = intent.getIntExtra("status", 0);
        String mesg = intent.getStringExtra("error");
        LOG.d("handleLoginStatus()::result=" + statusCode + " mesg=" + mesg);
        // While a load is pending, the intent is left unhandled and false is returned.
        synchronized (lock) {
            if (loadPending) {
                return false;
            }
        }
        // Cleared first, so only the branches below decide which dialog id is pending.
        activity.pendingDialogId = null;
        if (statusCode == 1 || statusCode == 4) {
            return false;
        }

        // pendingTitle starts as the raw error message; buildDialog for 395 prefixes it to the
        // switch text.
        activity.pendingTitle = mesg;
        boolean showDialog = true;
        if (mesg != null) {
            // The message is compared with localized resources, so any text that matches none of
            // them falls through to the generic dialog 392.
            if (mesg.equals(activity.getString(R.string.invalid_username))) {
                usernameField.requestFocus();
                // With several services and index 0 selected, dialog 395 offers a service switch
                // instead of a plain retry.
                if (shouldShowAccountChooser()) {
                    activity.pendingDialogId = 395;
                    // When resumed, the dialog is shown now and the method returns. Otherwise
                    // activity.visible is set and execution continues to the block below.
                    if (resumed) {
                        activity.showDialogDelayed(395);
                        return true;
                    } else {
                        activity.visible = true;
                    }
                } else {
                    activity.pendingTitle = activity.pendingTitle + " " + activity.getString(R.string.please_try_again);
                }
            } else if (mesg.equals(getString(R.string.invalid_password))) {
                passwordField.requestFocus();
                if (shouldShowAccountChooser()) {
                    activity.pendingDialogId = 395;
                    if (resumed) {
                        activity.showDialogDelayed(395);
                        return true;
                    }
                } else {
                    // Example: the invalid password text, no chooser, fragment resumed.
                    // pendingTitle becomes the message plus the retry text, the id becomes 393,
                    // dialog 393 is shown, and the method returns true.
                    activity.pendingTitle = activity.pendingTitle + " " + activity.getString(R.string.please_try_again);
                    activity.pendingDialogId = 393;
                    if (resumed) {
                        activity.showDialogDelayed(393);
                        return true;
                    } else {
                        activity.visible = true;
                    }
                }
            } else if (mesg.equals(getString(R.string.version_unsupported_dlg))) {
                activity.pendingDialogId = 394;
                if (resumed) {
                    activity.showDialogDelayed(394);
                    return true;
                } else {
                    activity.visible = true;
                }
            } else if (mesg.equals(getString(R.string.invalid_auth_password_expired_non_en))) {
                activity.pendingDialogId = 396;
                if (resumed) {
                    activity.showDialogDelayed(396);
                    return true;
                } else {
                    activity.visible = true;
                }
            }
        }

        // showDialog is never cleared, so any branch that does not return ends here. A specific id
        // already set is kept; otherwise the generic dialog 392 is used.
        if (showDialog) {
            if (activity.pendingDialogId == null) {
                activity.pendingDialogId = 392;
            }
            if (resumed) {
                activity.showDialogDelayed(392);
            } else {
                activity.visible = true;
            }
        }

        return true;
    }

    /**
     * Checks the input and starts a login. Every failure sets pendingTitle, shows dialog 392 and
     * moves focus to the bad field.
     */
    void signIn() {
        LOG.a((Object) "signIn()");
        // A login already in progress resends the code instead of starting a new one.
        if (loginManager.isRefreshing()) {
            activity.resendCode();
        } else {
            if (UiHelper.isNetworkUnreachable((Context) activity)) {
                activity.pendingDialogId = 392;
                activity.pendingTitle = activity.getString(R.string.network_is_unreachable);
                activity.showDialogDelayed(392);
            } else {
                Editable editable = usernameField.getText();
                String username;
                if (editable != null) {
                    username = editable.toString().toLowerCase().trim();
                } else {
                    username = "";
                }

                // After trimming, a username must be 1 to 255 characters long. Text containing "@"
                // gets the invalid e-mail message instead of the invalid username one.
                if ((username.length() > 255) || (username.length() == 0)) {
                    activity.pendingTitle = activity.getString(R.string.invalid_username);
                    if (username.contains("@")) {
                        activity.pendingTitle = activity.getString(R.string.invalid_email);
                    }
                    activity.pendingTitle = activity.pendingTitle + " " + activity.getString(R.string.please_try_again);
                    activity.pendingDialogId = 392;
                    activity.showDialogDelayed(392);
                    usernameField.requestFocus();
                    return;
                }

                String password = passwordField.getText().toString();
                // The password is not trimmed and must be 6 to 64 characters; "abc12", at 5
                // characters, is rejected.
                if ((password == null) || (password.length() < 6) || (password.length() > 64)) {
                    activity.pendingTitle = activity.getString(R.string.invalid_password);
                    activity.pendingTitle = activity.pendingTitle + " " + activity.getString(R.string.please_try_again);
                    activity.pendingDialogId = 392;
                    activity.showDialogDelayed(392);
                    passwordField.requestFocus();
                    return;
                }

                // When canSignIn is false, valid input is silently ignored. When it is true, 391
                // is set before logIn so onResume can remove that dialog later.
                if (canSignIn) {
                    activity.pendingDialogId = 391;
                    activity.logIn(username, password);
                }
            }
        }
    }

    /**
     * Changes only the flag checked by signIn; the button's enabled state is left as it is.
     */
    void setSignInEnabled(final boolean enabled) {
        canSignIn = enabled;
    }

    final void hideError() {
        errorText.setVisibility(View.GONE);
    }

    @Override
    public int getDialogHeight() {
        return 390;
    }

    @Override
    public void onMessage(final String mesg) {
        LOG.a((Object) "bootstrapErrorReceived");
        // signInButton is assigned only by createLoginView, so in dialog mode or before the view
        // exists the message is dropped.
        if (signInButton == null) {
            return;
        }
        signInButton.setEnabled(false);
        signInButton.setText(R.string.no_connection_found);
        // Shows the message, hides the reset link and offers retry text that uses the shared click
        // listener.
        errorText.setText(mesg);
        errorText.setVisibility(View.VISIBLE);
        resetPasswordLink.setVisibility(View.GONE);
        tryAgainText.setVisibility(View.VISIBLE);
        tryAgainText.setOnClickListener(clickListener);
    }

    @Override
    public void onBootstrapInfo(final com.evernote.edam.userstore.BootstrapInfo info) {
        LOG.a((Object) "bootstrapInfoReceived");
        handleBootstrapInfo(info);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.sign_in_caps);
    }

    private void handleBootstrapInfo(final com.evernote.edam.userstore.BootstrapInfo info) {
        LOG.a((Object) "handleBootstrapInfo");
        // serviceText is null in dialog mode or before the view exists, and then nothing is
        // updated.
        if (serviceText != null) {

            if (null != info.a()) {
                // The switch link appears only when the list from info.a() holds more than one
                // entry; a null list hides it.
                if (info.a().size() > 1) {
                    serviceText.setVisibility(View.VISIBLE);
                } else {
                    serviceText.setVisibility(View.GONE);
                }
            } else {
                serviceText.setVisibility(View.GONE);
            }

            // The labels are filled first, then the button is enabled and the error views are
            // hidden, reversing what onMessage set.
            updateServiceLabels();
            signInButton.setEnabled(true);
            signInButton.setText(R.string.sign_in);
            resetPasswordLink.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            tryAgainText.setVisibility(View.GONE);
            populateSignInEmail();
        }
    }

    void toggleService() {
        int selectedIndex = 0;
        // Index 0 becomes 1 and any other index becomes 0. For example, 0→1, 1→0 and 2→0.
        if (SyncStateManager.getInstance().getSelectedIndex() == 0) {
            selectedIndex = 1;
        }
        SyncStateManager.getInstance().setSelectedIndex(selectedIndex);
        updateServiceLabels();
    }

    private void updateServiceLabels() {
        String curService = activity.getString(R.string.current_service);
        String switchToService = activity.getString(R.string.switch_to);

        if (SyncStateManager.getInstance().getCurrentEntry() != null) {
            String currentText;
            String switchText;
            // Outside the "Evernote-China" literal's case, the current label is the international
            // name only when several services exist, and the plain name otherwise.
            if ("Evernote-China".equals(SyncStateManager.getInstance().getCurrentEntry().getServiceName())) {
                currentText = "\u5370\u8c61\u7b14\u8bb0";
                switchText = "Evernote International";

            } else {
                switchText = "\u5370\u8c61\u7b14\u8bb0";
                if (hasMultipleServices()) {
                    currentText = "Evernote International";
                } else {
                    currentText = "Evernote";
                }
            }

            // The chosen names fill the current_service and switch_to format strings.
            currentServiceText.setText(String.format(curService, currentText));
            serviceText.setText(String.format(switchToService, switchText));

            // The username-or-email hint is set only once bootstrap info is present.
            BootstrapInfo account = SyncStateManager.getInstance().getAccount();
            if (account != null) {
                if (account.getInfo() != null) {
                    usernameField.setHint(R.string.username_or_email);
                }
            }
        }

    }


    /**
     * True only when bootstrap info lists more than one service and index 0 is selected. It reads
     * the singleton, so it can be called from static code.
     */
    static boolean shouldShowAccountChooser() {
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        return account != null
                && account.getInfo() != null
                && account.getInfo().a() != null
                && account.getInfo().a().size() > 1
                && SyncStateManager.getInstance().getSelectedIndex() == 0;
    }

    /**
     * Same test as shouldShowAccountChooser without the selected index check.
     */
    static boolean hasMultipleServices() {
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        return account != null
                && account.getInfo() != null
                && account.getInfo().a() != null
                && account.getInfo().a().size() > 1;
    }

    @Override
    public void updateBootstrapState() {
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
            if (info != null) {
                onBootstrapInfo(info);
            } else if (!TextUtils.isEmpty(activity.getBootstrapErrorMessage())) {
                onMessage(activity.getBootstrapErrorMessage());
            }
        } else if (!TextUtils.isEmpty(activity.getBootstrapErrorMessage())) {
            onMessage(activity.getBootstrapErrorMessage());
        }
    }

    /**
     * Created by a field initializer, so it exists before bindListeners and onCreateDialog attach
     * it to several views.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);

    /**
     * Must be called before onCreateDialog for the dialog to show this username.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}

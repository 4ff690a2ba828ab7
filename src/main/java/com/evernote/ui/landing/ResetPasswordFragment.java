/*
 * Collects a username or email, validates it and asks the host activity to send a password-reset
 * request through registerAccount. Progress and errors use the host's pending-dialog scheme:
 * callers store a message in activity.pendingTitle and an id in activity.pendingDialogId, and
 * buildDialog turns ids 661, 662 and 663 into a progress, alert or switch-service dialog. The
 * outcome arrives through isRegistrationIntent, which reads a status extra and either finishes
 * with a toast or queues an error dialog. While the fragment is paused that dialog is deferred.
 * onResume calls onResetSuccess when the sync state manager still reports pending resources.
 */
package com.evernote.ui.landing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.client.BootstrapInfo;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.WebActivity;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

import java.util.regex.Pattern;

public class ResetPasswordFragment<T extends BetterFragmentActivity & AuthHost & AuthStateListener & WelcomePageHost> extends BaseAuthFragment<T> implements RegistrationIntentCheck {

    private static final org.a.a.m logger = LoggerFactory.getLogger(ResetPasswordFragment.class.getSimpleName());

    /**
     * Starts true and follows onResume and onPause. isRegistrationIntent and onResume use it to
     * choose between showing a dialog now and only setting activity.visible.
     */
    private boolean isResumed = true;

    private ViewGroup inputContainer;

    private EditText usernameField;

    private Button submitButton;
    private Button contactSupportButton;

    /**
     * Shared singleton; onResume reads its pending flags and onResetSuccess clears the resources
     * flag.
     */
    private SyncStateManager authManager = SyncStateManager.getInstance();

    /**
     * The click listener serves both the submit and contact-support buttons; the key listener is
     * set on the username field.
     */
    private View.OnKeyListener keyListener = new ResetPasswordKeyListener(this);
    private View.OnClickListener clickListener = new ResetPasswordClickListener(this);

    /**
     * Opens the contact-support page for the current bootstrap profile's service host in
     * WebActivity, then removes this fragment.
     */
    final void contactSupport() {
        logger.a((Object) "contactSupport()");
        try {
            String requestor_username = "";
            activity.analyticsTracker.trackPageView(((AuthHost) activity).getCaptchaText() + "/contactSupport");
            if (!TextUtils.isEmpty(((AuthStateListener) activity).getSignInAddresses())) {
                String[] auths = TextUtils.split(((AuthStateListener) activity).getSignInAddresses(), ",");
                if (auths != null && auths.length > 0) {
                    requestor_username = auths[0];
                }
            }
            Intent paramIntent = new Intent(activity.getApplicationContext(), WebActivity.class);
            BootstrapProfile profile = SyncStateManager.getInstance().getCurrentEntry();
            // With no current profile or no service host, nothing opens, the fragment stays and no
            // error is shown.
            if (profile != null) {
                String contactSupport = profile.getServerInfo().getServiceHost();
                if (contactSupport != null) {
                    contactSupport = "https://" + contactSupport + "/contact/support/";
                    Uri uri = Uri.parse(contactSupport);
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("application", "EvernoteAndroid")
                            .appendQueryParameter("application_version",
                                    ReleaseProperties.getInstance(Evernote.getAppContext()).getProperty(BuildConfigKey.REVISION))


                            .appendQueryParameter("requestor_username", requestor_username);
                    paramIntent.putExtra("EXTRA_FIT_WEB_PAGE_TO_VIEW", true);
                    paramIntent.setData(builder.build());
                    startActivity(paramIntent);
                    // Reached only after startActivity returns, so an exception before it leaves
                    // the fragment in place.
                    activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
                }
            }
        } catch (Exception ignored) {
            // Exceptions are logged and reported instead of propagating; the inner try keeps a
            // failure in the reporter from escaping too.
            logger.a("contactSupport()::error=", ignored);
            try {
                ErrorReporter.report(new ReportedException(ignored), false);
            } catch (Exception e) {
                // failures while reporting are ignored
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the pending checks so that later isRegistrationIntent calls show their
        // dialogs directly.
        isResumed = true;
        ((AuthHost) activity).showFragment(this);
        // When no links are pending, the progress dialog 661 is removed; if resources are still
        // pending, onResetSuccess then shows the success toast and dismisses the dialog.
        if (!authManager.isPendingLinks()) {
            activity.removeDialogDelayed(661);
            if (authManager.isPendingResources()) {
                onResetSuccess();
            }
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so intents arriving from here on store their dialog instead of showing
        // it.
        isResumed = false;
        try {
            // Hiding the keyboard can fail if the view is gone; that failure is logged so that
            // super.onPause() still runs.
            UiHelper.hideKeyboard(usernameField);
        } catch (Exception e) {
            logger.b("onPause() ", e);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // After the base teardown the host is told that no fragment is shown.
        super.onDestroy();
        ((AuthHost) activity).showFragment(null);
        logger.d("onDestroy()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        return createView(inflater, container, icicle);
    }

    @Override
    public int getDialogHeight() {
        return 660;
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        // Stays null for any id other than 661, 662 and 663.
        Dialog dialog = null;
        LandingActivity landingActivity = (LandingActivity) activity;

        String title;
        switch (dialogId) {
            case 661:
                // Progress dialog with the please_wait text, removed again in onResume once no
                // links are pending.
                dialog = landingActivity.createProgressDialog(getString(R.string.please_wait), false);
                break;
            case 662:
                // With no queued message, the generic reset error text is used and stored, so a
                // rebuilt dialog shows the same text.
                if (activity.pendingTitle == null) {
                    title = getString(R.string.reset_password_error);
                    activity.pendingTitle = title;
                }
                dialog = landingActivity.createAlertDialog(
                        getString(R.string.reset_password_error),
                        activity.pendingTitle,
                        getString(R.string.ok), false);
                break;
            case 663:
                // Offer to switch service when a bootstrap entry is selected.
                if (SyncStateManager.getInstance().getCurrentEntry() != null) {
                    String text = activity.getString(R.string.dialog_switch_service);
                    // If the current entry's name equals the literal checked here, the
                    // international name is offered; otherwise the fixed Unicode name is offered.
                    String alternate = "Evernote-China".equals(SyncStateManager.getInstance().getCurrentEntry().getName())
                            ? "Evernote International" : "\u5370\u8c61\u7b14\u8bb0";

                    // The message is pendingTitle followed by dialog_switch_service formatted with
                    // that name, and ResetPasswordRefreshTask holding this fragment is passed as
                    // the dialog's callback.
                    dialog = landingActivity.createNeutralDialog(landingActivity.getString(R.string.reset_password_error),
                            activity.pendingTitle + " " + String.format(text, alternate),
                            landingActivity.getString(R.string.try_again),
                            landingActivity.getString(R.string.switch_btn), new ResetPasswordRefreshTask(this));
                } else {
                    // With no current entry, id 663 falls back to the same alert as 662.
                    if (activity.pendingTitle == null) {
                        title = getString(R.string.reset_password_error);
                        activity.pendingTitle = title;
                    }
                    dialog = landingActivity.createAlertDialog(
                            getString(R.string.reset_password_error),
                            activity.pendingTitle,
                            getString(R.string.ok), false);
                }
                break;
        }
        return dialog;
    }

    /**
     * Create the dialog view
     */
    private View createView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        // Inflated without attaching, so the fragment framework can add it to container.
        inputContainer = (ViewGroup) inflater.inflate(R.layout.landing_reset_password_fragment, container, false);
        usernameField = (EditText) inputContainer.findViewById(R.id.username_or_email);
        usernameField.setOnKeyListener(keyListener);
        submitButton = (Button) inputContainer.findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);
        contactSupportButton = (Button) inputContainer.findViewById(R.id.contact_support);
        contactSupportButton.setOnClickListener(clickListener);

        LandingActivity landingActivity = (LandingActivity) activity;
        // A null or empty bundle means a fresh start, so the field is pre-filled and focused;
        // otherwise only a saved error dialog is restored.
        if (icicle == null || icicle.isEmpty()) {
            // Set the focus and the soft keyboard state
            try {
                if (!TextUtils.isEmpty(((AuthStateListener) activity).getSignInAddresses())) {
                    String[] auths = TextUtils.split(((AuthStateListener) activity).getSignInAddresses(), ",");
                    if (auths != null && auths.length > 0 && !TextUtils.isEmpty(auths[0])) {
                        usernameField.setText(auths[0]);
                    }
                }
                UiHelper.setKeyboardFocus(usernameField);
            } catch (Exception ignored) {
                logger.b("UiHelper.setKeyboardFocus() ", ignored);
            }

            // if we were previously working on something
        } else if (icicle.containsKey("RP_ERROR_DIALOG_TYPE")) {
            // The saved message and dialog id go back onto the activity, so buildDialog can
            // rebuild the same dialog.
            activity.pendingTitle = icicle.getString("RP_ERROR_DIALOG_MSG");
            activity.pendingDialogId = icicle.getInt("RP_ERROR_DIALOG_TYPE");

            // Show the saved error dialog again
            if (activity.pendingDialogId != null) {
                // The dialog is queued through the host's delayed path rather than shown at once.
                landingActivity.showDialogDelayed(activity.pendingDialogId);
            }
        }
        // Needs getDialog() to be non-null, so this fragment must be shown as a dialog.
        getDialog().setTitle(R.string.forgot_password);
        return inputContainer;
    }

    /**
     * Submit reset request
     */
    final void submitReset() {
        // key holds the trimmed input, or stays empty when the field has no text.
        String key = "";
        Editable editable = usernameField.getText();
        if (editable != null && editable.toString() != null) {
            key = editable.toString().trim();
        }
        boolean emailFormatError = false;
        String username = "";
        String email = "";

        // Check if username or email
        if (key.contains("@")) {
            // Any input containing @ is treated as an email: it must be 6 to 255 characters long
            // and match the pattern below. Anything else is taken as a username with no further
            // checks.
            email = key;
            if (TextUtils.isEmpty(email) || email.length() < 6 || email.length() > 255) {
                emailFormatError = true;
            } else {
                Pattern pattern = Pattern.compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.([A-Za-z]{2,})$");
                if (!pattern.matcher(email).matches()) {
                    emailFormatError = true;
                }
            }
        } else {
            username = key;
        }

        // check for correct format
        if (username.length() == 0 && email.length() == 0 || emailFormatError) {
            // && binds tighter than ||, so this fires for empty input or a bad email. The checks
            // run in order: format, then network, then bootstrap entry, each queuing alert 662
            // with its own text.
            String title = activity.getString(R.string.invalid_username_or_email) + " " + activity.getString(R.string.please_try_again);
            activity.pendingTitle = title;
            activity.pendingDialogId = 662;
            activity.showDialogDelayed(662);
        } else if (UiHelper.isNetworkUnreachable((Context) activity)) {
            activity.pendingDialogId = 662;
            activity.pendingTitle = activity.getString(R.string.network_is_unreachable);
            activity.showDialogDelayed(662);
        } else if (SyncStateManager.getInstance().getCurrentEntry() == null) {
            // Without a selected bootstrap entry there is no service to send the request to.
            activity.pendingDialogId = 662;
            activity.pendingTitle = activity.getString(R.string.unknown_error);
            activity.showDialogDelayed(662);
        } else {
            // Reached only when every check passes; one of username and email holds the input and
            // the other is empty.
            requestReset(username, email);
        }
    }

    /**
     * Request password reset
     */
    private void requestReset(String username, String email) {
        ((AuthHost) activity).registerAccount(username, email);
    }

    @Override
    public boolean isRegistrationIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing status reads as 0 and, like any status other than 1 or 3, goes on to the
        // account-chooser check.
        int result = extras.getInt("status", 0);

        // Status 1 finishes the reset at once, even while the fragment is paused.
        if (result == 1) {
            onResetSuccess();
        } else if (result == 3) {
            // Status 3 always uses the plain alert 662 with the intent's error text.
            activity.pendingDialogId = 662;
            activity.pendingTitle = extras.getString("error");
            if (isResumed) {
                activity.showDialogDelayed(662);
            } else {
                // While paused, the id and text stay on the activity and only visible is set.
                activity.visible = true;
            }
        } else if (LoginFragment.shouldShowAccountChooser()) {
            // When LoginFragment.shouldShowAccountChooser() is true, any remaining status offers
            // the switch-service dialog 663.
            activity.pendingDialogId = 663;
            activity.pendingTitle = extras.getString("error");
            if (isResumed) {
                activity.showDialogDelayed(663);
            } else {
                activity.visible = true;
            }
        } else {
            // any other status
            activity.pendingDialogId = 662;
            activity.pendingTitle = extras.getString("error");
            if (isResumed) {
                activity.showDialogDelayed(662);
            } else {
                activity.visible = true;
            }
        }
        // Returns true whatever the status.
        return true;
    }

    /**
     * onResume and isRegistrationIntent both call this; synchronized keeps two calls from
     * overlapping on this fragment.
     */
    private synchronized void onResetSuccess() {
        try {
            // Cleared before the lifecycle check, even when the fragment is going away, so
            // onResume does not repeat this.
            authManager.setPendingResources(false);

            // Skip when the fragment or the activity is going away.
            if (isDetached() || activity.isFinishing()) {
                return;
            }

            // The toast is shown only when a dialog exists, and dismissing that dialog closes the
            // fragment.
            Dialog dialog = getDialog();
            if (dialog != null) {
                Toast.makeText(activity, R.string.password_reset_success, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        } catch (Exception ignored) {
            // Failures here are logged and not rethrown.
            logger.b("Could not dismiss dialog", ignored);
        }
    }

    /**
     * Switch the selected bootstrap entry between the first two
     */
    final void toggleServiceRegion() {
        // Flips between entries 0 and 1: index 0 becomes 1, and any other index, e.g. 2, becomes
        // 0.
        int item = (SyncStateManager.getInstance().getSelectedIndex() == 0) ? 1 : 0;
        SyncStateManager.getInstance().setSelectedIndex(item);

        // Without a bootstrap account only the index changes; with one, the host's bootstrap
        // callback receives its info again.
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        if (account != null) {
            ((WelcomePageHost) activity).getBootstrapCallback().onBootstrapInfo(account.getInfo());
        }
    }
}

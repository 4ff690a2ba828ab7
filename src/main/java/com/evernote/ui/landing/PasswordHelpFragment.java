/*
 * Shows a sign-in help dialog with an underlined support link, a positive button for password
 * reset and a negative button labelled sign_out. onCreateDialog inflates the layout and attaches
 * listener objects that each hold this fragment; the package-level methods below do the work,
 * mostly by calling the host activity through AuthHost. The positive button's label and the branch
 * taken in onResetPasswordClicked both depend on LandingAuthHelper.hasPendingReauth(), so they
 * stay in step.
 */
package com.evernote.ui.landing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.WebActivity;

/**
 * Dialog with Support Link and Reset Password option
 */
public class PasswordHelpFragment<T extends BetterFragmentActivity & AuthHost> extends BaseAuthFragment<T> {

    private static final org.a.a.m logger = LoggerFactory.getLogger(ResetPasswordFragment.class.getSimpleName());


    private TextView supportLink;
    private View contentView;

    /**
     * Created with the fragment and attached to the support link in onCreateDialog.
     */
    private View.OnClickListener supportLinkListener = new PasswordHelpClickListener(this);

    @Override
    public int getDialogHeight() {
        // Returns 0, where the reset and two-factor fragments return 660 and 870.
        return 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle) {
        // The base class's dialog is discarded; the dialog returned below is built here instead.
        super.onCreateDialog(paramBundle);
        // The LandingScreenDialog theme wrapper styles the dialog frame and its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.LandingScreenDialog));
        builder.setTitle(R.string.sign_in);

        // Inflated with a null parent because setView attaches it later, so layout params on the
        // layout's root are not applied.
        contentView = activity.getLayoutInflater().inflate(R.layout.landing_password_help_fragment, null);
        supportLink = (TextView) contentView.findViewById(R.id.landing_support_link);
        supportLink.setOnClickListener(supportLinkListener);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
        supportLink.setPaintFlags(supportLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        builder.setView(contentView);
        builder.setCancelable(true);


        // Uses the same check as onResetPasswordClicked: with a pending reauth the button reads
        // reset_password and resets directly; otherwise it reads forgot_password and opens the
        // reset page.
        int okTextId = LandingAuthHelper.hasPendingReauth() ? R.string.reset_password : R.string.forgot_password;
        builder.setPositiveButton(okTextId, new PasswordHelpDialogListener(this));
        builder.setNegativeButton(R.string.sign_out, new PasswordHelpCancelListener(this));

        Dialog dialog = builder.create();
        // The back key still cancels the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }



    /**
     * Only asks the host to clear its input fields; no reset request is sent from here.
     */
    final void openResetPassword() {
        ((AuthHost) activity).clearFields();
    }

    final void openCustomerSupport() {
        // The page-view path is the host's getCaptchaText() value followed by /customer_support.
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView(((AuthHost) activity).getCaptchaText() + "/customer_support");
        String requestor_username;
        // Requires an active account; both this line and the URL lookup below dereference
        // getActiveAccount() directly.
        requestor_username = AccountManager2.getInstance().getActiveAccount().getUsername();
        Intent forgotPasswordIntent = new Intent(activity, WebActivity.class);
        String url = AccountManager2.getInstance().getActiveAccount().getCustomerSupportUrl();
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // The account's support URL gains three query parameters: the fixed application name, the
        // build's REVISION property and the account username.
        builder.appendQueryParameter("application", "EvernoteAndroid")
                .appendQueryParameter("application_version",
                        ReleaseProperties.getInstance(Evernote.getAppContext()).getProperty(BuildConfigKey.REVISION))
                .appendQueryParameter("requestor_username", requestor_username);

        // Boolean extra that WebActivity reads under this key.
        forgotPasswordIntent.putExtra("EXTRA_FIT_WEB_PAGE_TO_VIEW", true);
        forgotPasswordIntent.setData(builder.build());
        startActivity(forgotPasswordIntent);
    }

    /** Asks the service to mail a reset link for this username. */
    private void resetPassword(String username) {
        ((AuthHost) activity).registerAccount(username, "");
    }

    /** Opens the reset page, where the user enters a username or email. */
    private void forgotPassword() {
        ((AuthHost) activity).showMessage("RESET_FRAGMENT_TAG");
    }

    /**
     * With a pending reauth, the active account's username goes to registerAccount with an empty
     * email. Otherwise the host is asked, through showMessage, to show the page tagged
     * RESET_FRAGMENT_TAG.
     */
    final void onResetPasswordClicked() {
        if (LandingAuthHelper.hasPendingReauth()) {
            resetPassword(AccountManager2.getInstance().getActiveAccount().getUsername());
        } else {
            forgotPassword();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and RESULT_OK closes this dialog; every result still
        // reaches the base class.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    getDialog().dismiss();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Runs the two-factor code dialog: submitCode sends the entered code to EvernoteService with a
 * complete-two-factor intent, and the result comes back through matchesAuthIntent. On first
 * creation username, user id, reauth flag and hint come from the activity intent; after that they
 * come from the saved bundle. Errors use the host's pending-dialog scheme, with message and id
 * stored on the activity; buildDialog turns 872 into a fatal dialog and 873 into a retryable one.
 * openHelp opens a help page in WebActivity, and onActivityResult updates the prompt when that
 * page returns.
 */
package com.evernote.ui.landing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.BootstrapInfo;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.WebActivity;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.weburls.EvernoteUrls;

/**
 * manage two factor authentication dialog
 */
public class TwoFactorFragment<T extends BetterFragmentActivity & AuthHost> extends BaseAuthFragment<T> implements
        AuthIntentCheck {

    private static final org.a.a.m logger = LoggerFactory.getLogger(TwoFactorFragment.class);

    private String username;
    private int userId;
    /**
     * Boxed Boolean; onCreate sets it on both paths before onSaveInstanceState unboxes it.
     */
    private Boolean reauth;
    private String twoFactorHint;

    private TextView needHelpLink;
    private TextView hintText;
    private EditText codeField;

    /**
     * The last submitted code, trimmed.
     */
    private String securityCode;

    private ViewGroup container;

    private SyncStateManager authManager = SyncStateManager.getInstance();

    /**
     * Guards isDestroyed, which matchesAuthIntent checks so that results arriving after onDestroy
     * are ignored.
     */
    private Object stateLock = new Object();
    private boolean isDestroyed = false;

    private View.OnKeyListener keyListener = new TwoFactorEnterKeyListener(this);
    private View.OnClickListener clickListener = new TwoFactorNeedHelpListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the sync state manager is already refreshing, open dialogs are closed and the host
        // resends the code.
        if (authManager.isRefreshing()) {
            logger.d("init()::already logged in");
            activity.dismissAllDialogs();
            ((AuthHost) activity).resendCode();
        }

        // A missing user id defaults to 0 and a missing reauth flag to false on both paths.
        if (savedInstanceState == null) {
            username = activity.getIntent().getStringExtra("username");
            userId = activity.getIntent().getIntExtra("userid", 0);
            reauth = activity.getIntent().getBooleanExtra("reauth", false);
            twoFactorHint = activity.getIntent().getStringExtra("two_factor_hint");
        } else {
            username = savedInstanceState.getString("username");
            userId = savedInstanceState.getInt("userid", 0);
            reauth = savedInstanceState.getBoolean("reauth", false);
            twoFactorHint = savedInstanceState.getString("two_factor_hint");
        }

        // Reset under the same lock that onDestroy and matchesAuthIntent use.
        synchronized (stateLock) {
            isDestroyed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AuthHost) activity).showFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The host forgets this fragment, then isDestroyed marks later auth results as stale.
        super.onDestroy();
        ((AuthHost) activity).showFragment(null);
        synchronized (stateLock) {
            isDestroyed = true;
        }
        logger.d("onDestroy()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        // resize the dialog window for the soft keyboard
        if (getShowsDialog() && getDialog() != null) {
            // Only when shown as a dialog: ADJUST_RESIZE lets the window shrink for the soft
            // keyboard.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return super.onCreateView(inflater, container, icicle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                R.style.LandingScreenDialog));
        builder.setTitle(R.string.two_factor_title);
        container = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.landing_two_factor_fragment, null);
        // White background only on API 14 and up; older versions keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            container.setBackgroundColor(getResources().getColor(R.color.white));
        }
        codeField = (EditText) container.findViewById(R.id.code);

        needHelpLink = (TextView) container.findViewById(R.id.need_help);
        needHelpLink.setOnClickListener(clickListener);
        needHelpLink.setPaintFlags(needHelpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        hintText = (TextView) container.findViewById(R.id.two_factor_text);
        // With a hint, the text becomes two_factor_text_sms formatted with it; otherwise the
        // layout's default text stays.
        if (!TextUtils.isEmpty(twoFactorHint)) {
            hintText.setText(getString(R.string.two_factor_text_sms, new Object[]{twoFactorHint}));
        }
        builder.setView(container);
        builder.setPositiveButton(R.string.btn_continue, new TwoFactorRetryListener(this));
        builder.setNegativeButton(R.string.cancel, new TwoFactorCancelClickListener(this));
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The show listener receives the dialog itself as well as this fragment.
        dialog.setOnShowListener(new TwoFactorDialogShowListener(this, dialog));
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("username", username);
        outState.putInt("userid", userId);
        // Unboxes reauth, which onCreate always set.
        outState.putBoolean("reauth", reauth);
        outState.putString("two_factor_hint", twoFactorHint);
        super.onSaveInstanceState(outState);
    }


    @Override
    public int getDialogHeight() {
        return 870;
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        // Stays null for unknown ids, and for 872 or 873 when pendingTitle is null.
        Dialog dialog = null;
        ProgressDialog progressDialog = null;
        switch (dialogId) {
            case 871: {
                // Indeterminate and not cancellable, so it stays until the host dismisses it, e.g.
                // through dismissAllDialogs in matchesAuthIntent.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
            }
            break;
            case 872:
                if (activity.pendingTitle != null) {
                    // Fatal dialog: the message is parsed as HTML and only a close button is
                    // offered.
                    dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.two_factor_auth_invalid_title)
                            .setMessage(Html.fromHtml(activity.pendingTitle))
                            .setPositiveButton(R.string.close, new TwoFactorDismissClickListener(this))
                            .setOnCancelListener(new TwoFactorCancelListener(this))
                            .create();
                }
                break;
            case 873:
                if (activity.pendingTitle != null) {
                    // Retryable dialog: OK, a need-help neutral button and its own cancel
                    // listener.
                    dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.two_factor_auth_invalid_title)
                            .setMessage(Html.fromHtml(activity.pendingTitle))
                            .setPositiveButton(R.string.ok, new TwoFactorDialogOkListener(this))
                            .setOnCancelListener(new TwoFactorCancelTimeoutListener(this))
                            .setNeutralButton(R.string.two_factor_need_help, new TwoFactorHelpDialogListener(this))
                            .create();
                }
                break;
        }
        return dialog;
    }

    final void submitCode() {
        // Reads codeField directly, so onCreateDialog must have run first.
        securityCode = codeField.getText().toString().trim();
        // A blank code or an unreachable network shows dialog 873 without starting the service;
        // pendingDialogId is left unchanged here.
        if (TextUtils.isEmpty(securityCode)) {
            activity.pendingTitle = activity.getString(R.string.two_factor_blank_security_code);
            activity.showDialogDelayed(873);
            return;
        } else if (UiHelper.isNetworkUnreachable((Context) activity)) {
            activity.pendingTitle = activity.getString(R.string.network_is_unreachable);
            activity.showDialogDelayed(873);
            return;
        }
        // Progress dialog 871 is queued before the service starts; matchesAuthIntent closes it
        // through dismissAllDialogs.
        activity.showDialogDelayed(871);
        Intent verifyIntent = new Intent("com.evernote.action.COMPLETE_TWO_FACTOR");
        verifyIntent.putExtra("two_factor_code", securityCode);
        verifyIntent.putExtra("username", username);
        verifyIntent.putExtra("userid", userId);
        verifyIntent.putExtra("reauth", reauth);
        // setClass makes this an explicit intent to EvernoteService, and the action string travels
        // with it.
        verifyIntent.setClass(activity, EvernoteService.class);
        activity.startService(verifyIntent);
    }

    final void openHelp() {
        String twoStepHelpUrl = null;
        Intent browserIntent = new Intent();
        browserIntent.setClass(activity, WebActivity.class);

        if (AccountManager2.getInstance().hasActiveAccount()) {
            twoStepHelpUrl = AccountManager2.getInstance().getActiveAccount().getServiceUrl();
        } else {
            // determine landing page from country bootstrapping page
            BootstrapInfo account = SyncStateManager.getInstance().getAccount();
            // Any missing piece ends here with the network_is_unreachable text in dialog 873.
            if (account == null || account.getInfo() == null ||
                    account.getInfo().getProfiles() == null || account.getInfo().getProfiles().size() == 0) {
                logger.b("needHelp:: No valid Bootstrap info");
                activity.pendingTitle = activity.getString(R.string.network_is_unreachable);
                activity.showDialogDelayed(873);
                return;
            }

            // Relies on getCurrentEntry() being non-null once profiles exist.
            twoStepHelpUrl = "https://" + SyncStateManager.getInstance().getCurrentEntry().getServerInfo().getServiceHost();
        }

        String auth = null;
        EvernoteSession evernoteSession = null;
        try {
            // Exceptions from the session lookup are logged and leave auth null, which leads to
            // the time-out dialog.
            evernoteSession = EvernoteService.getTwoFactorSession();
            auth = evernoteSession.getAuthToken();
        } catch (Exception ex) {
            logger.b("needHelp::", ex);
        }

        // The page opens only when a token exists and the session reports isAuthValid() as false.
        // A null token, or a session reporting valid, leads to the fatal time-out dialog 872.
        if (auth != null && evernoteSession != null && !evernoteSession.isAuthValid()) {
            // The token is URI-encoded into the auth query parameter; request code 494 is matched
            // in onActivityResult.
            browserIntent.setData(Uri.parse(EvernoteUrls.twoStepHelpUrl(twoStepHelpUrl) + "?auth=" + Uri.encode(auth)));
            startActivityForResult(browserIntent, 494);
        } else {
            activity.pendingTitle = getString(R.string.two_factor_time_out_text);
            activity.pendingDialogId = 872;
            // resumed comes from the base class; while paused, only visible is set and the dialog
            // waits.
            if (resumed) {
                activity.showDialogDelayed(activity.pendingDialogId);
            } else {
                activity.visible = true;
            }
        }
    }


    @Override
    public boolean matchesAuthIntent(Intent authIntent) {
        // A missing status reads as 0, which takes the error path.
        int result = authIntent.getIntExtra("status", 0);
        final String message = authIntent.getStringExtra("error");
        logger.d("handleLoginStatus()::result=" + result + " mesg=" + message);

        synchronized (stateLock) {
            // After onDestroy this returns false without touching any dialog.
            if (isDestroyed) {
                return false;
            }
        }

        // Every dialog, including progress 871, is closed and the pending id cleared before the
        // status is checked.
        activity.dismissAllDialogs();
        activity.pendingDialogId = null;
        // Statuses 1 and 4 return false; any other status returns whatever showError returns.
        if (result == 1 || result == 4) {
            // success: nothing to show
        } else {
            //showError will return true or false if message != null
            return showError(message);
        }
        return false;
    }

    /**
     * show an error message to the user. if it is an authentcation error
     * allows the user to retry otherwise shows a finish button if the
     * error is a fatal one. for example perm denied user should not be
     * allowed to retype their password
     */
    private boolean showError(String message) {
        if (message != null) {
            // Fatal only on an exact match with one of two resource strings. A perm-denied text
            // gives 872 with only a close button; any other message gives the retryable 873.
            boolean fatal = (message.equals(getString(R.string.two_factor_perm_denied_text)) ||
                    message.equals(getString(R.string.two_factor_time_out_text)));

            if (fatal) {
                activity.pendingTitle = message;
                activity.pendingDialogId = 872;
            } else {
                activity.pendingTitle = message;
                activity.pendingDialogId = 873;
            }
            // Same deferral as in openHelp: the dialog is shown now if resumed; otherwise visible
            // is set.
            if (resumed) {
                activity.showDialogDelayed(activity.pendingDialogId);
            } else {
                activity.visible = true;
            }
            return true;
        }
        // A null message shows nothing and returns false.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //Webview finished
            case 494: {
                // Any return from request 494, whatever the result code, switches the prompt and
                // hint to the after-webview strings.
                hintText.setText(getString(R.string.two_factor_text_after_webview));
                codeField.setHint(getString(R.string.two_factor_verification_code));

                if (data != null) {
                    // An AUTH_EXPIRED extra of true shows the fatal time-out error; a null data
                    // intent skips this check.
                    boolean expired = data.getBooleanExtra("AUTH_EXPIRED", false);
                    if (expired) {
                        showError(getString(R.string.two_factor_time_out_text));
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

}

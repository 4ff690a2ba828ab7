/*
 * Drives the sign-in, one-click registration, password-reset and re-authentication screens. Each
 * user action sends an action intent to EvernoteService, records the matching progress dialog id
 * in pendingDialogId and shows that dialog. The result handlers later remove the dialog, offer the
 * result intent to the current pager or dialog fragment first, and otherwise act on its "status"
 * extra. Bootstrap profile data, requested through onComplete, decides whether paging and the
 * one-click registration panel are enabled, and SyncStateManager flags, the "REG_PREF" preferences
 * and two static password fields carry a registration into an automatic login. With the "reauth"
 * extra the activity skips the pager, shows only a login dialog fragment over a transparent
 * layout, and the overridden finish answers any pending account-authenticator response.
 */
package com.evernote.ui.landing;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.BootstrapInfo;
import com.evernote.client.EvernoteService;
import com.evernote.common.util.Notifications;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.HomeActivity;
import com.evernote.ui.WebActivity;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.bubblefield.ScrollListener;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.ui.widget.PanelState;
import com.evernote.ui.widget.SlidePanel;
import com.evernote.util.DeviceUtils;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.ossupport.AccountResponseHolder;
import com.evernote.weburls.EvernoteUrls;
import com.evernote.provider.SdCardMonitor;

import java.net.URLEncoder;
import java.util.Date;
import java.util.UUID;

/**
 * Implements the host and callback interfaces used by the pager and dialog fragments; most handler
 * methods first delegate to the current fragment when it implements the same interface, and act
 * themselves only when the fragment declines.
 */
public class LandingActivity extends BetterFragmentActivity implements ScrollListener, AuthIntentCheck, LandingIntentCheck, RegistrationIntentCheck, AuthHost,
        AuthStateListener, IntentResultHandler, WelcomePageHost
{
    private final int STATE_ONE = 1;
    private final int STATE_TWO = 2;
    private static final org.a.a.m log5 = LoggerFactory.getLogger(LandingActivity.class);

    protected LandingPagerAdapter pagerAdapter;
    protected Button oneClickRegisterButton;
    protected TextView oneClickEmailView;
    protected TextView oneClickDisclaimerView;
    /**
     * Comma-separated account emails read in setupState; setupOneClick and dialog 2345 split it on
     * commas, and a null or empty value keeps the one-click panel from being filled.
     */
    protected String oneClickEmails = null;
    /**
     * Holds the bootstrap wrapper's token after a successful bootstrap, survives recreation under
     * usedEmailsKey, and is returned by getSignInAddresses.
     */
    protected String usedAccountEmails = "";
    protected SlidePanel oneClickPanel;
    protected ToggleViewPager viewPager;
    InputMethodManager inputMethodManager;
    android.support.v4.app.FragmentManager fragmentManager;

    private BroadcastReceiver resultReceiver;
    /**
     * Bundle keys written by onSaveInstanceState and read back in setupState.
     */
    private final String usedEmailsKey = "LOGIN_USED_ACCOUNT_EMAILS";
    private final String registrationFailureKey = "EXTRA_HAD_REGISTRATION_FAILURE";
    /**
     * Set when registration fails with a conflicting or deactivated email; while true
     * setupOneClick does nothing, and the flag survives recreation.
     */
    private boolean hadRegistrationFailure =false;
    /**
     * True once setupOneClick has filled the panel, so later calls only move it to peeking instead
     * of rebuilding its text and listeners.
     */
    private boolean oneClickShown = false;
    /**
     * Set in onPause and cleared in onResume; while true showMessage stores the tag in
     * pendingFragmentTag instead of committing a fragment transaction.
     */
    private boolean paused;
    private ActionBarController actionBarController=null;
    private ActionBarCallbacksAdapter actionBarListener;
    /**
     * Request codes checked in onActivityResult: the first fetches bootstrap data only when it is
     * missing, the second always fetches it again.
     */
    private final int firstBootstrapRequestCode = 23122;
    private final int secondBootstrapRequestCode = 23999;
    /**
     * Holds the account-authenticator response passed in the launch intent; finish replies to it
     * with resultBundle or a "canceled" error.
     */
    private AccountResponseHolder authenticatorHelper = null;
    /**
     * Set through setPendingResult and sent by finish; left null, finish reports "canceled"
     * instead.
     */
    private Bundle resultBundle = null;

    /**
     * Cache behind getCurrentFragment; showFragment replaces it, and while it is null
     * getCurrentFragment looks up the pager's current page.
     */
    private BaseAuthFragment currentFragment;
    /**
     * Read from the "reauth" extra in onCreate; selects the transparent login-only layout, the
     * LOGOUT_DONE receiver filter, and the REAUTHENTICATE action in logIn.
     */
    boolean reauth = false;
    /**
     * Null after a successful bootstrap; otherwise the network or server message chosen by
     * handleBootstrapResult, returned by getBootstrapErrorMessage.
     */
    public String bootstrapError = null;
    public Drawable backgroundDrawable = null;
    /**
     * True from a bootstrap request in onComplete or onActivityResult until handleBootstrapResult
     * runs.
     */
    boolean bootstrapPending = false;
    int retryCount = 0;
    public boolean enterAnimated = true;
    /**
     * Index into the split oneClickEmails list; it picks the email shown in the panel and the
     * preselected row of dialog 2345, so it must stay below the token count.
     */
    int selectedEmailIndex = 0;
    /**
     * Tag that showMessage could not show while paused; onResume passes it to showMessage again.
     */
    private String pendingFragmentTag = null;
    /**
     * Shared singleton whose pending and paused flags tie the service requests here to onResume's
     * automatic login retry.
     */
    private SyncStateManager accountHelper = SyncStateManager.getInstance();
    // the passwords of the registration and the sign-in under way, kept in memory only, never in the preferences
    static String attemptedRegPass = null;
    /**
     * Password of the latest logIn call; onResume reuses it for the automatic retry, and it is
     * cleared on success or on a credential error.
     */
    private static String attemptedLoginPass = null;

    /**
     * The action-bar callbacks are created in the constructor because setupViews reads
     * getActionBarCountVisibility from them when building the action bar config.
     */
    public LandingActivity()
    {
        actionBarListener = new LandingActionBarCallbacks(this);
    }

    /**
     * Always looks up the pager's current page afresh through findCurrentFragment instead of using
     * the cache, so it can return null, for example in reauth mode where no pager exists.
     */
    @Override
    public final BootstrapCallback getBootstrapCallback()
    {
        return findCurrentFragment();
    }
    
    
    /**
     * Smooth-scrolls the pager to page 1.
     */
    @Override
    public final void showAmbassadorInfo()
    {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Handles the registration-URLs result: it closes dialog 425 from submitRegistration and lets
     * the current fragment claim the intent. Otherwise, on status 1 it registers through the
     * service when "client_version" is "1" or opens the registration web page for the current
     * service host; on any other status it re-enables the register button and shows dialog 422
     * with the "error" extra. Returns true only when the fragment handled it.
     */
    @Override
    public final boolean isLoginIntent(final Intent intent)
    {
        boolean retValue = false;
        final int status = intent.getIntExtra("status", 0);
        log5.d("handleRegistrationUrlsResult() started");
        removeDialogDelayed(425);
        // Clearing pendingDialogId and visible together keeps onResume and onSaveInstanceState
        // from bringing the removed dialog back.
        pendingDialogId = null;
        visible = false;

        BaseAuthFragment currentFrag = getCurrentFragment();
        if (null != currentFrag && currentFrag instanceof LandingIntentCheck && ((LandingIntentCheck)currentFrag).isLoginIntent(intent))
        {
            retValue = true;
        }
        else
        {
            if (status == 1) // SUCCESS
            {
                log5.d("handleRegistrationUrlsResult() status: success");
                final String clientVersion = intent.getStringExtra("client_version");
                if("1".equals(clientVersion))
                {
                    final String url = intent.getStringExtra("register_url");
                    startRegistration(url);
                }
                else
                {
                    final Intent webIntent = new Intent();
                    webIntent.setClass(this, WebActivity.class);
                    webIntent.setData(Uri.parse(EvernoteUrls.registrationUrl("https://" + SyncStateManager.getInstance().getCurrentEntry().getSettings().getServiceHost())));
                    startActivity(webIntent);
                }
            }
            else
            {
                // Re-enabled so the user can try again after dismissing the error dialog.
                oneClickRegisterButton.setEnabled(true);
                pendingTitle = intent.getStringExtra("error");
                pendingDialogId = 422;
                showDialogDelayed(pendingDialogId);
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Register", "failure", "registrationUrls", 0);
            }
        }
        return retValue;
    }

    /**
     * Sends the REGISTER action with the email, user id and generated password saved by
     * submitRegistration; "auto_register" is true when no user id is stored, which is the case
     * after submitRegistration since it removes that key. Dialog 421 stays up until isResetIntent
     * handles the result.
     */
    private final void startRegistration(final String url)
    {
        final SharedPreferences prefs = getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
        final String email = prefs.getString("REG_PREF_ATTEMPTED_EMAIL", null);
        final String username = prefs.getString("REG_PREF_ATTEMPTED_USER_ID", null);
        final String password = attemptedRegPass;

        // While isPendingTags is true, onResume skips its automatic login retry branch.
        accountHelper.setPendingTags(true);
        accountHelper.setPendingNotes(false);
        
        final Intent intent = new Intent("com.evernote.action.REGISTER");
        intent.putExtra("auto_register", TextUtils.isEmpty(username));
        intent.putExtra("register_url", url);
        intent.putExtra("email", email);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.setClass(this, EvernoteService.class);
        startService(intent);

        pendingDialogId = 421;
        // Setting visible together with pendingDialogId lets onResume show the dialog again and
        // onSaveInstanceState keep it across recreation.
        visible = true;
        showDialogDelayed(pendingDialogId);
    }

    /**
     * Starts a password reset for the given username and email through the RESET_PASSWORD action
     * and shows dialog 661; isRegistrationIntent closes it and reports the outcome in a toast.
     */
    @Override
    public final void registerAccount(final String username, final String email)
    {
        accountHelper.setPendingLinks(true);
        accountHelper.setPendingResources(false); 
        analyticsTracker.trackPageView("LandingActivity/reset_password");
        final Intent intent = new Intent("com.evernote.action.RESET_PASSWORD");
        intent.putExtra("username", username);
        intent.putExtra("email", email);
        intent.setClass(this, EvernoteService.class);
        startService(intent);
        pendingDialogId = 661;
        visible = true;
        showDialogDelayed(pendingDialogId);
    }

    /**
     * Rejects an empty username or password without side effects. Otherwise it saves the username
     * and the auto-retry flag in "REG_PREF", keeps the password only in attemptedLoginPass, and
     * sends REAUTHENTICATE for the active account's user id in reauth mode or LOG_IN otherwise.
     * Dialog 391 stays up until matchesAuthIntent handles the result.
     */
    @Override
    public final void logIn(final String username, final String password)
    {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
        {
            log5.b("loginAction() called without proper params");
            return;
        }

        final SharedPreferences prefs = getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
        final Editor editor = prefs.edit();
        editor.putString("LOGIN_PREF_ATTEMPTED_USER", username);
        attemptedLoginPass = password;
        // The auto-retry flag lets onResume resend this login when it resumes with isPendingNotes
        // true and no login in progress.
        editor.putBoolean("LOGIN_PREF_AUTO_RETRY", true);
        PrefUtils.applyEdits(editor);

        final Intent intent;

        // Falls back to a plain login when reauth is set but no account is active.
        if (reauth && AccountManager2.getInstance().hasActiveAccount())
        {
            intent = new Intent("com.evernote.action.REAUTHENTICATE");
            intent.putExtra("clear_prefs", false);
            intent.putExtra("userid", AccountManager2.getInstance().getActiveAccount().userId);
        }
        else
        {
            intent = new Intent("com.evernote.action.LOG_IN");
        }

        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("port", 0);
        intent.setClass(this, EvernoteService.class);
        startService(intent);

        pendingDialogId = 391;
        visible = true;
        showDialogDelayed(pendingDialogId);
        // Undone by setPaused(false) at the start of matchesAuthIntent; while set, onResume does
        // not start another login.
        accountHelper.setPaused(true);
    }

    /**
     * Signs out: marks SyncStateManager initialized, shows dialog 397 and sends LOG_OUT.
     * launchMainActivity later resets that flag and removes the dialog, and onResume calls
     * launchMainActivity when the flag is set and no account is active.
     */
    @Override
    public final void clearFields()
    {
        pendingDialogId = 397;
        visible = true;
        showDialogDelayed(pendingDialogId);
        SyncStateManager.getInstance().setInitialized(true);
        final Intent intent = new Intent();
        intent.setAction("com.evernote.action.LOG_OUT");
        intent.setClass(this, EvernoteService.class);
        startService(intent);

    }
    
    /**
     * Handles the registration result. It closes dialog 421 and offers the intent to the current
     * fragment; on status 1 it stores the set-password URL and the app version, then logs in with
     * the registered email and generated password. On failure it shows dialog 422 and, for a
     * conflicting or deactivated email, closes the one-click panel and sets
     * hadRegistrationFailure; for other errors it re-enables the register button.
     */
    @Override
    public final boolean isResetIntent(final Intent intent)
    {
        boolean returnValue = false;
        final int status = intent.getIntExtra("status", 0);

        removeDialogDelayed(421);
        pendingDialogId = null;
        visible = false;
        log5.d("handleRegistrationResult() started");

        BaseAuthFragment currentFrag = getCurrentFragment();
        // give the fragment a crack at it
        if (null != currentFrag && currentFrag instanceof LandingIntentCheck && ((LandingIntentCheck)currentFrag).isResetIntent(intent))
        {
            returnValue = true;
        }
        else
        {
            if (status == 1)
            {
                log5.d("handleRegistrationResult() success");
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Register", "success", "registration", 0);
                final String seturl = intent.getStringExtra("passwordUrl");

                final SharedPreferences prefs = PrefUtils.getPrefs(this);
                log5.d("setting new user to true");
                Evernote.setOptedOut(true);

                final SharedPreferences.Editor editor = prefs.edit().remove("USER_INACTIVE_NOTIFICATION_SENT");
                PrefUtils.applyEdits(editor);

                final SharedPreferences regPrefs = getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
                
                final String attemptedEmail = regPrefs.getString("REG_PREF_ATTEMPTED_EMAIL", null);
                final String attemptedPass = attemptedRegPass;
                final Editor regEditor = regPrefs.edit();

                regEditor.putString("REG_PREF_SET_PASSWORD_URL", seturl);
                String appVersion = "";
                // A missing package version leaves appVersion empty instead of failing the
                // registration.
                try
                {
                    final String packageName = this.getPackageName();
                    appVersion = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
                }
                catch (Exception e)
                {
                }
                
                regEditor.putString("REGISTRATION_APP_VERSION", appVersion);
                // commit() writes synchronously, so these values are stored before logIn starts
                // the service.
                regEditor.commit();
                
                ErrorReporter.init(this);

                // If no email was stored, logIn returns at its empty-argument check and no login
                // starts.
                logIn(attemptedEmail, attemptedPass);
            }
            else
            {
                final String error = intent.getStringExtra("error");
                showError(error);

                boolean dupAccount = false;
                final String[] codes = intent.getStringArrayExtra("errorCodes");
                if (codes != null)
                {
                    // One matching error code is enough; the loop stops at the first match.
                    for (int i = 0; i < codes.length; i++)
                    {
                        if ("registrationAction.email.conflict".equals(codes[i]) || "registration.email.deactivated".equals(codes[i]))
                        {
                            dupAccount = true;
                            break;
                        }
                    }
                }

                if (dupAccount)
                {
                    oneClickPanel.setPanelState(PanelState.CLOSED);
                    hadRegistrationFailure = true;
                }
                else
                {
                    oneClickRegisterButton.setEnabled(true);
                }
            }
        }
        return returnValue;
    }

    /**
     * Handles the login result. After closing dialog 391 and offering the intent to the current
     * fragment: status 4 opens the two-factor fragment; status 1 finishes, relaunches a preserved
     * or home intent and clears the saved login and registration state; any other status shows
     * dialog 392 and decides whether the login may be retried.
     */
    @Override
    public final boolean matchesAuthIntent(final Intent intent)
    {
        boolean retValue = false;
        // Reverses logIn's setPaused(true) for every outcome, including results a fragment claims.
        accountHelper.setPaused(false);
        final int status = intent.getIntExtra("status", 0);

        removeDialogDelayed(391);
        pendingDialogId = null;
        visible = false;
        log5.d("handleLoginResult() started");
        
        BaseAuthFragment currentFrag = getCurrentFragment();
        if (null != currentFrag && currentFrag instanceof AuthIntentCheck && ((AuthIntentCheck)currentFrag).matchesAuthIntent(intent))
        {
            retValue = true;
        }
        else
        {
            // a second factor is needed: show the two-factor fragment
            if (status == 4)
            {
                // The result extras are merged into the activity's own intent, so they remain
                // readable through getIntent() after this handler returns.
                final Intent loginIntent = getIntent();
                loginIntent.putExtras(intent.getExtras());
                this.setIntent(loginIntent);
                this.showMessage("TWO_FACTOR_FRAGMENT_TAG");
            }
            else if (status == 1)
            {

                if (reauth)
                {
                    // Notifications 4 and 14 are cancelled as a pair here, in launchMainActivity,
                    // in onResume and in onActivityResult.
                    Notifications.cancel(getApplicationContext(), 4);
                    Notifications.cancel(getApplicationContext(), 14);
                }

                log5.d("handleRegistrationResult() status Success");

                accountHelper.markDirty();
                accountHelper.clearPendingFlags();

                // Reauth ends through setResultAndFinish, which sets no pending bundle, so a
                // waiting authenticator gets "canceled"; a normal login goes through resendCode,
                // which reports success only while accountHelper is refreshing.
                if (reauth)
                {
                    setResultAndFinish();
                }
                else
                {
                    resendCode();
                }
                
                // The code after finish still runs because finish only schedules the end. A
                // preserved intent from EXTRA_LOGIN_PRESERVED_INTENT is replayed when
                // shouldResumeAction accepts its action; otherwise the home screen starts only
                // when this activity is the task root.
                final Intent preserved = (Intent) getIntent().getParcelableExtra("EXTRA_LOGIN_PRESERVED_INTENT");

                if (preserved != null && shouldResumeAction(preserved.getAction()))
                {
                    startActivity(preserved);
                }
                else if (isTaskRoot())
                {
                    startActivity(new Intent(this, HomeActivity.class));
                }

                // if we are going to have to set the password, save the state
                // until next login
                final SharedPreferences prefs = getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
                // Read before the removals below, which delete this key.
                final String seturl = prefs.getString("REG_PREF_SET_PASSWORD_URL", null);
                final Editor editor = prefs.edit();
                // clear the saved values, they are no longer needed on success
                editor.remove("LOGIN_PREF_ATTEMPTED_USER");
                editor.remove("LOGIN_PREF_ATTEMPTED_PASS");
                editor.remove("LOGIN_PREF_AUTO_RETRY");
                editor.remove("REG_PREF_ATTEMPTED_EMAIL");
                editor.remove("REG_PREF_ATTEMPTED_USER_ID");
                editor.remove("REG_PREF_ATTEMPTED_PASS");
                editor.remove("REG_PREF_SET_PASSWORD_URL");
                PrefUtils.applyEdits(editor);
                // Both in-memory passwords are dropped together with the saved keys.
                attemptedRegPass = attemptedLoginPass = null;

                // Only a login that follows a one-click registration has this URL; it moves onto
                // the active account with the current time as its creation date.
                if (seturl != null)
                {
                    final AccountManager2 am = AccountManager2.getInstance();
                    final AccountInfo ai = am != null ? am.getActiveAccount() : null;
                    if (null != ai)
                    {
                        ai.setOneClickSetPasswordUrl(seturl);
                        ai.setOneClickAccountCreationDate(new java.util.Date().getTime());
                    }
                }
            }
            else
            {
                final String error = intent.getStringExtra("error");
                showLoginError(error);
                // error must be non-null here. Credential and unsupported-version errors stop
                // automatic retries and forget the password; any other error keeps
                // LOGIN_PREF_AUTO_RETRY set so onResume may resend the login.
                if (error.equals(getString(R.string.invalid_username)) || error.equals(getString(R.string.invalid_password))
                        || error.equals(getString(R.string.version_unsupported_dlg)))
                {
                    final SharedPreferences pref = this.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
                    final Editor editor = pref.edit();
                    editor.remove("REG_PREF_SET_PASSWORD_URL");
                    editor.remove("LOGIN_PREF_AUTO_RETRY");
                    PrefUtils.applyEdits(editor);
                    attemptedLoginPass = null;
                }
                else
                {
                    final SharedPreferences pref = this.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
                    final Editor editor = pref.edit();
                    editor.putBoolean("LOGIN_PREF_AUTO_RETRY", true);
                    PrefUtils.applyEdits(editor);
                }
            }
        }
        return retValue;
    }

    /**
     * Accepts any non-empty action except the login, view-note, view and edit actions. Example:
     * Intent.ACTION_SEND gives true, while Intent.ACTION_VIEW, an empty action or null gives
     * false.
     */
    private static boolean shouldResumeAction(final String action)
    {
        return !TextUtils.isEmpty(action) && !action.equals("com.evernote.action.LOGIN") && !action.equals("com.evernote.action.VIEW_NOTE")
                && !action.equals("com.evernote.intent.action.VIEW") && !action.equals(Intent.ACTION_VIEW) && !action.equals(Intent.ACTION_EDIT)
                && !action.equals("com.evernote.action.LOGIN");
    }
    
    /**
     * Ends a sign-out or lost-account case: resets the initialized flag set by clearFields, closes
     * dialog 397, stops listening for broadcasts, and opens the tablet or phone main activity with
     * FLAG_ACTIVITY_CLEAR_TOP before finishing. Always returns false.
     */
    public final boolean launchMainActivity()
    {
        SyncStateManager.getInstance().setInitialized(false);
        removeDialogDelayed(397);
        pendingDialogId = null;
        visible = false;
        Notifications.cancel(getApplicationContext(), 4);
        Notifications.cancel(getApplicationContext(), 14);
        // Unregistering before finish stops further service results from reaching this finishing
        // activity.
        unregisterAccountReceiver();
        if (DeviceUtils.isTablet(getApplicationContext()))
        {
            startActivity(new Intent(this, TabletMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else
        {
            startActivity(new Intent(this, PhoneMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
        return false;
    }

    /**
     * Handles the password-reset result from registerAccount: it closes dialog 661, clears the
     * pending-links flag and lets the current fragment claim the intent; otherwise it toasts a
     * success message for status 1 or the "error" extra. The intent must carry extras, since
     * getInt is called on them directly.
     */
    @Override
    public final boolean isRegistrationIntent(final Intent intent)
    {
        boolean retValue=false;
        removeDialogDelayed(661);
        pendingDialogId = null;
        visible = false;
        accountHelper.setPendingLinks(false);
        
        BaseAuthFragment currentFrag = getCurrentFragment();
        if (null != currentFrag && currentFrag instanceof RegistrationIntentCheck && ((RegistrationIntentCheck)currentFrag).isRegistrationIntent(intent))
        {
            retValue = true;
        }
        else
        {
            final Bundle bundle = intent.getExtras();
            final int status = bundle.getInt("status", 0);
            if (status == 1)
            {
                Toast.makeText(this, R.string.password_reset_success, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, bundle.getString("error"), Toast.LENGTH_LONG).show();
            }
        }
        return retValue;
    }

    /**
     * Returns true only when a current fragment exists, implements IntentResultHandler and accepts
     * the intent; the activity adds no handling of its own.
     */
    @Override
    public final boolean handleActivityIntent(final Intent intent)
    {
        final BaseAuthFragment currentFrag = getCurrentFragment();
        return null != currentFrag && ( currentFrag instanceof IntentResultHandler) && ((IntentResultHandler)currentFrag).handleActivityIntent(intent);
    }
    
    
    
    /**
     * Processes the bootstrap-info result and does nothing once the activity is destroyed. Success
     * needs status 1 and a wrapper whose info has at least one profile; then the used emails come
     * from the wrapper token and an attached fragment receives the info, after which the pager and
     * menu refresh, paging is enabled and the one-click panel is set up. A null intent or any
     * other outcome sets bootstrapError and updates the fragment and menu.
     */
    public final void handleBootstrapResult(final Intent intent)
    {
        // Cleared before the destroyed check, so the flag never stays set after a result arrives.
        bootstrapPending = false;
        log5.a((Object) "handleBootstrapResult()");
        if (!destroyed)
        {
            // Dialog 751 is the contacting-server progress dialog built in buildDialog.
            removeDialogDelayed(751);
            boolean retry = true;
            if(intent != null)
            {
                final int status = intent.getIntExtra("status", 0);

                if(1==status)
                {
                    log5.a((Object) "handleBootstrapResult() was successful");
                    final BootstrapInfo wrapper = SyncStateManager.getInstance().getAccount();
                    if (wrapper != null)
                    {
                        log5.a((Object) "handleBootstrapResult() reading data from wrapper");
                        final com.evernote.edam.userstore.BootstrapInfo bs = wrapper.getInfo();
                        if (bs != null && bs.getProfiles() != null && bs.getProfiles().size() > 0)
                        {
                            bootstrapError=null;
                            retry = false;
                            usedAccountEmails = wrapper.getToken();
                            // A fragment being removed is not updated, but bootstrapError and
                            // usedAccountEmails are still set above.
                            if (!destroyed && getCurrentFragment() != null && !getCurrentFragment().isRemoving())
                            {
                                getCurrentFragment().onBootstrapInfo(bs);
                                pagerAdapter.notifyDataSetChanged();
                                viewPager.invalidate();
                                
                                actionBarController.refreshMenuState();
                                enablePaging();
                                setupOneClick();
                            }
                        }
                    }
                }
            }

            if (retry)
            {
                // The offline check only chooses the message text; no new request is sent from
                // here.
                if (UiHelper.isOffline(getApplicationContext()))
                {
                    bootstrapError = getString(R.string.contacting_server_failed_network);
                }
                else
                {
                    bootstrapError = getString(R.string.contacting_server_failed);
                }
                if( getCurrentFragment() != null  )
                {
                    getCurrentFragment().updateBootstrapState();
                }
                actionBarController.refreshMenuState();
            }
        }

    }

    /**
     * Any scroll offset change sends the one-click panel to PEEKING_IF_VISIBLE; the offset value
     * is not used.
     */
    @Override
    public final void onOffsetChanged(int asdf)
    {
        oneClickPanel.setPanelState(PanelState.PEEKING_IF_VISIBLE);
    }

    /**
     * Shows the one-click panel only when bootstrap profiles exist, no registration failure
     * occurred, account emails are known, the wrapper token is updated, the account is restricted
     * or the token is empty, and at least two pages follow the current one. Example: with 4 pages,
     * items 0 and 1 qualify but item 2 does not, since 2 + 2 is not below 4. The first qualifying
     * call fills and opens the panel, later ones only peek, and landscape always peeks.
     */
    final void setupOneClick()
    {
        
        final BootstrapInfo wrapper = SyncStateManager.getInstance().getAccount();

        if (wrapper != null && !hadRegistrationFailure){
            log5.a((Object) "setupOneClick() found a wrapper and had no previous failure");
    
            final com.evernote.edam.userstore.BootstrapInfo bs = wrapper.getInfo();
    
            if (bs != null && bs.getProfiles() != null && bs.getProfiles().size() > 0 && !TextUtils.isEmpty(oneClickEmails))
            {
                final String[] tokens = TextUtils.split(oneClickEmails, ",");
                final int currentItem = viewPager.getCurrentItem();
                final int pageCount = pagerAdapter.getCount();
                if (wrapper.isTokenUpdated() && (FeatureAvailability.isAccountRestricted() || TextUtils.isEmpty(wrapper.getToken())) && currentItem + 2 < pageCount)
                {
                    log5.a((Object) "no used emails found, setting up one click...");
    
                    boolean panelShown = false;
    
                    if (!oneClickShown)
                    {
                        final BootstrapProfile currentProfile = SyncStateManager.getInstance().getCurrentEntry();
                        // The button names the service after the current profile: a fixed
                        // localized name for one named profile, an international label when
                        // LoginFragment.hasMultipleServices() is true, and the default name
                        // otherwise.
                        String profileName = "Evernote";
                        if (null != currentProfile)
                        {
                            if ("Evernote-China".equals(currentProfile.getName()))
                            {
                                profileName = "印象笔记";
                            }
                            else if (LoginFragment.hasMultipleServices())
                            {
                                profileName = "Evernote International";
                            }
                        }
                        oneClickRegisterButton.setText(String.format(getString(R.string.start_using_service), profileName));
                        final String host = SyncStateManager.getInstance().getCurrentEntry().getSettings().getMarketingUrl();
                        // Anchor open tags for the terms and privacy pages of the marketing host;
                        // the disclaimer format string receives them with closing tags,
                        // Html.fromHtml turns them into links, and LinkMovementMethod makes them
                        // clickable.
                        final String tos = "<a href=\"" + EvernoteUrls.tosUrl(host) + "\">";
                        final String privacy = "<a href=\"" + EvernoteUrls.privacyUrl(host) + "\">";
                        oneClickDisclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
                        oneClickDisclaimerView.setText(Html.fromHtml(String.format(getString(R.string.registration_disclaimer), tos, "</a>", privacy, "</a>")));
                        oneClickDisclaimerView.setLinkTextColor(getResources().getColor(R.color.white));
                        String selectedEmail = null;
                        // For restricted accounts the first token containing the checked domain
                        // gets a tagged address, with a random part from 100 to 300 because
                        // (int)(Math.random() * 201) is 0 to 200. Example: local part "x" with
                        // random 257 becomes "x+1click_257" followed by the domain. Without such a
                        // token the token at selectedEmailIndex is used.
                        if (FeatureAvailability.isAccountRestricted())
                        {
                            for (String token : tokens)
                            {
                                if (token != null && token.contains("@evernote.com"))
                                {
                                    final int random = (int)(Math.random() * 201) + 100;
                                    selectedEmail = token.split("@evernote.com")[0] + "+1click_" + String.valueOf(random) + "@evernote.com";
                                    break;
                                }
                            }
                            if (selectedEmail == null)
                            {
                                selectedEmail = tokens[selectedEmailIndex];
                            }
                        }
                        else
                        {
                            selectedEmail = tokens[selectedEmailIndex];
                        }
                        oneClickEmailView.setText(selectedEmail);
                        // With a single token there is nothing to choose, so the background is
                        // removed and no click listener goes on the email view.
                        if (tokens.length == 1)
                        {
                            oneClickEmailView.setBackgroundDrawable(null);
                        }
                        else
                        {
                            oneClickEmailView.setOnClickListener(oneClickListener);
                        }
    
                        oneClickRegisterButton.setOnClickListener(oneClickListener);
                        oneClickPanel.setOnClickListener(new LandingMenuClickListener(this));
                        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Show", getClass().getSimpleName(), "ShowOneClickRegistration", 0);
                        oneClickShown = true;
                        panelShown = false;
                    }
                    else
                    {
                        panelShown = true;
                    }
    
                    // A panel already filled once only peeks; the first fill opens it fully.
                    PanelState nextState = panelShown ? PanelState.PEEKING : PanelState.OPEN;
    
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        nextState = PanelState.PEEKING;
                    }
    
                    oneClickPanel.setPanelState(nextState);
                }
                else
                {
                    oneClickPanel.setPanelState(PanelState.CLOSED);
                }
            }
        }
    }

    /**
     * Shared by the email view and the register button in setupOneClick; the instance is created
     * when the activity is constructed.
     */
    final View.OnClickListener oneClickListener = new LandingClickListener(this);

    /**
     * Starts a one-click registration: saves the email shown in the panel, removes any stored user
     * id, and generates a random UUID password kept only in attemptedRegPass. It then requests the
     * registration URLs through onRetry and shows dialog 425 until isLoginIntent handles the
     * result.
     */
    protected final void submitRegistration()
    {
        final Editor editor = getSharedPreferences("REG_PREF", Context.MODE_PRIVATE).edit();
        // note, this stores the email address, not the username.
        editor.putString("REG_PREF_ATTEMPTED_EMAIL", oneClickEmailView.getText().toString());
        editor.remove("REG_PREF_ATTEMPTED_USER_ID");
        attemptedRegPass = UUID.randomUUID().toString();
        PrefUtils.applyEdits(editor);

        onRetry();
        pendingDialogId = 425;
        visible = true;
        showDialogDelayed(pendingDialogId);
    }

    /**
     * Only sends GET_REGISTRATION_URLS and shows no dialog, so callers such as submitRegistration
     * show their own.
     */
    @Override
    public final void onRetry()
    {
        final Intent intent = new Intent("com.evernote.action.GET_REGISTRATION_URLS");
        intent.setClass(this, EvernoteService.class);
        startService(intent);
    }

    @Override
    public final boolean isPinLockEnabled()
    {
        return false;
    }

    /**
     * Marks the landing flow running until onDestroy, takes the optional authenticator response
     * from the launch intent, hides the keyboard and sets a 32-bit pixel format, then runs
     * setupState. Reauth mode stops after the transparent layout and, on a fresh start with an
     * active account, the login fragment; otherwise setupViews must run before onComplete, which
     * uses the action bar controller that setupViews creates.
     */
    @Override
    protected void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        LandingAuthHelper.setRunning(true);
        reauth = getIntent().getBooleanExtra("reauth", false);
        authenticatorHelper = AccountResponseHolder.getInstance();
        authenticatorHelper.setResponse(getIntent().getParcelableExtra("accountAuthenticatorResponse"));

        // notifyRequestContinued is called only when the launch intent supplied a response.
        if (authenticatorHelper.hasResponse())
        {
            authenticatorHelper.notifyRequestContinued();
        }

        final Window window = getWindow();

        if (window != null)
        {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setFormat(PixelFormat.RGBA_8888);
        }

        setupState(bundle);

        if (reauth)
        {
            showTransparentLayout();
            if (bundle == null && AccountManager2.getInstance() != null && AccountManager2.getInstance().hasActiveAccount())
            {
                // re-authenticating an existing account: show the login fragment
                showMessage("LOGIN_FRAGMENT_TAG");
            }
            return;
        }
        setupViews();
        onComplete();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        analyticsTracker.trackPageView(getClass().getSimpleName());
    }

    /**
     * Checks run in this order: after a sign-out with no account left it opens the main activity
     * and returns; in reauth mode an empty back stack finishes; a pending dialog is shown again; a
     * stalled login may be retried; then an existing account either ends the flow with an error or
     * finishes and opens the preserved or home intent; otherwise the SD card dialogs, the
     * one-click panel and any deferred fragment are shown.
     */
    @Override
    public void onResume()
    {
        log5.a((Object) "onResume()");
        super.onResume();
        paused = false;
        if (SyncStateManager.getInstance().isInitialized() && !AccountManager2.getInstance().hasActiveAccount())
        {
            // no active account anymore, go back to the main activity
            new Intent();
            launchMainActivity();
            return;
        }
        
        // In this class only showMessage adds back-stack entries, so an empty stack means no auth
        // dialog fragment is open.
        if(reauth && fragmentManager.getBackStackEntryCount()==0)
        {
            setResultAndFinish();
        }
        
        if (visible && pendingDialogId != null)
        {
            visible = false;
            showDialogDelayed(pendingDialogId);
        }

        // The retry needs isPendingTags and isPaused false, isPendingNotes true and the auto-retry
        // preference set. The password comes from memory, so after a process restart it is null
        // and logIn returns without starting a login.
        if (!accountHelper.isPendingTags() && !accountHelper.isPaused())
        {
            final SharedPreferences pref = this.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE);
            if (accountHelper.isPendingNotes() && pref.getBoolean("LOGIN_PREF_AUTO_RETRY", false))
            {
                log5.d("onResume() login continuing");

                final String attemptedUser = pref.getString("LOGIN_PREF_ATTEMPTED_USER", null);
                final String attemptedPass = attemptedLoginPass;
                logIn(attemptedUser, attemptedPass);
            }
            else
            {
                // Otherwise any leftover registration-URLs progress dialog is dropped.
                removeDialogDelayed(425);
                pendingDialogId = null;
                visible = false;
            }
        }

        // A non-reauth start while an account is already active reports ERROR_CODE_BAD_REQUEST to
        // the authenticator through the overridden finish.
        if(!reauth && AccountManager2.getInstance().hasActiveAccount())
        {
            log5.a((Object) "onResume()::already logged in");
            Toast.makeText(LandingActivity.this, getString(R.string.one_account_limit), Toast.LENGTH_LONG).show();
            accountHelper.clearPendingFlags();
            setResult(RESULT_CANCELED);

            Bundle bundle = new Bundle();
            bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            bundle.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, getString(R.string.one_account_limit));
            setPendingResult(bundle);

            finish();
        }
        else if (AccountManager2.getInstance() != null && AccountManager2.getInstance().isActiveAccountReady())
        {
            Notifications.cancel(getApplicationContext(), 4);
            Notifications.cancel(getApplicationContext(), 14);

            accountHelper.markDirty();
            accountHelper.clearPendingFlags();
            // super.finish() skips the overridden finish, so a pending authenticator response gets
            // no reply on this path.
            super.finish();
            
            final Intent preserved = (Intent) getIntent().getParcelableExtra("EXTRA_LOGIN_PRESERVED_INTENT");

            if (preserved != null && shouldResumeAction(preserved.getAction()))
            {
                startActivity(preserved);
            }
            else if (isTaskRoot())
            {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
        else
        {
            // A non-null SD card status shows dialog 334 while it equals the checking text and
            // dialog 331 for any other status.
            final String stateSdcard = SdCardMonitor.getSdCardStatus(this);
            if (stateSdcard != null)
            {
                if (stateSdcard.equals(getString(R.string.checking_sdcard)))
                {
                    log5.a((Object) "showing Dialog=334");
                    showDialogDelayed(334);
                }
                else
                {
                    log5.a((Object) "showing Dialog=331");
                    showDialogDelayed(331);
                }
            }
            if(!reauth)
            {
                setupOneClick();
            }
            // Shows a fragment whose showMessage call arrived while paused; a null tag does
            // nothing.
            showMessage(pendingFragmentTag);
        }
    }

    /**
     * Prepares state both modes need. A fresh start sends LOG_IN_PREP outside reauth mode and
     * resets SyncStateManager; a restore reshows the saved dialog and restores the used emails and
     * the failure flag. It then registers one receiver for the service results this mode expects
     * plus the SD card broadcasts.
     */
    private final void setupState(final Bundle bundle)
    {
        fragmentManager = getSupportFragmentManager();
        // Must run before any showMessage call, which commits transactions on this manager.
        fragmentManager.addOnBackStackChangedListener(new LandingBackStackListener(this));
        oneClickEmails = UiHelper.getAccountEmails(getApplicationContext());

        if (bundle == null)
        {
            if (!reauth)
            {
                final Intent intent = new Intent(getApplicationContext(), EvernoteService.class);
                intent.setAction("com.evernote.action.LOG_IN_PREP");
                getApplicationContext().startService(intent);
                enterAnimated = false;
            }
            SyncStateManager.getInstance().reset();
        }
        else
        {
            if (bundle.containsKey("RF_ERROR_DIALOG_TYPE"))
            {
                // onSaveInstanceState stores any pending dialog id under this key, progress
                // dialogs included, together with pendingTitle.
                pendingTitle = bundle.getString("RF_ERROR_DIALOG_MSG");
                pendingDialogId = bundle.getInt("RF_ERROR_DIALOG_TYPE");
            }

            if (pendingDialogId != null)
            {
                showDialogDelayed(pendingDialogId);
            }
            usedAccountEmails = bundle.getString(usedEmailsKey);
            hadRegistrationFailure = bundle.getBoolean(registrationFailureKey, false);
        }
        
        resultReceiver = new LandingReceiver(this);
        final IntentFilter filter = new IntentFilter();
        // Reauth listens for LOGOUT_DONE instead of the registration, URL and bootstrap results,
        // since that mode has no pager or one-click panel.
        if(reauth)
        {
            filter.addAction("com.evernote.action.LOGOUT_DONE");
        }
        else
        {
            filter.addAction("com.evernote.action.REGISTER_RESULT");
            filter.addAction("com.evernote.action.GET_REGISTRATION_URLS_RESULT");
            filter.addAction("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO_RESULT");
        }
        filter.addAction("com.evernote.action.LOGIN_RESULT");
        filter.addAction("com.evernote.action.RESET_PASSWORD_RESULT");
        filter.addAction("com.evernote.action.GET_CAPTCHA_RESULT");
        // Priority 3 places this receiver among other receivers of the same ordered broadcasts.
        filter.setPriority(3);
        registerReceiver(resultReceiver, filter);
        SdCardMonitor.registerReceivers(this, resultReceiver);
    }

    /**
     * Builds the action bar controller, the pager and its adapter, the one-click panel views and
     * the page-change listener, then re-parents the root view inside the view the controller
     * creates. It runs only outside reauth mode, so these fields stay null there.
     */
    private final void setupViews()
    {
        ActionBarConfig config = new ActionBarConfig(this).setThemeStyle(R.style.ENActionBar).setNavigationMode(1)
                .setShowOverflowButton(false).setShowCustomTitle(true).setShowCustomView(true).setShowIcon(actionBarListener.getActionBarCountVisibility());
        actionBarController = new ActionBarController(this, config, actionBarListener);
        
        setContentView(R.layout.landing_view_pager);
        viewPager = (ToggleViewPager)findViewById(R.id.landing_activity);

        viewPager.setPageMargin(UiHelper.dpToPixels(10, getApplicationContext()));
        viewPager.setPageMarginDrawable(R.drawable.landing_gutter_bg_layered);
        // Keeps two pages on each side of the current one alive, so neighbouring pager fragments
        // keep their views while swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new LandingPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        oneClickPanel = (SlidePanel)findViewById(R.id.oneclick_panel);
        oneClickEmailView = (TextView)findViewById(R.id.oneclick_email);
        oneClickDisclaimerView = (TextView)findViewById(R.id.oneclick_disclaimer);
        oneClickRegisterButton = (Button)findViewById(R.id.oneclick_register_button);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        viewPager.setOnPageChangeListener(new LandingPageChangeListener(this));

        View root = findViewById(R.id.root);
        ViewGroup parent = (ViewGroup)root.getParent();
        // The root must leave its parent before createView wraps it, because a view can have only
        // one parent.
        parent.removeView(root);
        parent.addView(actionBarController.createView(root, getLayoutInflater(), null));
    }

    private void showTransparentLayout()
    {
        setContentView(R.layout.transparent);
    }

    @Override
    public final String getSignInAddresses()
    {
        return usedAccountEmails;
    }

    @Override
    public final String getAccountEmails()
    {
        return oneClickEmails;
    }

    /**
     * True when the bootstrap wrapper holds info with at least one profile, the same test
     * handleBootstrapResult uses for success.
     */
    @Override
    public final boolean isRegistering()
    {
        final BootstrapInfo wrapper = SyncStateManager.getInstance().getAccount();
        return wrapper != null && wrapper.getInfo() != null && wrapper.getInfo().getProfiles() != null && wrapper.getInfo().getProfiles().size() > 0;
    }

    /**
     * True only when bootstrap profiles exist and the wrapper reports its token as updated.
     */
    @Override
    public final boolean isLoggedIn()
    {
        if (isRegistering())
        {
            final BootstrapInfo wrapper = SyncStateManager.getInstance().getAccount();
            if (wrapper != null)
            {
                return wrapper.isTokenUpdated();
            }
        }
        return false;
    }

    private void enablePaging()
    {
        viewPager.setPagingEnabled(true);
    }

    /**
     * The panel is null in reauth mode, where setupViews never ran; landscape asks for
     * PEEKING_IF_VISIBLE and portrait for OPEN_IF_VISIBLE, matching setupOneClick's landscape
     * rule.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (oneClickPanel != null)
        {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                oneClickPanel.setPanelState(PanelState.PEEKING_IF_VISIBLE);
            }
            else
            {
                oneClickPanel.setPanelState(PanelState.OPEN_IF_VISIBLE);
            }
        }
    }

    @Override
    public final void showFragment(final BaseAuthFragment fragment)
    {
        currentFragment = fragment;
    }

    /**
     * Returns the cached fragment, looking it up once when none is cached; only showFragment
     * replaces a cached value.
     */
    public final BaseAuthFragment getCurrentFragment()
    {
        if (currentFragment == null)
        {
            currentFragment = findCurrentFragment();
        }
        return currentFragment;
    }

    /**
     * The tag follows the "android:switcher:<pager id>:<position>" pattern the support
     * FragmentPagerAdapter gives its pages. Any exception, such as a null pager in reauth mode or
     * a page that is not a BaseAuthFragment, yields null.
     */
    public final BaseAuthFragment findCurrentFragment()
    {
        BaseAuthFragment fragment = null;
        try
        {
            fragment = (BaseAuthFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        }
        catch (Exception e)
        {
        }

        return fragment;
    }

    /**
     * After a successful unregister the field is null, so later calls from launchMainActivity,
     * onStop and onDestroy skip it; an exception leaves the field set.
     */
    private void unregisterAccountReceiver()
    {
        if (resultReceiver != null)
        {
            try
            {
                unregisterReceiver(resultReceiver);
                resultReceiver = null;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Unless the activity was started with the LOGIN action, the whole task moves to the
     * background; either way the result is RESULT_CANCELED.
     */
    final void leaveLoginFlow()
    {
        if(!"com.evernote.action.LOGIN".equals(getIntent().getAction()))
        {
            moveTaskToBack(true);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Sets no pending bundle, so a waiting authenticator receives the "canceled" error from
     * finish.
     */
    final void setResultAndFinish()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Maps dialog ids to dialogs: 751, 421, 391, 397 and 425 are progress dialogs, 331 and 334
     * come from SdCardMonitor, 422 and 392 show registration and login errors with pendingTitle,
     * 752 reports the server unreachable with try-again and settings or exit buttons, and 2345
     * lists the account emails. Other ids go to the current fragment when PageUtils.isSamePage
     * matches, else null is returned.
     */
    @Override
    public final Dialog buildDialog(final int id)
    {
        Dialog dialog = null;
        log5.a((Object) ("buildDialog id=" + id));
        switch (id)
        {
        case 752:
            log5.a((Object) "Showing FRAGMENT_ACTIVITY_CHECKING_SD dialog");
            new LandingRefreshRunnable(this);
            OpenSettingsRunnable settings = new OpenSettingsRunnable(this);
            LandingLoadRunnable exit = new LandingLoadRunnable(this);
            if (UiHelper.isOffline(this))
            {
                final String message = getString(R.string.contacting_server_failed_network);
                dialog = createNeutralDialog(getString(R.string.cant_access_evernote), message, getString(R.string.try_again),
                        getString(R.string.system_settings), exit, settings);
            }
            else
            {
                final String message = getString(R.string.contacting_server_failed);
                dialog = createNeutralDialog(getString(R.string.cant_access_evernote), message, getString(R.string.try_again),
                        getString(R.string.exit_evernote), exit, settings);
            }
            break;
        case 751:
            log5.a((Object) "Showing FRAGMENT_ACTIVITY_CHECKING_SD dialog");
            dialog = createProgressDialog(getString(R.string.contacting_server), false);
            break;
        case 331:
            log5.a((Object) "Showing FRAGMENT_ACTIVITY_SD_ERROR dialog");
            dialog = SdCardMonitor.createErrorDialog(this);
            break;
        case 334:
            log5.a((Object) "Showing FRAGMENT_ACTIVITY_CHECKING_SD dialog");
            dialog = SdCardMonitor.createCheckingDialog(this);
            break;
        case 421:
            dialog = createProgressDialog(getString(R.string.creating_account), false);
            break;
        case 391:
            dialog = createProgressDialog(getString(R.string.logging_in), false);
            break;
        case 397:
            dialog = createProgressDialog(getString(R.string.signing_out), false);
            break;
        case 425:
            dialog = createProgressDialog(getString(R.string.please_wait), false);
            break;
                
        case 422:
        {
            // A message in errorDialogMessage takes precedence and is consumed; with neither set,
            // a generic sign-in message is used.
            if(errorDialogMessage!=null)
            {
                pendingTitle = errorDialogMessage;
                errorDialogMessage = null;
            }
            if(pendingTitle==null)
            {
                pendingTitle = getString(R.string.sign_in_issue);
            }
            dialog = createAlertDialog(getString(R.string.register_error), pendingTitle, getString(R.string.ok), false);
        }
        break;
        case 392:
        {
            if(pendingTitle==null)
            {
                pendingTitle = getString(R.string.sign_in_issue);
            }
            dialog = createAlertDialog(getString(R.string.login_error), pendingTitle, getString(R.string.ok), false);
        }
        break;
        case 2345:
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String[] tokens = TextUtils.split(oneClickEmails, ",");
            // The list is preselected at selectedEmailIndex, and the OK listener receives the same
            // split tokens.
            builder.setTitle(R.string.select_email).setSingleChoiceItems(tokens, selectedEmailIndex, new LandingChoiceListener(this))
                    .setPositiveButton(R.string.ok, new LandingSelectionListener(this, tokens)).setOnCancelListener(new LandingDialogCancelListener(this));
            dialog = builder.create();
        }
        break;
        default:
            if (getCurrentFragment() != null && PageUtils.isSamePage(id, getCurrentFragment()))
            {
                final Dialog avoidNulls = getCurrentFragment().buildDialog(id);
                
                if (avoidNulls != null)
                {
                    dialog = avoidNulls;
                }
            }
            else
            {
                // An id nobody builds is recorded as an analytics event and null is returned.
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Login", "failureLoadingDialog", "" + id, 0);
            }
        }
        return dialog;
    }

    /**
     * Requests bootstrap info only when no wrapper, info or profile exists yet;
     * actionBarController must already exist, which setupViews ensures in onCreate.
     */
    @Override
    public final void onComplete()
    {

        // load the bootstrap info if it is missing
        final BootstrapInfo wrapper = SyncStateManager.getInstance().getAccount();
        if (wrapper == null || wrapper.getInfo() == null || wrapper.getInfo().getProfiles() == null || wrapper.getInfo().getProfiles().size() == 0)
        {
            final Intent intent = new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO");
            intent.setClass(this, EvernoteService.class);
            startService(intent);
            bootstrapPending = true;
            actionBarController.refreshMenuState();
        }
    }

    /**
     * The request-code checks are independent, and every result is also passed to the current
     * fragment when one exists. Request code 1 is the web password change started by
     * validateInput.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == firstBootstrapRequestCode)
        {
            onComplete();
        }
        if (requestCode == secondBootstrapRequestCode)
        {
            final Intent intent = new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO");
            intent.setClass(this, EvernoteService.class);
            startService(intent);
            bootstrapPending = true;
            actionBarController.refreshMenuState();
        }
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            log5.a((Object) "onActivityResult()::came back from webview with successful password change");
            analyticsTracker.trackPageView("LandingActivity/BckWVEnterPassword");
            Notifications.cancel(getApplicationContext(), 14);
            Notifications.cancel(getApplicationContext(), 4);
        }
        
        if(getCurrentFragment() != null)
        {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);    
        }
    }

    /**
     * Framework dialog ids go to the current fragment's createDialog; without a fragment no dialog
     * is created.
     */
    @Override
    protected Dialog onCreateDialog(final int id)
    {

        if (getCurrentFragment() == null)
            return null;
        return getCurrentFragment().createDialog(id);
    }

    @Override
    public void onPause()
    {
        paused = true;
        super.onPause();
    }

    /**
     * The SD card dialogs are dropped on every stop; the receiver stays registered unless the
     * activity is finishing, so results still arrive while it is only in the background.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        removeDialogDelayed(334);
        removeDialogDelayed(331);
        if (isFinishing())
        {
            unregisterAccountReceiver();
        }
    }

    /**
     * Analytics dispatch failures are ignored so teardown still clears the running flag and calls
     * super.
     */
    @Override
    protected void onDestroy()
    {
        unregisterAccountReceiver();
        try
        {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().dispatch(this);
        }
        catch (Exception e)
        {

        }
        LandingAuthHelper.setRunning(false);
        super.onDestroy();
    }

    
    /**
     * Returns the fragment tag of the pager item at the login position, not any entered text.
     */
    @Override
    public final String getUsername()
    {
        return pagerAdapter.getItem(pagerAdapter.getLoginPosition()).getTag();
    }

    /**
     * Returns the fragment tag of the pager item at the registration position.
     */
    @Override
    public final String getPassword()
    {
        return pagerAdapter.getItem(pagerAdapter.getRegistrationPosition()).getTag();
    }

    /**
     * While paused the tag is deferred to onResume. Reset, captcha, two-factor, login and
     * password-help tags become dialog fragments added to the back stack under that tag; any other
     * tag moves the pager to the adapter's position for it. The login tag needs an active account,
     * whose email is prefilled.
     */
    @Override
    public final void showMessage(final String fragmentTag)
    {
        if (fragmentTag == null)
            return;
        if (paused)
        {
            pendingFragmentTag = fragmentTag;
            return;
        }
        pendingFragmentTag = null;
        BaseAuthFragment fragment = null;
        if ("RESET_FRAGMENT_TAG".equals(fragmentTag))
        {
            fragment = new ResetPasswordFragment();
        }
        else if ("CAPTCHA_FRAGMENT_TAG".equals(fragmentTag))
        {
            fragment = new CaptchaFragment();
        }
        else if ("TWO_FACTOR_FRAGMENT_TAG".equals(fragmentTag))
        {
            fragment = new TwoFactorFragment();
        }
        else if ("LOGIN_FRAGMENT_TAG".equals(fragmentTag))
        {
            fragment = new LoginFragment();
            ((LoginFragment)fragment).setUsername(AccountManager2.getInstance().getActiveAccount().getEmail());
        }
        else if ("PASSWORD_HELP_FRAGMENT_TAG".equals(fragmentTag))
        {
            fragment = new PasswordHelpFragment();
        }
        else
        {
            viewPager.setCurrentItem(pagerAdapter.getPositionForTag(fragmentTag), true);
        }

        if (fragment != null)
        {
            final android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(fragmentTag);
            fragment.markDialogCreated();
            fragment.show(transaction, fragmentTag);
        }

    }

    /**
     * Back finishes the activity directly and consumes the key; because finish is overridden, a
     * pending authenticator still gets its reply.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Saves the used emails and the failure flag every time, and the pending dialog id and title
     * only when that dialog is showing or flagged visible; setupState restores them.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        outState.putString(usedEmailsKey, usedAccountEmails);
        outState.putBoolean(registrationFailureKey, hadRegistrationFailure);
        if (pendingDialogId != null && (isDialogShowing(pendingDialogId) || visible))
        {
            outState.putString("RF_ERROR_DIALOG_MSG", pendingTitle);

            outState.putInt("RF_ERROR_DIALOG_TYPE", pendingDialogId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the default display's width in pixels, not a resource id.
     */
    @Override
    public final int getTitleResId()
    {
        return getWindowManager().getDefaultDisplay().getWidth();
    }



    /**
     * Ends the activity with a result from accountHelper.isRefreshing(): RESULT_OK and
     * KEY_BOOLEAN_RESULT true while refreshing, RESULT_CANCELED and false otherwise. finish sends
     * the bundle to a pending authenticator, and the pending flags are cleared only in the OK
     * case.
     */
    @Override
    public final void resendCode()
    {
        final boolean stayAlive = accountHelper.isRefreshing();
        log5.d("exitActivity()::stayAlive=false result=" + stayAlive);
        setResult(stayAlive ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);

        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, stayAlive);
        setPendingResult(bundle);

        if (stayAlive)
        {
            accountHelper.clearPendingFlags();
        }

        // Finish the account activity regardless.
        finish();
    }

    /**
     * Records the message and dialog 422; while finishing, the dialog is not shown but marked
     * visible so onSaveInstanceState still stores it.
     */
    @Override
    public final void showError(final String title)
    {
        pendingTitle = title;
        pendingDialogId = 422; // Register
        if (!isFinishing())
        {
            showDialogDelayed(pendingDialogId);
        }
        else
        {
            visible = true;
        }
    }

    /**
     * Same as showError but with login error dialog 392.
     */
    private final void showLoginError(final String title)
    {
        pendingTitle = title;
        pendingDialogId = 392; // Login
        if (!isFinishing())
        {
            showDialogDelayed(pendingDialogId);
        }
        else
        {
            visible = true;
        }
    }

    @Override
    public final String getBootstrapErrorMessage()
    {
        return bootstrapError;
    }

    @Override
    public final Drawable getBackgroundDrawable()
    {
        return backgroundDrawable;
    }

    @Override
    public final int getScreenHeight()
    {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public final void showLogin()
    {
        viewPager.setCurrentItem(pagerAdapter.getLoginPosition(), true);
    }

    private void setPendingResult(Bundle bundle)
    {
        resultBundle = bundle;
    }

    /**
     * Answers a pending authenticator response with the pending bundle if set, otherwise a
     * "canceled" error, and clears the response before finishing.
     */
    @Override
    public void finish()
    {
        if (authenticatorHelper.hasResponse())
        {
            if (resultBundle != null)
            {
                authenticatorHelper.sendResult(resultBundle);
            }
            else
            {
                authenticatorHelper.sendError("canceled");
            }

            authenticatorHelper.clearResponse();
        }

        super.finish();
    }

    /**
     * Opens the web sign-in page for the given site URL with the username URL-encoded and a target
     * leading to the change-password page, using request code 1 so onActivityResult can react.
     * Example: username "a b" is encoded as "a+b". Returns false, after logging the built path, if
     * building or starting the intent fails.
     */
    @Override
    public final boolean validateInput(String url, String username)
    {
        String path = null;
        try
        {
            path = url + "/Login.action?username=" + URLEncoder.encode(username, "UTF-8") + "&targetUrl=%2FChangePassword.action%3Fv1%3Dtrue";
            final Intent intent = new Intent(this, WebActivity.class);
            intent.setData(Uri.parse(path));
            startActivityForResult(intent, 1);
        }
        catch (Exception ex)
        {
            log5.b("handleLoginStatus()::url=" + path);
            return false;
        }
        return true;
    }

    /**
     * Returns a fixed string.
     */
    @Override
    public final String getCaptchaText()
    {
        return "LandingActivity";
    }

}

package com.evernote.ui.landing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.SyncStateManager;

/**
 * Utility class with helper methods used during authentication process.
 *
 */
public final class LandingAuthHelper {

    private static final org.a.a.m log = LoggerFactory.getLogger(LandingActivity.class);

    public static boolean isRunning = false;

    /* package */ static void setRunning(boolean running) {
        LandingAuthHelper.isRunning = running;
    }

    /**
     * check to see if we have auth data, If not try to refresh token.
     *
     * @param context context
     * @return true if the transparent re-authentication activity was started, otherwise false
     */
    public static boolean launchAuthActivityIfNeeded(Context context) {
        // Checks for a lost token on an account that is still logged in, and for a sync state that
        // is initialized while no account is active.
        log.a((Object) ("launchAuthActivityIfNeeded::sIsRunning=" + isRunning));
        boolean launching;
        AccountManager2 accountManager = AccountManager2.getInstance();
        AccountInfo account = accountManager.getActiveAccount();
        // The && binds tighter than ||, so this reads as (active account with an empty token) or
        // (no active account but sync state initialized).
        if (accountManager.hasActiveAccount() && account != null && TextUtils.isEmpty(account.getAuthToken()) ||
                (!accountManager.hasActiveAccount() && SyncStateManager.getInstance().isInitialized())) {
            log.a((Object) "OnCreate::No auth token found but user was loggedin");
            // launch the transparent landing activity to renew the auth token
            Intent login = new Intent(context, TransparentLandingActivity.class);
            // The "reauth" extra tells the transparent landing activity that this launch renews a
            // token rather than starting a fresh login.
            login.putExtra("reauth", true);
            // NEW_TASK is required because the context may not be an Activity, and starting an
            // activity from a non-Activity context fails without it.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
            launching = true;
        } else {
            launching = false;
        }
        return launching;
    }

    /**
     * Matches a login URL whose target is the change-password page. Both substrings must be
     * present, and a null url throws.
     */
    public static boolean isLoginChangePasswordUrl(String url) {
        return url.contains("/Login.action?username=") && url.contains
                ("&targetUrl=%2FChangePassword.action%3Fv1%3Dtrue");
    }

    public static boolean isChangePasswordUrl(String url) {
        return url.contains("/ChangePassword.action?passwordReset");
    }

    /**
     * Returns <code>true</code> if there is a pending authentication failure re-auth operation required
     */
    public static boolean hasPendingReauth() {
        AccountManager2 accountManager = AccountManager2.getInstance();
        AccountInfo account = accountManager.getActiveAccount();
        // Unlike the launch check, this also requires a stored auth failure message, so an empty
        // token alone is not enough.
        return accountManager.hasActiveAccount() && account != null && TextUtils.isEmpty(account.getAuthToken())
                && !TextUtils.isEmpty(account.getAuthFailureMsg());
    }
}

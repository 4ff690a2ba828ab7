/*
 * Answers Android AccountManager requests for the "com.evernote" account type. addAccount hands
 * back an intent that opens LandingActivity, unless an account of that type already exists, in
 * which case the bundle carries an error instead. getAuthToken, for the "com.evernote.oauth" token
 * type, builds an intent that opens WebActivity on the bootstrap server's setAuthToken address,
 * carrying the session token and a redirect, but only when the redirect's host matches the
 * session's host. getAccountRemovalAllowed always allows removal, and first starts EvernoteService
 * with a log-out action when an account is active.
 */
package com.evernote.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.ui.WebActivity;
import com.evernote.ui.landing.LandingActivity;
import com.evernote.util.ossupport.AccountHelper;

/**
 * This class handles authentication flow for the Android AccountManager
 */
final class EvernoteAuthenticator extends AbstractAccountAuthenticator
{

    /**
     * Used to build intents, read string resources and start the log-out service.
     */
    private final Context context;

    public EvernoteAuthenticator(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options)
    {
        Log.v("Authenticator", "addAccount()");
        Bundle returnIntent = new Bundle();
        Intent i = new Intent(context, LandingActivity.class);
        // The response rides along with the intent so the landing screen can report its outcome
        // back to AccountManager.
        i.putExtra("accountAuthenticatorResponse", response);
        returnIntent.putParcelable(AccountManager.KEY_INTENT, i);

        // Only one account of this type is allowed, so an existing one turns the result into an
        // error and the intent is taken out.
        if (AccountHelper.getInstance().getAccountNames(context, "com.evernote").length > 0)
        {
            returnIntent.remove(AccountManager.KEY_INTENT);
            returnIntent.putInt(AccountManager.KEY_ERROR_CODE, 6);
            returnIntent.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.one_account_limit));
        }
        return returnIntent;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
    {
        Log.v("Authenticator", "confirmCredentials()");
        // Under the AccountManager contract, a null return means any result is to be delivered
        // later through the response.
        return null;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
    {
        Log.v("Authenticator", "editProperties()");
        // The caller gets the exception, because properties can't be edited here.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options)
    {
        Log.v("Authenticator", "getAuthToken()");
        // This bundle is returned on every path; for xauth, or after an exception, it stays empty.
        Bundle returnIntent = new Bundle();

        try
        {
            Intent i = new Intent();
            EvernoteSession session = EvernoteService.getSession2(context,
                    AccountManager2.getInstance().getActiveAccount());
            if ("com.evernote.oauth".equals(authTokenType))
            {
                String authToken = session.getAuthToken();
                // If options has no auth_url, redirectUrl is null, Uri.parse below throws, and the
                // catch returns the empty bundle.
                String redirectUrl = options.getString("auth_url", null);
                String bootStrapUrl = AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl();
                // With bootstrap base B, this yields B/setAuthToken?auth=<encoded
                // token>&redirect=<encoded redirect>, so both values survive as single query
                // parameters.
                String oauthUrl = bootStrapUrl + "/setAuthToken?auth=" + Uri.encode(authToken) + "&redirect="
                        + Uri.encode(redirectUrl);
                Uri redirect = Uri.parse(redirectUrl);

                // verifies that the redirectUrl's host is the same as the
                // session's host,
                // and reject the uri if not.
                if (!redirect.getHost().equals(Uri.parse(session.getHost()).getHost()))
                {
                    returnIntent.putInt(AccountManager.KEY_ERROR_CODE, 7);
                    returnIntent.putString(AccountManager.KEY_ERROR_MESSAGE,
                            context.getString(R.string.invalid_auth_host));
                } else
                {
                    i.setClass(context, WebActivity.class);
                    i.setAction("com.evernote.DUMMY_ACTION");
                    i.setData(Uri.parse(oauthUrl));
                    i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                    // Copying options into the extras passes auth_url and any other caller keys on
                    // to WebActivity, next to the response.
                    i.putExtras(options);
                    returnIntent.putParcelable(AccountManager.KEY_INTENT, i);
                }
            } else if ("com.evernote.xauth".equals(authTokenType))
            {
                // nothing to do for xauth
            } else
            {
                // Any token type other than oauth or xauth ends in this error, with no intent.
                returnIntent.putInt(AccountManager.KEY_ERROR_CODE, 6);
                returnIntent.putString(AccountManager.KEY_ERROR_MESSAGE,
                        context.getString(R.string.invalid_auth_token_type));
            }
        } catch (Exception e)
        {
            // Failures, such as a null options bundle or a redirect URL with no host, are only
            // logged here.
            Log.e("Authenticator", "failed parsing url for oauth", e);
        }

        return returnIntent;
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType)
    {
        Log.v("Authenticator", "getAuthTokenLabel()");
        return context.getString(R.string.auth_token_label);
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
    {
        Log.v("Authenticator", "hasFeatures()");
        Bundle result = new Bundle();
        // The answer is false whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options)
    {
        Log.v("Authenticator", "updateCredentials()");
        return null;
    }

    @Override
    public final Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
    {
        // Logging out is needed only while an account is active; removal is allowed either way.
        if (AccountManager2.getInstance().hasActiveAccount())
        {
            Intent intent = new Intent();
            intent.setAction("com.evernote.action.LOG_OUT");
            intent.setClass(context, EvernoteService.class);
            context.startService(intent);
        }
        Bundle result = new Bundle();
        // Removal is granted at once, without waiting for the log-out service to finish.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }
}

/*
 * Declares queries for login and registration state, bootstrap error text and account lists, plus
 * completion, retry and show-login callbacks.
 */
package com.evernote.ui.landing;

public interface AuthStateListener {

    public boolean isLoggedIn();

    public boolean isRegistering();

    public String getSignInAddresses();

    public String getBootstrapErrorMessage();

    public String getAccountEmails();

    public void onComplete();

    public void onRetry();
    public void showLogin();
}

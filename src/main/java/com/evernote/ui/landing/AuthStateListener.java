package com.evernote.ui.landing;

/**
 * Login and registration state queries with completion and retry callbacks.
 */
public interface AuthStateListener {

    public boolean isLoggedIn();

    public boolean isRegistering();

    public String getAuthToken();

    public String getEmailAddress();

    public String getSecret();

    public void onComplete();

    public void onRetry();
}

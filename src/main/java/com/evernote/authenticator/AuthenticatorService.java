/*
 * Gives bound clients the binder of a single EvernoteAuthenticator, which the service makes once
 * in onCreate and hands out on every onBind call.
 */
package com.evernote.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hosts the authenticator of the "com.evernote" accounts for the system's AccountManager. */
public class AuthenticatorService extends Service {

    private EvernoteAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new EvernoteAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}

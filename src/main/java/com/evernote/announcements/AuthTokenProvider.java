/*
 * Interface that supplies a token string and a secret string through two getters.
 */
package com.evernote.announcements;

/** Gives the auth token of the signed-in user and the service url it belongs to. */
interface AuthTokenProvider {
    String getToken();

    String getSecret();
}

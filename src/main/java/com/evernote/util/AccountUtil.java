/*
 * Static-only helper; the private constructor prevents instances.
 */
package com.evernote.util;

import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteSession;

/** Checks that a service session belongs to the account being worked on. */
public final class AccountUtil {

    private AccountUtil() {
    }

    /** Throws IllegalStateException when the session's user is not the account's user. */
    public static void checkAccount(AccountInfo account, EvernoteSession session) {
        // A null account or null session throws the same exception as a user mismatch, before
        // getUserStore is reached.
        if (account == null || session == null || session.getUserStore().getId() != account.userId) {
            throw new IllegalStateException("session does not belong to the account");
        }
    }
}

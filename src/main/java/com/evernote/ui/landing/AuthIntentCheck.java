package com.evernote.ui.landing;

import android.content.Intent;

/**
 * Checks whether an intent is an authorization intent.
 *
 */
public interface AuthIntentCheck {

    /**
     * Returns true if the intent is an authorization intent
     */
    boolean matchesAuthIntent(Intent intent);
}

package com.evernote.ui.landing;

import android.content.Intent;

/**
 * Interface that provides utility method for validating RegistrationFragment intents
 *
 */
public interface RegistrationIntentCheck {

    /**
     * Returns true if the provided intent is registration intent action, otherwise false
     */
    boolean isRegistrationIntent(Intent intent);
}

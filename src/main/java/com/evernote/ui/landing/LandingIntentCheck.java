package com.evernote.ui.landing;

import android.content.Intent;

/**
 * Interface that provides utility methods for validating LandingActivity intents
 *
 */
public interface LandingIntentCheck {

    /**
     * Returns true if the {@link com.evernote.ui.landing.LandingActivity} created by the provided intent should
     * be in reset mode
     */
    boolean isResetIntent(Intent intent);

    /**
     * Returns true if the {@link com.evernote.ui.landing.LandingActivity} created by the provided intent should
     * be in login mode
     */
    boolean isLoginIntent(Intent intent);
}

/*
 * Supplies a purchase intent and prompt text; either may signal FeatureUnavailableException.
 */
package com.evernote.markup.trial.gate;

import android.app.PendingIntent;

public interface PremiumPrompt {
    PendingIntent createPurchaseIntent() throws FeatureUnavailableException;
    String getPromptText() throws FeatureUnavailableException;
}

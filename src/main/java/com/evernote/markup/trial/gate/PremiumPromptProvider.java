/*
 * Builds the premium purchase prompt from the billing intent for the active account and a string
 * resource.
 */
package com.evernote.markup.trial.gate;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evernote.R;
import com.evernote.billing.BillingUtil;
import com.evernote.client.AccountManager2;

public final class PremiumPromptProvider implements PremiumPrompt {

    private Context context;

    public PremiumPromptProvider(Context context) {
        this.context = context;
    }

    @Override
    public final PendingIntent createPurchaseIntent() throws FeatureUnavailableException {
            Intent intent = BillingUtil.getBillingIntent(context,
                    AccountManager2.getInstance().getActiveAccount(), null);
        // A null billing intent means nothing can be offered, and is reported as
        // FeatureUnavailableException.
        if (intent == null) throw new FeatureUnavailableException();
        // Request code 0 and only the immutability flag (required from API 31), so every call asks
        // for the same pending intent slot.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public final String getPromptText() {
        // Never throws, even though the interface allows FeatureUnavailableException here.
        return context.getString(R.string.go_premium);
    }
}

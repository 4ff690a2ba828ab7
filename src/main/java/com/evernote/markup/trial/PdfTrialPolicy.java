/*
 * Tracks a PDF trial for the active account by storing its end time in milliseconds as a long
 * preference, where -1 means no trial has started.
 */
package com.evernote.markup.trial;

import android.content.Context;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.markup.trial.gate.Feature;

/**
 * Gives the active account a 30 day PDF trial
 *
 */
public final class PdfTrialPolicy implements FeatureTrial{

    private AccountInfo account;

    public PdfTrialPolicy(Context context) {
        // init must run before getInstance so that the active account can be read.
        AccountManager2.init(context);
        account = AccountManager2.getInstance().getActiveAccount();
    }

    @Override
    public final boolean isPdfSupported(Feature feature) {
        return feature == Feature.PDF;
    }

    @Override
    public final boolean hasTrial(Feature feature) {
        return account.getLongPrefForCurrentKey() != -1L;
    }

    @Override
    public final long getTrialRemaining(
    		Feature feature) {
        // Negative once the end time passes; with no trial it is -1 minus the current time, far
        // below zero.
        return account.getLongPrefForCurrentKey()
                - System.currentTimeMillis();
    }

    @Override
    public final void startTrial(Feature feature) {
        // Thirty days is 1000*60*60*24*30 = 2,592,000,000 ms; the 1000L literal keeps the product
        // in long arithmetic, past the int range.
        long endTime = System.currentTimeMillis() + 1000L * 60L * 60L * 24L * 30L;
        account.setLongPrefForCurrentKey(endTime);
        account.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
    }

    @Override
    public final boolean isTrialExpired(Feature feature) {
        long endTime = account.getLongPrefForCurrentKey();
        // With no trial started (-1) this reports not expired; hasTrial separates that case.
        return endTime != -1L && endTime < System.currentTimeMillis();
    }
}

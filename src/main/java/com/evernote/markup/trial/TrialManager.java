/*
 * Routes trial questions for a feature to the first policy whose isPdfSupported accepts it, with a
 * single PDF policy configured. When no policy matches, hasTrial answers false, getTrialRemaining
 * 0 and isTrialExpired true, so an unknown feature counts as having no usable trial.
 */
package com.evernote.markup.trial;

import android.content.Context;

import com.evernote.markup.trial.gate.Feature;
import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;

public final class TrialManager implements TrialStatus {

    private FeatureTrial[] trialPolicies;
    private AnalyticsTracker analytics;

    public TrialManager(Context context) {
        trialPolicies = new FeatureTrial[] {
        		new PdfTrialPolicy(context)
        };

        analytics = new AnalyticsTracker(context, "ENAndroid");
    }

    @Override
    public final boolean hasTrial(Feature feature) {
        boolean result = false;
        for (FeatureTrial trialPolicy : trialPolicies) {
            if (trialPolicy.isPdfSupported(feature)) {
                result = trialPolicy.hasTrial(feature);
                break;
            }
        }
        return result;
    }

    @Override
    public final long getTrialRemaining(Feature feature) {
        long result = 0L;
        for (FeatureTrial trialPolicy : trialPolicies) {
            if (trialPolicy.isPdfSupported(feature)) {
                result = trialPolicy.getTrialRemaining(feature);
                break;
            }
        }
        return result;
    }

    @Override
    public final void startTrial(Feature feature) {
        // The event is tracked before, and regardless of, whether any policy starts a trial.
        analytics.trackEvent(new AnalyticsEvent("pdf", "pdf_trial",  "started"));
        // Unlike the queries, this loop has no break, so every matching policy starts its trial.
        for (FeatureTrial trialPolicy : trialPolicies) {
            if (trialPolicy.isPdfSupported(feature)) {
                trialPolicy.startTrial(feature);
            }
        }
    }

    @Override
    public final boolean isTrialExpired(Feature feature) {
        // Defaults to expired so an unmatched feature is never treated as an active trial.
        boolean result = true;
        for (FeatureTrial trialPolicy : trialPolicies) {
            if (trialPolicy.isPdfSupported(feature)) {
                result = trialPolicy.isTrialExpired(feature);
                break;
            }
        }
        return result;
    }

}

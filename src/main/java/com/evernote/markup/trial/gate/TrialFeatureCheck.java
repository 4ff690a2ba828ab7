package com.evernote.markup.trial.gate;

import android.content.Context;

import com.evernote.markup.trial.TrialStatus;

public final class TrialFeatureCheck implements FeatureCheck{

    private final Context context;
    private TrialStatus trialManager;


    public TrialFeatureCheck(Context context, TrialStatus trialManager){
        if (context == null) throw new NullPointerException("Context can not be null");
        this.context = context;
        this.trialManager = trialManager;
    }

    /**
     * Check if the feature is allowed by a trial that has not expired
     * @param feature Evernote feature
     * @return true if the feature is still allowed
     */
    @Override
    public final boolean isAllowed(Feature feature) {
        // A trial must exist and not have expired; a never-started trial is refused.
        boolean allowed = trialManager.hasTrial(feature) && !trialManager.isTrialExpired(feature);
        return allowed;
    }
}

/*
 * Per-feature trial lifecycle: whether one exists, time left, starting it and expiry.
 */
package com.evernote.markup.trial;

import com.evernote.markup.trial.gate.Feature;

public interface TrialStatus {

    boolean hasTrial(Feature feature);

    long getTrialRemaining(Feature feature);

    void startTrial(Feature feature);

    boolean isTrialExpired(Feature feature);
}

/*
 * Trial status plus a test of which features a trial policy covers.
 */
package com.evernote.markup.trial;

import com.evernote.markup.trial.gate.Feature;

public interface FeatureTrial extends TrialStatus {

    boolean isPdfSupported(Feature feature);
}

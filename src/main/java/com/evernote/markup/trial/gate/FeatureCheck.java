/*
 * Single yes-or-no answer on whether a feature may be used.
 */
package com.evernote.markup.trial.gate;

public interface FeatureCheck {

    boolean isAllowed(Feature feature);

}

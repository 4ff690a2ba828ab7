/*
 * Callbacks for a crop session starting, being applied or being cancelled.
 */
package com.evernote.markup.cropping;

public interface CroppingListener {
    void onCropApplied();

    void onCropCancelled();

    void onCropStarted();
}

/*
 * Callbacks for the unlock, trial and blocking-area controls.
 */
package com.evernote.ui.markup.fragments;

public interface PDFAccessOptionsListener {
    void onUnlockClicked();

    void onTrialClicked();

    void onBlockingAreaClicked();
}

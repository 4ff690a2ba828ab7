/*
 * Full-screen host for the video capture fragment. It reports RESULT_CANCELED on back and always
 * enables the pin lock.
 */
package com.evernote.ui;

import android.content.res.Configuration;

public class VideoCaptureActivity extends EvernoteFragmentActivity {

    @Override
    public final EvernoteFragment createMainFragment() {
        return VideoCaptureFragment.newInstance();
    }

    @Override
    public void onBackPressed() {
        // Set before super so a back press is seen as a cancel unless a result was set later.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

/*
 * Receives the stop-audio broadcast but acts only while the fragment is voice recording. In that
 * case it sets the result code to canceled and saves through saveOnStopAudio. When the keyguard is
 * restricting input, it also sets recordStopped and quickNote first. The result code is logged in
 * every case.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopAudioReceiver extends BroadcastReceiver {

    final NewNoteFragment fragment;

    StopAudioReceiver(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.voiceRecording) {
            // Setting RESULT_CANCELED changes the result code seen by later receivers of an
            // ordered broadcast.
            setResultCode(Activity.RESULT_CANCELED);
            NewNoteFragment.log.info("is keyguard up=" + ((KeyguardManager) fragment.appContext.getSystemService(Activity.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode());

            if (((KeyguardManager) fragment.appContext.getSystemService(Activity.KEYGUARD_SERVICE)).
                    inKeyguardRestrictedInputMode()) {
                NewNoteFragment.log.info("mStopAudioReceiver.onReceive() activity is paused so save and exit");
                // Both flags are set before saveOnStopAudio is called, so they are already in
                // place when the save runs.
                fragment.recordStopped = true;
                fragment.quickNote = true;
                NewNoteFragment.saveOnStopAudio(fragment);
            } else {
                NewNoteFragment.log.info("mStopAudioReceiver.onReceive() activity is visible so only save");
                NewNoteFragment.saveOnStopAudio(fragment);
            }
        }
        // This runs even when not recording, so the log then shows the result code as it arrived.
        NewNoteFragment.log.info("mStopAudioReceiver - result code=" + getResultCode());
    }
}

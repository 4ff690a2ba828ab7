/*
 * When run while recording with no speech pending, logs the lost audio focus, stops listening and
 * shows dialog 17. Otherwise it does nothing.
 */
package com.evernote.note.composer;

final class AudioFocusRunnable implements Runnable {

    final TranscriptionHelper helper;

    AudioFocusRunnable( TranscriptionHelper helper ) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if ( helper.recording && !helper.pending ) {
            TranscriptionHelper.log.a( (Object) "Unable to regain audio focus." );
            helper.stopListening();
            helper.activity.showDialog( 17 );
        }
    }
}

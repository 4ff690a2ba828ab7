/*
 * Dispatches clicks on the note view's buttons by view id. The reload button tracks the click,
 * reloads the note and returns at once; the play/pause button toggles the fragment's media player;
 * any other id falls through the switch and shows a Not yet implemented toast.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.Toast;

import com.evernote.R;

final class MediaControlClickListener implements View.OnClickListener {
    final NoteViewFragment fragment;

    MediaControlClickListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // handled stays false only for ids that match no case, and that is what leads to the
        // toast.
        boolean handled = false;
        switch (v.getId()) {
            case R.id.note_loading_btn_reload:
                this.fragment.tracker.trackEvent("ButtonClick", "NoteViewFragment", "reload", 0);
                this.fragment.reloadNote();
                return;
            case R.id.btn_play_pause:
                this.fragment.tracker.trackEvent("ButtonClick", "NoteViewFragment", "playPause", 0);
                try {
                    NoteViewFragment.log.info("btn_play_pause()::mMediaPlayer.isPlaying()=" + this.fragment.mediaPlayer.isPlaying());
                    // When mediaPlaying is false the click changes nothing but is still counted as
                    // handled, so no toast appears.
                    if (this.fragment.mediaPlaying) {
                        if (this.fragment.mediaPlayer.isPlaying()) {
                            this.fragment.pauseMedia();
                            this.fragment.mediaPaused = true;
                        } else {
                            // Resuming clears mediaPaused, checks the play box, restarts the
                            // player and calls updatePlaybackProgress.
                            this.fragment.mediaPaused = false;
                            this.fragment.playPauseCheckBox.setChecked(true);
                            this.fragment.mediaPlayer.start();
                            this.fragment.updatePlaybackProgress();
                        }
                    }
                    handled = true;
                    break;
                } catch (Exception e) {
                    NoteViewFragment.log.error("error=" + e.toString(), e);
                    this.fragment.stopMedia();
                    handled = true;
                    break;
                }
        }
        if (!handled) {
            Toast.makeText(this.fragment.activity.getApplicationContext(), "Not yet implemented", Toast.LENGTH_SHORT).show();
        }
    }
}

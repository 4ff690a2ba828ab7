/*
 * Links the media seek bar to playback: touching the bar pauses the player and its timer
 * callbacks, dragging updates the time label, and releasing sends a seek message to the fragment's
 * handler. seekPosition carries the dragged value from onProgressChanged to onStopTrackingTouch.
 */
package com.evernote.ui;

import android.os.Message;
import android.widget.SeekBar;

final class MediaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final NoteViewFragment fragment;

    MediaSeekBarListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        try {
            this.fragment.mediaPlayer.pause();
            this.fragment.playPauseCheckBox.setChecked(false);
            // Removing mediaTimerRunnable stops the periodic callbacks while the user drags; a
            // failure in any step stops the media instead.
            this.fragment.handler.removeCallbacks(this.fragment.mediaTimerRunnable);
        } catch (Exception e) {
            NoteViewFragment.log.error("onStartTrackingTouch()::error=" + e.toString(), e);
            this.fragment.stopMedia();
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags while mediaPlaying is set and a player exists update seekPosition, so a
        // release otherwise sends the value stored earlier.
        if (fromUser && this.fragment.mediaPlayer != null && this.fragment.mediaPlaying) {
            this.fragment.seekPosition = progress;
            StringBuilder sb = new StringBuilder();
            // Progress is read as parts of 100000: with mediaDuration 240000 and progress 25000,
            // the label shows the formatted 60000, a slash, then mediaDurationText.
            sb.append(this.fragment.mediaTimeFormatter.format((this.fragment.mediaDuration * progress) / 100000)).append("/").append(this.fragment.mediaDurationText);
            this.fragment.mediaTimerText.setText(sb.toString());
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = this.fragment.seekPosition;
        // Any earlier what 3 message still queued is dropped first, so only the latest release is
        // handled, 100 ms later.
        this.fragment.handler.removeMessages(3);
        this.fragment.handler.sendMessageDelayed(msg, 100L);
    }
}

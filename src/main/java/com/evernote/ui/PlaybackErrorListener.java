/*
 * On a media player error it logs the what code, shows a short audio-playback-error toast and
 * stops playback. Returning false tells MediaPlayer the error was not handled, so the completion
 * listener is called as well.
 */
package com.evernote.ui;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.evernote.R;

final class PlaybackErrorListener
    implements MediaPlayer.OnErrorListener
{
    final NoteViewFragment fragment;

    PlaybackErrorListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        NoteViewFragment.log.b("onError()::what=" + what);
        Toast.makeText(this.fragment.activity.getApplicationContext(), R.string.audio_playback_error, Toast.LENGTH_SHORT).show();
        this.fragment.stopMedia();
        return false;
    }
}

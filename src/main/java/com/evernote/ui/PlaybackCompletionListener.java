/*
 * When the media player reaches the end of the track, it calls stopMedia on the note view
 * fragment, the same cleanup used after seek and playback errors.
 */
package com.evernote.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener
    implements MediaPlayer.OnCompletionListener
{
    final NoteViewFragment fragment;

    PlaybackCompletionListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onCompletion(MediaPlayer paramMediaPlayer)
    {
        this.fragment.stopMedia();
    }
}

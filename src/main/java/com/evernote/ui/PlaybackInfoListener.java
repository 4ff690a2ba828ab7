/*
 * Info listener that ignores every MediaPlayer info event and reports each one as unhandled by
 * returning false.
 */
package com.evernote.ui;

import android.media.MediaPlayer;

final class PlaybackInfoListener
    implements MediaPlayer.OnInfoListener
{
    final NoteViewFragment fragment;

    PlaybackInfoListener(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        return false;
    }
}

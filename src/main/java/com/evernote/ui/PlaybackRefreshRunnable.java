/*
 * Runnable that refreshes the fragment's playback progress once each time it runs; it does no
 * rescheduling itself.
 */
package com.evernote.ui;

final class PlaybackRefreshRunnable
    implements Runnable
{
    final NoteViewFragment fragment;

    PlaybackRefreshRunnable(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void run()
    {
        this.fragment.updatePlaybackProgress();
    }
}

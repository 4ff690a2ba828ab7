/*
 * Runnable that starts playback on the note view fragment; any exception from startPlayback is
 * caught and dropped without logging.
 */
package com.evernote.ui;

final class PlaybackStartRunnable
    implements Runnable
{
    final NoteViewFragment fragment;

    PlaybackStartRunnable(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void run()
    {
        try
        {
            this.fragment.startPlayback();
            return;
        }
        catch (Exception localException)
        {
        }
    }
}

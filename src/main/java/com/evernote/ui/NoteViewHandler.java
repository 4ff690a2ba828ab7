/*
 * Message handler that drives the note view fragment and ignores every message unless the fragment
 * is ready. Message 1 reloads the note helper on a new thread, and message 2 copies row 0 of
 * currentHelper into the fragment and redraws it. Message 3 seeks and resumes audio, and message 5
 * starts loadingAnimation on contentLockedStatus. HelperSwapRunnable sends message 2 after it
 * installs a helper.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class NoteViewHandler extends Handler
{
    final NoteViewFragment fragment;

    NoteViewHandler(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void handleMessage(Message paramMessage)
    {
        if (this.fragment.isFragmentReady())
        {
            switch (paramMessage.what)
            {
            case 1:
                NoteViewFragment.log.a((Object) "MSG_WRK_REFRESH_NOTE_HELPER");
                // Removing queued copies of message 1 collapses a burst of refresh requests into
                // this single load thread.
                removeMessages(1);
                this.fragment.setActionBarVisible(true);
                new Thread(new HelperLoadRunnable(this)).start();
                break;
            case 2:
                NoteViewFragment.log.d("MSG_LOAD_NOTE");
                // Without a helper there is no row 0 to read, so the message does nothing.
                if (this.fragment.currentHelper == null)
                {
                    NoteViewFragment.log.a((Object) "mCurrentHelper is null, so do nothing");
                    break;
                }
                // Before fields are replaced for the newly loaded note, a pending message 5 is
                // cancelled, any running animation is cleared and playing media is stopped.
                this.fragment.handler.removeMessages(5);
                if (this.fragment.contentLockedStatus != null)
                    this.fragment.contentLockedStatus.clearAnimation();
                if (this.fragment.mediaPlaying)
                    this.fragment.stopMedia();
                this.fragment.prepareNoteLoad();
                // Every per-note field is read from row 0 before refreshNoteView, which then draws
                // with these values.
                this.fragment.noteGuid = this.fragment.currentHelper.getGuid(0);
                this.fragment.setTitle(this.fragment.currentHelper.getTitle(0));
                this.fragment.flagged = this.fragment.currentHelper.hasAttribute18();
                this.fragment.totalCount = this.fragment.currentHelper.getTotalCount();
                this.fragment.reminderDoneTime = this.fragment.currentHelper.getReminderTimeMillis(0);
                this.fragment.reminderTime = this.fragment.currentHelper.getReminderSortKey(0);
                this.fragment.reminderDueTime = this.fragment.currentHelper.getReminderDueMillis(0);
                this.fragment.refreshNoteView();
                break;
            // arg1 is the seek bar position out of 100000, e.g. 25000 on a 200000 ms track seeks to 50000 ms.
            case 3:
                try
                {
                    // The seek runs only while a player exists and is playing; otherwise message 3
                    // is ignored.
                    if ((this.fragment.mediaPlayer != null) && (this.fragment.mediaPlaying))
                    {
                        int i = this.fragment.mediaPlayer.getDuration();
                        // Widening to long keeps the product from overflowing int; for example, a
                        // 3,000,000 ms track at position 100000 gives 300,000,000,000 before the
                        // division.
                        this.fragment.mediaPlayer.seekTo((int) ((long) i * paramMessage.arg1 / 100000));
                        this.fragment.mediaPlayer.start();
                        this.fragment.playPauseCheckBox.setChecked(true);
                        this.fragment.updatePlaybackProgress();
                    }
                }
                catch (Exception localException)
                {
                    // A failed seek or start is logged, and playback is stopped through stopMedia.
                    NoteViewFragment.log.b("MSG_SEEK()::error=", localException);
                    this.fragment.stopMedia();
                }
                break;
            case 5:
                if ((this.fragment.contentLockedStatus != null) && (this.fragment.loadingAnimation != null))
                    this.fragment.contentLockedStatus.startAnimation(this.fragment.loadingAnimation);
                break;
            default:
                break;
            }
        }
    }
}

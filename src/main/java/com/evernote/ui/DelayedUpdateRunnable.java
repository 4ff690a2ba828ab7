package com.evernote.ui;

/**
 * Runs handleVoiceRecord only if the fragment is still attached when executed.
 */
final class DelayedUpdateRunnable implements Runnable {

    final NewNoteFragment noteFragment;

    DelayedUpdateRunnable(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void run() {
        if (this.noteFragment.isAttachedToActivity()) {
            this.noteFragment.handleVoiceRecord();
        }
        return;
    }
}

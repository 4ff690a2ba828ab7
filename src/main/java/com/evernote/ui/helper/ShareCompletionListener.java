package com.evernote.ui.helper;

/**
 * Callback that is notified once a share operation has completed.
 */
public interface ShareCompletionListener
{
    /**
     * Called when sharing has finished.
     */
    public void onFinished();
}

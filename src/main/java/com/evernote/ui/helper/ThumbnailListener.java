package com.evernote.ui.helper;

/**
 * Receiver of loaded snippets and thumbnails, called on the main handler's thread.
 */
public interface ThumbnailListener
{
    /**
     * Called when a requested snippet or thumbnail has been loaded.
     * @param key The key of the loaded item
     * @param msgType The type of the load request
     * @param payload Extra object passed with the request
     */
    public void onThumbnailReady(final String key, final int msgType, final Object payload);
}

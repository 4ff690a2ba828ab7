package com.evernote.ui.helper;

/** Class that represents the payload of messages handled by ThumbnailLoader 
 * */
public final class MessagePayload
{
    public String key;
    public Object extra;
    public String mimeType;
    /**
     * -1 when unknown; it is passed through to the thumbnail decoder.
     */
    public int orientation;

    final ThumbnailLoader owner;

    /**
     * Holds a reference to the loader that created it.
     */
    public MessagePayload(final ThumbnailLoader ldr)
    {
        owner = ldr;
    }
}

/*
 * Holds one attachment's URI, raw bytes, MIME type and size. The three-argument and no-argument
 * constructors leave size at 0.
 */
package com.evernote.note.composer;

import android.net.Uri;

public final class AttachmentInfo {

    public Uri uri;
    public byte[] data;
    public String mimeType;
    public long size;

    public AttachmentInfo(Uri uri, byte[] data, String mimeType) {
        this.uri = uri;
        this.data = data;
        this.mimeType = mimeType;
    }

    public AttachmentInfo(Uri uri, byte[] data, String mimeType, long size) {
        this.uri = uri;
        this.data = data;
        this.mimeType = mimeType;
        this.size = size;
    }

    public AttachmentInfo() {
    }

    @Override
    public String toString() {
        // Reports only whether data is null, under the label hash, and never the bytes themselves.
        return new StringBuilder()
                .append( "uri=").append( uri )
                .append("::size=").append(size)
                .append( "::mime=" ).append( mimeType )
                .append( "::hash=" ).append( data == null ? "is null" : "is not null" )
                .toString();
    }
}

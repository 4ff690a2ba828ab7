/*
 * Holds the metadata of one resource attached to a note: guid, note guid, file path, mime, width,
 * height, usn, content hash, length and the cached and dirty flags. It is created either empty or
 * from the current row of an Android database Cursor, and its values are then read through
 * getters. setHash is the only mutator. toString joins every field, the nested ResourceAttributes
 * included, into one line.
 */
package com.evernote.resource;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <p>
 * 存放笔记内的资源对象
 * </p>
 *
 */
@SuppressWarnings("serial")
public final class Resource implements Serializable {

    private ResourceAttributes  attributes;
    private String              guid;
    private int                 width          = 0;
    private int                 height         = 0;
    private String              mime;
    private String              noteGuid;
    private String              recoDataFile;
    private String              resourceFile;

    private int    usn           = 0;
    /**
     * Starts as a 16-byte array. setHash copies into whatever array this field holds, so that
     * array's length decides how many bytes each copy takes.
     */
    private byte[] hash          = new byte[16];
    private long   length        = 0L;
    private boolean cached        = false;
    private boolean dirty         = false;


    public Resource() {
    }


    /**
     * Reads columns by name from the row the cursor points at, so the cursor must be on a row and
     * must include all twelve columns named here. Both branches of flag perform the same reads, so
     * the flag does not change the result. cached and dirty become true only for a stored integer
     * above 0. hash is replaced by the blob itself, whose length then governs setHash. The
     * filename column becomes the sourceUrl of a new ResourceAttributes, so attributes is non-null
     * afterwards.
     */
    public Resource(final Cursor cursor, final boolean flag) {
        if (flag) {
            this.guid = cursor.getString(cursor.getColumnIndex("guid"));
            this.noteGuid = cursor.getString(cursor.getColumnIndex("note_guid"));
            this.resourceFile = cursor.getString(cursor.getColumnIndex("resource_file"));
            this.mime = cursor.getString(cursor.getColumnIndex("mime"));
            this.width = cursor.getInt(cursor.getColumnIndex("width"));
            this.height = cursor.getInt(cursor.getColumnIndex("height"));
            this.usn = cursor.getInt(cursor.getColumnIndex("usn"));
            this.hash = cursor.getBlob(cursor.getColumnIndex("hash"));
            this.length = cursor.getLong(cursor.getColumnIndex("length"));
            boolean z = cursor.getInt(cursor.getColumnIndex("cached")) > 0 ? true : false;
            this.cached = z;
            if (cursor.getInt(cursor.getColumnIndex("dirty")) > 0) {
                this.dirty = true;
            }
            this.attributes = new ResourceAttributes();
            this.attributes.setSourceUrl(cursor.getString(cursor.getColumnIndex("filename")));
        } else {
            this.guid = cursor.getString(cursor.getColumnIndex("guid"));
            this.noteGuid = cursor.getString(cursor.getColumnIndex("note_guid"));
            this.resourceFile = cursor.getString(cursor.getColumnIndex("resource_file"));
            this.mime = cursor.getString(cursor.getColumnIndex("mime"));
            this.width = cursor.getInt(cursor.getColumnIndex("width"));
            this.height = cursor.getInt(cursor.getColumnIndex("height"));
            this.usn = cursor.getInt(cursor.getColumnIndex("usn"));
            this.hash = cursor.getBlob(cursor.getColumnIndex("hash"));
            this.length = cursor.getLong(cursor.getColumnIndex("length"));
            boolean z = cursor.getInt(cursor.getColumnIndex("cached")) > 0 ? true : false;
            this.cached = z;
            if (cursor.getInt(cursor.getColumnIndex("dirty")) > 0){
                this.dirty = true;
            }
            this.attributes = new ResourceAttributes();
            this.attributes.setSourceUrl(cursor.getString(cursor.getColumnIndex("filename")));
        }
    }

    /**
     * Get the value of guid
     *
     * @return the value of guid
     */

    public String getGuid() {
        return guid;
    }

    /**
     * Get the value of mime
     *
     * @return the value of mime
     */

    public String getMime() {
        return mime;
    }

    /**
     * Get the value of width
     *
     * @return the value of width
     */

    public int getWidth() {
        return width;
    }

    /**
     * Get the value of height
     *
     * @return the value of height
     */

    public int getHeight() {
        return height;
    }

    /**
     * Get the value of usn
     *
     * @return the value of usn
     */

    public int getUsn() {
        return usn;
    }

    /**
     * Get the value of hash
     *
     * @return the value of hash
     */

    public byte[] getHash() {
        // Returns the stored array itself, so writes into it change this resource's hash.
        return hash;
    }

    /**
     * Copies into the existing array instead of keeping the argument, taking exactly
     * this.hash.length bytes. With the default 16-byte array, a 20-byte argument has its last 4
     * bytes ignored, and a 10-byte one makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public void setHash(byte[] hash) {
        System.arraycopy(hash, 0, this.hash, 0, this.hash.length);
    }

    /**
     * Get the value of length
     *
     * @return the value of length
     */

    public long getLength() {
        return length;
    }

    /**
     * Get the value of attributes
     *
     * @return the value of attributes
     */

    public ResourceAttributes getAttributes() {
        return attributes;
    }

    
    /**
     * Calls attributes.toString() directly, so attributes must be non-null, as it is after the
     * cursor constructor. ResourceAttributes does not override toString, so that part prints the
     * default Object form. Arrays.toString lists the hash bytes as signed decimals.
     */
    @Override
    public String toString() {
        return "Resource [mAttributes=" + attributes.toString() + ", mGuid=" + guid + ", mHeight=" + this.height
               + ", mLength=" + this.length + ", mMime=" + mime + ", mNoteGuid=" + this.noteGuid + ", mRecoDataFile="
                + this.recoDataFile + ", mResourceFile=" + this.resourceFile + ", mResourceHash="
                + Arrays.toString(this.hash) + ", mUSN=" + this.usn + ", mWidth=" + this.width + ", mbCached="
                + this.cached + ", mbDirty=" + this.dirty + "]";
    }
}

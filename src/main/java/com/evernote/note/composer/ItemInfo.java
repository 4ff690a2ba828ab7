/*
 * Plain mutable holder pairing a row id and update time with a name and a path.
 */
package com.evernote.note.composer;

public final class ItemInfo {

    public long rowId;
    public long updateTime;
    public String name;
    public String path;

    public ItemInfo( long rowId, long updateTime, String name, String path ) {
        this.rowId = rowId;
        this.updateTime = updateTime;
        this.name = name;
        this.path = path;
    }
}

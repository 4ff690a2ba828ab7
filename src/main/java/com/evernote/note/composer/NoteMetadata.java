package com.evernote.note.composer;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Class representing metadata of a note. Also tracks which parts of it were changed.
 */
public class NoteMetadata {

    private static final org.a.a.m log = LoggerFactory.getLogger(NoteMetadata.class.getSimpleName());

    public String guid;

    public long usn;

    protected String title;

    public boolean titleChanged;

    protected String notebookGuid;

    protected String tagGuidsLine;

    protected String pendingNotebookGuid;

    protected boolean pendingNotebookFlag;

    protected Date created;

    protected Date updated;

    protected Date deleted;

    public String sourceUrl;

    public String sourceApplication;

    public String contentClass;

    public String ownerName;

    public long size;

    protected Double latitude = null;

    protected Double longitude = null;

    protected Double altitude = null;

    protected String placeName = null;

    protected String city = null;

    protected String country = null;

    public byte[] thumbnailData;

    public Map<String, String> attributes;

    /**
     * Change flags: 1 title, 2 notebook, 4 tag line, 8 tags, 0x20 location, 0x40 pending notebook,
     * 0x80 dates.
     */
    public int dirtyFlags = 0;

    public final String getTitle() {
        return title;
    }

    public final void setTitle2(Context context, String newTitle) {
        log.a("setTitle()::new title=" + newTitle);
        
        if (!TextUtils.isEmpty(newTitle)) {
            // Every single whitespace character becomes one space; runs are not collapsed.
            newTitle = newTitle.trim().replaceAll("\\s"," "); //normalize whitespace
        }
        // Allows 1 to 255 characters, with no control characters and no line or paragraph
        // separators. The first and last characters also cannot be spaces. Anything else falls
        // back to the untitled string.
        if (TextUtils.isEmpty(newTitle) || !Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,253}[^\\p{Cc}\\p{Z}])?$").matcher(newTitle).matches()) {
            // use default title
            newTitle = context.getString(R.string.untitled_note);
        }

        // The comparison ignores case, so a change only in case does not replace the title or set
        // the flag.
        if (TextUtils.isEmpty(title) || (!title.equalsIgnoreCase(newTitle))) {
            title = newTitle;
            dirtyFlags |= 1;
        }
        log.a("setTitle()::after title changed =" + title);
    }

    public final boolean isTitleChanged() {
        return (dirtyFlags & 1) == 1;
    }

    public final void setCreated(Date dt) {
        created = dt;
        dirtyFlags |= 0x80;
    }

    public final void setUpdated(Date dt) {
        updated = dt;
        dirtyFlags |= 0x80;
    }

    public final void setDeleted(Date dt) {
        deleted = dt;
        dirtyFlags |= 0x80;
    }

    public final Date getCreated() {
        return created;
    }

    public final Date getUpdated() {
        return updated;
    }

    public final Date getDeleted() {
        return deleted;
    }

    public final boolean isDirty() {
        return (dirtyFlags & 0x80) == 0x80;
    }

    public final Double getLatitude() {
        return latitude;
    }

    public final Double getLongitude() {
        return longitude;
    }

    public final void setLocation(Double lat, Double lon, Double alt, String placeName, String city, String country) {
        latitude = lat;
        longitude = lon;
        altitude = alt;

        this.placeName = placeName;
        this.city = city;
        this.country = country;
        dirtyFlags |= 0x20;
    }

    public final boolean isLocationChanged() {
        return (dirtyFlags & 0x20) == 0x20;
    }

    public final void setTagGuidsLine(String tagLine) {
        // An empty current value always takes the new one and sets the flag, even when the new
        // value is also empty.
        if (TextUtils.isEmpty(tagGuidsLine) || (!tagGuidsLine.equalsIgnoreCase(tagLine))) {
            tagGuidsLine = tagLine;
            dirtyFlags |= 4;
        }
    }

    public final boolean isTagGuidsLineChanged() {
        return (dirtyFlags & 4) == 4;
    }

    public final String getNotebookGuid() {
        return notebookGuid;
    }

    public final void setNotebookGuid(String notebookGuid, boolean notebookTitleChanged) {
        if (!TextUtils.equals(notebookGuid, this.notebookGuid)) {
            this.notebookGuid = notebookGuid;
            titleChanged = notebookTitleChanged;
            dirtyFlags |= 2;
        }
    }

    public final void setPendingNotebook(String notebookGuid, boolean notebookTitleChanged) {
        // Also counts as a change when only the title-changed flag differs, even for the same
        // notebook.
        if (!TextUtils.equals(notebookGuid, this.notebookGuid) || (titleChanged != notebookTitleChanged)) {
            pendingNotebookGuid = notebookGuid;
            pendingNotebookFlag = notebookTitleChanged;
            dirtyFlags |= 0x40;
        }
    }

    public final boolean hasPendingNotebook() {
        // Needs both a guid and the 0x40 flag.
        return pendingNotebookGuid != null
                && (dirtyFlags & 0x40) == 0x40;
    }

    public final void clearPendingNotebook() {
        dirtyFlags &= 0x40;
        pendingNotebookGuid = null;
    }

    public final String getPlaceName() {
        return placeName;
    }

    public final String getCity() {
        return city;
    }

    public final String getCountry() {
        return country;
    }

    public final boolean isNotebookChanged() {
        return (dirtyFlags & 2) == 2;
    }

    public final boolean isTagsChanged() {
        return (dirtyFlags & 8) == 8;
    }
}

/*
 * Holds a note's metadata and records edits in the dirtyFlags bitmask. Each setter ORs in its bit
 * when it stores a value, the is*Changed methods test single bits, and isDirty tests for any bit.
 * Fields written directly, as getMetaInfo and updateAttributes do, leave the flags untouched, so
 * loading metadata does not count as an edit. A pending notebook move is kept apart in
 * newNotebookGuid and newNotebookLinked until clearPendingNotebook runs.
 */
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

    public String notebookGuid;

    protected String tagGuidsLine;

    /** The notebook the note moves to on the next save, and whether that notebook is linked. */
    public String newNotebookGuid;

    public boolean newNotebookLinked;

    /** Whether the note sits in a linked notebook. */
    public boolean linkedNotebook;

    /** The reminder: its order (when it was set), due time and done time. */
    protected Date taskDate;

    protected Date taskDueDate;

    protected Date taskCompleteDate;

    public String sourceUrl;

    public String sourceApp;

    public String author;

    public String clipType;

    public long subjectDate;

    public byte[] contentHash;

    public long contentLength;

    public int updateCount;

    public String contentClass;

    public String ownerName;

    public long size;

    protected Double latitude = null;

    protected Double longitude = null;

    protected Double altitude = null;

    protected String placeName = null;

    protected String city = null;

    protected String country = null;

    protected String state = null;

    public byte[] thumbnailData;

    public Map<String, String> appData;

    /**
     * Change flags: 1 title, 2 notebook, 4 tag line, 8 tags, 0x20 location, 0x40 pending notebook,
     * 0x80 reminder dates, 0x100 author, 0x200 source URL.
     */
    public int dirtyFlags = 0;

    public final String getTitle() {
        return title;
    }

    public final void setTitle2(Context context, String newTitle) {
        log.a("setTitle()::new title=" + newTitle);
        
        if (!TextUtils.isEmpty(newTitle)) {
            // \s matches a single character, so "a\tb" becomes "a b" while "a  b" keeps both
            // spaces.
            newTitle = newTitle.trim().replaceAll("\\s"," "); //normalize whitespace
        }
        // Accepts 1 to 255 characters: the first and last may not be control or space characters,
        // and the others may not be control, line or paragraph separators. An empty title or a
        // 256-character one falls back to the untitled-note string, which needs a non-null
        // context.
        if (TextUtils.isEmpty(newTitle) || !Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,253}[^\\p{Cc}\\p{Z}])?$").matcher(newTitle).matches()) {
            // use default title
            newTitle = context.getString(R.string.untitled_note);
        }

        // The comparison ignores case, so changing "Plan" to "plan" keeps the old title and sets
        // no flag. An empty current title is always replaced.
        if (TextUtils.isEmpty(title) || (!title.equalsIgnoreCase(newTitle))) {
            title = newTitle;
            dirtyFlags |= 1;
        }
        log.a("setTitle()::after title changed =" + title);
    }

    public final boolean isTitleChanged() {
        return (dirtyFlags & 1) == 1;
    }

    /**
     * Stores dt as taskDueDate and sets the reminder bit even when the value is unchanged.
     * setUpdated and setDeleted do the same for taskCompleteDate and taskDate.
     */
    public final void setCreated(Date dt) {
        taskDueDate = dt;
        dirtyFlags |= 0x80;
    }

    public final void setUpdated(Date dt) {
        taskCompleteDate = dt;
        dirtyFlags |= 0x80;
    }

    public final void setDeleted(Date dt) {
        taskDate = dt;
        dirtyFlags |= 0x80;
    }

    public final Date getCreated() {
        return taskDueDate;
    }

    public final Date getUpdated() {
        return taskCompleteDate;
    }

    public final Date getDeleted() {
        return taskDate;
    }

    public final Date getTaskDate() {
        return taskDate;
    }

    public final Date getTaskDueDate() {
        return taskDueDate;
    }

    public final Date getTaskCompleteDate() {
        return taskCompleteDate;
    }

    public final boolean isReminderChanged() {
        return (dirtyFlags & 0x80) == 0x80;
    }

    public final void setAuthor(String author) {
        // TextUtils.equals treats two nulls as equal, so only a real change sets the bit.
        if (!TextUtils.equals(author, this.author)) {
            this.author = author;
            dirtyFlags |= 0x100;
        }
    }

    public final boolean isAuthorChanged() {
        return (dirtyFlags & 0x100) == 0x100;
    }

    public final void setSourceUrl(String sourceUrl) {
        if (!TextUtils.equals(sourceUrl, this.sourceUrl)) {
            this.sourceUrl = sourceUrl;
            dirtyFlags |= 0x200;
        }
    }

    public final boolean isSourceUrlChanged() {
        return (dirtyFlags & 0x200) == 0x200;
    }

    public final boolean isDirty() {
        return dirtyFlags != 0;
    }

    public final Double getLatitude() {
        return latitude;
    }

    public final Double getLongitude() {
        return longitude;
    }

    /**
     * Sets the location bit unconditionally. State is not written here.
     */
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
        // Case-insensitive like setTitle2. An empty current line is always replaced.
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
        // The second argument is stored in titleChanged, and it is written only when the guid
        // changes.
        if (!TextUtils.equals(notebookGuid, this.notebookGuid)) {
            this.notebookGuid = notebookGuid;
            titleChanged = notebookTitleChanged;
            dirtyFlags |= 2;
        }
    }

    public final void setPendingNotebook(String notebookGuid, boolean notebookTitleChanged) {
        // Compares against the current notebookGuid and titleChanged, not the pending values. With
        // notebook "A" and titleChanged false, ("A", false) records nothing while ("A", true)
        // records a pending move.
        if (!TextUtils.equals(notebookGuid, this.notebookGuid) || (titleChanged != notebookTitleChanged)) {
            newNotebookGuid = notebookGuid;
            newNotebookLinked = notebookTitleChanged;
            dirtyFlags |= 0x40;
        }
    }

    public final boolean hasPendingNotebook() {
        // Needs both the guid and the bit, so clearPendingNotebook, which removes both, ends the
        // pending state.
        return newNotebookGuid != null
                && (dirtyFlags & 0x40) == 0x40;
    }

    public final void clearPendingNotebook() {
        // newNotebookLinked keeps its previous value.
        dirtyFlags &= ~0x40;
        newNotebookGuid = null;
    }

    public final String getPlaceName() {
        return placeName;
    }

    public final String getCity() {
        return city;
    }

    public final String getState() {
        return state;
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

    /** Takes the attributes of the note as the service now has it. */
    public final void updateAttributes(Context context, com.evernote.edam.type.NoteAttributes attributes) {
        // Copies six attribute values, replacing the current ones with whatever the attributes
        // hold, and sets no dirty bits.
        if (attributes == null) {
            return;
        }
        author = attributes.i();
        clipType = attributes.j();
        sourceUrl = attributes.k();
        sourceApp = attributes.l();
        placeName = attributes.u();
        contentClass = attributes.getContentClass();
    }
    public final void setTitle(Context context, String newTitle) {
        setTitle2(context, newTitle);
    }

    /** The reminder setters under the names the composer uses. */
    public final void setReminderDate(Date dt) {
        setDeleted(dt);
    }

    public final void setReminderDueDate(Date dt) {
        setCreated(dt);
    }

    public final void setReminderCompleteDate(Date dt) {
        setUpdated(dt);
    }

    /** A notebook in another notebook space: the note moves there on the next save. */
    public final void setNotebook(String notebookGuid, boolean linked) {
        setPendingNotebook(notebookGuid, linked);
    }

    /** A notebook in the same notebook space. */
    public final void setNotebookSpace(String notebookGuid, boolean linked) {
        setNotebookGuid(notebookGuid, linked);
    }

    public final void setSourceNotebook(String notebookGuid, boolean linked) {
        // Sets the starting notebook directly, without flags, unlike setNotebookGuid.
        this.notebookGuid = notebookGuid;
        this.linkedNotebook = linked;
    }

    public final void setTargetNotebook(String notebookGuid, boolean linked) {
        setPendingNotebook(notebookGuid, linked);
    }
}

/*
 * Holds one row of the linked notebooks table as final values. The constructor parameters follow
 * the order of COLUMNS, so a cursor queried with that array can be read by index straight into it,
 * as NotebookListAdapter.getDirtyNotebook does. Neither syncState nor localOnly comes from a
 * column: every instance gets -1 and false.
 */
package com.evernote.ui.helper;

public final class NotebookInfo {

    /**
     * Order matters: getDirtyNotebook turns index 4 into restrictions with toNotebookRestrictions,
     * treats a nonzero index 7 as dirty, and passes the rowid at index 10 as id.
     */
    protected static final String[] COLUMNS = { "share_name", "guid", "user_name", "sync_mode", "permissions", "usn", "notebook_guid", "dirty", "business_id", "subscription_settings", "rowid" };

    public NotebookInfo(final String shareName, final String guid, final String userName,
            final int syncMode, final com.evernote.edam.type.NotebookRestrictions permissions, final int usn,
            final String notebookGuid, final boolean dirty, final int businessId,
            final int subscriptionSetting, final int id) {
        this.shareName = shareName;
        this.guid = guid;
        this.syncState = -1;
        this.localOnly = false;
        this.userName = userName;
        this.syncMode = syncMode;
        this.permissions = permissions;
        this.usn = usn;
        this.notebookGuid = notebookGuid;
        this.dirty = dirty;
        this.businessId = businessId;
        this.subscriptionSettings = subscriptionSetting;
        this.rowId = id;
    }
    
    public final String guid;
    public final String shareName;
    public final String notebookGuid;
    public final int syncState;
    public final int syncMode;
    public final int usn;
    public final int businessId;
    public final int rowId;
    public final boolean dirty;
    public final boolean localOnly;
    public final com.evernote.edam.type.NotebookRestrictions permissions;
    public final String userName;
    public final int subscriptionSettings;

}

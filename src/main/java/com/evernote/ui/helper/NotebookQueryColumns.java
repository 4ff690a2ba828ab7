package com.evernote.ui.helper;

public final class NotebookQueryColumns {

    /**
     * Array order is the cursor index order used when rows are read by position.
     */
    protected static final String[] COLUMNS = { 
        "share_name",    // 0 share_name
        "guid",          // 1 guid
        "note_count",    // 2 note_count
        "user_name",     // 3 user_name
        "sync_mode",     // 4 sync_mode
        "permissions",   // 5 permissions
        "usn",           // 6 usn
        "notebook_guid", // 7 notebook_guid
        "dirty"          // 8 dirty
        };

}

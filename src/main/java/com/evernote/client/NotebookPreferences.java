/*
 * Lazily created process-wide instance, built on the application context, that stores a hidden
 * flag for each notebook row in the private notebook_display.pref preferences file.
 */
package com.evernote.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.logging.LoggerFactory;

/**
 * <p>
 * stores which notebook rows are hidden in the notebook display
 * </p>
 */
public class NotebookPreferences {
    private static final org.a.a.m log = LoggerFactory.getLogger(NotebookPreferences.class.getSimpleName());
    private static NotebookPreferences instance = null;
    private SharedPreferences preferences;
    private Context context;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized NotebookPreferences getInstance() {
        if (instance == null) {
            instance = new NotebookPreferences(Evernote.getAppContext());
        }
        return instance;
    }

    private NotebookPreferences(Context context) {
        log.a((Object) "creating new NotebookPreferences()");
        this.preferences = context.getSharedPreferences("notebook_display.pref", Context.MODE_PRIVATE);
        this.context = context;
    }

    public final boolean isRowHidden(int rowId) {
        // The key is "H_R_" plus the row id, e.g. row 7 gives "H_R_7"; rows never set read as not
        // hidden.
        return preferences.getBoolean("H_R_" + rowId, false);
    }

    public final void setRowHidden(int rowId, boolean hidden) {
        PrefUtils.applyEdits(preferences.edit().putBoolean("H_R_" + rowId, hidden));
    }
}

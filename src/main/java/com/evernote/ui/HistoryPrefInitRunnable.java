/*
 * Decides whether the history preference stays enabled. It first queries the search-history URI
 * for any row, and only if that is empty queries the saved-search URI. If neither yields a row, it
 * posts DisableHistoryPrefRunnable to the activity's handler.
 */
package com.evernote.ui;

import android.database.Cursor;

final class HistoryPrefInitRunnable
    implements Runnable
{

    HistoryPrefInitRunnable(EvernotePreferenceActivity evernotepreferenceactivity)
    {
        activity = evernotepreferenceactivity;
    }

    // Disables the history preference when neither search history nor saved searches exist.
    public final void run()
    {
        Cursor cursor;
        int i;
        // i works as a found flag: it starts at 0 and becomes 1 as soon as a query returns at
        // least one row.
        i = 0;
        cursor = null;
        try
        {
            // Only _id is requested because only the row count is used.
            cursor = activity.getContentResolver().query(com.evernote.publicinterface.SearchHistoryUris.uri, new String[] {
                "_id"
            }, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
                i = 1;
        }
        catch (Exception exception)
        {
            EvernotePreferenceActivity.log.error((new StringBuilder("initHistoryPref::error")).append(exception.toString()).toString());
        }
        finally
        {
            // Closing in finally releases the cursor even when the query or getCount throws.
            if (cursor != null)
                cursor.close();
        }
        // One non-empty source is enough, so the saved-search query is skipped once history has
        // rows. An exception in the first query leaves i at 0, so this second query still runs.
        if (i == 0)
        {
            try
            {
                cursor = activity.getContentResolver().query(com.evernote.publicinterface.SearchDefinition.uri, new String[] {
                    "_id"
                }, null, null, null);
                if (cursor != null)
                {
                    int j = cursor.getCount();
                    if (j > 0)
                        i = 1;
                }
            }
            catch (Exception exception1)
            {
                EvernotePreferenceActivity.log.error("initHistoryPref::error", exception1);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        // If both queries fail or return nothing, the preference is disabled. The change is posted
        // so it runs on the handler's thread instead of the thread running this check.
        if (i == 0)
            activity.handler.post(new DisableHistoryPrefRunnable(this));
    }

    final EvernotePreferenceActivity activity;
}

/*
 * Applies background results to a HomeFragment's list and status bar, keyed by message.what. Code
 * 2 carries HomeCounts for the item badges, 3 carries sync progress, 4 blanks every count, and 10
 * and 11 refresh account state. Messages that arrive before the fragment is ready are dropped, and
 * any exception while handling is logged rather than thrown back to the looper.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class HomeFragmentHandler extends Handler
{

    HomeFragmentHandler(HomeFragment homefragment)
    {
        super();
        fragment = homefragment;
    }

    public final void handleMessage(Message message)
    {
        // The message is discarded, not queued, so anything sent while the fragment isn't ready is
        // lost.
        if (!fragment.isFragmentReady())
            return;
        try
        {
            switch (message.what)
            {
            case 2:
                HomeCounts homecounts = (HomeCounts)message.obj;
                // A null HomeCounts changes nothing. Each field maps to a fixed item id: notes 0,
                // notebooks 1, tags 2, places 3, skitch 4, snote 5.
                if (homecounts != null)
                {
                    // A negative count is skipped, so the item keeps its previous value.
                    if (homecounts.notesCount >= 0)
                        fragment.itemsById.get(0).count = homecounts.notesCount;
                    if (homecounts.tagsCount >= 0)
                        fragment.itemsById.get(2).count = homecounts.tagsCount;
                    if (homecounts.notebooksCount >= 0)
                    {
                        // The notebook item shows own plus linked notebooks; for example, 5 and 2
                        // give 7. The linked count is added only when the notebook count itself is
                        // non-negative.
                        fragment.itemsById.get(1).count = homecounts.notebooksCount;
                        if (homecounts.linkedNotebooksCount >= 0)
                            fragment.itemsById.get(1).count += homecounts.linkedNotebooksCount;
                    }
                    if (homecounts.placesCount >= 0)
                        fragment.itemsById.get(3).count = homecounts.placesCount;
                    // Items 4 and 5 may be absent, so get(id, null) guards them. Items 0 to 3 are
                    // fetched unguarded, and a missing one throws into the catch below.
                    if (homecounts.skitchCount >= 0 && fragment.itemsById.get(4, null) != null)
                        fragment.itemsById.get(4).count = homecounts.skitchCount;
                    if (homecounts.snoteCount >= 0 && fragment.itemsById.get(5, null) != null)
                        fragment.itemsById.get(5).count = homecounts.snoteCount;
                    // A single notify after all the counts are set means the list redraws once.
                    fragment.itemAdapter.notifyDataSetChanged();
                }
                break;

            case 3:
                int syncStatus = message.arg1;
                ProgressObject progressobject = (ProgressObject)message.obj;
                boolean flag;
                // Progress -1 and -2 show the text alone. Any other value is appended; for
                // example, "Syncing" with 40 becomes "Syncing [40%]".
                if (progressobject.progress != -1 && progressobject.progress != -2)
                    flag = true;
                else
                    flag = false;
                // With null text the status line is left unchanged, but the sync state below is
                // still updated.
                if (progressobject.text != null)
                    if (flag)
                        fragment.statusBar.setSyncText((new StringBuilder()).append(progressobject.text).append(" [").append(progressobject.progress).append("%]").toString());
                    else
                        fragment.statusBar.setSyncText(progressobject.text);
                boolean flag1;
                // A sync status of 0 in arg1 gives setSyncState(true); any other value gives
                // false.
                if (syncStatus == 0)
                    flag1 = true;
                else
                    flag1 = false;
                fragment.statusBar.setSyncState(flag1);
                break;

            case 4:
                // Ids 0 through 8 are set to -1, skipping ids that have no item, and the list is
                // then redrawn once.
                for (int j2 = 0; j2 <= 8; j2++)
                {
                    HomeListItem homelistitem2 = fragment.itemsById.get(j2, null);
                    if (homelistitem2 != null)
                        homelistitem2.count = -1;
                }

                fragment.itemAdapter.notifyDataSetChanged();
                break;

            case 10:
                fragment.refreshAccount();
                break;

            case 11:
                // Order matters here: account info is refreshed first, then a sync message is
                // posted with false, then the items are rebuilt.
                fragment.refreshAccount();
                fragment.postSyncMessage(false);
                fragment.updateItems();
                break;

            default:
                break;
            }
        }
        catch (Exception exception)
        {
            HomeFragment.LOG.error("handleMessage::error=", exception);
        }
    }

    final HomeFragment fragment;
}

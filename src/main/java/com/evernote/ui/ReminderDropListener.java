/*
 * Handles a drop in the drag-sortable reminder list. List positions are translated to cursor
 * positions, and both reminders must share a group, a notebook and valid orders before a new order
 * value is picked for the moved reminder. The cached rows are updated and the adapter notified at
 * once. The stored change is handed to the fragment, as an async move, or as a queued shift when
 * no free order is left. Before that, any running sync is cancelled and handler message 10 is
 * pushed back by 10 seconds.
 */
package com.evernote.ui;

import com.evernote.asynctask.ReminderPosition;
import com.evernote.client.SyncService;
import com.evernote.ui.helper.GroupHeaderItem;

/**
 * Drop listener for the reminder list; it reorders reminders by changing their order values.
 */
final class ReminderDropListener implements com.mobeta.android.dslv.DragSortListView.DropListener {

    /**
     * Owning fragment; its adapter, entityHelper, handler and isLinked flag are read on every
     * drop.
     */
    final NoteListFragment fragment;

    ReminderDropListener(NoteListFragment arg1) {
        fragment = arg1;
    }

    // called when a dragged reminder is dropped at a new list position
    @Override
    public final void drop(int from, int to) {
        // A drop at the same position or with no adapter does nothing.
        if (from != to && fragment.adapter != null) {

            // Both ends must map to one group; a drop onto another group's rows is rejected below
            // before anything changes.
            int fromGroupId = ((GroupedListAdapter) fragment.adapter).getGroupIndex(from);
            int toGroupId = ((GroupedListAdapter) fragment.adapter).getGroupIndex(to);

            // only re-ordering within a group is allowed
            if (fromGroupId != toGroupId) {

                if (NoteListFragment.DEBUG)
                    NoteListFragment.LOG.info((Object) "drag and drop between groups is not supported.");
                return;
            }

            GroupHeaderItem currentItem = ((GroupedListAdapter) fragment.adapter).getGroupInfo(fromGroupId);
            if (currentItem == null)
                return;

            // list positions translated to cursor positions
            int fromIndex = from - currentItem.sectionIndex - 1 + currentItem.startOffset;
            // Rows after a header start at sectionIndex + 1, so with sectionIndex 4 and
            // startOffset 10, list position 7 gives 7 - 4 - 1 + 10 = 12.
            int toIndex = to - currentItem.sectionIndex - 1 + currentItem.startOffset;

            // The cached position maps a cursor index to the row that guids and notebook guids are
            // read from, so those reads use actualFrom and actualTo.
            int actualFrom = fragment.entityHelper.getCachedPosition(fromIndex);
            int actualTo = fragment.entityHelper.getCachedPosition(toIndex);

            if (NoteListFragment.DEBUG)
                NoteListFragment.LOG.info((Object) ("dropping from " + from + " to " + to + ", start offset: " + currentItem.startOffset + ", raw: "
                        + currentItem.sectionIndex + " -- actual from: " + actualFrom + ", actual to: " + actualTo));

            String fromNoteGuid = fragment.entityHelper.getGuid(actualFrom);
            // Order values are read with the cursor index, while guids use the translated actual
            // position.
            long fromReminderOrder = fragment.entityHelper.getReminderOrder(fromIndex);
            String fromNotebookGuid = fragment.entityHelper.getNotebookGuid(actualFrom);

            // Top and bottom depend on the drop position alone: with sectionIndex 4 and itemCount
            // 5, to = 5 is the top and to = 9 the bottom.
            boolean isAlreadyTop = false;
            boolean isAlreadyBottom = false;

            // check if the reminder is about to go to the top or bottom of the group
            if ((to - currentItem.sectionIndex) == 1)
                isAlreadyTop = true;
            else if ((to - currentItem.sectionIndex) == currentItem.itemCount)
                isAlreadyBottom = true;

            String toNoteGuid = fragment.entityHelper.getGuid(actualTo);
            long toReminderOrder = fragment.entityHelper.getReminderOrder(toIndex);
            String toNotebookGuid = fragment.entityHelper.getNotebookGuid(actualTo);

            if (NoteListFragment.DEBUG)
                NoteListFragment.LOG
                        .info((Object) ("notes in question: " + fromNoteGuid + ", " + fromReminderOrder + " to " + toNoteGuid + ", " + toReminderOrder));

            // both reminders must belong to the same notebook
            if (fromNotebookGuid == null || !fromNotebookGuid.equals(toNotebookGuid)) {

                // Also reached when the dragged reminder has no notebook guid; the null test keeps
                // equals from being called on null.
                NoteListFragment.LOG.error("couldn't drag and drop because notebook guid mismatch: " + fromNotebookGuid + ", "
                        + toNotebookGuid);
                return;
            }

            // both reminders need a valid order
            if (fromReminderOrder == -1L || toReminderOrder == -1L) {

                if (NoteListFragment.DEBUG)
                    NoteListFragment.LOG.info((Object) ("invalid from or to reminder order: " + fromReminderOrder + ", " + toReminderOrder));
                return;
            }

            // let's make sure we don't sync while all this is going on
            fragment.handler.removeMessages(10);
            SyncService.cancelSync();
            // Removing the message first keeps only one pending, so each drop postpones it by
            // another 10 seconds.
            fragment.handler.sendEmptyMessageDelayed(10, 10000L);

            String notebookGuidForReminders = null;
            // The notebook guid is passed only for linked lists; otherwise it stays null.
            if (fragment.isLinked) {
                notebookGuidForReminders = fromNotebookGuid;
            }

            if (isAlreadyTop) {

                if (NoteListFragment.DEBUG)
                    NoteListFragment.LOG.info((Object) ("drag and drop - moveToTop - notebook:" + notebookGuidForReminders));

                // Top gets 5000 above the current first order, bottom 5000 below the last, leaving
                // gaps for later midpoints.
                long newOrder = toReminderOrder + 5000L;

                // The dragged cached row moves to the group's first cursor index, startOffset; a
                // first order of 30000 gives it 35000.
                fragment.entityHelper.swapCachedItem(fromIndex, currentItem.startOffset, newOrder);
                fragment.adapter.notifyDataSetChanged();

                fragment.moveReminderAsync(fromNoteGuid, notebookGuidForReminders, ReminderPosition.TOP, 0L, null, newOrder);

            } else if (isAlreadyBottom) {

                if (NoteListFragment.DEBUG)
                    NoteListFragment.LOG.info((Object) ("drag and drop - moveToBottom - notebook:" + notebookGuidForReminders));

                // Mirror of the top case: a last order of 10000 gives the moved reminder 5000,
                // placed at the group's last cursor index.
                long newOrder = toReminderOrder - 5000L;

                fragment.entityHelper.swapCachedItem(fromIndex, currentItem.startOffset + currentItem.itemCount - 1, newOrder);
                fragment.adapter.notifyDataSetChanged();

                fragment.moveReminderAsync(fromNoteGuid, notebookGuidForReminders, ReminderPosition.BOTTOM, 0L, null, newOrder);

            } else {

                // the reminder is dropped between two existing reminders

                if (NoteListFragment.DEBUG)
                    NoteListFragment.LOG.info((Object) ("drag and drop - normal reordering from " + fromReminderOrder + " to " + toReminderOrder));

                // get reminder order of the neighbouring item at the drop position
                long beforeReminderOrder;

                // The neighbour lies before the target when moving up and after it when moving
                // down.
                if (from > to)
                    beforeReminderOrder = fragment.entityHelper.getReminderOrder(toIndex - 1);
                else
                    beforeReminderOrder = fragment.entityHelper.getReminderOrder(toIndex + 1);

                // the new order lies halfway between the neighbouring orders
                long newReminderOrder = (beforeReminderOrder + toReminderOrder) / 2L;

                // Two orders whose sum passes Long.MAX_VALUE wrap negative, so the drop is
                // abandoned with nothing changed; normal neighbours such as 20000 and 10000 give
                // 15000.
                if (newReminderOrder < 0L) {

                    NoteListFragment.LOG.error("long value overflow - not swapping");
                    return;
                }

                if (NoteListFragment.DEBUG)
                    NoteListFragment.LOG.info((Object) ("drag and drop - before this reminder is " + beforeReminderOrder
                            + ", was supposed to go to " + toReminderOrder + ", instead moving reminders to " + newReminderOrder
                            + " -- " + notebookGuidForReminders));

                // Equality means the neighbours are adjacent (for example 7 and 8 give 7), so no
                // order value is free between them.
                if (newReminderOrder == beforeReminderOrder || newReminderOrder == toReminderOrder) {

                    // no free order between the neighbours, so shift the shorter side of the group to make room
                    if (toIndex < (currentItem.itemCount - toIndex - 1)) {

                        // This branch runs when fewer rows lie before the target than after it:
                        // with itemCount 10 and toIndex 3, 3 < 6 picks it. The range ends at
                        // toIndex - 1 when moving up and at toIndex when moving down.
                        int adjustedFrom = from > to ? toIndex - 1 : toIndex;

                        // Cached rows from the group start to adjustedFrom are shifted by 5000
                        // before the moved row takes newReminderOrder + 5000, so the local list
                        // matches the stored shift queued next.
                        fragment.entityHelper.shiftCacheUp(currentItem.startOffset, adjustedFrom, 5000);
                        fragment.entityHelper.swapCachedItem(fromIndex, toIndex, 5000L + newReminderOrder);
                        fragment.adapter.notifyDataSetChanged();

                        // The stored orders are shifted from newReminderOrder + 1 upward, matching
                        // the local shift.
                        fragment.addReminderRunnableTask(fromNoteGuid, fromNotebookGuid, notebookGuidForReminders, newReminderOrder + 1L);

                    } else {

                        // The other side: rows from adjustedFrom to the group's last cursor index
                        // are shifted by -5000, and the moved row takes newReminderOrder - 5000;
                        // the range starts at toIndex when moving up and at toIndex + 1 when
                        // moving down.
                        int adjustedFrom = from > to ? toIndex : toIndex + 1;

                        fragment.entityHelper.shiftCacheDown(adjustedFrom, currentItem.startOffset + currentItem.itemCount - 1, -5000);
                        fragment.entityHelper.swapCachedItem(fromIndex, toIndex, newReminderOrder - 5000L);
                        fragment.adapter.notifyDataSetChanged();

                        fragment.moveReminderQueued(fromNoteGuid, fromNotebookGuid, notebookGuidForReminders, newReminderOrder);
                    }
                } else {

                    // A free midpoint exists, so only the moved row changes: it takes the midpoint
                    // at toIndex, and the move is sent with its old order and the guid of the
                    // reminder it was dropped on.
                    fragment.entityHelper.swapCachedItem(fromIndex, toIndex, newReminderOrder);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.moveReminderAsync(fromNoteGuid, notebookGuidForReminders, ReminderPosition.TOP, fromReminderOrder, toNoteGuid,
                            newReminderOrder);
                }
            }
        }
    }
}

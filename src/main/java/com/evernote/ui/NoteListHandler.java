/*
 * Main-thread message loop for NoteListFragment that drives list refreshes, sorts, view-type
 * switches, reminder reloads and sync. Every message is dropped once the fragment is destroyed or
 * not ready. Heavy work runs on new threads (SortRunnable, RefreshCursorRunnable,
 * CursorLoadRunnable, FetchNextRunnable), which post their results back to fragment.handler, where
 * entityHelper and the adapter are swapped. Refresh, reminder reload and sync messages defer
 * themselves with a delayed re-send while a drag is active or pendingTaskCount is positive.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.evernote.Evernote;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.ui.helper.NoteListController;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.widget.evergrid.ENGridView;
import com.evernote.util.DeviceUtils;

final class NoteListHandler extends Handler {

    final NoteListFragment fragment;

    NoteListHandler(NoteListFragment outer) {
        fragment = outer;
    }

    @Override
    public final void handleMessage(Message message) {

        // reload has two uses: in cases 2 and 4 it means switch the view type after sorting, and
        // in case 9 it is the watch flag given to CursorLoadRunnable.
        boolean reload;

        if (!fragment.isDestroyed && fragment.isFragmentReady()) {
            switch (message.what) {

                // both change the sort criteria; 4 also switches the list view type afterwards
                case 2:
                case 4:
                    // Only message 4 sets reload. SortRunnable passes it on as changeView, so
                    // ApplySortRunnable sends message 3 instead of rebuilding the adapter itself.
                    reload = message.what == 4;

                    NoteListFragment.LOG.debug("MSG_CHANGE_SORT_CRITERIA::mCurrentSortCriteria=" + fragment.sortBy +
                            " changeViewType=" + reload);

                    // The progress indicator stays visible until ApplySortRunnable hides it when
                    // the sorted cursor is applied.
                    fragment.setProgressVisible(true);

                    fragment.cancelPendingUpdates();
                    // SortRunnable builds the sorted cursor under fragment.lock on this new thread
                    // and posts ApplySortRunnable back to the handler.
                    new Thread(new SortRunnable(this, reload)).start();

                    fragment.tracker.trackEvent("ViewOptions", "NoteListFragment", "changeListSort" + fragment.sortBy, 0);
                    break;

                case 3: {
                    NoteListFragment.LOG
                            .debug("MSG_CHANGE_LIST_VIEW_TYPE::mCurrentListType=" + fragment.listType);

                    fragment.cancelPendingUpdates();

                    fragment.listPosition = -1;

                    // detach the old adapter before switching the layout
                    if (fragment.listView instanceof ListView)
                        ((ListView) fragment.listView).setAdapter(null);
                    else
                        ((ENGridView) fragment.listView).setAdapter(null);

                    // on tablets, swap to the matching list view right away
                    if (DeviceUtils.isTablet(fragment.activity)) {

                        // hide the old list view
                        fragment.listView.setVisibility(View.GONE);

                        // grab the correct list view
                        if (fragment.listType == 2) fragment.listView = fragment.dragListView;
                        else if (fragment.listType == 3) fragment.listView = fragment.dragListView;

                        // show this new list view
                        fragment.listView.setVisibility(View.VISIBLE);
                    }

                    // keep the old adapter so it can be reset after the switch
                    final NoteListController oldAdapter = fragment.adapter;

                    // Update the layout
                    fragment.resetListLayout();

                    // make sure we also update the view!
                    fragment.createAdapter(fragment.entityHelper, false);

                    // The old adapter is reset only after createAdapter has built its replacement
                    // over the same entityHelper.
                    if (oldAdapter != null) oldAdapter.reset();

                    fragment.tracker.trackEvent("ViewOptions", "NoteListFragment", "changeListType" + fragment.listType, 0);
                    break;
                }

                // Message 8 first clears queued 5, 100, 101 and 8 messages so stale work does not
                // run after it. If a reminder change is pending and toggleReminderVisibility
                // returns true, rebuilding the adapter is enough. Otherwise it calls
                // prepareCursorRefresh and falls into case 5 with this message's arg1.
                case 8: {
                    fragment.handler.removeMessages(5);
                    fragment.handler.removeMessages(100);
                    fragment.handler.removeMessages(101);
                    fragment.handler.removeMessages(8);

                    fragment.cancelPendingUpdates();

                    if (fragment.reminderPending && fragment.toggleReminderVisibility()) {
                        fragment.createAdapter(fragment.entityHelper, false);
                        break;
                    }

                    fragment.prepareCursorRefresh();
                }
                // falls through to refresh the cursor

                case 5: {
                    // arg1 picks the kind of refresh. 0 rebuilds the cursor on a background
                    // thread, 1 rebuilds the adapter over the current cursor, and 2 does the same
                    // with true as createAdapter's second argument. Any other value only cancels
                    // pending updates.
                    NoteListFragment.LOG.debug("MSG_REFRESH_CURSOR::mbExited="
                            + fragment.isDestroyed + " arg1" + message.arg1);

                    // while a refresh is pending, try again in a second
                    if (fragment.refreshPending) {
                        // The retry is an empty message, so it arrives with arg1 0 and asks for a
                        // full background rebuild whatever this message asked for.
                        fragment.handler.sendEmptyMessageDelayed(5, 1000L);

                        fragment.scheduleRefresh();
                        return;
                    }

                    // Queued refresh, redraw and fetch messages are dropped here because this
                    // refresh supersedes them.
                    fragment.handler.removeMessages(5);
                    fragment.handler.removeMessages(100);
                    fragment.handler.removeMessages(101);

                    // don't refresh while dragging or while writes are pending
                    boolean drag = fragment.dragListView != null && fragment.dragListView.isDragging();

                    // A pendingTaskCount of zero or less counts as no writes pending.
                    if (!drag && fragment.pendingTaskCount <= 0) {
                        fragment.cancelPendingUpdates();
                        if (message.arg1 == 0) {
                            fragment.setProgressVisible(true);
                            // RefreshCursorRunnable builds the cursor off-thread and posts
                            // ApplyCursorRunnable, which installs it, creates the adapter and
                            // restores the scroll position.
                            new Thread(new RefreshCursorRunnable(this)).start();

                        } else if (message.arg1 == 1) {
                            fragment.createAdapter(fragment.entityHelper, false);

                        } else if (message.arg1 == 2) {
                            fragment.createAdapter(fragment.entityHelper, true);
                        }
                    } else {
                        if (NoteListFragment.DEBUG) {
                            NoteListFragment.LOG.info((Object) ("delaying refresh because "
                                            + (drag ? "drag in progress" : "")
                                            + " - writes pending: " + fragment.pendingTaskCount
                            ));
                        }

                        // The retry after 500 ms is an empty message, so it carries arg1 0. A
                        // request for 1 or 2 that gets delayed therefore becomes a full background
                        // reload.
                        fragment.handler.sendEmptyMessageDelayed(5, 500L);
                    }

                    break;
                }

                // Message 6 empties the list: it sets the adapter's data model to null, hides the
                // scroll header and clears the count text. A NullPointerException from these calls
                // is logged rather than thrown.
                case 6:
                    if (!fragment.isDestroyed && fragment.adapter != null) {
                        try {
                            fragment.adapter.setDataModel(null);
                            fragment.scrollHeader.setVisibility(View.GONE);
                            fragment.setCountText((String) null);
                        } catch (NullPointerException e) {
                            NoteListFragment.LOG.error("MSG_CLEAR_CURSOR::", e);
                        }
                    }
                    break;

                case 7:
                    fragment.hideBackButton();
                    break;

                // Message 9 reloads through CursorLoadRunnable, whose result is merged into the
                // existing cursor instead of replacing it. An arg1 of 2 sets watch, so message 5
                // is queued after the merge.
                case 9: {
                    fragment.handler.removeMessages(9);
                    reload = (message.arg1 == 2);

                    // don't refresh while dragging or while writes are pending
                    boolean drag = fragment.dragListView != null && fragment.dragListView.isDragging();

                    if (!drag && fragment.pendingTaskCount <= 0) {
                        new Thread(new CursorLoadRunnable(this, reload)).start();
                    } else {
                        if (NoteListFragment.DEBUG) {
                            NoteListFragment.LOG.info((Object) ("delaying reminders refresh because "
                                            + (drag ? "drag in progress" : "")
                                            + " - writes pending: " + fragment.pendingTaskCount
                            ));
                        }

                        // The delayed retry is empty, so on the later attempt arg1 is 0 and watch
                        // is false.
                        fragment.handler.sendEmptyMessageDelayed(9, 500L);
                    }

                    break;
                }

                // Message 100 redraws the list. While the fragment is paused it only sets
                // pendingRefresh and leaves the views alone. Otherwise arg1 1 rebuilds the
                // adapter, any other value only notifies a data change, and the scroll position is
                // then restored.
                case 100:
                    NoteListFragment.LOG.debug("MSG_REFRESH::mbExited=" + fragment.isDestroyed + " mbPaused="
                            + fragment.isPaused);

                    // Without an adapter there is nothing to redraw, and pendingRefresh is left
                    // unchanged.
                    if (fragment.adapter == null)
                        return;

                    if (fragment.isPaused) {
                        fragment.pendingRefresh = true;
                    } else {
                        fragment.pendingRefresh = false;

                        fragment.handler.removeMessages(100);

                        if (message.arg1 == 1) {
                            fragment.createAdapter(fragment.entityHelper, false);
                        } else {
                            fragment.adapter.notifyDataSetChanged();
                        }

                        fragment.restoreScrollPosition(fragment.entityHelper, fragment.selectedPosition);
                    }
                    break;

                // Message 101 passes message.obj to FetchNextRunnable on a new thread. obj must be
                // a NoteGroupCursor or null, or the cast fails.
                case 101:
                    NoteListFragment.LOG.info((Object) ("FETCH_NEXT::mbExited="
                            + fragment.isDestroyed + " arg1" + message.arg1));

                    new Thread(new FetchNextRunnable(this, (NoteGroupCursor) message.obj)).start();
                    break;

                // Message 10 starts a sync with no options. It first drops other queued 10
                // messages, so repeated requests collapse into one. While a drag or pending write
                // blocks it, it retries every second.
                case 10: {
                    this.removeMessages(10);

                    // don't sync while dragging or while writes are pending
                    boolean drag = fragment.dragListView != null && fragment.dragListView.isDragging();

                    if (drag || fragment.pendingTaskCount > 0) {
                        this.sendEmptyMessageDelayed(10, 1000L);
                    } else {
                        SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
                    }

                    break;
                }

                default:
                    break;
            }
        }
    }
}

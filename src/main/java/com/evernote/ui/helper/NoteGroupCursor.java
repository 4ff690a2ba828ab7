/*
 * Loads note rows from the content provider in pages of at most 2000, merges the pages into one
 * cursor, and splits the rows into GroupHeaderItem runs by the sort criteria: first letter, month,
 * notebook, location or reminder due day. An instance is either a leaf that owns mCursor or an
 * aggregate whose children are laid end to end; locate maps an absolute row to a child and a
 * child-local row, and the field getters, counts and group builders all walk that mapping. Callers
 * load first (loadFirstPage, loadPageAt, loadUri or loadAll) and then call rebuildGroups, and
 * every step that changes rows resets the memoized cachedCount to -1. In mode 1 the last query is
 * recorded so notifyChangedAsync can rerun it and swap cursors through a Handler. A per-leaf
 * reminder cache keeps display order and overridden sort keys while reminders are reordered, and
 * static helpers soft-delete or expunge notes and read their tags, resources, snippets and app
 * data.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.enml.EnmlUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.note.composer.NoteMetadata;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.NoteTags;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.TagUris;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.NoteListFragment;
import com.evernote.util.FileUtils;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ossupport.CompatHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Cursor-backed list of notes that builds group headers from the current sort criteria. An
 * instance either wraps its own cursor or aggregates a list of child cursors.
 */
public class NoteGroupCursor extends EntityHelper {

  protected static final org.a.a.m LOG = LoggerFactory.getLogger(NoteGroupCursor.class);

  /**
   * One entry per row of this leaf, built by initReminderCache. List order is the display order
   * after moves; each entry's index points at the underlying cursor row, and a timestamp other
   * than -1 replaces that row's sort key from column 21 in getReminderOrder and the shift methods.
   */
  private ArrayList<IndexedTimestamp> reminderCache;
  /**
   * Set by stopLoading; queryPages checks it after every page and drops the whole load. Nothing in
   * this class sets it back to false, so a stopped instance keeps returning null from queryPages.
   */
  protected boolean aborted;
  /**
   * Set by initUris and used as the default query base, the resource table for getImageHashUris
   * and the base for soft deletes.
   */
  Uri notesUri, resourcesUri, altNotesUri;
  /**
   * Children taken out by hideDoneChildren; restoreHiddenChildren puts them back at the front and
   * clears this list.
   */
  protected List<NoteGroupCursor> hiddenChildren;
  /**
   * Result of the last rebuildGroups. closeCursor and stopLoading set it to null, so readers of
   * getCachedGroups must handle null.
   */
  private ArrayList<GroupHeaderItem> cachedGroups = new ArrayList<GroupHeaderItem>();
  private GroupHeaderItem placeholderGroup = new GroupHeaderItem(this, null, 0, 0);

  /**
   * Column provider of the last query; loadIfChanged reuses its columns, so it must be set by a
   * query before a change check runs.
   */
  protected ColumnProvider projection = null;
  /**
   * Mode 1 also makes queryPages record the query and is required by isCacheable and
   * loadIfChanged.
   */
  protected int mode = 0; // 1 loads the whole result set page by page
  /**
   * Spec replayed by loadCurrent and loadPageAt. On children it is also tested with hasDateClause
   * to find the dated children that hide, merge, count and reminder-cache logic treat specially.
   */
  SearchSpec criteria = null;
  /**
   * lastUri, lastSelection and lastSelectionArgs are written by queryPages only in mode 1 and
   * replayed by loadIfChanged.
   */
  Uri lastUri = null;
  String lastSelection = null;
  String[] lastSelectionArgs = null;
  /**
   * False while a limited load has not reached its limit, or while a swapped-in cursor is waiting
   * on the Handler; isCacheable needs it true.
   */
  private boolean loadComplete = true;
  /**
   * Index into children of the selected child for getVisibleCount; -1 means none. hideDoneChildren
   * and restoreHiddenChildren shift it by the number of children moved.
   */
  private int childIndex = -1;
  /**
   * Sticky: once any scanned row has non-empty columns 4 and 5 (see hasDateFields), the group
   * builders stop checking and it stays true.
   */
  private boolean datesFound = false;
  /**
   * -1 means the count must be recomputed; every path that swaps cursors or changes the children
   * list sets it back to -1, or getCount2 returns a stale value.
   */
  int cachedCount = -1;
  /**
   * Values 1 to 16 pick both the sort clause and the grouping in buildGroupsByCriteria; queryPage
   * overwrites it with the criteria it was given.
   */
  int groupCriteria;
  /**
   * Non-null makes this an aggregate: rows are split among the children in list order, and mCursor
   * of this instance is not used by the getters.
   */
  protected List<NoteGroupCursor> children;

  /**
   * Builds a fresh list each call without storing it; rebuildGroups is the variant that updates
   * cachedGroups and, for an aggregate, the reminder caches.
   */
  @Override
  public final List getGroupList() {
    return buildGroups();
  }

  /**
   * Leaf with mode 0, groupCriteria 0 and no spec; a load call must run before any getter.
   */
  public NoteGroupCursor(Context context) {
    super(context);
    initUris();
  }

  /**
   * mode is assigned after initUris, so an overriding initUris still sees mode 0.
   */
  public NoteGroupCursor(Context context, int mode, int groupCriteria, SearchSpec criteria) {
    super(context);
    this.groupCriteria = groupCriteria;
    this.criteria = criteria;
    initUris();
    this.mode = mode;
  }

  /**
   * Aggregate over the given children; pos becomes childIndex for getVisibleCount. No query runs
   * here.
   */
  public NoteGroupCursor(Context context, List<NoteGroupCursor> children, int pos) {
    super(context);
    this.children = children;
    this.childIndex = pos;
    initUris();
  }

  /**
   * Walks the children adding up their counts until the running total passes absPosition. Example:
   * counts 3 and 5, absPosition 4: the first child fails (3 > 4 is false), startOffset becomes 3,
   * then 5 + 3 > 4 gives the second child at local row 1. Any position at or past the total (8
   * here) returns null. A leaf returns itself with the position unchanged. Only one level is
   * resolved; callers loop while the target still has children.
   */
  public final CursorItemRef locate(final int absPosition) {
    if (children != null) {
      int startOffset = 0;
      for (NoteGroupCursor child : children) {
        if (child.getCount2() + startOffset > absPosition) {
          return new CursorItemRef(this, child, absPosition - startOffset);
        }
        startOffset += child.getCount2();
      }
      return null;
    }
    return new CursorItemRef(this, this, absPosition);
  }

  /**
   * Runs only when nothing is hidden yet, so a second call returns false. Children whose spec is a
   * NoteQueryFilter with a date clause are removed. childIndex drops by the number removed, which
   * keeps it on the same child only when every hidden child came before it. With no dated children
   * the list becomes empty, childIndex is unchanged and false is returned.
   */
  public final boolean hideDoneChildren() {
    boolean changed = false;
    if (children != null) {
      if (hiddenChildren == null || hiddenChildren.size() == 0) {
        hiddenChildren = new ArrayList<NoteGroupCursor>();
        for (NoteGroupCursor child : children) {
          SearchSpec sub = child != null ? child.criteria : null;
          if (sub != null && (sub instanceof NoteQueryFilter)
              && ((NoteQueryFilter) sub).hasDateClause()) {
            hiddenChildren.add(child);
            changed = true;
          }
        }

        for (NoteGroupCursor child : hiddenChildren) {
          children.remove(child);
        }

        childIndex -= hiddenChildren.size();
        cachedCount = -1;
      }
    }

    return changed;
  }

  /**
   * The hidden children go back to the front in their hidden order, not to their former places;
   * childIndex rises by the same count that hideDoneChildren subtracted.
   */
  public final boolean restoreHiddenChildren() {
    boolean changed = false;
    if (hiddenChildren != null && children != null && hiddenChildren.size() > 0) {
      // re-insert the hidden cursors at the front of the children list
      int index = 0;
      for (NoteGroupCursor child : hiddenChildren) {
        children.add(index, child);
        index++;
      }
      childIndex += hiddenChildren.size();
      hiddenChildren = null;
      changed = true;
      cachedCount = -1;
    }
    return changed;
  }

  /**
   * Protected so subclasses can point the cursor at other tables; called from every constructor.
   */
  protected void initUris() {
    notesUri = Notes.notesUri;
    resourcesUri = Resources.CONTENT_URI;
    altNotesUri = TagUris.uri;
  }

  /**
   * Only in mode 1: rounds up to the next multiple of 1000 strictly above the limit, and zero or
   * negative gives 1000. Examples: 1500 gives 2000, 2000 gives 3000. Other modes return the limit
   * unchanged.
   */
  private int alignToThousands(int limit) {
    if (mode == 1) {
      if (limit > 0) {
        limit = (limit / 1000 + 1) * 1000;
      } else {
        limit = 1000;
      }
    }
    return limit;
  }

  /**
   * Mode 1 keeps sizes from 1 to 1999 and turns anything else into 2000; other modes always use
   * 2000. Example: an aligned limit of 1000 gives pages of 1000, so one full page reaches the
   * limit.
   */
  private int clampPageSize(int pageSize) {
    if (mode == 1) {
      if (pageSize <= 0 || pageSize >= 2000) {
        pageSize = 2000;
      }
    } else {
      pageSize = 2000;
    }

    return pageSize;
  }

  /**
   * An aggregate is cacheable as soon as any one child is; a leaf defers to isCacheable.
   */
  public final boolean isAllCacheable() {
    if (children != null) {
      for (NoteGroupCursor child : children) {
        if (child.isCacheable()) {
          return true;
        }
      }

      return false;
    }

    return isCacheable();
  }

  /**
   * Only a fully loaded mode-1 leaf can be rechecked by loadIfChanged.
   */
  private boolean isCacheable() {
    return mode == 1 && loadComplete;
  }

  /**
   * Each cacheable child compares a fresh query with its current rows and posts its own swap. If
   * any changed, the aggregate count is reset and a CompletionRunnable is posted after the swaps,
   * so on the same Handler it runs after them. A null Handler makes every loadIfChanged return
   * false, so nothing is posted.
   */
  public final boolean notifyChangedAsync(Handler h) {
    boolean changed;
    if (children != null) {
      changed = false;
      for (NoteGroupCursor child : children) {
        if (child.isAllCacheable()) {
          // The flags are combined with a non-short-circuit OR so that every cacheable child
          // still reloads after one child reports a change.
          changed = child.loadIfChanged(h) | changed;
        }
      }
    } else {
      changed = loadIfChanged(h);
    }

    if (changed) {
      cachedCount = -1;
      h.post(new CompletionRunnable(this));
    }

    return changed;
  }

  /**
   * Needs a Handler, a listener, mode 1 and a finished load. It reruns the recorded query from
   * offset 0 with limit 0, which loads all pages, and compares only the row counts. A change is
   * reported only when the new count is above zero and differs; equal counts count as unchanged
   * and the new cursor is closed. On a change, loadComplete stays false until CursorSwapRunnable
   * runs on the Handler, which blocks another check meanwhile.
   */
  private boolean loadIfChanged(Handler h) {
    boolean changed = false;
    if (h != null && mListener != null && mode == 1 && loadComplete) {
      Cursor current = this.mCursor;
      if (current != null) {
        int oldCount = current.getCount();
        Cursor tmp = queryPages(lastUri, projection.getColumns(),
            NoteSortHelper.getSortClause(groupCriteria), lastSelection, lastSelectionArgs, 0,
            clampPageSize(0), 0);

        if (tmp != null) {
          int newCount = tmp.getCount();
          if (newCount > 0 && newCount != oldCount) {
            loadComplete = false;
            h.post(new CursorSwapRunnable(this, tmp, current));
            changed = true;
          } else {
            tmp.close();
          }
        }
      }
    }

    return changed;
  }

  /**
   * The spec is ignored here; subclasses may override to pick columns from it.
   */
  protected ColumnProvider createProjection(int criteria, SearchSpec searchSpec) {
    return NoteSortHelper.createColumnProvider(criteria);
  }

  @Override
  public final boolean loadFirstPage(int criteria, SearchSpec spec) {
    return loadPageFrom(criteria, spec, 0);
  }

  /**
   * For an aggregate, && stops at the first child that fails, so later children are not reloaded
   * and the result is false.
   */
  public final boolean loadPageAt(int limit) {
    boolean result;
    if (children != null) {
      result = true;
      for (NoteGroupCursor child : children) {
        result = result && child.loadPageAt(limit);
      }
    } else {
      result = loadPageFrom(groupCriteria, criteria, limit);
    }

    return result;
  }

  /**
   * An aggregate hands the same criteria, spec and limit to every child and stops at the first
   * failure; the children's own criteria fields are left as they were.
   */
  private boolean loadPageFrom(int criteria, SearchSpec spec, int limit) {
    boolean result;
    if (children != null) {
      result = true;
      for (NoteGroupCursor child : children) {
        result = result && child.queryPage(criteria, spec, limit);
      }
      cachedCount = -1;
    } else {
      result = queryPage(criteria, spec, limit);
    }

    return result;
  }

  /**
   * criteria 1 to 16 take columns from createProjection; anything else falls back to NoteColumns,
   * and buildGroupsByCriteria will then produce no groups. The spec can replace notesUri with its
   * own uri and adds its selection, with no selection arguments. The spec is not stored, so
   * loadCurrent still replays the criteria field. Example in mode 1 with limit 1500: aligned limit
   * 2000, page size 2000, one full page completes the load. Mode 0 with limit 0 loads every page
   * of 2000.
   */
  private boolean queryPage(int criteria, SearchSpec spec, int limit) {
    boolean result = false;
    groupCriteria = criteria;
    String[] fields;
    if (criteria > 0 && criteria <= 16) {
      projection = createProjection(groupCriteria, spec);
      fields = projection.getColumns();
    } else {
      projection = new NoteColumns();
      fields = projection.getColumns();
    }

    Uri base = notesUri;
    String where;
    if (spec != null) {
      String sourceUri = spec.buildUri();
      if (!TextUtils.isEmpty(sourceUri)) {
        base = Uri.parse(sourceUri);
      }
      where = spec.buildSelection();
    } else {
      where = null;
    }

    int alignedLimit = alignToThousands(limit);

    mCursor = queryPages(base, fields, NoteSortHelper.getSortClause(groupCriteria), where, null, 0,
        clampPageSize(alignedLimit), alignedLimit);
    cachedCount = -1;

    // A query that matches no rows still returns an empty cursor from queryPages, so only errors
    // or an abort make this false.
    if (mCursor != null) {
      result = true;
    }

    return result;
  }

  /**
   * An aggregate loads the same uri into each child and stops at the first failure.
   */
  @Override
  public boolean loadUri(Uri uri) {
    boolean result;
    if (children != null) {
      result = true;
      for (NoteGroupCursor child : children) {
        result = result && child.queryUri(uri);
      }
    } else {
      result = queryUri(uri);
    }

    return result;
  }

  /**
   * No sort order and no selection, pages of 2000 and limit 0, so every row of the uri is loaded.
   */
  private boolean queryUri(Uri base) {
    projection = createProjection(groupCriteria, null);
    mCursor = queryPages(base, projection.getColumns(), null, null, null, 0, 2000, 0);
    return mCursor != null;
  }

  @Override
  public final boolean loadCurrent() {
    return loadFirstPage(groupCriteria, criteria);
  }

  /**
   * &= does not short-circuit, so every child is loaded even after one fails.
   */
  @Override
  public final boolean loadAll(int criteria, SearchSpec spec) {
    boolean result;
    if (children != null) {
      result = true;
      for (NoteGroupCursor child : children) {
        result &= child.loadAll(criteria, spec);
      }
      cachedCount = -1;
    } else {
      result = super.loadAll(criteria, spec);
    }
    return result;
  }

  /**
   * Queries the uri page by page and merges the pages into one cursor. Returns null on error or
   * when loading was aborted.
   */
  protected final Cursor queryPages(Uri base, String[] projection, String sortOrder,
      String selection, String[] selectionArgs, int offset, int pageSize, int limit) {
    System.currentTimeMillis();
    // Recording happens only in mode 1, before the first request, so the values describe this call
    // even if it is later aborted.
    if (mode == 1) {
      this.lastUri = base;
      this.lastSelection = selection;
      this.lastSelectionArgs = selectionArgs;
    }

    // Holds only pages that returned rows; each is closed on failure.
    ArrayList<Cursor> subs = new ArrayList<Cursor>();
    Cursor page = null;
    boolean query = true;
    try {
      while (query) {
        Uri tmp;
        // The first request carries only the limit parameter; later ones add the offset reached so
        // far.
        if (offset == 0) {
          tmp = base.buildUpon().appendQueryParameter("limit", Integer.toString(pageSize)).build();
        } else {
          tmp =
              base.buildUpon().appendQueryParameter("limit", Integer.toString(pageSize))
                  .appendQueryParameter("offset", Integer.toString(offset)).build();
        }

        page = mContext.getContentResolver().query(tmp, projection, selection, selectionArgs,
            sortOrder);
        System.currentTimeMillis();
        System.currentTimeMillis();
        if (page != null) {
          int count = page.getCount();
          // offset advances by the rows actually received, so the next request starts after them.
          if (count > 0) {
            offset += count;
            subs.add(page);
          }
          // With a limit, the load is complete once offset reaches it. Example: limit 2000 with
          // pages of 2000 stops after one full page. Without a limit the load counts as complete
          // after each page and ends on the first short page: 4500 rows in pages of 2000 take
          // three requests of 2000, 2000 and 500.
          if (limit > 0) {
            if (offset < limit) {
              loadComplete = false;
            } else {
              loadComplete = true;
              query = false;
            }
          } else {
            loadComplete = true;
          }
          // only a full page can be followed by another one
          query = query && count == pageSize;
        } else {
          query = false;
        }

        // Thread.interrupted also clears the interrupt flag. The thrown "break" goes to the catch,
        // which closes every page and returns null.
        if (Thread.interrupted() || aborted) {
          throw new Exception("break");
        }
      }

      // Several pages are combined with MergeCursor. When no page had rows, page is the last empty
      // cursor and is returned as it is, not null.
      if (subs.size() > 1) {
        Cursor[] list = new Cursor[subs.size()];
        subs.toArray(list);
        page = new MergeCursor(list);
      } else if (subs.size() == 1 && page != subs.get(0)) {
        // the last page came back empty, keep the page that holds the rows
        if (page != null) {
          page.close();
        }
        page = subs.get(0);
      }
    } catch (Exception e) {
      LOG.b("createList()::error=", e);
      if (page != null) {
        page.close();
      }
      if (!subs.isEmpty()) {
        for (Cursor each : subs) {
          if (each != null && !each.isClosed()) {
            each.close();
          }
        }
      }
      // A "break" message marks an abort or interrupt rather than a query failure.
      if (!"break".equals(e.getMessage())) {
        LOG.b("createList()::error=", e);
      }
      page = null;
    }

    return page;
  }

  /**
   * Call after a load; for an aggregate this also rebuilds the reminder caches, which discards any
   * reordering held in them.
   */
  public final void rebuildGroups() {
    System.currentTimeMillis();
    cachedGroups = buildGroups();
  }

  /**
   * Removes the dated children, inserts all of tmp's children at the front in tmp's order, then
   * stops the removed ones so their loads end. tmp's own list is not changed, so tmp and this
   * aggregate refer to the same child objects afterwards. Groups are rebuilt at once.
   */
  public final void mergeChildrenFrom(NoteGroupCursor tmp) {
    if (children != null && tmp != null) {
      // find the dated children
      List<NoteGroupCursor> dated = new ArrayList<NoteGroupCursor>();
      for (NoteGroupCursor eachChild : children) {
        SearchSpec sub = eachChild.criteria;
        if (sub != null && (sub instanceof NoteQueryFilter)
            && ((NoteQueryFilter) sub).hasDateClause()) {
          dated.add(eachChild);
        }
      }

      for (NoteGroupCursor child : dated) {
        children.remove(child);
      }

      int index = 0;
      for (NoteGroupCursor child : tmp.children) {
        children.add(index, child);
        index++;
      }

      for (NoteGroupCursor child : dated) {
        child.stopAll();
      }

      cachedCount = -1;
      rebuildGroups();
    }
  }

  /**
   * Inserts an empty-titled header at index 0 unless the first group already is one, so repeated
   * calls add only one; startOffset and span of the other groups are left as they were.
   */
  public final void addHeaderGroup() {
    if (cachedGroups != null) {
      if (cachedGroups.size() <= 0 || !cachedGroups.get(0).isHeader()) {
        GroupHeaderItem header = new GroupHeaderItem(this, "");
        cachedGroups.add(0, header);
      }
    }
  }

  /**
   * True when any child, searched depth first, has seen a row with non-empty columns 4 and 5.
   */
  public final boolean hasAnyDate() {
    boolean result;
    if (children != null) {
      for (NoteGroupCursor child : children) {
        if (child.hasAnyDate()) return true;
      }
      result = false;
    } else {
      result = getDatesFound();
    }
    return result;
  }

  private boolean getDatesFound() {
    return datesFound;
  }

  /**
   * Adds up the rows of children with a date clause; a leaf returns 0.
   */
  public final int countDoneItems() {
    int doneLength = 0;
    if (children != null) {
      for (NoteGroupCursor child : children) {
        SearchSpec criteria = child.criteria;
        if (criteria != null && (criteria instanceof NoteQueryFilter)
            && ((NoteQueryFilter) criteria).hasDateClause()) {
          doneLength += child.getCount2();
        }
      }
    }
    return doneLength;
  }

  /**
   * An aggregate rebuilds only its dated children, and the others keep their current caches. A
   * leaf gets an identity mapping with one entry per row, so any earlier reordering is lost.
   */
  private void initReminderCache() {
    if (children != null) {
      for (NoteGroupCursor child : children) {
        SearchSpec sub = child.criteria;
        if (sub != null && (sub instanceof NoteQueryFilter)
            && ((NoteQueryFilter) sub).hasDateClause()) {
          child.initReminderCache();
        }
      }
    } else {
      int length = getCount2();
      reminderCache = new ArrayList<IndexedTimestamp>();
      for (int i = 0; i < length; ++i) {
        reminderCache.add(new IndexedTimestamp(i));
      }
    }
  }

  /**
   * Follows the children down to the leaf that holds position and reads that leaf's cache at the
   * same position. Falls back to position when there is no cache, the position is past its end, or
   * the entry is null. Example: after swapCachedItem(0, 2, k) on a cache of three rows the order
   * is [1, 2, 0], so position 2 maps to row 0.
   */
  public final int getCachedPosition(int position) {
    int result;
    NoteGroupCursor self = this;
    while (self.children != null) {
      CursorItemRef ref = self.locate(position);
      if (ref == null) {
        return position;
      }
      self = ref.target;
    }

    if (self.reminderCache != null && position < self.reminderCache.size()) {
      // look up the cached index of the provided position
      IndexedTimestamp stamp = self.reminderCache.get(position);
      if (stamp == null) {
        result = position;
      } else {
        result = stamp.index;
      }
    } else {
      result = position;
    }

    if (result != position && NoteListFragment.DEBUG) {
      LOG.a((Object) ("getReminderCachePosition requested " + position + ", returning " + result));
    }

    return result;
  }

  /**
   * A move rather than a swap: the entry at from is taken out and inserted at to, shifting the
   * ones between, and gets prevOrder as its sort key. Both indexes must lie inside the cache, or
   * nothing changes.
   */
  public final void swapCachedItem(int from, int to, long prevOrder) {
    NoteGroupCursor self = this;
    while (self.children != null) {
      CursorItemRef ref = self.locate(from);
      if (ref == null) {
        return;
      }
      self = ref.target;
    }

    if (self.reminderCache != null && self.reminderCache.size() > from
        && self.reminderCache.size() > to) {
      IndexedTimestamp stamp = self.reminderCache.get(from);
      if (NoteListFragment.DEBUG) {
        LOG.a((Object) ("swapping from " + from + " (" + stamp.index + ") to " + to
            + " with order " + prevOrder));
      }
      stamp.timestamp = prevOrder;

      self.reminderCache.remove(from);
      self.reminderCache.add(to, stamp);
    }
  }

  /**
   * Returns the cached key when the entry has one (not -1), else the column 21 key of the row the
   * entry points at, else the key at position itself. Returns -1 when the position is outside
   * every child.
   */
  public final long getReminderOrder(int position) {
    NoteGroupCursor self = this;
    while (self.children != null) {
      CursorItemRef ref = self.locate(position);
      if (ref == null) {
        return -1;
      }
      self = ref.target;
    }

    if (position < self.reminderCache.size()) {
      IndexedTimestamp stamp = self.reminderCache.get(position);
      if (stamp != null && stamp.timestamp != -1) {
        if (NoteListFragment.DEBUG) {
          LOG.a((Object) ("getReminderOrderConsideringCache had cached value for " + position
              + " of " + stamp.timestamp));
        }
        return stamp.timestamp;
      }
      if (stamp != null) {
        return self.getReminderSortKey(stamp.index);
      }
    }
    return self.getReminderSortKey(position);
  }

  /**
   * Walks from to back toward from so that each earlier entry's key is at least increment above
   * the one after it, stopping at the first entry that already has that gap. The entry at to gets
   * twice the increment. Example, increment 10, keys 100, 105, 100 at from = 1 to 3: position 3
   * becomes 120, 2 becomes 130, 1 becomes 140. Had position 1 held 200, the walk would stop there.
   * A zero or negative increment returns at the first step and changes nothing.
   */
  public final void shiftCacheUp(int from, int to, int increment) {
    NoteGroupCursor self = this;
    while (self.children != null) {
      CursorItemRef ref = self.locate(from);
      if (ref == null) {
        return;
      }
      self = ref.target;
    }

    if (self.reminderCache != null && self.reminderCache.size() > from
        && self.reminderCache.size() > to) {

      if (NoteListFragment.DEBUG) {
        LOG.a((Object) ("updateRemindersInCacheUp from " + from + " to " + to + " with inc "
            + increment));
      }

      IndexedTimestamp stamp = self.reminderCache.get(to);
      long thisOrder = stamp.timestamp;
      long priorOrder = thisOrder == -1 ? self.getReminderSortKey(stamp.index) : thisOrder;

      for (int i = to; i >= from; --i) {
        stamp = self.reminderCache.get(i);
        thisOrder = stamp.timestamp;
        if (thisOrder == -1) {
          thisOrder = self.getReminderSortKey(stamp.index);
        }
        if (thisOrder - priorOrder >= increment) {
          return;
        }
        stamp.timestamp = increment + priorOrder;
        if (i == to) {
          stamp.timestamp += (long) increment;
        }
        priorOrder = stamp.timestamp;
      }
    }
  }

  /**
   * This mirrors shiftCacheUp in the other direction: the walk runs from from up to to, with a
   * negative increment, and it stops at the first entry already at least -increment below the
   * previous one.
   */
  public final void shiftCacheDown(int from, int to, int increment) {
    NoteGroupCursor self = this;
    while (self.children != null) {
      CursorItemRef ref = self.locate(from);
      if (ref == null) {
        return;
      }
      self = ref.target;
    }
    if (self.reminderCache != null && self.reminderCache.size() > from
        && self.reminderCache.size() > to) {
      if (NoteListFragment.DEBUG) {
        LOG.a((Object) ("updateRemindersInCacheDown from " + from + " to " + to + " with inc "
            + increment));
      }

      // Example, increment -10, keys 100, 95, 100 at from = 1 to 3: position 1 becomes 80 (two
      // steps down), 2 becomes 70 and 3 becomes 60. An entry already 10 or more below the previous
      // key ends the walk. A zero or positive increment returns at the first step.
      IndexedTimestamp stamp = self.reminderCache.get(from);
      long initialOrder = stamp.timestamp;
      long priorOrder = initialOrder == -1 ? self.getReminderSortKey(stamp.index) : initialOrder;

      for (int i = from; i <= to; ++i) {
        stamp = self.reminderCache.get(i);
        long thisOrder = stamp.timestamp;
        if (thisOrder == -1) {
          thisOrder = self.getReminderSortKey(stamp.index);
        }
        if (thisOrder - priorOrder <= increment) {
          return;
        }
        stamp.timestamp = increment + priorOrder;
        if (i == from) {
          stamp.timestamp += (long) increment;
        }
        priorOrder = stamp.timestamp;
      }
    }
  }

  /**
   * && stops at the first child whose requery fails or comes back empty, so later children are not
   * requeried.
   */
  @Override
  public final boolean requeryAll() {
    boolean result;
    if (children != null) {
      result = true;
      for (NoteGroupCursor child : children) {
        result = result && child.requeryIfChanged();
      }
    } else {
      result = requeryIfChanged();
    }
    return result;
  }

  /**
   * The count is reset even if no requery happens. Groups are rebuilt and the listener reset only
   * when requery succeeds. An empty result gives false even after a successful requery, and a null
   * or closed cursor gives false.
   */
  private boolean requeryIfChanged() {
    cachedCount = -1;
    boolean result = false;
    if (mCursor != null && !mCursor.isClosed()) {
      result = mCursor.requery();
      if (result) {
        rebuildGroups();
        if (mListener != null) {
          mListener.onListReset();
        }
      }
      if (mCursor.getCount() == 0) {
        return false;
      }
    }

    return result;
  }

  /**
   * An aggregate closes each child's cursor; its own cached count and groups are not touched here.
   */
  @Override
  public final void closeAll() {
    if (children != null) {
      for (NoteGroupCursor child : children) {
        child.closeCursor();
      }
    } else {
      closeCursor();
    }
  }

  /**
   * Groups become null, so getCachedGroups and addHeaderGroup see null until the next
   * rebuildGroups.
   */
  private void closeCursor() {
    super.closeAll();
    cachedGroups = null;
    cachedCount = -1;
  }

  @Override
  public final void stopAll() {
    if (children != null) {
      for (NoteGroupCursor child : children) {
        child.stopLoading();
      }
    } else {
      stopLoading();
    }
  }

  /**
   * Cancels loading through the aborted flag, which queryPages checks after each page.
   */
  private void stopLoading() {
    // Set before the inherited stop so queryPages sees it after its current page.
    aborted = true;
    super.stopAll();
    cachedGroups = null;
    cachedCount = -1;
  }

  /**
   * True as soon as one child has a load pending; a leaf asks the inherited state.
   */
  @Override
  public final boolean hasPendingLoad() {
    boolean result;
    if (children != null) {
      result = false;
      for (NoteGroupCursor child : children) {
        result = child.hasPendingLoad();
        if (result) break;
      }
    } else {
      result = super.hasPendingLoad();
    }

    return result;
  }

  /**
   * Empty until rebuildGroups runs, null after a close or stop.
   */
  public final ArrayList<GroupHeaderItem> getCachedGroups() {
    return cachedGroups;
  }

  /**
   * Child groups are joined in order with startOffset moved by the rows of earlier children.
   * Example: children of 3 and 5 rows; the second child's group at 0 becomes 3. span values stay
   * as each child's own list index. The reminder caches are rebuilt after the groups.
   */
  private ArrayList<GroupHeaderItem> buildGroups() {
    ArrayList<GroupHeaderItem> result;
    if (children != null) {
      result = new ArrayList<GroupHeaderItem>();
      int runningOffset = 0;
      for (NoteGroupCursor child : children) {
        ArrayList<GroupHeaderItem> childList = child.buildGroupsByCriteria();
        if (runningOffset > 0) {
          for (GroupHeaderItem each : childList) {
            each.startOffset += runningOffset;
          }
        }
        result.addAll(childList);
        runningOffset += child.getCount2();
      }
      initReminderCache();
    } else {
      result = buildGroupsByCriteria();
    }
    return result;
  }

  private ArrayList<GroupHeaderItem> buildGroupsByCriteria() {
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    Context ctx = this.mContext;
    // No context, no cursor or no rows gives an empty list, so the builders below may assume at
    // least one row.
    if (ctx != null && mCursor != null && mCursor.moveToFirst()) {
      android.content.res.Resources res = ctx.getResources();
      // Paired criteria share a grouping: 1-2 first letter of column 1, 3-4 month of column 2, 5-6
      // month of column 3, 7-8 and 16 notebook column 27, 9-10 and 11-12 location with different
      // column orders, 13 reminder due day, 14 one group. 15 and values outside 1 to 16 give an
      // empty list.
      switch (groupCriteria) {
        case 1:
        case 2: {
          result = buildAlphabetGroups(res.getString(R.string.unknown_title));
        }
          break;

        case 3:
        case 4: {
          result = buildDateGroups(2);
        }
          break;

        case 5:
        case 6: {
          result = buildDateGroups(3);
        }
          break;

        case 7:
        case 8: {
          result = buildNotebookGroups(res.getString(R.string.unknown_notebook));
        }
          break;

        case 9:
        case 10: {
          result = buildLocationGroups(9, res.getString(R.string.unknown_location));
        }
          break;

        case 11:
        case 12: {
          result = buildLocationGroups(10, res.getString(R.string.unknown_location));
        }
          break;

        // Reminder groups start collapsed but visible; groups for 14 and 16 are only collapsed.
        case 13: {
          result = buildReminderGroups();
          if (result != null) {
            for (GroupHeaderItem each : result) {
              each.collapsed = true;
              each.visible = true;
            }
          }
        }
          break;
        case 14: {
          result = buildSingleGroup(res.getString(R.string.reminders_unscheduled));
          if (result != null) {
            for (GroupHeaderItem each : result) {
              each.collapsed = true;
            }
          }
        }
          break;
        case 16: {
          result = buildNotebookGroups(res.getString(R.string.unknown_notebook));
          if (result != null) {
            for (GroupHeaderItem each : result) {
              each.collapsed = true;
            }
          }
        }
          break;
        default: {
          LOG.a((Object) "groupByInternal()::mCurrentSortCriteria is invalid");
        }
          break;
      }
    }
    return result;
  }

  /**
   * @return the count of the selected child cursor, or the whole count when no child is selected
   */
  public final int getVisibleCount() {
    // A single child means the aggregate total is returned. The selected child's count comes from
    // getOwnCount, which skips that child's memoized count.
    if (children != null) {
      if (childIndex == -1 || children.size() == 1) {
        return getCount2();
      }

      return children.get(childIndex).getOwnCount();
    }
    return getOwnCount();
  }

  /**
   * Reads the inherited count directly, bypassing cachedCount.
   */
  private int getOwnCount() {
    return super.getCount2();
  }

  /**
   * Uses the open cursors' row counts; only a leaf without an open cursor asks the provider for
   * the count of all notes.
   */
  @Override
  public final int getFilteredCount() {
    return countWithFilter((SearchSpec) null);
  }

  /**
   * Memoized until some path resets cachedCount to -1; an aggregate sums its children's memoized
   * counts.
   */
  @Override
  public final int getCount2() {
    if (cachedCount != -1) {
      return cachedCount;
    }

    if (children != null) {
      int result = 0;
      for (NoteGroupCursor child : children) {
        result += child.getCount2();
      }
      cachedCount = result;
    } else {
      cachedCount = super.getCount2();
    }

    return cachedCount;
  }

  /**
   * Column 0 of the row, resolved through the children like every field getter below.
   */
  @Override
  public final String getGuid(final int position) {
    return getStringField(position, 0);
  }

  @Override
  public final String getTitle(final int position) {
    return getStringField(position, 1);
  }

  /**
   * Falls back to column 2 when the column 3 text is empty or null.
   */
  @Override
  public final String getDisplayLabel(final int position) {
    String result = getTextField(position, 3);
    if (TextUtils.isEmpty(result)) {
      result = getAltText(position);
    }
    return result;
  }

  @Override
  public final String getAltText(int position) {
    return getTextField(position, 2);
  }

  /**
   * Column 19 is also read as a long by getReminderTimeMillis; what it holds depends on the column
   * provider of the last query.
   */
  public final String getSummaryText(final int position) {
    return getTextField(position, 19);
  }

  public final long getReminderTimeMillis(int position) {
    return getLongField(position, 19);
  }

  public final long getReminderDueMillis(int position) {
    return getLongField(position, 20);
  }

  public final long getReminderSortKey(int position) {
    return getLongField(position, 21);
  }

  /**
   * Row 0, column 3: the column buildDateGroups uses for criteria 5 and 6. getTimeSecond reads
   * column 2, used for criteria 3 and 4.
   */
  @Override
  public final long getTimeFirst() {
    return getLongField(0, 3);
  }

  @Override
  public final long getTimeSecond() {
    return getLongField(0, 2);
  }

  /**
   * Column 7 of the row; hasItemsAt checks the same column for a value above zero.
   */
  @Override
  public final int getItemCountAt(int pos) {
    return getIntField(pos, 7);
  }

  public final boolean hasItemsAt(int pos) {
    return getIntField(pos, 7) > 0;
  }

  /**
   * Any non-zero value in column 14 counts as true.
   */
  public final boolean isUnscheduledAt(int pos) {
    return getIntField(pos, 14) != 0;
  }

  /** The city of the first note, from the note columns (city 9, country 10, state 13). */
  public final String getPlaceName() {
    return getStringField(0, 9);
  }

  /** The state of the first note, or its country when it has no state. */
  public final String getRegionName() {
    String state = getStringField(0, 13);
    return TextUtils.isEmpty(state) ? getStringField(0, 10) : state;
  }

  /**
   * Row 0 form of the column 18 test that isFlagged does per position.
   */
  public final boolean hasAttribute18() {
    return getIntField(0, 18) != 0;
  }

  public final String getSecondaryText(final int position) {
    return getStringField(position, 12);
  }

  public final String getTertiaryText(final int position) {
    return getStringField(position, 11);
  }

  public final String getTagsText(final int position) {
    return getStringField(position, 16);
  }

  /**
   * Read from row 0 only.
   */
  public final int getAttributeCount() {
    return getIntField(0, 17);
  }

  /**
   * Runs a provider query on each call; returns null, not an empty list, when the note has no
   * tags.
   */
  public ArrayList<String> getTagNames(int position) {
    return queryTagNames(mContext, getGuid(position), (String) null);
  }

  public final String getAttribute26(int pos) {
    return getStringField(pos, 26);
  }

  public final String getAttributeText22(int pos) {
    return getStringField(pos, 22);
  }

  public final int getIntAttribute23(int pos) {
    return getIntField(pos, 23);
  }

  /** True when the content of the note at pos is cached on the device (column 18). */
  public final boolean isFlagged(int pos) {
    return getIntField(pos, 18) != 0;
  }

  public final boolean hasAttribute24Flag(int pos) {
    return getIntField(pos, 24) != 0;
  }

  /**
   * notebookGuid is not used. The guid is appended without encoding to form notes/<guid>/tags
   * under notesUri, sorted by upper-cased name with localized collation. Returns null when there
   * are no tags or the query throws; the cursor is closed in every case.
   */
  public ArrayList<String> queryTagNames(Context ctx, String noteGuid, String notebookGuid) {
    Uri uri = notesUri.buildUpon().appendEncodedPath(noteGuid).appendPath("tags").build();
    Cursor c = null;
    ArrayList<String> tags = null;
    try {
      c =
          ctx.getContentResolver().query(uri, null, null, null,
              new StringBuilder(" UPPER (name) COLLATE LOCALIZED ASC").toString());

      if (c != null && c.moveToFirst() && c.getCount() > 0) {
        tags = new ArrayList<String>();
        do {
          tags.add(c.getString(c.getColumnIndex("name")));
        } while (c.moveToNext());
      }
    } catch (Exception e) {
      LOG.b("createList()::error=" + e.toString());
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return tags;
  }

  /**
   * Reads the note's ENML from the owning child's notes uri, collects its media hashes in document
   * order, looks up the note's resources with those hashes and keeps image and video resources
   * only. Returns resource uris in ENML order; a hash that appears twice yields two uris. Returns
   * null when the stream is missing, the ENML has no hashes, or reading fails; an empty list when
   * nothing matched.
   */
  public final ArrayList<Uri> getImageHashUris(int pos) {
    Context app = this.mContext;
    CursorItemRef ref = locate(pos);
    Uri notesUri = ref.target.notesUri;
    Uri resUri = ref.target.resourcesUri;
    ArrayList<Uri> tmp = new ArrayList<Uri>();

    ContentResolver res = app.getContentResolver();
    BufferedReader reader = null;
    InputStream stream = null;
    try {
      EnmlUtil helper = new EnmlUtil();
      stream = res.openInputStream(Uri.withAppendedPath(notesUri, getGuid(pos) + "/content/enml"));
      if (stream == null) {
        return null;
      }

      reader = new BufferedReader(new InputStreamReader(stream), 2048);
      List<String> images = helper.getMediaHashes(reader);
      if (images == null || images.size() == 0) {
        return null;
      }

      // Closed early because the hashes are already read; the finally block closes them again and
      // ignores errors.
      try {
        stream.close();
        reader.close();
      } catch (Exception ignore) {
      }

      // Builds the IN list for the hex hashes from the ENML hash list.
      String escapedHashes = UiHelper.toInClause(images);

      // query the resources to get the resource guids
      Map<String, String> byHash = new HashMap<String, String>();
      Cursor match = null;
      try {
        match =
            res.query(resUri, null, "note_guid=" + DatabaseUtils.sqlEscapeString(getGuid(pos))
                + " AND lower(hex(hash) ) IN " + escapedHashes,
                images.toArray(new String[images.size()]), null);

        if (match != null && match.moveToFirst()) {
          while (!match.isAfterLast()) {
            // The stored blob is turned into hex so it can be matched against the ENML hashes as
            // map keys.
            String hexHash = HashUtil.toHex(match.getBlob(match.getColumnIndex("hash")));
            String resGuid = match.getString(match.getColumnIndex("guid"));
            // only images and videos are kept
            String mime = match.getString(match.getColumnIndex("mime"));
            if (mime != null && (mime.startsWith("image/") || mime.startsWith("video/"))) {
              byHash.put(hexHash, resGuid);
            }
            match.moveToNext();
          }
        }
      } catch (Exception e) {
      } finally {
        if (match != null) {
          match.close();
        }
      }

      // keep the order in which the hashes occur in the ENML
      for (String eachHash : images) {
        String resGuid = byHash.get(eachHash);
        if (!TextUtils.isEmpty(resGuid)) {
          tmp.add(Uri.withAppendedPath(resUri, resGuid));
        }
      }

      return tmp;
    } catch (IOException e) {
      LOG.b("exception reading resources from ENML", e);
      return null;
    } finally {
      try {
        if (stream != null) {
          stream.close();
        }
        if (reader != null) {
          reader.close();
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * True when column 16 is empty or null.
   */
  public final boolean hasNoTags(int pos) {
    return TextUtils.isEmpty(getTagsText(pos));
  }

  /**
   * Row 0, column 9, the same value as getPlaceName; getSecondLabel reads column 10.
   */
  public final String getFirstLabel() {
    return getStringField(0, 9);
  }

  public final String getSecondLabel() {
    return getStringField(0, 10);
  }

  /**
   * Column 4 with "" when the read throws; a position outside every child still yields null from
   * getStringField.
   */
  public final String getPrimaryKeyText(int pos) {
    String result = "";
    try {
      result = getStringField(pos, 4);
    } catch (Exception ignore) {
    }
    return result;
  }

  /**
   * Column 5, with the same "" and null cases as getPrimaryKeyText; together they are the columns
   * hasDateFields checks.
   */
  public final String getPrimaryValueText(int pos) {
    String result = "";
    try {
      result = getStringField(pos, 5);
    } catch (Exception ignore) {
    }
    return result;
  }

  /**
   * Row 0 only. A notebook guid equal to the literal "DEFAULT_GUID" shows the localized
   * default-notebook name; any other uses column 27, the column notebook grouping uses.
   */
  public final String getNotebookName() {
    return "DEFAULT_GUID".equals(getNotebookGuid(0))
        ? mContext.getString(R.string.default_notebook)
        : getStringField(0, 27);
  }

  /**
   * Returns the notebook guid from column 15; subclasses may override.
   */
  public String getSummary(int position) {
    return getNotebookGuid(position);
  }

  /** The linked notebook of the note at position; null for personal notes. */
  public String getLinkedNotebookGuid(int position) {
    return null;
  }

  public String getNotebookGuid(int position) {
    return getStringField(position, 15);
  }

  /**
   * Always 0 here; public and not final so subclasses can override.
   */
  public int getChildCount(int i) {
    return 0;
  }

  /**
   * Resolves through every level of nesting, turning position into the child-local row each time,
   * and returns null when it falls outside. The leaf is read through a private helper because Java
   * allows super calls only on this, so the inherited getter of another instance is reached
   * through a method of that instance.
   */
  @Override
  public final String getStringField(int position, int field) {
    NoteGroupCursor tmp = this;
    while (tmp.children != null) {
      CursorItemRef ref = tmp.locate(position);
      if (ref == null) {
        return null;
      }
      tmp = ref.target;
      position = ref.position;
    }
    return tmp.superStringField(position, field);
  }

  @Override
  public final String getTextField(int position, int field) {
    NoteGroupCursor tmp = this;
    while (tmp.children != null) {
      CursorItemRef ref = tmp.locate(position);
      if (ref == null) {
        return null;
      }
      tmp = ref.target;
      position = ref.position;
    }
    return tmp.superTextField(position, field);
  }

  @Override
  public final String getStringValue(int position, int field) {
    NoteGroupCursor tmp = this;
    while (tmp.children != null) {
      CursorItemRef ref = tmp.locate(position);
      if (ref == null) {
        return null;
      }
      tmp = ref.target;
      position = ref.position;
    }
    return tmp.superStringValue(position, field);
  }

  /**
   * -1 means the position was outside every child, which cannot be told apart from a stored -1.
   */
  @Override
  public final int getIntField(int position, int field) {
    NoteGroupCursor tmp = this;
    while (tmp.children != null) {
      CursorItemRef ref = tmp.locate(position);
      if (ref == null) {
        return -1;
      }
      tmp = ref.target;
      position = ref.position;
    }
    return tmp.superIntField(position, field);
  }

  @Override
  public final long getLongField(int position, int field) {
    NoteGroupCursor tmp = this;
    while (tmp.children != null) {
      CursorItemRef ref = tmp.locate(position);
      if (ref == null) {
        return -1L;
      }
      tmp = ref.target;
      position = ref.position;
    }
    return tmp.superLongField(position, field);
  }

  /**
   * The guid comes from the child that owns the row, but the soft delete runs against this
   * cursor's notesUri.
   */
  @Override
  public final int deleteNoteAt(int pos) {
    CursorItemRef ref = locate(pos);
    return softDeleteNote(mContext, ref.target.getGuid(ref.position), notesUri);
  }

  /**
   * Only called when the cursor has rows, so the do-while is safe. One group covers every row; it
   * is added directly, not through addGroup, so span is not assigned here. The loop only passes
   * each guid to LOG.a and leaves the cursor after the last row.
   */
  private ArrayList<GroupHeaderItem> buildSingleGroup(String title) {
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    if (mCursor.getCount() > 0) {
      result.add(new GroupHeaderItem(this, title, 0, mCursor.getCount()));
    }

    mCursor.moveToFirst();
    do {
      LOG.a((Object) ("getSingleGroup()::Guid=" + mCursor.getString(0)));
    } while (mCursor.moveToNext());

    return result;
  }

  private ArrayList<GroupHeaderItem> buildReminderGroups() {
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    int count = mCursor.getCount();
    mCursor.moveToFirst();
    // End of today is 23:59:59 local time on the current day; reminder times in column 19 up to it
    // are due today.
    mCalendar.setTimeInMillis(System.currentTimeMillis());
    mCalendar.set(Calendar.HOUR_OF_DAY, 23);
    mCalendar.set(Calendar.MINUTE, 59);
    mCalendar.set(Calendar.SECOND, 59);
    long endOfToday = mCalendar.getTimeInMillis();

    for (int i = 0; i < count; ++i) {
      mCursor.moveToPosition(i);
      if (!datesFound) {
        datesFound = hasDateFields(mCursor);
      }

      String key;
      // Once the first upcoming group starts, endOfToday becomes -1, so the inner loop never
      // splits again and every later row joins that group. Example: column 19 values today, today,
      // tomorrow, yesterday give due today [0, 2) and upcoming [2, 4), the yesterday row included,
      // so the rows must be sorted by column 19.
      if (mCursor.getLong(19) <= endOfToday) {
        key = mContext.getString(R.string.reminders_due_today);
      } else {
        key = mContext.getString(R.string.reminders_upcoming);
        endOfToday = -1;
      }
      GroupHeaderItem item = new GroupHeaderItem(this, key, i, 0);
      i++;
      for (; i < count; ++i) {
        mCursor.moveToPosition(i);
        if (!datesFound) {
          datesFound = hasDateFields(mCursor);
        }
        if (endOfToday > 0 && mCursor.getLong(19) > endOfToday) {
          item.itemCount = i - item.startOffset;
          addGroup(result, item);
          // i is stepped back because the outer loop's ++i would otherwise skip the row that
          // starts the next group. itemCount is then non-zero, so the check below does not add the
          // group twice.
          i--;
          break;
        }
      }

      if (item.itemCount == 0) {
        item.itemCount = i - item.startOffset;
        addGroup(result, item);
      }
    }

    return result;
  }

  /**
   * Rows fall into the same group while the month and year of the given column, read in local
   * time, stay the same; the label comes from CompatHelper.formatDateRange. Example: two rows in
   * one month then one in an earlier month give groups of 2 and 1. The Formatter and its builder
   * are created only on SDK levels above 4 and are null otherwise.
   */
  private ArrayList<GroupHeaderItem> buildDateGroups(int dateColumn) {
    StringBuilder builder = null;
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    int count = mCursor.getCount();
    mCursor.moveToFirst();
    Time time = new Time();
    Formatter formatter;
    if (Build.VERSION.SDK_INT > 4) {
      builder = new StringBuilder(50);
      formatter = new Formatter(builder, Locale.getDefault());
    } else {
      formatter = null;
    }

    for (int i = 0; i < count; ++i) {
      mCursor.moveToPosition(i);
      if (!datesFound) {
        datesFound = hasDateFields(mCursor);
      }

      String key;
      int month;
      int year;
      try {
        key = CompatHelper.formatDateRange(this.mContext, formatter, builder,
            mCursor.getLong(dateColumn));
        time.set(mCursor.getLong(dateColumn));
        month = time.month;
        year = time.year;
      } catch (Exception err) {
        // A row whose date cannot be read starts no group and is left out.
        continue;
      }

      GroupHeaderItem item = new GroupHeaderItem(this, key, i, 0);
      i++;
      while (i < count) {
        mCursor.moveToPosition(i);
        if (!datesFound) {
          datesFound = hasDateFields(mCursor);
        }
        try {
          time.set(mCursor.getLong(dateColumn));
        } catch (Exception err) {
          continue;
        }
        if (month != time.month || year != time.year) {
          item.itemCount = i - item.startOffset;
          addGroup(result, item);
          i--;
          break;
        }
        i++;
      }

      if (item.itemCount == 0) {
        item.itemCount = i - item.startOffset;
        addGroup(result, item);
      }
    }
    return result;
  }

  private ArrayList<GroupHeaderItem> buildLocationGroups(int type, String unknownString) {
    String key;
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    int count = mCursor.getCount();
    int colId = -1;
    int colDistrict = -1;
    int colAdd = -1;
    // Type 9 joins columns 9 and 13; type 10 joins columns 10, 13 and 9.
    if (type == 9) {
      colId = 9;
      colDistrict = 13;
    } else if (type == 10) {
      colId = 10;
      colDistrict = 13;
      colAdd = 9;
    }

    for (int i = 0; i < count; ++i) {
      mCursor.moveToPosition(i);
      if (!datesFound) {
        datesFound = hasDateFields(mCursor);
      }
      String tmpPrimary = mCursor.getString(colId);
      String tmpSecondary = mCursor.getString(colDistrict);
      String tmpAdditional = null;
      if (colAdd != -1) {
        tmpAdditional = mCursor.getString(colAdd);
      }

      // Non-empty parts are joined with ", " and empty ones dropped; with all parts empty the
      // unknown label is used. Example for type 10: column 10 "X", column 13 empty, column 9 "Y"
      // gives "X, Y".
      if (TextUtils.isEmpty(tmpPrimary) && TextUtils.isEmpty(tmpSecondary)
          && TextUtils.isEmpty(tmpAdditional)) {
        key = unknownString;
      } else {
        StringBuilder builder = new StringBuilder();
        boolean hasStuff = false;
        if (!TextUtils.isEmpty(tmpPrimary)) {
          builder.append(tmpPrimary);
          hasStuff = true;
        }
        if (!TextUtils.isEmpty(tmpSecondary)) {
          if (hasStuff) {
            builder.append(", ");
          }
          builder.append(tmpSecondary);
          hasStuff = true;
        }
        if (colAdd != -1 && !TextUtils.isEmpty(tmpAdditional)) {
          if (hasStuff) {
            builder.append(", ");
          }
          builder.append(tmpAdditional);
        }

        key = builder.toString();
      }

      GroupHeaderItem item = new GroupHeaderItem(this, key, i, 0);
      i++;

      String nextTmp;
      for (; i < count; ++i) {
        mCursor.moveToPosition(i);
        if (!datesFound) {
          datesFound = hasDateFields(mCursor);
        }
        tmpPrimary = mCursor.getString(colId);
        tmpSecondary = mCursor.getString(colDistrict);
        tmpAdditional = null;
        if (colAdd != -1) {
          tmpAdditional = mCursor.getString(colAdd);
        }

        if (TextUtils.isEmpty(tmpPrimary) && TextUtils.isEmpty(tmpSecondary)
            && TextUtils.isEmpty(tmpAdditional)) {
          nextTmp = unknownString;
        } else {
          StringBuilder builder = new StringBuilder();
          boolean hasStuff = false;
          if (!TextUtils.isEmpty(tmpPrimary)) {
            builder.append(tmpPrimary);
            hasStuff = true;
          }
          if (!TextUtils.isEmpty(tmpSecondary)) {
            if (hasStuff) {
              builder.append(", ");
            }
            builder.append(tmpSecondary);
            hasStuff = true;
          }
          if (colAdd != -1 && !TextUtils.isEmpty(tmpAdditional)) {
            if (hasStuff) {
              builder.append(", ");
            }
            builder.append(tmpAdditional);
          }

          nextTmp = builder.toString();
        }

        // Exact, case-sensitive comparison: only consecutive rows with the same label share a
        // group.
        if (!item.title.equals(nextTmp)) {
          item.itemCount = i - item.startOffset;
          addGroup(result, item);
          i--;
          break;
        }
      }
      if (item.itemCount == 0) {
        item.itemCount = i - item.startOffset;
        addGroup(result, item);
      }
    }

    return result;
  }

  /**
   * Groups are runs of equal column 27 names, so one notebook split by other rows in the sort
   * order forms several groups. Empty names take the unknown label and group together.
   */
  private ArrayList<GroupHeaderItem> buildNotebookGroups(String unknownString) {
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    int count = mCursor.getCount();
    for (int i = 0; i < count; ++i) {
      mCursor.moveToPosition(i);
      if (!datesFound) {
        datesFound = hasDateFields(mCursor);
      }
      String key = mCursor.getString(27);
      if (TextUtils.isEmpty(key)) {
        key = unknownString;
      }

      GroupHeaderItem item = new GroupHeaderItem(this, key, i, 0);
      i++;

      String name;

      for (; i < count; ++i) {
        mCursor.moveToPosition(i);
        if (!datesFound) {
          datesFound = hasDateFields(mCursor);
        }
        name = mCursor.getString(27);
        if (TextUtils.isEmpty(name)) {
          name = unknownString;
        }

        if (!item.title.equals(name)) {
          item.itemCount = i - item.startOffset;
          addGroup(result, item);
          i--;
          break;
        }
      }
      if (item.itemCount == 0) {
        item.itemCount = i - item.startOffset;
        addGroup(result, item);
      }
    }

    return result;
  }

  /**
   * True only when columns 4 and 5 are both non-empty; a read that throws, such as a projection
   * without those columns, counts as false.
   */
  private static boolean hasDateFields(Cursor cursor) {
    String value = null;
    String type = null;
    try {
      type = cursor.getString(4);
      value = cursor.getString(5);
    } catch (Exception ignore) {
    }

    return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(value);
  }

  /**
   * The first character of column 1 is the key when it is an ASCII letter and the unknown label
   * otherwise, then upper-cased. Later rows join while their first character matches ignoring
   * case. Example: "apple", "Avocado", "banana" give "A" with 2 rows and "B" with 1.
   */
  private ArrayList<GroupHeaderItem> buildAlphabetGroups(String unknownString) {
    ArrayList<GroupHeaderItem> result = new ArrayList<GroupHeaderItem>();
    int count = mCursor.getCount();
    String key, nextKey;
    Pattern pattern = Pattern.compile("[a-zA-Z]");

    for (int i = 0; i < count; ++i) {
      mCursor.moveToPosition(i);
      String title = mCursor.getString(1);

      if (!datesFound) {
        datesFound = hasDateFields(mCursor);
      }

      if (!TextUtils.isEmpty(title)) {
        key = title.substring(0, 1);
        if (!pattern.matcher(key).find()) {
          key = unknownString;
        }
      } else {
        key = unknownString;
      }
      key = key.toUpperCase();
      GroupHeaderItem item = new GroupHeaderItem(this, key, i, 0);
      i++;

      for (; i < count; ++i) {
        mCursor.moveToPosition(i);
        if (!datesFound) {
          datesFound = hasDateFields(mCursor);
        }
        title = mCursor.getString(1);
        if (!TextUtils.isEmpty(title)) {
          nextKey = title.substring(0, 1);
          if (!pattern.matcher(nextKey).find()) {
            nextKey = "#";
          }
        } else {
          nextKey = "#";
        }

        if (!item.title.equalsIgnoreCase(nextKey)) {
          item.itemCount = i - item.startOffset;
          addGroup(result, item);
          i--;
          break;
        }
      }
      if (item.itemCount == 0) {
        item.itemCount = i - item.startOffset;
        addGroup(result, item);
      }
    }
    return result;
  }

  /**
   * span becomes the item's index in the list: the third group added gets span 2.
   */
  private static void addGroup(ArrayList<GroupHeaderItem> list, GroupHeaderItem item) {
    list.add(item);
    int spanStart = list.size() - 1;
    list.get(spanStart).span = spanStart;
  }

  /**
   * Headers must be in ascending sectionIndex. Returns the index of the last header whose
   * sectionIndex is at most i. Example: sectionIndex 0, 5, 9 with i = 6 gives 1, and i = 20 gives
   * 2. An empty list, or a first header already above i, gives -1; a null list gives 0.
   */
  public static int findGroupIndex(int i, List<GroupHeaderItem> headers) {
    if (headers != null) {
      int j = 0;
      for (GroupHeaderItem header : headers) {
        if (header.sectionIndex > i) {
          return j - 1;
        }
        j++;
      }

      return j - 1;
    }

    return 0;
  }

  /**
   * Each child counts on its own; the filter only matters for a child with no open cursor.
   */
  public final int countWithFilter(SearchSpec criteria) {
    if (children != null) {
      int result = 0;
      for (NoteGroupCursor child : children) {
        result += child.queryCount(criteria);
      }
      return result;
    } else {
      return queryCount(criteria);
    }
  }

  /**
   * An open cursor's row count wins and the spec is ignored. Otherwise the provider's count path
   * under notesUri is queried with the spec's selection and the first column of the first row is
   * returned. Returns 0 when that query fails or has no row.
   */
  private int queryCount(SearchSpec spec) {
    if (mCursor != null && !mCursor.isClosed()) {
      try {
        return mCursor.getCount();
      } catch (Exception ignore) {
        LOG.b("getCount() failed mCursor: ", ignore);
      }
    }

    Uri baseUri = notesUri.buildUpon().appendPath("count").build();
    Cursor cursor = null;
    try {
      String selection = spec != null ? spec.buildSelection() : null;
      cursor = mContext.getContentResolver().query(baseUri, null, selection, null, null);

      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getInt(0);
      }
    } catch (Exception ignore) {
      LOG.b("getCountBySql() : failed ", ignore);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return 0;
  }

  /**
   * An aggregate visits each child first, recursing, and then itself.
   */
  @Override
  public final void applyToChildren(ViewWalker handler) {
    if (children != null) {
      for (NoteGroupCursor child : children) {
        child.applyToChildren(handler);
      }
      super.applyToChildren(handler);
    } else {
      super.applyToChildren(handler);
    }
  }

  /**
   * Uses a throwaway cursor: NoteListHelper for shared notes, this class otherwise. It loads the
   * first page with criteria 1 under a filter from setSourceLinked and reads the notebook guid of
   * the first row. Returns null when no row matches or anything throws; the cursor is closed
   * whenever it was created.
   */
  public static String getNoteNotebook(Context ctx, String guid, boolean isShare) {
    String result = null;
    NoteQueryFilter noteFilter = new NoteQueryFilter();
    NoteGroupCursor cursor = null;
    try {
      noteFilter.setSourceLinked(4, guid, isShare);
      if (isShare) {
        cursor = new NoteListHelper(ctx);
      } else {
        cursor = new NoteGroupCursor(ctx);
      }
      if (cursor.loadFirstPage(1, noteFilter) && cursor.getCount2() > 0) {
        result = cursor.getNotebookGuid(0);
      }
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.closeAll();
      }
    }
    return result;
  }

  public static void expungeNote(Context ctx, String guid, AccountInfo info) {
    LOG.a((Object) ("expungeNote()::" + guid));
    // The reminder flags are captured before the note rows are deleted.
    boolean[] remResult = new boolean[3];
    ReminderUtil.loadReminderStatus(remResult, guid, false);
    boolean remChanged = remResult[0];
    boolean remUpdated = remResult[1];
    ContentResolver res = ctx.getContentResolver();
    res.delete(Uri.withAppendedPath(EvernoteContract.AUTHORITY_URI, "allnotes"), "guid=?",
        new String[] { guid });
    res.delete(NoteAttrData.CONTENT_URI, "guid=?", new String[] { guid });

    if (remChanged) {
      SyncService.onReminderDueDatesChanged();
      NotificationUtil.showReminder(ctx, guid, null, null);
    } else if (remUpdated) {
      SyncService.onRemindersChanged();
    }

    // delete the thumbnails and application data of the note's resources
    List<String> resources = getNoteResourceGuids(ctx, guid);

    if (resources.size() > 0) {

      // Each guid is quoted with sqlEscapeString and the list is joined with " , ". Example: guids
      // g1 and g2 give " IN ('g1' , 'g2' )".
      StringBuilder whereClause = new StringBuilder(" IN (");

      boolean firstRow = true;
      for (String resourceGuid : resources) {

        EvernoteCacheManager.deleteThumbnail(ctx, resourceGuid, false, info);

        if (firstRow) {
          firstRow = false;
        } else {
          whereClause.append(" , ");
        }

        whereClause.append(DatabaseUtils.sqlEscapeString(resourceGuid));
      }

      whereClause.append(" )");

      res.delete(ResourceAppData.CONTENT_URI, "guid" + whereClause.toString(), null);
    }

    // Resources, tags and snippets are keyed by note_guid rather than guid.
    res.delete(Resources.CONTENT_URI, "note_guid=?", new String[] { guid });
    res.delete(NoteTags.CONTENT_URI, "note_guid=?", new String[] { guid });
    res.delete(SnippetUris.CONTENT_URI, "note_guid=?", new String[] { guid });

    // remove the note's files
    try {
      // A failure deleting the note's directory is caught and logged, and the rows are already
      // gone by then.
      FileUtils.deleteDirectory(new File(EvernoteProvider.getNotePath(info.userId, guid, false,
          false)));
    } catch (Exception ignore) {
      LOG.b("deleteNote()::" + ignore.toString());
    }
  }

  /**
   * Marks the note as deleted and dirty.
   *
   * @return the number of updated rows
   */
  public static int softDeleteNote(Context context, String noteGuid, Uri base) {

    LOG.a((Object) ("delete()::guid=" + noteGuid));
    int modified = 0;
    NoteMetadata noteMetadata = null;
    String contentClass = null;
    ExternalAppHandler extHandler = null;
    String guid = noteGuid;
    int failureCode = 0;
    try {

      // Locks the guid as passed; the finally block unlocks the same noteGuid even if guid is
      // replaced below, so lock and unlock use one key and early returns still unlock.
      EditingSessionRegistry.getInstance().lock(guid);

      if (!AccountManager2.getInstance().hasActiveAccount()) {
        LOG.b("delete()::No account found");
        return 0;
      }

      // if the remote guid exists, use it
      String tmp = EvernoteService.getUpdatedGuid(context.getContentResolver(), guid);
      if (tmp != null) {
        guid = tmp;
      }

      Cursor classCursor = null;
      try {
        classCursor =
            context.getContentResolver().query(base, new String[] { "content_class" }, "guid=?",
                new String[] { guid }, null);
        // A missing row or a failed query returns 0 without changing anything.
        if (classCursor == null || !classCursor.moveToFirst()) {
          LOG.b("delete()::Guid not found");
          return 0;
        }
        contentClass = classCursor.getString(0);
      } catch (Exception ignore) {
        LOG.b("couldn't query content class on delete::", ignore);
        return 0;
      } finally {
        if (classCursor != null) {
          classCursor.close();
        }
      }

      extHandler = ExternalAppHandler.forContentClass(contentClass);
      boolean isBusiness = NoteListHelper.isBusinessUri(base);

      // Metadata with app data is built only when a handler exists for the content class; business
      // uris read linked-note app data.
      if (extHandler != null) {
        noteMetadata = new NoteMetadata();
        noteMetadata.guid = guid;
        noteMetadata.contentClass = contentClass;
        if (isBusiness) {
          noteMetadata.appData = NoteListHelper.getLinkedAppDataMap(context, guid);
        } else {
          noteMetadata.appData = getAppDataMap(context, guid);
        }
      } else {
        noteMetadata = null;
      }

      // A business note needs a writable notebook. Failure code 8 makes the finally block report
      // the failure to the handler.
      if (isBusiness
          && !NotebookListAdapter.isNotebookWritable(context, getNoteNotebook(context, guid, true))) {
        LOG.b("No write permission on note -- cannot delete.");
        failureCode = 8;
        return 0;
      }

      boolean[] remStatus = new boolean[3];
      ReminderUtil.loadReminderStatus(remStatus, guid, false);
      boolean remChanged = remStatus[0];
      boolean remUpdated = remStatus[1];
      boolean remInactive = remStatus[2];
      // A soft delete: the row stays and is marked with the deletion time, inactive and dirty.
      ContentValues values = new ContentValues();
      values.put("deleted", Long.valueOf(System.currentTimeMillis()));
      values.put("is_active", Boolean.valueOf(false));
      values.put("dirty", Boolean.valueOf(true));

      modified =
          context.getContentResolver().update(base, values, "guid=?", new String[] { guid });

      Context ctx = Evernote.getAppContext();

      // Nothing updated means no reminder, shortcut or broadcast work and, as modified stays 0, no
      // sync.
      if (modified <= 0) {
        return 0;
      }

      AccountInfo info = AccountManager2.getInstance().getActiveAccount();
      int sender = 0;
      if (info != null) {
        sender = info.userId;
      }
      if (remChanged) {
        ReminderUtil.startReminderService(ctx);
        NotificationUtil.showReminder(ctx, guid, null, null);
      }

      // drop shortcuts that point to this note
      if (context.getContentResolver().delete(ShortcutUris.CONTENT_URI,
          "shortcut_type=? AND identifier=?", new String[] { "Note", guid }) > 0
          && info != null) {
        info.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
        Evernote.loadNotebookCache(context, true);
        context.sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
      }

      // A content-class handler gets onNoteSaved with 3; otherwise an ordered SAVE_NOTE_DONE
      // broadcast carries the guid, type 3, reminder_changed when any reminder flag was set, and
      // user_id when non-zero.
      if (extHandler != null) {
        extHandler.onNoteSaved(noteMetadata, 3);
      } else {
        Intent saved = new Intent("com.evernote.action.SAVE_NOTE_DONE");
        saved.putExtra("note_guid", guid);
        saved.putExtra("note_type", 3);
        if (remChanged || remUpdated || remInactive) {
          saved.putExtra("reminder_changed", true);
        }

        if (sender != 0) {
          saved.putExtra("user_id", sender);
        }
        context.sendOrderedBroadcast(saved, null);
      }

      return modified;

    } catch (Exception e) {

      LOG.b("delete()::error=", e);
      // Failure code 4 marks an unexpected error for the handler callback in finally.
      failureCode = 4;
      return 0;
    } finally {
      // unlock the note in case it was locked
      try {
        EditingSessionRegistry.getInstance().unlock(noteGuid);
      } catch (Exception e) {
        LOG.b("Failed to unlock note " + guid + "!", e);
      }
      // The handler hears of a failure only when a handler exists; it gets the app-data value
      // stored under the content class, or null.
      if (failureCode != 0 && extHandler != null) {
        extHandler.onNoteSaveFailed(guid, contentClass,
            noteMetadata != null && noteMetadata.appData != null
                ? noteMetadata.appData.get(contentClass) : null,
            3, failureCode);
      }
      // modified is set before the later steps, so a sync is requested even when one of them
      // throws after the update.
      if (modified > 0) {
        SyncService.requestSync(Evernote.getAppContext(), (SyncOptions) null);
      }
    }
  }

  /**
   * @return the guids of the resources that belong to the note
   */
  public static List<String> getNoteResourceGuids(Context context, String noteGuid) {

    Cursor c = null;

    // Never null: an empty list on no rows or on a query error.
    List<String> result = new ArrayList<String>();
    try {

      c =
          context.getContentResolver().query(Resources.CONTENT_URI, new String[] { "guid" },
              "note_guid=?", new String[] { noteGuid }, null);

      if (c != null && c.moveToFirst()) {

        do {

          result.add(c.getString(0));

        } while (c.moveToNext());
      }
    }
    catch (Exception e) {}
    finally {

      if (c != null) {

        c.close();
      }
    }

    return result;
  }

  /**
   * Returns the number of dirty notes, checking linked notes only when no regular note is dirty.
   */
  public static int countUnsyncedNotes(Activity activity) {

    int count = 0;
    Cursor c = null;
    try {
      // Counts whole rows of dirty notes; linked notes are queried only when no regular note is
      // dirty. Errors give the count reached so far, usually 0.
      c = activity.getContentResolver().query(Notes.notesUri, null, "dirty = 1", null, null);
      if (c != null && c.moveToFirst()) {
        count = c.getCount();
      }

      if (c != null) {
        c.close();
        c = null;
      }

      if (count == 0) {
        c = activity.getContentResolver().query(LinkedNotes.CONTENT_URI, null, "dirty = 1", null,
            null);
        if (c != null && c.moveToFirst()) {
          count = c.getCount();
        }
      }

    } catch (Exception e) {
      LOG.b("getUnSyncedNoteCount::error" + e.toString(), e);
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return count;
  }

  /**
   * Each tag guid adds an EXISTS subquery joined with AND, so a note must carry every listed tag.
   * Example: "t1,t2" gives two EXISTS clauses. Business selects the linked note and tag tables.
   */
  public static String buildTagSelection(String commaSepTagGuids, boolean isBusiness) {

    StringBuilder selection = new StringBuilder();
    String notes = isBusiness ? "linked_notes" : "notes";
    String noteTag = isBusiness ? "linked_note_tag" : "note_tag";

    String[] tagIds = commaSepTagGuids.split(",");

    if (tagIds != null && tagIds.length > 0) {
      boolean added = false;
      for (String tag : tagIds) {
        if (added) {
          selection.append(" AND ");
        }
        selection.append("EXISTS (SELECT * from " + noteTag + " as nt WHERE nt.note_guid=" + notes
            + ".guid and nt.tag_guid=" + DatabaseUtils.sqlEscapeString(tag) + ")");

        added = true;
      }
    }

    return selection.toString();

  }

  /**
   * Rows of type "a_data" become a map; a later duplicate key replaces an earlier one. Returns
   * null, not an empty map, when there are no rows. The query is outside the try, so its
   * exceptions reach the caller.
   */
  public static Map<String, String> getAppDataMap(Context context, String noteGuid) {

    Map<String, String> map = null;

    Cursor elem =
        context.getContentResolver().query(NoteAttrData.CONTENT_URI,
            new String[] { "key", "value" }, "guid =? AND map_type=?",
            new String[] { noteGuid, "a_data" }, null);

    if (elem != null) {
      try {
        if (elem.moveToFirst()) {
          map = new HashMap<String, String>();
          while (!elem.isAfterLast()) {
            map.put(elem.getString(0), elem.getString(1));
            elem.moveToNext();
          }
        }
      } finally {
        elem.close();
      }
    }

    return map;
  }

  /**
   * Same as getAppDataMap for rows of type "c_data".
   */
  public static Map<String, String> getClientDataMap(Context context, String noteGuid) {

    Map<String, String> map = null;

    Cursor cursor =
        context.getContentResolver().query(NoteAttrData.CONTENT_URI,
            new String[] { "key", "value" }, "guid =? AND map_type=?",
            new String[] { noteGuid, "c_data" }, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          map = new HashMap<String, String>();
          while (!cursor.isAfterLast()) {
            map.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
    }

    return map;
  }

  /**
   * Each tag name is followed by a space, so the text has a trailing space; it is empty when there
   * are no tags or the query throws. No sort order is given.
   */
  public static StringBuilder getTagNamesText(Context ctx, String noteGuid) {

    Uri uri = Notes.notesUri.buildUpon().appendEncodedPath(noteGuid).appendPath("tags").build();
    StringBuilder tags = new StringBuilder("");
    Cursor c = null;
    try {
      c = ctx.getContentResolver().query(uri, null, null, null, null);
      if (c != null && c.moveToFirst()) {
        do {
          tags.append(c.getString(c.getColumnIndex("name"))).append(" ");
        } while (c.moveToNext());
      }

    } catch (Exception e) {
      LOG.b("getTags()::error=" + e.toString());
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return tags;
  }

  /**
   * Returns null, not an empty list, when the note has no tags.
   */
  public static List<String> getTagGuids(Context ctx, String noteGuid) {

    List<String> result = null;
    Cursor c =
        ctx.getContentResolver().query(Uri.withAppendedPath(Notes.notesUri, noteGuid + "/tags"),
            new String[] { "guid" }, null, null, null);

    if (c != null) {
      try {
        if (c.moveToFirst()) {
          result = new ArrayList<String>();
          while (!c.isAfterLast()) {
            result.add(c.getString(0));
            c.moveToNext();
          }
        }
      } finally {
        c.close();
      }
    }
    return result;
  }

  /**
   * Unlike getImageHashUris, every resource of the note is returned whatever its mime type, in
   * ascending timestamp order, as authority paths notes/<guid>/resources/<hex hash>, or
   * linkednotes/... for shared notes. The guid is first replaced by its updated value. Returns an
   * empty list on no rows or error.
   */
  public static ArrayList<Uri> getImageHashUris2(Context context, String noteGuid, boolean isShared) {
    String guid = EvernoteService.getUpdatedGuid(context.getContentResolver(), noteGuid);
    if (!TextUtils.equals(guid, noteGuid)) {
      LOG.a((Object) ("taking newGuid=" + guid));
    }

    Uri base;
    if (isShared) {
      base = LinkedResources.CONTENT_URI;
    } else {
      base = Resources.CONTENT_URI;
    }

    String fmt =
        !Resources.CONTENT_URI.equals(base) ? "linkednotes/%s/resources/%s"
            : "notes/%s/resources/%s";
    ArrayList<Uri> tmp = new ArrayList<Uri>();

    ContentResolver res = context.getContentResolver();
    long pt0 = System.currentTimeMillis();
    Cursor match = null;
    try {
      match =
          res.query(base, new String[] { "hash", "mime" },
              "note_guid=" + DatabaseUtils.sqlEscapeString(guid), null, "timestamp ASC ");

      if (match != null) {
        if (match.moveToFirst()) {
          while (!match.isAfterLast()) {
            String loc = String.format(fmt, guid, HashUtil.toHex(match.getBlob(0)));
            tmp.add(Uri.withAppendedPath(EvernoteContract.AUTHORITY_URI, loc));
            match.moveToNext();
          }
        } else {
          LOG.b("getImageHashUris()::res not found" + guid);
        }
      }
    } catch (Exception e) {
      LOG.b("getImageHashUris()::error=", e);
    } finally {
      if (match != null) {
        match.close();
      }
      LOG.a((Object) ("getImageHashUris()::took" + (System.currentTimeMillis() - pt0) + "ms"));
    }
    return tmp;
  }

  public static String getNoteSnippet(Context context, String guid, boolean isLinked) {
    return queryNoteSnippet(context, isLinked ? LinkedNotes.CONTENT_URI : Notes.notesUri, guid);
  }

  /**
   * Reads <table>/<guid>/snippet/text and returns the first column of the first row, trimmed; null
   * when there is no row or the query throws.
   */
  private static String queryNoteSnippet(Context context, Uri table, String guid) {
    Cursor snippetCursor = null;
    LOG.a((Object) ("generateSnippet()::guid=" + guid + "::snippetOnly=true"));
    Uri snippetUri =
        table.buildUpon().appendEncodedPath(guid).appendPath("snippet").appendPath("text")
            .build();
    String snippet = null;

    try {

      snippetCursor = context.getContentResolver().query(snippetUri, null, null, null, null);

      if (snippetCursor != null && snippetCursor.moveToFirst() && snippetCursor.getCount() > 0) {

        snippet = snippetCursor.getString(0);

        if (!TextUtils.isEmpty(snippet)) {

          snippet = snippet.trim();

          LOG.a((Object) ("guid=" + snippet));
        }

      }
    } catch (Exception e) {

      LOG.b("Exception trying to look for note text", e);
    } finally {

      if (snippetCursor != null) {

        snippetCursor.close();
      }
    }

    return snippet;
  }

  /**
   * Reads the stored snippet for the note untrimmed; null when none or on error.
   */
  public static String getSnippet(Context context, String guid) {
    Cursor c = null;
    try {
      c =
          context.getContentResolver().query(SnippetUris.CONTENT_URI, new String[] { "snippet" },
              "note_guid =? ", new String[] { guid }, null);

      if (c != null && c.moveToFirst()) {
        return c.getString(0);
      }
    } catch (Exception e) {
      LOG.b("getSnippet()", e);
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return null;
  }

  /**
   * These helpers let the field getters reach the inherited accessors of a leaf found through the
   * children, since super can be called only on this.
   */
  private String superStringField(int position, int field) {
    return super.getStringField(position, field);
  }

  private String superTextField(int position, int field) {
    return super.getTextField(position, field);
  }

  private String superStringValue(int position, int field) {
    return super.getStringValue(position, field);
  }

  private int superIntField(int position, int field) {
    return super.getIntField(position, field);
  }

  private long superLongField(int position, int field) {
    return super.getLongField(position, field);
  }

  /** The title of a note, from the joined-notebook notes when linked; null when not found. */
  public static String getNoteTitle(Context context, String guid, boolean linked) {
    // The query is outside the try, so its exceptions reach the caller; the cursor is closed once
    // it exists.
    Cursor cursor = context.getContentResolver().query(linked ? LinkedNotes.linkedNotesUri : Notes.notesUri,
        new String[] { "title" }, "guid=?", new String[] { guid }, null);
    if (cursor == null) {
      return null;
    }
    try {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    } finally {
      cursor.close();
    }
  }
}

/*
 * Loads tags from the tag content provider into a cursor and turns them into grouped, optionally
 * nested lists for display. loadCursor must run first: it stores the group mode and a sorted
 * cursor, which getGroupList then reads into TagItem objects and splits into TagGroup sections,
 * either by first letter or under one fixed title. Selected tag guids add a selection to the query
 * and are set aside as excluded items. The class also deletes tags together with their shortcuts
 * and answers count and dirty-flag queries.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.TagUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Helper class to create and manage group of lists
 */
public class TagGroupList extends EntityHelper {

  private static final org.a.a.m logger = LoggerFactory.getLogger(TagGroupList.class.getSimpleName());
  /**
   * These lists are rebuilt by getGroupList and loadItems; each group's child positions index into
   * items.
   */
  protected ArrayList<TagGroup> groups = new ArrayList<TagGroup>();
  protected ArrayList<TagItem> items = new ArrayList<TagItem>();
  protected ArrayList<TagItem> excludedItems = new ArrayList<TagItem>();

  /**
   * parentGuid decides which tags count as top level in buildTopLevel, with null meaning tags that
   * have no parent; groupLabel and groupGuid are copied into every TagGroup built. All three are
   * set by setGroupKeys and cleared by modes 3 to 6.
   */
  protected String parentGuid;
  protected String groupLabel;
  protected String groupGuid;
  protected int groupMode = 0;
  /**
   * Guids chosen by the user, kept free of duplicates and empty values by selectTag and
   * selectTags.
   */
  protected ArrayList<String> selectedTags = new ArrayList<String>();

  protected Uri uri = TagUris.uri;


  @Override
  public final List getItems() {
    return getGroupList();
  }


  public TagGroupList(Context context) {
    super(context);
  }


  @Override
  public boolean loadCursor(int groupMode, SearchSpec spec) {

    boolean ret = true;
    closeAll();
    if (groupMode <= 0 && groupMode > 6) {
      return false;
    }

    this.groupMode = groupMode;

    // By default the provider's notecount path is queried; a search spec with a non-empty URI
    // replaces it.
    Uri smartUri = uri.buildUpon().appendEncodedPath("notecount").build();
    if (spec != null) {
      String query = spec.buildUri();
      if (!TextUtils.isEmpty(query))
        smartUri = Uri.parse(query);
    }

    try {
      long start = System.currentTimeMillis();
      mCursor = mContext.getContentResolver()
          .query(smartUri,
              null, buildSelectionSql(), null, SortOrders.getSortOrder(groupMode));

      if (mCursor != null) {
        // If the filtered query returns no rows, it is rerun with no selection, which returns all
        // tags in the same order.
        if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
          logger.d("mCursor()::count=" + mCursor.getCount()
              + " coulncount=" + mCursor.getColumnCount());
        } else {
          mCursor.close();
          mCursor = mContext.getContentResolver()
              .query(smartUri,
                  null, null, null, SortOrders.getSortOrder(groupMode));
          if (mCursor != null) {
            if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
              logger
                  .d("backup query mCursor()::count=" + mCursor.getCount()
                      + " coulncount=" + mCursor.getColumnCount());
            }
          }
        }
      } else {

        ret = false;
      }
    } catch (Exception e) {
      if (mCursor != null) {
        mCursor.close();
        mCursor = null;
      }
      logger.b("createList()::error=" + e.toString());
      ret = false;
    }

    return ret;
  }

  @Override
  public boolean handleUri(Uri action) {
    return false;
  }


  @Override
  public boolean isAvailable() {
    // Reports whether the provider answers a name-only query on the tag URI; the resulting cursor
    // replaces mCursor.
    boolean ret = false;
    try {
      mCursor = mContext.getContentResolver()
          .query(uri, new String[]{"name"},
              null, null, null);
      if (mCursor != null) {
        ret = true;
        if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
          logger.d("mCursor()::count=" + mCursor.getCount()
              + " coulncount=" + mCursor.getColumnCount());
        }
      }
    } catch (Exception e) {
      if (mCursor != null) {
        mCursor.close();
        mCursor = null;
      }
      logger.b("createList()::error=" + e.toString());
      ret = false;
    }
    return ret;
  }

  @Override
  public final String getGuid(int position) {
    return getStringField(position, 1);
  }


  @Override
  public final String getName(int position) {
    return getStringField(position, 0);
  }

  @Override
  public int deleteNoteAt(int position) {
    int ret = 0;
    ret = this.mContext
        .getContentResolver()
        .delete(TagUris.uri,
            "guid=?", new String[]{getGuid(position)});
    if (ret > 0) {
      removeShortcut(getGuid(position));
    }
    logger.d("delete::deletedCount" + ret);
    return ret;
  }

  public final void deleteByGuid(final String guid) {
    // An empty or null guid is ignored, so nothing is deleted.
    if (!TextUtils.isEmpty(guid)) {
      int ret = this.mContext
          .getContentResolver()
          .delete(TagUris.uri,
              "guid=?", new String[]{guid});
      if (ret > 0) {
        removeShortcut(guid);
      }
      logger.d("delete::deletedCount" + ret);
    }
  }


  private void removeShortcut(String guid) {
    // Removes shortcuts of type Tag that point at this guid. When any were removed and account
    // info exists, the shortcut timestamp is updated, the notebook cache is reloaded and
    // SHORTCUTS_UPDATED is broadcast.
    int deletedShortcutCount = mContext.getContentResolver().delete(
        ShortcutUris.shortcuts,
        "shortcut_type=? AND identifier=?",
        new String[]{
            "Tag",
            guid
        });
    // if a shortcut was deleted, notify the app
    if (deletedShortcutCount > 0 && accountInfo != null) {
      accountInfo.setLastShortcutsUpdate(System.currentTimeMillis());

      Evernote.loadNotebookCache(mContext, true);

      Intent event = new Intent(
          "com.evernote.action.SHORTCUTS_UPDATED");
      mContext.sendBroadcast(event);
    }
  }


  // restricts the query to notes carrying every selected tag
  protected String buildSelectionSql() {
    // An empty selection means no filter. Each guid is escaped with sqlEscapeString and adds one
    // EXISTS clause, joined with AND, so two tags give "EXISTS (...) AND EXISTS (...)".
    String where = "";
    if (selectedTags != null && !selectedTags.isEmpty()) {
      StringBuilder buffer = new StringBuilder();
      boolean first = true;
      for (String selectedtag : selectedTags) {
        if (!first)
          buffer.append(" AND ");
        first = false;
        buffer.append("EXISTS (SELECT * FROM notes as notesub WHERE EXISTS (SELECT * from note_tag as nt WHERE nt.note_guid=guid and nt.tag_guid=").append(DatabaseUtils.sqlEscapeString(selectedtag)).append(" AND nt.note_guid=notesub.guid").append(") AND notesub.guid=note_tag.note_guid) ");
      }
      where = buffer.toString();
    }
    return where;
  }


  public final ArrayList<TagGroup> getGroupList() {
    // Without a cursor that has rows, the groups become an empty list; otherwise items are rebuilt
    // for the current mode and then bucketed.
    if (mCursor != null && mCursor.moveToFirst()) {

      Resources res = mContext.getResources();
      switch (groupMode) {
        // In the name-sorted modes, selected tags give a flat list with the selected ones removed;
        // otherwise buildTopLevel builds the parent/child tree.
        case 1:
        case 2:
          if (selectedTags != null && !selectedTags.isEmpty()) {
            items = loadNested(res.getString(R.string.unknown_title));
          } else {
            items = buildTopLevel(res.getString(R.string.unknown_title));
          }
          break;
        case 3:
        case 4:
          // Modes 3 to 6 reset the group keys, so a later name-sorted load starts at the root and
          // the groups carry no label or guid.
          parentGuid = null;
          groupLabel = null;
          groupGuid = null;
          items = loadFlat(res.getString(R.string.unknown_title));
          break;
        case 5:
        case 6:

          parentGuid = null;
          groupLabel = null;
          groupGuid = null;

          items = loadNested(res.getString(R.string.unknown_title));
          break;
        default:
          break;
      }

      // groups keyed case-insensitively by their title, in item order
      LinkedHashMap<String, TagGroup> alphaGroupMap = new LinkedHashMap<String, TagGroup>();

      String groupTitle;
      int itemCount = items.size();
      for (int i = 0; i < itemCount; i++) {

        final String title = items.get(i).name.trim();
        switch (groupMode) {
          case 1:
          case 2:
            if (selectedTags != null && !selectedTags.isEmpty()) {
              // Titles starting with a digit go under "#" and the rest under their first
              // character, so "9 lives" goes to "#" and "work" to "w".
              if (isNumeric(title.substring(0, 1))) {
                groupTitle = "#";
              } else {
                groupTitle = title.substring(0, 1);
              }
            } else {
              // In the tree view, a set groupLabel puts every top-level tag under that one title
              // instead of under letters.
              if (groupLabel == null) {
                if (isNumeric(title.substring(0, 1))) {
                  groupTitle = "#";
                } else {
                  groupTitle = title.substring(0, 1);
                }
              } else {
                groupTitle = groupLabel;
              }
            }
            break;
          case 3:
            // The count-sorted modes put all tags in one section titled with the tags string.
            groupTitle = res.getString(R.string.tags);
            break;
          case 4:
            groupTitle = res.getString(R.string.tags);
            break;
          case 5:
          case 6:
            if (isNumeric(title.substring(0, 1))) {
              groupTitle = "#";
            } else {
              groupTitle = title.substring(0, 1);
            }
            break;
          default:
            groupTitle = null;
            break;
        }

        // Keys are lower-cased, so "apple" and "Apple" share one section titled by whichever came
        // first; LinkedHashMap keeps sections in first-seen order, which follows the cursor sort.
        if (!alphaGroupMap.containsKey(groupTitle.toLowerCase())) {
          alphaGroupMap.put(groupTitle.toLowerCase(), new TagGroup(this, groupTitle, groupLabel, groupGuid));
        }
        alphaGroupMap.get(groupTitle.toLowerCase()).addChildPosition(i);

      }

      groups = new ArrayList<TagGroup>(alphaGroupMap.values());
      return groups;
    } else {
      logger.d("getGroupListChar()::cursor is empty");
      groups = new ArrayList<TagGroup>();
      return groups;
    }
  }


  private ArrayList<TagItem> buildTopLevel(String unknown) {
    // Loads all tags, keeping the selected ones, and moves those whose parent matches parentGuid
    // into the result in cursor order; a null parentGuid matches tags that have no parent.
    ArrayList<TagItem> allItems = loadItems(unknown, false);

    ArrayList<TagItem> ret = new ArrayList<TagItem>();
    HashMap<String, TagItem> rootMap = new HashMap<String, TagItem>();
    for (final Iterator<TagItem> i = allItems.iterator(); i.hasNext(); ) {
      final TagItem x = i.next();
      if ((parentGuid == null && x.parentGuid == null)
          || (!TextUtils.isEmpty(parentGuid) && parentGuid.equals(x.parentGuid))) {
        rootMap.put(x.guid, x);
        i.remove();
        ret.add(x);
      }
    }

    // at this point, we have a skeleton top-level. let's put the children in place.
    for (final TagItem child : allItems) {
      if (rootMap.containsKey(child.parentGuid)) {
        rootMap.get(child.parentGuid).addChild(child);
      }

    }

    // Selected tags stay at top level only if they have children: a selected childless tag is
    // removed, while a selected tag with two children stays.
    if (excludedItems.size() > 0) {
      for (final Iterator<TagItem> i = ret.iterator(); i.hasNext(); ) {
        final TagItem x = i.next();
        if (x.children == null || x.children.size() == 0) {
          if (excludedItems.contains(x))
            i.remove();
        }
      }
    }
    return ret;
  }


  private ArrayList<TagItem> loadNested(String unknown) {
    ArrayList<TagItem> ret = loadItems(unknown, true);

    return ret;
  }


  private ArrayList<TagItem> loadFlat(String unknown) {
    return loadItems(unknown, true);
  }

  protected final ArrayList<TagItem> loadItems(String unknown, boolean removeExcluded) {
    // Walks every cursor row in TagColumns order and resets excludedItems first. Rows whose guid
    // is selected go into excludedItems, and into the result only when removeExcluded is false.
    ArrayList<TagItem> allItems = new ArrayList<TagItem>();
    if (mCursor != null) {
      TagItem tag;
      int count = mCursor.getCount();
      excludedItems.clear();
      for (int i = 0; i < count; i++) {
        mCursor.moveToPosition(i);
        String name = mCursor.getString(0);
        if (TextUtils.isEmpty(name))
          name = unknown;
        String guid = mCursor.getString(1);
        int notecount = mCursor.getInt(3);
        String parentGuid = mCursor.getString(2);
        tag = new TagItem(this, name, guid, notecount, parentGuid);
        if (selectedTags.contains(tag.guid)) {
          excludedItems.add(tag);
          if (!removeExcluded) {
            allItems.add(tag);
          }
        } else {
          allItems.add(tag);
        }
      }
    }
    return allItems;
  }


  public final void setGroupKeys(String parentGuid, String label, String guid) {
    // Takes effect on the next getGroupList, where modes 3 to 6 reset these keys again.
    this.parentGuid = parentGuid;
    this.groupLabel = label;
    this.groupGuid = guid;
  }

  public final void selectTag(String guid) {
    if (!TextUtils.isEmpty(guid) && !selectedTags.contains(guid)) {
      selectedTags.add(guid);
    }
  }


  public final void selectTags(List<String> guid) {
    for (final String s : guid) {
      if (!TextUtils.isEmpty(s) && !selectedTags.contains(s)) {
        selectedTags.add(s);
      }
    }
  }

  public final List<String> getSelectedTags() {
    // Returns the live list, so changes made by callers alter later selections.
    return selectedTags;
  }


  public final boolean deselectTag(String guid) {
    // Always returns false, whether or not the guid was present.
    if (!TextUtils.isEmpty(guid)) {
      selectedTags.remove(guid);
    }
    return false;
  }

  public final ArrayList<TagItem> getExcludedItems() {
    return excludedItems;
  }

  public final TagItem getItem(int position) {
    return items.get(position);
  }

  private static boolean isNumeric(String str) {
    // True only if the text parses as an int: "7" gives true, while "x" or a lone "-" gives false.
    boolean ret = false;
    try {
      Integer.parseInt(str);
      ret = true;
    } catch (NumberFormatException e) {
    }
    return ret;
  }

  public static boolean hasDirtyTag(final Context context, String tagguid) {
    Cursor cursor = null;
    // True only when the tag row exists and its dirty column is above 0; a missing row or any
    // query error gives false, and the cursor is closed in every case.
    try {
      cursor = context
          .getContentResolver()
          .query(TagUris.uri,
              new String[]{"dirty"},
              "guid=?", new String[]{tagguid}, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          return (cursor.getInt(0) > 0);
        }
      }
    } catch (Exception e) {
      logger.b("Exception while querying for dirty tag", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }

  @Override
  public final int getTotalCount() {
    // Prefers the open cursor's row count; if that throws, it falls through to the count query.
    if (mCursor != null && !mCursor.isClosed()) {
      try {
        return mCursor.getCount();
      } catch (Exception e) {
        logger.b("getCount() failed mCursor: ", e);
      }
    }
    // no usable cursor, ask the provider for the count
    Uri countUri = uri.buildUpon().appendPath("count").build();
    Cursor cursor = null;
    try {
      cursor = mContext.getContentResolver().query(countUri, null, null, null, null);
      if (cursor != null) {
        // The total is read from the first column of the count path's first row; no row or an
        // error gives 0.
        if (cursor.moveToFirst()) {
          return cursor.getInt(0);
        }
      }
    } catch (Exception e) {
      logger.b("getCountBySql() : failed ", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }
}

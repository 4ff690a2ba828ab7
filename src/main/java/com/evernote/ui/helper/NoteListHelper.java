/*
 * Note list for notes in joined notebooks. It points the inherited cursor code at the linked
 * notes, tags and resources uris. It uses a projection with permissions and linked_notebook_guid
 * columns, and reads those per row through the cursor that holds the position. Static helpers read
 * a note's tags, owner and attribute maps. deleteNote removes a note's rows from each linked
 * table, its thumbnails and its files, then triggers reminder handling and sync.
 */
package com.evernote.ui.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.evernote.client.AccountInfo;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.util.FileUtils;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteListHelper extends NoteGroupCursor
{
  protected static final org.a.a.m LOG = LoggerFactory.getLogger(NoteListHelper.class);
  
  public NoteListHelper(Context context, int groupBy, int sortBy, SearchSpec searchSpec)
  {
    super(context, groupBy, sortBy, searchSpec);
  }
  
  public NoteListHelper(Context context)
  {
    super(context);
  }
  
  public NoteListHelper(Context context, List<NoteGroupCursor> groups, int groupBy)
  {
    super(context, groups, groupBy);
  }
  
  @Override
  protected final void initUris()
  {
    // The inherited query and lookup code reads these three uris, so this runs before any query.
    this.notesUri = LinkedNotes.linkedNotesUri;
    this.altNotesUri = LinkedTags.uri;
    this.resourcesUri = LinkedResources.uri;
  }
  
  @Override
  protected final ColumnProvider createProjection(int groupBy, SearchSpec searchSpec)
  {
    // Both branches produce a LinkedNotebookProjection: a type 1 filter builds one directly, and
    // other cases get one from ListModelFactory.
    if ((searchSpec != null) && (searchSpec instanceof NoteQueryFilter) && (((NoteQueryFilter)searchSpec).getType() == 1)) {
      return new LinkedNotebookProjection();
    }
    return ListModelFactory.create();
  }
  
  @Override
  public final boolean loadUri(Uri uri)
  {
    this.projection = createProjection(this.groupCriteria, null);
    // The projection is rebuilt with no search spec. The result is true only when queryPages
    // returned a cursor.
    this.mCursor = queryPages(uri, this.projection.getColumns(), null, null, null, 0, 2000, 0);
    return this.mCursor != null;
  }
  
  @Override
  public final String getSummary(int position)
  {
    Cursor cursor = null;
    // In grouped mode, locate maps the position to the group whose cursor supplies the column
    // index. Otherwise this helper's own cursor is used.
    if (this.children != null)
    {
      CursorItemRef itemRef = locate(position);
      if (itemRef != null)
      {
        cursor = itemRef.target.mCursor;
      }
    }
    else
    {
      cursor = this.mCursor;
    }
    // The column index comes from the chosen cursor, and getStringField reads the row's linked
    // notebook guid. getLinkedNotebookGuid returns the same value.
    return getStringField(position, cursor.getColumnIndex("linked_notebook_guid"));
  }
  
  @Override
  public final String getLinkedNotebookGuid(int position)
  {
    return getSummary(position);
  }

  @Override
  public final String getNotebookGuid(int position)
  {
    Cursor cursor = null;
    if (this.children != null)
    {
      CursorItemRef itemRef = locate(position);
      if (itemRef != null)
      {
        cursor = itemRef.target.mCursor;
      }
    }
    else
    {
      cursor = this.mCursor;
    }
    // Same cursor choice as getSummary, reading the notebook_guid column instead.
    return getStringField(position, cursor.getColumnIndex("notebook_guid"));
  }
  
  @Override
  public final int getChildCount(int position)
  {
    Cursor cursor = null;
    if (this.children != null)
    {
      CursorItemRef itemRef = locate(position);
      if (itemRef != null)
      {
        cursor = itemRef.target.mCursor;
      }
    }
    else
    {
      cursor = this.mCursor;
    }
    // Same cursor choice, returning the int in the permissions column.
    return getIntField(position, cursor.getColumnIndex("permissions"));
  }
  
  @Override
  public final ArrayList<String> getTagNames(int position)
  {
    // The note guid and its linked notebook guid together pick the note's tags.
    return queryTagNames(this.mContext, getGuidAt(position), getSummary(position));
  }
  
  @Override
  public final ArrayList<String> queryTagNames(Context context, String noteGuid, String linkedNotebookGuid)
  {
    // Builds notesUri/<noteGuid>/tags, filtered by linked notebook guid and sorted by upper-cased
    // name. It returns null when there are no rows, not an empty list. On an exception it logs and
    // returns whatever names were read so far. The cursor is closed in finally on every path.
    Uri uri = this.notesUri.buildUpon().appendEncodedPath(noteGuid).appendPath("tags").build();
    LOG.d("getTags Uri: " + uri);
    Cursor cursor = null;
    ArrayList<String> tags = null;
    try
    {
      cursor = context.getContentResolver().query(uri, null, "linked_notebook_guid=?", new String[] { linkedNotebookGuid }, " UPPER (name) COLLATE LOCALIZED ASC");
      if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getCount() > 0))
      {
        LOG.d("tagsCursor()::count=" + cursor.getCount() + " coulncount=" + cursor.getColumnCount());
        tags = new ArrayList<>();
        do
        {
          tags.add(cursor.getString(cursor.getColumnIndex("name")));
        } while (cursor.moveToNext());
      }
      return tags;
    }
    catch (Exception e)
    {
      LOG.b("createList()::error=" + e.toString());
      return tags;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  public static List<String> queryTagGuids(Context context, String noteGuid)
  {
    List<String> guids = null;
    // Queries the note's tags subpath for guids. It returns null when there are no rows. Query
    // failures are not caught, but the cursor is still closed.
    Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, noteGuid + "/tags"), new String[] { "guid" }, null, null, null);
    if (cursor != null)
    {
      try
      {
        if (cursor.moveToFirst())
        {
          guids = new ArrayList<>();
          while (!cursor.isAfterLast())
          {
            guids.add(cursor.getString(0));
            cursor.moveToNext();
          }
        }
      }
      finally
      {
        cursor.close();
      }
    }
    return guids;
  }
  
  public static String queryNotebookOwner(Context context, String notebookGuid)
  {
    Cursor cursor = null;
    try
    {
      // Returns user_name from the first LinkedNotebooks row with this guid. Null comes back when
      // there is no row or the query fails.
      cursor = context.getContentResolver().query(LinkedNotebooks.uri, new String[] { "user_name" }, "guid=?", new String[] { notebookGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst())) {
        return cursor.getString(0);
      }
      return null;
    }
    catch (Exception e)
    {
      LOG.b("Exception while querying for notebook owner", e);
      return null;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  public static Map<String, String> queryCDataMap(Context context, String noteGuid)
  {
    HashMap<String, String> map = null;
    // Reads key/value rows of type "c_data" for the note. A later row with the same key overwrites
    // an earlier one. Null means there were no rows.
    Cursor cursor = context.getContentResolver().query(LinkedNoteAttrData.uri, new String[] { "key", "value" }, "guid =? AND map_type=?", new String[] { noteGuid, "c_data" }, null);
    if (cursor != null)
    {
      try
      {
        if (cursor.moveToFirst())
        {
          map = new HashMap<>();
          while (!cursor.isAfterLast())
          {
            map.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
          }
        }
      }
      finally
      {
        cursor.close();
      }
    }
    return map;
  }
  
  public static Map<String, String> queryADataMap(Context context, String noteGuid)
  {
    Map<String, String> map = null;
    // Same as queryCDataMap, for map_type "a_data".
    Cursor cursor = context.getContentResolver().query(LinkedNoteAttrData.uri, new String[] { "key", "value" }, "guid =? AND map_type=?", new String[] { noteGuid, "a_data" }, null);
    if (cursor != null)
    {
      try
      {
        if (cursor.moveToFirst())
        {
          map = new HashMap<>();
          while (!cursor.isAfterLast())
          {
            map.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
          }
        }
      }
      finally
      {
        cursor.close();
      }
    }
    return map;
  }
  
  private static List<String> queryGuidsByNoteGuid(Context context, String noteGuid)
  {
    Cursor cursor = null;
    // The returned list is never null. After an error it holds the guids read before the failure.
    ArrayList<String> guids = new ArrayList<>();
    try
    {
      cursor = context.getContentResolver().query(LinkedResources.uri, new String[] { "guid" }, "note_guid=?", new String[] { noteGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        do
        {
          guids.add(cursor.getString(0));
        } while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      // whatever was read before the failure is returned
      return guids;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return guids;
  }
  
  public static void deleteNote(Context context, String noteGuid, AccountInfo accountInfo)
  {
    boolean hasReminder = ReminderUtil.isReminderSetForNote(noteGuid);
    boolean hasDatelessReminder;
    // The dateless check runs only when there is no regular reminder, so at most one of the two
    // flags is true.
    if (!hasReminder) {
      hasDatelessReminder = ReminderUtil.isDatelessReminderSet(noteGuid);
    } else {
      hasDatelessReminder = false;
    }
    // The title is read before the note rows are deleted below, since it cannot be found
    // afterwards.
    String title = (!hasReminder && !hasDatelessReminder) ? null : getNoteTitle(context, noteGuid, true);
    ContentResolver contentResolver = context.getContentResolver();
    contentResolver.delete(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), "guid=?", new String[] { noteGuid });
    contentResolver.delete(LinkedNoteAttrData.uri, "guid=?", new String[] { noteGuid });
    // Resource guids must be read before LinkedResources rows are deleted further down. They drive
    // both thumbnail removal and the app-data delete.
    List<String> resourceGuids = queryGuidsByNoteGuid(context, noteGuid);
    if (resourceGuids.size() > 0)
    {
      // Example: three guids give the selection "guid IN (? , ? , ? )" with the three guids as
      // arguments.
      StringBuilder builder = new StringBuilder(" IN (");
      String[] selectionArgs = new String[resourceGuids.size()];
      int index = 0;
      boolean first = true;
      for (String resourceGuid : resourceGuids)
      {
        EvernoteCacheManager.deleteThumbnail(context, resourceGuid, true, accountInfo);
        if (first) {
          first = false;
        } else {
          builder.append(" , ");
        }
        builder.append("?");
        selectionArgs[index++] = resourceGuid;
      }
      builder.append(" )");
      contentResolver.delete(LinkedResourceAppData.uri, "guid" + builder.toString(), selectionArgs);
    }
    contentResolver.delete(LinkedResources.uri, "note_guid=?", new String[] { noteGuid });
    contentResolver.delete(LinkedNoteTags.uri, "note_guid=?", new String[] { noteGuid });
    contentResolver.delete(SnippetUris.snippets, "note_guid=?", new String[] { noteGuid });
    // A regular reminder triggers a full sync and a notification carrying the saved title. A
    // dateless one triggers an immediate sync.
    if (hasReminder)
    {
      SyncService.requestFullSync();
      NotificationUtil.showReminder(context, noteGuid, title, (Bundle) null);
    }
    else if (hasDatelessReminder)
    {
      SyncService.requestImmediateSync();
    }
    try
    {
      // A failure deleting the note's directory is only logged. The provider rows are already gone
      // by then.
      FileUtils.deleteDirectory(new File(EvernoteProvider.getNotePath(accountInfo.userId, noteGuid, true, false)));
    }
    catch (Exception e)
    {
      LOG.b("deleteNote()::" + e.toString());
    }
  }
  
  public static boolean queryUri(Uri uri)
  {
    // A null uri returns false. Otherwise the result is true when the uri's first path segment
    // matches the first segment of the linked notes uri.
    if (uri != null)
    {
      List<String> pathSegments = uri.getPathSegments();
      String firstSegment = LinkedNotes.linkedNotesUri.getPathSegments().get(0);
      if (firstSegment.equals(pathSegments.get(0))) {
        return true;
      }
    }
    return false;
  }

  /** True for the uris of notes in joined or business notebooks. */
  public static boolean isBusinessUri(Uri uri)
  {
    // True when the last path segment contains "linked" or the uri equals the business notes uri.
    // A null uri gives false unless businessNotesUri.equals(null) is true.
    String path = uri != null ? uri.getLastPathSegment() : null;
    return (path != null && path.contains("linked")) || LinkedNotes.businessNotesUri.equals(uri);
  }

  /** The app data of a note in a joined notebook, or null when it has none. */
  public static Map<String, String> getLinkedAppDataMap(Context context, String noteGuid)
  {
    // Same rows as queryADataMap. The map is created on the first row, so no rows still yields
    // null.
    Map<String, String> map = null;
    Cursor cursor = context.getContentResolver().query(LinkedNoteAttrData.uri, new String[] { "key", "value" },
        "guid =? AND map_type=?", new String[] { noteGuid, "a_data" }, null);
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          if (map == null) {
            map = new HashMap<String, String>();
          }
          map.put(cursor.getString(0), cursor.getString(1));
        }
      } finally {
        cursor.close();
      }
    }
    return map;
  }
}

package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SyncService
  extends IntentService
{
  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
  private static final String[] NOTE_PROJECTION;
  /**
   * A static flag, so it is shared by every instance of this service and checked between notebooks
   * and between notes.
   */
  private static boolean syncCancelled;
  public static int syncCount = 0;
  private EvernoteSession session = null;
  private ResultHolder stub = null;
  private AccountInfo account = null;
  
  static
  {
    syncCancelled = false;
    NOTE_PROJECTION = new String[] { "guid", "usn", "content_length", "title", "task_date", "task_due_date", "task_complete_date" };
  }
  
  private static ContentValues buildNotebookValues(com.evernote.data.types.Notebook paramNotebook)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("guid", paramNotebook.getGuid());
    localContentValues.put("name", paramNotebook.getName());
    localContentValues.put("usn", Integer.valueOf(paramNotebook.getUpdateSequenceNum()));
    // An empty stack name is stored as null, the same as an unset one, so "no stack" has a single
    // form in the table.
    if ((paramNotebook.isSetStack()) && (!TextUtils.isEmpty(paramNotebook.getStack()))) {
      localContentValues.put("stack", paramNotebook.getStack());
    } else {
      localContentValues.put("stack", (String)null);
    }
    if (paramNotebook.isSetPublished())
    {
      boolean bool = paramNotebook.isPublished();
      localContentValues.put("published", Boolean.valueOf(bool));
      // URI and description are written only when the notebook is published and publishing data is
      // set. An unpublished notebook clears both, while a published one without publishing data
      // leaves them untouched on update.
      if ((bool) && (paramNotebook.isSetPublishing()))
      {
        com.evernote.data.types.Publishing localPublishing = paramNotebook.getPublishing();
        if (localPublishing.isSetUri()) {
          localContentValues.put("published_uri", localPublishing.getUri());
        }
        if (localPublishing.isSetPublicDescription()) {
          localContentValues.put("published_description", localPublishing.getPublicDescription());
        }
      }
      else
      {
        localContentValues.put("published_uri", (String)null);
        localContentValues.put("published_description", (String)null);
      }
    }
    else
    {
      localContentValues.put("published", Boolean.valueOf(false));
      localContentValues.put("published_uri", (String)null);
      localContentValues.put("published_description", (String)null);
    }
    if (paramNotebook.isSetSharedNotebookIds())
    {
      List<Long> localList = paramNotebook.getSharedNotebookIds();
      if ((localList != null) && (localList.size() > 0))
      {
        StringBuilder localStringBuilder = new StringBuilder();
        // Ids are appended with no separator, so the stored string cannot be split back into ids;
        // the list [12, 3] and the list [1, 23] both give "123".
        for (Long localLong : localList) {
          localStringBuilder.append(localLong);
        }
        localContentValues.put("shared_notebook_ids", localStringBuilder.toString());
      }
      else
      {
        localContentValues.put("shared_notebook_ids", (String)null);
      }
    }
    else
    {
      localContentValues.put("shared_notebook_ids", (String)null);
    }
    return localContentValues;
  }
  
  private static ContentValues buildSearchValues(com.evernote.data.types.SavedSearch paramSavedSearch)
  {
    ContentValues localContentValues = new ContentValues(6);
    localContentValues.put("guid", paramSavedSearch.getGuid());
    localContentValues.put("name", paramSavedSearch.getName());
    localContentValues.put("usn", Integer.valueOf(paramSavedSearch.getUpdateSequenceNum()));
    localContentValues.put("query", paramSavedSearch.getQuery());
    // getFormat() must be set on the search; name() stores the enum constant's name.
    localContentValues.put("format", paramSavedSearch.getFormat().name());
    return localContentValues;
  }
  
  private static ContentValues buildTagRowValues(com.evernote.data.types.Tag paramTag)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("guid", paramTag.getGuid());
    localContentValues.put("parent_guid", paramTag.getParentGuid());
    localContentValues.put("name", paramTag.getName());
    localContentValues.put("usn", Integer.valueOf(paramTag.getUpdateSequenceNum()));
    localContentValues.put("dirty", Boolean.valueOf(false));
    return localContentValues;
  }
  
  private static ContentValues buildTagValues(com.evernote.data.types.Tag paramTag)
  {
    ContentValues localContentValues = new ContentValues(5);
    localContentValues.put("guid", paramTag.getGuid());
    localContentValues.put("parent_guid", paramTag.getParentGuid());
    localContentValues.put("name", paramTag.getName());
    localContentValues.put("usn", Integer.valueOf(paramTag.getUpdateSequenceNum()));
    localContentValues.put("dirty", Boolean.valueOf(false));
    return localContentValues;
  }
  
  private void bulkInsertLinkedTags(Collection<com.evernote.data.types.Tag> paramCollection, String paramString)
  {
    // A null collection inserts nothing. An empty one still calls bulkInsert with an empty array.
    if (paramCollection != null)
    {
      ContentResolver localContentResolver = getContentResolver();
      ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
      Iterator localIterator = paramCollection.iterator();
      int i = 0;
      while (localIterator.hasNext())
      {
        arrayOfContentValues[i] = buildTagRowValues((com.evernote.data.types.Tag)localIterator.next());
        // Linked tags are the same rows as tags, tagged with the guid of the owning linked
        // notebook and marked clean.
        arrayOfContentValues[i].put("linked_notebook_guid", paramString);
        arrayOfContentValues[i].put("dirty", Boolean.valueOf(false));
        int j = i + 1;
        i = j;
      }
      localContentResolver.bulkInsert(com.evernote.publicinterface.LinkedTags.CONTENT_URI, arrayOfContentValues);
    }
  }
  
  private void bulkInsertNotebooks(Collection<com.evernote.data.types.Notebook> paramCollection)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
    int i = 0;
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
    {
      com.evernote.data.types.Notebook localNotebook = (com.evernote.data.types.Notebook)localIterator.next();
      // The default-notebook guid and the name clash are handled before each row is built, so the
      // rename of the other notebook lands before the bulk insert.
      updateDefaultNotebookIfNeeded2(localNotebook);
      renameDuplicateNotebook(localNotebook.getGuid(), localNotebook.getName());
      arrayOfContentValues[i] = buildNotebookValues(localNotebook);
      arrayOfContentValues[i].put("dirty", Boolean.valueOf(false));
      arrayOfContentValues[i].put("offline", Boolean.valueOf(false));
      int j = i + 1;
      i = j;
    }
    // With an empty collection, bulkInsert receives an empty array; bulkInsertTags skips that
    // case, but this method and bulkInsertSearches do not.
    localContentResolver.bulkInsert(com.evernote.publicinterface.Notebooks.CONTENT_URI, arrayOfContentValues);
  }
  
  private void bulkInsertSearches(Collection<com.evernote.data.types.SavedSearch> paramCollection)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
    int i = 0;
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
    {
      arrayOfContentValues[i] = buildSearchValues((com.evernote.data.types.SavedSearch)localIterator.next());
      arrayOfContentValues[i].put("dirty", Integer.valueOf(0));
      int j = i + 1;
      i = j;
    }
    localContentResolver.bulkInsert(com.evernote.publicinterface.SavedSearches.CONTENT_URI, arrayOfContentValues);
  }
  
  private void bulkInsertTags(Collection<com.evernote.data.types.Tag> paramCollection)
  {
    if ((paramCollection != null) && (paramCollection.size() != 0))
    {
      ContentResolver localContentResolver = getContentResolver();
      ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
      Iterator localIterator = paramCollection.iterator();
      int i = 0;
      while (localIterator.hasNext())
      {
        arrayOfContentValues[i] = buildTagValues((com.evernote.data.types.Tag)localIterator.next());
        int j = i + 1;
        i = j;
      }
      localContentResolver.bulkInsert(com.evernote.publicinterface.Tags.CONTENT_URI, arrayOfContentValues);
    }
  }
  
  private void deleteLinkedNotebook(String paramString)
  {
    ContentResolver localContentResolver = getContentResolver();
    localContentResolver.delete(Uri.withAppendedPath(com.evernote.publicinterface.LinkedTags.CONTENT_URI, paramString), null, null);
    localContentResolver.delete(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, "tag_guid=?", new String[] { paramString });
    // The shortcut is removed using the linked-notebook guid given here as a Tag identifier, with
    // no check of its type.
    int i = localContentResolver.delete(com.evernote.publicinterface.Shortcuts.CONTENT_URI, "shortcut_type=? AND identifier=?", new String[] { "Tag", paramString });
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("identifier", paramString);
    localContentValues.put("shortcut_type", "Tag");
    if (i > 0)
    {
      localContentValues.put("caused_local_modification", Integer.valueOf(1));
      LOG.a((Object)"shortcuts modified due to linked tag deletion, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
    // A ShortcutDeletions row is inserted whether or not a shortcut existed.
    // caused_local_modification is set only when one was actually deleted.
    localContentResolver.insert(com.evernote.publicinterface.ShortcutDeletions.CONTENT_URI, localContentValues);
  }
  
  private void deleteNote(String paramString, boolean paramBoolean)
  {
    // With the flag set, NoteListHelper.deleteNote4 is used; otherwise
    // NoteGroupCursor.expungeNote2 is used.
    if (paramBoolean) {
      NoteListHelper.deleteNote4(getApplicationContext(), paramString, this.account);
    } else {
      NoteGroupCursor.expungeNote2(getApplicationContext(), paramString, this.account);
    }
    int i = getContentResolver().delete(com.evernote.publicinterface.Shortcuts.CONTENT_URI, "shortcut_type=? AND identifier=?", new String[] { "Note", paramString });
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("identifier", paramString);
    localContentValues.put("shortcut_type", "Note");
    if (i > 0)
    {
      localContentValues.put("caused_local_modification", Integer.valueOf(1));
      LOG.a((Object)"shortcuts modified due to note deletion, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
    getContentResolver().insert(com.evernote.publicinterface.ShortcutDeletions.CONTENT_URI, localContentValues);
  }
  
  private void deleteTag(String paramString)
  {
    ContentResolver localContentResolver = getContentResolver();
    localContentResolver.delete(Uri.withAppendedPath(com.evernote.publicinterface.Tags.CONTENT_URI, paramString), null, null);
    localContentResolver.delete(com.evernote.publicinterface.NoteTags.CONTENT_URI, "tag_guid=?", new String[] { paramString });
    ContentValues localContentValues = new ContentValues(1);
    // References are kept but cut loose from the deleted tag by nulling their tag_guid rather than
    // being deleted.
    localContentValues.put("tag_guid", (String)null);
    localContentResolver.update(com.evernote.publicinterface.TagReferences.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString });
    int i = localContentResolver.delete(com.evernote.publicinterface.Shortcuts.CONTENT_URI, "shortcut_type=? AND identifier=?", new String[] { "Tag", paramString });
    // The ContentValues object is reused, so it is cleared before the shortcut-deletion fields are
    // put in.
    localContentValues.clear();
    localContentValues.put("identifier", paramString);
    localContentValues.put("shortcut_type", "Tag");
    if (i > 0)
    {
      localContentValues.put("caused_local_modification", Integer.valueOf(1));
      LOG.a((Object)"shortcuts changed due to tag deletion, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
    localContentResolver.insert(com.evernote.publicinterface.ShortcutDeletions.CONTENT_URI, localContentValues);
  }
  
  private void insertLinkedTag(com.evernote.data.types.Tag paramTag, String paramString)
  {
    ContentValues localContentValues = buildTagRowValues(paramTag);
    localContentValues.put("linked_notebook_guid", paramString);
    localContentValues.put("dirty", Boolean.valueOf(false));
    getContentResolver().insert(com.evernote.publicinterface.LinkedTags.CONTENT_URI, localContentValues);
  }
  
  private void insertNotebook(com.evernote.data.types.Notebook paramNotebook)
  {
    updateDefaultNotebookIfNeeded2(paramNotebook);
    renameDuplicateNotebook(paramNotebook.getGuid(), paramNotebook.getName());
    ContentValues localContentValues = buildNotebookValues(paramNotebook);
    localContentValues.put("dirty", Boolean.valueOf(false));
    localContentValues.put("offline", Boolean.valueOf(false));
    getContentResolver().insert(com.evernote.publicinterface.Notebooks.CONTENT_URI, localContentValues);
  }
  
  private void renameDuplicateNotebook(String paramString1, String paramString2)
  {
    ContentResolver localContentResolver = getContentResolver();
    Cursor localCursor = null;
    try
    {
      // The guid!=? guard keeps a notebook from colliding with its own row when it is updated
      // under an unchanged name.
      localCursor = localContentResolver.query(com.evernote.publicinterface.Notebooks.CONTENT_URI, new String[] { "guid" }, "name=? AND guid!=?", new String[] { paramString2, paramString1 }, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        // another notebook already uses this name: move it to the first free "name(n)"
        int i = 2;
        String str;
        for (;;)
        {
          // The probe starts at 2: if "Work" is taken and "Work(2)" is free, the other notebook
          // becomes "Work(2)"; if that is taken too, "Work(3)" is tried next.
          str = paramString2 + "(" + i + ")";
          // Each probe reuses localCursor, so the previous cursor is closed first and only the
          // last one is left for the finally block.
          localCursor.close();
          localCursor = localContentResolver.query(com.evernote.publicinterface.Notebooks.CONTENT_URI, new String[] { "guid" }, "name=?", new String[] { str }, null);
          if ((localCursor == null) || (localCursor.getCount() == 0)) {
            break;
          }
          i++;
        }
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("name", str);
        // The whole clash set is renamed at once: every other row named paramString2 gets the same
        // free name str, which is checked only against names that exist before the update.
        localContentResolver.update(com.evernote.publicinterface.Notebooks.CONTENT_URI, localContentValues, "name=? AND guid!=?", new String[] { paramString2, paramString1 });
        return;
      }
      return;
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  private void replaceTagGuid(String paramString1, String paramString2)
  {
    // When both guids are equal there is nothing to rewrite, and the tag row is kept.
    if (!paramString1.equals(paramString2))
    {
      ContentResolver localContentResolver = getContentResolver();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("tag_guid", paramString2);
      try
      {
        localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString1 });
      }
      catch (SQLException localSQLException)
      {
        // notes that already carry the new tag lose their old association, then the update is retried
        LOG.b("trying to handle", localSQLException);
        Cursor localCursor = null;
        try
        {
          SQLiteDatabase localSQLiteDatabase = AccountManager2.getInstance().getActiveAccount().getDbHelper().getWritableDatabase();
          // This lists the notes that carry both the old and the new tag, the pairs that would
          // turn into duplicates when old is rewritten to new.
          localCursor = localSQLiteDatabase.rawQuery("select note_guid from note_tag where tag_guid=? and note_guid in ( select note_guid from note_tag where tag_guid =?)", new String[] { paramString1, paramString2 });
          // Any other cause of the SQLException finds no such notes, and the original exception is
          // rethrown unchanged.
          if ((localCursor == null) || (!localCursor.moveToFirst()) || (localCursor.getCount() <= 0))
          {
            LOG.b("count not handle, no tags found invalid cursor");
            throw localSQLException;
          }
          do
          {
            String str = localCursor.getString(0);
            // A zero-row delete means the clash cannot be explained by a duplicate, so the
            // original exception is rethrown.
            int i = localSQLiteDatabase.delete("note_tag", "note_guid=? AND tag_guid=?", new String[] { str, paramString1 });
            LOG.a((Object)("note_tags deleted " + i + " rows for guid = " + str + " old tag guid = " + paramString1));
            if (i == 0)
            {
              LOG.b("count not handle, no rows deleted");
              throw localSQLException;
            }
          } while (localCursor.moveToNext());
          LOG.a((Object)"handle,there was a tag association already");
          // This retry runs once, after every clashing old association has been removed; a second
          // failure here is caught below and turned back into the original exception.
          localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString1 });
          LOG.a((Object)"handled,replaceNoteTag successful");
        }
        catch (Exception localException1)
        {
          LOG.b("could not handle", localException1);
          throw localSQLException;
        }
        finally
        {
          if (localCursor != null) {
            try
            {
              localCursor.close();
            }
            catch (Exception localException2)
            {
              LOG.a("ignore", localException2);
            }
          }
        }
      }
      // The old tag row is removed only after its notes point at the new guid; if the rewrite
      // throws, the old tag stays.
      localContentResolver.delete(com.evernote.publicinterface.Tags.CONTENT_URI, "guid=?", new String[] { paramString1 });
    }
  }
  
  private void sendNotesFromCollection(Context paramContext, Collection<com.evernote.data.types.Note> paramCollection, String paramString, com.evernote.data.types.LinkedNotebook paramLinkedNotebook, com.evernote.data.types.LinkedNotebookSync paramLinkedNotebookSync)
  {
    // An empty or null notebook guid means the user's own account; anything else goes through the
    // linked-notebook session.
    if (TextUtils.isEmpty(paramString)) {
      NoteSync.updateNotes2(getApplicationContext(), this.account, paramCollection, this.session, this.stub);
    } else {
      NoteSync.updateLinkedNotes2(getApplicationContext(), this.account, paramCollection, paramString, this.session.getLinkedNotebookSession2(paramContext, paramLinkedNotebook), paramLinkedNotebookSync);
    }
  }
  
  private void sendNotesToNotebook(Context paramContext, Collection<com.evernote.data.types.Note> paramCollection, String paramString, com.evernote.data.types.LinkedNotebook paramLinkedNotebook, com.evernote.data.types.LinkedNotebookSync paramLinkedNotebookSync)
  {
    if (TextUtils.isEmpty(paramString)) {
      NoteSync.addNotes2(getApplicationContext(), paramCollection, this.session, this.stub, false);
    } else {
      NoteSync.addLinkedNotes2(getApplicationContext(), paramCollection, paramString, this.session.getLinkedNotebookSession2(paramContext, paramLinkedNotebook), paramLinkedNotebookSync, false);
    }
  }
  
  private void syncAllNotebooksContent(boolean paramBoolean)
  {
    try
    {
      ContentResolver localContentResolver = getContentResolver();
      Cursor localCursor = null;
      try
      {
        localCursor = localContentResolver.query(com.evernote.publicinterface.Notebooks.CONTENT_URI, new String[] { "guid", "name" }, null, null, null);
        if ((localCursor != null) && (localCursor.moveToFirst())) {
          while (!localCursor.isAfterLast())
          {
            // The same check before each notebook stops the outer loop as well; the Exception
            // thrown is passed on through rethrow.
            if ((syncCancelled) || (!SdCardMonitor.checkMounted(this)))
            {
              String str = getString(R.string.sync_cancelled);
              LOG.a((Object)str);
              throw new Exception(str);
            }
            syncNotebookContent(localCursor.getString(0), localCursor.getString(1), paramBoolean);
            localCursor.moveToNext();
          }
        }
      }
      finally
      {
        if (localCursor != null) {
          localCursor.close();
        }
      }
    }
    catch (Throwable localThrowable)
    {
      // The checked Exception from syncNotebookContent leaves this method through rethrow, so
      // callers need no throws clause.
      throw rethrow(localThrowable);
    }
  }
  
  private void syncNotebookContent(String paramString1, String paramString2, boolean paramBoolean)
    throws Exception
  {
    long l1 = System.currentTimeMillis();
    Cursor localCursor;
    if (paramBoolean) {
      // With the offline flag, every uncached, clean, active note in an offline notebook is
      // fetched, whatever its size.
      localCursor = getContentResolver().query(com.evernote.publicinterface.Notes.CONTENT_URI, NOTE_PROJECTION, "notebook_guid=? AND dirty=? AND is_active=? AND cached=? AND notebook_guid IN (SELECT guid FROM notebooks WHERE offline=?)", new String[] { paramString1, String.valueOf(0), String.valueOf(1), String.valueOf(0), String.valueOf(1) }, "updated DESC ");
    } else {
      // Without the offline flag, only small notes (content under 4096) or notes with usn below 5
      // are fetched. Newest-updated notes come first.
      localCursor = getContentResolver().query(com.evernote.publicinterface.Notes.CONTENT_URI, NOTE_PROJECTION, "notebook_guid=? AND dirty=? AND is_active=? AND cached=? AND (content_length<? OR usn<5)", new String[] { paramString1, String.valueOf(0), String.valueOf(1), String.valueOf(0), String.valueOf(4096) }, "updated DESC ");
    }
    if (localCursor != null)
    {
      try
      {
        if (localCursor.moveToFirst())
        {
          // performSync runs once per notebook, and only when there is at least one note to fetch.
          performSync(this);
          while (!localCursor.isAfterLast())
          {
            // Cancellation and removal of the SD card are checked before each note, so a long
            // notebook stops between notes rather than in the middle of one.
            if ((syncCancelled) || (!SdCardMonitor.checkMounted(this)))
            {
              String str1 = getString(R.string.sync_cancelled);
              LOG.a((Object)str1);
              throw new Exception(str1);
            }
            syncNoteContent(localCursor, paramString2, paramBoolean);
            localCursor.moveToNext();
          }
        }
      }
      finally
      {
        // The cursor is closed even when the sync is cancelled. In that case the timing log below
        // is skipped.
        localCursor.close();
      }
      long l2 = System.currentTimeMillis();
      LOG.a((Object)("SyncNotebookContent completed in: " + (l2 - l1) + "ms"));
    }
  }
  
  private void updateDefaultNotebookIfNeeded2(com.evernote.data.types.Notebook paramNotebook)
  {
    if (paramNotebook.isDefaultNotebook())
    {
      LOG.a((Object)("updateDefaultNotebookIfNeeded()" + paramNotebook.getGuid() + "::name=" + paramNotebook.getName()));
      this.account.setDefaultNotebookGuid(paramNotebook.getGuid());
    }
  }
  
  private void updateLinkedTag(com.evernote.data.types.Tag paramTag, String paramString)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues localContentValues = buildTagRowValues(paramTag);
    // Unlike updateTag, this update has no guard for an unchanged guid before the note-tag rewrite
    // that follows.
    localContentResolver.update(com.evernote.publicinterface.LinkedTags.CONTENT_URI, localContentValues, "guid=?", new String[] { paramString });
    localContentValues.clear();
    localContentValues.put("tag_guid", paramTag.getGuid());
    try
    {
      localContentResolver.update(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString });
    }
    catch (SQLException localSQLException)
    {
      // notes that already carry the new tag lose their old association, then the update is retried
      LOG.b("trying to handle", localSQLException);
      Cursor localCursor = null;
      try
      {
        SQLiteDatabase localSQLiteDatabase = AccountManager2.getInstance().getActiveAccount().getDbHelper().getWritableDatabase();
        // Same duplicate-pair handling as replaceTagGuid, applied to linked_note_tag and keyed by
        // the old guid paramString.
        localCursor = localSQLiteDatabase.rawQuery("select note_guid from linked_note_tag where tag_guid=? and note_guid in ( select note_guid from linked_note_tag where tag_guid =?)", new String[] { paramString, paramTag.getGuid() });
        if ((localCursor == null) || (!localCursor.moveToFirst()) || (localCursor.getCount() <= 0))
        {
          LOG.b("count not handle, no tags found invalid cursor");
          throw localSQLException;
        }
        do
        {
          int i = localSQLiteDatabase.delete("linked_note_tag", "note_guid=? AND tag_guid=?", new String[] { localCursor.getString(0), paramString });
          // Both guids in this message print paramString, so the note guid does not appear in the
          // log.
          LOG.a((Object)("note_tags deleted " + i + " rows for guid = " + paramString + " old tag guid = " + paramString));
          if (i == 0)
          {
            LOG.b("count not handle, no rows deleted");
            throw localSQLException;
          }
        } while (localCursor.moveToNext());
        LOG.a((Object)"handle,there was a tag association already");
        localContentResolver.update(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString });
        LOG.a((Object)"handled ,updateLinkedTag successful");
      }
      catch (Exception localException1)
      {
        LOG.b("could not handle", localException1);
        throw localSQLException;
      }
      finally
      {
        if (localCursor != null) {
          try
          {
            localCursor.close();
          }
          catch (Exception localException2)
          {
            LOG.a("ignore", localException2);
          }
        }
      }
    }
    // This runs after the rewrite, so any rows still holding the old guid are deleted. If both
    // guids are equal, the rewrite leaves rows under the same guid and this delete then removes
    // all of that tag's note links.
    localContentResolver.delete(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, "tag_guid=?", new String[] { paramString });
  }
  
  private void updateNotebook(com.evernote.data.types.Notebook paramNotebook, boolean paramBoolean)
  {
    updateDefaultNotebookIfNeeded2(paramNotebook);
    renameDuplicateNotebook(paramNotebook.getGuid(), paramNotebook.getName());
    ContentValues localContentValues = buildNotebookValues(paramNotebook);
    if (paramBoolean) {
      getContentResolver().update(Uri.withAppendedPath(com.evernote.publicinterface.Notebooks.CONTENT_URI, paramNotebook.getGuid()), localContentValues, null, null);
    } else {
      // With no force flag, only a row whose local usn is older than the server's is overwritten,
      // so a stale server copy cannot replace newer local data. The guid in the URI picks the row.
      getContentResolver().update(Uri.withAppendedPath(com.evernote.publicinterface.Notebooks.CONTENT_URI, paramNotebook.getGuid()), localContentValues, "usn<?", new String[] { String.valueOf(paramNotebook.getUpdateSequenceNum()) });
    }
  }
  
  private void updateSearch(com.evernote.data.types.SavedSearch paramSavedSearch)
  {
    ContentValues localContentValues = buildSearchValues(paramSavedSearch);
    getContentResolver().update(Uri.withAppendedPath(com.evernote.publicinterface.SavedSearches.CONTENT_URI, paramSavedSearch.getGuid()), localContentValues, null, null);
  }
  
  private void updateTag(com.evernote.data.types.Tag paramTag, String paramString)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues localContentValues = buildTagValues(paramTag);
    localContentResolver.update(com.evernote.publicinterface.Tags.CONTENT_URI, localContentValues, "guid=?", new String[] { paramString });
    // Dependent rows are repointed only when the server assigned a new guid. A rename alone
    // touches only the tag row.
    if (!paramString.equals(paramTag.getGuid()))
    {
      localContentValues.clear();
      localContentValues.put("tag_guid", paramTag.getGuid());
      localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString });
      localContentValues.clear();
      localContentValues.put("tag_guid", paramTag.getGuid());
      localContentResolver.update(com.evernote.publicinterface.TagReferences.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { paramString });
      localContentValues.clear();
      localContentValues.put("identifier", paramTag.getGuid());
      if (localContentResolver.update(com.evernote.publicinterface.Shortcuts.CONTENT_URI, localContentValues, "shortcut_type=? AND identifier=?", new String[] { "Tag", paramString }) > 0)
      {
        // The shortcut timestamp is bumped only when a shortcut was actually repointed.
        this.account.setShortcutsLastModified(System.currentTimeMillis());
        LOG.a((Object)"shortcuts modified due to updated tag, notifying ui...");
        Evernote.loadNotebookCache(this, true);
        sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
      }
    }
  }
}

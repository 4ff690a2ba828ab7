/*
 * Static helpers that keep a user's on-device note files, thumbnails and local rows in step with
 * each other. They move unsynced note folders aside before a user directory is thrown away, strip
 * cached files from personal and linked notes, and remove the local traces of revoked linked
 * notebooks. Each bulk routine asks the content resolver for note guids that match a selection,
 * maps each guid to a folder through the EvernoteProvider path helpers, and deletes or moves files
 * there. Afterwards it writes the cached flags back, so the rows agree with the disk. Thumbnail
 * reads, writes and deletes all go through getThumbnailDb, which can return null, and
 * flushThumbnailDb is called after a batch of deletes. Most steps catch and swallow their own
 * exceptions, so one bad note or query does not stop the rest.
 */
package com.evernote.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.thumbnail.ThumbnailStore;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.search.SearchIndexManager;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FileUtils;
import com.evernote.util.ReportedException;
import com.evernote.util.SystemUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvernoteCacheManager {
   private static final m log;

   static {
      log = LoggerFactory.getLogger(EvernoteCacheManager.class.getSimpleName());
   }

   /**
    * Only static members exist, so instances are never needed.
    */
   private EvernoteCacheManager() {
   }

   public static void initialize() {
   }

   /**
    * Saves unsynced work before the account's user directory is discarded. The folder of each note
    * whose row has dirty=1 is moved under the dirty-data path, into a personal or linked subfolder
    * named by the note guid. The whole user directory and both thumbnail folders are then moved
    * into a per-user trash folder, which is handed to a FileDeleteTask on a new thread. Nothing
    * happens when the user directory does not exist.
    */
   public static void copyCacheToSdcard(Context context, AccountInfo account) {
      try {
         File userDir = new File(EvernoteProvider.getUserPath(account.userId, false));
         if(userDir.exists()) {
            // java.io.File normalizes the doubled separator, so this resolves to the personal
            // subfolder of the dirty-data path.
            File personalDir = new File(EvernoteProvider.getDirtyDataPath() + "//personal");
            if(!personalDir.exists()) {
               personalDir.mkdirs();
            }

            String personalPath = personalDir.getPath();
            Cursor personalCursor = null;

            try {
               // Only rows flagged dirty=1 are rescued; the flag is passed as the string "1",
               // produced by String.valueOf(1).
               personalCursor = context.getContentResolver().query(Notes.notesUri, new String[]{"guid"}, "dirty =?", new String[]{String.valueOf(1)}, null);
               if(personalCursor != null && personalCursor.moveToFirst()) {
                  do {
                     String notePath = EvernoteProvider.getNotePath(account.userId, personalCursor.getString(0), false, false);
                     // A guid with no note path is skipped, so no File is built from null.
                     if(notePath != null) {
                        File targetDir = new File(personalPath, personalCursor.getString(0));
                        if(!targetDir.exists()) {
                           targetDir.mkdir();
                        }

                        // The note folder goes into a folder named after its guid, so each rescued
                        // note keeps a separate place under personal.
                        FileUtils.moveFile(new File(notePath), targetDir);
                     }
                  } while(personalCursor.moveToNext());
               }
            } catch (Exception e) {
               log.b("clearEvernoteSDcardDir()::", e);
            } finally {
               if(personalCursor != null) {
                  personalCursor.close();
               }
            }

            File linkedDir = new File(EvernoteProvider.getDirtyDataPath() + "//linked");
            if(!linkedDir.exists()) {
               linkedDir.mkdirs();
            }

            String linkedPath = linkedDir.getPath();
            Cursor linkedCursor = null;

            try {
               linkedCursor = context.getContentResolver().query(LinkedNotes.linkedNotesUri, new String[]{"guid"}, "dirty =?", new String[]{String.valueOf(1)}, null);
               if(linkedCursor != null && linkedCursor.moveToFirst()) {
                  do {
                     // The true flag selects the linked-note location for the same guid lookup as
                     // above.
                     String notePath = EvernoteProvider.getNotePath(account.userId, linkedCursor.getString(0), true, false);
                     if(notePath != null) {
                        File targetDir = new File(linkedPath, linkedCursor.getString(0));
                        if(!targetDir.exists()) {
                           targetDir.mkdir();
                        }

                        FileUtils.moveFile(new File(notePath), targetDir);
                     }
                  } while(linkedCursor.moveToNext());
               }
            } catch (Exception e) {
               log.b("clearEvernoteSDcardDir()::", e);
            } finally {
               if(linkedCursor != null) {
                  linkedCursor.close();
               }
            }

            // The trash folder is keyed by user id, so for user 42 it is the trash path followed
            // by /42.
            File trashDir = new File(EvernoteProvider.getTrashPath(false) + "/" + String.valueOf(account.userId));
            // This move runs after both rescue passes, so dirty note folders were already taken
            // out of the user directory before it is sent to trash.
            FileUtils.moveFile(userDir, trashDir);
            // Personal (false) and linked (true) thumbnail folders are moved into the same trash
            // folder, so the single background task below is handed everything.
            importThumbnailDb(account, false, trashDir);
            importThumbnailDb(account, true, trashDir);
            (new Thread(new FileDeleteTask(trashDir))).start();
         }

      } catch (Exception e) {
         // Any exception from the directory checks, the moves or the thread start ends up here and
         // is not rethrown.
         log.b("clearEvernoteSDcardDir::", e);
      }
   }

   /**
    * Moves the account's notes folder (linked or not) into the trash folder, so the files can be
    * deleted there later. Errors are logged only.
    */
   public static void deleteNoteFiles(AccountInfo account, boolean isLinked, File trashFolder) {
      try {
         File notesDir = new File(EvernoteProvider.getNotesDirPath(account.userId, isLinked, false));
         // renameTo reports failure by returning false instead of throwing, so its result is
         // checked. A path that is missing or is not a directory is skipped without any message.
         if (notesDir.isDirectory() && !notesDir.renameTo(new File(trashFolder, isLinked ? "linked" : "notes"))) {
            log.b("deleteNoteFiles()::could not move " + notesDir);
         }
      } catch (Exception e) {
         log.b("deleteNoteFiles()", e);
      }
   }

   /**
    * Deletes only the files accepted by CacheFileFilter from the note folder and from its draft
    * subfolder. Both folders and any other files in them are left in place.
    */
   public static void deleteNoteFiles(AccountInfo account, String noteGuid, boolean isLinked) {
      try {
         CacheFileFilter filter = new CacheFileFilter();
         String notePath = EvernoteProvider.getNotePath(account.userId, noteGuid, isLinked, false);
         File noteDir = new File(notePath);
         if(noteDir.isDirectory()) {
            File[] files = noteDir.listFiles(filter);
            // listFiles returns null when the folder cannot be read, so both loops guard against
            // it.
            if(files != null) {
               for(File file : files) {
                  file.delete();
               }
            }
         }

         // The draft folder is checked even when the note folder is absent; isDirectory is simply
         // false then.
         File draftDir = new File(notePath + "/draft");
         if(draftDir.isDirectory()) {
            File[] files = draftDir.listFiles(filter);
            if(files != null) {
               int index = 0;

               for(int length = files.length; index < length; ++index) {
                  files[index].delete();
               }
            }
         }
      } catch (Exception e) {
         log.b("clearEvernoteSDcardDir::" + e.toString());
      }
   }

   /**
    * Strips CacheFileFilter files from every note whose row has cached=1, first personal and then
    * linked, without changing any database flag. Each pass has its own cursor and catch, so a
    * failure in the personal pass does not block the linked one.
    */
   public static void clearCachedNoteFiles(AccountInfo account, Context context) {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = null;

      try {
         cursor = resolver.query(Notes.notesUri, new String[]{"guid"}, "cached=?", new String[]{"1"}, null);
         if(cursor != null && cursor.moveToFirst()) {
            CacheFileFilter filter = new CacheFileFilter();

            // The loop ends on isAfterLast, so the moveToNext at the bottom must run on every pass
            // or the loop never finishes.
            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, false, false));
               if(noteDir.isDirectory()) {
                  File[] files = noteDir.listFiles(filter);
                  if(files != null) {
                     for(File file : files) {
                        file.delete();
                     }
                  }
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      Cursor linkedCursor = null;

      try {
         linkedCursor = resolver.query(LinkedNotes.linkedNotesUri, new String[]{"guid"}, "cached=?", new String[]{"1"}, null);
         if(linkedCursor != null && linkedCursor.moveToFirst()) {
            CacheFileFilter filter = new CacheFileFilter();

            while(!linkedCursor.isAfterLast()) {
               String guid = linkedCursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, true, false));
               if(noteDir.isDirectory()) {
                  File[] files = noteDir.listFiles(filter);
                  if(files != null) {
                     for(File file : files) {
                        file.delete();
                     }
                  }
               }

               linkedCursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(linkedCursor != null) {
            linkedCursor.close();
         }

      }

   }

   // True when the linked notebook of the given note still holds other notes.
   private static boolean hasSiblingNotes(Context context, String noteGuid) {
      Cursor cursor = null;
      ContentResolver resolver = context.getContentResolver();

      try {
         cursor = resolver.query(LinkedNotebooks.contentUri, new String[]{"guid"}, "notebook_guid=(SELECT notebook_guid FROM linked_notebooks WHERE guid=?) AND guid!=?", new String[]{noteGuid, noteGuid}, null);
         // Any row at all counts as a sibling. A failed query answers false, which lets the caller
         // go on and delete the note's files.
         if(cursor != null && cursor.getCount() > 0) {
            return true;
         }

         return false;
      } catch (Exception e) {
         log.b("Cannot complete query", e);
         return false;
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * Removes local data for the given linked notebooks: rows in each linked child table, related
    * shortcuts, note folders, thumbnails and finally the linked note rows. When unlinkOnServer is
    * set it unlinks each notebook on the server, then sets sync_mode 3 on the notebook rows and
    * broadcasts NOTEBOOK_LOCAL_DELETED. An early return during the server step skips the sync_mode
    * update and the broadcast.
    */
   public static void revokeLinkedNotebooks(EvernoteSession session, Context context, AccountInfo account, List<String> notebookGuids, boolean unlinkOnServer) {
      ContentResolver resolver = context.getContentResolver();
      // For guids a and b this yields IN ("a","b"), and the same clause is reused for every delete
      // and query below.
      String inClause = " IN (\"" + TextUtils.join("\",\"", notebookGuids) + "\")";
      resolver.delete(LinkedResources.contentUri, "linked_notebook_guid" + inClause, (String[])null);
      resolver.delete(LinkedResourceAppData.contentUri, "linked_notebook_guid" + inClause, (String[])null);
      resolver.delete(LinkedTags.contentUri, "linked_notebook_guid" + inClause, (String[])null);
      resolver.delete(LinkedNoteTags.contentUri, "linked_notebook_guid" + inClause, (String[])null);
      resolver.delete(SnippetUris.snippetsForNotebook, "linked_notebook_guid" + inClause, (String[])null);
      resolver.delete(LinkedNoteAttrData.contentUri, "linked_notebook_guid" + inClause, (String[])null);
      // The + makes both deletes run: shortcuts inside the notebooks and shortcuts of type
      // Notebook that point at them. The timestamp, notebook cache reload and SHORTCUTS_UPDATED
      // broadcast follow only when the sum is above zero.
      if(resolver.delete(ShortcutUris.shortcuts, "linked_notebook_guid" + inClause, (String[])null) + resolver.delete(ShortcutUris.shortcuts, "identifier" + inClause + " AND shortcut_type=?", new String[]{"Notebook"}) > 0) {
         account.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
         Evernote.loadNotebookCache(context, true);
         context.sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
      }

      Cursor cursor = null;

      try {
         // The linked note rows are read here because they are deleted only later, after their
         // guids are used to find folders and thumbnails.
         cursor = resolver.query(LinkedNotes.allLinkedNotesUri, new String[]{"guid"}, "linked_notebook_guid" + inClause, (String[])null, (String)null);
         if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
               // Files and the thumbnail are removed only when hasSiblingNotes answers false for
               // this guid.
               if(!hasSiblingNotes(context, cursor.getString(0))) {
                  try {
                     File noteDir = new File(EvernoteProvider.getNotePath(account.userId, cursor.getString(0), true, false));
                     if(noteDir.exists() && noteDir.isDirectory()) {
                        FileUtils.deleteDirectory(noteDir);
                        File parentDir = noteDir.getParentFile();
                        if(parentDir != null) {
                           String[] children = parentDir.list();
                           // The parent folder is removed only when it is left with no entries, so
                           // other notes' folders under it survive.
                           if(children != null && children.length <= 0) {
                              parentDir.delete();
                           }
                        }
                     }

                     deleteThumbnail(context, cursor.getString(0), true, account);
                  } catch (Exception e) {
                     log.b("revokeLinkedNotebook()::", e);
                  }
               }

               cursor.moveToNext();
            }

            // A single flush after all the deletes; it is skipped when the query returned no rows.
            flushThumbnailDb(context, true, account);
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      resolver.delete(LinkedNotes.allLinkedNotesUri, "linked_notebook_guid" + inClause, (String[])null);
      if(unlinkOnServer) {
         for(String notebookGuid : notebookGuids) {
            try {
               LinkedNotebookInfo notebookInfo = NotebookListAdapter.getLinkedNotebookInfo(context, notebookGuid);
               // A notebook whose business id belongs to the active user is unlinked through the
               // business session; continue skips the personal unlink for it.
               if(notebookInfo != null && AccountManager2.getInstance().getActiveAccount().isUserBusinessId(notebookInfo.linkedNotebook.getBusinessId())) {
                  session.getBusinessSession(context).unlinkLinkedNotebook(notebookInfo.linkedNotebook);
                  continue;
               }

               session.unlinkNotebook(notebookGuid);
            } catch (EdamNotFoundException e) {
               log.b("revokeLinkedNotebook()::error", e);
               // Only a not-found error whose identifier is LinkedNotebook.guid lets the loop go
               // on to the next notebook. Any other error returns at once.
               if(!"LinkedNotebook.guid".equals(e.getIdentifier())) {
                  return;
               }
            } catch (Exception e) {
               log.b("revokeLinkedNotebook()::error", e);
               return;
            }
         }
      }

      ContentValues values = new ContentValues();
      // The notebook rows are kept and updated rather than deleted; only their sync_mode changes.
      values.put("sync_mode", Integer.valueOf(3));
      resolver.update(LinkedNotebooks.contentUri, values, "guid" + inClause, (String[])null);
      Intent intent = new Intent();
      intent.setAction("com.evernote.action.NOTEBOOK_LOCAL_DELETED");
      intent.putExtra("is_linked_flag", true);
      // putStringArrayListExtra takes an ArrayList, so any other List type is copied into one
      // first.
      if(notebookGuids instanceof ArrayList) {
         intent.putStringArrayListExtra("notebook_guids", (ArrayList)notebookGuids);
      } else {
         intent.putStringArrayListExtra("notebook_guids", new ArrayList<>(notebookGuids));
      }

      context.sendBroadcast(intent);
   }

   /**
    * For personal notes in the listed notebooks that are cached and not dirty, this deletes the
    * files DatFileFilter accepts and clears cached and reco_cached on the note's resources. Dirty
    * notes are never selected. The flags are reset only when the note folder exists.
    */
   public static void clearCachedNotes(Context context, AccountInfo account, List<String> notebookGuids) {
      ContentResolver resolver = context.getContentResolver();
      ContentValues values = new ContentValues();
      Cursor cursor = null;

      try {
         // The guids are quoted into an IN list as in revokeLinkedNotebooks, and the query uses
         // the allnotes path of the provider authority.
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), new String[]{"guid"}, "cached=1 AND dirty=0 AND notebook_guid IN (\"" + TextUtils.join("\",\"", notebookGuids) + "\")", (String[])null, (String)null);
         if(cursor != null && cursor.moveToFirst()) {
            DatFileFilter filter = new DatFileFilter();

            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, false, false));
               if(noteDir.isDirectory()) {
                  File[] files = noteDir.listFiles(filter);
                  if(files != null) {
                     for(File file : files) {
                        file.delete();
                     }
                  }

                  values.clear();
                  values.put("cached", Boolean.valueOf(false));
                  values.put("reco_cached", Boolean.valueOf(false));
                  // The reset targets the note's /resources sub-URI, so it changes resource rows
                  // and leaves the note row as it was.
                  resolver.update(Uri.withAppendedPath(Notes.notesUri, guid + "/resources"), values, (String)null, (String[])null);
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * The linked counterpart of clearCachedNotes uses RecodataFileFilter, and on the linked
    * resources it clears only the cached flag.
    */
   public static void clearCachedLinkedNotes(Context context, AccountInfo account, List<String> notebookGuids) {
      ContentResolver resolver = context.getContentResolver();
      ContentValues values = new ContentValues();
      Cursor cursor = null;

      try {
         // The query uses the alllinkednotes path, with the same cached, clean and notebook filter
         // as the personal version.
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), new String[]{"guid"}, "cached=1 AND dirty=0 AND notebook_guid IN (\"" + TextUtils.join("\",\"", notebookGuids) + "\")", (String[])null, (String)null);
         if(cursor != null && cursor.moveToFirst()) {
            RecodataFileFilter filter = new RecodataFileFilter();

            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, true, false));
               if(noteDir.isDirectory()) {
                  File[] files = noteDir.listFiles(filter);
                  if(files != null) {
                     for(File file : files) {
                        file.delete();
                     }
                  }

                  values.clear();
                  values.put("cached", Boolean.valueOf(false));
                  resolver.update(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/resources"), values, (String)null, (String[])null);
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * Frees storage for an account in a fixed order. It empties the trash, strips cache files from
    * clean cached notes outside the excluded notebooks, removes content files of clean uncached
    * notes, wipes folders, thumbnails and snippets of inactive notes, and cleans the search
    * database. LOG_IN broadcasts with free and total external bytes are sent before and after.
    */
   public static void clearCache(Context context, AccountInfo account) {
      Intent startIntent = new Intent("com.evernote.action.LOG_IN");
      startIntent.putExtra("free_mem", SystemUtils.getExternalAvailableBytes());
      startIntent.putExtra("total_mem", SystemUtils.getExternalTotalBytes());
      context.sendBroadcast(startIntent);

      try {
         // This deletes the whole trash folder, including anything copyCacheToSdcard queued there
         // for deletion.
         FileUtils.deleteDirectory(new File(EvernoteProvider.getTrashPath(false)));
      } catch (Exception e) {
         log.b("clearCache::" + e.toString());
      }

      ContentResolver resolver = context.getContentResolver();
      ContentValues values = new ContentValues();
      Cursor cursor = null;

      try {
         // This pass skips notes in notebooks with offline=1 and notes with dirty=1.
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), new String[]{"guid"}, "cached=1 AND dirty=0 AND notebook_guid NOT IN (SELECT guid FROM notebooks WHERE offline=1)", (String[])null, (String)null);
         if(cursor != null && cursor.moveToFirst()) {
            CacheFileFilter filter = new CacheFileFilter();

            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, false, false));
               if(noteDir.isDirectory()) {
                  File[] files = noteDir.listFiles(filter);
                  if(files != null) {
                     for(File file : files) {
                        file.delete();
                     }
                  }

                  values.clear();
                  values.put("cached", Boolean.valueOf(false));
                  values.put("reco_cached", Boolean.valueOf(false));
                  resolver.update(Uri.withAppendedPath(Notes.notesUri, guid + "/resources"), values, (String)null, (String[])null);
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      try {
         // Linked notes in linked notebooks with sync_mode=2 are skipped by this pass.
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), new String[]{"guid"}, "cached=1 AND dirty=0 AND notebook_guid NOT IN (SELECT notebook_guid FROM linked_notebooks WHERE sync_mode=2)", (String[])null, (String)null);
         if(cursor != null && cursor.moveToFirst()) {
            CacheFileFilter filter = new CacheFileFilter();

            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, true, false));
               if(noteDir.isDirectory()) {
                  File[] files = noteDir.listFiles(filter);
                  if(files != null) {
                     for(File file : files) {
                        file.delete();
                     }
                  }

                  values.clear();
                  values.put("cached", Boolean.valueOf(false));
                  resolver.update(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/resources"), values, (String)null, (String[])null);
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      // This second sweep matches every row still flagged cached=1 without the notebook filters
      // used above, and it writes no flags.
      clearCachedNoteFiles(account, context);

      try {
         // Clean notes whose row says not cached lose their content file, and the row is written
         // cached=false again whether or not the file existed.
         cursor = resolver.query(Notes.notesUri, new String[]{"guid"}, "cached=? AND dirty=?", new String[]{"0", "0"}, null);
         if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File contentFile = new File(EvernoteProvider.getNoteContentPath(account.userId, guid, false, false));
               if(contentFile.exists()) {
                  contentFile.delete();
               }

               values.clear();
               values.put("cached", Boolean.valueOf(false));
               resolver.update(Uri.withAppendedPath(Notes.notesUri, guid), values, null, null);
               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      try {
         cursor = resolver.query(LinkedNotes.linkedNotesUri, new String[]{"guid"}, "cached=? AND dirty=?", new String[]{"0", "0"}, null);
         if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File contentFile = new File(EvernoteProvider.getNoteContentPath(account.userId, guid, true, false));
               if(contentFile.exists()) {
                  contentFile.delete();
               }

               values.clear();
               values.put("cached", Boolean.valueOf(false));
               resolver.update(Uri.withAppendedPath(Notes.notesUri, guid), values, null, null);
               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      try {
         // The inactive sub-URI supplies the guids; for each, the whole note folder is deleted
         // rather than only filtered files.
         cursor = resolver.query(Uri.withAppendedPath(Notes.notesUri, "inactive"), new String[]{"guid"}, null, null, null);
         if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, false, false));
               FileUtils.deleteDirectory(noteDir);
               File parentDir = noteDir.getParentFile();
               if(parentDir != null) {
                  String[] children = parentDir.list();
                  // An empty parent folder is removed too, and a parent that still holds other
                  // note folders stays.
                  if(children != null && children.length <= 0) {
                     parentDir.delete();
                  }
               }

               deleteThumbnail(context, guid, false, account);
               values.clear();
               values.put("cached", Boolean.valueOf(false));
               resolver.update(Uri.withAppendedPath(Notes.notesUri, guid), values, null, null);
               values.clear();
               values.put("cached", Boolean.valueOf(false));
               values.put("reco_cached", Boolean.valueOf(false));
               resolver.update(Uri.withAppendedPath(Notes.notesUri, guid + "/resources"), values, null, null);
               // Snippets are keyed by note guid, so deleting by guid removes every snippet of
               // this note.
               resolver.delete(SnippetUris.snippets, "note_guid=?", new String[]{guid});
               cursor.moveToNext();
            }

            // The personal thumbnail store is flushed once after the loop, and not at all when no
            // inactive notes were found.
            flushThumbnailDb(context, false, account);
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      try {
         cursor = resolver.query(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, "inactive"), new String[]{"guid"}, null, null, null);
         if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
               String guid = cursor.getString(0);
               File noteDir = new File(EvernoteProvider.getNotePath(account.userId, guid, true, false));
               FileUtils.deleteDirectory(noteDir);
               File parentDir = noteDir.getParentFile();
               if(parentDir != null) {
                  String[] children = parentDir.list();
                  if(children != null && children.length <= 0) {
                     parentDir.delete();
                  }
               }

               deleteThumbnail(context, guid, true, account);
               values.clear();
               values.put("cached", Boolean.valueOf(false));
               resolver.update(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid), values, null, null);
               values.clear();
               values.put("cached", Boolean.valueOf(false));
               resolver.update(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/resources"), values, null, null);
               resolver.delete(SnippetUris.snippets, "note_guid=?", new String[]{guid});
               flushThumbnailDb(context, true, account);
               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      // The search database is cleaned only after all file and row work, just before the closing
      // LOG_IN broadcast.
      SearchIndexManager.getInstance().cleanSearchDb(context, account);
      Intent endIntent = new Intent("com.evernote.action.LOG_IN");
      endIntent.putExtra("free_mem", SystemUtils.getExternalAvailableBytes());
      endIntent.putExtra("total_mem", SystemUtils.getExternalTotalBytes());
      context.sendBroadcast(endIntent);
   }

   public static void cleanupShareDirectory(AccountInfo account) {
      try {
         File shareDir = new File(EvernoteProvider.getSharedPath(account.userId, false));
         if(shareDir.exists()) {
            // The age limit is 86,400,000 ms, which is 24 × 60 × 60 × 1000, one day.
            FileUtils.deleteOlderThan(shareDir, 86400000L);
         }

      } catch (Exception e) {
         log.b("cleanupShareDirectory failed: ", e);
      }
   }

   private static ThumbnailStore getThumbnailDb(Context context, boolean isLinked, AccountInfo account) {
      // The context is not passed on; the store depends only on the user id and the linked flag.
      return getThumbnailDbForUser(isLinked, account);
   }

   // Opening the store is retried once before giving up.
   private static ThumbnailStore getThumbnailDbForUser(boolean isLinked, AccountInfo account) {
      ThumbnailStore store;
      try {
         store = ThumbnailDbManager.getStore(account.userId, isLinked);
      } catch (Exception e) {
         try {
            store = ThumbnailDbManager.getStore(account.userId, isLinked);
         } catch (Exception retryError) {
            // After two failed attempts the caller receives null, which every caller in this class
            // checks before use.
            store = null;
         }
      }

      return store;
   }

   public static boolean importThumbnailDb(AccountInfo account, boolean isLinked, File targetDir) {
      // The result is always true, whatever the move does.
      ThumbnailDbManager.moveThumbnailDir(account.userId, isLinked, targetDir);
      return true;
   }

   private static void flushThumbnailDb(Context context, boolean isLinked, AccountInfo account) {
      ThumbnailStore store = getThumbnailDb(context, isLinked, account);
      if(store == null) {
         log.b("ThumbnailDb is null!");
      } else {
         store.flush();
      }
   }

   /**
    * Thumbnails are keyed by the note guid's bytes. The result is false when there is no store,
    * when the delete reports false, or when it throws.
    */
   public static boolean deleteThumbnail(Context context, String noteGuid, boolean isLinked, AccountInfo account) {
      boolean deleted = false;
      ThumbnailStore store = getThumbnailDb(context, isLinked, account);
      if(store == null) {
         log.b("ThumbnailDb is null!");
      } else {
         try {
            // getBytes uses the platform default charset; putThumbnailBitmap and
            // getThumbnailBitmap build their keys the same way, so the keys match.
            deleted = store.delete(noteGuid.getBytes());
         } catch (Exception e) {
            log.b("Cannot delete thumbnail:" + noteGuid, e);
         }
      }

      return deleted;
   }

   /**
    * A resource got a new guid: its files are kept by note and hash, so only the search index rows
    * keyed by the resource guid follow it.
    */
   public static void renameResource(Context context, String oldGuid, String newGuid, boolean isLinked, AccountInfo account) {
      ContentValues values = new ContentValues(1);
      // The update rewrites every search index row whose content_id equals the old guid.
      values.put("content_id", newGuid);
      context.getContentResolver().update(com.evernote.publicinterface.SearchIndexUris.uri, values,
            "content_id=?", new String[] { oldGuid });
   }

   /**
    * Moves a note's thumbnail from one guid key to another by reading it, deleting the old entry
    * and putting it under the new key. The result is false when the guids are equal, when there is
    * no bitmap or store, or when the delete fails.
    */
   public static boolean moveThumbnailData(Context context, String fromGuid, String toGuid, boolean isLinked, AccountInfo account) {
      boolean result = false;
      // Equal guids return false at once and leave the stored thumbnail as it is.
      if(!fromGuid.equals(toGuid)) {
         Bitmap bitmap = getThumbnailBitmap(context, fromGuid, isLinked, account);
         if(bitmap == null) {
            log.b("moveThumbnailData() bitmap is null");
         } else {
            ThumbnailStore store = getThumbnailDb(context, isLinked, account);
            if(store == null) {
               log.b("moveThumbnailData(), db is null");
            } else {
               boolean deleted = false;
               try {
                  // The old entry is deleted first; if that fails the put is never tried and the
                  // old entry remains.
                  deleted = deleteThumbnail(context, fromGuid, isLinked, account);
                  if(!deleted) {
                     return result;
                  }

                  if(store.put(toGuid.getBytes(), bitmap)) {
                     result = true;
                  }

                  return result;
               } catch (Exception e) {
                  // If put throws after the delete succeeded, the result is the delete outcome, so
                  // true.
                  result = deleted;
                  log.b("Cannot put thumbnail:" + toGuid, e);
               }
            }
         }
      }

      return result;
   }

   /**
    * Stores a copy of the bitmap converted to RGB_565 (two bytes per pixel, no alpha) under the
    * note guid's bytes. The result is false for a null bitmap, a failed copy or a missing store.
    */
   public static boolean putThumbnailBitmap(Context context, String noteGuid, Bitmap bitmap, boolean isLinked, AccountInfo account) throws Exception {
      if(bitmap == null) {
         log.b("putThumbnailBitmap bitmap is null.");
         return false;
      } else {
         System.currentTimeMillis();
         Bitmap rgbBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
         if(rgbBitmap == null) {
            log.b("Unable to create RGB_565 bitmap from thumbnail data.");
            return false;
         } else {
            ThumbnailStore store = getThumbnailDb(context, isLinked, account);
            if(store == null) {
               log.b("Cannot put thumbnail, db is null");
               return false;
            } else {
               boolean stored;
               try {
                  stored = store.put(noteGuid.getBytes(), rgbBitmap);
               } catch (Throwable e) {
                  int errorValue;
                  if(e instanceof OutOfMemoryError) {
                     // The tracked event value is 2 for OutOfMemoryError and 1 for anything else.
                     errorValue = 2;
                  } else {
                     errorValue = 1;
                  }

                  AnalyticsTracker.getInstance().trackEvent("Exception", "EvernoteProvider", "thumbnailstore_put_error", errorValue);

                  try {
                     // Failures in the reporter itself are swallowed, so the original error still
                     // reaches the handling below.
                     ErrorReporter.report(new ReportedException(e), true);
                  } catch (Exception reportError) {
                  }

                  log.b("Unable to put bitmap into thumbnail data store", e);
                  // Exceptions are rethrown as they are, and an OutOfMemoryError becomes a
                  // RuntimeException. Any other Error, such as StackOverflowError, ends with
                  // false.
                  if(e instanceof Exception) {
                     throw (Exception)e;
                  }

                  if(e instanceof OutOfMemoryError) {
                     throw new RuntimeException("out of memory error");
                  }

                  return false;
               }

               return stored;
            }
         }
      }
   }

   /**
    * The result is null when the store is missing or when any exception is thrown; otherwise it is
    * whatever store.get returns for the guid's bytes.
    */
   public static Bitmap getThumbnailBitmap(Context context, String noteGuid, boolean isLinked, AccountInfo account) {
      Bitmap bitmap = null;

      try {
         ThumbnailStore store = getThumbnailDb(context, isLinked, account);
         if(store == null) {
            log.a((Object)"thumbnail is not in db!");
         } else {
            bitmap = store.get(context, noteGuid.getBytes());
         }
      } catch (Exception e) {
         log.b("Cannot get thumbnail." + noteGuid, e);
      }

      return bitmap;
   }

   /** Deletes the cached files of one note (the name some callers use). */
   public static void clearNoteCache(AccountInfo account, String noteGuid, boolean isLinked) {
      deleteNoteFiles(account, noteGuid, isLinked);
   }
}

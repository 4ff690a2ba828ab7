package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.e.e.ck;
import com.evernote.e.e.cl;
import com.evernote.e.e.cm;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.SavedSearches;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.ShortcutsLogUris;
import com.evernote.publicinterface.SmartTagUris;
import com.evernote.publicinterface.TagUris;
import com.evernote.search.SearchCleanOption;
import com.evernote.search.SearchIndexHelper;
import com.evernote.util.TimeConverter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * IntentService that pulls metadata chunks from the server into local content providers, stopping
 * early if the sync is cancelled or the SD card is unmounted.
 */
public class SyncService extends IntentService {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

  /**
   * The order of columns matters: the expunge path reads index 1 as the usn and index 2 as
   * is_active.
   */
  private static final String[] NOTEBOOK_PROJECTION =
    { "guid", "usn", "is_active", "dirty" };

  /**
   * This is static, so a cancel request reaches whichever instance is running; it is checked
   * before and after every chunk request.
   */
  private static boolean syncCancelled = false;

  public static int syncCount = 0;

  private boolean forceUserInfoSync = false;
  private boolean userInfoSynced = false;
  
  private boolean isFirstSync;
  /**
   * Built once per service instance and reused by every filtered chunk request that follows.
   */
  private cl chunkFilter;
  private SyncSession account = null;
  private ResultHolder syncClient = null;
  private AccountInfo account2 = null;
  private boolean contentUpdated = false;

  /**
   * This is a field rather than a local, so the note handling for each chunk can remove resources
   * that are already managed before the remaining resources are written.
   */
  Map<String, com.evernote.e.f.u> resources = new HashMap<String, com.evernote.e.f.u>();

  /**
   * Returns false when the local USN cannot be read or the client is already up to date, and true
   * once every chunk up to the server's count has been applied. Any throwable, including a
   * cancellation, is rethrown unchecked.
   */
  private boolean syncMetadata() {
    try {
    ContentResolver resolver = getContentResolver();

    com.evernote.e.e.f store = syncClient.getResult();

    // The first call fetches the server sync state, which gives the update count and the
    // last-update time.
    cm state = store.a(account.getAuthToken());
    boolean notebooksChanged = false;
    int clientUpdateCount;
    try {
      clientUpdateCount = UsnStore.getUsn(this);
    } catch (Exception e) {
      // Without a readable client USN it cannot tell which chunks to ask for, so the sync is
      // skipped.
      return false;
    }
    if (state != null) {
      long eserviceCreated = state.b();
      account2.setServiceCreated(eserviceCreated);
    }
    // This dereferences state even though the block above allows it to be null, so a null state
    // fails here.
    long lastUpdate = state.c();
    if (forceUserInfoSync == false) {
      long servicesLastUserUpdate = account2.getLastUserUpdate();
      // When the server reports no last-update time, a value of now minus
      // TimeConverter.toMillis(1) is used, so the check below still has something to compare
      // against.
      if (lastUpdate == 0) {
        lastUpdate = System.currentTimeMillis() - TimeConverter.toMillis(1);
      }
      // User info is refreshed when it has never been synced locally or is older than the server's
      // last user update.
      if (servicesLastUserUpdate == 0 || servicesLastUserUpdate < lastUpdate) {
        forceUserInfoSync = true;
        LOG.a((Object) ("syncUserInfo is forcibly set: " + forceUserInfoSync));
      }
    }

    userInfoSynced = refreshUserAndPremiumInfo2(forceUserInfoSync, account, account2, getApplicationContext());

    if (userInfoSynced == true) {
      // When the server sent zero, the current time is recorded instead of the adjusted fallback,
      // so the next comparison starts from the real time of this refresh.
      account2.setLastUserUpdate(state.c() == 0 ? System.currentTimeMillis() : lastUpdate);
    }

    isFirstSync = detectFirstSync();

    // Set up the filter for this sync.
    if (chunkFilter == null) {
      chunkFilter = new cl();
      chunkFilter.a();
      chunkFilter.c();
      chunkFilter.b();

      chunkFilter.d();
      chunkFilter.e();
      chunkFilter.f();
      chunkFilter.g();
      chunkFilter.h();
      chunkFilter.i();
      chunkFilter.j();
      chunkFilter.k();
      chunkFilter.l();
    }

    // Here, we check if anything has been modified on the server since the last
    // time.
    int serverUpdateCount = state.a();
    // An equal or higher local USN means there is nothing new, so no broadcasts are sent and no
    // data is touched.
    if (clientUpdateCount >= serverUpdateCount) {
      LOG.a((Object) ("Client is up to date with server (updateCount=" + serverUpdateCount + ")"));
      return false;
    }

    LOG.a((Object) ("Sync starting: client updateCount: " + clientUpdateCount + " server updateCount: " + serverUpdateCount));

    long startTimeMs = System.currentTimeMillis();

    Map<String, com.evernote.e.f.l> notebooks = new HashMap<String, com.evernote.e.f.l>();
    Map<String, com.evernote.e.f.i> notes = new HashMap<String, com.evernote.e.f.i>();
    Map<String, com.evernote.e.f.ad> tags = new HashMap<String, com.evernote.e.f.ad>();
    Map<String, com.evernote.e.f.w> searches = new HashMap<String, com.evernote.e.f.w>();
    Map<String, com.evernote.e.f.h> linkedNotebooks = new HashMap<String, com.evernote.e.f.h>();
    Set<String> expungedNotebooks = new TreeSet<String>();
    Set<String> expungedNotes = new TreeSet<String>();
    Set<String> expungedTags = new TreeSet<String>();
    Set<String> expungedSearches = new TreeSet<String>();
    Set<String> expungedLinkedNotebooks = new TreeSet<String>();

    long tmpMs = System.currentTimeMillis();

    // Here is where the actual work of synchronizing happens.  We start
    // from the last updateCount and get chunks of modified
    // objects.  We keep getting deltas until the server updateCount
    // matches the last one we reported.

    int i = clientUpdateCount;
    int maxUpdateCount = serverUpdateCount;
    // The upper bound is re-read from every chunk, so updates that land on the server during the
    // sync are still pulled in before the loop ends.
    while (i < maxUpdateCount) {

      // Verify if sync process or SD card has been interrupted.
      if (syncCancelled || !SdCardMonitor.checkMounted(this)) {

        //The current sync operation will be immediately canceled.
        String message = getString(R.string.sync_cancelled);

        LOG.a((Object) message);
        // The throw is caught by the outer handler and rethrown, which ends the whole sync. USNs
        // already saved for earlier chunks stay in place.
        throw new Exception(message);
      }

      Intent updateIntent = new Intent("com.evernote.action.CHUNK_STARTED");
      updateIntent.putExtra("start_usn", i);
      updateIntent.putExtra("max_usn", maxUpdateCount);
      updateIntent.putExtra("user_id", account2.userId);

      // Each chunk is announced with its starting USN and the current target, so listeners can
      // show progress.
      sendOrderedBroadcast(updateIntent, null);

      LOG.a((Object) ("<--- asking for a sync chunk, USN > " + i + ", maxEntries: 250"
          + "time to write last chunk=" + (System.currentTimeMillis() - tmpMs) + "ms"));

      tmpMs = System.currentTimeMillis();
      ck chunk;
      // On an initial sync the chunks are requested without the filter.
      if (clientUpdateCount == 0 && i < serverUpdateCount) {
        chunk = store.a(account.getAuthToken(), i);
      } else {
        chunk = store.a(account.getAuthToken(), i, chunkFilter);
      }
      long syncChunkDuration = System.currentTimeMillis() - tmpMs;
      LOG.a((Object) ("---> chunk:  highUSN=" + chunk.a() + ", server updateCount=" + chunk.b() + " in " + syncChunkDuration + " ms"));

      // Verify if sync process or SD card has been interrupted.
      if (syncCancelled || !SdCardMonitor.checkMounted(this)) {

        //The current sync operation will be immediately canceled.
        String message = getString(R.string.sync_cancelled);

        LOG.a((Object) message);
        throw new Exception(message);
      }

      // Continue from the chunk's high USN; the server's update count
      // may have grown since we last asked for it.
      maxUpdateCount = chunk.b();
      // Advancing to the chunk's high USN is what moves the loop forward. If the server returned a
      // high USN no greater than i, the loop would repeat.
      i = chunk.a();
      // Every collection is emptied here so each chunk is applied alone. Duplicate guids inside
      // one chunk collapse to the last entry.
      notebooks.clear();
      notes.clear();
      resources.clear();
      tags.clear();
      searches.clear();
      linkedNotebooks.clear();
      expungedNotebooks.clear();
      expungedNotes.clear();
      expungedTags.clear();
      expungedSearches.clear();
      expungedLinkedNotebooks.clear();

      if (chunk.d() != null && chunk.d().size() > 0) {
        notebooksChanged = true;
        for (com.evernote.e.f.l notebook : chunk.d()) {
          notebooks.put(notebook.a(), notebook);
        }
      }

      if (chunk.c() != null) {
        for (com.evernote.e.f.i note : chunk.c()) {
          notes.put(note.a(), note);
        }
      }
      if (chunk.g() != null) {
        for (com.evernote.e.f.u resource : chunk.g()) {
          resources.put(resource.a(), resource);
        }
      }
      if (chunk.e() != null) {
        for (com.evernote.e.f.ad tag : chunk.e()) {
          tags.put(tag.a(), tag);
        }
      }
      if (chunk.f() != null) {
        for (com.evernote.e.f.w search : chunk.f()) {
          searches.put(search.a(), search);
        }
      }
      if (chunk.l() != null) {
        for (com.evernote.e.f.h linkedNotebook : chunk.l()) {
          // Linked notebooks are keyed by g(), not by a(), which is used for the other entity
          // types.
          linkedNotebooks.put(linkedNotebook.g(), linkedNotebook);
          notebooksChanged = true;
        }
      }
      // An expunge in the same chunk wins over an update, because the guid is removed from the
      // update map before anything is written.
      if (chunk.i() != null) {
        for (String guid : chunk.i()) {
          expungedNotebooks.add(guid);
          notebooks.remove(guid);
          notebooksChanged = true;
        }
      }
      if (chunk.h() != null) {
        for (String guid : chunk.h()) {
          expungedNotes.add(guid);
          notes.remove(guid);
        }
      }
      if (chunk.j() != null) {
        for (String guid : chunk.j()) {
          expungedTags.add(guid);
          tags.remove(guid);
        }
      }
      if (chunk.k() != null) {
        for (String guid : chunk.k()) {
          expungedSearches.add(guid);
          searches.remove(guid);
        }
      }
      if (chunk.m() != null) {
        for (String guid : chunk.m()) {
          expungedLinkedNotebooks.add(guid);
          linkedNotebooks.remove(guid);
          notebooksChanged = true;
        }
      }

      if (chunk.n() != null) {
        LOG.a((Object) "found updated preference chunk");
        applyServerPreferences(chunk.n());
      }

      // The order of application is tags, searches, linked notebooks, notebooks, notes, then the
      // expunges, then resources. Notes are written after the notebooks and tags they refer to.
      if (tags.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Adding/updating " + tags.size() + " tags"));
        // On a first sync the local tables are assumed empty, so the existence lookups are skipped
        // and everything is bulk inserted.
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding tags");
          bulkInsertTags(tags.values());
        } else {
          ArrayList<ContentValues> tagValues = new ArrayList<ContentValues >();
          for (com.evernote.e.f.ad tag : tags.values()) {
            // A local tag with the same name (ignoring case) takes over
            // the server's guid.
            Cursor tagUri = null;
            try {
              // Any local tag whose name matches without regard to case is given the server's guid
              // first, so the guid lookup below then finds it and updates it instead of inserting
              // a duplicate.
              tagUri = resolver.query(
                        TagUris.uri.buildUpon().appendQueryParameter("limit", "1")
                          .build(),
                        new String[] { "guid" }, "lower(name)=?",
                        new String[] { tag.b().toLowerCase() }, null);

              if (tagUri != null && tagUri.moveToFirst()) {
                while (!tagUri.isAfterLast()) {
                  String newGuid = tagUri.getString(0);
                  LOG.a((Object) ("... updating name matched tag (" + newGuid + ")"));

                  replaceTagGuid(newGuid, tag.a());
                  SearchIndexHelper
                    .markIndexDirty(
                      getApplicationContext(), null, "meta", tag.b());
                    tagUri.moveToNext();
                }

              }
            } finally {
              if (tagUri != null) {
                tagUri.close();
              }
            }

            boolean tagWasUpdated = false;
            try {
              tagUri = resolver.query(
                        TagUris.uri.buildUpon().appendQueryParameter("limit", "1")
                          .build(), new String[] { "guid" }, "guid=?",
                        new String[] { tag.a() }, null);
              if (tagUri != null && tagUri.moveToFirst()) {

                tagWasUpdated = true;

                while (!tagUri.isAfterLast()) {
                  String newGuid = tagUri.getString(0);
                  LOG.a((Object) ("... updating tag (" + newGuid + "):" + tag.b()));
                  updateTag(tag, newGuid);
                  SearchIndexHelper.markIndexDirty(getApplicationContext(), null, "meta", tag.b());
                  tagUri.moveToNext();
                }

              }
            } finally {
              if (tagUri != null) {
                tagUri.close();
              }
            }
            if (!tagWasUpdated) {
              LOG.a((Object) ("+++ adding tag (" + tag.a() + "): " + tag.b()));
              tagValues.add(buildTagValues(tag));
              // Inserts are flushed in batches of 50 to keep each bulkInsert call bounded;
              // whatever is left is flushed after the loop.
              if (tagValues.size() >= 50) {

                LOG.a((Object) ("tagValues::Bulk inserting" + tagValues.size()));

                ContentValues[] tempAd = new ContentValues[tagValues.size()];
                tagValues.toArray(tempAd);
                getApplicationContext().getContentResolver().bulkInsert(TagUris.uri, tempAd);
                tagValues.clear();
              }
            }
          }
          if (tagValues.size() > 0) {
            LOG.a((Object) ("tagValues::Bulk inserting remaining" + tagValues.size()));

            ContentValues[] tempAd = new ContentValues[tagValues.size()];
            tagValues.toArray(tempAd);
            getApplicationContext().getContentResolver().bulkInsert(TagUris.uri, tempAd);
          }
        }
      }

      if (searches.size() > 0) {
        LOG.a((Object) ("Adding/updating " + searches.size() + " searches"));
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding saved searches");
          bulkInsertSearches(searches.values());
        } else {
          ArrayList<ContentValues> SSValues = new ArrayList<ContentValues >();
          for (com.evernote.e.f.w search : searches.values()) {

            Cursor SSUri = null;
            try {
              SSUri = resolver.query(
                        Uri.withAppendedPath(SavedSearches.uri,
                          search.a()).buildUpon()
                          .appendQueryParameter("limit", "1").build(),
                        new String[] { "guid" }, null, null, null);

              if (SSUri != null && SSUri.moveToFirst()) {
                LOG.a((Object) ("... updating saved search (" + search.a() + ")"));
                updateSearch(search);
              } else {
                LOG.a((Object) ("+++ adding saved search (" + search.a() + ")"));
                ContentValues values = buildSearchValues(search);
                // Rows that come from the server are stored as not dirty, so they are not uploaded
                // again.
                values.put("dirty", 0);
                SSValues.add(values);
                if (SSValues.size() >= 50) {
                  LOG.a((Object) ("SSValues::Bulk inserting" + SSValues.size()));
                  ContentValues[] tempAd = new ContentValues[SSValues.size()];
                  SSValues.toArray(tempAd);
                  getApplicationContext().getContentResolver().bulkInsert(SavedSearches.uri, tempAd);
                  SSValues.clear();
                }
              }
            } finally {
              if (SSUri != null) {
                SSUri.close();
              }
            }

          }
          if (SSValues.size() > 0) {
            LOG.a((Object) ("SSValues::Bulk inserting remaining" + SSValues.size()));
            ContentValues[] tempAd = new ContentValues[SSValues.size()];
            SSValues.toArray(tempAd);
            getApplicationContext().getContentResolver().bulkInsert(SavedSearches.uri, tempAd);
            SSValues.clear();
          }
        }
      }

      if (linkedNotebooks.size() > 0) {
        LOG.a((Object) ("Adding/updating " + linkedNotebooks.size() + " linkedNotebooks"));
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding linked notebooks");
          addLinkedNotebooks2(getApplicationContext(),linkedNotebooks.values(), account, account2);
        } else {
          // Adding or updating a linked notebook depends on current user info, such as the
          // business-account check, so it is refreshed once if it has not been already.
          if (userInfoSynced != true) {
            userInfoSynced = refreshUserAndPremiumInfo2(true, account, account2, getApplicationContext());
          }

          for (com.evernote.e.f.h linkedNotebook : linkedNotebooks.values()) {

            Cursor LNUri = null;
            try {
              LNUri = resolver.query(Uri.withAppendedPath(
                        LinkedNotebooks.uri, linkedNotebook.g()),
                        new String[] { "guid" }, null, null, null);
              if (LNUri != null && LNUri.moveToFirst()) {
                LOG.a((Object) ("... updating linked notebook (" + linkedNotebook.g() + "): " + linkedNotebook.a()));
                updateLinkedNotebook(getApplicationContext(), linkedNotebook, account);
              } else {
                LOG.a((Object) ("+++ adding linked notebook (" + linkedNotebook.g() + "): " + linkedNotebook.a()));

                int isBusiness = 0;
                if (account2.isBusinessAccount(linkedNotebook.l())) {
                  isBusiness = 1;
                }
                addLinkedNotebook2(getApplicationContext(),linkedNotebook, account, isBusiness);
              }
            } finally {
              if (LNUri != null) {
                LNUri.close();
              }
            }

          }
        }
      }

      if (notebooks.size() > 0) {
        LOG.a((Object) ("Adding/updating " + notebooks.size() + " notebooks..."));
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding notebooks");
          bulkInsertNotebooks(notebooks.values());
        } else {
          for (com.evernote.e.f.l notebook : notebooks.values()) {
            Cursor notebookUri = null;
            try {
              notebookUri = resolver.query(
                            Uri.withAppendedPath(
                                Notebooks.uri,
                                notebook.a()), new String[] { "guid" },
                            null, null, null);
              if (notebookUri != null && notebookUri.moveToFirst()) {
                LOG.a((Object) ("... updating notebook (" + notebook.a() + ")"));
                updateNotebook(notebook, false);
              } else {
                LOG.a((Object) ("+++ adding notebook (" + notebook.a() + ")"));
                insertNotebook(notebook);
              }
            } finally {
              if (notebookUri != null) {
                notebookUri.close();
              }
            }
          }
        }
      }

      if (notes.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Adding/updating " + notes.size() + " notes..."));
        if (isFirstSync) {
          sendNotesToNotebook(getApplicationContext(), notes.values(), null, null, null);
        } else {
          sendNotesFromCollection(getApplicationContext(), notes.values(), null, null, null);
        }

        // Resources that the note writes already handled are dropped, so the resource pass below
        // does not write them twice.
        NoteSync.removeAlreadyManagedResources(notes.values(), resources);
      }

      if (expungedNotebooks.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedNotebooks.size() + " notebooks..."));

        for (String guid : expungedNotebooks) {
          LOG.a((Object) ("--- expunging notebook (" + guid + "): "));

          // Smart tags that pointed at the removed notebook lose their notebook reference, and
          // matching shortcuts are deleted.
          resolver.delete(Uri.withAppendedPath(Notebooks.uri, guid), null, null);
          ContentValues valNotebookGuid = new ContentValues(1);
          valNotebookGuid.put("notebook_guid", (String) null);
          resolver.update(SmartTagUris.uri, valNotebookGuid, "notebook_guid=?",
                    new String[] { guid });

          int rowsDeleted = resolver.delete(ShortcutUris.shortcuts,
                    "shortcut_type=? AND identifier=?", new String[] {
                      "Notebook", guid
                    });
          ContentValues values = new ContentValues();
          values.put("identifier", guid);
          values.put("shortcut_type", "Notebook");

          if (rowsDeleted > 0) {
            values.put("caused_local_modification", 1); // caused a local modification
            LOG.a((Object) "shortcuts modified due to notebook deletion, notifying ui...");

            Evernote.loadNotebookCache(this, true);
            sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
          }
          // A shortcuts-log row is written for every expunged notebook. The local-modification
          // flag is set only when a shortcut was actually removed.
          resolver.insert(ShortcutsLogUris.uri, values);
        }
      }

      if (expungedNotes.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedNotes.size() + " notes..."));
        for (String guid : expungedNotes) {
          LOG.a((Object) ("--- expunging note (" + guid + ")"));

          Cursor cursor = null;
          try {
            cursor = resolver.query(
                        Uri.withAppendedPath(
                          EvernoteContract.authorityUri, "allnotes"),
                        NOTEBOOK_PROJECTION,
                        "dirty=? AND guid=?",
                        new String[] { String.valueOf(1), guid },
                        null);

            // A note with local unsaved changes (dirty, and is_active greater than zero) is not
            // deleted. Its guid is renewed instead, so the local edits survive as a new note.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(2) > 0) {
              renewNoteGuid(guid, cursor.getInt(1), false);
              int rowsDeleted = getContentResolver().delete(
                        ShortcutUris.shortcuts,
                        "shortcut_type=? AND identifier=?",
                        new String[] { "Note", guid });
              ContentValues values = new ContentValues();
              values.put("identifier", guid);
              values.put("shortcut_type", "Note");

              if (rowsDeleted > 0) {
                values.put("caused_local_modification", 1); // caused a local modification
                LOG.a((Object) "shortcuts modified due to expunged note, notifying ui...");

                Evernote.loadNotebookCache(this, true);
                sendBroadcast(new Intent(
                                  "com.evernote.action.SHORTCUTS_UPDATED"));
              }
              resolver.insert(ShortcutsLogUris.uri, values);

              // The cursor is closed here and closed again in finally.
              cursor.close();
            } else {
              deleteNote(guid, false);
            }
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }

          // The search index entry is removed in both cases: renewed and deleted notes alike.
          SearchIndexHelper.deleteNoteIndex(getApplicationContext(), guid);
        }
      }

      if (expungedSearches.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedSearches.size() + " searches..."));
        for (String guid : expungedSearches) {
          LOG.a((Object) ("--- expunging search (" + guid + ")"));
          resolver.delete(Uri.withAppendedPath(SavedSearches.uri, guid), null, null);
        }
      }

      if (expungedLinkedNotebooks.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedLinkedNotebooks.size() + " linkedNotebooks..."));

        if (userInfoSynced != true) {
          userInfoSynced = refreshUserAndPremiumInfo2(true, account, account2, getApplicationContext());
        }

        for (String guid : expungedLinkedNotebooks) {
          LOG.a((Object) ("--- expunging linkedNotebook (" + guid + ")"));

          resolver.delete(Uri.withAppendedPath(LinkedNotebooks.uri, guid),
            null, null);
        }
      }

      if (expungedTags.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Expunging " + expungedTags.size() + " tags..."));
        for (String guid : expungedTags) {
          LOG.a((Object) ("--- expunging tag (" + guid + ")"));
          deleteTag(guid);
        }
      }

      if (resources.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Adding/updating Resources" + resources.size() + " Resources"));

        for (com.evernote.e.f.u resource : resources.values()) {
          try {
            // A failure on one resource is logged and skipped, so the remaining resources and the
            // USN update still go ahead.
            NoteSync.updateResource2(
                        getApplicationContext(), resource.a(), resource);
          } catch (Exception e) {
            LOG.b("updateResources::error" + e.toString(), e);
          }

        }

      }

      // The USN is saved after each chunk, so an interrupted sync resumes from the last chunk that
      // was fully applied.
      if (i != clientUpdateCount) {
        UsnStore.setUsn2(getApplicationContext(), i);
      }

      Intent i2 = new Intent("com.evernote.action.CHUNK_DONE");
      i2.putExtra("start_usn", clientUpdateCount);
      i2.putExtra("usn", chunk.a());
      i2.putExtra("max_usn", chunk.b());
      i2.putExtra("user_id", account2.userId);
      
      sendOrderedBroadcast(i2, null);

    }

    if (i != clientUpdateCount) {
      // Outdated search entries are cleaned only when at least one chunk advanced the USN.
      SearchIndexHelper.removeOutdatedSearches2(getApplicationContext(), SearchCleanOption.PERSONALNB, null);
    }

    if(notebooksChanged){
      Intent i3 = new Intent("com.evernote.action.NOTEBOOK_UPDATED");
      i3.putExtra("user_id", account2.userId);
      
      sendOrderedBroadcast(i3, null);
    }

    // METADATA_DONE is sent after all chunks have been applied, including whether this was a first
    // sync.
    Intent i4 = new Intent("com.evernote.action.METADATA_DONE");
    i4.putExtra("user_id", account2.userId);
    i4.putExtra("is_first_sync", isFirstSync);
    sendOrderedBroadcast(i4, null);

    // We're done.
    LOG.a((Object) ("SyncMetaData completed in: " + (System.currentTimeMillis() - startTimeMs)));

    return true;
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }

  }

}

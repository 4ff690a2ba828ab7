package com.evernote.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.ResultHolder;
import com.evernote.client.SyncService;
import com.evernote.client.UsnStore;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;

import java.util.List;
import java.util.TimeZone;

public class RelatedNotesUtil {

  private static final org.a.a.m log = LoggerFactory.getLogger(RelatedNotesUtil.class.getSimpleName());
  /**
   * Retrieves notes related to a given term from the network, stores them
   * in the search tables and returns a where clause selecting them.
   * 
   * @param context
   * @param accountInfo
   * @param searchStr
   * @param notebookGuid
   * @param db
   * @return the where clause, or null if nothing was retrieved
   */
  private static String getOnlineRelatedNotes(Context context, AccountInfo accountInfo, 
                                                     String searchStr, 
                                                     String notebookGuid, SQLiteDatabase db) {
    log.a("getOnlineRelatedNotes()::searchStr=" + searchStr);

    int usn;
    int length;
    int totalResults;
    long searchDefId;
    Cursor c;
    try {
      // Any failure reading the stored USN makes the whole lookup return null.
      usn = UsnStore.getUsn(context);
      length = 0;
      totalResults = 0;
      searchDefId = -1;
    } catch(Exception e) {
      return null;
    }
    // The loop body always returns, so the network is called once.
    while(true) {
      List<com.evernote.edam.type.Note> matches = callNetworkRelatedNotes(context, accountInfo, searchStr, notebookGuid);
      if(matches == null) {
        log.a("getOnlineRelatedNotes()::No matches returned");
        return null;
      }
      ContentValues values = new ContentValues();
      /**
       * If this is the first run, then store the search string
       */
      if(totalResults == 0) {
        log.d("TotalNotes=" + matches.size());
        //Create the search_query & store away
        values.put("grammar", searchStr);
        values.put("type", 1);
        values.put("words", searchStr);
        values.put("usn", usn);
        
        try {
          c = db.query("search_definitions",
                                  new String[] {"_id"},
                                  "grammar =? AND type=?",
                                  new String[] {searchStr, String.valueOf(1)},
                                  null, null, null);
          if(c != null && c.moveToFirst()) {
            searchDefId = c.getLong(0);
            db.update("search_definitions", 
                                values, 
                                "grammar =? AND type=?", 
                                        new String[] {searchStr, String.valueOf(1)});
          } else {
            // If the insert fails, searchDefId is -1 and the results below are stored under -1.
            searchDefId = db.insert("search_definitions", null, values);
          }
          if(c !=null) {
            c.close();
          }
          db.delete("search_results", "search_def_id=?", new String[] {String.valueOf(searchDefId)});
        } catch(Exception e) {
          
        }
        length = 0;
      }
      totalResults = matches.size();
      /**
       * Store the relation of each match to the search definition
       */
      if(matches != null && matches.size() > 0) {
        db.beginTransaction();
        try {
          for(com.evernote.edam.type.Note note : matches) {
            int noteUsn = note.j();
            // Tracks the highest USN among matches, for example matches with USNs 40 and 55
            // against a local USN of 50 give 55, which triggers a sync.
            if(noteUsn>length) {
              length = noteUsn;
            }
            values.clear();
            values.put("search_def_id", searchDefId);
            values.put("guid", note.a());
            // Earlier rows for this definition were removed above, before this batch is stored.
            db.insert("search_results", null, values);
          }
          db.setTransactionSuccessful();
        } catch(Exception ex) { 
          log.b(ex.toString(), ex);
        }
        // Without setTransactionSuccessful, as when an insert throws, this rolls back every result
        // row of the batch.
        db.endTransaction();
      }
          
      // Always true, so only one batch is fetched
      if(totalResults >= totalResults) {
        log.d("Retrieved " + totalResults + " results.::searchId=" + searchDefId);
        /**
         * Some matches are newer than the local data, so start a sync.
         */
        if(length > usn) {
          log.d("Search has notes that are not up to date.  Starting sync");
          SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
        }
        // The id is a number put into quotes; it goes straight into the SQL text without a bind
        // argument.
        return "notes.guid IN (SELECT guid FROM search_results WHERE search_def_id='" + searchDefId + "')";
      }
    }
  }
  
  /**
   * Calls the network to retrieve notes related to a search term.
   * 
   * @param context
   * @param accountInfo
   * @param searchStr
   * @param notebookGuid
   * @return the notes, or null on error
   */
  private static List<com.evernote.edam.type.Note> callNetworkRelatedNotes(Context context, AccountInfo accountInfo, String searchStr, String notebookGuid) {
    List<com.evernote.edam.type.Note> notes = null;
    log.a("networkCall");
    ResultHolder syncConnection = null;
    try {
      EvernoteSession session = EvernoteService.getSession2(context, accountInfo);
      syncConnection = session.getSyncConnection();
      com.evernote.edam.notestore.NoteStoreClient noteStore = syncConnection.getResult();
      
      com.evernote.edam.notestore.NoteFilter nfilter = new com.evernote.edam.notestore.NoteFilter();
      // The default time zone ID is passed into the filter.
      nfilter.c(TimeZone.getDefault().getID());
      nfilter.a();
      
      if(!TextUtils.isEmpty(notebookGuid)) {
        nfilter.d(notebookGuid);
      }
      com.evernote.edam.notestore.RelatedQuery searchRequest = new com.evernote.edam.notestore.RelatedQuery();
      searchRequest.a(searchStr);
      searchRequest.a(nfilter);
      

      com.evernote.edam.notestore.RelatedResultSpec resultSpec = new com.evernote.edam.notestore.RelatedResultSpec();
      
      resultSpec.a();
      
      // Returns null on any error, which callers treat as "nothing retrieved".
      notes = noteStore.a(session.getAuthToken(), searchRequest, resultSpec).a();
    } catch(Exception ex) {
      log.b("networkCall()::error=", ex);
    } finally {
      if(syncConnection != null) {
        // The connection is flushed whether the call succeeded or failed.
        syncConnection.flush();
      }
    }
    return notes;
  }
  
  /**
   * Retrieves related notes to a search term.  This
   * function first checks if there is a local copy that is current
   * and returns this.  If not, it then calls out to the network
   * and retrieves the notes.
   * @param context
   * @param searchStr - the term you want to find related notes
   * @param notebookGuid - notebook to limit the network search to, may be empty
   * @param projection - columns to return
   * @param selection - where clause
   * @param selectionArgs - args for the where clause
   * @param sortOrder - sort by
   * @param db
   * @param accountInfo
   */
  public static Cursor getRelatedNotes(Context context, String searchStr,
                                String notebookGuid,
                                String[] projection,
                                final String selection,
                                final String[] selectionArgs,
                                final String sortOrder,
                                SQLiteDatabase db,
                                AccountInfo accountInfo) {

    log.d("getRelatedNotes() for: " + searchStr);
    
    // -1 marks "no cached search", which forces a network fetch below.
    long searchId = -1;
    int searchUSN = -1;
    /**
     * Query to see if we already have search string.
     */
    Cursor c = db.query("search_definitions", 
            new String[] {"_id", "usn"}, 
            "grammar=? AND type =?", 
                    new String[] {searchStr, String.valueOf(1)},
                    null, null, null);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          searchId = c.getLong(c.getColumnIndex("_id"));
          searchUSN = c.getInt(c.getColumnIndex("usn"));
        }
      } finally {
        c.close();
      }
    }
    Cursor result = null;
    int usn;
    try {
      usn = UsnStore.getUsn(context);
    } catch(Exception ex) {
      return null;
    }
    StringBuilder whereClause = new StringBuilder();
    
    /**
     * If we did not find search_grammar in the database or the new UPDATE_COUNT is greater 
     * than the previous. 
     */
    if(searchId == -1 || usn > searchUSN) {
      String guidWhereClause = getOnlineRelatedNotes(context, accountInfo, searchStr, notebookGuid, db);
      // A null return is appended as the text "null", which is not empty, so the empty check below
      // does not catch a failed fetch.
      whereClause.append(guidWhereClause);
    } else {
      log.a("Using cached related results.");
      /**
       * Else we use the local results
       */
      whereClause.append("notes.guid IN (SELECT guid FROM search_results WHERE search_def_id='"
            + searchId + "' )");
    }
    if(TextUtils.isEmpty(whereClause.toString())) {
      log.d("No results found.");
      return null;
    }
    StringBuilder finalWhereClause = new StringBuilder();
    
    if(selection != null) {
      // The caller's selection is joined with AND, so selectionArgs must match only its
      // placeholders; the generated clauses add none.
      finalWhereClause.append(selection).append(" AND ");
    }
    finalWhereClause.append("notes.is_active =1");
    finalWhereClause.append(" AND ").append(whereClause);
    /**
     * Query the database.
     */
    String table = "notes";
    String groupBy = null;
    
    if (projection != null) {
      // A given projection is rewritten by the provider, which may also change the table and add a
      // group-by.
      EvernoteProvider.NoteProjection providerInfo = EvernoteProvider.buildNotesProjection(null, projection, false);
      projection = providerInfo.projection;
      groupBy = providerInfo.groupBy;
      if (providerInfo.tables != null) {
        table = providerInfo.tables;
      }
    }
    long now = System.currentTimeMillis();
    // At most 200 rows are returned.
    result = db.query(table, projection, finalWhereClause.toString(), selectionArgs, groupBy, null, sortOrder, 
        String.valueOf(200));
    log.a("RelatedNotes query took " + (System.currentTimeMillis()-now) + "ms");
    if(result != null) {
      log.d("Found " + result.getCount() + " local results.");
      
    }
    return result;
  }
}

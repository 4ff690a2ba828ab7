/*
 * Serves the active account's local SQLite data and note files to the rest of the app through
 * Android's ContentProvider API. Every entry point first calls openAccountDatabase to pick up the
 * active account and its database helper. It then maps the URI through the static uriMatcher to an
 * integer code that selects a table, a key clause or a hand-written SQL query. query, update,
 * delete and the insert methods work on tables; openFile resolves per-user paths under
 * getBasePath, downloads missing note content, resources or recognition data through the account's
 * sessions, and renders ENML into cached HTML before returning a descriptor. Searches run under
 * SearchIndexHelper.lock and are stored as search definitions, while lastQuery and cachedValue
 * refuse a repeat online fetch of a query string already in progress.
 */
package com.evernote.provider;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import org.a.a.m;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources;
import com.evernote.util.MimeTypes;
import java.io.File;
import android.content.SharedPreferences;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import com.evernote.PrefUtils;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.contentclass.ContentClassUtil;
import com.evernote.util.RelatedNotesUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.res.AssetFileDescriptor;
import android.database.SQLException;
import android.os.ParcelFileDescriptor;
import com.evernote.R;
import com.evernote.enml.EnmlUtil;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.evernote.client.SyncService;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.util.FileUtils;
import com.evernote.util.NotificationUtil;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import android.app.SearchManager;
import android.content.ContentResolver;
import com.evernote.enml.RenderContext;
import com.evernote.android.hashing.HashUtil;
import com.evernote.resource.Resource;
import com.evernote.enml.ContentRenderer;
import com.evernote.enml.EnmlContentBasic;
import com.evernote.enml.EnmlTagHandler;
import com.evernote.enml.ImageResourceWriter;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.search.SearchIndexHelper;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.ResourceUrlResolver;
import com.evernote.util.SearchUtils;
import java.io.FileWriter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.NotebookRestrictions;
import com.evernote.edam.type.Note;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedSession;
import com.evernote.client.NoteSync;
import com.evernote.client.ResultHolder;
import com.evernote.client.UsnStore;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NotebookListAdapter;
import java.util.HashMap;
import java.util.Map;
import android.os.PowerManager;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.client.download.ContentTransfer;
import com.evernote.client.download.DownloadManager;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.edam.notestore.NoteList;
import com.evernote.ink.InkExporter;
import com.evernote.ui.helper.Pair;
import com.evernote.util.SystemUtils;
import com.evernote.util.ThumbnailUtil;
import java.nio.ByteBuffer;
import java.util.Iterator;

public class EvernoteProvider extends ContentProvider {
    /**
     * Static so the static path and download helpers can use it; it is assigned only in onCreate,
     * so those helpers depend on onCreate having run in this process.
     */
    static m logger;

    /**
     * Shared route table for every entry point: delete, getType, getTableName, query, update,
     * openFile and openAssetFile each switch on the codes it returns. A new route therefore needs
     * a case in each switch that should accept it, and an unmatched code mostly reaches a default
     * that throws IllegalArgumentException.
     */
    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();

    /**
     * Column order is load-bearing: getType reads index 1 as the MIME type and index 2 as the file
     * name for its extension-based fallback.
     */
    private static final String[] attachmentColumns = new String[]{"guid", "mime", "filename"};
    /**
     * getResolvedNotePath and getResourcePathByGuid read index 2 as the owning note guid and index
     * 3 as the hash blob, so the order must stay guid, mime, note_guid, hash.
     */
    private static final String[] resourceColumns = new String[]{"guid", "mime", "note_guid", "hash"};
    /**
     * Same layout as resourceColumns, applied to the linked resources table; readers use the same
     * indexes 2 and 3.
     */
    private static final String[] linkedResourceColumns = new String[]{"guid", "mime", "note_guid", "hash"};
    /**
     * syncNoteContent reads these by position: 0 guid, 1 usn, 2 cached, 3 content_length, 4 title.
     * downloadNoteContent passes this projection so those indexes line up.
     */
    private static final String[] noteColumns = new String[]{"guid", "usn", "cached", "content_length", "title"};
    /**
     * Same positional layout as noteColumns, read by syncLinkedNoteContent.
     */
    private static final String[] linkedNoteColumns = new String[]{"guid", "usn", "cached", "content_length", "title"};
    public static final Uri contentUri = Uri.parse("content://com.evernote.provider");
    /**
     * Read by querySnippetWithMimeType, which takes column 0 as the thumbnail MIME type and column
     * 2 as the resource count; LIMIT 1 keeps only the first snippet row of the note.
     */
    public static String mimeTypeQuery = "SELECT mime_type, usn,res_count FROM snippets_table WHERE note_guid=? LIMIT 1";
    /**
     * The %s slot takes the joined column list. Rows are limited to active notes with dirty=0, and
     * because of the LEFT JOIN the snippet columns are null for notes without a snippet row.
     */
    public static String noteQueryFormat = "SELECT %s  FROM notes LEFT JOIN snippets_table ON notes.guid=snippets_table.note_guid WHERE notes.is_active=1 AND notes.dirty=0";
    /**
     * Adds a LEFT JOIN on resources, so a note with three resources appears as three rows while a
     * note with none still appears once.
     */
    public static String noteQueryFormat2 = "SELECT %s  FROM notes LEFT JOIN snippets_table ON notes.guid=snippets_table.note_guid LEFT JOIN resources ON notes.guid=resources.note_guid WHERE notes.is_active=1 AND notes.dirty=0";
    /**
     * Linked-note counterpart of noteQueryFormat, reached through resourceSnippetQueryFormat by
     * the linked snippet summary route.
     */
    public static String baseDir = "SELECT %s  FROM linked_notes LEFT JOIN snippets_table ON linked_notes.guid=snippets_table.note_guid WHERE linked_notes.is_active=1 AND linked_notes.dirty=0";
    /**
     * Linked-note counterpart of noteQueryFormat2 with the linked_resources join, reached through
     * linkedNoteQueryFormat.
     */
    public static String authority = "SELECT %s  FROM linked_notes LEFT JOIN snippets_table ON linked_notes.guid=snippets_table.note_guid LEFT JOIN linked_resources ON linked_notes.guid=linked_resources.note_guid WHERE linked_notes.is_active=1 AND linked_notes.dirty=0";
    /**
     * substring(0, 6) keeps only "note-v", so the pattern is ^note-v.+html$ and matches every
     * generated HTML name whatever its version or filter hash, for example
     * note-v5-3-1-2914scaled.html; generateHtmlNote uses it to delete stale renders.
     */
    private static final String NOTE_FILE_PATTERN = "^" + "note-v5-3-1-".substring(0, 6) + ".+html$";
    /**
     * Format of one entry in the last_viewed_notes preference; entries are joined with ';', giving
     * for instance null:g1;nb7:g2.
     */
    private static String keyValueFormat = "%s:%s";
    /**
     * Group 1 captures the key up to the colon and group 2 the guid up to the next semicolon.
     * Parsing null:g1;nb7:g2 yields the pairs (null, g1) and (nb7, g2), where the first key is the
     * literal text null.
     */
    private static String keyValuePattern = "([^:;]*):([^;]*)";
    /**
     * Cap on stored recently viewed entries: updateLastViewed writes the new entry plus at most
     * four older ones.
     */
    private static int limit = 5;
    /**
     * Refreshed from the active account by openAccountDatabase at the start of each entry point,
     * so the provider follows account switches without being recreated.
     */
    AccountInfo account = null;
    SQLiteOpenHelper dbHelper;
    /**
     * Filter string of the online suggestion fetch in progress, touched only through the
     * synchronized getLastSearch and setLastSearch; null when none is running.
     */
    private String lastQuery;
    /**
     * Grammar of the online search in progress in getOnlineSearchResult2, behind synchronized
     * accessors; a repeat request for the same grammar returns null while it is set.
     */
    private String cachedValue;

    /**
     * If the lookup throws, dbHelper is cleared but account keeps its previous value, so the
     * IllegalStateException below fires only when no account has ever been found. A null dbHelper
     * with a set account reaches callers unchanged.
     */
    private void openAccountDatabase() {
        try {
            this.account = AccountManager2.getInstance().getActiveAccount();
            this.dbHelper = this.account.getDbHelper();
        } catch(Exception ex) {
            this.dbHelper = null;
            logger.b("getDBInstance()::" + ex.toString(), ex);
        }
        if(this.account == null) {
            throw new IllegalStateException("No active account.");
        }
    }

    /**
     * Sets the static app context first, falling back to the provider context when there is no
     * application context, because getBasePath resolves storage through it. Logging is initialized
     * before its first use, and the account manager is created if missing. A failure to open the
     * account database is swallowed because every entry point reopens it; the method always
     * reports success.
     */
    @Override
    public boolean onCreate() {
        if(getContext().getApplicationContext() != null) {
            Evernote.setContext(getContext().getApplicationContext());
        } else {
            Evernote.setContext(getContext());
        }
        Context c = this.getContext();
        LoggerFactory.initialize();
        logger = LoggerFactory.getLogger(EvernoteProvider.class.getSimpleName());
        logger.a((Object) "Provider+++++onCreate()");
        if(AccountManager2.getInstance() == null) {
            AccountManager2.init(getContext());
        }
        try {
            openAccountDatabase();
        } catch(Exception e) {}
        // Runs on every provider start; it always starts the background cleanup and posts the
        // refresh notice only when an old thumbnail directory exists.
        cleanupOldThumbnails();
        return true;
    }

    static {
        uriMatcher.addURI("com.evernote.evernoteprovider", "preference/*", 100);
        uriMatcher.addURI("com.evernote.evernoteprovider", "recentlyviewednotes", 200);
        uriMatcher.addURI("com.evernote.evernoteprovider", "recentlyviewedpersonalnotes", 201);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes", 1000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/count", 1021);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/stack/*", 12000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/inactive", 1016);
        uriMatcher.addURI("com.evernote.evernoteprovider", "noteattrdata", 1017);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notessnippetresources", 1015);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notesnippetresourcessummary", 8002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/places", 1018);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/places/non_null", 1019);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/places/non_null/count", 1020);
        // Routes with a $ segment after notes carry the note guid there, and handlers take it from
        // path segment 1.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$", 1001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/snippet", 1014);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/snippet/text", 1023);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/tags", 1002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/resources", 1010);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/resources/*", 1011);
        uriMatcher.addURI("com.evernote.evernoteprovider", "relatednotes/$", 1024);
        uriMatcher.addURI("com.evernote.evernoteprovider", "relatednotes/*/*", 1025);
        uriMatcher.addURI("com.evernote.evernoteprovider", "allnotes", 1012);
        uriMatcher.addURI("com.evernote.evernoteprovider", "allaccountnotes", 1026);
        uriMatcher.addURI("com.evernote.evernoteprovider", "allaccountnotes/contentclass/*", 1027);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/enml", 1003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/html", 1004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/html/contentclass", 1022);
        // The trailing * carries optional range filters; openFile reads them from path segment 4
        // and splits them on newlines.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/html/*", 1005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/scale", 1006);
        // For the scaled variant the ranges in segment 4 are split on commas instead.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/scale/*", 1007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/thumbnail", 1008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/thumbnail/data", 1009);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources/$/thumbnail/data", 5007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources/$/thumbnail", 5008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notetags", 9000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "snippets", 8000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "snippets_for_notebook", 8001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks", 2000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks/notecount", 2002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks/count", 2005);
        // The notebook guid is read from segment 2 here because size occupies segment 1.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks/size/$", 16004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks/size", 2004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks/$", 2001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notebooks/$/notes", 2003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "tags", 3000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "tags/count", 3005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "tags/notecount", 3002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "tags/notes", 3004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "tags/$", 3001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "tags/$/notes", 3003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "smarttags", 3007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "savedsearches", 4000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "savedsearches/$", 4001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "remindernotes", 3008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources", 5000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources/$", 5001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources/$/data", 5002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/resources_recodata/*", 5004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resourceappdata", 5006);
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources/$/inkpng", 5005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "errorLogs", 6000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedsearch/$/*", 16003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "businesssearch/*", 16007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "search/*", 7000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchfilter/*", 10000);
        // Registered with and without a trailing filter so an empty filter still reaches code
        // 10000; the handler then sees one segment and falls back to search history.
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchfilter/", 10000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedsearchfilter/$/*", 10005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedsearchfilter/$/", 10005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "search_suggest_query/*", 100000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchhistory", 10001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchdefinition", 10002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchresult", 10003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "guidupdates", 11000);
        // Both literal endings share one code; handlers turn the last segment into a boolean with
        // Boolean.valueOf, so true selects business notebooks and false the others.
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/true", 13028);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/false", 13028);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/notecount/true", 13029);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/notecount/false", 13029);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/", 13000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/notecount/", 13004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/count", 13024);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size/true", 13030);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size/false", 13030);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size/$", 16005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size", 13001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/$", 13002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/$/notes", 13003);
        // firstsync answers whether any synced data exists yet, through the UNION queries in
        // query.
        uriMatcher.addURI("com.evernote.evernoteprovider", "firstsync", 17000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "firstsync/$", 17001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes", 13005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/inactive", 13020);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/count", 13027);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednoteattrdata", 13023);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotessnippetresources", 13022);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotessnippetresourcessummary", 8003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$", 13006);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/snippet", 13021);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/snippet/text", 13026);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/content/enml", 13007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/content/html", 13008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/content/html/contentclass", 13025);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/content/html/*", 13009);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/content/scale", 13010);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/content/scale/*", 13011);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/thumbnail", 13014);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/thumbnail/data", 13015);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources/$/thumbnail/data", 14007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources/$/thumbnail", 14008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/resources", 13016);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/resources/*", 13017);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/tags", 16001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "alllinkednotes", 13012);
        uriMatcher.addURI("com.evernote.evernoteprovider", "businessnotes", 13031);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources", 14000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources/$", 14001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources/$/data", 14002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources/$/inkpng", 14003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotesandnotebooks", 13036);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotes/$/resources_recodata/*", 14004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresourceappdata", 14005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotetags", 15000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedtags", 13018);
        uriMatcher.addURI("com.evernote.evernoteprovider", "businesstags", 13034);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedtags/notecount", 13033);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedtags/nbinfo", 13035);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedtags/notes", 3006);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedtags/$", 13019);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedtags/$/notes", 16002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linked_searchhistory", 16006);
        uriMatcher.addURI("com.evernote.evernoteprovider", "syncstate", 18000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "syncerrors", 18001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchindex", 19000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notejs", 20000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "editnotejs", 20001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "audioicon", 20002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "attachmenticon", 20003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "overflowicon", 20008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "videoicon", 20004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "videoiconlarge", 20005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "checkboxicon_unchecked", 20006);
        uriMatcher.addURI("com.evernote.evernoteprovider", "checkboxicon_checked", 20007);
        uriMatcher.addURI("com.evernote.evernoteprovider", "shortcuts", 20008);
        uriMatcher.addURI("com.evernote.evernoteprovider", "detailed_shortcuts", 20011);
        uriMatcher.addURI("com.evernote.evernoteprovider", "shortcutslog", 20009);
        uriMatcher.addURI("com.evernote.evernoteprovider", "unsynced_linked_nbs", 20010);
        uriMatcher.addURI("com.evernote.evernoteprovider", "shortcuts_increment", 20012);
        uriMatcher.addURI("com.evernote.evernoteprovider", "shortcuts_decrement", 20013);
        uriMatcher.addURI("com.evernote.evernoteprovider", "cache", 20014);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notelocations", 1028);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedlocations", 1029);
        uriMatcher.addURI("com.evernote.evernoteprovider", "announcementscount", 21000);
    }



    /**
     * Resolves the URI to a table and an optional key clause, then deletes rows matching that
     * clause ANDed with the caller's where. The key guid goes first in the argument list, matching
     * the first position of its ? after appendSelection. Some routes also delete cached files
     * first, and the thumbnail-data and snippets_for_notebook routes return early without any
     * change notification.
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        String id = null;
        openAccountDatabase();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String table = null;
        String noteClause = null;

        switch (uriMatcher.match(uri)) {
            case 1000:
                table = "notes";
                break;
            case 1001:
                noteClause = "guid=?";
                // The key guid is bound through id rather than inlined, so it must line up with
                // the single ? in noteClause.
                id = uri.getPathSegments().get(1);
                table = "notes";
                break;
            case 1002:
                // The tag clause inlines the escaped note guid, so id stays null and no extra
                // argument is added.
                noteClause = tagsByNoteClause(uri.getPathSegments().get(1));
                table = "tags_table";
                break;
            case 1008:
            case 5008:
                id = uri.getPathSegments().get(1);
                table = "snippets_table";
                // The cached thumbnail file is removed before the snippet row is deleted; its
                // result is not checked.
                EvernoteCacheManager.deleteThumbnail(getContext(), id, false, account);
                noteClause = "note_guid=?";
                break;
            // Only the cached image is removed and no table row changes; the result is 1 if the
            // cache manager reported a deletion, otherwise 0.
            case 1009:
            case 5007:
                if (EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), false, account)) {
                    return 1;
                }
                return 0;
            case 1010:
                id = uri.getPathSegments().get(1);
                table = "resources";
                // File removal errors are caught so the row deletion below still runs.
                try {
                    String path = getResolvedNotePath(account.userId, id, false, false);
                    File f = new File(path);
                    f.delete();
                } catch (Exception e) {
                    logger.b("delete error", e);
                }
                noteClause = "note_guid=?";
                break;
            case 1012:
                table = "notes";
                break;
            case 1017:
                table = "note_attribs_map_data";
                break;
            case 2000:
                table = "notebooks";
                break;
            case 2001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "notebooks";
                break;
            case 2003:
                id = uri.getPathSegments().get(1);
                table = "notes";
                noteClause = "notebook_guid=?";
                break;
            case 3000:
                table = "tags_table";
                break;
            case 3001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "tags_table";
                break;
            case 3003:
                noteClause = notesByTagClause(uri.getPathSegments().get(1));
                table = "notes";
                break;
            case 3007:
                table = "smart_tags_table";
                break;
            case 4000:
                table = "saved_searches";
                break;
            case 4001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "saved_searches";
                break;
            case 5000:
                table = "resources";
                break;
            case 5001:
                EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), false, account);
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "resources";
                break;
            case 5006:
                table = "resource_app_data";
                break;
            case 6000:
                table = "error_log_table";
                break;
            case 8000:
                table = "snippets_table";
                break;
            case 8001:
                // The caller's where filters linked_notes inside the subquery, and selectionArgs
                // bind to its placeholders. This route returns 0 and sends no change notification
                // whatever was deleted.
                String snippetDeleteSql = "DELETE FROM snippets_table WHERE note_guid IN(SELECT guid FROM linked_notes WHERE "
                        + where + ")";
                if (selectionArgs == null) {
                    db.execSQL(snippetDeleteSql);
                } else {
                    db.execSQL(snippetDeleteSql, selectionArgs);
                }
                return 0;
            case 9000:
                table = "note_tag";
                break;
            case 10001:
                table = "search_history";
                break;
            case 10002:
                table = "search_definitions";
                break;
            case 10003:
                table = "search_results";
                break;
            case 11000:
                table = "guid_updates";
                break;
            case 13000:
                table = "linked_notebooks";
                break;
            case 13002:
                id = uri.getPathSegments().get(1);
                table = "linked_notebooks";
                noteClause = "guid=?";
                break;
            case 13005:
                table = "linked_notes";
                break;
            case 13006:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "linked_notes";
                break;
            case 13012:
                table = "linked_notes";
                break;
            case 13014:
            case 14008:
                id = uri.getPathSegments().get(1);
                table = "snippets_table";
                EvernoteCacheManager.deleteThumbnail(getContext(), id, true, account);
                noteClause = "note_guid=?";
                break;
            case 13015:
            case 14007:
                if (EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), true, account)) {
                    return 1;
                }
                return 0;
            case 13016:
                id = uri.getPathSegments().get(1);
                table = "linked_resources";
                try {
                    String path = getResolvedNotePath(account.userId, id, true, false);
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {
                    logger.b("delete error" + e.toString());
                }
                noteClause = "note_guid=?";
                break;
            case 13018:
                table = "linked_tags_table";
                break;
            case 13019:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "linked_tags_table";
                break;
            case 13023:
                table = "linked_note_attribs_map_data";
                break;
            case 13028:
                // the last path segment carries the flag for the linked notebook clause
                noteClause = appendSelection(linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue()), (String) null);
                table = "linked_notebooks";
                break;
            case 14000:
                table = "linked_resources";
                break;
            case 14001:
                EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), false, account);
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "linked_resources";
                break;
            case 14005:
                table = "linked_resource_app_data";
                break;
            case 15000:
                table = "linked_note_tag";
                break;
            case 16006:
                table = "linked_search_history";
                break;
            case 18000:
                table = "usn_state";
                break;
            case 18001:
                table = "sync_errors";
                break;
            case 19000:
                table = "search_index";
                break;
            case 20008:
                table = "shortcuts";
                break;
            case 20009:
                table = "shortcuts_log";
                break;
            default:
                String message = "Unknown URI: " + uri;
                throw new IllegalArgumentException(message);
        }

        // Example: for notes/g1 with where title=? and args [x], this deletes from notes with
        // guid=? AND (title=?) and args [g1, x].
        int affectedRows = db.delete(table, appendSelection(noteClause, where), appendSelectionArgs(id, selectionArgs));

        // Observers hear about the URI only when something was actually removed.
        if (affectedRows > 0)
            notifyUriChanged(uri, getContext());

        return affectedRows;
    }

    /**
     * Most routes map to fixed MIME strings. The resource item and data routes look the row up
     * through this provider's own query, so they reopen the account database and read storage.
     * Unlisted routes throw IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        String id = null;
        String hash = null;
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case 1000:
                type = "vnd.android.cursor.dir/note";
                break;
            case 1001:
                type = "vnd.android.cursor.item/note";
                break;
            case 1002:
                type = "vnd.android.cursor.dir/tag";
                break;
            case 1003:
            case 13007:
                type = "text/enml";
                break;
            case 1004:
            case 1005:
            case 1022:
            case 13008:
            case 13009:
            case 13025:
                type = "text/html";
                break;
            case 1008:
            case 5008:
                type = "vnd.android.cursor.item/notethumbnail";
                break;
            case 1009:
            case 5007:
            case 13015:
            case 14007:
                type = "image/jpeg";
                break;
            case 1010:
                type = "vnd.android.cursor.dir/resource";
                break;
            case 1011:
                // Path segments for notes/<guid>/resources/<hash> are notes, guid, resources,
                // hash, hence indexes 1 and 3.
                id = uri.getPathSegments().get(1);
                hash = uri.getPathSegments().get(3);
                try {
                    // The hash is compared against lower(hex(hash)), so it must appear as
                    // lowercase hex in the URI; an uppercase hash matches no row and the type
                    // stays null.
                    cursor = query(Resources.CONTENT_URI, attachmentColumns, "note_guid=? AND lower(hex(hash)) =?", new String[]{
                            id, hash
                    }, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);

                        // A stored type that is empty or the generic octet-stream is replaced by a
                        // guess from the file name in column 2; a row with
                        // application/octet-stream and filename scan.pdf yields the type guessed
                        // for scan.pdf.
                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 1012:
                type = "vnd.android.cursor.dir/note";
                break;
            case 1024:
                type = "vnd.android.cursor.dir/note";
                break;
            case 1025:
                type = "vnd.android.cursor.dir/note";
                break;
            case 2000:
                type = "vnd.android.cursor.dir/notebook";
                break;
            case 2001:
                type = "vnd.android.cursor.item/notebook";
                break;
            case 2003:
                type = "vnd.android.cursor.dir/note";
                break;
            case 3000:
                type = "vnd.android.cursor.dir/tag";
                break;
            case 3001:
                type = "vnd.android.cursor.item/tag";
                break;
            case 3003:
                type = "vnd.android.cursor.dir/note";
                break;
            case 3008:
                type = "vnd.android.cursor.dir/remindernotes";
                break;
            case 4000:
                type = "vnd.android.cursor.dir/savedsearch";
                break;
            case 4001:
                type = "vnd.android.cursor.item/savedsearch";
                break;
            case 5000:
                type = "vnd.android.cursor.dir/resource";
                break;
            case 5001:
                type = "vnd.android.cursor.item/resource";
                break;
            case 5002: {
                id = uri.getPathSegments().get(1);
                // Appending the guid to Resources.CONTENT_URI routes back into query as a single
                // resource row.
                Uri attachmentUri = Uri.parse(Resources.CONTENT_URI + "/" + id);
                try {
                    cursor = query(attachmentUri, attachmentColumns, null, null, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);
                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 5005:
                type = "image/png";
                break;
            case 6000:
                type = "vnd.android.cursor.dir/errorlog";
                break;
            case 7000:
                type = "vnd.android.cursor.dir/note";
                break;
            case 8000:
                type = "vnd.android.cursor.dir/snippets";
                break;
            case 9000:
                type = "vnd.android.cursor.dir/notetag";
                break;
            case 10000:
            case 10005:
            case 100000:
                type = "vnd.android.cursor.dir/searchfilter";
                break;
            case 10001:
            case 16006:
                type = "vnd.android.cursor.dir/searchhistory";
                break;
            case 10002:
                type = "vnd.android.cursor.dir/searchdefinition";
                break;
            case 10003:
                type = "vnd.android.cursor.dir/searchresult";
                break;
            case 11000:
                type = "vnd.android.cursor.dir/guidupdate";
                break;
            case 12000:
                type = "vnd.android.cursor.dir/note";
                break;
            case 13000:
                type = "vnd.android.cursor.dir/linkednotebook";
                break;
            case 13002:
                type = "vnd.android.cursor.item/linkednotebook";
                break;
            case 13005:
                type = "vnd.android.cursor.dir/linkednote";
                break;
            case 13006:
                type = "vnd.android.cursor.item/linkednote";
                break;
            case 13012:
                type = "vnd.android.cursor.dir/linkednote";
                break;
            case 13014:
            case 14008:
                type = "vnd.android.cursor.item/notethumbnail";
                break;
            case 13016:
                type = "vnd.android.cursor.dir/linkedresource";
                break;
            case 13017:
                id = uri.getPathSegments().get(1);
                hash = uri.getPathSegments().get(3);
                try {
                    // Same lookup as the personal resource case, against the linked resources URI.
                    cursor = query(LinkedResources.CONTENT_URI, attachmentColumns, "note_guid=? AND lower(hex(hash)) =?", new String[]{
                            id, hash
                    }, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);

                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 13018:
                type = "vnd.android.cursor.dir/linkedtag";
                break;
            case 13019:
                type = "vnd.android.cursor.item/linkedtag";
                break;
            case 13028:
                type = "vnd.android.cursor.dir/linkednotebook";
                break;
            case 14000:
                type = "vnd.android.cursor.dir/linkedresource";
                break;
            case 14001:
                type = "vnd.android.cursor.item/linkedresource";
                break;
            case 14002: {
                id = uri.getPathSegments().get(1);
                // Linked counterpart of the data route, with the same file-name fallback.
                Uri attachmentUri = Uri.parse(LinkedResources.CONTENT_URI + "/" + id);
                try {
                    cursor = query(attachmentUri, attachmentColumns, null, null, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);
                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 15000:
                type = "vnd.android.cursor.dir/linkednotetag";
                break;
            case 16001:
                type = "vnd.android.cursor.dir/linkedtag";
                break;
            case 16002:
                type = "vnd.android.cursor.dir/linkednote";
                break;
            case 18000:
                type = "vnd.android.cursor.dir/syncstate";
                break;
            case 18001:
                type = "vnd.android.cursor.dir/syncerror";
                break;
            case 19000:
                type = "vnd.android.cursor.dir/searchindex";
                break;
            case 20000:
            case 20001:
                type = "text/javascript";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    /**
     * Inserts all rows in one transaction through one InsertHelper. If any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back. The table
     * comes from getTableName, which rejects routes it does not list.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        openAccountDatabase();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, getTableName(uri));
        // The helper is built before the transaction begins and closed in the finally before
        // endTransaction.
        db.beginTransaction();

        try {
            for (ContentValues value : values) {
                insertHelper.insert(value);
            }
            db.setTransactionSuccessful();
        } finally {
            insertHelper.close();
            db.endTransaction();
        }

        notifyUriChanged(uri, getContext());

        // Reports the number of input rows, not a count of inserted ones; the notification is
        // reached only after the batch committed.
        return values.length;
    }

    /**
     * Inserts one row through an InsertHelper and builds the returned URI from the row's guid
     * value rather than from the SQLite row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        openAccountDatabase();

        Uri returnUri = null;
        DatabaseUtils.InsertHelper insertHelper = null;
        long rowId;

        try {
            String guid = values.getAsString("guid");

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            insertHelper = new DatabaseUtils.InsertHelper(db, getTableName(uri));
            rowId = insertHelper.insert(values);

            // Example: inserting values with guid g1 through .../notes returns .../notes/g1; a row
            // id of 0 or less leaves the result null.
            if (rowId > 0) {
                returnUri = Uri.parse(uri + "/" + guid);
            }
        } finally {
            if (insertHelper != null)
                insertHelper.close();
        }

        // The notification is sent even when no row was added.
        notifyUriChanged(uri, getContext());

        return returnUri;
    }

    /**
     * Table lookup for insert and bulkInsert. Only collection routes appear here, so inserting
     * through an item URI such as notes/<guid> throws IllegalArgumentException.
     */
    private static String getTableName(Uri uri) {
        String table = null;

        switch (uriMatcher.match(uri)) {
            case 1000:
                table = "notes";
                break;
            case 1012:
                table = "notes";
                break;
            case 1017:
                table = "note_attribs_map_data";
                break;
            case 2000:
                table = "notebooks";
                break;
            case 3000:
                table = "tags_table";
                break;
            case 3007:
                table = "smart_tags_table";
                break;
            case 4000:
                table = "saved_searches";
                break;
            case 5000:
                table = "resources";
                break;
            case 5006:
                table = "resource_app_data";
                break;
            case 6000:
                table = "error_log_table";
                break;
            case 8000:
                table = "snippets_table";
                break;
            case 9000:
                table = "note_tag";
                break;
            case 10001:
                table = "search_history";
                break;
            case 14000:
                table = "linked_resources";
                break;
            case 10002:
                table = "search_definitions";
                break;
            case 10003:
                table = "search_results";
                break;
            case 11000:
                table = "guid_updates";
                break;
            case 13000:
            // The plain linked notebook route and its true/false variant insert into the same
            // table; the business flag plays no part in inserts.
            case 13028:
                table = "linked_notebooks";
                break;
            case 13005:
                table = "linked_notes";
                break;
            case 13018:
                table = "linked_tags_table";
                break;
            case 13023:
                table = "linked_note_attribs_map_data";
                break;
            case 14005:
                table = "linked_resource_app_data";
                break;
            case 15000:
                table = "linked_note_tag";
                break;
            case 18000:
                table = "usn_state";
                break;
            case 18001:
                table = "sync_errors";
                break;
            case 19000:
                table = "search_index";
                break;
            case 20008:
                table = "shortcuts";
                break;
            case 20009:
                table = "shortcuts_log";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return table;
    }



  /**
   * Aliases of the format strings above, copied at class initialization in textual order;
   * reassigning the public originals later does not change them.
   */
  public static String noteSnippetQueryFormat = noteQueryFormat;
  /**
   * Holds the linked-notes snippet query from baseDir and serves the linked snippet summary route.
   */
  public static String resourceSnippetQueryFormat = baseDir;
  public static String linkedNoteQueryFormat = authority;

  private static String lastViewedNotesPattern = keyValuePattern;

  /**
   * Central read path. Routes needing custom SQL return from inside the switch; the rest only set
   * the SQLiteQueryBuilder's tables and where and drop to the shared tail, which may rewrite note
   * projections and appends limit and offset. Limit and offset come from URI query parameters, not
   * from arguments.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    openAccountDatabase();
    Context context = getContext();
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
    // optional WHERE clause of the linked notebooks with note count query
    String limitBy = "";
    // filter of the linked notebook sizes query
    String sizeFilter = "";

    // Set by routes that return notes so the tail rewrites their projection through
    // mapNoteProjection; linked picks the linked_notes mapping.
    boolean linked = false;
    boolean returnNotes = false;

    int match = uriMatcher.match(uri);
    // Read from the URI query string, e.g. ...?limit=20&offset=40; builder routes pass limit to
    // buildQuery and append offset after it as an escaped literal.
    String queryLimit = uri.getQueryParameter("limit");
    String queryOffset = uri.getQueryParameter("offset");

    switch (match) {
    case 100:
      // Path segment 1 is the preference key; keys not known to queryPreference give a null
      // cursor.
      return queryPreference(context, account, uri.getPathSegments().get(1));
    case 200:
      return getLastViewedCursor(context);
    case 201: {
      // This route builds its own ordering, so selection and arguments are refused.
      if (selection != null || selectionArgs != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs with this query");
      }
      // Only entries whose key is the text null are kept, which is how updateLastViewed stores
      // entries written without a key.
      Matcher matcher = Pattern.compile(lastViewedNotesPattern)
          .matcher(PrefUtils.getPreferences(context).getString("last_viewed_notes", ""));
      ArrayList<String> guids = new ArrayList<>();
      while (matcher.find()) {
        if (matcher.group(1).equals("null")) {
          guids.add(matcher.group(2));
        }
      }
      int size = guids.size();
      StringBuilder columnsBuilder = new StringBuilder();
      // A null projection selects all columns.
      if (projection == null) {
        columnsBuilder.append("*");
      } else {
        for (int i = 0; i < projection.length; i++) {
          columnsBuilder.append(projection[i]);
          if (i < projection.length - 1) {
            columnsBuilder.append(",");
          }
        }
      }
      String columns = columnsBuilder.toString();
      StringBuilder queryBuilder = new StringBuilder();
      // With no recent entries, every active note is returned by update time, newest first.
      if (size == 0) {
        queryBuilder.append("SELECT " + columns + " FROM notes WHERE is_active=1 ORDER BY updated DESC");
      } else {
        // recently viewed notes come first, in viewing order, then all other notes by update time
        columnsBuilder.append(", CASE ");
        // Each recent guid gets its rank: guids a and b give CASE WHEN (guid='a') THEN 1 WHEN
        // (guid='b') THEN 2 END AS notesOrder.
        for (int i = 0; i < size; i++) {
          columnsBuilder.append("WHEN (guid='" + guids.get(i) + "') THEN " + (i + 1) + " ");
        }
        columnsBuilder.append("END AS notesOrder");
        String orderedColumns = columnsBuilder.toString();
        columnsBuilder.setLength(0);
        // The same guids as a quoted list, e.g. 'a','b', used to separate the recent notes from
        // all others.
        for (int i = 0; i < size; i++) {
          columnsBuilder.append("'" + guids.get(i) + "'");
          if (i < size - 1) {
            columnsBuilder.append(",");
          }
        }
        String guidList = columnsBuilder.toString();
        // Each half's outer SELECT returns only the requested columns, dropping notesOrder and
        // somecol, so both sides of UNION ALL have the same column count. With * each inner half
        // carries exactly one extra column, which keeps the counts equal as well.
        queryBuilder.append("SELECT " + columns + " FROM ( SELECT " + orderedColumns
            + " FROM notes WHERE guid IN (" + guidList + ") AND is_active=1 ORDER BY notesOrder)");
        queryBuilder.append(" UNION ALL ");
        queryBuilder.append("SELECT " + columns + " FROM ( SELECT " + columns
            + ",updated as somecol FROM notes WHERE guid NOT IN (" + guidList
            + ") AND is_active=1 ORDER BY updated DESC)");
      }
      return db.rawQuery(queryBuilder.toString(), null);
    }
    // Leaves a trailing AND that the 1000 branch completes with the is_active test, so these two
    // cases must stay adjacent.
    case 1001:
      sqlBuilder.appendWhere("notes.guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + " AND ");
      // fall through
    case 1000:
      // The tail then rewrites the projection, adding the snippet join when a snippet column is
      // requested.
      returnNotes = true;
      sqlBuilder.appendWhere("notes.is_active=1");
      sqlBuilder.setTables("notes");
      break;
    case 1002:
      // Tags of the note in segment 1, found through the note_tag link table.
      sqlBuilder.appendWhere(tagsByNoteClause(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("tags_table");
      break;
    case 1009:
    case 5007:
      return getThumbnailCursor(context, uri.getPathSegments().get(1), false, account);
    case 1010:
      sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("resources");
      break;
    case 1011: {
      List<String> pathSegments = uri.getPathSegments();
      // Without the hash segment no filter is added and every resource row is returned.
      if (pathSegments != null && pathSegments.size() > 2) {
        sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(pathSegments.get(1))
            + " AND lower(hex(hash)) = " + DatabaseUtils.sqlEscapeString(pathSegments.get(3)));
      }
      sqlBuilder.setTables("resources");
      break;
    }
    case 1012:
      sqlBuilder.setTables("notes");
      break;
    case 1014:
      return querySnippetWithMimeType(account, db, uri, projection, selection, selectionArgs, false);
    // The snippet-and-resources summary bypasses the builder: the projection fills the format's
    // column slot, the caller's selection is ANDed onto the fixed active, non-dirty filter, and
    // selectionArgs are bound as given.
    case 1015: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        query = String.format(noteQueryFormat2, columns) + " AND " + selection;
      } else {
        query = String.format(noteQueryFormat2, columns);
      }
      // sqlEscapeString wraps the value in quotes, so a limit of 20 is written as LIMIT '20'.
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    // Inactive notes, the opposite of the default notes route.
    case 1016:
      sqlBuilder.setTables("notes");
      sqlBuilder.appendWhere("is_active=0");
      break;
    case 1017:
      sqlBuilder.setTables("note_attribs_map_data");
      break;
    case 1018:
      // Distinct places with a city or a country set; empty strings count as unset.
      return db.rawQuery("SELECT DISTINCT city, state, country FROM notes WHERE ((" + notNullClause("city")
          + ") OR (" + notNullClause("country") + "))", null);
    case 1019:
      // Counts notes per place and, per row, active notes in the same country. sortOrder is
      // concatenated directly, so the caller must supply an ORDER BY expression.
      return db.rawQuery("SELECT city, state, country,  COUNT(*) AS \"note_count\", (SELECT COUNT(*) FROM notes AS nt_sub WHERE nt_root.country = nt_sub.country COLLATE NOCASE AND nt_sub.is_active='1') AS \"country_note_count\" FROM notes AS nt_root WHERE (("
          + notNullClause("city") + ") AND (" + notNullClause("country")
          + ") AND (is_active='1')) GROUP BY country, state, city ORDER BY " + sortOrder, null);
    case 1020:
      // One row, place_count, counting distinct active, undeleted places that have both a city and
      // a country.
      return db.rawQuery("SELECT COUNT(1) as \"place_count\""
          + " FROM (SELECT DISTINCT city, state, country FROM notes AS nt_root"
          + " WHERE ((deleted = 0) AND (is_active = 1) AND"
          + "(" + notNullClause("city") + ") AND (" + notNullClause("country") + ")))", null);
    case 1021:
      // Returns a single note_count row; the caller's selection is inlined and selectionArgs are
      // not bound.
      return db.rawQuery(!TextUtils.isEmpty(selection)
          ? "SELECT COUNT(1) as \"note_count\" FROM notes WHERE is_active=1 AND " + selection
          : "SELECT COUNT(1) as \"note_count\" FROM notes WHERE is_active=1", null);
    case 1023:
      return querySnippet(account, uri, projection, selection, selectionArgs, false);
    case 1024: {
      List<String> pathSegments = uri.getPathSegments();
      String guid = pathSegments.get(1);
      if (pathSegments.size() > 2) {
        pathSegments.get(2);
      }
      // With one guid in the path, that guid is passed as both guid arguments of getRelatedNotes.
      return RelatedNotesUtil.getRelatedNotes(context, guid, guid, projection, selection, selectionArgs, sortOrder,
          db, account);
    }
    case 1025: {
      List<String> pathSegments = uri.getPathSegments();
      return RelatedNotesUtil.getRelatedNotes(context, pathSegments.get(1), pathSegments.get(2), projection,
          selection, selectionArgs, sortOrder, db, account);
    }
    case 1026:
      return getAllAccountNotes(projection, selection, selectionArgs, sortOrder, queryLimit, queryOffset);
    case 1027: {
      // Segment 2 of allaccountnotes/contentclass/<class>; it goes through checkContentClass and
      // is then escaped into a filter ANDed after the caller's selection.
      String contentClass = uri.getPathSegments().get(2);
      ContentClassUtil.checkContentClass(contentClass);
      String contentClassFilter = "content_class=" + DatabaseUtils.sqlEscapeString(contentClass);
      return getAllAccountNotes(projection, selection != null ? selection + " AND " + contentClassFilter : contentClassFilter,
          selectionArgs, sortOrder, queryLimit, queryOffset);
    }
    case 1028:
      // Distinct rows straight from notes with the caller's arguments; queryLimit is the only URI
      // parameter applied.
      return db.query(true, "notes", projection, selection, selectionArgs, null, null, sortOrder, queryLimit);
    case 1029:
      // Linked notes joined to their notebooks, distinct, with selectionArgs bound on the raw
      // query.
      return db.rawQuery(SQLiteQueryBuilder.buildQueryString(true,
          "linked_notes left join linked_notebooks ON linked_notes.linked_notebook_guid=linked_notebooks.guid",
          projection, selection, null, null, sortOrder, queryLimit), selectionArgs);
    case 2001:
      // Falls through to set the table, so the guid filter and the notebooks table combine.
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 2000:
      sqlBuilder.setTables("notebooks");
      break;
    case 2002:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      // The LEFT JOIN keeps notebooks that have no notes, and SUM over a CASE counts only active
      // notes, so an empty notebook reports 0 instead of vanishing.
      return db.rawQuery("SELECT notebooks.name AS \"name\", notebooks.guid AS \"guid\",  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\", notebooks.stack AS \"stack\", notebooks.offline AS \"offline\", notebooks.published AS \"published\", notebooks.shared_notebook_ids AS \"shared_notebook_ids\",notebooks.dirty AS \"dirty\" FROM notebooks LEFT JOIN notes ON notebooks.guid = notes.notebook_guid GROUP BY notebooks.guid ORDER BY "
          + sortOrder, null);
    case 2003:
      sqlBuilder.appendWhere("notes.notebook_guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND notes.is_active='1'");
      sqlBuilder.setTables("notes");
      returnNotes = true;
      break;
    case 2004:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      // Sizes are summed in two parts, note content lengths and resource lengths, each grouped by
      // notebook and then added. size counts only cached bytes: 1000 bytes of cached content plus
      // a 500 byte uncached resource give total_size 1500 and size 1000.
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, notebook_guid FROM notes WHERE is_active=1 GROUP BY notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN resources.cached=1 THEN length ELSE 0 END) AS size, notebook_guid FROM notes INNER JOIN resources ON resources.note_guid=notes.guid WHERE notes.is_active=1 GROUP BY notebook_guid) a1 GROUP BY notebook_guid",
          null);
    case 2005:
      return db.rawQuery("SELECT COUNT(1) as \"notebook_count\" FROM notebooks", null);
    case 3001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 3000:
      sqlBuilder.setTables("tags_table");
      break;
    case 3002:
      if (selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("do not specify selectionArgs, or projection with this query");
      }
      // Note count per tag, counting only active notes; a non-empty selection becomes a WHERE
      // before the grouping.
      return db.rawQuery("SELECT name, tags_table.guid AS \"guid\", parent_guid,  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\"  FROM tags_table LEFT JOIN note_tag ON tag_guid=tags_table.guid LEFT JOIN notes ON notes.guid=note_guid"
          + (selection != null && !TextUtils.isEmpty(selection) ? " WHERE " + selection : "")
          + " GROUP BY tags_table.guid ORDER BY " + sortOrder, null);
    case 3003:
      sqlBuilder.appendWhere(notesByTagClause(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND notes.is_active='1'");
      sqlBuilder.setTables("notes");
      returnNotes = true;
      break;
    case 3004:
      returnNotes = true;
      // No tag filter is built here; any restriction has to come from the caller's selection.
      sqlBuilder.appendWhere("is_active='1'");
      sqlBuilder.setTables("notes");
      break;
    case 3005:
      return db.rawQuery("SELECT COUNT(1) as \"tag_count\" FROM tags_table", null);
    case 3006:
      // Active linked notes with the linked projection mapping in the tail; any tag restriction
      // comes from the caller's selection.
      linked = true;
      returnNotes = true;
      sqlBuilder.appendWhere("is_active='1'");
      sqlBuilder.setTables("linked_notes");
      break;
    case 3007:
      sqlBuilder.setTables("smart_tags_table");
      break;
    case 3008: {
      if (sortOrder != null && selection != null || selectionArgs != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs with this query");
      }
      SharedPreferences remPref = PrefUtils.getPreferences(context);
      // Sort order and visibility come from saved reminder list preferences; sortBy 16, which is
      // also the default, selects the single notebook-ordered query below.
      int sortBy = remPref.getInt("NoteListFragmentREMINDER_SORT_BY", 16);
      boolean showUpcoming = remPref.getBoolean("NoteListFragmentSHOW_UPCOMING_REMINDERS", true);
      boolean showCompleted = remPref.getBoolean("NoteListFragmentSHOW_COMPLETED_REMINDERS", true);

      sqlBuilder.setTables("notes");

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      // timeStart is local midnight today; reminders completed before it are hidden.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      long timeStart = calendar.getTimeInMillis();
      long timeEnd = 0L;

      // When upcoming reminders are hidden, timeEnd becomes 23:59:59 today and later due dates are
      // excluded.
      if (!showUpcoming) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        timeEnd = calendar.getTimeInMillis();
      }

      List<String> args = new ArrayList<>();
      StringBuilder sqlBuilderLocal = new StringBuilder();

      if (sortBy == 16) {
        StringBuilder sProjection = new StringBuilder();
        if (projection == null) {
          sProjection.append("*");
        } else {
          for (int i = 0; i < projection.length; i++) {
            sProjection.append("notes." + projection[i]);
            if (i < projection.length - 1) {
              sProjection.append(",");
            }
          }
        }

        // Projection columns are qualified with notes. because notebooks is joined to order by
        // notebook name.
        sqlBuilderLocal.append("SELECT " + sProjection.toString()
            + " FROM notes left join notebooks on notebooks.guid=notes.notebook_guid WHERE (notes.is_active=1) AND ");

        // Example with completed shown and upcoming hidden: the condition becomes
        // ((task_complete_date IS NULL OR task_complete_date >= ?) AND task_date IS NOT NULL AND
        // (task_due_date IS NULL OR task_due_date <= ? )) with args [timeStart, timeEnd].
        if (!showCompleted) {
          sqlBuilderLocal.append("((task_complete_date IS NULL");
        } else {
          sqlBuilderLocal.append("((task_complete_date IS NULL OR task_complete_date >= ?");
          args.add(String.valueOf(timeStart));
        }

        sqlBuilderLocal.append(") AND task_date IS NOT NULL");

        if (!showUpcoming) {
          sqlBuilderLocal.append(" AND (task_due_date IS NULL OR task_due_date <= ? ))");
          args.add(String.valueOf(timeEnd));
        } else {
          sqlBuilderLocal.append(")");
        }
        String rawQuery = sqlBuilderLocal.append(" GROUP BY notes.guid ORDER BY UPPER(notebooks.name) COLLATE LOCALIZED ASC,task_date DESC , UPPER (title) COLLATE LOCALIZED ASC")
            .toString();

        String[] argsRemind = new String[args.size()];
        args.toArray(argsRemind);
        return db.rawQuery(rawQuery, argsRemind);
      }

      // reminders with a due date first, then those without one
      sqlBuilderLocal.append("task_due_date IS NOT NULL AND (task_complete_date IS NULL");

      if (!showCompleted) {
        sqlBuilderLocal.append(")");
      } else {
        sqlBuilderLocal.append(" OR task_complete_date >= ? )");
        args.add(String.valueOf(timeStart));
      }

      if (!showUpcoming) {
        sqlBuilderLocal.append(" AND task_due_date <= ? ");
        args.add(String.valueOf(timeEnd));
      }
      // Selection A: reminders with a due date that are open or completed today, optionally due no
      // later than today; sorted by due date ascending.
      String selectionA = sqlBuilderLocal.toString();
      String[] selArgs = new String[args.size()];
      args.toArray(selArgs);

      // Re-enters query through the notes URI, so the notes route's is_active filter and
      // projection mapping apply to each half.
      Cursor cA = query(Notes.notesUri, projection, selectionA, selArgs,
          "task_due_date ASC , task_date DESC, UPPER (title) COLLATE LOCALIZED ASC");

      sqlBuilderLocal.setLength(0);
      args.clear();

      // Selection B: reminders without a due date but with a reminder date, sorted by reminder
      // date, newest first.
      sqlBuilderLocal.append("task_due_date IS NULL AND (task_complete_date IS NULL ");

      if (showCompleted) {
        sqlBuilderLocal.append("OR task_complete_date >= ?");
        args.add(String.valueOf(timeStart));
      }
      String selectionB = sqlBuilderLocal.append(") AND task_date IS NOT NULL ").toString();
      String[] selArgsB = new String[args.size()];
      args.toArray(selArgsB);

      Cursor[] cursors = {cA,
          query(Notes.notesUri, projection, selectionB, selArgsB,
              "task_date DESC, UPPER (title) COLLATE LOCALIZED ASC")};
      // The merged cursor lists every row of A before any row of B.
      return new MergeCursor(cursors);
    }
    case 4001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 4000:
      sqlBuilder.setTables("saved_searches");
      break;
    case 5001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 5000:
      sqlBuilder.setTables("resources");
      break;
    case 5002:
    case 13015:
    case 14002:
    case 14007:
      // These routes all return the thumbnail cursor with the linked flag set.
      return getThumbnailCursor(context, uri.getPathSegments().get(1), true, account);
    case 5006:
      sqlBuilder.setTables("resource_app_data");
      break;
    case 6000:
      sqlBuilder.setTables("error_log_table");
      break;
    case 7000: {
      String query = uri.getPathSegments().get(1);

      ContentValues row = new ContentValues();
      row.put("query", query);
      row.put("updated", Long.valueOf(System.currentTimeMillis()));
      // Each search is recorded with the current time before it runs, so it appears in history
      // even when the search returns nothing.
      db.replace("search_history", null, row);

      // May return null when no search clause could be built or the usn lookup fails.
      return search(context, query, projection, selection, selectionArgs, sortOrder, db, account);
    }
    case 8000:
      sqlBuilder.setTables("snippets_table");
      break;
    case 8002: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        // Same construction as the snippet-resources route, over the note query without the
        // resources join.
        query = String.format(noteSnippetQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(noteSnippetQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 8003: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        // Uses the linked-notes snippet query held in resourceSnippetQueryFormat.
        query = String.format(resourceSnippetQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(resourceSnippetQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 9000:
      sqlBuilder.setTables("note_tag");
      break;
    case 10000: {
      List<String> pathSegments = uri.getPathSegments();
      // searchfilter/ has only one segment, so a missing filter falls back to search history.
      return pathSegments.size() > 1
          ? querySearchFilter(pathSegments.get(1), db)
          : querySearchFilter(null, db);
    }
    case 10001:
      sqlBuilder.setTables("search_history");
      break;
    case 10002:
      sqlBuilder.setTables("search_definitions");
      break;
    case 10003:
      sqlBuilder.setTables("search_results");
      break;
    case 10005: {
      List<String> pathSegments = uri.getPathSegments();
      if (pathSegments.size() > 2) {
        pathSegments.get(1);
        // Segment 2 holds the filter text; the linked notebook guid in segment 1 is not passed on.
        return querySearchFilterAlias(pathSegments.get(2), db);
      }
      pathSegments.get(1);
      return querySearchFilterAlias(null, db);
    }
    case 11000:
      sqlBuilder.setTables("guid_updates");
      break;
    case 12000: {
      // Segment 2 of notes/stack/<name> is the stack name; notes are kept when their notebook
      // belongs to that stack.
      String stackFilter = "is_active=1 AND notebook_guid IN (SELECT notebooks.guid FROM notebooks WHERE stack="
          + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)) + ")";
      sqlBuilder.setTables("notes");
      sqlBuilder.appendWhere(stackFilter);
      returnNotes = true;
      break;
    }
    case 13028:
      // The business filter is placed before the caller's selection, which appendSelection wraps
      // in parentheses.
      selection = appendSelection(linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue()),
          selection);
      // fall through
    case 13000:
      sqlBuilder.setTables("linked_notebooks");
      break;
    case 13030:
      // The size query below inlines this fragment right after WHERE.
      sizeFilter = linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue());
      // fall through
    case 13001:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      // Same two-part size sum as the notebook size route. Linked resources are matched on both
      // note guid and linked notebook guid, and the join to linked_notebooks lets the business
      // fragment filter rows.
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, linked_notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, linked_notebook_guid FROM linked_notes WHERE is_active=1 GROUP BY linked_notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN linked_resources.cached=1 THEN length ELSE 0 END) AS size, linked_notes.linked_notebook_guid FROM linked_notes INNER JOIN linked_resources ON linked_resources.note_guid=linked_notes.guid AND linked_resources.linked_notebook_guid=linked_notes.linked_notebook_guid WHERE linked_notes.is_active=1  GROUP BY linked_notes.linked_notebook_guid) a1  LEFT JOIN linked_notebooks ON a1.linked_notebook_guid=linked_notebooks.guid WHERE "
          + sizeFilter + " GROUP BY linked_notebook_guid", null);
    case 13002:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("linked_notebooks");
      break;
    case 13003:
      sqlBuilder.appendWhere("linked_notes.linked_notebook_guid="
          + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND linked_notes.is_active='1'");
      sqlBuilder.setTables("linked_notes");
      linked = true;
      returnNotes = true;
      break;
    case 13029:
      // Example: for a business user with business id 42, .../notecount/true yields WHERE
      // (linked_notebooks.business_id = "42" ).
      limitBy = " WHERE " + linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue());
      // fall through
    case 13004:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      // Notebooks without notes still appear with a count of 0 thanks to the LEFT JOIN; sortOrder
      // is concatenated as given.
      return db.rawQuery("SELECT linked_notebooks.share_name AS \"share_name\", linked_notebooks.guid AS \"guid\",  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\", linked_notebooks.user_name AS \"user_name\", linked_notebooks.sync_mode AS \"sync_mode\", linked_notebooks.permissions AS \"permissions\", linked_notebooks.usn AS \"usn\", linked_notebooks.notebook_guid AS \"notebook_guid\",linked_notebooks.dirty AS \"dirty\",linked_notebooks.subscription_settings AS \"subscription_settings\" FROM linked_notebooks LEFT JOIN linked_notes ON linked_notebooks.guid = linked_notes.linked_notebook_guid"
          + limitBy + " GROUP BY linked_notebooks.guid ORDER BY " + sortOrder, null);
    case 13006:
      // The trailing AND is completed by the shared linked notes branch below.
      sqlBuilder.appendWhere("linked_notes.guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
          + " AND ");
      // fall through
    case 13005:
      linked = true;
      returnNotes = true;
      sqlBuilder.appendWhere("linked_notes.is_active=1");
      sqlBuilder.setTables("linked_notes");
      break;
    case 13012:
      sqlBuilder.setTables("linked_notes");
      break;
    case 13016:
      sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("linked_resources");
      break;
    case 13017: {
      List<String> pathSegments = uri.getPathSegments();
      if (pathSegments != null && pathSegments.size() > 2) {
        // Same hash lookup as the personal resource route, against linked_resources.
        sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(pathSegments.get(1))
            + " AND lower(hex(hash)) = " + DatabaseUtils.sqlEscapeString(pathSegments.get(3)));
      }
      sqlBuilder.setTables("linked_resources");
      break;
    }
    case 13019:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 13018:
      sqlBuilder.setTables("linked_tags_table");
      break;
    case 13020:
      sqlBuilder.setTables("linked_notes");
      sqlBuilder.appendWhere("is_active=0");
      break;
    case 13021:
      return querySnippetWithMimeType(account, db, uri, projection, selection, selectionArgs, true);
    case 13022: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        // Linked notes with their snippets and linked resources, one row per resource.
        query = String.format(linkedNoteQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(linkedNoteQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 13023:
      sqlBuilder.setTables("linked_note_attribs_map_data");
      break;
    case 13024:
      return db.rawQuery("SELECT COUNT(1) as \"notebook_count\" FROM linked_notebooks", null);
    case 13026:
      return querySnippet(account, uri, projection, selection, selectionArgs, true);
    case 13027:
      // Single note_count row for active linked notes; the selection is inlined and arguments are
      // not bound.
      return db.rawQuery(!TextUtils.isEmpty(selection)
          ? "SELECT COUNT(1) as \"note_count\" FROM linked_notes WHERE is_active=1 AND " + selection
          : "SELECT COUNT(1) as \"note_count\" FROM linked_notes WHERE is_active=1", null);
    case 13031:
      sqlBuilder.setTables("linked_notes");
      linked = true;
      returnNotes = true;
      sqlBuilder.appendWhere("linked_notes.is_active=1");
      sqlBuilder.setTables("linked_notes");
      break;
    case 13033: {
      if (selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("do not specify selectionArgs, or projection with this query");
      }
      // Any caller selection is ANDed with a test that drops link rows whose tag is missing from
      // the tag subquery.
      String selectionLikes = (selection != null && !TextUtils.isEmpty(selection)
          ? " WHERE " + selection + " AND " : " WHERE ") + "t.guid IS NOT NULL";
      // The tag subquery groups by guid so a tag stored once per linked notebook joins only once;
      // counts are grouped per tag guid and sorted by sortOrder as given.
      return db.rawQuery("SELECT t.name,t.guid AS \"guid\", t.parent_guid,  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\", linked_notebooks.notebook_guid FROM linked_note_tag LEFT JOIN linked_notebooks ON linked_notebooks.guid=linked_note_tag.linked_notebook_guid LEFT JOIN (SELECT name,guid,parent_guid FROM linked_tags_table GROUP BY guid) t ON tag_guid= t.guid LEFT JOIN linked_notes ON linked_notes.guid=linked_note_tag.note_guid"
          + selectionLikes + " GROUP BY linked_note_tag.tag_guid ORDER BY " + sortOrder, null);
    }
    case 13034:
      // Tags joined to their notebook and restricted to the account's business id; grouping by tag
      // guid keeps one row per tag.
      sqlBuilder.setTables("linked_tags_table LEFT JOIN linked_notebooks ON linked_tags_table.linked_notebook_guid=linked_notebooks.guid");
      sqlBuilder.appendWhere("linked_notebooks.business_id=" + account.getBusinessId());
      return db.rawQuery(sqlBuilder.buildQuery(projection, selection, selectionArgs,
          "linked_tags_table.guid", null, sortOrder, queryLimit), selectionArgs);
    // Returns guid and notebook_guid
    case 13035:
      return db.rawQuery("SELECT linked_tags_table.guid, linked_notebooks.notebook_guid FROM linked_tags_table LEFT JOIN linked_notebooks ON linked_tags_table.linked_notebook_guid=linked_notebooks.guid "
          + (!TextUtils.isEmpty(selection) ? " WHERE " + selection : ""), selectionArgs);
    case 13036:
      // Implicit join of linked notes and their notebooks through the where clause.
      sqlBuilder.setTables("linked_notes,linked_notebooks");
      sqlBuilder.appendWhere("linked_notes.linked_notebook_guid=linked_notebooks.guid");
      break;
    case 14001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 14000:
      sqlBuilder.setTables("linked_resources");
      break;
    case 14005:
      sqlBuilder.setTables("linked_resource_app_data");
      break;
    case 15000:
      sqlBuilder.setTables("linked_note_tag");
      break;
    case 16001:
      // Tags of the linked note in segment 1, through linked_note_tag.
      sqlBuilder.appendWhere(linkedTagsByNoteClause(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("linked_tags_table");
      break;
    case 16002:
      sqlBuilder.appendWhere(linkedNotesByTagClause(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND linked_notes.is_active='1'");
      sqlBuilder.setTables("linked_notes");
      linked = true;
      returnNotes = true;
      break;
    case 16003: {
      String linkedNotebookGuid = uri.getPathSegments().get(1);
      String query = uri.getPathSegments().get(2);
      ContentValues row = new ContentValues();
      row.put("query", query);
      row.put("updated", Long.valueOf(System.currentTimeMillis()));
      row.put("linked_notebook_guid", linkedNotebookGuid);
      // Linked search history is keyed by the query text and the linked notebook guid from segment
      // 1.
      db.replace("linked_search_history", null, row);

      return searchLinkedNotebookNotes(context, account, query, projection, selection, selectionArgs,
          sortOrder, queryLimit, linkedNotebookGuid, db);
    }
    case 16004: {
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      String notebookGuid = uri.getPathSegments().get(2);
      // The notebook guid is bound twice, once for each half of the union.
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, notebook_guid FROM notes WHERE is_active=1 AND notebook_guid=? GROUP BY notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN resources.cached=1 THEN length ELSE 0 END) AS size, notebook_guid FROM notes INNER JOIN resources ON resources.note_guid=notes.guid WHERE notes.is_active=1 AND notebook_guid=? GROUP BY notebook_guid) a1 GROUP BY notebook_guid",
          new String[]{notebookGuid, notebookGuid});
    }
    case 16005: {
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      String linkedNotebookGuid = uri.getPathSegments().get(2);
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, linked_notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, linked_notebook_guid FROM linked_notes WHERE is_active=1 AND linked_notebook_guid=? GROUP BY linked_notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN linked_resources.cached=1 THEN length ELSE 0 END) AS size, linked_notes.linked_notebook_guid FROM linked_notes INNER JOIN linked_resources ON linked_resources.note_guid=linked_notes.guid AND linked_resources.linked_notebook_guid=linked_notes.linked_notebook_guid WHERE linked_notes.is_active=1 AND linked_notes.linked_notebook_guid=? GROUP BY linked_notes.linked_notebook_guid) a1 GROUP BY linked_notebook_guid",
          new String[]{linkedNotebookGuid, linkedNotebookGuid});
    }
    case 16007: {
      // Segment 1 of businesssearch/<query> is the search text.
      String query = uri.getPathSegments().get(1);
      return searchInBusiness(context, account, query, projection, selection, selectionArgs, sortOrder,
          queryLimit, db);
    }
    case 17000:
      // UNION removes duplicates, so the result has a single row when any of these tables holds
      // data and none on an empty database.
      return db.rawQuery("SELECT 1 FROM notes UNION SELECT 1 FROM resources UNION SELECT 1 FROM tags_table UNION SELECT 1 FROM saved_searches UNION SELECT 1 FROM notebooks UNION SELECT 1 FROM linked_notebooks",
          null);
    case 17001: {
      String linkedNotebookGuid = uri.getPathSegments().get(1);
      // Per linked notebook version; the guid is bound three times, and the linked_notes test
      // compares it with notebook_guid.
      return db.rawQuery("SELECT 1 FROM linked_notes WHERE notebook_guid=? UNION SELECT 1 FROM linked_resources WHERE linked_notebook_guid=? UNION SELECT 1 FROM linked_tags_table WHERE linked_notebook_guid=?",
          new String[]{linkedNotebookGuid, linkedNotebookGuid, linkedNotebookGuid});
    }
    case 18000:
      sqlBuilder.setTables("usn_state");
      break;
    case 18001:
      sqlBuilder.setTables("sync_errors");
      break;
    case 19000:
      sqlBuilder.setTables("search_index");
      break;
    case 20008:
      sqlBuilder.setTables("shortcuts");
      break;
    case 20009:
      sqlBuilder.setTables("shortcuts_log");
      break;
    case 20010:
      // SQL's AND binds tighter than OR, so sync_mode=0 applies only to the stack test; the two
      // other tests match regardless of sync mode.
      return db.rawQuery("SELECT notebook_guid,sync_mode FROM linked_notebooks WHERE notebook_guid IN (SELECT identifier FROM shortcuts WHERE shortcut_type='Notebook') OR notebook_guid IN (SELECT distinct(linked_notebook_guid) FROM shortcuts) OR stack IN (SELECT identifier FROM shortcuts WHERE shortcut_type='Stack') AND sync_mode=0",
          null);
    case 20011:
      // Each half yields thirteen columns. The personal half fills the linked-only slots with -1,
      // 0 and null constants, and the linked half puts 1 in the ninth column, so readers tell the
      // halves apart by position. shortcut_title IS NOT NULL drops shortcuts whose target row is
      // gone.
      return db.rawQuery(new StringBuilder()
          .append("SELECT shortcut_order,shortcut_type, shortcuts.identifier, notebooks.guid, CASE WHEN (shortcut_type='Note') THEN notes.title WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN notebooks.name WHEN shortcut_type='Tag' THEN tags_table.name WHEN shortcut_type='SavedSearch' THEN saved_searches.name ELSE shortcuts.shortcut_type END AS shortcut_title, -1, -1, -1, 0, null, null, saved_searches.query, CASE WHEN (shortcut_type='Note') THEN notes.usn WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN notebooks.usn WHEN shortcut_type='Tag' THEN tags_table.usn WHEN shortcut_type='SavedSearch' THEN saved_searches.usn ELSE -1 END AS usn FROM shortcuts LEFT JOIN notes ON (shortcuts.shortcut_type='Note' AND shortcuts.identifier=notes.guid) LEFT JOIN notebooks ON ((shortcuts.shortcut_type='Notebook' AND shortcuts.identifier=notebooks.guid) OR (shortcuts.shortcut_type='Stack' AND shortcuts.identifier=notebooks.stack)) LEFT JOIN tags_table ON (shortcuts.shortcut_type='Tag' AND shortcuts.identifier=tags_table.guid) LEFT JOIN saved_searches ON (shortcuts.shortcut_type='SavedSearch' AND shortcuts.identifier=saved_searches.guid) WHERE shortcuts.linked_notebook_guid IS NULL AND shortcut_title IS NOT NULL")
          .append(" UNION SELECT shortcut_order,shortcut_type, shortcuts.identifier, linked_notebooks.guid, CASE WHEN (shortcut_type='Note') THEN linked_notes.title WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN linked_notebooks.share_name WHEN shortcut_type='Tag' THEN linked_tags_table.name ELSE shortcuts.shortcut_type END AS shortcut_title, linked_notebooks.sync_mode,linked_notebooks.permissions,linked_notebooks.business_id, 1, linked_notebooks.share_name, linked_notebooks.notebook_guid, null, CASE WHEN (shortcut_type='Note') THEN linked_notes.usn WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN linked_notebooks.usn WHEN shortcut_type='Tag' THEN linked_tags_table.usn ELSE -1 END AS usn FROM shortcuts LEFT JOIN linked_notes ON (shortcuts.shortcut_type='Note' AND shortcuts.identifier=linked_notes.guid) LEFT JOIN linked_notebooks ON ((shortcuts.shortcut_type='Notebook' AND shortcuts.identifier=linked_notebooks.notebook_guid) OR (shortcuts.shortcut_type='Stack' AND shortcuts.identifier = linked_notebooks.stack) OR (shortcuts.linked_notebook_guid = linked_notebooks.notebook_guid))  LEFT JOIN linked_tags_table ON shortcuts.identifier = linked_tags_table.guid WHERE (shortcuts.linked_notebook_guid IS NOT NULL OR shortcuts.shortcut_type='Notebook' OR shortcuts.shortcut_type = 'Stack') AND shortcut_title IS NOT NULL")
          .toString(), null);
    case 20014:
      // Shortcut type and identifier with the matching linked notebook row guid for notebook
      // shortcuts, null for the others.
      return db.rawQuery("SELECT shortcuts.shortcut_type,shortcuts.identifier,linked_notebooks.guid FROM shortcuts LEFT JOIN linked_notebooks ON (shortcuts.shortcut_type='Notebook' AND shortcuts.identifier=linked_notebooks.notebook_guid)",
          null);
    case 21000:
      try {
        // Type 2 marks an integer in the single-row preference cursor, as queryPreference uses it;
        // -1 and null fill the unused long and string slots.
        return newPreferenceCursor(2, AnnouncementManager.getUnreadCount(), -1L, null);
      } catch (Exception e) {
        logger.b("Couldn't get number of new announcements", e);
        // A failure yields a null cursor rather than an exception.
        return null;
      }
    case 100000:
      // The suggestion text is lower-cased before matching.
      return querySuggestions(uri.getLastPathSegment().toLowerCase(), db);
    default:
      throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    // note queries may need a rewritten projection and a group-by
    String groupBy = null;
    String[] useProjection;
    // Only note routes with an explicit projection are rewritten; a null projection keeps SELECT *
    // and no grouping.
    if (returnNotes && projection != null) {
      NoteProjection processed = mapNoteProjection(sqlBuilder, projection, linked);
      groupBy = processed.groupBy;
      useProjection = processed.projection;
    } else {
      useProjection = projection;
    }
    // buildQuery combines the builder's where with the caller's selection, and rawQuery binds
    // selectionArgs.
    String query = sqlBuilder.buildQuery(useProjection, selection, selectionArgs, groupBy, null, sortOrder, queryLimit);
    return db.rawQuery(queryOffset != null
        ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
  }



    /**
     * Queries the active notes of both the personal and the linked notes tables
     * as one union.
     */
    private Cursor getAllAccountNotes(String[] projection, String selection, String[] selectionArgs,
                                      String sortOrder, String limit, String offset) {
        logger.a("getAllAccountNotes()::");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Personal notes
        SQLiteQueryBuilder notesBuilder = new SQLiteQueryBuilder();
        String[] notesProjection = null;
        if (projection != null) {
            notesProjection = new String[projection.length];
            System.arraycopy(projection, 0, notesProjection, 0, projection.length);
        }
        // Each half goes through mapNoteProjection with its own builder, which may set the snippet
        // join as the table; the plain table is set only when no join was chosen.
        String notesGroupBy = null;
        if (projection != null) {
            NoteProjection mapped = mapNoteProjection(notesBuilder, projection, false);
            notesGroupBy = mapped.groupBy;
            notesProjection = mapped.projection;
        }
        if (TextUtils.isEmpty(notesBuilder.getTables())) {
            notesBuilder.setTables("notes");
        }
        notesBuilder.appendWhere("notes.is_active=1");
        // Neither half is sorted or limited; ordering, limit and offset apply to the combined
        // result.
        String notesQuery = notesBuilder.buildQuery(notesProjection, selection, selectionArgs, notesGroupBy, null, null, null);

        // Linked notes
        SQLiteQueryBuilder linkedBuilder = new SQLiteQueryBuilder();
        String[] linkedProjection = null;
        if (projection != null) {
            linkedProjection = new String[projection.length];
            System.arraycopy(projection, 0, linkedProjection, 0, projection.length);
        }
        String linkedGroupBy = null;
        if (projection != null) {
            NoteProjection mapped = mapNoteProjection(linkedBuilder, projection, true);
            linkedGroupBy = mapped.groupBy;
            linkedProjection = mapped.projection;
        }
        if (TextUtils.isEmpty(linkedBuilder.getTables())) {
            linkedBuilder.setTables("linked_notes");
        }
        linkedBuilder.appendWhere("linked_notes.is_active=1");

        // In a compound SELECT, SQLite resolves ORDER BY against the result columns, so sortOrder
        // must name columns in the projection, and the selection must be valid against both
        // tables.
        String sql = notesQuery + " UNION ALL "
                + linkedBuilder.buildQuery(linkedProjection, selection, selectionArgs, linkedGroupBy, null, null, null);
        if (sortOrder != null) {
            sql = sql + " ORDER BY " + sortOrder;
        }
        // limit is appended as given while offset is escaped.
        if (limit != null) {
            sql = sql + " LIMIT " + limit;
        }
        if (offset != null) {
            sql = sql + " OFFSET " + DatabaseUtils.sqlEscapeString(offset);
        }
        logger.a("getAllAccountNotes()::sql=" + sql);
        return db.rawQuery(sql, null);
    }

    /** Note columns mapped onto tables, with the tables to join and the grouping they need. */
    public static final class NoteProjection {
        /**
         * Grouping key for joined queries, notes.guid or linked_notes.guid; null when no join was
         * added.
         */
        public String groupBy;
        /**
         * Table expression with the snippet join, for callers building SQL without a builder; null
         * when the plain table suffices.
         */
        public String tables;
        /**
         * Rewritten columns, one per requested column in the same order.
         */
        public String[] projection;
    }

    /**
     * Maps the requested note columns onto the notes or linked notes tables and
     * works out the joins (snippets, linked notebooks) the columns need.
     */
    public static NoteProjection mapNoteProjection(SQLiteQueryBuilder builder, String[] projection, boolean isLinked) {
        // The projection must be non-null, since its length drives the loop. Example: [guid,
        // snippet] for personal notes becomes [notes.guid, snippet] with tables notes left join
        // snippets_table and groupBy notes.guid.
        String groupBy = null;
        String[] mappedProjection = new String[projection != null ? projection.length : 0];
        String table = "notes";
        if (isLinked) {
            table = "linked_notes";
        }
        boolean joinLinkedNotebooks = false;
        boolean joinSnippets = false;
        // Public names of columns stored in snippets_table are renamed and flag the join; plain
        // names are qualified with the note table so they stay unambiguous once snippets_table,
        // which has its own usn, is joined.
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].equals("resource_count")) {
                mappedProjection[i] = "res_count";
                joinSnippets = true;
            } else if (projection[i].equals("thumbnail_mime")) {
                mappedProjection[i] = "mime_type";
                joinSnippets = true;
            } else if (projection[i].equals("snippet")) {
                mappedProjection[i] = "snippet";
                joinSnippets = true;
            } else if (projection[i].equals("has_multiple_mime_types")) {
                mappedProjection[i] = "has_multiple_mime_types";
                joinSnippets = true;
            } else if (projection[i].equals("thumbnail_usn")) {
                mappedProjection[i] = "snippets_table.usn";
            } else if (projection[i].equals("notebook_name") && !isLinked) {
                // Personal notes get the notebook name from a correlated subquery, so no extra
                // join is needed.
                mappedProjection[i] = "(SELECT name FROM notebooks WHERE guid=notebook_guid) AS notebook_name";
            } else if (projection[i].equals("linked_notebook_guid") && !isLinked) {
                // Personal notes have no linked notebook, so the column is a literal null, letting
                // personal and linked queries share one projection.
                mappedProjection[i] = " null as linked_notebook_guid";
            } else if (projection[i].equals("notebook_name") && isLinked) {
                // When permissions follow, the linked notebooks table is joined directly
                if (projection.length > i + 1 && projection[i + 1].equals("permissions")) {
                    mappedProjection[i] = "linked_notebooks.share_name AS notebook_name";
                    joinLinkedNotebooks = true;
                } else {
                    mappedProjection[i] = "(SELECT share_name FROM linked_notebooks WHERE linked_notebooks.guid=linked_notes.linked_notebook_guid) AS notebook_name";
                }
            } else if (projection[i].equals("permissions") && isLinked) {
                mappedProjection[i] = "linked_notebooks.permissions";
            } else if (!projection[i].contains(".") && !projection[i].contains(" ")) {
                mappedProjection[i] = table + "." + projection[i];
            } else {
                mappedProjection[i] = projection[i];
            }
        }

        String tables;
        // Grouping by note guid collapses the rows the LEFT JOIN could multiply back to one per
        // note.
        if (joinSnippets) {
            if (!isLinked) {
                tables = table + " left join snippets_table on snippets_table.note_guid=notes.guid";
                if (builder != null) {
                    builder.setTables(tables);
                }
                groupBy = "notes.guid";
            } else {
                // linked_notebooks is added as a comma join and tied to the note in the where; the
                // appended text starts with AND, so the builder must already hold a where clause.
                tables = (joinLinkedNotebooks ? table + ",linked_notebooks" : table)
                        + " left join snippets_table on snippets_table.note_guid=linked_notes.guid";
                if (builder != null) {
                    builder.setTables(tables);
                    if (joinLinkedNotebooks) {
                        builder.appendWhere(" AND " + table + ".linked_notebook_guid=linked_notebooks.guid");
                    }
                }
                groupBy = "linked_notes.guid";
            }
        } else {
            // Without snippet columns the caller keeps its own table and no grouping.
            tables = null;
        }

        NoteProjection result = new NoteProjection();
        result.groupBy = groupBy;
        result.tables = tables;
        result.projection = mappedProjection;
        return result;
    }

    /**
     * Returns a cursor holding the snippet of the note given in the uri.
     */
    private static Cursor querySnippet(AccountInfo account, Uri uri, String[] projection, String selection,
                                       String[] selectionArgs, boolean isLinked) {
        // The route returns exactly one value, so any selection, arguments or projection is
        // refused.
        if (selection != null || selectionArgs != null || projection != null) {
            throw new IllegalArgumentException("do not specify selection, selectionArgs, or projection with this query");
        }
        String snippet = readSnippetFromEnml(account, uri.getPathSegments().get(1), isLinked);
        return new SingleValueCursor(snippet);
    }

    /**
     * Reads the note content file and builds a snippet from it.
     * Returns null if the content is missing or cannot be read.
     */
    private static String readSnippetFromEnml(AccountInfo account, String noteGuid, boolean isLinked) {
        Reader reader = null;
        String path;
        try {
            // getNoteContentPath prefers the draft content file, so the snippet reflects unsaved
            // edits when a draft exists.
            path = getNoteContentPath(account.userId, noteGuid, isLinked, false);
        } catch (Exception e) {
            logger.b("readSnippetFromEnml", e);
            path = null;
        }

        String snippet = null;
        if (path != null) {
            File file = new File(path);
            // A missing or empty file yields null, and so does a parse error.
            if (file.exists() && file.length() > 0L) {
                try {
                    EnmlUtil enmlUtil = new EnmlUtil();
                    FileInputStream stream = new FileInputStream(file);
                    // Closing the reader in the finally also closes the file stream it wraps.
                    reader = new BufferedReader(new InputStreamReader(stream), 1024);
                    snippet = enmlUtil.toPreviewText(reader).toString();
                } catch (Exception e) {
                    logger.b("Error creating snippet", e);
                    snippet = null;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {}
                    }
                }
            }
        }
        // Whitespace is trimmed so leading blank lines do not show in the snippet.
        return snippet != null ? snippet.trim() : snippet;
    }

    /**
     * Returns a cursor holding the snippet and the thumbnail mime type of the note given in the uri.
     */
    private static Cursor querySnippetWithMimeType(AccountInfo account, SQLiteDatabase db, Uri uri, String[] projection,
                                                   String selection, String[] selectionArgs, boolean isLinked) {
        String mimeType = null;
        if (selection != null || selectionArgs != null || projection != null) {
            throw new IllegalArgumentException("do not specify selection, selectionArgs, or projection with this query");
        }
        String noteGuid = uri.getPathSegments().get(1);
        String snippet = readSnippetFromEnml(account, noteGuid, isLinked);
        Cursor cursor = null;
        int mediaValue;
        try {
            // Reads the first snippet row of the note for its thumbnail MIME type and resource
            // count; no row leaves the type null and the count 0.
            cursor = db.rawQuery(mimeTypeQuery, new String[]{noteGuid});
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.getString(0);
                mediaValue = cursor.getInt(2);
            } else {
                mediaValue = 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only kept for image or video notes that have no text snippet
        int value = mimeType == null || !mimeType.startsWith("image") && !mimeType.startsWith("video")
                || !TextUtils.isEmpty(snippet) ? 0 : mediaValue;
        // Example: an image/jpeg note with an empty snippet and res_count 3 yields 3; the same
        // note with text, or any application/pdf note, yields 0.
        return new PublicRowCursor(value, snippet, mimeType);
    }

	/**
	 * Resolves the route to a table and optional guid clause, merges them with the caller's
	 * selection as delete does, and runs one UPDATE. A SQLException is logged with its table,
	 * clause, values and arguments and then rethrown unchanged. The shortcut reorder routes run
	 * their own statement and return early.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        openAccountDatabase();

		String table = "";
		String where = null;
		String whereArg = null;
        int rowId = -1;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        StringBuilder sql = null;

        Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
            case 1028:
                // Applies the same values and selection to personal and linked notes and returns
                // the sum of both counts; no change notification is sent.
                return(db.update("notes",values,selection,selectionArgs) + db.update("linked_notes",values,selection,selectionArgs));

            case 1000:
            case 1012:
                table = "notes";
                break;

			case 1001: {
				table = "notes";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }

			case 2001: {
				table = "notebooks";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);
				break;
			}
            case 2000: {
                // Update all notebooks
                table = "notebooks";
                break;
            }
			case 3001: {

                table = "tags_table";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);

				break;
			}
            case 3000: {
                table = "tags_table";
                break;
            }
            case 13000: {
                table = "linked_notebooks";
                break;
            }
            case 13002: {
                table = "linked_notebooks";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 1017: {
                table = "note_attribs_map_data";
                break;
            }

            case 13023: {
                table = "linked_note_attribs_map_data";
                break;
            }
            case 13028: {
                table = "linked_notebooks";
                where = linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()));
                break;
            }

            case 2003: {

                table = "notes";
                where = "notebook_guid=?";
                whereArg = uri.getPathSegments().get(1);

                break;
            }
            case 3003: {

                table = "notes";
                where = notesByTagClause(uri.getPathSegments().get(1));
                break;
            }

            case 13006:
                table = "linked_notes";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;

            case 13005:
            case 13012:
                table = "linked_notes";
                break;

            case 13018:
                table = "linked_tags_table";
                break;

            case 13019:
                table = "linked_tags_table";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;

            case 16001:
                table = "linked_tags_table";
                where = linkedTagsByNoteClause(uri.getPathSegments().get(1));
                break;
            // Linked Resources
            case 14000:
                table = "linked_resources";
                break;
            case 14001: {
                table = "linked_resources";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 13016: {

                table = "linked_resources";
                where = "note_guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 14005: {
                table = "linked_resource_app_data";
                break;
            }

            case 15000:
                table = "linked_note_tag";
                break;

            case 5000: {
                table = "resources";
                break;
            }
            case 5001: {
				table = "resources";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);
				break;
			}
            case 1010: {
                table = "resources";
                where = "note_guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 5006: {
                table = "resource_app_data";
                break;
            }
            case 4001: {
				table = "saved_searches";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);
				break;
			}
            case 4000:
				table = "saved_searches";
				break;

            case 9000: {
                table = "note_tag";
                break;
            }
            case 1002: {
                table = "tags_table";
                where = tagsByNoteClause(uri.getPathSegments().get(1));
                break;
            }

            case 3007: {
                table = "smart_tags_table";
                break;
            }

            case 18001: {
                table = "sync_errors";
                break;
            }

            case 11000: {
                table = "guid_updates";
                break;
            }

            // Shortcuts
            case 20009:
                table = "shortcuts_log";
                break;

            case 20008:
                table = "shortcuts";
                break;

            // Reordering shortcuts by updating the order column
            case 20012: rowId = 0;
            // Increment sets rowId to 0 and falls through, where 0 becomes 1; decrement arrives
            // with rowId still -1. So increment adds 1 and decrement adds -1 to shortcut_order of
            // every row matching the selection.
            case 20013:
                // Shortcuts order is determined by the 'shortcut_order' value
                // Add values so order gets updated
                rowId = (rowId == 0) ? 1 : rowId;

                sql = new StringBuilder("UPDATE shortcuts SET shortcut_order=shortcut_order+" + rowId);

                // Where statement
                if (!TextUtils.isEmpty(selection)) {
                    sql.append(" WHERE ").append(selection);
                }

                try {
                    cursor = db.rawQuery(sql.toString(), selectionArgs);
                    return cursor != null ? cursor.getCount() : 0;
                }
                finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {}
                    }
                }

            // SNIPPETS
            case 8000: {
                table = "snippets_table";
                break;
            }

            // Search data
            case 10001:
                table = "search_history";
                break;

            case 10002:
                table = "search_definitions";
                break;

            case 10003:
                table = "search_results";
                break;

            case 19000:
                table = "search_index";
                break;

            // Generic
            case 18000:
                table = "usn_state";
                break;

            case 6000:
                table = "error_log_table";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
		}

        SQLException exp = null;
        try {
            // The guid clause goes first, matching whereArg at index 0 of the arguments.
            selection = appendSelection(where,selection);
            selectionArgs = appendSelectionArgs(whereArg,selectionArgs);

            rowId = db.update(table,
                    values,
                    selection,
                    selectionArgs);
        } catch (SQLException sqe) {
            logger.b("Failed to update Table:" + table
                                    + " Where: " + selection
                                    + " Values:" + ((values == null) ? "null" : Arrays.asList(new ContentValues[]{values}))
                                    + " Args: " + ((selectionArgs == null) ? "null" : Arrays.asList(selectionArgs))
                            ,sqe);

            // Set the original exception and
            // prepare to rethrow
            exp = sqe;
        }

        // The original exception is rethrown after logging, so the caller sees the database error
        // itself.
        if(exp != null) {
            throw exp;
        }

        // rowId now holds the number of updated rows; observers are told only when it is positive.
        if (rowId > 0) {
			notifyUriChanged(uri, getContext());
		}

		return rowId;
	}

    /**
     * Send notification to any listeners on the given context with given uri
     */
    private static void notifyUriChanged(Uri uri, Context c) {
        // Passing null as the originating observer excludes no registered observer from the
        // notification.
        c.getContentResolver().notifyChange(uri, null);
    }

    /*
    * Ensures personal notebook access and business notebook access
    * are isolated from each other depending on the
    * currently defined account.
     */
    private String linkedNotebookBusinessFilter(boolean getBusiness) {

        // Business notebooks are only shown to business users
        if(getBusiness) {
            // Example with business id 42: true gives (linked_notebooks.business_id = "42" );
            // SQLite reads a double-quoted token that names no column as a string literal. Users
            // without a business get (0), which matches nothing.
            return  account.isUserBusiness2()
                    ? " (linked_notebooks.business_id = \"" + account.getBusinessId() + "\" )"
                    : " (0)";
        }
        else {
            // The complement: business users see notebooks with no business id or a different one,
            // while other users see every linked notebook through (1).
            return account.isUserBusiness2()
                    ? " (linked_notebooks.business_id IS NULL OR linked_notebooks.business_id <> \"" + account.getBusinessId() + "\")"
                    : " (1)";
        }
    }

    /**
     * Static icon routes are served straight from app drawables, and any failure opening one
     * becomes FileNotFoundException. Every other route goes to openFile, whose descriptor is
     * wrapped with start 0 and length -1, the unknown length that reads to the end of the file.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        switch(uriMatcher.match(uri)) {
            case 20002: {
                try {
                    logger.a("opening audio icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.play_circle);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20003:
            // The video icon route serves the same drawable as the attachment icon.
            case 20004: {
                try {
                    logger.a("opening attachment icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.ic_action_attachment_white);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20005: {
                try {
                    logger.a("opening video overlay icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.videooverlay);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20006: {
                try {
                    logger.a("opening attachment icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.editor_check_off);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20007: {
                try {
                    logger.a("opening attachment icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.editor_check_on);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20008: {
                try {
                    logger.a("opening edit icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.ic_action_more);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            default:
                ParcelFileDescriptor file = openFile(uri,mode);
                return new AssetFileDescriptor(file,0,-1);
        }
    }

    /** Tags of the note, notes of the tag, and the same for linked notes. */
    private static String tagsByNoteClause(String noteGuid) {
        // The guid is quoted by sqlEscapeString inside the clause, so callers leave the bound
        // argument unset; g1 gives guid IN (SELECT tag_guid FROM note_tag WHERE note_guid='g1').
        return "guid IN (SELECT tag_guid FROM note_tag WHERE note_guid=" + DatabaseUtils.sqlEscapeString(noteGuid) + ")";
    }

    private static String notesByTagClause(String tagGuid) {
        // Inverse lookup through the same link table: the notes that carry the tag.
        return "guid IN (SELECT note_guid FROM note_tag WHERE tag_guid=" + DatabaseUtils.sqlEscapeString(tagGuid) + ")";
    }

    private static String linkedTagsByNoteClause(String noteGuid) {
        return "guid IN (SELECT tag_guid FROM linked_note_tag WHERE note_guid=" + DatabaseUtils.sqlEscapeString(noteGuid) + ")";
    }

    private static String linkedNotesByTagClause(String tagGuid) {
        return "guid IN (SELECT note_guid FROM linked_note_tag WHERE tag_guid=" + DatabaseUtils.sqlEscapeString(tagGuid) + ")";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at run time, so any Throwable, checked or not, leaves unchanged
        // without a throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t); the method never returns.
        throw (T) t;
    }

    /**
     * Append to existing selection filter
     */
    private static String appendSelection(final String select1, final String select2) {
        // Example: select1 guid=? and select2 title LIKE ? give guid=? AND (title LIKE ?); the
        // parentheses keep an OR in the caller's part from escaping the key clause. When either
        // side is null the other is returned.
        String combinedSelection;

        // Make sure to append any
        // existing selection
        if(select1 != null) {

            // If no selection
            // just populate the selection
            if(select2 == null) {
                combinedSelection = select1;
            }
            else {
                combinedSelection = select1 + " AND (" + select2 + ")";
            }
        }
        else {
            combinedSelection = select2;
        }
        return combinedSelection;
    }

    /**
     * Append to existing selection filter arguments
     */
    private static String[] appendSelectionArgs(String whereArg, String[] selectArgs) {
        // Example: whereArg g1 with [x] gives [g1, x]. The key argument comes first because
        // appendSelection puts the key clause first; a null whereArg returns the caller's array as
        // is.
        String[] combinedArgs;
        // Append any existing arguments
        if(whereArg != null) {

            // If selectArgs exists
            // then this needs to be joined with
            // whereArg
            if(selectArgs == null) {
                combinedArgs = new String[] { whereArg };
            }
            else {
                combinedArgs = new String[selectArgs.length+1];
                combinedArgs[0] = whereArg;
                System.arraycopy(selectArgs,0,combinedArgs,1,selectArgs.length);
            }
        }
        else {
            combinedArgs = selectArgs;
        }
        return combinedArgs;
    }



    /**
     * File (BLOB) provider API.
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        openAccountDatabase();
        // write affects directory creation only; the common tail opens descriptors just for the
        // exact modes r and w, so on most routes rw and other modes end in FileNotFoundException.
        final boolean write = mode.contains("w");
        ParcelFileDescriptor pfd = null;
        final int matchedUri = uriMatcher.match(uri);
        logger.a((Object) ("openFile() uri=" + uri + "::mode=" + mode));
        // Path segments used as file or directory names must each be a single plain name; this
        // rejects empty, . and .. and anything with a separator. The two script routes are exempt.
        if (matchedUri != 20000 && matchedUri != 20001 && uri.getPathSegments().size() > 1) {
            requireSingleName(uri.getPathSegments().get(1));
        }
        // The hash segment of the resource and recognition routes is checked the same way.
        if (matchedUri == 1011 || matchedUri == 13017 || matchedUri == 5004 || matchedUri == 14004) {
            requireSingleName(uri.getPathSegments().get(3));
        }
        String filePath = null;
        File file = null;
        File fileTemp = null;
        switch (matchedUri) {
            case 1003:
                String noteGuid = uri.getPathSegments().get(1);
                // getNoteContentPath resolves a draft copy first; filePath is fixed here, so the
                // file opened later is the one resolved before any download.
                String notePath = getNoteContentPath(account.userId, noteGuid, false, write);
                filePath = notePath;
                file = new File(notePath);
                // Only a read of a missing file triggers a download; getNotePath with doMkDirs
                // creates the directory first so the content file can be written.
                if (!file.exists() && "r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, false))) {
                        getNotePath(account.userId, noteGuid, false, true);
                        if (!downloadNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for note, guid: " + noteGuid);
                        }
                    }

                }

                break;

            case 1004:
            case 1005:
            case 1022: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // See if we are loading only partial note contents based on range
                // %0A is "\n"
                List<String> ranges = null;
                // Optional segment 4 holds range filters. getPathSegments already decodes %0A to a
                // newline, and each piece is URL-decoded again, so a segment decoded to a%20b,
                // newline, c yields the ranges a b and c.
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    for (String range : rangeSegment.split("\n")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, false, write);
                file = new File(notePath);
                // Reads fetch the content again when the file is missing or the notes row is not
                // marked cached.
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, false))) {
                        getNotePath(account.userId, noteGuid, false, true);
                        if (!downloadNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for note, guid: " + noteGuid);
                        }
                    }
                }

                try {
                    // Collects hashes of resources that still need downloading
                    ArrayList<String> missingResources = new ArrayList<String>();
                    // Renders or reuses the cached HTML; the list passed in is filled during
                    // rendering and then drives downloadResourcesByHashes for this note. Any
                    // failure leaves filePath null, which ends in FileNotFoundException.
                    filePath = generateHtmlNote(noteGuid, false, ranges,
                            false,
                            matchedUri == 1022, missingResources);
                    downloadResourcesByHashes(noteGuid, missingResources);
                } catch (Exception e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 1006:
            case 1007: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // Ranges are comma separated here
                List<String> ranges = null;
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    // Scaled routes separate ranges with commas.
                    for (String range : rangeSegment.split(",")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, false, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, false))) {
                        getNotePath(account.userId, noteGuid, false, true);
                        if (!downloadNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for note, guid: " + noteGuid);
                        }
                    }
                }

                try {
                    ArrayList<String> missingResources = new ArrayList<String>();
                    // scaled=true renders images through ImageResourceWriter and adds a scaled
                    // suffix to the cached file name.
                    filePath = generateHtmlNote(noteGuid, false, ranges, true, false, missingResources);
                    downloadResourcesByHashes(noteGuid, missingResources);
                } catch (Exception e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 1009:
            case 5007:
            case 13015:
            case 14007: {
                // Only the linked note thumbnail route reads the linked cache.
                boolean isLinked = matchedUri == 13015;
                String guid = uri.getPathSegments().get(1);
                Bitmap bitmapThumb = EvernoteCacheManager.getThumbnailBitmap(getContext(), guid,
                        isLinked, account);
                if (bitmapThumb == null) {
                    // A note without a cached thumbnail is served a generic attachment icon
                    // instead of failing.
                    bitmapThumb = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.ic_attach_file);
                }
                try {
                    // The bitmap is written as a quality-100 JPEG to a temp file in the cache
                    // directory and opened read-only. Deleting the file in the finally keeps the
                    // open descriptor valid, since an unlinked file stays readable while open.
                    fileTemp = File.createTempFile(guid, ".thumb", getContext().getCacheDir());
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                            fileTemp));
                    bitmapThumb.compress(Bitmap.CompressFormat.JPEG, 100,
                            bos);
                    bos.close();
                    if ("r".equals(mode)) {
                        pfd = ParcelFileDescriptor.open(fileTemp, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                } catch (IOException e) {
                    logger.b(
                            "Couldn't generate temp file for thumb view, guid:"
                                    + guid, e);
                } finally {
                    if (fileTemp != null) {
                        fileTemp.delete();
                        fileTemp = null;
                    }
                    // Returning from the finally hands back the descriptor; without one, the break
                    // leaves filePath null and the request fails with FileNotFoundException.
                    if (pfd != null) {
                        return pfd;
                    }
                }
                break;
            }

            case 1011: {
                noteGuid = uri.getPathSegments().get(1);
                String noteResourceHash_ = uri.getPathSegments().get(3);
                final String noteDirectory = getNotePath(account.userId, noteGuid, false, write);
                final String datFileName2 = getDatFileName(noteResourceHash_);
                // A resource found in the note's draft folder is served as is, with no download.
                if (new File(noteDirectory + "/draft/" + datFileName2).exists()) {
                    filePath = noteDirectory + "/draft/" + datFileName2;
                    break;
                } else {
                    filePath = noteDirectory + "/" + datFileName2;
                }
                // download resource here
                if ("r".equals(mode)) {
                    try {
                        downloadResourceByNoteHash(noteGuid, noteResourceHash_, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource, noteguid: " + noteGuid + ", hash: "
                                + noteResourceHash_, e);
                        // An invalid-auth error also raises the auth notification; every failure
                        // broadcasts SYNC_ERROR with the exception class and message before
                        // throwing FileNotFoundException.
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                break;
            }

            case 13007:
                String lnoteGuid = uri.getPathSegments().get(1);
                // Linked counterpart of the ENML route; the download goes through the linked
                // notebook's session.
                String lNotePath = getNoteContentPath(account.userId, lnoteGuid, true, write);
                filePath = lNotePath;
                File lfile = new File(lNotePath);
                if (!lfile.exists() && "r".equals(mode)) {
                    if ((!lfile.exists() || !isCached(lnoteGuid, true))) {
                        getNotePath(account.userId, lnoteGuid, true, true);
                        if (!downloadLinkedNote(lnoteGuid, lNotePath)) {
                            throw new FileNotFoundException("Failed to download ENML for linked note, guid: " + lnoteGuid);
                        }
                    }
                }

                break;

            case 13008:
            case 13009:
            case 13025: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // See if we are loading only partial note contents based on range
                // %0A is "\n"
                List<String> ranges = null;
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    for (String range : rangeSegment.split("\n")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, true, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, true))) {
                        getNotePath(account.userId, noteGuid, true, true);
                        if (!downloadLinkedNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for linked note, guid: " + noteGuid);
                        }
                    }
                }

                try {
                    // Linked HTML passes no list, so rendering triggers no resource downloads.
                    filePath = generateHtmlNote(noteGuid, true, ranges, false,
                            matchedUri == 13025, null);
                } catch (IOException e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 13010:
            case 13011: {

                List<String> uriSegments = uri.getPathSegments();
                noteGuid = uriSegments.get(1);

                // Ranges are comma separated here
                List<String> ranges = null;
                if (uriSegments.size() > 4) {
                    String rangeSegment = uriSegments.get(4);
                    ranges = new ArrayList<String>();
                    for (String range : rangeSegment.split(",")) {
                        ranges.add(URLDecoder.decode(range));
                    }
                }

                notePath = getNoteContentPath(account.userId, noteGuid, true, write);
                file = new File(notePath);
                if ("r".equals(mode)) {
                    if ((!file.exists() || !isCached(noteGuid, true))) {
                        getNotePath(account.userId, noteGuid, true, true);
                        if (!downloadLinkedNote(noteGuid, notePath)) {
                            throw new FileNotFoundException("Failed to download ENML for linked note, guid: " + noteGuid);
                        }
                    }
                }

                try {
                    filePath = generateHtmlNote(noteGuid, true, ranges, true, false, null);
                } catch (IOException e) {
                    logger.b(e.toString());
                    filePath = null;
                }
                break;
            }

            case 13017: {
                noteGuid = uri.getPathSegments().get(1);
                String noteResourceHash_ = uri.getPathSegments().get(3);
                final String noteDirectory = getNotePath(account.userId, noteGuid, true, write);
                final String datFileName2 = getDatFileName(noteResourceHash_);
                // The draft path is chosen when it exists, but unlike the personal route the
                // download check still runs afterwards.
                if (new File(noteDirectory + "/draft/" + datFileName2).exists()) {
                    filePath = noteDirectory + "/draft/" + datFileName2;
                } else {
                    filePath = noteDirectory + "/" + datFileName2;
                }
                // download resource here
                if ("r".equals(mode)) {
                    try {
                        downloadLinkedResourceByNoteHash(noteGuid, noteResourceHash_, filePath);
                    } catch (Exception e) {
                        logger.b(
                                "Failed to download linked resource, noteguid: " + noteGuid
                                        + ", hash: " + noteResourceHash_, e);
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException(
                                "File:" + filePath);
                    }
                }
                break;
            }

            case 5001:
            case 5002:
                String guid = uri.getPathSegments().get(1);
                getContext();
                // Resolves the note directory and hash from the resource row; a missing row gives
                // null and FileNotFoundException.
                filePath = getResolvedNotePath(account.userId, guid, false, mode.contains("w"));
                if (filePath == null) {
                    throw new FileNotFoundException("File:" + filePath);
                }
                if ("r".equals(mode)) {
                    try {
                        downloadResourceByGuid(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource, guid: " + guid,
                                e);
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                break;
            case 14001:
            case 14002:
                guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, true, mode.contains("w"));
                if (filePath == null) {
                    throw new FileNotFoundException("File:" + filePath);
                }
                if ("r".equals(mode)) {
                    try {
                        // Linked resources go through downloadResourceIfNeeded, which finds the
                        // owning note from the row itself.
                        downloadResourceIfNeeded(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download linked resource, guid: " + guid, e);
                        SyncService.handleAuthError(getContext(), account, e);
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendBroadcast(intent);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                break;

            case 5004:
                guid = uri.getPathSegments().get(1);
                String noteResourceHash = uri.getPathSegments().get(3);
                // Recognition data lives beside the resource as <hash>.recodata.
                filePath = getNotePath(account.userId, guid, false, write) + "/"
                        + getRecodataFileName(noteResourceHash);
                if ("r".equals(mode)) {
                    File reco = null;
                    try {
                        reco = new File(filePath);
                        // Only a missing file is fetched; an existing file is reused as it is.
                        if (!reco.exists()) {
                            downloadRecoData(
                                    getContext(), account, guid,
                                    noteResourceHash, filePath);
                        }
                    } catch (Exception e) {
                        logger.b("Failed to download resource, noteguid: " + guid + ", hash: "
                                + noteResourceHash, e);
                        // An invalid-auth error only raises the notification and lets the open go
                        // on; any other error fails the open.
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        } else {
                            throw new FileNotFoundException("File:" + filePath);
                        }
                    }
                    if (reco != null && reco.exists()
                            && reco.length() >= 1048576L) {
                        logger.d("Length of file=" + reco.length());
                        try {
                            throw new IOException("File too big:" + filePath);
                        } catch (IOException exp) {
                        }
                    }
                }
                break;

            case 14004:
                guid = uri.getPathSegments().get(1);
                noteResourceHash = uri.getPathSegments().get(3);
                filePath = getNotePath(account.userId, guid, true, write) + "/"
                        + getRecodataFileName(noteResourceHash);
                if ("r".equals(mode)) {
                    File reco = null;
                    try {
                        reco = new File(filePath);
                        if (!reco.exists()) {
                            downloadLinkedRecoData(guid, noteResourceHash, filePath);
                        }
                    } catch (Exception e) {
                        logger.b("Failed to download resource, noteguid: " + guid + ", hash: "
                                + noteResourceHash, e);
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        } else {
                            throw new FileNotFoundException("File:" + filePath);
                        }
                    }
                    if (reco != null && reco.exists()
                            && reco.length() >= 1048576L) {
                        logger.d("Length of file=" + reco.length());
                        try {
                            throw new IOException("File too big:" + filePath);
                        } catch (IOException exp) {
                        }
                    }
                }
                break;

            case 5005: {
                guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, false, write);
                if ("r".equals(mode)) {
                    try {
                        downloadResourceByGuid(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource guid: " + guid, e);
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra(
                                "type", e.getClass().getName());
                        intent.putExtra(
                                "message", e.getMessage());
                        getContext().sendOrderedBroadcast(intent, null);

                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                // The downloaded resource is the ink source; getInkImageFile renders it to a PNG
                // beside it, and that PNG is what gets opened.
                File sourceFile = new File(filePath);
                File targetFile = getInkImageFile(sourceFile, filePath);

                filePath = targetFile.getAbsolutePath();
                break;
            }

            case 14003:
                guid = uri.getPathSegments().get(1);
                getContext();
                filePath = getResolvedNotePath(account.userId, guid, true, write);
                if ("r".equals(mode)) {
                    try {
                        downloadResourceIfNeeded(guid, filePath);
                    } catch (Exception e) {
                        logger.b("Failed to download resource guid: " + guid, e);
                        if (e instanceof com.evernote.edam.error.UserException
                                && ((com.evernote.edam.error.UserException) e).a() == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH) {
                            NotificationUtil.notifyAuthError(getContext());
                        }
                        // Broadcast the sync error
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message",
                                e.getMessage());
                        getContext().sendOrderedBroadcast(intent, null);
                        throw new FileNotFoundException("File:" + filePath);
                    }
                }
                File sourceFile = new File(filePath);
                File targetFile = getInkImageFile(sourceFile, filePath);

                filePath = targetFile.getAbsolutePath();
                break;

            case 20000:
                logger.a((Object) "opening note_script file");
                try {
                    logger.d("jsNote::Start="+System.currentTimeMillis());
                    // The script is copied from the raw resource only when missing, so an existing
                    // copy in Temp is reused even after the bundled script changes; it is opened
                    // read-only whatever the mode.
                    file = new File(getTempPath(account.userId) + "/.note_script.js");
                    if (!file.exists()) {
                        FileUtils.copyStream(getContext().getResources().openRawResource(R.raw.js_note_script), file);
                    }
                    logger.d("jsNote::End="+System.currentTimeMillis());
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (IOException e) {
                    logger.b("JS_NOTE", e);
                }
                break;
            case 20001:
                logger.a((Object) "opening note_script file");
                try {
                    logger.d("jsNote::Start="+System.currentTimeMillis());
                    file = new File(getTempPath(account.userId) + "/.edit_note_script.js");
                    if (!file.exists()) {
                        FileUtils.copyStream(getContext().getResources().openRawResource(R.raw.js_edit_note_script), file);
                    }
                    logger.d("jsNote::End="+System.currentTimeMillis());
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (IOException e) {
                    logger.b("JS_EDIT_NOTE", e);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Routes that resolved no path, or whose rendering failed, end here.
        if (filePath == null) {
            throw new FileNotFoundException("File:" + filePath);
        }
        file = new File(filePath);

        // SdCardMonitor.checkMounted must pass before any descriptor is opened.
        if (!SdCardMonitor.checkMounted(getContext())) {
            throw new FileNotFoundException("SD Card not mounted");
        }

        // A read of a file that still does not exist leaves pfd null and fails below.
        if ("r".equals(mode)) {
            logger.d("Reading file: " + file + " with Uri:" + uri);
            if (file.exists()) {
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } else if ("w".equals(mode)) {
            // Writes create the file when needed and open it write-only, without the truncate
            // flag.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    logger.b(
                            "Failed to create file:" + file + " from Uri: " + uri, e);
                }
            }
            logger.d("Writing file: " + file + " with Uri:" + uri);
            pfd =
                    ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        if (pfd == null) {
            throw new FileNotFoundException("File:" + file);
        }

        return pfd;
    }

    private static void requireSingleName(String segment) throws FileNotFoundException {
        // File.getName drops any parent part, so a segment passes only without a separator: abc
        // passes, ../x yields x and is rejected, as are null, empty, . and .. themselves.
        if (segment == null || segment.length() == 0 || ".".equals(segment) || "..".equals(segment)
                || !new File(segment).getName().equals(segment)) {
            throw new FileNotFoundException("Invalid path segment: " + segment);
        }
    }

    /**
     * Reads the cached flag of one note through this provider's own query; a missing row counts as
     * not cached.
     */
    private boolean isCached(String lnoteGuid, boolean linked) {
        Cursor c;

        if(linked) {
            c = query(LinkedNotes.linkedNotesUri,
                    new String[]{
                            "cached"
                    },
                    "guid=?",
                    new String[]{lnoteGuid}, null);
        } else {
            c = query(Notes.notesUri,
                    new String[]{
                            "cached"
                    },
                    "guid=?",
                    new String[]{lnoteGuid}, null);
        }

        boolean cached = false;
        if(c!=null) {
            try {
                if (c.moveToFirst()) {
                    cached = c.getInt(0) > 0;
                }
            } finally {
                c.close();
            }
        }
        return cached;
    }



  public static String getThumbnailsPath(boolean isLinked) {
    // Thumbnail directories under the base path; cleanupOldThumbnails checks whether they exist.
    return isLinked ? getBasePath() + "/linked/notethumbs" : getBasePath() + "/notethumbs";
  }

  private static String notNullClause(String col) {
    // Example: city gives city IS NOT NULL AND city <> "", excluding NULL and empty values.
    return col + " IS NOT NULL AND " + col + " <> \"\"";
  }

  public static String getDirtyDataPath() {
    // Created on demand on each call; a failed mkdirs is not reported.
    String dirtyDataPath = getBasePath() + "/unsaved_notes";
    File file = new File(dirtyDataPath);
    if (!file.isDirectory()) {
      logger.d("getDirtyDataPath " + file);
      file.mkdirs();
    }
    return dirtyDataPath;
  }

  public static String getTrashPath(boolean doMkDirs) {
    // Created only when doMkDirs is set.
    String trashPath = getBasePath() + "/.trash";
    if (doMkDirs) {
      File file = new File(trashPath);
      if (!file.isDirectory()) {
        logger.d("Making trash directory " + file);
        file.mkdirs();
      }
    }
    return trashPath;
  }

  public static void initializeStorage(Context c) {
    try {
      // Failures are caught and do not reach the caller.
      LoggerFactory.createNoMediaFile(c);
    } catch (Exception e) {
      logger.b("", e);
    }
  }

  public static String getBasePath() {
    try {
      // Every storage path in this class derives from this directory; when external storage is
      // missing the checked exception becomes IllegalStateException, so path helpers throw it
      // unchecked.
      return LoggerFactory.getLogDirectory(Evernote.getAppContext());
    } catch (FileNotFoundException e) {
      throw new IllegalStateException("external storage is not mounted", e);
    }
  }

  public static String getUserPath(int userId, boolean doMkDirs) {
    // Example: user 123 maps to <base>/user-123.
    String path = getBasePath() + "/user-" + String.valueOf(userId);
    if (doMkDirs) {
      File file = new File(path);
      if (!file.isDirectory()) {
        logger.d("getUserPath= " + file);
        file.mkdirs();
      }
    }

    return path;
  }

  /**
   * Construct the notes directory name for a note.
   */
  static String getNotesDirPath(int userId, boolean isLinked, boolean doMkDirs) {
    // Personal notes live under user-<id>/notes and linked ones under user-<id>/linked/notes; the
    // user directory itself is not created separately.
    String path;
    if (isLinked) {
      path = getUserPath(userId, false) + "/linked/notes";
    } else {
      path = getUserPath(userId, false) + "/notes";
    }
    if (doMkDirs) {
      File file = new File(path);
      if (!file.isDirectory()) {
        logger.d("Making notes directory " + file);
        file.mkdirs();
      }
    }
    return path;
  }

  /**
   * Construct the note directory name for a note.
   */
  public static String getNotePath(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    // Notes are bucketed by the first three characters of the guid: guid abcd-1 for user 123
    // becomes <base>/user-123/notes/abc/abcd-1. A guid shorter than three characters throws
    // StringIndexOutOfBoundsException.
    StringBuilder path = new StringBuilder();
    path.append(getNotesDirPath(userId, isLinked, doMkDirs)).append("/").
        append(noteGuid.substring(0, 3)).append("/").
        append(noteGuid).toString();
    // Directory creation errors are caught; the path is returned either way.
    if (doMkDirs) {
      try {
        File file = new File(path.toString());
        if (!file.isDirectory()) {
          file.mkdirs();
        }
      } catch (Exception e) {
        logger.d("getNotePath(): " + e.toString());
      }
    }
    return path.toString();
  }

  public static String getNoteFolder(int userId, String guid, boolean doMkDirs) {
    StringBuilder path = new StringBuilder();
    // This uses the same three-character bucket as getNotePath, but under unsaved_notes, which is
    // always created.
    path.append(getUnsavedNotesPath(userId)).append("/").
        append(guid.substring(0, 3)).append("/").
        append(guid).toString();
    if (doMkDirs) {
      File file = new File(path.toString());
      if (!file.isDirectory()) {
        file.mkdirs();
      }
    }
    return path.toString();
  }

  /**
   * Construct the note draft directory name for a note.
   */
  public static String getDraftPath(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    // Drafts sit in a draft subfolder of the note directory; both levels are created when asked.
    String path = getNotePath(userId, noteGuid, isLinked, doMkDirs) + "/draft";
    if (doMkDirs) {
      File file = new File(path);
      if (!file.isDirectory()) {
        file.mkdirs();
      }
    }
    return path;
  }

  /**
   * Construct the note content filename with an absolute path
   */
  public static String getNoteContentPath(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    String contentPath;
    String draftPath;
    // A draft content.enml, when present, takes precedence over the synced one so readers see
    // unsaved edits; doMkDirs creates the note directory, not the file.
    String noteRoot = getNotePath(userId, noteGuid, isLinked, doMkDirs);
    File draftEnmlFile = new File(draftPath = noteRoot + "/draft/content.enml");
    if (draftEnmlFile.exists()) {
      contentPath = draftPath;
    } else {
      contentPath = noteRoot + "/content.enml";
    }
    return contentPath;
  }

  /**
   * Construct the resource filename with an absolute path.
   */
  public static String getResourcePath(int userId, String noteGuid, String hash, boolean isLinked, boolean doMkDirs) {
    // The draft folder's existence, not the file's, picks the draft location here: hash 0a1b gives
    // .../draft/0a1b.dat whenever the draft folder exists.
    String notePath = getNotePath(userId, noteGuid, isLinked, false);
    String datName = getDatFileName(hash);
    File draftFile = new File(notePath + "/draft");
    return draftFile.exists() && draftFile.isDirectory() ? notePath + "/draft/" + datName : notePath + "/" + datName;
  }

  public static String getResourcePathByGuid(Context context, int userId, String resourceGuid, boolean isLinked) {
    String noteGuid = null;
    String hash = null;
    // Looks the resource up through the ContentResolver, so it works from any context; a missing
    // row returns null.
    ContentResolver cr = context.getContentResolver();
    Cursor c = null;

    if (isLinked) {
      try {
        c = cr.query(Uri.parse(LinkedResources.CONTENT_URI + "/" + resourceGuid), linkedResourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          // The hash is stored as a blob and turned into hex to build the file name.
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    } else {
      try {
        c = cr.query(Uri.parse(Resources.CONTENT_URI + "/" + resourceGuid), resourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
    return noteGuid == null ? null : getResourcePath(userId, noteGuid, hash, isLinked, false);
  }

  /**
   * Instance variant of getResourcePathByGuid that queries this provider directly. It prefers the
   * draft copy only when that specific .dat file exists, and returns null when no resource row
   * matches.
   */
  private String getResolvedNotePath(int userId, String resourceGuid, boolean isLinked, boolean doMkDirs) {
    String noteGuid = null;
    String hash = null;
    Cursor c = null;
    if (isLinked) {
      try {
        c = this.query(
            Uri.parse(LinkedResources.CONTENT_URI + "/" + resourceGuid),
            linkedResourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    } else {
      try {
        c = this.query(
            Uri.parse(Resources.CONTENT_URI + "/" + resourceGuid),
            resourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
    String path = null;
    if (noteGuid != null) {
      String notePath = getNotePath(userId, noteGuid, isLinked, doMkDirs);
      String hashName = getDatFileName(hash);
      path = new File(notePath + "/draft/" + hashName).exists() ? notePath + "/draft/" + hashName : notePath + "/" + hashName;
    }

    return path;
  }

  public static String getDatFileName(String hash) {
    // Resource files are named <hash>.dat, e.g. 0a1b.dat.
    return hash + ".dat";
  }

  public static String getTempPath(int userId) {
    String path;
    // User ids of 0 or less fall back to a shared Temp under the base path; the directory is
    // created on every call.
    if (userId > 0) {
      path = getUserPath(userId, false) + "/Temp";
    } else {
      path = getBasePath() + "/Temp";
    }
    File file = new File(path);
    if (!file.isDirectory()) {
      logger.d("Making evernote direcory " + file);
      file.mkdirs();
    }
    return path;
  }

  public static String getUnsavedNotesPath(int userId) {
    // Always created, unlike the note directories.
    String path = getUserPath(userId, false) + "/unsaved_notes";
    File file = new File(path);
    if (!file.isDirectory()) {
      logger.d("Making unsaved_notes direcory " + file);
      file.mkdirs();
    }
    return path;
  }

  public static String getSharedPath(int userId, boolean doMkDirs) {

    // Lives inside Temp, which getTempPath always creates; only the Shared folder depends on
    // doMkDirs.
    String path = getTempPath(userId) + "/Shared";
    File file = new File(path);
    if (!file.isDirectory() && doMkDirs) {
      logger.d("Making evernote direcory " + file);
      file.mkdirs();
    }
    return path;
  }

  public static String getRecodataFileName(String hash) {
    // Example: hash 0a1b gives 0a1b.recodata.
    return hash + ".recodata";
  }

  /**
   * Where clause selecting the notes that carry the given tag.
   */
  private static String notesWithTagClause(String tagGuid) {
    // Quotes the guid by doubling single quotes, so o'k becomes 'o''k'; a null guid becomes the
    // text null through String.valueOf.
    return "notes.guid IN (SELECT note_guid AS guid FROM note_tag WHERE tag_guid='"
        + String.valueOf(tagGuid).replace("'", "''") + "' )";
  }

  /**
   * Where clause selecting the tags of the given note.
   */
  private static String tagsOfNoteClause(String noteGuid) {
    // Same quoting as notesWithTagClause, selecting tag guids instead of note guids.
    return "guid IN (SELECT tag_guid AS guid FROM note_tag WHERE note_guid='"
        + String.valueOf(noteGuid).replace("'", "''") + "' )";
  }

  /**
   * Where clause selecting the linked notes that carry the given tag.
   */
  private static String linkedNotesWithTagClause(String tagGuid) {
    // Linked counterpart using linked_note_tag, qualified with linked_notes.
    return "linked_notes.guid IN (SELECT note_guid AS guid FROM linked_note_tag WHERE tag_guid='"
        + String.valueOf(tagGuid).replace("'", "''") + "' )";
  }

  /**
   * Where clause selecting the tags of the given linked note.
   */
  private static String tagsOfLinkedNoteClause(String noteGuid) {
    // Linked counterpart of tagsOfNoteClause with the same quoting.
    return "guid IN (SELECT tag_guid AS guid FROM linked_note_tag WHERE note_guid='"
        + String.valueOf(noteGuid).replace("'", "''") + "' )";
  }

  /**
   * Generate an HTML note file and return its absolute path.
   */
  private String generateHtmlNote(String guid, boolean isLinked, List<String> filters,
                                  boolean scaled, boolean useContentClass, ArrayList<String> usedTags) throws IOException {
    // Renders the note's ENML to an HTML file in the note directory and returns its path, reusing
    // an existing render with the same name.
    FileWriter writer = null;
    File file = null;
    File enmlFile;
    try {
      // The note is locked for editing while rendering, and the outer finally unlocks it on every
      // path, including the early return.
      EditingSessionRegistry.getInstance().lockEditing(guid);

      if (filters == null) {
        filters = new ArrayList<String>();
      }
      // The cached name encodes filters and scaling: with no filters, [] hashes to 2914, giving
      // note-v5-3-1-2914.html or note-v5-3-1-2914scaled.html.
      String htmlName = "note-v5-3-1-" + filters.toString().hashCode() +
          (scaled ? "scaled" : "") + ".html";
      String noteRoot = getNotePath(account.userId, guid, isLinked, false);
      file = new File(noteRoot, htmlName);
      // An existing render is returned as is, without checking the ENML again.
      if (file.exists()) {
        return file.getAbsolutePath();
      }

      // Garbage collect any extant (and now obsolete) note HTML files.
      File path = new File(noteRoot);
      // Before writing a new render, older renders matched by the name filter are deleted from the
      // note directory, including renders made for other filters.
      if (path.exists()) {
        Pattern pattern = Pattern.compile(NOTE_FILE_PATTERN);
        File[] foundFiles = path.listFiles(new PatternFilenameFilter(this, pattern));
        if (foundFiles != null) {
          for (File deleteFile : foundFiles) {
            if (deleteFile == null) {
              continue;
            }
            logger.a((Object) ("deleting old version file=" + deleteFile.getName()));
            deleteFile.delete();
          }
        }
      }

      // Verify the existence of the ENML.
      enmlFile = new File(getNoteContentPath(account.userId, guid, isLinked, false));
      // Rendering needs a readable ENML file; openFile downloads it before calling here.
      if (!enmlFile.isFile() || !enmlFile.canRead()) {
        throw new FileNotFoundException("ENML file at: " + enmlFile + " does not exist.");
      }

      // Query all the resources for this note from the resources table.
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      List<Resource> resources = new ArrayList<Resource>();
      Cursor c = null;
      // All resource rows of the note feed the URL resolver that the renderer uses for embedded
      // media.
      if (isLinked) {
        c = db.query("linked_resources", null, "note_guid= ?", new String[]{guid},
            null, null, null);
      } else {
        c = db.query("resources", null, "note_guid=?", new String[]{guid},
            null, null, null);
      }
      if (c != null) {
        try {
          if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
              Resource r = new Resource(c, isLinked);
              resources.add(r);
              c.moveToNext();
            }
          }
        } finally {
          c.close();
        }
      }

      ContentRenderer contentRenderer = null;
      // Convert the ENML to HTML and write it to the HTML file.
      try {
        EnmlTagHandler tagHandler = new EnmlTagHandler();
        // Scaled output uses ImageResourceWriter and the full view EnmlContentBasic; both resolve
        // resources through the same resolver.
        if (scaled) {
          contentRenderer = new ImageResourceWriter(new ResourceUrlResolver(getContext(), resources, isLinked, account), new RenderContext(getContext()));
        } else {
          contentRenderer = new EnmlContentBasic(new ResourceUrlResolver(getContext(), resources, isLinked, account), new RenderContext(getContext()));
        }
        writer = new FileWriter(file);
        // The stylesheet raw resource is written first; the content-class variant writes a
        // different one.
        if (!useContentClass) {
          writer.append(ErrorReporter.readRawResource(getContext(), R.raw.note_style));
        } else {
          writer.append(ErrorReporter.readRawResource(getContext(), R.raw.note_style_content_class));
        }
        // Range filters preprocess the ENML before rendering.
        if (filters != null && filters.size() > 0) {
          tagHandler.preprocess(enmlFile, filters);
        }
        tagHandler.render(enmlFile, contentRenderer, writer);
        // The renderer's supported-tag list is appended to the caller's list; openFile passes that
        // list on to downloadResourcesByHashes.
        if (usedTags != null) {
          usedTags.addAll(contentRenderer.getSupportedTags());
        }
        writer.append("</body></html>");
        writer.flush();
        writer.close();
      } catch (Exception exc) {
        // A failed render deletes the partial file so a later call does not reuse it, and surfaces
        // as a bare IOException.
        logger.b("getHTMLNote()::error in generating HTML file", exc);
        file.delete();
        throw new IOException();
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (Exception ignore) {
          }
        }
      }
      return file.getAbsolutePath();
    } finally {
      EditingSessionRegistry.getInstance().unlockEditing2(guid);
    }
  }

  /**
   * Builds system search suggestions from notes, tags and notebooks: notes match through the
   * offline index clause, tags and notebooks by name prefix. what_order sorts notes first, then
   * tags, then notebooks, and names alphabetically inside each group.
   */
  private static Cursor querySuggestions(String query, SQLiteDatabase db) {
    // The trailing * makes the normalized text a prefix term for the index; the LIKE pattern, e.g.
    // rec% for rec, does the same for names.
    String normalizedQuery = SearchUtils.normalize(query + "*");
    String likeQuery = query + "%";
    StringBuilder indexDefs = new StringBuilder("");
    SearchIndexHelper.buildOfflineSQLQuery(normalizedQuery, indexDefs, new StringBuilder(""));
    String searchClause =
        "is_active = 1 AND " + indexDefs.toString();
    String notes_sql =
        "SELECT '1' AS what_order," +
            " '_-1' as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID + "," +
            "title AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + "," +
            " guid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA +
            ", guid AS _id, " +
            "? AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " " +
            "FROM notes WHERE " + searchClause;
    String tag_sql =
        "SELECT '2' AS what_order," +
            " '_-1' as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID + "," +
            "name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + "," +
            " 'tag:\"' || name || '\"' AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA +
            ", guid AS _id, " +
            "? AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " " +
            "FROM tags_table WHERE name LIKE ?";


    String nb_sql =
        "SELECT '3' AS what_order," +
            " '_-1' as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID + "," +
            "name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + "," +
            " 'notebook:\"' || name || '\"' AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA +
            ", guid AS _id, " +
            "? AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " " +
            "FROM notebooks WHERE name LIKE ?";


    String combinedQuery =
        nb_sql + " UNION " +
            tag_sql + " UNION " + notes_sql +
            " ORDER BY what_order, " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " COLLATE LOCALIZED ASC";

    // Five values bound in placeholder order: notebook icon and pattern, tag icon and pattern,
    // then the note icon, because the SQL lists notebooks, tags and notes in that order.
    return db.rawQuery(combinedQuery, new String[]{"android.resource://com.evernote/2130837836", likeQuery,
        "android.resource://com.evernote/2130837837", likeQuery, "android.resource://com.evernote/2130837835"});
  }

  private Cursor querySearchFilterAlias(String query, SQLiteDatabase db) {
    return querySearchFilter(query, db);
  }

  private static Cursor querySearchHistory(SQLiteDatabase db) {
    // Type 1 rows are the five most recent searches, wrapped in a subquery so LIMIT applies before
    // the UNION; type 4 rows are all saved searches, and UNION drops duplicate rows.
    String searchHistoryQuery =
        "SELECT * FROM (SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(1)) + " AS type, query AS name, query AS query" +
            " FROM search_history ORDER BY updated DESC limit 5)"; // at most the 5 most recent searches

    String savedSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(4)) + " AS type, name AS name, query AS query" +
            " FROM saved_searches";

    String searchFilterQuery = searchHistoryQuery + " UNION " + savedSearchQuery;

    return db.rawQuery(searchFilterQuery, null);
  }

  /**
   * Builds type-ahead filter rows with a type column: 0 stored online results, 1 history, 2 tags,
   * 3 notebooks, 4 saved searches, 5 linked notebooks, sorted by type. An empty filter returns
   * recent history and saved searches instead.
   */
  private Cursor querySearchFilter(String query, SQLiteDatabase db) {
    logger.a((Object) ("querySearchFilter()::searchString=" + query));
    if (TextUtils.isEmpty(query)) {
      return querySearchHistory(db);
    }
    List<String> matchingnames = new ArrayList<String>();
    String ah_searchQuery = null;
    // When type-ahead is available, a background thread is started and rows already stored for
    // this query in search_results are included as type 0.
    if (FeatureAvailability.isFeatureAvailable(Evernote.getAppContext(), FeatureType.TYPE_AHEAD_SEARCH, this.account)) {
      Thread thread = new Thread(new ProviderLoadRunnable(this, query, db));
      thread.start();

      ah_searchQuery =
          "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(0)) + " AS type, " +
              "guid AS name, " +
              "guid AS query" +
              " FROM search_results LEFT JOIN search_definitions ON search_definitions._id = search_results.search_def_id WHERE type = " + DatabaseUtils.sqlEscapeString(String.valueOf(2)) + " AND grammar = ?";
      // The raw query is bound first because its clause comes first in the final SQL; the other
      // five values are the same prefix pattern.
      matchingnames.add(query);
    }

    String similarToQueryString = query + "%";

    String searchHistoryQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(1)) + " AS type, query AS name, query AS query" +
            " FROM search_history WHERE query LIKE ? ";
    matchingnames.add(similarToQueryString);
    String tagSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(2)) + " AS type, " +
            "name AS name, " +
            "guid AS query" +
            " FROM tags_table WHERE name LIKE ? ";

    matchingnames.add(similarToQueryString);
    String notebookSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(3)) + " AS type, " +
            "name AS name, " +
            "guid AS query" +
            " FROM notebooks WHERE name LIKE ? ";

    matchingnames.add(similarToQueryString);

    String savedSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(4)) + " AS type, " +
            "name AS name, " +
            "query AS query" +
            " FROM saved_searches WHERE name LIKE ? ";
    matchingnames.add(similarToQueryString);

    // Only linked notebooks with sync_mode 1 or 2 are offered.
    String linkedNotebookQuery = "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(5)) + " AS type, " +
        "share_name AS name, " +
        "guid AS query" +
        " FROM linked_notebooks WHERE share_name LIKE ? AND " + "sync_mode" + " IN  (1,2) ";
    matchingnames.add(similarToQueryString);

    String searchFilterQuery = (ah_searchQuery == null ? "" : ah_searchQuery + " UNION ") +
        notebookSearchQuery + " UNION " + linkedNotebookQuery + " UNION " + tagSearchQuery +
        " UNION " + savedSearchQuery + " UNION " + searchHistoryQuery + " ORDER BY type ASC";

    String[] queryStrings = new String[matchingnames.size()];
    matchingnames.toArray(queryStrings);

    return db.rawQuery(searchFilterQuery, queryStrings);

  }

  private synchronized String getLastSearch() {
    return lastQuery;
  }

  private synchronized void setLastSearch(String lastSearch) {
    this.lastQuery = lastSearch;
  }



    /**
     * Fetches online suggestion counts for a filter and stores them as a type 2 search definition
     * with its result guids. It returns early when a stored definition already has the current
     * account usn or the same filter is being fetched, and clears the in-progress marker in the
     * finally.
     */
    void fetchOnlineSuggestions(Context context, AccountInfo accountInfo, String filterString, boolean patching, SQLiteDatabase db) {
        logger.a((Object) new StringBuilder("getOnlineSearchSuggestions()::filterString=").append(filterString).toString());
        if (FeatureAvailability.isFeatureAvailable(Evernote.getAppContext(), FeatureType.TYPE_AHEAD_SEARCH, this.account)) {
            int usn = UsnStore.getUsn(context);
            Cursor c = null;
            try {
                c = db.query("search_definitions", new String[]{"_id", "usn"}, "grammar=? AND type =? AND linked_notebook_guid IS NULL AND usn >?", new String[]{filterString, String.valueOf(2), String.valueOf(0)}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    long result_id = c.getLong(c.getColumnIndex("_id"));
                    int cur_usn = c.getInt(c.getColumnIndex("usn"));
                    // A stored definition is reused only when its usn equals the current one; an
                    // older one falls through to a new fetch.
                    if (result_id != -1 && cur_usn == usn) {
                        logger.a((Object) "getOnlineSearchSuggestions()::use cached result");
                        return;
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (filterString.equals(getLastSearch())) {
                logger.a((Object) "getOnlineSearchSuggestions()::already in progress");
                return;
            }
            try {
                setLastSearch(filterString);
                NotesMetadataList searchResults = SearchUtils.networkSearchCount(context, accountInfo, filterString);
                if (searchResults == null) {
                    logger.d("getOnlineSearchResult()::No matches returned");
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("grammar", filterString);
                values.put("type", Integer.valueOf(2));
                values.put("usn", Integer.valueOf(usn));
                values.put("words", filterString);
                // The definition row is inserted before its results so their search_def_id can
                // point at it.
                long searchId = db.insert("search_definitions", null, values);
                List<NoteMetadata> evernoteSearchResults = searchResults.getResults();
                if (evernoteSearchResults != null && evernoteSearchResults.size() > 0) {
                    // endTransaction sits outside the try, so it always runs; an exception skips
                    // setTransactionSuccessful and rolls back every result row of this fetch.
                    db.beginTransaction();
                    try {
                        for (NoteMetadata esr : evernoteSearchResults) {
                            values.clear();
                            values.put("search_def_id", Long.valueOf(searchId));
                            values.put("guid", esr.getGuid());
                            db.insert("search_results", null, values);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        logger.b(ex.toString(), ex);
                    }
                    db.endTransaction();
                    logger.a((Object) new StringBuilder("Retrieved ").append(evernoteSearchResults.size()).append(" results.").append("::searchId=").append(searchId).toString());
                } else {
                    logger.a((Object) "No results found");
                }
                // Listeners get the filter text once results are stored, even when none were
                // found.
                context.sendBroadcast(new Intent("com.evernote.action.SEARCH_SUGGESTIONS_RECEIVED").putExtra("SEARCH_QUERY", filterString));
            } finally {
                setLastSearch(null);
            }
        }
    }

    public static LinkedNotebook findLinkedNotebookForNote(Context context, String linkedNoteGuid) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The subquery maps the linked note guid to its notebook row guid; the result is null
            // when either is unknown.
            cursor = contentResolver.query(LinkedNotebooks.linkedNotebooksUri, SyncService.linkedNotebookColumns, "guid=(SELECT linked_notebook_guid FROM linked_notes WHERE guid=?)", new String[]{linkedNoteGuid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return SyncService.readLinkedNotebook(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static LinkedNotebook getLinkedNotebook(Context context, String guid) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Same read, keyed by the linked notebook row guid.
            cursor = contentResolver.query(LinkedNotebooks.linkedNotebooksUri, SyncService.linkedNotebookColumns, "guid=?", new String[]{guid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return SyncService.readLinkedNotebook(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fetches the linked note's metadata through its notebook's session, stores it locally, then
     * downloads its content to path. Returns false when the notebook is unknown or any step fails.
     */
    private boolean downloadLinkedNote(String guid, String path) {
        ResultHolder syncConnection = null;
        LinkedNotebook notebook = findLinkedNotebookForNote(getContext(), guid);
        if (notebook == null) {
            return false;
        }
        try {
            LinkedSession linkedSession = EvernoteService.getSession2(getContext(), this.account).getLinkedNotebookSession2(getContext(), notebook);
            syncConnection = linkedSession.getSyncConnection();
            Note note = linkedSession.getNoteByGuid(syncConnection, guid);
            NotebookRestrictions linkedNotebookSync = NotebookListAdapter.getNotebookPermissions(getContext(), notebook.getGuid());
            NoteSync.updateLinkedNote(getContext(), guid, note, false, false, notebook.getGuid(), linkedSession, linkedNotebookSync);
            logger.a((Object) new StringBuilder("Updated linked note: ").append(guid).toString());
            downloadLinkedNoteContent(guid, notebook, path);
            return true;
        } catch (Exception ex) {
            logger.b(new StringBuilder("downloadLinkedNote::Failed to download linked note, guid: ").append(guid).toString(), ex);
            logger.d(new StringBuilder("Linked notebook, ").append(notebook.getGuid()).append(" is no longer shared.").toString(), ex);
            // A revoked share starts a full sync; other errors go through auth handling and a
            // SYNC_ERROR broadcast.
            if (SyncService.isLinkedNotebookRevoked(ex)) {
                SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
            } else {
                SyncService.handleAuthError(getContext(), this.account, ex);
                Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                intent.putExtra("type", ex.getClass().getName());
                intent.putExtra("message", ex.getMessage());
                getContext().sendOrderedBroadcast(intent, null);
            }
            return false;
        } finally {
            // The sync connection is flushed on every path.
            if (syncConnection != null) {
                syncConnection.flush();
            }
        }
    }

    /**
     * Personal-note variant: pauses offline search indexing around the download when offline
     * search is on, updates the note row, then writes the content to path.
     */
    private boolean downloadNote(String guid, String path) {
        ResultHolder holder = null;
        try {
            boolean offlineSearch = SearchUtils.isOfflineSearchEnabled(getContext());
            if (offlineSearch) {
                getContext().startService(new Intent("com.evernote.action.PAUSE_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
            }
            EvernoteSession session = EvernoteService.getSession2(getContext(), this.account);
            holder = session.getSyncConnection();
            Note note = session.getNoteByGuid(holder, guid);
            NoteSync.updateNote(getContext(), guid, note, false, false, true, session, holder);
            logger.a((Object) new StringBuilder("Updated note: ").append(guid).toString());
            downloadNoteContent(guid, path);
            if (offlineSearch) {
                getContext().startService(new Intent("com.evernote.action.RESUME_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
            }
            return true;
        } catch (Exception ex) {
            logger.b(new StringBuilder("Failed to download note, guid: ").append(guid).toString(), ex);
            SyncService.handleAuthError(getContext(), this.account, ex);
            Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
            intent.putExtra("type", ex.getClass().getName());
            intent.putExtra("message", ex.getMessage());
            getContext().sendOrderedBroadcast(intent, null);
            return false;
        } finally {
            if (holder != null) {
                holder.flush();
            }
        }
    }

    private void downloadLinkedNoteContent(String guid, LinkedNotebook linkedNotebook, String path) throws IOException {
        // Loads the note row with linkedNoteColumns so syncLinkedNoteContent can read its fields
        // by index; an unknown guid does nothing.
        Cursor cursor = query(LinkedNotes.linkedNotesUri, linkedNoteColumns, "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    syncLinkedNoteContent(cursor, linkedNotebook, path);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private void downloadNoteContent(String guid, String path) throws IOException {
        // Loads the note row with noteColumns for syncNoteContent's positional reads; an unknown
        // guid does nothing.
        Cursor cursor = query(Notes.notesUri, noteColumns, "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    syncNoteContent(cursor, path);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Checked exceptions are rethrown unchanged through sneakyThrow in the outer catch.
     */
    private void syncLinkedNoteContent(Cursor lCursor, LinkedNotebook linkedNotebook, String path) throws IOException {
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            String guid = lCursor.getString(0);
            // Column indexes follow linkedNoteColumns: 0 guid, 1 usn, 2 cached, 3 content_length,
            // 4 title.
            boolean cached = lCursor.getInt(2) > 0;
            String title = lCursor.getString(4);
            int usn = lCursor.getInt(1);
            int length = lCursor.getInt(3);
            logger.a((Object) new StringBuilder("Syncing note content: ").append(guid).append("of length: ").append(length).toString());
            // A note already marked cached is left untouched.
            if (cached) {
                logger.a((Object) new StringBuilder("Content file is cached: ").append(path).toString());
                return;
            }
            initFromContext(getContext());
            // The old content file is deleted first; getNoteContentPath may resolve to the draft
            // copy when one exists.
            File noteFile = new File(getNoteContentPath(this.account.userId, guid, true, false));
            boolean deleted = noteFile.delete();
            logger.d(new StringBuilder("Deleted old content:").append(deleted).toString());
            FileOutputStream fo = null;
            BufferedOutputStream bo = null;
            boolean failed = false;
            try {
                LinkedSession linkedSession = EvernoteService.getSession2(getContext(), this.account).getLinkedNotebookSession2(getContext(), linkedNotebook);
                fo = new FileOutputStream(path);
                bo = new BufferedOutputStream(fo);
                linkedSession.writeNoteEnml(guid, bo);
                logger.a((Object) new StringBuilder("Download linked content: wrote file: ").append(path).toString());
                ContentValues valuesx = new ContentValues();
                // The note is marked cached only after the ENML is written, so a failed write
                // leaves it eligible for another download.
                valuesx.put("cached", Boolean.valueOf(true));
                contentResolver.update(LinkedNotes.linkedNotesUri, valuesx, "guid=?", new String[]{guid});
                Intent intent = new Intent("com.evernote.action.CONTENT_DONE");
                intent.putExtra("guid", guid);
                intent.putExtra("title", title);
                intent.putExtra("usn", usn);
                // index and count place this note within the cursor for progress receivers:
                // position 0 of 10 reports 1 of 10.
                intent.putExtra("index", lCursor.getPosition() + 1);
                intent.putExtra("count", lCursor.getCount());
                getContext().sendOrderedBroadcast(intent, null);
            } catch (Exception e) {
                logger.d(new StringBuilder("Linked notebook, ").append(linkedNotebook.getGuid()).append(" is no longer shared.").toString(), e);
                if (SyncService.isLinkedNotebookRevoked(e)) {
                    SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
                }
                failed = true;
                throw e;
            } finally {
                // The stream is flushed and synced to disk before closing, and a failed download
                // then deletes the file at path.
                if (fo != null) {
                    bo.flush();
                    fo.getFD().sync();
                    fo.close();
                }
                // a failed download must not leave a partial file behind
                if (failed) {
                    FileUtils.deleteQuietly(new File(path));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void syncNoteContent(Cursor lCursor, String path) throws IOException {
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            String guid = lCursor.getString(0);
            boolean cached = lCursor.getInt(2) > 0;
            String title = lCursor.getString(4);
            int usn = lCursor.getInt(1);
            int length = lCursor.getInt(3);
            logger.a((Object) new StringBuilder("Syncing note content: ").append(guid).append("of length: ").append(length).toString());
            if (cached) {
                logger.a((Object) new StringBuilder("Content file is cached: ").append(path).toString());
                return;
            }
            initFromContext(getContext());
            File noteFile = new File(getNoteContentPath(this.account.userId, guid, false, false));
            boolean deleted = noteFile.delete();
            logger.d(new StringBuilder("Deleted old content:").append(deleted).toString());
            FileOutputStream fo = null;
            BufferedOutputStream bo = null;
            boolean failed = false;
            try {
                EvernoteSession session = EvernoteService.getSession2(getContext(), this.account);
                fo = new FileOutputStream(path);
                bo = new BufferedOutputStream(fo);
                session.writeNoteEnml(guid, bo);
                // The file is flushed, synced and closed before the snippet is built from it, and
                // fo is nulled so the finally does not close it again.
                bo.flush();
                fo.getFD().sync();
                fo.close();
                fo = null;
                // The snippet row is updated, or inserted with the note guid when no row was
                // updated.
                String snippet = NoteGroupCursor.getNoteSnippet(getContext(), guid, false);
                if (snippet != null) {
                    ContentValues values = new ContentValues();
                    values.put("snippet", snippet);
                    if (getContext().getContentResolver().update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid}) == 0) {
                        values.put("note_guid", guid);
                        getContext().getContentResolver().insert(SnippetUris.snippets, values);
                    }
                }
                logger.a((Object) new StringBuilder("Download content: wrote content file: ").append(path).toString());
                ContentValues valuesx = new ContentValues();
                valuesx.put("cached", Boolean.valueOf(true));
                contentResolver.update(Notes.notesUri, valuesx, "guid=?", new String[]{guid});
                Intent intent = new Intent("com.evernote.action.CONTENT_DONE");
                intent.putExtra("guid", guid);
                intent.putExtra("title", title);
                intent.putExtra("usn", usn);
                intent.putExtra("index", lCursor.getPosition() + 1);
                intent.putExtra("count", lCursor.getCount());
                getContext().sendOrderedBroadcast(intent, null);
            } catch (Exception e) {
                failed = true;
                throw e;
            } finally {
                if (fo != null) {
                    bo.flush();
                    fo.getFD().sync();
                    fo.close();
                }
                // On failure this variant deletes noteFile, the content path resolved before the
                // download.
                if (failed) {
                    FileUtils.deleteQuietly(noteFile);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Downloads the note's resources whose lowercase hex hash is in hashes, skipping dirty rows,
     * cached rows and rows whose file already exists. Downloads run in the order of the hashes
     * list, and the list is cleared in the finally, so the caller's list is empty on return.
     */
    private void downloadResourcesByHashes(String noteGuid, ArrayList<String> hashes) throws Exception {
        Map<String, NamePair> resourcesToFetch = new HashMap<>();
        String placeHolders = buildPlaceholders(hashes);
        // The note guid is inlined with single quotes doubled, while each hash binds to one
        // placeholder; two hashes give IN (?,?).
        Cursor resources = query(Resources.resourcesUri, new String[]{"cached", "hash", "guid", "dirty"}, new StringBuilder("note_guid='").append(String.valueOf(noteGuid).replace("'", "''")).append("' AND lower(hex(hash) ) IN ").append(placeHolders).toString(), hashes.toArray(new String[hashes.size()]), null);
        if (resources != null) {
            try {
                if (resources.moveToFirst()) {
                    while (!resources.isAfterLast()) {
                        String hash = com.evernote.android.util.HashUtil.toHex(resources.getBlob(1));
                        boolean cached = resources.getInt(0) > 0;
                        String guid = resources.getString(2);
                        boolean dirty = resources.getInt(3) != 0;
                        if (!dirty && !cached) {
                            String path;
                            String notePath = getNotePath(this.account.userId, noteGuid, false, false);
                            String fileName = getDatFileName(hash);
                            // The draft copy's path wins when that file exists, as in
                            // getResolvedNotePath.
                            if (new File(new StringBuilder(String.valueOf(notePath)).append("/draft/").append(fileName).toString()).exists()) {
                                path = new StringBuilder(String.valueOf(notePath)).append("/draft/").append(fileName).toString();
                            } else {
                                path = new StringBuilder(String.valueOf(notePath)).append("/").append(fileName).toString();
                            }
                            if (path != null && !new File(path).exists()) {
                                resourcesToFetch.put(hash, new NamePair(guid, path));
                            }
                        }
                        resources.moveToNext();
                    }
                }
                hashes.size();
                for (String hash2 : hashes) {
                    NamePair np = resourcesToFetch.get(hash2);
                    if (np != null) {
                        String file_path = np.value;
                        String resGuid = np.name;
                        // false selects the resume-with-callback transfer in downloadResource.
                        downloadResource(resGuid, file_path, false);
                    }
                }
            } finally {
                resources.close();
                hashes.clear();
            }
        }
    }

    private static String buildPlaceholders(List<String> arguments) {
        // Example: three arguments give (?,?,?) and zero give ().
        int argCount = arguments.size();
        StringBuilder out = new StringBuilder();
        out.append('(');
        if (argCount > 0) {
            out.append('?');
        }
        for (int i = 1; i < argCount; i++) {
            out.append(",?");
        }
        out.append(')');
        return out.toString();
    }

    /**
     * Returns quietly when the linked resource row is missing or dirty, and downloads only when
     * the file is missing or the row is not cached. The note directory is created first so the
     * file can be written.
     */
    private void downloadResourceIfNeeded(String guid, String path) throws IOException {
        Cursor resource = null;
        try {
            resource = query(LinkedResources.linkedResourcesUri, new String[]{"note_guid", "cached", "dirty"}, "guid=?", new String[]{guid}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with guid=").append(guid).append(" in DB").toString());
                return;
            }
            if (resource.getInt(2) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(1) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing resource: ").append(guid).append("...").toString());
                getNotePath(this.account.userId, resource.getString(0), true, true);
                // Arguments are the owning note guid, used to find the linked notebook, then the
                // resource guid.
                downloadLinkedResource(resource.getString(0), guid, path);
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }

    private void downloadResourceByGuid(String guid, String path) throws Exception {
        Cursor resource = null;
        try {
            // Indexes follow this projection: 5 is dirty and 2 the note guid.
            resource = query(Resources.resourcesUri, new String[]{"cached", "guid", "note_guid", "has_recognition", "reco_cached", "dirty"}, "guid=?", new String[]{guid}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with guid=").append(guid).append(" in DB").toString());
                return;
            }
            if (resource.getInt(5) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(resource.getColumnIndex("cached")) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing resource: ").append(guid).append("...").toString());
                getNotePath(this.account.userId, resource.getString(2), false, true);
                // Offline search indexing is paused for the download and resumed after it.
                boolean offlineSearch = SearchUtils.isOfflineSearchEnabled(getContext());
                if (offlineSearch) {
                    getContext().startService(new Intent("com.evernote.action.PAUSE_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
                }
                // true selects the startTransfer path in downloadResource, which marks the row
                // cached once startTransfer returns.
                downloadResource(resource.getString(1), path, true);
                if (offlineSearch) {
                    getContext().startService(new Intent("com.evernote.action.RESUME_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
                }
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }

    private void downloadResourceByNoteHash(String noteGuid, String hash, String path) throws Exception {
        Cursor resource = null;
        try {
            // The hash is matched as lowercase hex; indexes follow this projection: 0 cached, 1
            // guid, 2 dirty.
            resource = query(Resources.resourcesUri, new String[]{"cached", "guid", "dirty"}, "note_guid=? AND lower(hex(hash)) =?", new String[]{noteGuid, hash}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with note guid=").append(noteGuid).append(" hash=").append(hash).append(" in DB").toString());
                return;
            }
            if (resource.getInt(2) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(0) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing resource, noteguid: ").append(noteGuid).append(", hash: ").append(hash).append("...").toString());
                getNotePath(this.account.userId, noteGuid, false, true);
                downloadResource(resource.getString(1), path, true);
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }

    private void downloadLinkedResourceByNoteHash(String noteGuid, String hash, String path) throws IOException {
        Cursor resource = null;
        try {
            // Same lookup against linked resources, with the same projection order.
            resource = query(LinkedResources.linkedResourcesUri, new String[]{"cached", "guid", "dirty"}, "note_guid=? AND lower(hex(hash)) =?", new String[]{noteGuid, hash}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with note guid=").append(noteGuid).append(" hash=").append(hash).append(" in DB").toString());
                return;
            }
            if (resource.getInt(2) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(0) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing linked resource, noteguid: ").append(noteGuid).append(", hash: ").append(hash).append("...").toString());
                getNotePath(this.account.userId, noteGuid, true, true);
                downloadLinkedResource(noteGuid, resource.getString(1), path);
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }


    public static String sharedValue;

    /**
     * Downloads the data of a linked notebook resource into destFile.
     */
    private void downloadLinkedResource(String guid, String hash, final String destFile)
            throws IOException {
        // guid here is the owning note guid; hash receives the resource guid from its callers and
        // serves both to fetch the data and as the key of the cached update.
        LinkedNotebook linkedNotebook = findLinkedNotebookForNote(getContext(), guid);
        if (null == linkedNotebook) {
            throw new IOException("Cannot find linked notebook for note, guid: " + guid);
        }

        final ContentResolver cr = getContext().getContentResolver();

        initFromContext(getContext());
        boolean failure = false;
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        PowerManager.WakeLock wl = null;

        try {
            EvernoteSession session = EvernoteService.getSession2(getContext(), account);
            LinkedSession linkedSession = session.getLinkedNotebookSession2(getContext(), linkedNotebook);
            out = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(out);

            PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SyncService");
            // A partial wake lock keeps the CPU running while the resource streams to disk.
            wl.acquire();

            linkedSession.writeResourceData(hash, bos);
            ContentValues cv = new ContentValues();
            // mark as cached
            cv.put("cached", true);

            cr.update(LinkedResources.CONTENT_URI, cv, "guid=?", new String[] { hash });

            Uri.parse(LinkedResources.CONTENT_URI + "/" + hash + "/data");
        } catch (Exception e) {
            logger.d("Linked notebook, " + linkedNotebook.getShareName() + " is no longer shared.", e);
            if (SyncService.isLinkedNotebookRevoked(e)) {
                SyncService.performSync(Evernote.getAppContext(), (SyncService.SyncOptions)null);
            }
            failure = true;
            throw e;
        } finally {
            // Flush, fsync and close run only when the file was opened; on failure the partial
            // file is deleted, and the wake lock is released in the same block.
            if (out != null) {
                bos.flush();
                out.getFD().sync();
                out.close();
                if (failure) {
                    FileUtils.deleteQuietly(new File(destFile));
                }
                if (wl != null) {
                    wl.release();
                }
            }
        }
        logger.a((Object) ("Wrote resource file: " + destFile));
    }

    /*
     * Download a resource's recognition data. The resource is looked up by
     * note guid and hash.
     */
    public static void downloadRecoData(Context context, AccountInfo account, String noteGuid,
            String hash, final String destFile) throws IOException {
        // Looks the resource up by note guid and lowercase hex hash to get its guid and
        // recognition type; lookup errors are swallowed and then nothing is fetched.
        String resGuid = null;

        logger.a((Object) ("downloadRecoData()::noteGuid=" + noteGuid + "::path=" + destFile));

        initFromContext(context);

        int reco_type = 0;
        Cursor c = null;
        try {
            c = context
                    .getContentResolver().query(Resources.CONTENT_URI,
                            new String[] { "guid", "mime", "has_recognition", "length" },
                            "note_guid=? AND lower(hex(hash)) =?",
                            new String[] { noteGuid, hash }, null);

            if (null != c && c.moveToFirst()) {
                resGuid = c.getString(0);
                reco_type = c.getInt(2);
            }
        } catch (Exception e) {
            // ignore here
        } finally {
            if (null != c) {
                c.close();
            }
        }

        if (null != resGuid) {
            // types 2 and 4 are only fetched when offline search is enabled
            if (reco_type != 0 && (reco_type != 2 && reco_type != 4
                    || SearchUtils.isOfflineSearchEnabled(context))) {
                // Example: type 1 is always fetched, type 2 or 4 only when offline search is on,
                // and type 0 never; users with normal privilege also skip type 4.
                if (account.isNormalPrivilege() && reco_type == 4) {
                    logger.a((Object) "downloadRecoData()::free user, skipping document search");
                } else {
                    FileOutputStream out = null;
                    BufferedOutputStream bos = null;
                    ResultHolder rh = null;
                    boolean failure = false;
                    try {
                        getNotePath(account.userId, noteGuid, false, true);
                        out = new FileOutputStream(destFile);
                        EvernoteSession session = EvernoteService.getSession2(context, account);
                        rh = session.getSyncConnection();
                        // Types 1 and 4 arrive as byte arrays written at once, while type 2 is
                        // streamed through a buffer.
                        if (reco_type == 1) {
                            out.write(session.getResourceRecognition(rh, resGuid));
                        } else if (reco_type == 2) {
                            bos = new BufferedOutputStream(out);
                            session.writeResourceAlternate(resGuid, bos);
                        } else if (reco_type == 4) {
                            out.write(session.getResourceSearchText(rh, resGuid));
                        } else {
                            return;
                        }
                        ContentValues cv = new ContentValues();
                        // mark as cached
                        cv.put("reco_cached", true);
                        ContentResolver cr = context.getContentResolver();
                        Uri uri = Resources.CONTENT_URI;
                        cr.update(uri, cv, "guid =?", new String[] { resGuid });

                        logger.d("downloadedRecoData()::" + destFile);

                    } catch (Exception e) {
                        logger.b("downloadRecoData()::error=", e);
                        failure = true;
                        throw e;
                    } finally {
                        if (rh != null) {
                            rh.flush();
                        }
                        if (out != null) {
                            if (bos != null) {
                                bos.flush();
                            }
                            out.getFD().sync();
                            out.close();
                        }
                        // A failed fetch deletes the partial file so a later read does not find it
                        // present.
                        if (failure) {
                            FileUtils.deleteQuietly(new File(destFile));
                        }
                    }
                }
            } else {
                logger.a((Object) "downloadRecoData()::skipping this res");
            }
        }
    }

    /*
     * Download a linked resource's recognition data. The resource is looked up
     * by note guid and hash.
     */
    private void downloadLinkedRecoData(String noteGuid, String hash, final String destFile)
            throws IOException {
        // Linked counterpart that fetches only recognition bytes; it does not read a recognition
        // type or mark anything cached.
        String resGuid = null;
        FileOutputStream out = null;

        logger.a((Object) ("downloadLinkedRecoData()::noteGuid=" + noteGuid + "::path=" + destFile));

        initFromContext(getContext());

        Cursor c = null;
        try {
            c = query(LinkedResources.CONTENT_URI, new String[] { "guid" },
                    "note_guid=? AND lower(hex(hash)) =?",
                    new String[] { noteGuid, hash }, null);

            if (null != c && c.moveToFirst()) {
                resGuid = c.getString(0);
            }
        } catch (Exception e) {
            resGuid = null;
        } finally {
            if (null != c) {
                c.close();
            }
        }

        if (null != resGuid) {
            LinkedNotebook linkedNotebook = findLinkedNotebookForNote(getContext(), noteGuid);
            if (null == linkedNotebook) {
                throw new IOException("Cannot find linked notebook for note, guid: " + noteGuid);
            }

            ResultHolder rh = null;
            try {
                getNotePath(account.userId, noteGuid, true, true);
                out = new FileOutputStream(destFile);
                EvernoteSession session = EvernoteService.getSession2(getContext(), account);
                LinkedSession linkedSession = session.getLinkedNotebookSession2(getContext(), linkedNotebook);
                rh = linkedSession.getSyncConnection();
                byte[] data = linkedSession.getResourceRecognition(rh, resGuid);
                out.write(data);
                logger.d("downloadedLinkedRecoData()::" + destFile);
            } catch (Exception e) {
                // A revoked share starts a sync before the error propagates.
                logger.b("Linked notebook, " + linkedNotebook.getShareName() + " is no longer shared.", e);
                if (SyncService.isLinkedNotebookRevoked(e)) {
                    SyncService.performSync(Evernote.getAppContext(), (SyncService.SyncOptions)null);
                }
                throw e;
            } finally {
                if (null != rh) {
                    rh.flush();
                }
                if (null != out) {
                    out.close();
                }
            }
        }
    }

    /*
     * Download a resource's data, either right away or through a callback.
     */
    private void downloadResource(String resGuid, String destination, boolean isLinked)
            throws Exception {
        // Gets a download URL for the resource from the active account's session. With isLinked
        // true, startTransfer is called and the row is marked cached right after it returns;
        // otherwise resumeTransfer runs with a ResourceDownloadCallback holding the URL, request
        // time, guid and data URI.
        initFromContext(getContext());

        Uri uri = Uri.parse(Resources.CONTENT_URI + "/" + resGuid + "/data");

        EvernoteSession session = EvernoteService.getSession2(getContext(), AccountManager2.getInstance().getActiveAccount());
        ContentTransfer transfer = DownloadManager.getInstance();
        String url = session.getResourceUrl(resGuid);
        long requestTime = System.nanoTime();

        if (isLinked) {
            transfer.startTransfer(Uri.parse(url), destination);
            System.nanoTime();
            markResourceCached(resGuid, dbHelper, getContext());
        } else {
            transfer.resumeTransfer(Uri.parse(url), destination, new ResourceDownloadCallback(this, url,
                    requestTime, resGuid, uri), null);
        }
    }

    public static void markResourceCached(String resGuid, SQLiteOpenHelper dbHelper, Context context)
    {
        // Writes straight to the personal resources table through dbHelper; observers of the
        // resources URI are notified only when a row changed.
        ContentValues cv = new ContentValues();
        cv.put("cached", true);
        // mark as cached
        if (dbHelper.getWritableDatabase().update("resources", cv,
                "guid=?", new String[] { resGuid }) > 0) {
            notifyUriChanged(Resources.CONTENT_URI, context);
        }
        NotificationUtil.cancelNotification(context, 6);
    }

    private static Cursor searchInBusiness(Context context, AccountInfo account, String query,
            String[] projection, String selection, String[] selectionArgs, String sortOrder,
            String limit, SQLiteDatabase sdb)
    {
        // Holding SearchIndexHelper.lock serializes the searches in this class. Business results
        // are cached as a search definition keyed by the query and a fixed sentinel notebook guid;
        // when one exists, the network is skipped.
        synchronized (SearchIndexHelper.lock)
        {
            Cursor c = null;

            logger.d("searchInBusiness for: " + query);

            Long searchDefinitionId = null;
            Cursor lastSearch = sdb.query("search_definitions", new String[] {
                    "_id", "usn"
            },
                    "grammar=? AND type=? AND linked_notebook_guid =? AND usn >?",
                    new String[] {
                            query, String.valueOf(0),
                            "LINKED_NOTEBOOK_GUID_BUSINESS", String.valueOf(0)
                    },
                    null, null, null);
            if (lastSearch != null) {
                try {
                    if (lastSearch.moveToFirst()) {
                        int idIndex = lastSearch.getColumnIndex("_id");
                        int usnIndex = lastSearch.getColumnIndex("usn");
                        searchDefinitionId = lastSearch.getLong(idIndex);
                        lastSearch.getInt(usnIndex);
                    }
                } finally {
                    lastSearch.close();
                }
            }

            // Pages through results until start reaches the reported total: a total of 120 in
            // pages of 50 moves start to 50, 100, then 120.
            if (searchDefinitionId == null) {
                int start = 0;
                int total = 0;
                do {
                    NoteList searchResult = SearchUtils.networkSearch(context,
                            account, NoteSortOrder.RELEVANCE.getValue(), start, query, null, true);

                    if (null == searchResult) {
                        // must have failed for some reason
                        return null;
                    }

                    ContentValues values = new ContentValues();

                    // only update search definition once (the first time)
                    if (start == 0) {
                        // The definition row is written once, on the first page, before its
                        // results.
                        List listMatches = searchResult.getSearchedWords();
                        StringBuilder formatted = null;
                        if (listMatches != null && listMatches.size() > 0) {
                            formatted = new StringBuilder();
                            formatted.append((String)listMatches.get(0));
                            for (int i = 1; i < listMatches.size(); i++) {
                                formatted.append("\n" + (String)listMatches.get(i));
                            }
                        }

                        values.put("grammar", query);
                        values.put("type", 0);
                        // queries with a date qualifier are stored with USN 0,
                        // so they are never taken from the cache
                        if (!SearchUtils.hasDateQualifier(query)) {
                            // usn 1 lets the definition match the usn > 0 lookup next time, while
                            // 0 keeps date-qualified queries out of the cache.
                            values.put("usn", 1);
                        } else {
                            values.put("usn", 0);
                        }
                        values.put("linked_notebook_guid", "LINKED_NOTEBOOK_GUID_BUSINESS");
                        if (formatted != null) {
                            values.put("words", formatted.toString());
                        }
                        searchDefinitionId = sdb.insert("search_definitions", null, values);
                    }

                    int results = (searchResult.getNotes() == null ? 0 : searchResult.getNotes().size());
                    start += results;
                    total = searchResult.getTotalNotes();

                    List<NoteMetadata> searchResults = searchResult.getNotes();
                    if (searchResults != null && searchResults.size() > 0) {
                        sdb.beginTransaction();
                        try {
                            // insert results into db
                            for (NoteMetadata searchResultItem : searchResults) {
                                searchResultItem.getUpdateSequenceNum();
                                // search result related to SearchResults
                                values.clear();
                                values.put("search_def_id", searchDefinitionId);
                                values.put("guid", searchResultItem.getGuid());
                                sdb.insert("search_results", null, values);
                            }
                            sdb.setTransactionSuccessful(); // Commit changes
                        } catch (Exception ex) {
                            logger.b(ex.toString(), ex);
                        }
                        sdb.endTransaction();
                    }
                } while (start < total);

                logger.d("searchInBusiness()::Retrieved " + total + " results.");
            } else {
                logger.d("Using cached search results.");
            }
            // generate a query based on the initial query
            String resultsQuery = "SELECT guid FROM search_results WHERE search_def_id='"
                    + searchDefinitionId + "'";
            // append to user's original query
            if (selection == null) {
                // Restricts linked notes to the stored results of this definition and to active
                // notes, ANDed after any caller selection.
                selection = "linked_notes.guid IN (" + resultsQuery + ") AND linked_notes.is_active=1 ";
            } else {
                selection += " AND linked_notes.guid IN (" + resultsQuery + ") AND linked_notes.is_active=1 ";
            }

            NoteProjection info;
            String table = "linked_notes";
            String groupBy = null;
            if (projection != null) {
                // Without a builder, mapNoteProjection returns the joined table text in tables,
                // used instead of linked_notes when snippet columns are requested.
                info = mapNoteProjection(null, projection, true);
                projection = info.projection;
                groupBy = info.groupBy;
                if (info.tables != null) {
                    table = info.tables;
                }
            }
            c = sdb.query(table, projection, selection,
                    selectionArgs, groupBy, null, sortOrder, limit);

            if (c != null) {
                logger.d("Found " + c.getCount() + " local results.");
            }
            return c;
        }
    }

    private static Cursor searchLinkedNotebookNotes(Context context,
            AccountInfo account, String query,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String limit, String linkedNotebookGuid,
            SQLiteDatabase sdb) {
        // Same locking and caching as business search, scoped to one linked notebook. A stored
        // definition is reused unless the local notebook's usn is newer than the usn saved with
        // it.
        synchronized (SearchIndexHelper.lock) {
            logger.d("searchInLinkedNotebook()::linked Searching for: " + query);

            Long searchDefinitionId = null;
            int usn = 0;
            int startIndex = 0;
            Cursor lastSearch = sdb.query("search_definitions", new String[] {
                    "_id", "usn"
            },
                    "grammar=? AND type =? AND linked_notebook_guid =? AND usn >?",
                    new String[] {
                            query, String.valueOf(0), linkedNotebookGuid,
                            String.valueOf(0)
                    }, null, null, null);
            if (lastSearch != null) {
                try {
                    if (lastSearch.moveToFirst()) {
                        int idIndex = lastSearch.getColumnIndex("_id");
                        int usnIndex = lastSearch.getColumnIndex("usn");
                        searchDefinitionId = lastSearch.getLong(idIndex);
                        usn = lastSearch.getInt(usnIndex);
                    }
                } finally {
                    lastSearch.close();
                }
            }

            Cursor linkedNotebookCursor = null;
            try {
                linkedNotebookCursor = sdb.query("linked_notebooks",
                        SyncService.linkedNotebookColumns,
                        "guid=?",
                        new String[] {
                            linkedNotebookGuid
                        },
                        null,
                        null,
                        null);

                // A notebook missing from the local table returns null.
                if (linkedNotebookCursor == null || !linkedNotebookCursor.moveToFirst()) {
                    logger.b("Unable to search linkedNotebook (" +
                            linkedNotebookGuid + "): Not found in db");
                    return null;
                }
                // check the local USN vs what is stored
                int localUsn = linkedNotebookCursor.getInt(linkedNotebookCursor
                        .getColumnIndex("usn"));

                // no cached search or the notebook changed since: search over the network
                if (searchDefinitionId == null || localUsn > usn) {
                    int total = 0;

                    LinkedNotebookInfo li = NotebookListAdapter.getLinkedNotebookInfo(context, linkedNotebookGuid);

                    do {
                        NoteList searchResult =
                                SearchUtils.networkSearch(context,
                                        account, NoteSortOrder.RELEVANCE.getValue(), startIndex, query, li, false);

                        if (null == searchResult) {
                            // must have failed for some reason
                            return null;
                        }

                        ContentValues values = new ContentValues();

                        // only update search definition once (the first time)
                        if (startIndex == 0) {
                            List listMatches = searchResult.getSearchedWords();
                            StringBuilder formatted = null;
                            if (listMatches != null && listMatches.size() > 0) {
                                formatted = new StringBuilder();
                                formatted.append((String)listMatches.get(0));
                                for (int i = 1; i < listMatches.size(); i++) {
                                    formatted.append("\n" + (String)listMatches.get(i));
                                }
                            }

                            values.put("grammar", query);
                            values.put("type", 0);
                            // queries with a date qualifier are stored with USN 0,
                            // so they are never taken from the cache
                            if (!SearchUtils.hasDateQualifier(query)) {
                                // Saves the local notebook usn, so the stored results stay valid
                                // until the notebook changes.
                                values.put("usn", localUsn);
                            } else {
                                values.put("usn", 0);
                            }
                            values.put("linked_notebook_guid", linkedNotebookGuid);
                            if (formatted != null) {
                                values.put("words", formatted.toString());
                            }
                            searchDefinitionId =
                                    sdb.insert("search_definitions",
                                            null, values);
                            // usn is reset to track the highest note usn in the results; exceeding
                            // the local usn afterwards starts a sync, e.g. local 40 and a note at
                            // 45.
                            usn = 0;
                        }

                        int results = (searchResult.getNotes() == null ? 0 : searchResult.getNotes().size());
                        startIndex += results;
                        total = searchResult.getTotalNotes();
                        List<NoteMetadata> searchResults = searchResult.getNotes();

                        if (searchResults != null && searchResults.size() > 0) {
                            sdb.beginTransaction();
                            try {
                                // insert results into db
                                for (NoteMetadata searchResultItem : searchResults) {
                                    int noteUsn = searchResultItem.getUpdateSequenceNum();
                                    if (noteUsn > usn) {
                                        usn = noteUsn;
                                    }
                                    // search result related to SearchResults
                                    values.clear();
                                    values.put("search_def_id", searchDefinitionId);
                                    values.put("guid",
                                            searchResultItem.getGuid());
                                    sdb.insert("search_results", null, values);
                                }
                                sdb.setTransactionSuccessful(); // Commit
                                                                // changes
                            } catch (Exception ex) {
                                logger.b(ex.toString(), ex);
                            }
                            sdb.endTransaction();
                        }
                    } while (startIndex < total);
                    logger.d("Retrieved " + total + " results.");
                } else {
                    // the results are cached
                    logger.d("Using cached search results.");
                }

                // if the found notes have a larger USN than the local notebook,
                // then the local notebook is not up to date. Fire
                // off a sync
                if (usn > localUsn) {
                    logger.d("Search has notes that are not up to date.  Starting sync");
                    SyncService.performSync(Evernote.getAppContext(), (SyncService.SyncOptions)null);
                }
            } finally {
                if (linkedNotebookCursor != null) {
                    linkedNotebookCursor.close();
                }
            }

            // generate a query based on the initial query
            String resultsQuery = "SELECT guid FROM search_results WHERE search_def_id='"
                    + searchDefinitionId + "'";

            // append to user's original query
            if (selection == null) {
                // Same results filter as business search, additionally pinned to this linked
                // notebook guid.
                selection = "linked_notes.guid IN (" + resultsQuery
                        + ") AND linked_notes.is_active=1 AND linked_notes.linked_notebook_guid="
                        + DatabaseUtils.sqlEscapeString(linkedNotebookGuid);
            } else {
                selection += " AND linked_notes.guid IN (" + resultsQuery
                        + ") AND linked_notes.is_active=1 AND linked_notes.linked_notebook_guid="
                        + DatabaseUtils.sqlEscapeString(linkedNotebookGuid);
            }

            NoteProjection info;
            String db = "linked_notes";
            String groupBy = null;
            if (projection != null) {
                info = mapNoteProjection(null, projection, true);
                projection = info.projection;
                groupBy = info.groupBy;
                if (info.tables != null) {
                    db = info.tables;
                }
            }

            Cursor c = sdb.query(db, projection, selection,
                    selectionArgs, groupBy, null, sortOrder, limit);

            if (c != null) {
                logger.d("Found " + c.getCount() + " local results.");
            }
            return c;
        }
    }

    private synchronized String getCachedValue() {
        return cachedValue;
    }

    private synchronized void setCachedValue(String value) {
        cachedValue = value;
    }



  /**
   * Runs a paged network search for grammar, stores the definition and result guids, and returns a
   * where clause selecting them. Returns null when the same grammar is already running or the
   * network returns nothing; the saved usn is the account's current one unless the query has a
   * date qualifier.
   */
  String getOnlineSearchResult2(Context context, AccountInfo account, String grammar, String queryString, boolean notify, SQLiteDatabase database)
  {
    logger.a((Object) ("getOnlineSearchResult()::tokenisedSearchStr=" + grammar));
    if (grammar.equals(getCachedValue()))
    {
      logger.a((Object) "getOnlineSearchResult()::already in progress");
      return null;
    }
    try
    {
      // Marks this grammar in progress; the finally clears it on every path.
      setCachedValue(grammar);
      int usn = UsnStore.getUsn(context);
      long searchDefId = -1L;
      int maxNoteUsn = -1;
      int offset = 0;
      int totalNotes;
      do
      {
        NoteList result = SearchUtils.networkSearch(context, account, com.evernote.edam.type.NoteSortOrder.RELEVANCE.a(), offset, grammar, null, false);
        if (result == null)
        {
          logger.d("getOnlineSearchResult()::No matches returned");
          return null;
        }
        ContentValues values = new ContentValues();
        if (offset == 0)
        {
          List searchedWords = result.c();
          StringBuilder words = null;
          if (searchedWords != null && searchedWords.size() > 0)
          {
            words = new StringBuilder();
            words.append((String) searchedWords.get(0));
            for (int i = 1; i < searchedWords.size(); i++)
              words.append("\n" + (String) searchedWords.get(i));
            logger.d("networkSearch()::This was searched=" + words.toString());
          }
          logger.d("TotalNotes=" + result.a());
          values.put("grammar", grammar);
          values.put("type", Integer.valueOf(0));
          if (words != null)
            values.put("words", words.toString());
          // a stored usn of 0 keeps the definition from being reused as a cache entry
          if (!SearchUtils.hasDateQualifier(grammar))
            values.put("usn", Integer.valueOf(usn));
          else
            values.put("usn", Integer.valueOf(0));
          searchDefId = database.insert("search_definitions", null, values);
          // Reset so the loop records the highest note usn among the results.
          maxNoteUsn = 0;
        }
        // The offset grows by the notes on this page, and the loop stops once it reaches
        // totalNotes.
        offset += result.b() == null ? 0 : result.b().size();
        totalNotes = result.a();
        List<com.evernote.edam.notestore.NoteMetadata> notes = result.b();
        if (notes != null && notes.size() > 0)
        {
          database.beginTransaction();
          try
          {
            for (com.evernote.edam.notestore.NoteMetadata note : notes)
            {
              int noteUsn = note.b();
              if (noteUsn > maxNoteUsn)
                maxNoteUsn = noteUsn;
              values.clear();
              values.put("search_def_id", Long.valueOf(searchDefId));
              values.put("guid", note.a());
              database.insert("search_results", null, values);
            }
            database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
            logger.b(e.toString(), e);
          }
          database.endTransaction();
        }
      }
      while (offset < totalNotes);
      logger.d("Retrieved " + totalNotes + " results.::searchId=" + searchDefId);
      // Results newer than the account usn mean local data is behind, so a sync starts; e.g.
      // account usn 500 and a result at 510.
      if (maxNoteUsn > usn)
      {
        logger.d("Search has notes that are not up to date.  Starting sync");
        SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
      }
      if (notify)
        context.sendBroadcast(new Intent("com.evernote.action.SEARCH_RESULT_RECEIVED")
            .putExtra("SEARCH_QUERY", grammar).putExtra("SEARCH_QUERY_STRING", queryString));
      // Callers AND this clause into a query over notes.
      return "notes.guid IN (SELECT guid FROM search_results WHERE search_def_id='" + searchDefId + "')";
    }
    finally
    {
      setCachedValue(null);
    }
  }

  private boolean appendSearchClause(Context context, String grammar, String query, StringBuilder builder, SQLiteDatabase database, AccountInfo account)
  {
    // Returns true only when the offline index produced the clause; otherwise the clause comes
    // from the online search.
    boolean offline = false;
    if (!SearchUtils.isOfflineSearchEnabled(context))
    {
      builder.append(getOnlineSearchResult2(context, account, grammar, query, false, database));
    }
    else
    {
      String offlineQuery = SearchIndexHelper.getOfflineSearchQuery(grammar, account);
      if (offlineQuery != null)
        builder.append(offlineQuery);
      // An empty offline clause falls back to the online search.
      if (TextUtils.isEmpty(builder.toString()))
        builder.append(getOnlineSearchResult2(context, account, grammar, query, false, database));
      else
        offline = true;
    }
    return offline;
  }

  /**
   * Runs a personal-note search under SearchIndexHelper.lock. A stored definition is reused while
   * its usn is at least the account's current usn; otherwise the clause comes from the offline
   * index or the network. Results are active notes matching the clause and the caller's selection.
   */
  private Cursor search(Context context, String query, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase database, AccountInfo account)
  {
    synchronized (SearchIndexHelper.lock)
    {
      logger.d("search()::Searching for: " + query + "::selection=" + selection);
      String grammar = SearchUtils.normalize(query);
      Cursor cursor = null;
      long searchDefId;
      int cachedUsn;
      try
      {
        // Only type 0 personal definitions with a positive usn qualify, so date-qualified searches
        // saved with usn 0 are never reused.
        cursor = database.query("search_definitions", new String[] { "_id", "usn" }, "grammar=? AND type =? AND linked_notebook_guid IS NULL AND usn >?", new String[] { grammar, String.valueOf(0), String.valueOf(0) }, null, null, null);
        if (cursor != null && cursor.moveToFirst())
        {
          searchDefId = cursor.getLong(cursor.getColumnIndex("_id"));
          cachedUsn = cursor.getInt(cursor.getColumnIndex("usn"));
        }
        else
        {
          cachedUsn = -1;
          searchDefId = -1L;
        }
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
      int usn;
      try
      {
        usn = UsnStore.getUsn(context);
      }
      catch (Exception e)
      {
        // Without the current usn no cache decision can be made, and the search returns null.
        return null;
      }
      StringBuilder builder = new StringBuilder();
      boolean isOfflineSearch;
      // Example: a cached usn of 900 with a current usn of 900 reuses the results; a current usn
      // of 901 searches again.
      if (searchDefId != -1L && usn <= cachedUsn)
      {
        logger.d("Using cached search results.");
        builder.append("notes.guid IN (SELECT guid FROM search_results WHERE search_def_id='" + searchDefId + "' )");
        isOfflineSearch = false;
      }
      else
      {
        isOfflineSearch = appendSearchClause(context, grammar, query, builder, database, account);
      }
      if (TextUtils.isEmpty(builder.toString()))
      {
        logger.d("No results found.");
        return null;
      }
      // The caller's selection comes first, then the active-note filter and the search clause.
      String where = (selection != null ? selection + " AND " : "") + "notes.is_active =1 AND " + builder;
      String groupBy = null;
      String tables = "notes";
      String[] columns;
      if (projection != null)
      {
        NoteProjection queryProjection = mapNoteProjection(null, projection, false);
        columns = queryProjection.projection;
        groupBy = queryProjection.groupBy;
        if (queryProjection.tables != null)
          tables = queryProjection.tables;
      }
      else
      {
        columns = projection;
      }
      long startTime = System.currentTimeMillis();
      // At most 200 rows are returned.
      Cursor result = database.query(tables, columns, where, selectionArgs, groupBy, null, sortOrder, String.valueOf(200));
      logger.a((Object) ("Actual SearchQuery took " + (System.currentTimeMillis() - startTime) + "ms::isOfflineSearch=" + isOfflineSearch));
      if (result != null)
        logger.d("Found " + result.getCount() + " local results.");
      // offline results are returned right away, the online search refreshes them in the background
      if (isOfflineSearch)
        new Thread(new ProviderTask(this, context, account, grammar, query, database)).start();
      return result;
    }
  }

  private File getInkImageFile(File file, String inkPath) throws FileNotFoundException
  {
    // The PNG sits next to the resource as <name>ink.png and is reused when already readable.
    File inkFile = new File(file.getParent(), file.getName() + "ink.png");
    if (!inkFile.canRead() || !inkFile.isFile())
    {
      FileInputStream input = new FileInputStream(inkPath);
      FileOutputStream output = new FileOutputStream(inkFile);
      try
      {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay();
        // The render width is 95 percent of the longer display side, at least 480: a 1920 by 1080
        // display gives 1824, a 400 by 300 one gives 480.
        InkExporter.writeInkAsPng(input, Math.max((int) (Math.max(defaultDisplay.getWidth(), defaultDisplay.getHeight()) * 0.95), 480), output);
        logger.d("Wrote ink file: " + inkFile);
      }
      catch (Throwable t)
      {
        logger.d("Failed to render ink file:" + file, t);
        // A failed render deletes the PNG but the file is still returned, so openFile finds
        // nothing to open and throws FileNotFoundException.
        inkFile.delete();
      }
      finally
      {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
        }
        try
        {
          output.getFD().sync();
          output.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return inkFile;
  }

  private static void initFromContext(Context context)
  {
    SystemUtils.enoughMemoryToContinue(context);
  }

  private static Cursor queryPreference(Context context, AccountInfo account, String key)
  {
    Cursor cursor = null;
    // Only keys listed in PrefUtils.PREF_TYPES answer; other keys return null.
    if (PrefUtils.PREF_TYPES.containsKey(key))
    {
      int type = PrefUtils.PREF_TYPES.get(key).intValue();
      SharedPreferences prefs = PrefUtils.getPrefs(context);
      int intValue = 0;
      long longValue = 0L;
      String stringValue = null;
      // Account-derived keys are computed from the account instead of read from preferences;
      // is_loggedin is 1 only for a non-zero user id.
      if (key.equals("is_loggedin"))
      {
        if (account != null && account.userId != 0)
          intValue = 1;
      }
      else if (key.equals("VIDEO_CAPTURE_ENABLED"))
      {
        intValue = FeatureAvailability.isFeatureAvailable(context, FeatureType.VIDEO_CAPTURE, account) ? 1 : 0;
      }
      else if (account != null && key.equals("username"))
        stringValue = account.getUsername();
      else if (account != null && key.equals("userid"))
        intValue = account.userId;
      else if (account != null && key.equals("shardid"))
        stringValue = account.getShardId();
      else if (account != null && key.equals("privalege"))
        intValue = account.getPrivilege();
      else if (1 == type)
        intValue = prefs.getBoolean(key, false) ? 1 : 0;
      else if (2 == type)
        intValue = prefs.getInt(key, 0);
      else if (3 == type)
        longValue = prefs.getLong(key, 0L);
      else if (4 == type)
        stringValue = prefs.getString(key, null);
      // The registered type decides the slot the cursor reports: 1 booleans as 0 or 1, 2 ints, 3
      // longs, 4 strings.
      cursor = newPreferenceCursor(type, intValue, longValue, stringValue);
    }
    return cursor;
  }

  private static Cursor newPreferenceCursor(int type, int intValue, long longValue, String stringValue)
  {
    return new SingleRowCursor(type, intValue, longValue, stringValue);
  }

  private static Cursor getThumbnailCursor(Context context, String guid, boolean linked, AccountInfo account)
  {
    BlobRowCursor cursor = null;
    // Returns null when no thumbnail bitmap is available.
    Bitmap bitmap = ThumbnailUtil.getThumbnail(context, guid, linked, 0, 0, null, -1, true, account);
    if (bitmap != null)
    {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Raw pixel bytes are copied out, row bytes times height; a 100 by 50 bitmap with 400 bytes
      // per row gives 20000 bytes, returned with its width and height.
      byte[] pixels = new byte[bitmap.getRowBytes() * height];
      bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
      cursor = new BlobRowCursor(width, height, pixels);
    }
    return cursor;
  }

  private static Cursor getLastViewedCursor(Context context)
  {
    // Keys stored as the text null come back as real nulls; guids are kept in stored order.
    Matcher matcher = Pattern.compile(keyValuePattern).matcher(PrefUtils.getPrefs(context).getString("last_viewed_notes", ""));
    ArrayList<String> keys = new ArrayList<>(limit);
    ArrayList<String> guids = new ArrayList<>(limit);
    while (matcher.find())
    {
      String first = matcher.group(1);
      String key = null;
      if (!first.equals("null"))
        key = matcher.group(1);
      keys.add(key);
      guids.add(matcher.group(2));
    }
    return new ListCursor(guids, keys);
  }

  public static void updateLastViewedNote(Context context, String key, String guid)
  {
    updateLastViewed(context, key, null, guid);
  }

  public static void updateLastViewed(Context context, String key, String oldGuid, String guid)
  {
    // An empty guid changes nothing.
    if (TextUtils.isEmpty(guid))
      return;
    List<Pair<String, String>> list = getLastViewedList(context);
    if (key == null)
      key = "null";
    // The new entry is written first; a null key is stored as the text null.
    Pair<String, String> entry = new Pair<>(key, guid);
    StringBuilder builder = new StringBuilder();
    builder.append(String.format(keyValueFormat, key, guid));
    if (list != null)
    {
      // An identical stored entry is removed so it moves to the front instead of appearing twice;
      // otherwise entries whose guid equals oldGuid are dropped.
      if (list.contains(entry))
      {
        logger.a((Object) "updateLastViewed, note already in list, so just moving to front");
        list.remove(entry);
      }
      else if (oldGuid != null)
      {
        Iterator<Pair<String, String>> oldIterator = list.iterator();
        while (oldIterator.hasNext())
        {
          if (oldGuid.equals(oldIterator.next().second))
          {
            logger.a((Object) "updateLastViewed, removing old guid in list");
            oldIterator.remove();
          }
        }
      }
      Iterator<Pair<String, String>> iterator = list.iterator();
      // count starts at 1 for the new entry, so at most four older entries follow: the list
      // A,B,C,D,E plus new F is saved as F;A;B;C;D.
      int count = 1;
      do
      {
        if (!iterator.hasNext())
          break;
        Pair<String, String> pair = iterator.next();
        builder.append(";");
        builder.append(String.format(keyValueFormat, pair.first, pair.second));
        count++;
      }
      while (count < limit);
    }
    logger.a((Object) ("updateLastViewed() - saving pref of: " + builder.toString()));
    SharedPreferences.Editor editor = PrefUtils.getPrefs(context).edit();
    editor.putString("last_viewed_notes", builder.toString());
    PrefUtils.applyEdits(editor);
    new RecentNotesBroadcastThread(context).start();
  }

  private static List<Pair<String, String>> getLastViewedList(Context context)
  {
    // Returns null, not an empty list, when the preference holds no entries; entries whose guid is
    // the text null are skipped.
    Matcher matcher = Pattern.compile(keyValuePattern).matcher(PrefUtils.getPrefs(context).getString("last_viewed_notes", ""));
    List<Pair<String, String>> list = null;
    while (matcher.find())
    {
      if (list == null)
        list = new ArrayList<>();
      String key = matcher.group(1);
      String guid = matcher.group(2);
      if ((guid != null) && (!guid.equals("null")))
      {
        if (key == null)
          key = "null";
        list.add(new Pair<>(key, guid));
      }
    }
    return list;
  }

  private void cleanupOldThumbnails()
  {
    int hasOldThumbnails = 0;
    logger.a((Object) "cleanupOldThumbnailsIfNeeded()");
    try
    {
      File smallThumbnails = new File(getThumbnailsPath(false));
      File largeThumbnails = new File(getThumbnailsPath(true));
      if (smallThumbnails.exists() || largeThumbnails.exists())
        hasOldThumbnails = 1;
    }
    catch (Exception e)
    {
      logger.b("cleanupOldThumbnailsIfNeeded()", e);
    }
    // The cleanup thread is started unconditionally; the notice is posted only when one of the old
    // thumbnail directories exists.
    new Thread(new ThumbnailCleanupRunnable(this)).start();
    // new Handler() binds to the calling thread's looper, which is the main thread when called
    // from onCreate.
    if (hasOldThumbnails != 0)
      new Handler().post(new ProviderRefreshToastRunnable(this));
  }

  // ---- names other classes use for the paths above
  public static String getStoragePath() {
    return getBasePath();
  }

  public static String getCachePath(int userId) {
    return getTempPath(userId);
  }

  public static String getNoteDirectoryPath(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    return getNotePath(userId, noteGuid, isLinked, doMkDirs);
  }

  public static String getDraftNotePath(int userId, String noteGuid, boolean isLinked) {
    return getDraftPath(userId, noteGuid, isLinked, false);
  }

  public static NoteProjection buildNotesProjection(SQLiteQueryBuilder builder, String[] projection, boolean isLinked) {
    // Public alias of mapNoteProjection; the projection must likewise be non-null.
    return mapNoteProjection(builder, projection, isLinked);
  }
}

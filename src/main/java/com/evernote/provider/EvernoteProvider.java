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

public class EvernoteProvider extends ContentProvider {
    static m logger;

    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();

    /**
     * Columns for attachment rows.
     */
    private static final String[] attachmentColumns = new String[]{"guid", "mime", "filename"};
    /**
     * resourceColumns and linkedResourceColumns list the same columns, so owned and linked
     * resources return rows of the same shape.
     */
    private static final String[] resourceColumns = new String[]{"guid", "mime", "note_guid", "hash"};
    private static final String[] linkedResourceColumns = new String[]{"guid", "mime", "note_guid", "hash"};
    /**
     * noteColumns and linkedNoteColumns list the same columns, so owned and linked notes return
     * rows of the same shape.
     */
    private static final String[] noteColumns = new String[]{"guid", "usn", "cached", "content_length", "title"};
    private static final String[] linkedNoteColumns = new String[]{"guid", "usn", "cached", "content_length", "title"};
    public static final Uri contentUri = Uri.parse("content://com.evernote.provider");
    /**
     * LIMIT 1 keeps this to a single row per note guid even if the snippets table holds more than
     * one for it.
     */
    public static String mimeTypeQuery = "SELECT mime_type, usn,res_count FROM snippets_table WHERE note_guid=? LIMIT 1";
    /**
     * The LEFT JOIN keeps notes that have no snippet row; their snippet columns come back null.
     * Inactive notes and notes with dirty=1 are excluded. %s receives the column list.
     */
    public static String noteQueryFormat = "SELECT %s  FROM notes LEFT JOIN snippets_table ON notes.guid=snippets_table.note_guid WHERE notes.is_active=1 AND notes.dirty=0";
    /**
     * The extra LEFT JOIN on resources can return one row per resource of a note, so a note with
     * three resources appears three times. A note with none appears once with null resource
     * columns.
     */
    public static String noteQueryFormat2 = "SELECT %s  FROM notes LEFT JOIN snippets_table ON notes.guid=snippets_table.note_guid LEFT JOIN resources ON notes.guid=resources.note_guid WHERE notes.is_active=1 AND notes.dirty=0";
    /**
     * Same filter as noteQueryFormat, applied to linked_notes instead of notes.
     */
    public static String baseDir = "SELECT %s  FROM linked_notes LEFT JOIN snippets_table ON linked_notes.guid=snippets_table.note_guid WHERE linked_notes.is_active=1 AND linked_notes.dirty=0";
    /**
     * Linked-note counterpart of noteQueryFormat2, with the same one-row-per-resource
     * multiplication.
     */
    public static String authority = "SELECT %s  FROM linked_notes LEFT JOIN snippets_table ON linked_notes.guid=snippets_table.note_guid LEFT JOIN linked_resources ON linked_notes.guid=linked_resources.note_guid WHERE linked_notes.is_active=1 AND linked_notes.dirty=0";
    /**
     * Only the first six characters of the prefix are kept, so this becomes "^note-v.+html$" and
     * matches any file such as "note-v5-3-1-abc.html" or "note-v6.html", not just one version
     * prefix.
     */
    private static final String NOTE_FILE_PATTERN = "^" + "note-v5-3-1-".substring(0, 6) + ".+html$";
    /**
     * Builds one pair in the shape keyValuePattern reads back, e.g. "a:1". A ';' must be added
     * between pairs by the caller.
     */
    private static String keyValueFormat = "%s:%s";
    /**
     * Matches one "key:value" pair per find, with pairs separated by ';'. For "a:1;b:2" it yields
     * ("a","1") then ("b","2"). Keys may not contain ':' or ';', and values may not contain ';'.
     */
    private static String keyValuePattern = "([^:;]*):([^;]*)";
    private static int limit = 5;
    AccountInfo account = null;
    SQLiteOpenHelper dbHelper;
    private String lastQuery;
    private String cachedValue;

    /**
     * Resolves the active account and its database helper. On success both fields are set. If the
     * lookup throws, dbHelper is cleared while account keeps whatever it held before.
     */
    private void openAccountDatabase() {
        try {
            this.account = AccountManager2.getInstance().getActiveAccount();
            this.dbHelper = this.account.getDbHelper();
        } catch(Exception ex) {
            this.dbHelper = null;
            logger.b("getDBInstance()::" + ex.toString(), ex);
        }
        // Reached after the catch as well, so a failed lookup with no account set earlier surfaces
        // as this exception rather than the original one.
        if(this.account == null) {
            throw new IllegalStateException("No active account.");
        }
    }

    @Override
    public boolean onCreate() {
        // The application context is preferred so the stored context outlives this provider's own;
        // the provider context is used only when none is returned.
        if(getContext().getApplicationContext() != null) {
            Evernote.setContext(getContext().getApplicationContext());
        } else {
            Evernote.setContext(getContext());
        }
        Context c = this.getContext();
        // The logger must exist before openAccountDatabase runs, because that method logs through
        // it on failure.
        LoggerFactory.initialize();
        logger = LoggerFactory.getLogger(EvernoteProvider.class.getSimpleName());
        logger.a((Object) "Provider+++++onCreate()");
        // The account manager is initialised here if needed, because openAccountDatabase depends
        // on its instance.
        if(AccountManager2.getInstance() == null) {
            AccountManager2.init(getContext());
        }
        // Failures are swallowed so that onCreate still returns true. The provider then starts
        // with account and dbHelper possibly null, and later code must cope with that.
        try {
            openAccountDatabase();
        } catch(Exception e) {}
        // Runs whether or not an account was opened.
        cleanupOldThumbnails();
        return true;
    }

    static {
        uriMatcher.addURI("com.evernote.evernoteprovider", "preference/*", 100);
        uriMatcher.addURI("com.evernote.evernoteprovider", "recentlyviewednotes", 200);
        uriMatcher.addURI("com.evernote.evernoteprovider", "recentlyviewedpersonalnotes", 201);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes", 1000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/count", 1021);
        // The trailing "*" takes one path segment as the stack.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/stack/*", 12000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/inactive", 1016);
        uriMatcher.addURI("com.evernote.evernoteprovider", "noteattrdata", 1017);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notessnippetresources", 1015);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notesnippetresourcessummary", 8002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/places", 1018);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/places/non_null", 1019);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/places/non_null/count", 1020);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$", 1001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/snippet", 1014);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/snippet/text", 1023);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/tags", 1002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/resources", 1010);
        // The trailing "*" adds one more path segment after the resources path.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/resources/*", 1011);
        uriMatcher.addURI("com.evernote.evernoteprovider", "relatednotes/$", 1024);
        uriMatcher.addURI("com.evernote.evernoteprovider", "relatednotes/*/*", 1025);
        uriMatcher.addURI("com.evernote.evernoteprovider", "allnotes", 1012);
        uriMatcher.addURI("com.evernote.evernoteprovider", "allaccountnotes", 1026);
        uriMatcher.addURI("com.evernote.evernoteprovider", "allaccountnotes/contentclass/*", 1027);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/enml", 1003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/html", 1004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/html/contentclass", 1022);
        // "contentclass" is registered before this "*" form with its own code 1022.
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/html/*", 1005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "notes/$/content/scale", 1006);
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
        // Registered both with and without a trailing segment under the same code, so a filter
        // request with an empty term is routed like one with a term.
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchfilter/", 10000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedsearchfilter/$/*", 10005);
        // As with searchfilter, the form with an empty trailing segment shares the code 10005.
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedsearchfilter/$/", 10005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "search_suggest_query/*", 100000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchhistory", 10001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchdefinition", 10002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "searchresult", 10003);
        uriMatcher.addURI("com.evernote.evernoteprovider", "guidupdates", 11000);
        // "true" and "false" share one code, so the handler must read the literal last path
        // segment to tell them apart.
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/true", 13028);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/false", 13028);
        // Same sharing of one code between "true" and "false" as linkednotebooks/true.
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/notecount/true", 13029);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/notecount/false", 13029);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/", 13000);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/notecount/", 13004);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/count", 13024);
        // Same sharing of one code between "true" and "false" as linkednotebooks/true.
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size/true", 13030);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size/false", 13030);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size/$", 16005);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/size", 13001);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/$", 13002);
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkednotebooks/$/notes", 13003);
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
        // As with notes, the literal "contentclass" segment has its own code, separate from the
        // "*" form on the next line.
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
}

/*
 * Opens, creates and migrates one account's SQLite database, keeping the file either in the app's
 * internal databases folder or on external storage according to the DB_ON_SD_CARD preference.
 * getInstance checks that storage is mounted and that the file recorded for the account still
 * exists, copies an internal database out to external storage when needed, and only then builds
 * the helper, whose constructor resolves the file path again through getDbFilePath. The platform
 * then calls onCreate for a new file, which builds the tables and indexes, or onUpgrade, which
 * runs numbered migration steps in ascending order up to schema version 72. Open failures become
 * broadcasts, and corruption clears the account's stored path and created flag, may switch storage
 * to internal memory, and requests a fresh sync. The account's AccountInfo carries the shared
 * state between these steps: the last database path and whether a database was created.
 */
package com.evernote.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.NotebookRestrictions;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.search.SearchIndexHelper;
import com.evernote.ui.SmartNotebookSettingsActivity;
import com.evernote.util.ErrorReporter;
import com.evernote.util.LogUtils;
import com.evernote.util.ReportedException;
import com.evernote.util.SearchUtils;
import com.evernote.util.SneakyThrow;
import com.evernote.util.SystemUtils;
import com.evernote.util.ossupport.SyncScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.regex.Pattern;

public class EvernoteDatabaseHelper extends SQLiteOpenHelper {

	static final org.a.a.m log = LoggerFactory.getLogger(EvernoteDatabaseHelper.class);
	/**
	 * Only the account id is kept; the AccountInfo is looked up again through AccountManager2 in
	 * onCreate, onUpgrade and getWritableDatabase, and an account missing at that point aborts
	 * with an unchecked IOException.
	 */
	private int accountId = 0;
	/**
	 * Always the application context taken in the constructor, used for preferences, strings,
	 * broadcasts and the main-looper Handler.
	 */
	Context appContext;

	/**
	 * Passes version 72 to SQLiteOpenHelper, so the platform calls onCreate for a file at version
	 * 0 and onUpgrade for any lower version; raising this number needs a matching oldVersion step
	 * at the end of onUpgrade. For internal storage the name is the relative Evernote.db, which
	 * the platform places in the app's databases folder.
	 */
	private EvernoteDatabaseHelper(Context context, AccountInfo accountInfo) throws IOException {
		super(context.getApplicationContext(), getDbFilePath(context, accountInfo), null, 72);
		this.appContext = context.getApplicationContext();
		this.accountId = accountInfo.userId;
	}

	/**
	 * True only when the account has a recorded path and that file is now missing or unreadable
	 * while storage is mounted; an empty recorded path means no file yet and gives false. Mount is
	 * checked before and again after the file test, so an unmounted card yields an IOException
	 * with the sd_not_reachable text instead of a false change report.
	 */
	private static boolean isDbFileChanged(Context context, AccountInfo accountInfo) throws IOException {
		boolean bRet = false;
		String lastFilePath = accountInfo.getLastDbFilepath();
		log.a("isDBFileChanged()::lastFilePath in pref=" + lastFilePath);
		if(!TextUtils.isEmpty(lastFilePath)) {
			final File file = new File(lastFilePath);
			if (!SdCardMonitor.checkMounted(context)) {
				throw new IOException(context.getString(R.string.sd_not_reachable));
			}
			if (file.exists() && file.canRead()) {
				log.b("isDBFileChanged()::+++++++++lastFilePath exists" + lastFilePath);
			} else {
				log.b("isDBFileChanged()::+++++++++lastFilePath not found" + lastFilePath);
				if (!SdCardMonitor.checkMounted(context)) {
					throw new IOException(context.getString(R.string.sd_not_reachable));
				}
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Opens the internal file directly, ends a transaction left open on that handle, runs VACUUM
	 * to compact it before it is copied, and closes it; errors in those steps are only logged. The
	 * result depends on the file existing and being readable afterwards, and a failed open
	 * (SQLiteException) gives false.
	 */
	private static boolean checkInternalDatabase(final String internalDBPath) {
		boolean exists = false;
		log.a("checkInternalDataBase()" + internalDBPath);
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(internalDBPath,
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (checkDB != null) {
				try {
					log.a("inTransaction=" + checkDB.inTransaction());
					if (checkDB.inTransaction()) {
						checkDB.endTransaction();
					}
					if(checkDB.isDbLockedByCurrentThread() || checkDB.isDbLockedByOtherThreads()) {
						log.a("Internal db is locked");
					}
					checkDB.execSQL("VACUUM");
					checkDB.close();
				} catch (Exception ex) {
					log.b("checkInternalDataBase::operation error"
							+ ex.toString());
				}
				File internalDb = new File(internalDBPath);
				if (internalDb.exists() && internalDb.canRead()) {
					exists = true;
				}
			} else {
				log.a("checkInternalDataBase()::checkDB=" + checkDB);
			}
		} catch (SQLiteException e) {
			log.b("checkInternalDataBase::opening error" + e.toString());
		}
		return exists;
	}

	/**
	 * With no recorded path, getDbFilePath builds a new timestamped name on its next call, and
	 * with the created flag false, onCreate treats the next empty database as new rather than as a
	 * deleted one.
	 */
	private static void clearSdCardDbFilePath(AccountInfo accountInfo) {
		log.a("clearSDcardDBFilePath()");
		accountInfo.setLastDbFilepath(null);
		accountInfo.setDbCreated(false);
	}

	/**
	 * Copies the internal database to a new file on external storage, when the preference asks for
	 * external storage and no recorded file exists yet. Returns quietly when external storage is
	 * not writable, when the recorded file is present, or when there is no internal database. On
	 * success the internal file is deleted and the account records the new path with the created
	 * flag set, so the constructor's later getDbFilePath call returns that same path.
	 */
	private static void moveDbToSdCard(Context context, AccountInfo accountInfo)
			throws Exception {
		log.a("moveToSDcard()::start::Evernote.DB_ON_SDCARD="
				+ isDbOnSdCard(context));
		if (!isDbOnSdCard(context)) {
			return;
		}
		long start = System.currentTimeMillis();
		ParcelFileDescriptor pfdInput = null;
		Exception err = null;
		try {
			if (!android.os.Environment.getExternalStorageDirectory().canWrite()) {
				return;
			}
			// getInstance runs isDbFileChanged first, so by here a recorded path is either present
			// (return) or empty, and getDbFilePath below therefore generates a fresh name.
			if (isLastDbFileOnSdCard(accountInfo)) {
				return;
			}
			final String internalDBPath = context.getApplicationInfo().dataDir
					+ "/databases/Evernote.db";
			if (checkInternalDatabase(internalDBPath)) {
			} else {
				log.a("internalDB::Doesnot exist");
				return;
			}

			final String dbPath = internalDBPath;

			final File internalDb = new File(dbPath);
			// The size is read through a file descriptor from the content resolver; the descriptor
			// is closed and nulled at once so the finally block does not close it a second time.
			pfdInput = context.getContentResolver().openFileDescriptor(
					Uri.fromFile(internalDb), "r");
			long dbSizeBytes = pfdInput.getStatSize();
			pfdInput.close();
			pfdInput = null;
			long availableSpace = SystemUtils.getExternalAvailableBytes();
			// Needs more than twice the database size free: a 40 MB file requires over 80 MB
			// available, otherwise the insufficient-storage message is thrown and handled by the
			// catch below.
			if (availableSpace <= (dbSizeBytes * 2)) {
				log.a("getInstance()::low on memory");
				throw new IOException(
						context.getString(R.string.notification_insufficient_storage_msg));
			}
			final String newDbPath = getDbFilePath(context, accountInfo);
			final File newDb = new File(newDbPath);
			newDb.createNewFile();
			FileChannel src = new FileInputStream(internalDb).getChannel();
			FileChannel dst = new FileOutputStream(newDb).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
			// The internal copy is deleted only after the streams are closed, and the account
			// flags are written after that, so an earlier exception leaves them to the catch
			// block.
			internalDb.delete();
			accountInfo.setDbCreated(true);
			accountInfo.setLastDbFilepath(newDbPath);
			long duration = System.currentTimeMillis() - start;
			log.d("moveToSDcard()::Took" + duration + "ms");
		} catch (Exception e) {
			err = e;
			log.b("moveToSDcard()::Error" + err.toString(), err);
			clearSdCardDbFilePath(accountInfo);
			Intent intent = new Intent(
					"com.evernote.action.DB_OPEN_CREATION_FAILED");
			intent.putExtra(Intent.EXTRA_TEXT, err.toString());
			intent.putExtra("user_id", accountInfo.userId);
			context.sendBroadcast(intent);
			throw new Exception(context.getString(R.string.db_error));
		} finally {
			if (pfdInput != null) {
				pfdInput.close();
			}
		}
	}

	/**
	 * Checks only that the recorded path names an existing readable file; an empty recorded path
	 * gives false.
	 */
	private static boolean isLastDbFileOnSdCard(AccountInfo accountInfo) {
		boolean bRet = false;
		final String lastFilePath = accountInfo.getLastDbFilepath();
		if (!TextUtils.isEmpty(lastFilePath)) {
			File dbFile = new File(lastFilePath);
			if (dbFile.exists() && dbFile.canRead()) {
				log.b("isLastDBFileOnSDCard()::+++++++++++lastFilePath exists"
						+ lastFilePath);
				bRet = true;
			} else {
				log.b("isLastDBFileOnSDCard()::+++++++++++lastFilePath not found"
						+ lastFilePath);
			}
		}
		return bRet;
	}

	/**
	 * Reads DB_ON_SD_CARD, which is true when the preference was never written; handleDbCorruption
	 * writes false to move later opens to internal storage. Synchronized on the class like
	 * getInstance.
	 */
	public static synchronized boolean isDbOnSdCard(Context context) {
		boolean bOnSd = PrefUtils.getPrefs(context).getBoolean("DB_ON_SD_CARD", true);
		log.a("isDBONSDcard()=" + bOnSd);
		return bOnSd;
	}

	/**
	 * Internal storage gives the relative name Evernote.db. On external storage a recorded path
	 * that still exists is reused, and one that vanished while the card is mounted yields null.
	 * With no recorded path a new name is built in the user's folder from the current time, e.g.
	 * time 12345 gives that folder plus /.external-12345-Evernote.db, and the created flag is
	 * cleared. The new name is not stored here: onCreate or moveDbToSdCard records it once the
	 * file exists, so until then each call produces a different name. Unmounted storage throws
	 * IOException.
	 */
	private static String getDbFilePath(Context context, AccountInfo accountInfo)
			throws IOException {
		String dbFilePath;

		if (!isDbOnSdCard(context)) {
			dbFilePath = "Evernote.db";
			return dbFilePath;
		}

		final String lastFilePath = accountInfo.getLastDbFilepath();
		log.a("getDBfilePath()::++++++++++++++++lastFilePath from preferences"
				+ lastFilePath);
		if (!TextUtils.isEmpty(lastFilePath)) {
			final File file = new File(lastFilePath);
			if (!SdCardMonitor.checkMounted(context)) {
				throw new IOException();
			}
			if (file.exists() && file.canRead()) {
				log.b("getDBfilePath()::++++++++++++++++lastFilePath exists"
						+ lastFilePath);
				dbFilePath = lastFilePath;
			} else {
				log.b("getDBfilePath()::++++++++++++++++lastFilePath not found"
						+ lastFilePath);
				if (!SdCardMonitor.checkMounted(context)) {
					throw new IOException();
				}
				dbFilePath = null;
			}
		} else {
			final String newDir = EvernoteProvider.getUserPath(
					accountInfo.userId, true);
			if (TextUtils.isEmpty(newDir)) {
				throw new IOException();
			}
			dbFilePath = newDir + "/.external-" + String.valueOf(System.currentTimeMillis()) + "-Evernote.db";
			accountInfo.setDbCreated(false);
			log.d("getDBfilePath()::newDBPath=" + dbFilePath);
		}
		return dbFilePath;
	}

	@Override
	public void onOpen(SQLiteDatabase sQLiteDatabase) {
		log.a("onOpen()+++++++++");
		super.onOpen(sQLiteDatabase);
		if (sQLiteDatabase.isReadOnly()) {
			log.a("onOpen()::isReadOnly()="
					+ sQLiteDatabase.isReadOnly()
					+ "++++++++++++++++++++++++++++++++++++");
			appContext.sendBroadcast(new Intent(
					"com.evernote.action.DB_READ_ONLY"));
		}
	}

	/**
	 * Reads SQLite's synchronous setting as a number through a compiled statement that is closed
	 * in finally even when the query throws.
	 */
	public static long getSynchronousPragma(SQLiteDatabase db) {
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement("PRAGMA synchronous");
			return statement.simpleQueryForLong();
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Same pattern for the journal mode, returned as text such as delete or wal.
	 */
	public static String getJournalMode(SQLiteDatabase db) {
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement("PRAGMA journal_mode");
			return statement.simpleQueryForString();
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AccountInfo info = AccountManager2.getInstance().getAccountById(accountId);
		if(info == null) {
			log.b("Won't create DB because not logged in");
			SneakyThrow.throwUnchecked(new IOException());
		}

		boolean dbAlreadyCreated = info.isDbCreated();
		log.a("onCreate() version=" + db.getVersion() + " dbAlreadyCreated=" + dbAlreadyCreated);
		if (dbAlreadyCreated) {
			log.b("LOOKS LIKE THE PLATFORM DELETED THE DB BECAUSE OF CORRUPTION!!!!!!!!!!");
			log.b("NOW WE HAVE TO RESYNC EVERYTHING");
			if (handleDbCorruption(false, info)) {
				info.closeDbHelper();
				return;
			}
		}

		// Order matters where one step reads another's table: createPlaceIndexes needs notes and
		// linked_notes, and createSmartTagsTable counts rows in tags_table.
		createSearchDefinitions(db);
		createSearchResults(db);
		createNotebooksTable(db);
		createSavedSearches(db);
		createSearchHistory(db);
		createTagsTable(db);
		createErrorLogTable(db);
		ensureNotesTable(db);
		createNoteTagTable(db);
		ensureResourcesTable(db);
		createGuidUpdatesTable(db);

		createLinkedNotebooksTableNamed(db, "linked_notebooks");
		ensureLinkedNotesTable(db);
		createLinkedTagsTable(db);
		createLinkedNoteTagTable(db);
		ensureLinkedResourcesTable(db);
		createLinkedSearchHistory(db);

		// The true argument inserts one row holding usn 0.
		createUsnStateTable(db, "usn_state", true);
		createSyncErrorsTable(db);

		createSearchIndex(db);
		createNoteAttribsMap(db);
		createLinkedNoteAttribsMap(db);
		createResourceAppData(db);
		createLinkedResourceAppData(db);
		createShortcutsTable(db);
		createShortcutsLogTable(db);
		createSnippetsTable(db);
		createPlaceIndexes(db);

		createSmartTagsTable(db);

		// Clears cached note files from before this database; false skips the refresh toast.
		deleteThumbnailFiles(false);

		// Written only after every creation step above has run without throwing.
		info.setDbCreated(true);
		info.setLastDbFilepath(db.getPath());
	}

	/**
	 * Posted to a Handler on the main looper because onUpgrade can run on any thread and a Toast
	 * needs a looper thread.
	 */
	private class UpgradeToastRunnable implements Runnable {
		public void run() {
			Toast.makeText(appContext, R.string.accounts_update_backend_2, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Toast shown after a thumbnail rebuild, posted the same way as the upgrade toast.
	 */
	private class RefreshThumbsToastRunnable implements Runnable {
		public void run() {
			Toast.makeText(appContext, R.string.accounts_restart_thumbnails, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Carries the database handle to a new thread so fixDuplicateTags runs outside onUpgrade; the
	 * helper argument is not stored.
	 */
	private class DbUpgradeLogRunnable implements Runnable {
		private SQLiteDatabase db;

		public DbUpgradeLogRunnable(EvernoteDatabaseHelper evernoteDatabaseHelper, SQLiteDatabase db) {
			this.db = db;
		}

		public void run() {
			fixDuplicateTags(db);
		}
	}

	/**
	 * Removes the timestamped trash folder made by deleteThumbnailFiles on a background thread, so
	 * a large cache does not hold up the caller.
	 */
	private class DeleteFileRunnable implements Runnable {
		private File file;

		public DeleteFileRunnable(EvernoteDatabaseHelper evernoteDatabaseHelper, File file) {
			this.file = file;
		}

		public void run() {
			remove(file);
		}

		// Deletes the file, or the folder with everything inside it
		private void remove(File target) {
			// listFiles returns null for a plain file or an unreadable folder, which ends the
			// recursion; children go first because File.delete does not remove a non-empty folder.
			File[] children = target.listFiles();
			if (children != null) {
				for (File child : children) {
					remove(child);
				}
			}
			target.delete();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		log.a("onUpgrade()::oldVersion=" + oldVersion + "::to::" + newVersion);

		AccountInfo info = AccountManager2.getInstance().getAccountById(accountId);
		if(info == null) {
			log.b("onUpgrade() account mismatch");
			SneakyThrow.throwUnchecked(new IOException());
		}

		SharedPreferences prefs = PrefUtils.getPrefs(appContext);
		// Removed on each upgrade, whatever the old version.
		PrefUtils.applyEdits(prefs.edit().remove("PROMO_CODE_LAST_SERVER_CHECKED"));

		long startTime = System.currentTimeMillis();
		// The toast is best effort; an exception while posting it is ignored so the migration
		// still runs.
		try {
			Handler handler = new Handler(appContext.getMainLooper());
			handler.post(new UpgradeToastRunnable());
		} catch (Exception exception) {
		}

		try {
			if (oldVersion < 20) {
				createGuidUpdatesFor21(db);
			}

			if (oldVersion < 22) {
				fixNoteTitlesTo25(db);
			}

			if (oldVersion < 23) {
				// fixDuplicateTags starts on its own thread and is not awaited, so it works on the
				// same handle while the later steps continue.
				startBackgroundTask(db);
			}

			if (oldVersion < 24) {
				markSyncStacksFor24();
			}
			if (oldVersion < 25) {
				rebuildLinkedNotebooks(db);
			}
			if (oldVersion < 26) {
				upgradeToVersion26(db);
			}
			if (oldVersion < 27) {
				migrateNotebooksToSync(db);
			}
			if (oldVersion < 28) {
				resetLinkedNotes(db);
			}
			if (oldVersion < 29) {
				resetLinkedTables(db);
			}
			if (oldVersion < 30) {
				upgradeLinkedResourcesTo30(db);
			}
			if (oldVersion < 31) {
				createSyncStateAndMark(db);
			}
			if (oldVersion < 32) {
				dropTextSearchTable(db);
			}
			if (oldVersion < 33) {
				createNoteIndexes(db);
			}
			if (oldVersion < 37) {
				rebuildResourceTables(db);
			}
			if (oldVersion < 39) {
				upgradeNotesIndex(db);
			}
			if (oldVersion < 40) {
				upgradeSyncErrors(db);
			}
			if (oldVersion < 41) {
				resetThumbnailTables(db);
			}
			if (oldVersion < 42) {
				dropLegacyTextSearch(db);
			}
			if (oldVersion < 43) {
				startClearHtmlService();
			}
			if (oldVersion < 44) {
				markSyncStacks();
			}
			if (oldVersion < 45) {
				upgradeSyncState(db);
			}
			if (oldVersion < 46) {
				rebuildAppDataAndNotes(db);
			}
			if (oldVersion < 47) {
				rebuildNotebooksWithPublish(db);
			}
			if (oldVersion < 48) {
				rebuildThumbnailsAndAssets(db);
			}
			if (oldVersion < 49) {
				addLinkedNotebookUrlColumns(db);
			}
			if (oldVersion < 50) {
				ensurePlaceIndexes(db);
			}
			if (oldVersion < 51) {
				upgradeToVersion4_2(db);
			}
			if (oldVersion < 53) {
				addContentClassIndexes(db);
			}
			if (oldVersion < 55) {
				migrateLinkedNotebooksTable(db);
			}
			if (oldVersion < 56) {
				migrateLinkedNotesTable(db);
			}
		} catch (Exception e) {
			log.b("onUpgrade()::", e);
			info.setLastDbFilepath(null);
			info.setDbCreated(false);
			SneakyThrow.throwUnchecked(new IOException());
			return;
		}
		if (oldVersion < 57) {
			// From here on, exceptions are not caught, so a failure does not go through the
			// cleared-path handling above.
			PrefUtils.applyEdits(prefs.edit().putBoolean("MOVE_TO_XAUTH", true));
		}
		if(oldVersion < 58) {
			migrateUsnState(db);
		}
		// Removes the stored encrypted_password, marks resources for recognition, turns offline
		// search on only when no setting exists yet, search is enabled and the database is on
		// external storage, and asks EvernoteService to start search indexing with the forced and
		// delayed extras.
		if (oldVersion < 59) {
			PrefUtils.applyEdits(prefs.edit().remove("encrypted_password"));

			EvernoteProvider.initializeStorage(appContext);

			updateResourceRecognition(db);
			if(!SearchUtils.hasOfflineSearchSetting(appContext)) {
				if(SearchUtils.isOfflineSearchEnabled(appContext) && isDbOnSdCard(appContext)) {
					PrefUtils.applyEdits(prefs.edit().putBoolean("ENABLE_OFFLINE_SEARCH", true));
				}
			}
			appContext.startService(new Intent("com.evernote.action.START_SEARCH_INDEXING").putExtra("EXTRA_FORCED_RUN", true).putExtra("EXTRA_DELAY", true).setClass(appContext, EvernoteService.class));
		}
		if (oldVersion < 60) {
			upgradeSmartTags(db);
		}
		if (oldVersion < 61) {
			// Shortcut tables are dropped and rebuilt empty, and the account's shortcut update
			// time is set to -1 and its preferences usn to 0 alongside.
			replaceShortcutTables(db);
			if (info != null) {
				info.setShortcutsLastLocalUpdatedTime(-1);
				info.setPreferencesUsn(0);
			}
		}
		if (oldVersion < 62) {
			rebuildThumbnailTables(db);
		}
		if (oldVersion < 63) {
			markBusinessLinkedNotebooks(db);
		}
		if (oldVersion < 64) {
			resetSmartTagDefaults(db);
		}
		if (oldVersion < 65) {
			upgradeToVersion5_1_Beta0(db);
		}
		if (oldVersion < 67) {
			addLinkedNotebookSubscriptionColumns(db);
		}
		if (oldVersion < 68) {
			migrateSyncInterval();
		}
		if (oldVersion < 70) {
			markMoveSnippetToDb();
		}
		if (oldVersion < 71) {
			recreateSearchTables(db);
		}
		if (oldVersion < 72) {
			markLinkedNotebooksSync();
		}
		long duration = System.currentTimeMillis() - startTime;
		log.d("DB Upgraded in " + duration + " ms");
	}

	/**
	 * Public entry point: fetches this account's AccountInfo first, then enters the synchronized
	 * overload.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		// The account is looked up before this helper's lock is taken: removing accounts holds the
		// account manager's lock while it queries, so the other order deadlocks.
		return getWritableDatabase(AccountManager2.getInstance().getAccountById(accountId));
	}

	/**
	 * Holds the helper's lock while the platform opens or creates the file, so onCreate and
	 * onUpgrade do not run concurrently through this path. Returns null without reporting when
	 * storage is unmounted or still being checked; otherwise reports the exception, then either
	 * treats it as corruption or broadcasts DB_OPEN_CREATION_FAILED. db stays null when the
	 * platform call itself throws.
	 */
	private synchronized SQLiteDatabase getWritableDatabase(AccountInfo info) {
		if(info == null) {
			log.b("onUpgrade() account mismatch");
			SneakyThrow.throwUnchecked(new IOException());
		}

		SQLiteDatabase db = null;

		try {
			db = super.getWritableDatabase();
			if (db.isReadOnly()) {
				Intent intent = new Intent("com.evernote.action.DB_READ_ONLY");
				intent.putExtra("user_id", info.userId);
				appContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			log.b("getWritableDatabase()", e);
			if (!SdCardMonitor.checkMounted(appContext)) {
				return null;
			}
			// A status equal to the checking_sdcard text is handled like unmounted storage: null,
			// with no report or broadcast.
			if (appContext.getString(R.string.checking_sdcard)
					.equals(SdCardMonitor.getSdCardStatus(appContext))) {
				return null;
			}
			// Failures while reporting are swallowed so they cannot replace the original open
			// error.
			try {
				ErrorReporter.report(new ReportedException(e), true);
			} catch (Exception ex) {}

			boolean dbAlreadyCreated = info.isDbCreated();

			log.b("openOrCreateDatabase()::isOpen=" + dbAlreadyCreated + "::Exception" + e.toString(), e);

			// Corruption handling runs only when a database was created before and the platform
			// raised SQLiteDatabaseCorruptException; any other failure, or a first creation, takes
			// the broadcast branch.
			if (dbAlreadyCreated && e instanceof SQLiteDatabaseCorruptException) {
				// THE DB IS CORRUPT.
				handleDbCorruption(true, info);
			} else {
				String str;
				Intent intent = new Intent(
						"com.evernote.action.DB_OPEN_CREATION_FAILED");
				intent.putExtra("user_id", info.userId);

				// The created flag picks the message: db_opening_failed for a database made
				// before, db_creation_failed otherwise, followed by the exception text.
				if (dbAlreadyCreated) {
					str = appContext.getString(R.string.db_opening_failed);
				} else {
					str = appContext.getString(R.string.db_creation_failed);
				}
				intent.putExtra(
						Intent.EXTRA_TEXT,
						str + "\n" + e.toString());

				appContext.sendBroadcast(intent);
			}
		}
		return db;
	}

	/**
	 * Shared by getWritableDatabase (clearDb true, the file raised corruption) and onCreate
	 * (clearDb false, the file was already emptied). With clearDb the file and a sibling with
	 * .journal appended are deleted at the resolved path, and the recorded path is cleared even if
	 * deletion fails. Then the created flag is cleared, disable_sync removed, and when the
	 * database lived on external storage the preference is switched to internal and true returned;
	 * cache files go to EvernoteCacheManager.copyCacheToSdcard, a sync is requested, and
	 * DB_CORRUPTED is broadcast.
	 */
	private boolean handleDbCorruption(boolean clearDb, AccountInfo info) {
		com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "ENDBHelper", "handleDBCorruption", 0);
		log.b("handleDBCorruption()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		if (clearDb) {
			// DELETE THE CORRUPT DB
			log.a("Trying to delete corrupt DB");
			com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "ENDBHelper", "corruptDBDeletion", 0);
			try {
				String corruptDBPath = getDbFilePath(appContext, info);
				// For internal storage getDbFilePath gives the bare name Evernote.db;
				// getDatabasePath turns it into the absolute file the platform opened.
				if (corruptDBPath != null && !new File(corruptDBPath).isAbsolute()) {
					corruptDBPath = appContext.getDatabasePath(corruptDBPath).getPath();
				}
				if (corruptDBPath != null) {
					File file = new File(corruptDBPath);
					if (file.exists()) {
						file.delete();
						log.a("Deleted corrupt DB");
					}
					File journalFile = new File(corruptDBPath + ".journal");
					if (journalFile.exists()) {
						journalFile.delete();
						log.a("Deleted corrupt DB journal");
					}
				}
			} catch (Exception e) {
				log.b("Error while trying to delete corrupt DB");
			}
			finally {
				try {
					clearSdCardDbFilePath(info);
				} catch (Exception e1) {}
			}
		}
		LogUtils.dumpLog(appContext);
		boolean bOnSdcard = isDbOnSdCard(appContext);
		boolean bMovedToInternalmemory = false;
		SharedPreferences prefs = PrefUtils.getPrefs(appContext);
		SharedPreferences.Editor editor = prefs.edit();
		// Cleared so the next onCreate treats the empty database as new instead of running
		// corruption handling again.
		info.setDbCreated(false);
		editor.remove("disable_sync");

		if (bOnSdcard) {
			// Next open happens in internal memory
			log.c("Attempting to move corrupt database to internal memory");
			com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "ENDBHelper", "moveCorruptDBFromSD", 0);
			editor.putBoolean("DB_ON_SD_CARD", false);
			info.setLastDbFilepath(null);
			bMovedToInternalmemory = true;
		}

		PrefUtils.applyEdits(editor);
		EvernoteCacheManager.copyCacheToSdcard(appContext, info);
		SyncService.syncWithOptions(Evernote.getAppContext(), new SyncService.SyncOptions(false, SyncMode.BY_APP_IMP));

		Intent intent = new Intent("com.evernote.action.DB_CORRUPTED");
		intent.putExtra("user_id", info.userId);
		appContext.sendBroadcast(intent);
		// True tells onCreate that the next open uses another file, so it abandons the current
		// creation.
		return bMovedToInternalmemory;
	}

	/**
	 * Normalizes each note title: trims it, turns each remaining whitespace character into one
	 * space without merging runs (a, two newlines, b becomes a, two spaces, b), and replaces
	 * titles that end up empty or fail the pattern with the untitled_note string. Only changed
	 * titles are written.
	 */
	private void fixNoteTitles(SQLiteDatabase db) {
		Pattern noteTitleRegex;

		// Accepts 1 to 255 characters: the first and last must be neither control nor separator
		// characters, and the up to 253 between may be spaces but not control, line or paragraph
		// separators. A 300-character title fails and becomes untitled; a title ending in a
		// no-break space also fails, since trim removes only characters up to the ASCII space.
		noteTitleRegex = Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,253}[^\\p{Cc}\\p{Z}])?$");

		String rows[] = { "guid", "title" };
		ContentValues cv = new ContentValues();
		Cursor cur = db.query("notes", rows, null, null, null, null, null);
		boolean txOpen = false;
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					// The transaction begins only when rows exist. An exception in the loop keeps
					// the titles already written and the transaction is ended in finally.
					db.beginTransaction();
					txOpen = true;
					while (!cur.isAfterLast()) {
						String oldTitle = cur.getString(1);
						String newTitle = oldTitle.trim().replaceAll("\\s", " ");
						if (TextUtils.isEmpty(newTitle) || !noteTitleRegex.matcher(newTitle).matches()) {
							newTitle = appContext.getString(R.string.untitled_note);
						}

						if (!newTitle.equals(oldTitle)) {
							String guid = cur.getString(0);
							cv.put("title", newTitle);
							db.update("notes", cv, "guid=?", new String[] { guid });
							log.d("Replaced title (" + oldTitle
									+ ") with (" + newTitle + ") for note ("
									+ guid + ")");
						}
						cur.moveToNext();
					}
					db.setTransactionSuccessful();
					txOpen = false;
					db.endTransaction();
				}
			} catch (Exception e) {
				log.b(e.toString(), e);
			} finally {
				if (txOpen) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
				cur.close();
			}
		}
	}

	/**
	 * Merges tags whose trimmed names match case-insensitively. The self-join lists each tag that
	 * has at least one such twin, grouped by normalized name with the highest usn first; the first
	 * row of a group survives, each following row has its note_tag links moved to the survivor's
	 * guid and is deleted, and the survivor's name is rewritten trimmed. E.g. Work (usn 5, guid A)
	 * and a spaced lower-case work (usn 3, guid B) leave A, named Work, holding B's notes. No
	 * transaction is used, so merges done before an exception stay.
	 */
	static void fixDuplicateTags(SQLiteDatabase db) {
		Cursor cur;
		cur = db.rawQuery("SELECT DISTINCT t1.usn, t1.guid, t1.name FROM tags_table t1, tags_table t2"
				+ " WHERE t1.guid != t2.guid AND LOWER(TRIM(t1.name)) = LOWER(TRIM(t2.name))"
				+ " ORDER BY LOWER(TRIM(t1.name)), t1.usn DESC", null);
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					ContentValues cv = new ContentValues();
					while (!cur.isAfterLast()) {
						String dupName;
						String dupGuid;
						String guid = cur.getString(cur
								.getColumnIndex("guid"));
						String name = cur.getString(cur
								.getColumnIndex("name")).trim();
						dupName = name.toLowerCase();
						// Advancing here makes the inner loop start at the group's second row;
						// when it breaks on a new name the cursor already sits on the next group's
						// first row, which the outer loop takes as survivor.
						cur.moveToNext();

						// more duplicates
						while (!cur.isAfterLast()) {
							String tempName = cur.getString(cur
									.getColumnIndex("name"))
									.toLowerCase().trim();
							if (!tempName.equals(dupName)) {
								break;
							}
							dupGuid = cur.getString(cur
									.getColumnIndex("guid"));

							// replace
							cv.clear();
							cv.put("tag_guid", guid);
							db.update("note_tag", cv,
									"tag_guid=?",
									new String[] { dupGuid });
							db.delete("tags_table",
									"guid=?",
									new String[] { dupGuid });
							log.d("Replaced Tag ("
									+ dupGuid + ") with ("
									+ guid + ")");
							cur.moveToNext();
						}

						// re-write guid with trimmed name
						cv.clear();
						cv.put("name", name);
						db.update("tags_table", cv, "guid=?", new String[] { guid });
					}
				}
			} catch (Exception e) {
				log.b(e.toString(), e);
			} finally {
				cur.close();
			}
		}
	}

	/**
	 * Rebuilds notes by copy, since SQLite's ALTER TABLE cannot change existing columns: create
	 * notes_new, copy rows, drop notes, rename, all in one transaction so a failure leaves the old
	 * table in place. Values in the INSERT are matched by position to createNotesTableNamed, so
	 * the select list must follow that column order. Versions up to 39 get NULL share columns;
	 * later ones would have zero share dates turned into NULL. The shown callers pass 26 and 39,
	 * so the NULL branch is the one taken.
	 */
	private static void rebuildNotesTableTo39(SQLiteDatabase db, int oldVersion) {
		db.beginTransaction();
		try {
			createNotesTableNamed(db, "notes_new");

			// INSERT ROWS FROM OLD TABLE
			String insertHelper = "INSERT INTO notes_new SELECT guid,notebook_guid"
					+ ",title,content_length,content_hash,created,updated,deleted"
					+ ",is_active,usn,cached,dirty,city,state"
					+ ",country,subject_date,latitude,longitude,altitude,author"
					+ ",source,source_url,source_app";
			final String insertSql;
			if (oldVersion <= 39) {
				insertSql = insertHelper + ", null AS note_share_date, null ASnote_share_key";
			} else {
				insertSql = insertHelper + ", (CASE WHEN note_share_date=0 THEN NULL ELSE note_share_date END), note_share_key";
			}
			db.execSQL(insertSql + " FROM notes;");

			db.execSQL("DROP TABLE notes");
			db.execSQL("ALTER TABLE notes_new RENAME TO notes");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same copy-and-rename rebuild for resources. Files at 37 or below get reco_cached copied from
	 * cached. Dropping the old table drops its index, so resources_note_guid is created again on
	 * the renamed table. Callers pass 26 and 37.
	 */
	private static void rebuildResourcesTable(SQLiteDatabase db, int oldVersion) {
		db.beginTransaction();
		try {
			createResourcesTableNamed(db, "resources_new");

			// INSERT ROWS FROM OLD TABLE
			String insertHelper = "INSERT INTO resources_new SELECT guid,note_guid"
					+ ",resource_file,mime,width,height,usn,hash,cached,length"
					+ ",dirty,has_recognition,source_url,timestamp,latitude,longitude"
					+ ",altitude,camera_make,camera_model,filename,attachment";
			final String insertSql;
			if (oldVersion <= 37) {
				insertSql = insertHelper + ",cached AS reco_cached";
			} else {
				insertSql = insertHelper;
			}
			db.execSQL(insertSql + " FROM resources;");

			db.execSQL("DROP TABLE resources");
			db.execSQL("ALTER TABLE resources_new RENAME TO resources");
			db.execSQL("CREATE INDEX IF NOT EXISTS resources_note_guid ON resources (note_guid);");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Linked counterpart of rebuildResourcesTable with linked_notebook_guid added to the copied
	 * columns; called with 30 and 37, both taking the reco_cached branch.
	 */
	private static void rebuildLinkedResourcesTable(SQLiteDatabase db, int oldVersion) {
		db.beginTransaction();
		try {
			createLinkedResourcesTableNamed(db, "linked_resources_new");

			// INSERT ROWS FROM OLD TABLE
			String insertHelper = "INSERT INTO linked_resources_new SELECT guid,note_guid"
					+ ",resource_file,mime,width,height,usn,hash,cached,length"
					+ ",dirty,has_recognition,source_url,timestamp,latitude,longitude"
					+ ",altitude,camera_make,camera_model,filename"
					+ ",attachment,linked_notebook_guid";
			final String insertSql;
			if (oldVersion <= 37) {
				insertSql = insertHelper + ",cached AS reco_cached";
			} else {
				insertSql = insertHelper;
			}
			db.execSQL(insertSql + " FROM linked_resources;");

			db.execSQL("DROP TABLE linked_resources");
			db.execSQL("ALTER TABLE linked_resources_new RENAME TO linked_resources");
			db.execSQL("CREATE INDEX IF NOT EXISTS linked_resources_note_guid ON linked_resources (note_guid);");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Both rebuilds receive 37, so each copies cached into reco_cached.
	 */
	private static void rebuildResourceTables(SQLiteDatabase db) {
		rebuildResourcesTable(db, 37);
		rebuildLinkedResourcesTable(db, 37);
	}

	private static void ensurePlaceIndexes(SQLiteDatabase db) {
		createPlaceIndexes(db);
	}

	/**
	 * IF NOT EXISTS lets these run again without error when onCreate or a rebuild already made the
	 * same indexes.
	 */
	private static void createNoteIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE INDEX IF NOT EXISTS notes_notebook_guid ON notes (notebook_guid);");
		db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_linked_notebook_guid ON linked_notes (linked_notebook_guid);");
	}

    /**
     * Moves app-data keys into the attribute map tables: each note_app_data row becomes a
     * note_attribs_map_data row with the same guid and key, a NULL value and map_type a_data, and
     * likewise for linked notes with their notebook guid; the old tables are then dropped, all in
     * one transaction.
     */
    private static void upgradeToVersion4_2(SQLiteDatabase db) {
        log.a("upgradeToVersion4_2");
        db.beginTransaction();
        try {
            log.a("upgrading table:note_attribs_map_data");
            createNoteAttribsMap(db);
            db.execSQL("INSERT INTO note_attribs_map_data(guid,key,value,map_type)"
                    + " SELECT guid,key, NULL, \"a_data\" FROM note_app_data;");

            log.a("upgrading table:linked_note_attribs_map_data");
            createLinkedNoteAttribsMap(db);
            db.execSQL("INSERT INTO linked_note_attribs_map_data(guid,key,value,map_type,linked_notebook_guid)"
                    + " SELECT guid,key,NULL, \"a_data\",linked_notebook_guid FROM linked_note_app_data;");

            log.a("dropping tables");
            db.execSQL("DROP TABLE note_app_data");
            db.execSQL("DROP TABLE linked_note_app_data");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds content_class indexes to both note tables inside one transaction.
     */
    private static void addContentClassIndexes(SQLiteDatabase db) {
        log.a("upgradeToVersion4_3");
        db.beginTransaction();
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS notes_content_class ON notes (content_class);");
            db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_content_class ON linked_notes (content_class);");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rebuilds linked_notebooks through a temporary table: business_id, stack and dirty become
     * NULL, and the old writeable flag lands in permissions, after which each row's permissions is
     * replaced by NotebookRestrictions.getRestrictionsMask, passing true when writeable was 1.
     * sync_linked_notebooks is set in finally, so it is written even when the migration fails.
     */
    private void migrateLinkedNotebooksTable(SQLiteDatabase db) {
        log.a("upgradeToVersion4_4_LinkedNotebookTable");
        db.beginTransaction();
        try {

            // CREATE HELPER TABLE
            createLinkedNotebooksTableNamed(db, "linked_notebooks_temp");
            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO linked_notebooks_temp( guid,usn"
                    + ",share_name,user_name,shard_id,share_key,uri,uploaded"
                    + ",sync_mode,notebook_guid,notestore_url,web_prefix_url"
                    + ",business_id,stack,dirty,permissions) SELECT guid,"
                    + "usn,share_name,user_name,shard_id,share_key,uri,"
                    + "uploaded,sync_mode,notebook_guid,notestore_url,"
                    + "web_prefix_url, NULL , NULL , NULL ,"
                    + " writeable FROM linked_notebooks;");

            db.execSQL("DROP TABLE linked_notebooks");

            db.execSQL("ALTER TABLE linked_notebooks_temp RENAME TO linked_notebooks");

            // COPY WRITEABLE column TO PERMISSIONS column.
            Cursor c = db.query("linked_notebooks", new String[] {
                    "guid", "permissions"
            }, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ContentValues v = new ContentValues();
                        v.put("permissions", NotebookRestrictions.getRestrictionsMask(c.getInt(1) == 1));
                        db.update("linked_notebooks", v, "guid =? ", new String[] {
                                c.getString(0)
                        });
                    } while (c.moveToNext());
                }
                c.close();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            SharedPreferences prefs = PrefUtils.getPrefs(appContext);
            PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
        }
    }

    /**
     * Explicit column lists let the copy fill the two share columns with NULL while every other
     * column keeps its value; both indexes are recreated because dropping the old table removed
     * them.
     */
    private static void migrateLinkedNotesTable(SQLiteDatabase db) {
        log.a("upgradeToVersion4_4_NoteTable");
        db.beginTransaction();
        try {

            // CREATE HELPER TABLE
            createLinkedNotesTableNamed(db, "linked_notes_temp");
            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO linked_notes_temp( guid,notebook_guid"
                    + ",title,content_length,content_hash,created"
                    + ",updated,deleted,is_active,usn,cached,dirty,city,state"
                    + ",country,subject_date,latitude,longitude,altitude,author"
                    + ",source,source_url,source_app,task_date"
                    + ",task_complete_date,task_due_date,place_name,content_class"
                    + ",note_share_date,note_share_key,linked_notebook_guid) SELECT "
                    + "guid,notebook_guid,title,content_length,content_hash,created,"
                    + "updated,deleted,is_active,usn,cached,dirty,city,state,"
                    + "country,subject_date,latitude,longitude,altitude,author,"
                    + "source,source_url,source_app,task_date,"
                    + "task_complete_date,task_due_date,place_name,content_class,"
                    + " NULL , NULL ,linked_notebook_guid FROM linked_notes;");

            db.execSQL("DROP TABLE linked_notes");

            db.execSQL("ALTER TABLE linked_notes_temp RENAME TO linked_notes");
            db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_linked_notebook_guid ON linked_notes (linked_notebook_guid);");
            db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_content_class ON linked_notes (content_class);");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Moves the stored usn from sync_state into usn_state. The table is created without the
     * default row so the copied value is the only row; passing true would leave a 0 row beside it.
     */
    private static void migrateUsnState(SQLiteDatabase db) {
        log.a("upgradeToVersion5_0_Beta0");

        db.beginTransaction();
        try {
            createUsnStateTable(db, "usn_state", false);
            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO usn_state( usn) SELECT usn FROM sync_state;");
            db.execSQL("DROP TABLE sync_state");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets has_recognition to 4 on resources whose mime is in the list from
     * SearchIndexHelper.getStopWordsSql() and whose length is at most 1048576 bytes (1 MiB). The
     * list is spliced into the SQL text rather than bound as arguments.
     */
    private static void updateResourceRecognition(SQLiteDatabase db) {
        log.a("upgradeToVersion5_0_Beta2");
        db.beginTransaction();
        try {
            final ContentValues resourceRecognitionCV = new ContentValues();
            resourceRecognitionCV.put("has_recognition", 4);
            db.update("resources", resourceRecognitionCV,
                    "mime IN (" + SearchIndexHelper.getStopWordsSql() + " ) AND length <= 1048576", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wraps createSmartTagsTable in a transaction so the table, its sticker rows and the tag count
     * run together.
     */
    private static void upgradeSmartTags(SQLiteDatabase db) {
        log.a("upgradeToVersion5_0_Beta3");
        db.beginTransaction();
        try {
            createSmartTagsTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops and recreates both shortcut tables empty; onUpgrade resets the account's shortcut
     * timestamps right after this step.
     */
    private static void replaceShortcutTables(SQLiteDatabase db) {
        log.a("upgradeToVersion5_0_Beta4");
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS shortcuts");
            db.execSQL("DROP TABLE IF EXISTS shortcuts_log");
            createShortcutsTable(db);
            createShortcutsLogTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the active account rather than this helper's accountId: for a business user, linked
     * notebooks of that business with sync_mode 3 get sync_mode 2. Non-business or signed-out
     * users see no change; no explicit transaction is used.
     */
    private static void markBusinessLinkedNotebooks(SQLiteDatabase db) {
        log.a("upgradeToVersion5_0_1");
        AccountInfo info = AccountManager2.getInstance().getActiveAccount();
        if (info != null && info.isUserBusiness2()) {
            log.a("upgradeToVersion5_0_1::user is Business");
            final ContentValues linkedCV = new ContentValues();
            linkedCV.put("sync_mode", 2);
            db.update("linked_notebooks", linkedCV,
                    "business_id=? and sync_mode =? ",
                    new String[] {
                            String.valueOf(info.getBusinessId()), String.valueOf(3)
                    });
        }
    }

    /**
     * Positional rebuild of linked_notebooks: the select list must follow
     * createLinkedNotebooksTableNamed's order, ending with the three new columns set to 0.
     * sync_linked_notebooks is set in finally, before endTransaction, whether or not the copy
     * succeeded.
     */
    private void addLinkedNotebookSubscriptionColumns(SQLiteDatabase db) {
        log.a("upgradeToVersion5_1_Beta2");
        db.beginTransaction();
        try {
            // CREATE HELPER TABLE
            createLinkedNotebooksTableNamed(db, "linked_notebooks_new");
            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO linked_notebooks_new SELECT guid,usn"
                    + ",share_name,user_name,shard_id,share_key,uri,uploaded"
                    + ",sync_mode ,notebook_guid,notestore_url,web_prefix_url,stack,dirty"
                    + ",permissions,business_id,0 AS subscription_settings,"
                    + "0 AS are_subscription_settings_dirty,0 AS share_id FROM linked_notebooks");
            db.execSQL("DROP TABLE linked_notebooks");
            db.execSQL("ALTER TABLE linked_notebooks_new RENAME TO linked_notebooks");
            db.setTransactionSuccessful();
        } finally {
            SharedPreferences prefs = PrefUtils.getPrefs(appContext);
            PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
            db.endTransaction();
        }
    }

    /**
     * createSearchDefinitions and createSearchResults use plain CREATE TABLE, so the old tables
     * must be dropped first; plain DROP TABLE also means a missing table aborts the step. The
     * linked search tables are dropped and not recreated here.
     */
    private static void recreateSearchTables(SQLiteDatabase db) {
        log.a("upgradeToVersion5_3_Beta1");
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE search_definitions");
            db.execSQL("DROP TABLE search_results");
            db.execSQL("DROP TABLE linked_search_definitions");
            db.execSQL("DROP TABLE linked_search_results");
            createSearchDefinitions(db);
            createSearchResults(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Preference-only step: sets sync_linked_notebooks, with no schema change.
     */
    private void markLinkedNotebooksSync() {
        log.a("upgradeToVersion5_3_Beta2");
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
    }

    /**
     * Preference-only step: sets move_snippet_to_db, with no schema change.
     */
    private void markMoveSnippetToDb() {
        log.a("upgradeToVersion5_2");
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("move_snippet_to_db", true));
    }

    /**
     * Maps the old sync_interval setting onto the auto_sync on/off setting.
     */
    private void migrateSyncInterval() {
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);

        long currentInterval;
        try {
            // A missing value falls back to PrefUtils.ONE_HOUR_MILLIS, so only a stored
            // non-numeric string reaches the catch.
            currentInterval = Long.parseLong(prefs.getString("sync_interval", PrefUtils.ONE_HOUR_MILLIS));
        } catch (final NumberFormatException nfe) {
            // no usable stored value
            return;
        }

        // If the user previously had automatic sync disabled, ensure that this maps to the new
        // auto_sync setting.
        if (currentInterval == -1) {
            PrefUtils.applyEdits(prefs.edit().putBoolean("auto_sync", false));
            PrefUtils.applyEdits(prefs.edit().putString("sync_interval", PrefUtils.ONE_HOUR_MILLIS));
            SyncScheduler.getInstance();
            SyncScheduler.reset(appContext);
        } else {
            // Any other stored interval, e.g. one hour, keeps automatic sync on and starts the
            // scheduler.
            SyncScheduler.getInstance().start(appContext);
        }
    }

    /**
     * Creates the snippets table and, when an account is active, flags it to migrate thumbnails.
     */
    private static void upgradeToVersion5_1_Beta0(SQLiteDatabase db) {
        log.a("upgradeToVersion5_1_Beta0");
        db.beginTransaction();
        try {
            // Create the snippets table to support locally generated/cached snippets.
            createSnippetsTable(db);
            AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
            if (activeAccount != null) {
                activeAccount.setShouldMigrateThumbnails(true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each default sticker tag name, when more than one tag matches case-insensitively,
     * deletes the exact-name copy that was never synced (usn 0, dirty 1), which is how
     * populateSmartTags inserts missing defaults. E.g. a synced home plus a local Home leaves only
     * home. Each name has its own try, so a failure is logged and the loop goes on; signed-out
     * users are skipped.
     */
    private static void resetSmartTagDefaults(SQLiteDatabase db) {
        try {
            log.a("upgradeToVersion5_0_2");
            if (AccountManager2.getInstance().getActiveAccount() != null) {
                log.a("upgradeToVersion5_0_1::user is signed in");
                String stickerDefaults[] = SmartNotebookSettingsActivity.compactStrings(Evernote.getAppContext().getResources()
                        .getStringArray(R.array.amsc_smartnb_sticker_default_tag));
                for (int i = 0; i < stickerDefaults.length; i++) {
                    Cursor c = null;
                    try {
                        c = db.rawQuery(
                                "select guid from tags_table where (name =? COLLATE NOCASE)",
                                new String[] {
                                        stickerDefaults[i]
                                });

                        // moveToFirst already proves one row; getCount() greater than 1 is the
                        // duplicate test.
                        if (c != null && c.moveToFirst() && c.getCount() > 1) {
                            db.delete("tags_table",
                                    "name=? AND usn=? AND dirty=?",
                                    new String[] {
                                            stickerDefaults[i],
                                            "0",
                                            String.valueOf(1)
                                    });
                        }
                    } catch (Exception e) {
                        log.b("upgradeToVersion5_0_2:-continuing", e);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.b("upgradeToVersion5_0_2:", e);
        }
    }

    /**
     * Two separate transactions, so the note thumbnail table stays rebuilt even if the linked one
     * then fails. Each copy adds download_failure_count 0.
     */
    private static void rebuildThumbnailTables(SQLiteDatabase db) {
        log.a("upgradeToVersion5_0_Beta5");
        log.a("updating:note_thumbnails");
        db.beginTransaction();
        try {
            createThumbnailsTableNamed(db, "note_thumbnails_new");

            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO note_thumbnails_new SELECT note_guid,mime_type"
                    + ",usn, 0 AS download_failure_count FROM note_thumbnails;");
            db.execSQL("DROP TABLE note_thumbnails");
            db.execSQL("ALTER TABLE note_thumbnails_new RENAME TO note_thumbnails");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        log.a("updating:linked_note_thumbnails");
        db.beginTransaction();
        try {
            createLinkedNoteThumbnailsTableNamed(db, "linked_note_thumbnails_new");
            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO linked_note_thumbnails_new SELECT note_guid,mime_type"
                    + ",usn,linked_notebook_guid, 0 AS download_failure_count FROM "
                    + "linked_note_thumbnails;");
            db.execSQL("DROP TABLE linked_note_thumbnails");
            db.execSQL("ALTER TABLE linked_note_thumbnails_new RENAME TO linked_note_thumbnails");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends the two URL columns in place with ALTER TABLE ADD and sets sync_linked_notebooks.
     */
    private void addLinkedNotebookUrlColumns(SQLiteDatabase db) {
        log.a("upgradeToVersion3_6_2");
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE linked_notebooks ADD notestore_url TEXT");
            db.execSQL("ALTER TABLE linked_notebooks ADD web_prefix_url TEXT");

            SharedPreferences prefs = PrefUtils.getPrefs(appContext);
            PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops and recreates both thumbnail tables empty, then deletes cached files with the refresh
     * toast; deleteThumbnailFiles catches its own exceptions, so a file failure does not undo the
     * table change.
     */
    private void rebuildThumbnailsAndAssets(SQLiteDatabase db) {
        log.a("upgradeToVersion3_6_0");
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE note_thumbnails");
            db.execSQL("DROP TABLE linked_note_thumbnails");
            ensureNoteThumbnails(db);
            ensureLinkedNoteThumbnails(db);

            db.setTransactionSuccessful();
            deleteThumbnailFiles(true);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the publishing columns by rebuild: published 0 and the three text columns NULL for each
     * notebook, then sets SYNC_NOTEBOOK_SHARE_INFO.
     */
    private void rebuildNotebooksWithPublish(SQLiteDatabase db) {
        log.a("upgradeToVersion3_4_0");
        db.beginTransaction();
        try {
            // CREATE HELPER TABLE
            createNotebooksTableNamed(db, "notebooks_new");

            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO notebooks_new SELECT guid,name"
                    + ",usn,dirty,stack,offline, 0 AS published,"
                    + " NULL AS published_uri, NULL AS "
                    + "published_description, NULL AS shared_notebook_ids FROM notebooks;");
            db.execSQL("DROP TABLE notebooks");
            db.execSQL("ALTER TABLE notebooks_new RENAME TO notebooks");

            db.setTransactionSuccessful();
            SharedPreferences prefs = PrefUtils.getPrefs(appContext);
            PrefUtils.applyEdits(prefs.edit().putBoolean("SYNC_NOTEBOOK_SHARE_INFO", true));
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the resource app-data tables and rebuilds both note tables inside one outer
     * transaction; the rebuild helpers open none of their own, so the four changes commit or roll
     * back together.
     */
    private void rebuildAppDataAndNotes(SQLiteDatabase db) {
        log.a("upgradeToVersion3_3_1");
        db.beginTransaction();
        try {
            createResourceAppData(db);
            createLinkedResourceAppData(db);

            // COPY DATA OVER
            rebuildNotesTable(db);
            rebuildLinkedNotesTable(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads only the guid column and stops at the first row; a null cursor also counts as empty.
     * The table must have a guid column.
     */
    private static boolean isTableEmpty(SQLiteDatabase db, String tableName) {
        log.a("isTableEmpty()::" + tableName);
        Cursor c = null;
        try {
            c = db.query(tableName, new String[] {
                "guid"
            }, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    return false;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        log.a("isTableEmpty()::true");
        return true;
    }

    /**
     * Copies rows only when the old table has any, then drops, renames and recreates the notebook
     * index, which the drop removed.
     */
    private static void rebuildLinkedNotesTable(SQLiteDatabase db) {
        createLinkedNotesTableNamed(db, "linked_notes_new");
        if (!isTableEmpty(db, "linked_notes")) {
            // copy data over
            db.execSQL("INSERT INTO linked_notes_new SELECT guid,notebook_guid"
                    + ",title,content_length,content_hash,created,updated,deleted"
                    + ",is_active,usn,cached,dirty,city,state,country,subject_date"
                    + ",latitude,longitude,altitude,author,source,source_url"
                    + ",source_app,null AS task_date,null AS task_complete_date"
                    + ",null AS task_due_date,null AS place_name,null AS "
                    + "content_class,linked_notebook_guid FROM linked_notes;");
        }

        db.execSQL("DROP TABLE linked_notes");
        db.execSQL("ALTER TABLE linked_notes_new RENAME TO linked_notes");
        db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_linked_notebook_guid ON linked_notes (linked_notebook_guid);");
    }

    /**
     * Same pattern for notes; the select list follows createNotesTableNamed's order, with task,
     * place and content class columns set to NULL.
     */
    private static void rebuildNotesTable(SQLiteDatabase db) {
        createNotesTableNamed(db, "notes_new");

        if (!isTableEmpty(db, "notes")) {
            // copy data over
            db.execSQL("INSERT INTO notes_new SELECT guid,notebook_guid"
                    + ",title,content_length,content_hash,created,updated,deleted"
                    + ",is_active,usn,cached,dirty,city,state"
                    + ",country,subject_date,latitude,longitude,altitude,author"
                    + ",source,source_url,source_app,note_share_date"
                    + ",note_share_key,null AS task_date,null AS task_complete_date"
                    + ",null AS task_due_date,null AS place_name,null AS content_class"
                    + " FROM notes;");
        }

        db.execSQL("DROP TABLE notes");
        db.execSQL("ALTER TABLE notes_new RENAME TO notes");

        db.execSQL("CREATE INDEX IF NOT EXISTS notes_notebook_guid ON notes (notebook_guid);");
    }

    /**
     * Moves the usn from preferences into the database: sync_state is recreated with one 0 row,
     * that row is set to the stored usn (0 when none), and the usn preference is removed. If no
     * row was updated, the unchecked exception leaves the transaction unmarked so endTransaction
     * rolls it back. The created flag is set for this helper's account.
     */
    private void upgradeSyncState(SQLiteDatabase db) {
        log.a("upgradeToVersion3_3_0");
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE sync_state");
            createUsnStateTable(db, "sync_state", true);
            SharedPreferences prefs = PrefUtils.getPrefs(appContext);
            int usn = prefs.getInt("usn", 0);
            ContentValues cv = new ContentValues();
            cv.put("usn", usn);
            if (db.update("sync_state", cv, null, null) <= 0) {
                SneakyThrow.throwUnchecked(new Exception("Error moving USN to DB"));
            }
            // SAVE DB CREATION STATUS
            final AccountInfo info = AccountManager2.getInstance().getAccountById(accountId);
            info.setDbCreated(true);

            PrefUtils.applyEdits(prefs.edit().remove("usn"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void markSyncStacks() {
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("sync_stacks", true));
    }

    /**
     * Asks EvernoteService to run its CLEAR_HTML action; the step only starts the service and does
     * not wait for it.
     */
    private void startClearHtmlService() {
        Intent service = new Intent();
        service.setClass(appContext, EvernoteService.class);
        service.setAction("com.evernote.action.CLEAR_HTML");
        appContext.startService(service);
    }

    /**
     * Errors are ignored so this step never stops onUpgrade; createSearchIndex also swallows its
     * own.
     */
    private static void dropLegacyTextSearch(SQLiteDatabase db) {
        try {
            createSearchIndex(db);
            db.execSQL("DROP TABLE IF EXISTS text_search");
        } catch (Exception e) {
        }
    }

    /**
     * Drops and recreates both thumbnail tables empty.
     */
    private static void resetThumbnailTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS note_thumbnails");
        db.execSQL("DROP TABLE IF EXISTS linked_note_thumbnails");
        ensureNoteThumbnails(db);
        ensureLinkedNoteThumbnails(db);
    }

    private static void upgradeSyncErrors(SQLiteDatabase db) {
        createSyncErrorsTable(db);
    }

    /**
     * The rebuild drops notes together with its indexes, so notes_notebook_guid is created again.
     */
    private static void upgradeNotesIndex(SQLiteDatabase db) {
        rebuildNotesTableTo39(db, 39);
        db.execSQL("CREATE INDEX IF NOT EXISTS notes_notebook_guid ON notes (notebook_guid);");
    }

    private static void dropTextSearchTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS text_search");
    }

    /**
     * Creates sync_state with a 0 row and sets sync_linked_notebooks.
     */
    private void createSyncStateAndMark(SQLiteDatabase db) {
        createUsnStateTable(db, "sync_state", true);
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
    }

    private static void upgradeLinkedResourcesTo30(SQLiteDatabase db) {
        rebuildLinkedResourcesTable(db, 30);
    }

    /**
     * Empties linked data by dropping and recreating each linked table, adds linked_search_history
     * if missing, and sets sync_linked_notebooks. No transaction wraps it, so a failure midway
     * leaves only some tables recreated.
     */
    private void resetLinkedTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS linked_tags_table");
        createLinkedTagsTable(db);
        db.execSQL("DROP TABLE IF EXISTS linked_resources");
        ensureLinkedResourcesTable(db);
        db.execSQL("DROP TABLE IF EXISTS linked_notes");
        ensureLinkedNotesTable(db);
        db.execSQL("DROP TABLE IF EXISTS linked_note_tag");
        createLinkedNoteTagTable(db);
        db.execSQL("DROP TABLE IF EXISTS linked_note_thumbnails");
        ensureLinkedNoteThumbnails(db);
        createLinkedSearchHistory(db);

        db.execSQL("DROP TABLE IF EXISTS linked_notebooks");
        createLinkedNotebooksTableNamed(db, "linked_notebooks");
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
    }

    /**
     * linked_notes is dropped and recreated, while linked_resources is only created if missing, so
     * its rows stay.
     */
    private static void resetLinkedNotes(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS linked_notes");
        ensureLinkedNotesTable(db);
        ensureLinkedResourcesTable(db);
    }

    /**
     * Rebuilds notebooks with offline 0, then sets offline on each guid in the space-separated
     * notebooks_to_sync preference, e.g. g1 g2 makes two updates; a guid with no row changes
     * nothing. The preference is removed after setTransactionSuccessful inside the try, so it
     * stays when an update throws.
     */
    private void migrateNotebooksToSync(SQLiteDatabase db) {
        rebuildNotebooksTable(db);

        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        String notebooksToSyncStr = prefs.getString("notebooks_to_sync", null);
        if (!TextUtils.isEmpty(notebooksToSyncStr)) {
            String[] notebookGuids = notebooksToSyncStr.split(" ");
            if (notebookGuids != null && notebookGuids.length > 0) {
                ContentValues cv = new ContentValues();
                cv.put("offline", true);
                db.beginTransaction();
                try {
                    int len = notebookGuids.length;
                    for (int i = 0; i < len; i++) {
                        db.update("notebooks", cv, "guid=?", new String[] { notebookGuids[i] });
                    }
                    db.setTransactionSuccessful();
                    PrefUtils.applyEdits(prefs.edit().remove("notebooks_to_sync"));
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Positional copy that adds offline as 0 for each notebook.
     */
    private static void rebuildNotebooksTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            createNotebooksTableNamed(db, "notebooks_new");

            // INSERT ROWS FROM OLD TABLE
            db.execSQL("INSERT INTO notebooks_new SELECT guid,name"
                    + ",usn,dirty,stack,0 AS offline FROM notebooks;");
            db.execSQL("DROP TABLE notebooks");
            db.execSQL("ALTER TABLE notebooks_new RENAME TO notebooks");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both rebuilds receive 26, so notes gets NULL share columns and resources gets reco_cached
     * from cached.
     */
    private void upgradeToVersion26(SQLiteDatabase db) {
        rebuildNotesTableTo39(db, 26);
        rebuildResourcesTable(db, 26);
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("sync_linked_notebooks", true));
    }

    /**
     * Uses IF NOT EXISTS creators only, so linked tables that already exist keep their rows.
     */
    private static void rebuildLinkedNotebooks(SQLiteDatabase db) {
        createLinkedNotebooksTableNamed(db, "linked_notebooks");
        ensureLinkedNotesTable(db);
        createLinkedTagsTable(db);
        createLinkedNoteTagTable(db);
        ensureLinkedResourcesTable(db);
        ensureLinkedNoteThumbnails(db);
    }

    private void markSyncStacksFor24() {
        SharedPreferences prefs = PrefUtils.getPrefs(appContext);
        PrefUtils.applyEdits(prefs.edit().putBoolean("sync_stacks", true));
    }

    /**
     * Synchronized only while starting the thread; the thread shares the upgrade's database handle
     * and is not joined.
     */
    private synchronized void startBackgroundTask(SQLiteDatabase db) {
        (new Thread(new DbUpgradeLogRunnable(this, db))).start();
    }

    private void fixNoteTitlesTo25(SQLiteDatabase db) {
        fixNoteTitles(db);
        log.d("Upgraded to version 2.5");
    }

    private static void createGuidUpdatesFor21(SQLiteDatabase db) {
        createGuidUpdatesTable(db);
        log.d("Upgraded to version 2.1");
    }

    /**
     * Column order here is what positional INSERT ... SELECT copies rely on; guid alone is the
     * key.
     */
    private static void createLinkedNotebooksTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "guid VARCHAR(36) PRIMARY KEY,"
                + "usn INTEGER NOT NULL,"
                + "share_name TEXT,"
                + "user_name TEXT,"
                + "shard_id TEXT,"
                + "share_key TEXT,"
                + "uri TEXT,"
                + "uploaded INTEGER NOT NULL,"
                + "sync_mode INTEGER NOT NULL,"
                + "notebook_guid VARCHAR(36),"
                + "notestore_url TEXT,"
                + "web_prefix_url TEXT,"
                + "stack VARCHAR(100),"
                + "dirty INTEGER,"
                + "permissions INTEGER,"
                + "business_id INTEGER,"
                + "subscription_settings INTEGER DEFAULT 0,"
                + "are_subscription_settings_dirty INTEGER DEFAULT 0,"
                + "share_id INTEGER"
                + ");");
    }

    /**
     * Key is (linked_notebook_guid, guid), so the same note guid may appear once per linked
     * notebook.
     */
    private static void createLinkedNotesTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "guid VARCHAR(36),"
                + "notebook_guid VARCHAR(36) NOT NULL,"
                + "title VARCHAR(255) NOT NULL,"
                + "content_length INTEGER NOT NULL,"
                + "content_hash char(16) NOT NULL,"
                + "created INTEGER NOT NULL,"
                + "updated INTEGER NOT NULL,"
                + "deleted INTEGER NOT NULL DEFAULT 0,"
                + "is_active INTEGER NOT NULL,"
                + "usn INTEGER NOT NULL,"
                + "cached INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL,"
                + "city TEXT,"
                + "state TEXT,"
                + "country TEXT,"
                + "subject_date INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "altitude REAL,"
                + "author TEXT,"
                + "source TEXT,"
                + "source_url TEXT,"
                + "source_app TEXT,"
                + "task_date INTEGER,"
                + "task_complete_date INTEGER,"
                + "task_due_date INTEGER,"
                + "place_name TEXT,"
                + "content_class TEXT,"
                + "note_share_date INTEGER, "
                + "note_share_key TEXT, "
                + "linked_notebook_guid VARCHAR(36) NOT NULL,"
                + "PRIMARY KEY (linked_notebook_guid,guid)"
                + ");");
    }

    /**
     * The unique index allows one row per (shortcut_type, identifier) pair; shortcut_order has no
     * constraint.
     */
    private static void createShortcutsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcuts ("
                + "shortcut_order INTEGER NOT NULL,"
                + "shortcut_type VARCHAR NOT NULL,"
                + "identifier VARCHAR(100),"
                + "linked_notebook_guid VARCHAR(36)"
                + ");");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS shortcuts_identifier ON shortcuts(shortcut_type,identifier);");
    }

    private static void createShortcutsLogTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcuts_log("
                + "shortcut_type VARCHAR NOT NULL,"
                + "identifier VARCHAR(36),"
                + "linked_notebook_guid VARCHAR(36),"
                + "caused_local_modification integer default 0"
                + ");");
    }

    private static void createSnippetsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS snippets_table("
                + "note_guid VARCHAR(36) PRIMARY KEY,"
                + "usn INTEGER NOT NULL,"
                + "mime_type VARCHAR(255),"
                + "res_count INTEGER DEFAULT 0,"
                + "has_multiple_mime_types INTEGER(1) DEFAULT 0,"
                + "snippet VARCHAR(255),"
                + "download_failure_count INTEGER DEFAULT 0"
                + ");");
    }

    private static void ensureLinkedNotesTable(SQLiteDatabase db) {
        createLinkedNotesTableNamed(db, "linked_notes");
        db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_linked_notebook_guid ON linked_notes (linked_notebook_guid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_content_class ON linked_notes (content_class);");
    }

    private static void createLinkedTagsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS linked_tags_table ("
                + "guid VARCHAR(36),"
                + "parent_guid VARCHAR(36),"
                + "name VARCHAR(100) NOT NULL,"
                + "usn INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL,"
                + "linked_notebook_guid VARCHAR(36) NOT NULL,"
                + "PRIMARY KEY (linked_notebook_guid,guid)"
                + ");");
    }

    private static void createLinkedNoteTagTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS linked_note_tag ("
                + "note_guid VARCHAR(36) NOT NULL,"
                + "tag_guid VARCHAR(36) NOT NULL,"
                + "linked_notebook_guid VARCHAR(36) NOT NULL,"
                + "PRIMARY KEY (linked_notebook_guid,note_guid,tag_guid)"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS tag_note_idx ON linked_note_tag(note_guid, tag_guid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS note_tag_idx ON linked_note_tag(tag_guid, note_guid);");
    }

    /**
     * Unlike resources, mime and length are NOT NULL here, and the key includes
     * linked_notebook_guid.
     */
    private static void createLinkedResourcesTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "guid VARCHAR(36),"
                + "note_guid VARCHAR(36) NOT NULL,"
                + "resource_file VARCHAR(256),"
                + "mime VARCHAR(256) NOT NULL,"
                + "width INTEGER,"
                + "height INTEGER,"
                + "usn INTEGER,"
                + "hash char(16) NOT NULL,"
                + "cached INTEGER NOT NULL,"
                + "length INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL,"
                + "has_recognition INTEGER NOT NULL,"
                + "source_url TEXT,"
                + "timestamp INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "altitude REAL,"
                + "camera_make TEXT,"
                + "camera_model TEXT,"
                + "filename TEXT,"
                + "attachment INTEGER,"
                + "linked_notebook_guid VARCHAR(36) NOT NULL,"
                + "reco_cached INTEGER NOT NULL,"
                + "PRIMARY KEY (linked_notebook_guid,guid)"
                + ");");
    }

    private static void ensureLinkedResourcesTable(SQLiteDatabase db) {
        createLinkedResourcesTableNamed(db, "linked_resources");
        db.execSQL("CREATE INDEX IF NOT EXISTS linked_resources_note_guid ON linked_resources (note_guid);");
    }

    private static void createLinkedNoteThumbnailsTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "note_guid VARCHAR(36) NOT NULL,"
                + "mime_type VARCHAR(256),"
                + "usn INTEGER NOT NULL,"
                + "linked_notebook_guid VARCHAR(36) NOT NULL,"
                + "download_failure_count INTEGER NOT NULL,"
                + "PRIMARY KEY (linked_notebook_guid,note_guid)"
                + ");");
    }

    private static void ensureLinkedNoteThumbnails(SQLiteDatabase db) {
        createLinkedNoteThumbnailsTableNamed(db, "linked_note_thumbnails");
        db.execSQL("CREATE INDEX IF NOT EXISTS note_thumbnails_note_guid ON note_thumbnails (note_guid);");
    }

    /**
     * Plain CREATE TABLE: calling it when the table exists throws, which is why
     * recreateSearchTables drops first.
     */
    private static void createSearchDefinitions(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_definitions ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "grammar TEXT NOT NULL,"
                + "words TEXT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "linked_notebook_guid VARCHAR(36),"
                + "usn INTEGER NOT NULL"
                + ");");

    }

    /**
     * Plain CREATE TABLE like createSearchDefinitions; each row links a search_definitions _id to
     * a guid.
     */
    private static void createSearchResults(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_results ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "search_def_id INTEGER NOT NULL,"
                + "guid TEXT NOT NULL"
                + ");"
        );

    }

    /**
     * Key is (guid, key, linked_notebook_guid): one value per attribute per note per linked
     * notebook.
     */
    private static void createLinkedNoteAttribsMap(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS linked_note_attribs_map_data (" +
                "guid VARCHAR(36) NOT NULL," +
                "key TEXT NOT NULL," +
                "value TEXT," +
                "map_type TEXT NOT NULL," +
                "linked_notebook_guid VARCHAR(36) NOT NULL, " +
                "PRIMARY KEY ( guid , key , linked_notebook_guid)" +
                ");");
    }

    private static void createNoteAttribsMap(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS note_attribs_map_data (" +
                "guid VARCHAR(36) NOT NULL," +
                "key TEXT NOT NULL," +
                "value TEXT ," +
                "map_type TEXT NOT NULL" +
                ", PRIMARY KEY (guid,key)" +
                ");");
    }

    private static void createLinkedResourceAppData(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS linked_resource_app_data (" +
                "guid VARCHAR(36) NOT NULL," +
                "linked_notebook_guid VARCHAR(36) NOT NULL," +
                "key TEXT NOT NULL, " +
                "PRIMARY KEY ( guid , key , linked_notebook_guid)" +
                ");");
    }

    private static void createResourceAppData(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS resource_app_data (" +
                "guid VARCHAR(36) NOT NULL," +
                "key TEXT NOT NULL, " +
                "PRIMARY KEY (guid,key)" +
                ");");
    }

    /**
     * The table holds the usn as a row. IF NOT EXISTS covers the table but not the insert: each
     * call with insertDefaultUsn true adds another 0 row.
     */
    private static void createUsnStateTable(SQLiteDatabase db, String tableName, boolean insertDefaultUsn) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "usn INTEGER NOT NULL"
                + ");");
        if (insertDefaultUsn) {
            ContentValues values = new ContentValues();
            values.put("usn", 0);
            db.insert(tableName, null, values);
        }
    }

    /**
     * fts3 full-text virtual table; plain CREATE, so on an existing table, or any other error, the
     * exception is swallowed and nothing changes.
     */
    private static void createSearchIndex(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE VIRTUAL TABLE search_index USING fts3 (" +
                    "note_guid VARCHAR(36) NOT NULL," +
                    "content_id VARCHAR(36)," +
                    "dirty INTEGER NOT NULL," +
                    "keywords" +
                    ");"
            );
        } catch (Exception e) {
        }
    }

    private static void createSyncErrorsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sync_errors ("
                + "guid VARCHAR(36) NOT NULL,"
                + "linked_notebook_guid VARCHAR(36),"
                + "type INTEGER NOT NULL,"
                + "date INTEGER NOT NULL,"
                + "count INTEGER,"
                + "error TEXT,"
                + " PRIMARY KEY (guid,linked_notebook_guid)"
                + ");");
    }

    /**
     * offline and published are NOT NULL without a default, so each copy into this table must
     * supply them, as the rebuilds do with 0.
     */
    private static void createNotebooksTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "guid VARCHAR(36) PRIMARY KEY,"
                + "name VARCHAR(100),"
                + "usn INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL,"
                + "stack VARCHAR(100),"
                + "offline INTEGER NOT NULL,"
                + "published INTEGER NOT NULL,"
                + "published_uri TEXT,"
                + "published_description TEXT,"
                + "shared_notebook_ids TEXT"
                + ");");
    }

    private static void createNotebooksTable(SQLiteDatabase db) {
        createNotebooksTableNamed(db, "notebooks");
    }

    private static void createSavedSearches(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_searches ("
                + "guid VARCHAR(36) PRIMARY KEY,"
                + "name VARCHAR(100) NOT NULL,"
                + "query TEXT NOT NULL,"
                + "format INTEGER NOT NULL,"
                + "usn INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL"
                + ");");
    }

    private static void createSearchHistory(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "query TEXT NOT NULL UNIQUE,"
                + "updated INTEGER"
                + ");");
    }

    private static void createLinkedSearchHistory(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS linked_search_history ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "query TEXT NOT NULL UNIQUE,"
                + "updated INTEGER,"
                + "linked_notebook_guid VARCHAR(36)"
                + ");");
    }

    /**
     * name is UNIQUE with binary comparison, so names differing only in case or surrounding spaces
     * can coexist, which is what fixDuplicateTags merges.
     */
    private static void createTagsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tags_table ("
                + "guid VARCHAR(36) PRIMARY KEY,"
                + "parent_guid VARCHAR(36),"
                + "name VARCHAR(100) NOT NULL UNIQUE,"
                + "usn INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL"
                + ");");
    }

    /**
     * Creates the smart tags table with one row per sticker and flags the tag guids
     * as not set when there are no tags yet.
     */
    private static void createSmartTagsTable(SQLiteDatabase db) {
        log.d("createSmartTagsTable");
        db.execSQL("CREATE TABLE IF NOT EXISTS smart_tags_table ("
                + "sticker_id INTEGER NOT NULL PRIMARY KEY,"
                + "tag_guid VARCHAR(36),"
                + "notebook_guid VARCHAR(36)"
                + ");");
        // One row per entry of SmartNotebookSettingsActivity.tagIds, with tag and notebook NULL
        // until populateSmartTags fills them.
        for (int i = 0; i < SmartNotebookSettingsActivity.tagIds.length; i++) {
            db.execSQL("INSERT INTO smart_tags_table VALUES ( "
                    + SmartNotebookSettingsActivity.tagIds[i] + " , NULL,NULL );");
        }

        boolean tagTableEmpty = true;
        Cursor c = null;
        try {
            // COUNT(*) returns one row, so the answer is read from getInt(0).
            c = db.rawQuery("SELECT COUNT(*) from tags_table", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    if (c.getCount() > 0) {
                        if (c.getInt(0) > 0) {
                            tagTableEmpty = false;
                        }
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (!tagTableEmpty) {
            log.d("createSmartTagsTable:tags available");
        } else {
            log.d("createSmartTagsTable:tags not available");
            SharedPreferences prefs = PrefUtils.getPrefs(Evernote.getAppContext());
            PrefUtils.applyEdits(prefs.edit().putBoolean("SMART_TAGS_GUID_NOT_SET", true));
        }
    }

    /**
     * Resolves each default sticker tag name to a guid: a tag with that name in any case is
     * reused, otherwise one is inserted with a new uuid, no parent, usn 0 and dirty 1, in
     * tags_table's column order. The i-th guid is written to the row whose sticker_id is
     * tagIds[i], so the compacted defaults array and tagIds must line up by index. Finally rows
     * still without a notebook get the active account's default notebook, if it has one.
     */
    public static void populateSmartTags(SQLiteDatabase db) {
        String stickerDefaults[] = SmartNotebookSettingsActivity.compactStrings(Evernote.getAppContext().getResources()
                .getStringArray(R.array.amsc_smartnb_sticker_default_tag));
        String guids[] = new String[stickerDefaults.length];
        for (int i = 0; i < stickerDefaults.length; i++) {
            Cursor c = null;
            try {
                c = db.rawQuery(
                        "select guid from tags_table where (name =? COLLATE NOCASE)",
                        new String[] {
                                stickerDefaults[i]
                        });
                if (c != null && c.moveToFirst() && c.getCount() > 0) {
                    guids[i] = c.getString(0);
                } else {
                    guids[i] = Evernote.generateUuid();
                    db.execSQL("INSERT INTO tags_table VALUES ( ?,NULL,?,0,1);",
                            new Object[] { guids[i], stickerDefaults[i] });
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        for (int i = 0; i < guids.length; i++) {
            db.execSQL("UPDATE smart_tags_table SET tag_guid = ? WHERE sticker_id = "
                    + SmartNotebookSettingsActivity.tagIds[i], new Object[] { guids[i] });
        }

        AccountInfo info = AccountManager2.getInstance().getActiveAccount();
        if (info != null) {
            String smartNBGuid = info.getDefaultNotebook();
            if (!TextUtils.isEmpty(smartNBGuid)) {
                db.execSQL("UPDATE smart_tags_table SET notebook_guid = ? WHERE notebook_guid IS NULL",
                        new Object[] { smartNBGuid });
            }
        }
    }

    private static void createErrorLogTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS error_log_table ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "operation VARCHAR(64) NOT NULL,"
                + "err_time INTEGER NOT NULL,"
                + "message VARCHAR(4096)"
                + ");");
    }

    private static void createThumbnailsTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "note_guid VARCHAR(36) PRIMARY KEY,"
                + "mime_type VARCHAR(256),"
                + "usn INTEGER NOT NULL,"
                + "download_failure_count INTEGER NOT NULL"
                + ");");
    }

    private static void ensureNoteThumbnails(SQLiteDatabase db) {
        createThumbnailsTableNamed(db, "note_thumbnails");
        db.execSQL("CREATE INDEX IF NOT EXISTS note_thumbnails_note_guid ON note_thumbnails (note_guid);");
    }

    private static void createNotesTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "guid VARCHAR(36) PRIMARY KEY,"
                + "notebook_guid VARCHAR(36) NOT NULL,"
                + "title VARCHAR(255) NOT NULL,"
                + "content_length INTEGER NOT NULL,"
                + "content_hash char(16) NOT NULL,"
                + "created INTEGER NOT NULL,"
                + "updated INTEGER NOT NULL,"
                + "deleted INTEGER NOT NULL DEFAULT 0,"
                + "is_active INTEGER NOT NULL,"
                + "usn INTEGER NOT NULL,"
                + "cached INTEGER NOT NULL,"
                + "dirty INTEGER NOT NULL,"
                + "city TEXT,"
                + "state TEXT,"
                + "country TEXT,"
                + "subject_date INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "altitude REAL,"
                + "author TEXT,"
                + "source TEXT,"
                + "source_url TEXT,"
                + "source_app TEXT,"
                + "note_share_date INTEGER, "
                + "note_share_key TEXT, "
                + "task_date INTEGER,"
                + "task_complete_date INTEGER,"
                + "task_due_date INTEGER,"
                + "place_name TEXT,"
                + "content_class TEXT"
                + ");");
    }

    private static void ensureNotesTable(SQLiteDatabase db) {
        createNotesTableNamed(db, "notes");
        db.execSQL("CREATE INDEX IF NOT EXISTS notes_notebook_guid ON notes (notebook_guid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS notes_content_class ON notes (content_class);");
    }

    /**
     * Wraps six IF NOT EXISTS place indexes in one transaction; notes and linked_notes must exist
     * first.
     */
    private static void createPlaceIndexes(SQLiteDatabase db) {
        log.a("createPlaceIndexes");
        db.beginTransaction();
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS notes_city ON notes (city);");
            db.execSQL("CREATE INDEX IF NOT EXISTS notes_state ON notes (state);");
            db.execSQL("CREATE INDEX IF NOT EXISTS notes_country ON notes (country);");
            db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_city ON linked_notes (city);");
            db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_state ON linked_notes (state);");
            db.execSQL("CREATE INDEX IF NOT EXISTS linked_notes_country ON linked_notes (country);");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Composite key (note_guid, tag_guid) forbids a duplicate link; the two indexes cover lookups
     * from either side.
     */
    private static void createNoteTagTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS note_tag ("
                + "note_guid VARCHAR(36) NOT NULL,"
                + "tag_guid VARCHAR(36) NOT NULL,"
                + "PRIMARY KEY (note_guid,tag_guid)"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS tag_note_idx ON note_tag(note_guid, tag_guid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS note_tag_idx ON note_tag(tag_guid, note_guid);");
    }

    private static void createResourcesTableNamed(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "guid VARCHAR(36) PRIMARY KEY,"
                + "note_guid VARCHAR(36) NOT NULL,"
                + "resource_file VARCHAR(256),"
                + "mime VARCHAR(256),"
                + "width INTEGER,"
                + "height INTEGER,"
                + "usn INTEGER,"
                + "hash char(16) NOT NULL,"
                + "cached INTEGER NOT NULL,"
                + "length INTEGER,"
                + "dirty INTEGER NOT NULL,"
                + "has_recognition INTEGER NOT NULL,"
                + "source_url TEXT,"
                + "timestamp INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "altitude REAL,"
                + "camera_make TEXT,"
                + "camera_model TEXT,"
                + "filename TEXT,"
                + "attachment INTEGER,"
                + "reco_cached INTEGER NOT NULL"
                + ");");
    }

    private static void ensureResourcesTable(SQLiteDatabase db) {
        createResourcesTableNamed(db, "resources");
        db.execSQL("CREATE INDEX IF NOT EXISTS resources_note_guid ON resources (note_guid);");
    }

    private static void createGuidUpdatesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS guid_updates ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "usn INTEGER NOT NULL, "
                + "new_guid VARCHAR(36) NOT NULL, "
                + "old_guid VARCHAR(36) NOT NULL"
                + ");");
    }

    /**
     * Builds the helper for one account after checking storage. Unmounted storage throws
     * IOException, and a null default locale is replaced with Locale.US. With the database on
     * external storage, a non-empty SdCardMonitor status throws with that status, a recorded file
     * that vanished broadcasts SDCARD_CHANGED and throws with the sdcard_mismatch text, and
     * otherwise moveDbToSdCard copies an internal database out when needed. Class-level
     * synchronization serializes these checks and moves across accounts.
     */
    public static synchronized EvernoteDatabaseHelper getInstance(Context context, AccountInfo accountInfo)
            throws Exception {
        log.a("getInstance()::");

        if (!SdCardMonitor.checkMounted(context)) {
            log.b("Won't create DB Helper because SD Card isn't mounted");
            throw new IOException();
        }

        Locale myLocale = Locale.getDefault();
        if (myLocale == null) {
            log.a("locale is null+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            Locale.setDefault(Locale.US);
        } else {
            log.a("locale is set=" + myLocale.toString());
        }

        if (isDbOnSdCard(context)) {
            String mountStatus = SdCardMonitor.getSdCardStatus(context);
            if (!TextUtils.isEmpty(mountStatus)) {
                log.b("Won't create DB Helper because SD Card isn't available");
                throw new IOException(mountStatus);
            }
            final boolean dbChanged = isDbFileChanged(context, accountInfo);
            if (dbChanged) {
                log.a("getInstance()::DBFileChanged");
                Intent intent = new Intent("com.evernote.action.SDCARD_CHANGED");
                intent.putExtra("user_id", accountInfo.userId);
                context.sendBroadcast(intent);
                log.b("Won't create DB Helper because SD Card changed");
                throw new IOException(context.getString(R.string.sdcard_mismatch));
            } else {
                log.a("getInstance()::DBFile NOT Changed");
                moveDbToSdCard(context, accountInfo);
            }
        }
        return new EvernoteDatabaseHelper(context, accountInfo);
    }

    /**
     * Sets the version to 0, closes the handle and deletes its file; close and delete run in
     * finally even if setVersion fails. Returns true only when setVersion succeeded, whether or
     * not the file was deleted. Version 0 makes SQLiteOpenHelper run onCreate if the same file is
     * opened again.
     */
    public final synchronized boolean clearDatabase(SQLiteDatabase db) {
        log.a("db clear()");
        String dbPath = null;
        boolean bRet = false;
        try {
            db.setVersion(0);
            bRet = true;
        } catch (Exception e) {
            log.b("clear()::exception", e);
        } finally {
            if (db != null) {
                dbPath = db.getPath();
                db.close();
            }
            if (dbPath != null) {
                File dbFile = new File(dbPath);
                if (dbFile.exists()) {
                    boolean bOK = dbFile.delete();
                    log.a("db clear()::db file  deleted::" + bOK);
                } else {
                    log.a("db clear()::db file  " + dbPath + " does not exist");
                }
            } else {
                log.a("db clear()::db is null");
            }
        }
        return bRet;
    }

    /**
     * Makes a folder in the trash path named by the current time, passes it to
     * EvernoteCacheManager.deleteNoteFiles for this account with false and then true, and removes
     * the folder on a background thread. With showMessage a refresh toast is posted to the main
     * thread. Any exception is logged and swallowed, so onCreate and the upgrade steps continue.
     */
    private void deleteThumbnailFiles(boolean showMessage) {
        try {
            File trashedFolder = new File(EvernoteProvider.getTrashPath(true) + "/" + System.currentTimeMillis());
            trashedFolder.mkdir();
            AccountInfo info = AccountManager2.getInstance().getAccountById(accountId);
            EvernoteCacheManager.deleteNoteFiles(info, false, trashedFolder);
            EvernoteCacheManager.deleteNoteFiles(info, true, trashedFolder);
            (new Thread(new DeleteFileRunnable(this, trashedFolder))).start();
            if (showMessage) {
                Handler handler = new Handler(appContext.getMainLooper());
                handler.post(new RefreshThumbsToastRunnable());
            }
        } catch (Exception exception) {
            log.b("deleteThumbnails", exception);
        }
    }
}

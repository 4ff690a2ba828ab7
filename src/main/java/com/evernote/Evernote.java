/*
 * Sets up process-wide state when the application starts: the app context, the logger and a crash
 * handler. In a secondary process onCreate stops after starting a tracker thread. In the main
 * process it initializes accounts, adjusts preferences, records the app version and starts a
 * background start-up runnable. Static members hold shared services for the rest of the app: a
 * lazily built HTTP client, a notebook cache guarded by cacheLock, note-count refreshes,
 * user-agent building, and analytics events that are forwarded to an executor once initialized is
 * true.
 */
package com.evernote;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.evernote.billing.BillingUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.RevokedAuthTokenService;
import com.evernote.client.multiprocess.IMultiProcessService;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.ReleaseProperties;
import com.evernote.crash.CrashReporter;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.offers.MarketHelper;
import com.evernote.provider.EvernoteDatabaseHelper;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.ui.SmartNotebookSettingsActivity;
import com.evernote.ui.SmartNotebookSettingsActivity.SmartTagInfo;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.GroupedNoteList;
import com.evernote.ui.helper.TagGroupList;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.FileUtils;
import com.evernote.util.MarketApp;
import com.evernote.util.UsageTracker;
import com.evernote.util.ossupport.SyncScheduler;
import com.evernote.util.HttpClientFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.a.a.m;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class Evernote extends Application implements IntentProvider, EventTracker {
    /**
     * Assigned in onCreate or through setContext. Static helpers such as startCrashlytics and
     * buildUserAgent read it, so one of those must have run before they are called.
     */
    static Context appContext;
    /**
     * LOG stays null until onCreate assigns it, and every method here that logs depends on that
     * having happened.
     */
    static m LOG = null;
    /**
     * A one-way flag, guarded by the class lock through isReady and markReady.
     */
    private static boolean ready = false;
    
    /**
     * A non-null connectionManager is what marks the HTTP client as built in getHttpClient.
     */
    private static ClientConnectionManager connectionManager;
    private static DefaultHttpClient httpClient;
    private static BasicHttpParams httpParams;

    /**
     * A null cache means it is not loaded. Keys are built in loadNotebookCache, and every stored
     * value is true.
     */
    private static Map<String,Boolean> notebookCache = null;
    private static Object cacheLock = new Object();
    /**
     * This flag is volatile and is written without cacheLock.
     */
    private static volatile boolean notebookListDirty = true;


    private void installCrashHandler()
    {
      Thread.UncaughtExceptionHandler curr = Thread.getDefaultUncaughtExceptionHandler();
      // The previous default handler is passed to CrashHandler instead of being dropped.
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, curr));
    }

    public static void setContext(Context context) {
    	appContext = context;
    }
  
    @Override
    public void onCreate() {
        // appContext is assigned first, so that getAppContext already returns it for everything
        // else onCreate calls.
        appContext = getApplicationContext();
        ReleaseProperties.selectBuildProps();
        
        Context appCtx = getApplicationContext();
        // initialize the root logger
        LoggerFactory.initialize();
        // LoggerFactory has to be initialized before this logger is obtained, and LOG is needed by
        // isMainProcess just below.
        LOG = LoggerFactory.getLogger(Evernote.class.getSimpleName());

        super.onCreate();
        installCrashHandler();

        // Secondary processes return here and skip account setup, preference edits and the
        // start-up runnable.
        if (!isMainProcess()) {
        	LOG.a((Object)"App::Init camera process");
        	new Thread(new TrackerStarter(this)).start();
        	return;
        }

        AccountManager2.init(this);
        
        // The opt-out flag is reset on every main-process start.
        optedOut = false;

        SharedPreferences prefs = Preferences.getPrefs(this);
        SharedPreferences.Editor edit = prefs.edit();
        // The remove and the offline-search change below are collected in one editor and applied
        // together.
        edit.remove("disable_sync");

      boolean isDbOnSdCard = EvernoteDatabaseHelper.isDbOnSdCard(this);
      if (!isDbOnSdCard)
      {
        // no database on the SD card: turn offline search off
        edit.putBoolean("ENABLE_OFFLINE_SEARCH", false);
      }
      
      Preferences.applyEdits(edit);
        
      // Runs after the editor above is applied, and reads the same preferences.
      updateVersionPrefs();
      
      // Start-up work runs on its own thread so that onCreate returns without waiting for it.
      new Thread(new AppStartRunnable(this)).start();
      UsageTracker.getInstance().init(getApplicationContext());
    }


  /**
   * Finds this process's entry by pid. It returns false only when that entry's name matches
   * neither main-process name, and returns true if no entry has this pid.
   */
  private boolean isMainProcess()
  {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
    
    int mypid = android.os.Process.myPid();
    
    for (ActivityManager.RunningAppProcessInfo pi : procInfos)
    {
      if(pi.pid == mypid)
      {
        // For example, a process named after the camera would not match, and the method returns
        // false.
        if ( "com.evernote".equals(pi.processName) || "com.evernote.world".equals(pi.processName)   )
        {
          break;
        }
        else
        {
          LOG.a((Object)"This is the not the main app");
          return false;
        }
      }
    }
    return true;
  }

    public static Context getAppContext() {
    	return appContext;
  	}

    /**
     * Runs the account-dependent start-up steps only when an account is active. Note counts are
     * refreshed on the calling thread because asynch is false. Billing setup always runs, and
     * market transactions are checked only when the market service is enabled.
     */
    final void initProcess()
    {
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Application", "Process Initializing", 0);
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (accountManager.hasActiveAccount()) {
            updateNoteCounts(this, accountManager.getActiveAccount(), false);
            SyncScheduler.reschedule(this);
            RevokedAuthTokenService.scheduleRevokedCheck(getApplicationContext());
            copyScriptFiles();
        }
        BillingUtil.initializeGoogleIAPBilling(getApplicationContext());
        
        //Initialize Market
        if (MarketHelper.isMarketServiceEnabled())
        {
            // Pending transactions are checked only after TransactionManager.init has run.
            TransactionManager.init();
            TransactionManager.checkForPendingTransactions();
        }
    }

    @Override
    public final Bundle getBundle(BundleListener listener) {
        Bundle params = UiHelper.createBundle(getApplicationContext());
        Map<Integer, SmartTagInfo> smartTagMap = SmartNotebookSettingsActivity.loadSmartTagInfoMap(listener);
        // The smart-tag map is added under sticker_to_tag_map only when it loaded, so activities
        // must allow for that key being absent.
        if (smartTagMap != null) {
            LOG.a((Object)("smart tags: passing to activity:"
                    + (smartTagMap == null? "null" : smartTagMap.size())));
            params.putParcelable("sticker_to_tag_map", SmartNotebookSettingsActivity.toNameBundle(smartTagMap));
        }
        return params;
    }

    /**
     * Returns a fresh intent that has only the create-new-note action set each time.
     */
    @Override
	public final Intent getIntent() {
	  Intent i = new Intent();
      i.setAction("com.evernote.action.CREATE_NEW_NOTE");
	  return i;
  	}

    //copy script files into the active account's temp path
    private void copyScriptFiles() {
        // Each resource is copied into the active account's temp path as temp path plus "/" plus
        // the target name. Any existing file there is deleted first. A failure on one entry is
        // logged and the loop goes on to the next.
        for(KeyValue kv : scriptResources) {
            try {
                final File dstFile = new File(EvernoteProvider.getTempPath(AccountManager2.getInstance().getActiveAccount().userId) + "/" + kv.value);
                if(dstFile.exists()) {
                    dstFile.delete();
                }
                
                // Called only from initProcess after an active account is confirmed, so
                // getActiveAccount above has an account to read.
                FileUtils.copyStream(getApplicationContext().getResources().openRawResource(kv.key), dstFile);
            } catch(Exception e) {
                LOG.b("Cannot generate files, error=", e);
            }
        }
    }

    //raw resources and the file names they are copied to
    static final KeyValue[] scriptResources = {
        new KeyValue(R.raw.js_note_script, ".note_script.js"),
        new KeyValue(R.raw.js_edit_note_script, ".edit_note_script.js")
    };

    final void initCrashlytics()
    {
          startCrashlytics();
    }

  /**
   * Crashlytics is started before the extra keys are set. Any exception while collecting them,
   * including a failed package lookup, is logged and skips the keys that remain.
   */
  private static void startCrashlytics()
  {
    // only report crashes if this is not a development build
    final ReleaseProperties properties = ReleaseProperties.getInstance(getAppContext());
    if (!properties.isDevelopment())
    {
      Crashlytics.start(new CrashReporter(getAppContext(), MarketApp.EVERNOTE.getPackageName()));
    	try {
    	  // The user identifier and host URL are attached only when an account is active.
    	  if (AccountManager2.getInstance()!=null && AccountManager2.getInstance().hasActiveAccount()) {
    		AccountInfo accountinfo = AccountManager2.getInstance().getActiveAccount();
    		Crashlytics.setUserIdentifier(String.valueOf(accountinfo.userId));
    		Crashlytics.setString("HostUrl", accountinfo.getBootstrapServiceUrl());
    	  }

        String packageName = getAppContext().getPackageName();
        PackageInfo packageInfo = getAppContext().getPackageManager().getPackageInfo(packageName, 0);
        Crashlytics.setString("Package", packageInfo.packageName);
        Crashlytics.setInt("VersionCode", packageInfo.versionCode);
    	  Crashlytics.setString("CPU", System.getProperty("os.arch"));
    	  Crashlytics.setString("Locale",  Locale.getDefault().toString());

    	} catch (Exception e) {
    	  LOG.b("startCrashlytics()::error",e);
    	}
    }
  }

    /**
     * Stores the current version code in preferences. existing_user is set to true only when a
     * stored code exists and differs, so a fresh install, which has no stored code, never gets
     * that flag here. For example, stored 100 and current 105 writes 105 and existing_user true.
     */
    private void updateVersionPrefs() {
        SharedPreferences prefs = Preferences.getPrefs(getApplicationContext());
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.b("Unable to retrieve version code.", e);
            // If the version lookup fails, the method returns early and the feature-discovery
            // update below is skipped too.
            return;
        }

        if (prefs.contains("version_code")) {
            int oldVersion = prefs.getInt("version_code", -1);
            if (version != oldVersion) {
                Preferences.applyEdits(prefs.edit()
                      .putInt("version_code", version)
                      .putBoolean("existing_user", true));
            }
        } else {
            Preferences.applyEdits(prefs.edit()
                    .putInt("version_code", version));
        }

        // Raising this constant above the stored value, which defaults to 0, stores the new value
        // and resets feature_discovery_viewed to false once.
        int currentFeatureDiscoveryVersion = 2;
        int lastKnownFeatureDiscoveryVersion = prefs.getInt("feature_discovery_version", 0);
        if (currentFeatureDiscoveryVersion > lastKnownFeatureDiscoveryVersion) {
          Preferences.applyEdits(
            prefs.edit()
              .putInt("feature_discovery_version", currentFeatureDiscoveryVersion)
              .putBoolean("feature_discovery_viewed", false));
        }
    }

    @Override
    public void onTerminate() {
      LOG.a((Object)"App::onTerminate()");
      try {
        // The service is unbound only when initialized, remoteService and serviceConnection are
        // all set. Any error from unbinding is logged.
        if (initialized && remoteService != null && serviceConnection != null) {
          appContext.unbindService(serviceConnection);
        }
      } catch (Exception e) {
          LOG.b("onTerminate:",e);
      }

      super.onTerminate();
    }

    
    // Databases whose path lies under the Evernote SD card path are opened directly;
    // all others go through the default implementation.
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
      SQLiteDatabase dbConn = null;

      // If the provider's base path throws, the external storage root is used as the prefix
      // instead.
      String evernoteSDcardPath = null;
      try {
        evernoteSDcardPath = EvernoteProvider.getBasePath();
      } catch (Exception e) {
        evernoteSDcardPath = Environment.getExternalStorageDirectory().getPath();
      }

      LOG.d("+++++++++openOrCreateDatabase()::start" + name + "\n::evernoteSDcardPath=" + evernoteSDcardPath);

      // Empty names and names outside the prefix go to the default Context implementation.
      if (TextUtils.isEmpty(name) || !name.startsWith(evernoteSDcardPath))
      {
        dbConn = super.openOrCreateDatabase(name, mode, factory);
      }
      else
      {
        // The parent directory is everything before the last separator, and it is created before
        // the database is opened.
        String path = name.substring(0, name.lastIndexOf(File.separatorChar));
        (new File(path)).mkdirs();
        // The exception is thrown and caught only so that the current call stack gets logged.
        try
        {
        	LOG.b("::stack trace=");
        	throw new IOException();
        }
        catch(Exception e) {
          LOG.b("",e);
        }

        // If the SDcard is not ready, return null to indicate failure
        if (!SdCardMonitor.checkMounted(this))
        {
          // The directories above may already have been created by the time this null is returned.
          return null;
        }

        // On this path the mode argument is not used; the file is opened directly and created if
        // it is missing.
        dbConn = SQLiteDatabase.openDatabase(name, factory, SQLiteDatabase.CREATE_IF_NECESSARY);
        
        LOG.a((Object)("Synchronous=" + EvernoteDatabaseHelper.getSynchronousPragma(dbConn) + "+++++++++++++++"));
        LOG.a((Object)("Journal=" + EvernoteDatabaseHelper.getJournalMode(dbConn) + "+++++++++++++++"));
      }

      return dbConn;
    }


    /**
     * @return The global http client, or null if it could not be set up
     */
    public static synchronized DefaultHttpClient getHttpClient()
    {
      try
      {
        // The first successful call builds the params, manager and client. Later calls only close
        // idle connections on the existing manager and return the same client.
        if  ( connectionManager != null ) {
          HttpClientFactory.closeIdleConnections(connectionManager);
        }
        else
        {
          httpParams = HttpClientFactory.createHttpParams();
          ClientConnectionManager manager = HttpClientFactory.createConnectionManager(httpParams);
          httpClient = HttpClientFactory.createHttpClient(manager, httpParams);
          // The manager is assigned last, so if setup fails part-way the next call starts the
          // setup over.
          connectionManager = manager;
        }
      }
      catch (Exception e)
      {
        // Any setup error yields null; connectionManager is assigned only after setup completes,
        // so a later call runs setup again.
        return null;
      }
      return httpClient;
    }

    /**
     * Clean up the pooled connections
     */
    public synchronized static void closeConnections()
    {

      // Only idle connections are closed, and the manager stays in place. Before the first
      // getHttpClient call this does nothing.
      if (connectionManager != null) {
        HttpClientFactory.closeIdleConnections(connectionManager);
      }
    }


  /**
   * Written under the class lock by setOptedOut, and without that lock in onCreate.
   */
  private static boolean optedOut = false;

  public static synchronized void setOptedOut(boolean optedOut)
  {
    Evernote.optedOut = optedOut;
  }

  /* google analytics */
  static volatile IMultiProcessService remoteService;
  /**
   * onTerminate uses this connection, and only when remoteService is also set and initialized is
   * true.
   */
  static ServiceConnection serviceConnection;
  static ExecutorService executor;
  /**
   * trackEvent uses executor only after this flag is true, so executor has to be assigned before
   * the flag is set.
   */
  static volatile boolean initialized = false;

  /**
   * Cached lookup result: 0 means not checked yet, 1 means no handler, 2 means a handler exists.
   * motoPrintState uses the same codes.
   */
  private int motoTaskifyState = 0;
  private int motoPrintState = 0;

  /**
   * Resolves the intent once per application instance and caches the result. Later calls just
   * compare the stored state with 2.
   */
  public final synchronized boolean isMotoTaskifySupported() {
    if(motoTaskifyState == 0) {
      ComponentName c = new Intent("com.motorola.blur.tasks.ACTION_NEW_TASKIFY").resolveActivity(getPackageManager());
      if(c != null) {
        motoTaskifyState = 2;
      }
      else {
        motoTaskifyState = 1;
      }
    }
    
    return (motoTaskifyState == 2);
  }

  public final synchronized boolean isMotoPrintSupported() {
    if(motoPrintState == 0) {
      // The type and stream extra are set before resolving, so only handlers that accept this data
      // type count. If the URI cannot be built, the extra is null.
      Intent intent = new Intent("com.directoffice.android.intent.action.PRINT");
      intent.setType("application/skia-metafile");
      URI data = null;
      try { data = new URI(""); } catch(Exception e) {}
      intent.putExtra("android.intent.extra.STREAM", data);
      ComponentName cn = intent.resolveActivity(getPackageManager());
      LOG.a((Object)("isMotoPrintSupported() - " + cn));
      if(cn != null) {
        motoPrintState = 2;
      }
      else {
        motoPrintState = 1;
      }
    }
    
    return (motoPrintState == 2);
  }

    /**
     * Each call starts a new SyncAlarmThread.
     */
    public static void startBackgroundTask(Context ctx) {
      new SyncAlarmThread(ctx).start();
    }
    /**
     * A null account does nothing. Otherwise all four categories are refreshed, either on a new
     * thread or on the calling thread.
     */
    public static void updateNoteCounts(Context context, AccountInfo accountInfo, boolean asynch) {
      if (accountInfo != null) {
        if ( asynch ) {
          updateNoteCountsAsync(context, accountInfo, true, true, true, true);
        }
        else
        {
          updateCountsNow(context,accountInfo, true, true, true, true);
        }
      }
    }

    /**
     * A count of -1 means not computed or unchanged. Each computed count that equals the stored
     * value is reset to -1. setNoteCounts runs only if at least one value differs. For example,
     * stored 40 notes and a query of 40 gives -1, while stored 10 tags and a query of 12 passes
     * 12. Any exception is logged and swallowed.
     */
    public static void updateCountsNow(Context context, AccountInfo accountInfo, boolean includeNotebooks, boolean includeNotes, boolean includeTags, boolean includeLocations) {
      try {
        long start = System.currentTimeMillis();
        if (accountInfo != null) {
          int noteCount = -1;
          int placeCount = -1;
          int tagCount = -1;
          int notebookCount = -1;
          int notebookShortcutCount = -1;
          int skitchCount = -1;
          int snoteCount = -1;
          if (includeNotes) {
            NoteGroupCursor query = new NoteGroupCursor(context);
            noteCount = query.getCount();

            if (noteCount == accountInfo.getNoteCount()) {
              noteCount = -1;
            }
            query.closeAll();

            // A second cursor counts notes by content class. The skitch filter matches both skitch
            // classes, then the same filter is narrowed to snote for the second count.
            query = new NoteGroupCursor(context);
            NoteQueryFilter filter = new NoteQueryFilter();
            filter.setContentClasses("evernote.skitch", "evernote.skitch.pdf");
            skitchCount = query.countWithFilter(filter);
            if (skitchCount == accountInfo.getCount("NUMBER_OF_SKITCHES")) {
              skitchCount = -1;
            }
            filter.setContentClasses("samsung.snote");
            snoteCount = query.countWithFilter(filter);
            if (snoteCount == accountInfo.getCount("NUMBER_OF_SNOTES")) {
              snoteCount = -1;
            }
            query.closeAll();
          }
          long checkPoint1 = System.currentTimeMillis();


          if (includeLocations) {
            GroupedNoteList locationGroup = new GroupedNoteList(context);
            placeCount = locationGroup.getCount();
            if (placeCount == accountInfo.getPlaceCount()) {
              placeCount = -1;
            }
            locationGroup.closeAll();
          }

          long checkPoint2 = System.currentTimeMillis();

          if (includeTags) {
            TagGroupList tagGroup = new TagGroupList(context);
            tagCount = tagGroup.getCount();
            if (tagCount == accountInfo.getTagCount()) {
              tagCount = -1;
            }
            tagGroup.closeAll();
          }

          long checkPoint3 = System.currentTimeMillis();

          // Both the notebook count and the adapter's count are refreshed. The adapter's count is
          // compared with the stored linked-notebook count.
          if (includeNotebooks) {
            NotebookList notebookList = new NotebookList(context);
            notebookCount = notebookList.getCount();
            if (notebookCount == accountInfo.getNotebookCount()) {
              notebookCount = -1;
            }
            notebookList.closeAll();
            
            NotebookListAdapter nbAdapter = new NotebookListAdapter(context);
      	    notebookShortcutCount = nbAdapter.getCount();
            if (notebookShortcutCount == accountInfo.getCount("NUMBER_OF_LINKED_NOTEBOOKS")) {
              notebookShortcutCount = -1;
            }
      	    nbAdapter.closeAll();
          }

        // The set of counts passed to setNoteCounts mixes changed values with -1 for the ones left
        // alone.
        if (noteCount != -1 || placeCount != -1 || tagCount != -1 || notebookCount != -1 || notebookShortcutCount != -1 || skitchCount != -1 || snoteCount != -1) {
          accountInfo.setNoteCounts(noteCount, placeCount, tagCount, notebookCount, notebookShortcutCount, skitchCount, snoteCount);
        }
        }
      } catch (Exception e) {
        LOG.b("updateCounts error=",e);
      }
    }

    /**
     * Returns right away; the counting runs on an AccountLaunchThread.
     */
    public static void updateNoteCountsAsync(Context context, AccountInfo accountInfo, boolean includeNotebooks, boolean includeNotes, boolean includeTags, boolean includeLocations) {
      (new AccountLaunchThread(context, accountInfo, includeNotebooks, includeNotes, includeTags, includeLocations)).start();
    }


    /**
     * Returns the shared map itself, or null if it was never loaded or has been cleared.
     */
    public static Map<String,Boolean> getNotebookCache() {
        synchronized (cacheLock) {
            return notebookCache;
        }
    }
    
    /** Marks whether the notebook list must be reloaded; the notebook screen clears it after a load. */
    public static void setNotebookListDirty(Context context, boolean dirty) {
        notebookListDirty = dirty;
    }

    /**
     * This assignment takes cacheLock, so it is serialized with loadNotebookCache.
     */
    public static void clearNotebookCache() {
        // After this, the next loadNotebookCache call rebuilds the map even when overwrite is
        // false.
        synchronized (cacheLock) {
            notebookCache = null;
        }
    }
    /**
     * Rebuilds the map only when there is none or when overwrite is true, holding cacheLock
     * throughout. It reads three columns per row: type, value and guid. Errors from closing the
     * cursor are ignored.
     */
    public static void loadNotebookCache(Context context, boolean overwrite) {
        synchronized (cacheLock) {
            if (notebookCache == null || overwrite) {
                notebookCache = new HashMap<String,Boolean>();
                Cursor c = null;

                try {
                    c = context.getContentResolver().query(ShortcutUris.cache, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        do {
                            String type = c.getString(0);
                            String value = c.getString(1);
                            String guid = c.getString(2);
                            // For Notebook rows with a non-empty guid, the guid replaces the
                            // value. A row (Notebook, Work, abc) becomes Notebook_abc, and a row
                            // (Tag, x, null) becomes Tag_x.
                            if (!TextUtils.isEmpty(guid) && "Notebook".equals(type)) {
                                value = guid;
                            }
                            
                            String theGuid = type + "_" + value;

                            notebookCache.put( theGuid, true);
                        } while (c.moveToNext());
                    }
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) { }
                    }
                }
            }
        }
    }

    public static String getDefaultUserAgent() {
      return buildUserAgent("Evernote");
    }
    
    /**
     * Needs appContext to be set, since both the revision property and the package lookup read it.
     */
    public static String buildUserAgent(String clientName) {
      // [e.g.]   User-Agent: Evernote Android/3865 (en-US); Android/2.3.3; Nexus S/10;
      String ua = clientName + " Android/" + ReleaseProperties.getInstance(getAppContext()).getProperty(BuildConfigKey.REVISION);
      // The version code is appended after a dot. If the lookup fails, it is left out without any
      // error.
      try {
        ua += "." + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
      } catch (Exception ignored) {}
      // A null default locale falls back to US.
      Locale locale = Locale.getDefault();
      if (locale == null) {
        ua += " (" + Locale.US + ");";
      } else {
        ua += " (" + locale.toString() + "); ";
      }

      ua += "Android/" + android.os.Build.VERSION.RELEASE + "; ";
      // Build.VERSION.SDK is the API level as a string.
      ua += android.os.Build.MODEL + "/" + android.os.Build.VERSION.SDK + ";";
      LOG.a((Object)("getUserAgentString()::userAgent=" + ua));
      return ua;
    }
    
    /**
     * Returns a random UUID in its 36-character text form.
     */
    public static String generateUuid() {
      return UUID.randomUUID().toString();
    }

    public static synchronized boolean isReady() {
      return Evernote.ready;
    }

    public static synchronized void markReady() {
      Evernote.ready = true;
    }

  /**
   * Events are dropped while initialized is false. Categories not listed in the switch map to
   * Generic. The event is sent through the executor, so the caller does not wait for it.
   */
  @Override
  public void trackEvent(EventType category, String action,
                         String label, int value)
  {
    if (initialized) {
      String googleCategory = "Generic";
      switch (category) {
        case BUTTON_CLICK:
          googleCategory = "ButtonClick";
          break;
        case EVENT_EXCEPTION:
          googleCategory = "Exception";
          break;
        case GENERIC:
          googleCategory = "Generic";
          break;
        case OPTION_MENU:
          googleCategory = "OptionMenu";
          break;
        default:
            break;
      }
      executor.submit(new TrackEventRunnable(this, googleCategory, action, label, value));
    }
  }

}

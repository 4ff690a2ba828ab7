/*
 * Runs account, login, registration and local note-editing work off the UI thread: onHandleIntent
 * reads each intent's action string, does the matching job, and reports back through broadcasts
 * whose status extra says how it went. Login flows build a process-wide session in initSession,
 * may stop for a two-factor code, and then copy the server user into an AccountInfo in finishLogin
 * or finishReauth. Local edits to notes, tags, notebooks and stacks write dirty rows through the
 * ContentResolver while disableAndStopSync holds sync off, and enableSync turns it back on
 * afterward. getSession2 hands the cached session to other classes, reusing, refreshing or
 * rebuilding it for the requested account.
 */
package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.billing.BillingUtil;
import com.evernote.client.download.ContentTransfer;
import com.evernote.client.download.DownloadManager;
import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.ClientFactory;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.enml.EnmlUtil;
import com.evernote.enml.ResourceRef;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartManager;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteDatabaseHelper;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.GuidUpdates;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.NoteTags;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.TagUris;
import com.evernote.search.SearchIndexManager;
import com.evernote.thrift.TException;
import com.evernote.thrift.transport.TTransportException;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FileUtils;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReferralTrackingReceiver;
import com.evernote.util.RegistrationUtil;
import com.evernote.util.ossupport.AccountHelper;
import com.evernote.util.ossupport.SyncScheduler;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.apache.http.HttpStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService hands each intent to onHandleIntent on one worker thread, one at a time, so queued
 * actions run in arrival order and never overlap inside one service instance.
 */
public class EvernoteService extends IntentService {
  static final org.a.a.m logger = LoggerFactory.getLogger(EvernoteService.class.getSimpleName());
  /**
   * One session shared by the whole process. Reads and writes go through synchronized static
   * methods, except logOut and the login paths, which use it directly.
   */
  private static EvernoteSession session = null;
  /**
   * Receives the search-index messages queued by the START and STOP actions, and the toast tasks
   * posted after exports, moves and title edits.
   */
  private Handler handler = new SearchIndexHandler(this);

  /**
   * Static, so it outlives a single service instance. Pause, stop and clear-cache set it; resume
   * clears it, and so does a start that queues a run. A start that is neither forced nor following
   * a pause queues nothing.
   */
  static boolean searchIndexPaused = false;

  /**
   * updateNoteTags2 uses this one comparator both to sort the tag lists and to binary-search them;
   * the search only gives correct answers because the lists were sorted with the same ordering.
   */
  static Comparator<String> tagComparator = new CaseInsensitiveComparator();

  public EvernoteService() {
    super("EvernoteService");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Static synchronized, so it shares the class lock with createSession, getTwoFactorSession,
   * disableAndStopSync and enableSync; a caller here waits for as long as another thread polls in
   * disableAndStopSync. A null account means the active one; if there is none, the user is
   * notified and INVALID_AUTH is thrown through rethrowUnchecked, so the checked exception escapes
   * without being declared.
   */
  public static synchronized EvernoteSession getSession2(Context context, AccountInfo accountInfo) {
    try {
      logger.debug((Object) "getSession()");
      if(accountInfo == null) {
        accountInfo = AccountManager2.getInstance().getActiveAccount();
      }
      if(accountInfo == null) {
        logger.info("EvernoteSession()::No active userid found");
        NotificationUtil.notifyAuthError(context);
        throw new UserException(EdamErrorCode.INVALID_AUTH);
      }

      // The cached session is reused only when it belongs to this account's user id. If its auth
      // has expired it is refreshed in place; if the refresh throws, it is dropped and a new
      // session is built below.
      if(session != null && session.accountIndex == accountInfo.userId) {
        boolean isAuthExpired = session.isAuthExpired();
        if(!isAuthExpired) {
          return session;
        }

        logger.info("EvernoteSession()::Needs needReauthentication");
        try {
          session.refreshSession();
          return session;
        }
        catch(Exception e) {
          session = null;
        }
      }

      String userAgent = Evernote.getDefaultUserAgent();
      AuthApp.EVERNOTE.getConsumerName();
      AuthApp.EVERNOTE.getConsumerSecret();

      // The new session replaces the cached one for every later caller, even when the old one
      // belonged to a different account.
      EvernoteSession evSession = createSession(context, accountInfo, userAgent);
      session = evSession;
      return evSession;
    }
    catch(Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Hands out the cached session only while a two-factor step is pending, for the code of that
   * step; at any other time it throws IllegalAccessException.
   */
  public static synchronized EvernoteSession getTwoFactorSession() throws IllegalAccessException {
    if(session == null || !session.isTwoFactorPending()) {
      throw new IllegalAccessException("Two Factor not in progress");
    }
    return session;
  }

  /**
   * Builds a session from the account's stored token and URLs, with no password. MOVE_TO_XAUTH is
   * read only for the log line. Every failure path notifies or marks the client before rethrowing,
   * so callers need not do that again.
   */
  private static synchronized EvernoteSession createSession(Context context, AccountInfo accountInfo, String userAgent) throws UnsupportedClientVersionException, UserException {
    String bootstrapHost = accountInfo.getBootstrapServiceUrl();
    String serviceUrl = accountInfo.getNoteStoreUrl();
    String webPrefixUrl = accountInfo.getWebPrefixUrl();
    SharedPreferences settings = PrefUtils.getPrefs(context);

    boolean shouldMoveToXauth = settings.getBoolean("MOVE_TO_XAUTH", false);
    logger.debug((Object)("EvernoteSession()::Creating new sesssion::moveToXAuth=" + shouldMoveToXauth));

    String authToken = accountInfo.getAuthToken();
    EvernoteSession evSession;
    // Token, note store URL and web prefix URL must all be non-empty; if any one is missing, the
    // case is handled like revoked auth: the user is notified, a revocation check is scheduled and
    // INVALID_AUTH is thrown.
    if(TextUtils.isEmpty(authToken) || TextUtils.isEmpty(serviceUrl) || TextUtils.isEmpty(webPrefixUrl)) {
      NotificationUtil.notifyAuthError(context);
      RevokedAuthTokenService.scheduleRevokedCheck(context);
      throw new UserException(EdamErrorCode.INVALID_AUTH);
    }
    else {
      try {
        evSession = new EvernoteSession(bootstrapHost, userAgent, accountInfo.userId, authToken, serviceUrl, webPrefixUrl);
        // A session the server accepted removes the version_supported mark that
        // markClientUnsupported writes.
        SharedPreferences.Editor editor = PrefUtils.getPrefs(context).edit();
        editor.remove("version_supported");
        PrefUtils.applyEdits(editor);
        return evSession;
      }
      catch(UserException userex) {
        // Auth errors from the server go to SyncService.handleAuthError first and are then
        // rethrown to the caller.
        SyncService.handleAuthError(context, accountInfo, userex);

        throw userex;
      }
      catch(UnsupportedClientVersionException ucvex) {
        markClientUnsupported(context);
        throw ucvex;
      }
    }
  }

  // -----------------------------------------------------
  // Intent message handler
  // -----------------------------------------------------
  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent is ignored.
    if(intent == null) {
      return;
    }

    String action = intent.getAction();

    Bundle extras = intent.getExtras();

    // Looked up once per intent and shared by the branches below. It may be null when no account
    // is signed in, and UPDATE_NOTE_TAGS checks for that case.
    AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();

    if("com.evernote.action.PAUSE_SEARCH_INDEXING".equals(action)) {
      SearchIndexManager.getInstance().pauseIndexing();
      searchIndexPaused = true;
      logger.info("ACTION_PAUSE_SEARCH_INDEX::stopping a running search");
    }
    else if("com.evernote.action.RESUME_SEARCH_INDEXING".equals(action)) {
      SearchIndexManager.getInstance().resumeOrStart(getApplicationContext());
      searchIndexPaused = false;
    }
    else if("com.evernote.action.START_SEARCH_INDEXING".equals(action)) {
      logger.info("ACTION_START_SEARCH_INDEX");
      // A start first cancels any message 2 left by an earlier stop. It then queues message 1 only
      // if none is already waiting, so repeated starts do not stack up.
      if(handler.hasMessages(2)) {
        handler.removeMessages(2);
      }
      if (!handler.hasMessages(1)) {
        logger.debug((Object) ("ACTION_START_SEARCH_INDEX::msRunningSearchIndexStopped=" + searchIndexPaused
            + "::EXTRA_FORCED_RUN=" + intent.getBooleanExtra("EXTRA_FORCED_RUN", false)));
        // A run is queued only after a pause or when EXTRA_FORCED_RUN is set; EXTRA_DELAY defers
        // it by 3000 ms. Example: a start after a stop, with EXTRA_DELAY true, sends message 1
        // three seconds later and clears the paused flag.
        if(searchIndexPaused || intent.getBooleanExtra("EXTRA_FORCED_RUN", false)) {
          boolean shouldDelay = intent.getBooleanExtra("EXTRA_DELAY", false);
          if(shouldDelay) {
            handler.sendEmptyMessageDelayed(1, 3000L);
          }
          else {
            handler.sendEmptyMessage(1);
          }
          searchIndexPaused = false;
        }
      }
    }
    else if("com.evernote.action.STOP_SEARCH_INDEXING".equals(action)) {
      logger.info("ACTION_STOP_SEARCH_INDEX");
      SearchIndexManager searchIndexManager = SearchIndexManager.getInstance();
      // While indexing runs, both pending messages are dropped and message 2 is sent at once. When
      // indexing is idle, only a queued message 1 is cancelled and the paused flag stays as it
      // was.
      if(searchIndexManager.isRunning()) {
        searchIndexPaused = true;
        logger.debug((Object) "ACTION_STOP_SEARCH_INDEX::stopping a running search");
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
      }
      else {
        handler.removeMessages(1);
      }
    }
    else if("com.evernote.action.ACTION_CLEAR_SEARCH_CACHE".equals(action)) {
      logger.info("ACTION_CLEAR_SEARCH_CACHE");
      // Both queued messages are cancelled before the search database is cleaned. The paused flag
      // set afterward lets a later non-forced start queue a fresh run.
      handler.removeMessages(2);
      handler.removeMessages(1);
      SearchIndexManager searchIndexManager = SearchIndexManager.getInstance();
      Context context = getApplicationContext();
      searchIndexManager.cleanSearchDb(context, accountInfo);
      searchIndexPaused = true;
    }
    else if("com.evernote.action.RESET_PASSWORD".equals(action)) {
      if(extras != null) {
        // The state manager's current entry host, turned into an https URL, is used first; without
        // one, the active account's bootstrap URL is used.
        String url = SyncStateManager.getInstance().getCurrentEntryUrl();
        if(url != null) {
          url = "https://" + url;
        }
        else {
          url = accountInfo.getBootstrapServiceUrl();
        }
        String username = extras.getString("username");
        String email = extras.getString("email");
        resetPassword(url, username, email);
      }
    }
    else if("com.evernote.action.CHECK_USERNAME".equals(action)) {
      if(extras != null) {
        String bootstrapUrl = extras.getString("url");
        // An explicit url extra is used first, then the current entry host. With neither, the
        // request is dropped and no result is broadcast. An empty username is also dropped without
        // a broadcast.
        if(bootstrapUrl == null) {
          String currentEntryUrl = SyncStateManager.getInstance().getCurrentEntryUrl();
          if(currentEntryUrl != null) {
            bootstrapUrl = "https://" + currentEntryUrl;
          }
          else {
            return;
          }
        }
        String username = extras.getString("username");
        if(!TextUtils.isEmpty(username)) {
          checkUsername(bootstrapUrl, username);
        }
      }
    }
    else if("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO".equals(action)) {
      FeatureAvailability.applyTestHttpDelay();
      getBootstrapInfo();
    }
    else if("com.evernote.action.ACTION_UPDATE_BOOTSTRAP_INFO".equals(action)) {
      updateBootstrapInfo();
    }
    else if("com.evernote.action.GET_REGISTRATION_URLS".equals(action)) {
      FeatureAvailability.applyTestHttpDelay();
      // bootstrapUrl stays null when there is no current entry or the lookup throws;
      // getRegistrationUrls then uses the active account's bootstrap URL.
      String bootstrapUrl = null;
      try {
        String currentEntryUrl = SyncStateManager.getInstance().getCurrentEntryUrl();
        if(currentEntryUrl != null) {
          bootstrapUrl = "https://" + currentEntryUrl;
        }
      }
      catch(Exception e) {
        logger.error("Bootstrap Profile is null", e);
      }
      getRegistrationUrls(bootstrapUrl);
    }
    else if("com.evernote.action.GET_CAPTCHA".equals(action)) {
      if(extras != null) {
        String bootstrapUrl = null;
        try {
          bootstrapUrl = "https://" + SyncStateManager.getInstance().getCurrentEntryUrl();
        }
        catch(Exception e) {
          logger.error("Bootstrap Profile is null", e);
        }
        String captchaUrl = extras.getString("captcha_url");
        getCaptcha(bootstrapUrl, captchaUrl);
      }
    }
    else if("com.evernote.action.REGISTER".equals(action)) {
      FeatureAvailability.applyTestHttpDelay();
      if(extras != null) {
        String bootstrapUrl;
        try {
          // A failing lookup leaves bootstrapUrl null, and registerUser still runs with it.
          bootstrapUrl = "https://" + SyncStateManager.getInstance().getCurrentEntryUrl();
        }
        catch(Exception e) {
          logger.error("Bootstrap Profile is null", e);
          bootstrapUrl = null;
        }
        String registerUrl = extras.getString("register_url");
        String name = extras.getString("name");
        String email = extras.getString("email");
        String username = extras.getString("username");
        String password = extras.getString("password");
        String captcha = extras.getString("captcha");
        // The referral parameters stored on the device go out with the registration, together with
        // auto_register, which defaults to false.
        Boolean bAutoRegister = extras.getBoolean("auto_register", false);
        Map<String, String> referralParams = ReferralTrackingReceiver.loadReferralParams(getApplicationContext());
        registerUser(bootstrapUrl, registerUrl, name, email, username, password, captcha, referralParams, bAutoRegister.booleanValue());
      }
    }
    else if("com.evernote.action.LOG_IN".equals(action)) {
      FeatureAvailability.applyTestHttpDelay();
      if(extras != null) {
        String username = extras.getString("username");
        String password = extras.getString("password");
        // clear_prefs defaults to true, but logIn wipes preferences only when no account is
        // registered yet.
        boolean shouldClearPrefs = extras.getBoolean("clear_prefs", true);
        logIn(username, password, shouldClearPrefs);
      }
    }
    else if("com.evernote.action.COMPLETE_TWO_FACTOR".equals(action)) {
      FeatureAvailability.applyTestHttpDelay();
      if(extras != null) {
        String twoFactorCode = extras.getString("two_factor_code");
        String username = extras.getString("username");
        // Bundle getters return 0 and false for absent keys, so a prompt raised by logIn, which
        // sends no userid, comes back with reauth false and is routed to finishLogin.
        int userId = extras.getInt("userid");
        boolean isReauth = extras.getBoolean("reauth");
        completeTwoFactor(twoFactorCode, username, isReauth, userId);
      }
    }
    else if("com.evernote.action.REAUTHENTICATE".equals(action)) {
      FeatureAvailability.applyTestHttpDelay();
      if(extras != null) {
        String username = extras.getString("username");
        String password = extras.getString("password");
        int accountId = extras.getInt("userid");
        boolean shouldClearPrefs = extras.getBoolean("clear_prefs", true);
        reauthenticate(accountId, username, password, shouldClearPrefs);
      }
    }
    else if("com.evernote.action.SETUP_USER".equals(action)) {
      String name = extras.getString("name");
      String email = extras.getString("email");
      String password = extras.getString("password");
      setupUser(accountInfo, name, email, password);
    }
    else if("com.evernote.action.LOG_IN_PREP".equals(action)) {
      prepareLogin();
    }
    else if("com.evernote.action.LOG_OUT".equals(action)) {
      logOut();
    }
    else if("com.evernote.action.RECOVER_NOTE".equals(action)) {
      // Sync is stopped and waited for before the note file is rewritten, and the finally restarts
      // it whether or not recovery worked. The same bracket wraps each local-edit action below.
      disableAndStopSync(this, true);
      try {
        String noteGuid = extras.getString("guid");
        String linkedNotebookGuid = extras.getString("linked_notebook_guid");
        recoverNote(accountInfo, noteGuid, linkedNotebookGuid);
      }
      catch(Exception e) {
        logger.error("Error in recoverNote()=", e);
      }
      finally {
        enableSync(this);
      }
    }
    else if("com.evernote.action.CLEAR_HTML".equals(action)) {
      EvernoteCacheManager.clearCachedNoteFiles(accountInfo, getApplicationContext());
    }
    else if("com.evernote.action.CLEAR_CACHE".equals(action)) {
      EvernoteCacheManager.clearCache(getApplicationContext(), accountInfo);
    }
    else if("com.evernote.action.CLEAN_SHARE_DIR".equals(action)) {
      EvernoteCacheManager.cleanupShareDirectory(accountInfo);
    }
    else if("com.evernote.action.SAVE_NOTEBOOK".equals(action)) {
      disableAndStopSync(this, true);
      try {
        String guid = extras.getString("guid");
        String name = extras.getString("name");
        String stack = extras.getString("stack");
        boolean isBusiness = extras.getBoolean("is_business");

        // No guid means a new notebook, and is_business chooses the linked-notebook table over the
        // personal one. The count-changed broadcast goes out only when the insert returned a URI;
        // an invalid name or stack returns null, so no broadcast is sent.
        if(guid == null) {
          if(!isBusiness) {
            Uri uri = createNotebook(name, stack);
            if(uri != null) {
              int userId = accountInfo.userId;
              Intent countIntent = new Intent("com.evernote.action.ACTION_NOTEBOOK_COUNT_CHANGED");
              sendBroadcast(countIntent.putExtra("user_id", userId));
            }
          }
          else {
            Uri uri = createBusinessNotebook(name, stack, accountInfo);
            if(uri != null) {
              int userId = accountInfo.userId;
              Intent countIntent = new Intent("com.evernote.action.ACTION_NOTEBOOK_COUNT_CHANGED");
              sendBroadcast(countIntent.putExtra("user_id", userId));
            }
          }
        }
        else {
          // For an existing notebook the local-updated broadcast is sent even when updateNotebook
          // changed no row or rejected the name.
          updateNotebook(guid, name, stack, isBusiness);
          Intent updatedIntent = new Intent("com.evernote.action.NOTEBOOK_LOCAL_UPDATED");
          updatedIntent.putExtra("user_id", accountInfo.userId);
          updatedIntent.putExtra("guid", guid);
          updatedIntent.putExtra("name", name);
          sendBroadcast(updatedIntent);
        }
      }
      catch(Exception e) {
        logger.error("Error in createNotebook()=", e);
      }
      finally {
        enableSync(this);
      }
    }
    else if("com.evernote.action.SAVE_STACK".equals(action)) {
      disableAndStopSync(this, true);
      try {
        // The stack rename touches every personal notebook carrying old_stack. The broadcast is
        // sent whatever renameStack returns.
        String oldStack = extras.getString("old_stack");
        String newStack = extras.getString("new_stack");
        renameStack(oldStack, newStack);
        Intent updatedIntent = new Intent("com.evernote.action.NOTEBOOK_LOCAL_UPDATED");
        updatedIntent.putExtra("user_id", accountInfo.userId);
        updatedIntent.putExtra("stack_name", newStack);
        sendBroadcast(updatedIntent);
      }
      catch(Exception e) {
        logger.error("Error in ACTION_SAVE_STACK()=", e);
      }
      finally {
        enableSync(this);
      }
    }
    else if("com.evernote.action.UPDATE_NOTE_TAGS".equals(action)) {
      disableAndStopSync(this, true);
      try {
        String guid = extras.getString("guid");
        String linkedNotebookGuid = extras.getString("linked_notebook_guid");
        ArrayList<String> oldTagList = extras.getStringArrayList("old_tag_list");
        ArrayList<String> newTagList = extras.getStringArrayList("new_tag_list");
        // A sync may have given the note a new guid since the caller read it, so tags and the
        // dirty flag are written against the resolved guid.
        guid = getUpdatedGuid(getContentResolver(), guid);
        boolean tagsUpdated = updateNoteTags2(guid, linkedNotebookGuid, oldTagList, newTagList, getContentResolver());
        if(tagsUpdated) {
          ContentResolver resolver = getContentResolver();
          ContentValues noteValues = new ContentValues();
          // The dirty flag goes on the personal or the linked notes table, chosen by whether a
          // linked notebook guid was passed, so the tag change is picked up as a local change.
          if(linkedNotebookGuid == null) {
            noteValues.put("dirty", Boolean.valueOf(true));
            resolver.update(Notes.notesUri, noteValues, "guid=?", new String[]{guid});
          }
          else {
            noteValues.put("dirty", Boolean.valueOf(true));
            resolver.update(LinkedNotes.linkedNotesUri, noteValues, "guid=?", new String[]{guid});
          }
          // userId stays 0 when there is no active account, and the user_id extra is then left off
          // the broadcast.
          int userId = 0;
          if(accountInfo != null) {
            userId = accountInfo.userId;
          }
          Intent doneIntent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
          doneIntent.putExtra("note_guid", guid);
          doneIntent.putExtra("EXTRA_TAGS_CHANGED", true);
          String noteType = "note_type";
          int NOTE_TYPE_NEW = 2;
          Intent broadcastIntent = doneIntent.putExtra(noteType, NOTE_TYPE_NEW);
          if(userId != 0) {
            broadcastIntent = broadcastIntent.putExtra("user_id", userId);
          }

          // Sent as an ordered broadcast, so receivers get it one after another by priority rather
          // than all at once.
          sendOrderedBroadcast(broadcastIntent, null);
        }

      }
      catch(Exception e) {
        logger.error("Error in updateNoteTags()=", e);
      }
      finally {
        enableSync(this);
      }
    }
    else if("com.evernote.action.MOVE_NOTE".equals(action)) {
      disableAndStopSync(this, true);
      try {
        String guid = extras.getString("guid");
        String notebookGuid = extras.getString("notebook_guid");
        String title = extras.getString("title");
        String name = extras.getString("name");
        moveNote(guid, notebookGuid, title, name);
      }
      catch(Exception e) {
        logger.error("Error in moveNote()=", e);
      }
      finally {
        enableSync(this);
      }
    }
    else if("com.evernote.action.EXPORT_RESOURCES".equals(action)) {
      String noteGuid = extras.getString("guid");
      boolean isLinked = extras.getBoolean("is_linked");
      String[] resourceUids = extras.getStringArray("resource_uris");
      int[] resourceLengths = extras.getIntArray("resource_lengths");
      // An empty array exports nothing. resource_lengths may be absent, and downloadResources then
      // measures each resource itself.
      if(resourceUids.length > 0) {
        downloadResources(noteGuid, isLinked, resourceUids, resourceLengths);
      }
    }
    else if("com.evernote.action.UPDATE_HEADERS".equals(action)) {
      try {
        Bundle extras1 = intent.getExtras();
        // This action does not stop sync first; the finally still calls enableSync, which starts a
        // sync after the header write.
        updateHeaders(extras1);
      }
      catch(Exception e) {
        logger.error("Error in updateHeaders()=", e);
      }
      finally {
        enableSync(this);
      }
    }
  }

  /**
   * Marks sync disabled through SyncService and, if asked, polls every 50 ms until
   * SyncService.isSyncing turns false. The class lock is held for the whole wait, so getSession2
   * and the other static synchronized methods block until it ends. An interrupt is logged and
   * polling continues.
   */
  public static synchronized void disableAndStopSync(Context context, boolean bWaitForSyncToFinish) {
    SyncService.disableSync(context, true);

    if(bWaitForSyncToFinish) {
      while(SyncService.isSyncing()) {
        try {
          Thread.sleep(50L);
        }
        catch(InterruptedException e) {
          logger.error("disableAndStopSync()", e);
        }
      }
    }
  }

  /**
   * Undoes disableAndStopSync: removes the disable_sync preference, then asks SyncService to start
   * a sync in BY_APP_IMP mode from the application context, so edits made while sync was off get
   * sent.
   */
  public static synchronized void enableSync(Context context) {
    SharedPreferences settings = PrefUtils.getPrefs(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.remove("disable_sync");
    PrefUtils.applyEdits(editor);

    Context appContext = Evernote.getAppContext();
    SyncMode mode = SyncMode.BY_APP_IMP;
    SyncService.SyncOptions options = new SyncService.SyncOptions(false, mode);
    SyncService.startSync(appContext, options);
  }

  /**
   * Copies each listed attachment of a note into the public download folder and shows a
   * multi-progress notification while it works.
   */
  private void downloadResources(String noteGuid, boolean isLinked, String[] resourceUids, int[] resourceLengths) {

    // The guid is resolved first, since a sync may have replaced it.
    noteGuid = getUpdatedGuid(getContentResolver(), noteGuid);

    String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/download";
    File downloadFolder = new File(downloadPath);
    // A missing download folder is created. A path that exists but is not a directory fails the
    // whole export with a single failed-result notification.
    if(!downloadFolder.exists()) {
      downloadFolder.mkdir();
    }
    else if(!downloadFolder.isDirectory()) {
      logger.error("Cannot get path to download folder");
      NotificationUtil.notifyExportResult(getApplicationContext(), false, resourceUids.length, null);
      return;
    }

    // When the caller sent no lengths, each one is read from local storage so the progress total
    // can be computed.
    if(resourceLengths == null) {
      resourceLengths = new int[resourceUids.length];
      for(int i = 0; i < resourceUids.length; ++i) {
        Context context = getApplicationContext();
        String resourceUid = resourceUids[i];
        int resourceLength = FileUtils.getResourceLength(context, noteGuid, resourceUid, isLinked);
        resourceLengths[i] = resourceLength;
        logger.debug((Object) ("resource length=" + resourceLengths[i]));
      }

    }

    int totalLength = sumLengths(resourceLengths);

    int resourceCount = resourceUids.length;
    // The receiver listens for NOTIFY_PROGRESS broadcasts during the copy. It is registered inside
    // the try, so the finally unregisters it on every exit, including the early return.
    NotifyProgressReceiver notifyReceiver = new NotifyProgressReceiver(this, resourceUids.length, totalLength);
    String finalFilePath = null;
    try {
      Context context = getApplicationContext();
      CharSequence contentText = getText(R.string.save);
      NotificationUtil.showMultiProgressNotification(context, 5, contentText, 0, resourceUids.length, 0, totalLength);
      IntentFilter filter = new IntentFilter("com.evernote.action.NOTIFY_PROGRESS");
      registerReceiver(notifyReceiver, filter);

      int currentLength = 0;
      int currentResPos = 0;
      for(; currentResPos < resourceCount; ++currentResPos) {
        // The progress state for each resource is its 1-based position, the bytes done before it,
        // and its own length. Example: lengths {100, 200} give (1, 0, 100) and then (2, 100, 200),
        // against a total of 300.
        notifyReceiver.setProgressState(currentResPos + 1, currentLength, resourceLengths[currentResPos], resourceUids[currentResPos]);

        Context context2 = getApplicationContext();
        String downloadPath2 = downloadFolder.getPath();
        String resourceUid = resourceUids[currentResPos];
        String downloadedFilePath = FileUtils.resolveAttachmentPath(context2, resourceUid, isLinked, downloadPath2);

        currentLength += resourceLengths[currentResPos];

        // A resource that cannot be written ends the export at once with a failure notification;
        // files already written stay in the folder.
        if(downloadedFilePath == null) {
          NotificationUtil.notifyExportResult(getApplicationContext(), false, resourceCount, null);
          return;
        }
        else {
          finalFilePath = downloadedFilePath;
          // Each saved file is handed to the media scanner so other apps can see it.
          Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(downloadedFilePath)));
          sendBroadcast(scanIntent);
        }
      }
    }
    finally {
      unregisterReceiver(notifyReceiver);
    }

    // With one file, the notification carries that file's URI and the toast task gets its path.
    // With several, the notification has no URI and the toast task gets the folder.
    if(resourceCount == 1) {
      NotificationUtil.notifyExportResult(getApplicationContext(), true, resourceCount, Uri.fromFile(new File(finalFilePath)));
      ExportedNameToastTask toastTask = new ExportedNameToastTask(this, finalFilePath);
      handler.post(toastTask);
    }
    else {
      NotificationUtil.notifyExportResult(getApplicationContext(), true, resourceCount, null);
      ExportedFileToastTask exportTask = new ExportedFileToastTask(this, downloadFolder);
      handler.post(exportTask);
    }
  }

  /**
   * A plain int sum: totals above Integer.MAX_VALUE wrap around to negative values, and an empty
   * array gives 0.
   */
  private static int sumLengths(int[] resourceLengths) {
    int totalLength = 0;
    for(int length : resourceLengths) {
      totalLength += length;
    }

    return totalLength;
  }

  /**
   * Moves a personal note by pointing its notebook_guid at the target notebook and marking it
   * dirty; only the personal notes table is written. The row is found by the resolved guid, while
   * the broadcast carries the guid exactly as it was passed in.
   */
  private void moveNote(String noteGuid, String childNotebookGuid, String noteTitle, String destinationNotebookName) {
    ContentResolver resolver = getContentResolver();

    String updatedGuid = getUpdatedGuid(resolver, noteGuid);
    ContentValues noteValues = new ContentValues();
    noteValues.put("notebook_guid", childNotebookGuid);
    noteValues.put("dirty", Boolean.valueOf(true));
    resolver.update(Notes.notesUri, noteValues, "guid=?", new String[]{updatedGuid});

    AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
    int userId = accountInfo != null ? accountInfo.userId : 0;

    String action = "com.evernote.action.SAVE_NOTE_DONE";
    Intent intent = new Intent(action);
    int NOTE_TYPE_NEW = 2;
    Intent broadcastIntent = intent.putExtra("note_type", NOTE_TYPE_NEW);
    broadcastIntent = broadcastIntent.putExtra("note_guid", noteGuid);
    if(userId != 0) {
      broadcastIntent = broadcastIntent.putExtra("user_id", userId);
    }

    sendOrderedBroadcast(broadcastIntent, null);

    // display toast

    NoteMovedToastTask moveTask = new NoteMovedToastTask(this, noteTitle, destinationNotebookName);
    handler.post(moveTask);
  }

  /**
   * Applies the difference between two tag-name lists to a note and returns whether any link was
   * added or removed. Both lists are sorted in place, so callers see them reordered. Comparison
   * ignores case: changing "Work" to "work" counts as no change.
   */
  public static boolean updateNoteTags2(String noteGuid, String linkedNotebookGuid, List<String> oldTags, List<String> newTags, ContentResolver resolver) {

    // A tag must be 1 to 100 characters long, with no comma, control character, line separator or
    // paragraph separator anywhere, and no space separator as its first or last character.
    // Example: "home" passes; "a,b" and a 101-character name fail.
    Pattern tagPattern = Pattern.compile("^[^,\\p{Cc}\\p{Z}]([^,\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^,\\p{Cc}\\p{Z}])?$");

    Collections.sort(oldTags, tagComparator);
    Collections.sort(newTags, tagComparator);

    boolean modified = false;

    for(String newTag : newTags) {

      // Only the trimmed name is looked up among the old tags and linked below, but the pattern
      // check sees the raw text. A new tag with a leading or trailing space is therefore logged
      // and skipped.
      String trimmedTag = newTag.trim();

      // check if the tag already exists
      if(Collections.binarySearch(oldTags, trimmedTag, tagComparator) >= 0) {
        continue;
      }

      Matcher tagMatcher = tagPattern.matcher(newTag);

      boolean isValidTag = tagMatcher.matches();

      if(!isValidTag) {
        logger.info("Unable to add tag: " + newTag);
        continue;
      }

      // A null linked notebook guid means a personal note; otherwise the tag is found or created
      // inside that linked notebook.
      if(linkedNotebookGuid == null) {
        addTagToNote(noteGuid, trimmedTag, resolver);
      }
      else {
        addLinkedTagToNote(noteGuid, trimmedTag, linkedNotebookGuid, resolver);
      }

      modified = true;
    }

    // In the removal pass, each old tag missing from the new list, again compared without case, is
    // unlinked from the note.
    for(String oldTag : oldTags) {
      if(Collections.binarySearch(newTags, oldTag, tagComparator) >= 0) {
        continue;
      }
      if(linkedNotebookGuid == null) {
        removeTagFromNote(noteGuid, oldTag, resolver);
      }
      else {
        removeLinkedTagFromNote(noteGuid, oldTag, resolver);
      }
      modified = true;
    }

    return modified;
  }

  /**
   * Saves a title-only edit without opening the note. The title is written only if the extras
   * contain it, but the note is always marked dirty and its updated time is set to the current
   * time in milliseconds.
   */
  private void updateHeaders(Bundle extras) {
    if(extras == null) {
      return;
    }

    ContentResolver resolver = getContentResolver();

    String noteGuid = extras.getString("guid");
    String updatedGuid = getUpdatedGuid(resolver, noteGuid);
    ContentValues noteValues = new ContentValues();

    String linkedExtra = extras.getString("linked_notebook_guid");
    // An empty or missing linked_notebook_guid means a personal note.
    boolean isLinked = !TextUtils.isEmpty(linkedExtra);

    if(extras.containsKey("title")) {
      noteValues.put("title", extras.getString("title"));
    }
    noteValues.put("dirty", Boolean.valueOf(true));
    noteValues.put("updated", Long.valueOf(System.currentTimeMillis()));

    if(isLinked) {
      resolver.update(LinkedNotes.linkedNotesUri, noteValues, "guid=? AND linked_notebook_guid=?", new String[]{updatedGuid, linkedExtra});
    }
    else {
      resolver.update(Notes.notesUri, noteValues, "guid=?", new String[]{updatedGuid});
    }

    AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
    int userId = accountInfo != null ? accountInfo.userId : 0;

    String action = "com.evernote.action.SAVE_NOTE_DONE";
    Intent intent = new Intent(action);
    intent.putExtra("note_guid", noteGuid);
    String extra = "note_type";
    int NOTE_TYPE_NEW = 2;
    intent.putExtra(extra, NOTE_TYPE_NEW);

    // The linked notebook guid is added to the broadcast only for linked notes.
    if(isLinked) {
      intent.putExtra("linked_notebook_guid", linkedExtra);
    }

    if(userId != 0) {
      intent.putExtra("user_id", userId);
    }
    sendOrderedBroadcast(intent, null);

    handler.post(new NoteTitleUpdatedToastTask(this));

  }

  /**
   * Signs in with a username and a password or one-time code against the given host, and stores
   * the result in the shared static session. Returns null on success, otherwise a localized
   * message for the login broadcast. It is synchronized on this instance, not on the class, so it
   * does not exclude getSession2.
   */
  private synchronized String initSession(Context context, String username, String passwordOrOneTimeCode, String sessionHostUrl) {
    logger.debug((Object) "initSession");
    String userAgent = Evernote.getDefaultUserAgent();

    String errMessage = null;
    try {

      String appName = AuthApp.EVERNOTE.getConsumerName();
      String consumerSecret = AuthApp.EVERNOTE.getConsumerSecret();

      session = new EvernoteSession(username, passwordOrOneTimeCode, sessionHostUrl, userAgent, appName, consumerSecret);

      SharedPreferences settings = PrefUtils.getPrefs(context);
      SharedPreferences.Editor editor = settings.edit();
      // A successful sign-in removes the version_supported mark and the MOVE_TO_XAUTH flag that
      // createSession reads.
      editor.remove("version_supported");
      editor.remove("MOVE_TO_XAUTH");
      PrefUtils.applyEdits(editor);
    }
    catch(UnsupportedClientVersionException ucvex) {
      markClientUnsupported(context);
      errMessage = getString(R.string.version_unsupported_dlg);
    }
    catch(UserException userex) {
      logger.error("initSession()::EDAMUserException", userex);

      EdamErrorCode errCode = userex.getErrorCode();
      String errParam = userex.getParameter();

      // An expired password gets its own analytics label; every other user error is tracked as a
      // plain failure.
      if(errCode == EdamErrorCode.AUTH_EXPIRED && "password".equals(errParam)) {
        AnalyticsTracker.getInstance().trackEvent("Login", "AUTH_EXPIRED-password", userex.toString(), 0);
      }
      else {
        AnalyticsTracker.getInstance().trackEvent("Login", "failure", userex.toString(), 0);
      }
      // getLoginErrorMessage turns the server's error code and parameter into the message shown to
      // the user.
      errMessage = getLoginErrorMessage(context, userex);
    }
    catch(SystemException sysex) {
      logger.error("initSession()::EDAMSystemException", sysex);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", sysex.toString(), 0);
      // System, transport and all other errors give the same generic sign-in message; they differ
      // only in the log line and the analytics text.
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(TTransportException e) {
      logger.error("initSession()::TTransportException", e);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", e.toString(), 0);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(TException syncex) {
      logger.error("initSession()::TException", syncex);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", syncex.toString(), 0);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(Exception e) {
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", e.toString(), 0);
      logger.error("initSession()::TException=", e);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(Throwable e) {
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", e.toString(), 0);
      logger.error("initSession()Throwable", e);
      errMessage = context.getString(R.string.sign_in_issue);
    }

    return errMessage;
  }

  /**
   * Asks the server to start a password reset for a username or email and broadcasts
   * RESET_PASSWORD_RESULT: status 1 on success, 0 with the server's errors joined by newlines, or
   * 3 with a generic message if the request or the parsing throws.
   */
  private void resetPassword(String url, String usernameOrEmail, String email) {
    try {
      JSONObject result = RegistrationUtil.forgotPassword(url, usernameOrEmail, email);

      // The state manager's pending-link flag is cleared, and its pending-resource flag follows
      // the outcome.
      SyncStateManager.getInstance().setPendingLinks(false);
      if(result.getBoolean("success")) {
        SyncStateManager.getInstance().setPendingResources(true);
        String action = "com.evernote.action.RESET_PASSWORD_RESULT";
        Intent intent = newAppIntent(action);
        intent.putExtra("status", 1);
        sendBroadcast(intent);
      }
      else {
        SyncStateManager.getInstance().setPendingResources(false);
        JSONArray array = result.getJSONArray("errors");
        StringBuilder errBuf = new StringBuilder();
        int numErrors = array.length();
        // Example: two error objects give "message one\nmessage two", where each message comes
        // from getResetPasswordError, which also logs and tracks that error.
        for(int i = 0; i < numErrors; ++i) {
          JSONObject err = (JSONObject) array.get(i);
          if(i > 0) {
            errBuf.append("\n");
          }
          String errStr = getResetPasswordError(err);
          errBuf.append(errStr);
        }
        String action = "com.evernote.action.RESET_PASSWORD_RESULT";
        Intent intent = newAppIntent(action);
        intent.putExtra("status", 0);
        String extra = errBuf.toString();
        intent.putExtra("error", extra);
        sendBroadcast(intent, null);
      }
    }
    catch(Exception ex) {
      logger.error("error resetting password", ex);
      String action = "com.evernote.action.RESET_PASSWORD_RESULT";
      Intent intent = newAppIntent(action);
      intent.putExtra("status", 3);
      String extra = getString(R.string.reset_password_issue);
      intent.putExtra("error", extra);
      sendBroadcast(intent);
    }
  }

  /**
   * Sets a password for a one-click account through the account's set-password URL. The
   * in-progress flag is raised first and lowered on every exit. Success broadcasts status 1; any
   * other reply, or an exception, falls through to the failure broadcast below.
   */
  private void setupUser(AccountInfo accountInfo, String name, String email, String password) {
    String[] errCodes =  null;
    try {
      accountInfo.setSetupInProgress(true);

      JSONObject result = RegistrationUtil.setPassword(accountInfo.getOneClickSetPasswordUrl(), name, email, password);

      if(result != null && result.has("success") && result.getBoolean("success")) {
        // password created
        accountInfo.setSetupResult(true);
        accountInfo.setSetupInProgress(false);
        String action = "com.evernote.action.SETUP_USER";
        Intent intent = newAppIntent(action);
        intent.putExtra("status", 1);
        sendBroadcast(intent);
        return;
      }
      else if(result != null && result.has("errors")) {
        // error creating password
        JSONArray array = result.getJSONArray("errors");
        if(array != null) {
          int numErrors = array.length();
          errCodes = new String[numErrors];
          // errCodes has one slot per error, and a slot stays null when that error has no
          // parameter. Example: [{parameter: "email"}, {code: "x"}] gives {"email", null}.
          for(int i = 0; i < numErrors; ++i) {
            JSONObject err = (JSONObject) array.get(i);
            if(err != null && err.has("parameter")) {
              errCodes[i] = err.getString("parameter");
            }
          }
        }
      }
    }
    catch(Exception e) {
      logger.error("setupUser()", e);
    }

    // encountered errors, send broadcast about error with additional info from errCodes
    accountInfo.setSetupResult(false);
    accountInfo.setSetupInProgress(false);
    String action = "com.evernote.action.SETUP_USER";
    Intent intent = newAppIntent(action);
    intent.putExtra("status", 0);
    // errorCodes is added only if the errors array was reached before any exception; otherwise
    // status 0 goes out alone.
    if(errCodes != null) {
      intent.putExtra("errorCodes", errCodes);
    }
    sendBroadcast(intent);
  }

  /**
   * Checks a chosen username with the server and always broadcasts CHECK_USERNAME_RESULT with that
   * username: status 1 for HTTP 200, 0 with a mapped message for any other code, and 2 with the
   * exception text if the request throws.
   */
  private void checkUsername(String url, String username) {
    try {
      int responseCode = RegistrationUtil.checkUsername(url, username);
      String action;
      Intent intent;

      if(responseCode == HttpStatus.SC_OK) {
        action = "com.evernote.action.CHECK_USERNAME_RESULT";
        intent = newAppIntent(action);
        intent.putExtra("status", 1);
        intent.putExtra("username", username);
        sendBroadcast(intent);
      }
      else {
        action = "com.evernote.action.CHECK_USERNAME_RESULT";
        intent = newAppIntent(action);
        intent.putExtra("status", 0);

        String errorCheck = getCheckUsernameError(responseCode);
        intent.putExtra("error", errorCheck);
        intent.putExtra("username", username);
        sendBroadcast(intent);
      }
    }
    catch(Exception e) {
      String action = "com.evernote.action.CHECK_USERNAME_RESULT";
      Intent intent = newAppIntent(action);
      intent.putExtra("status", 2);
      String errorString = e.toString();
      intent.putExtra("error", errorString);
      intent.putExtra("username", username);
      sendBroadcast(intent);
    }
  }

  /**
   * Fetches bootstrap info with the default user agent, broadcasts status 1 or 0, and stores a
   * result in the state manager, where logIn and finishLogin read it. This intent is plain and not
   * limited to this app's package, unlike the ones built by newAppIntent.
   */
  private boolean getBootstrapInfo() {

    boolean retVal = true;

    String action = "com.evernote.action.ACTION_GET_BOOTSTRAP_INFO_RESULT";
    Intent resultIntent = new Intent(action);

    BootstrapInfo bootstrapInfo = null;

    SyncStateManager stateManager = SyncStateManager.getInstance();
    int CLIENT_ERROR = 0;
    int CLIENT_SUCCESS = 1;

    try {
      String userAgent = Evernote.getDefaultUserAgent();
      BootstrapClient bootstrapClient = new BootstrapClient(userAgent);
      bootstrapInfo = bootstrapClient.getBootstrapInfo();

      SharedPreferences settings = PrefUtils.getPrefs(this);
      SharedPreferences.Editor editor = settings.edit();
      editor.remove("version_supported");
      PrefUtils.applyEdits(editor);
    }
    catch(UnsupportedClientVersionException ucvex) {
      // An unsupported client is marked and notified, and the broadcast then carries status 0 with
      // no error extra; any other failure adds the exception text.
      markClientUnsupported(this);
    }
    catch(Exception e) {
      resultIntent.putExtra("error", e.toString());
    }

    if(bootstrapInfo != null) {
      resultIntent.putExtra("status", CLIENT_SUCCESS);
      // The used-email lookup runs before the info is stored, so the stored info already carries
      // the token.
      insertUsedEmailInfo(bootstrapInfo);
      stateManager.setAccount(bootstrapInfo);
    }
    else {
      resultIntent.putExtra("status", CLIENT_ERROR);
      retVal = false;
    }
    sendBroadcast(resultIntent);
    return retVal;
  }

  /**
   * Asks the server which of the device's email addresses already have accounts and stores the
   * answer as the bootstrap info's token. It runs only when the feature check passes, a bootstrap
   * URL is known and the device has emails. Any failure is logged and leaves the token as it was.
   */
  private void insertUsedEmailInfo(BootstrapInfo bootstrapInfo) {
    logger.debug((Object) "insertUsedEmailInfo()");
    if(FeatureAvailability.isEnabled() && !TextUtils.isEmpty(bootstrapInfo.getBootstrapUrl())) {

      Context context = getApplicationContext();
      String deviceEmails = UiHelper.getDeviceEmails(context);
      logger.debug((Object) ("list of device emails: " + deviceEmails));

      if(!TextUtils.isEmpty(deviceEmails)) {
        try {
          String serviceHost = null;

          com.evernote.edam.userstore.BootstrapInfo info = bootstrapInfo.getInfo();
          if(info != null) {
            List<BootstrapProfile> profiles = info.getProfiles();
            boolean hasProfiles = profiles != null && profiles.size() > 0;
            if(hasProfiles) {
              // Only the first profile's service host is used. No info, no profiles or a null host
              // means the lookup is skipped.
              BootstrapProfile profile = profiles.get(0);
              serviceHost = profile.getSettings().getServiceHost();
            }
          }

          if(serviceHost == null) {
            logger.error("no bootstrap service host");
          }
          else {
            String baseUrl = "https://" + serviceHost;
            String serverSidePath = "FindUsedEmails.action";
            String usedEmails = RegistrationUtil.getUsedEmails(baseUrl, serverSidePath, deviceEmails);

            // size counts the comma-separated addresses for analytics. Example: a reply of three
            // comma-separated addresses gives 3, and an empty reply gives 0.
            int size = 0;

            boolean hasUsedEmails = !TextUtils.isEmpty(usedEmails);
            if(hasUsedEmails) {
              String[] usedEmailsArray = TextUtils.split(usedEmails, ",");
              boolean hasUsedEmailsArray = usedEmailsArray != null;
              if(hasUsedEmailsArray) {
                size = usedEmailsArray.length;
              }
            }

            AnalyticsTracker.getInstance().trackEvent("Register", "usedEmails", "usedEmails", size);

            bootstrapInfo.setToken(usedEmails);
          }
        }
        catch(IOException e) {
          logger.error("insertUsedEmailInfo()", e);
        }
        catch(TTransportException e) {
          logger.error("insertUsedEmailInfo()", e);
        }
        catch(Exception e) {
          logger.error("insertUsedEmailInfo()", e);
        }
      }
    }
  }

  /**
   * Refreshes the active account's bootstrap data and removes the version_supported mark. Only
   * UnsupportedClientVersionException is handled here, by marking the client and returning false;
   * other exceptions pass up to updateBootstrapInfo.
   */
  private boolean refreshBootstrapInfo() {
    boolean bootstrapUpdated;
    try {
      BootstrapManager.updateBootstrapInfoForAccount(this, AccountManager2.getInstance().getActiveAccount());
      SharedPreferences.Editor editor = PrefUtils.getPrefs(this).edit();
      editor.remove("version_supported");
      PrefUtils.applyEdits(editor);
      bootstrapUpdated = true;
    }
    catch(UnsupportedClientVersionException ucvex) {
      markClientUnsupported(this);
      bootstrapUpdated = false;
    }
    return bootstrapUpdated;
  }

  /**
   * Wraps refreshBootstrapInfo in an ACTION_UPDATE_BOOTSTRAP_INFO_RESULT broadcast with status 1
   * on success or 0 otherwise, plus the exception text when one was thrown.
   */
  private boolean updateBootstrapInfo() {

    String action = "com.evernote.action.ACTION_UPDATE_BOOTSTRAP_INFO_RESULT";
    Intent resultIntent = new Intent(action);
    boolean didRefresh;

    try {
      didRefresh = refreshBootstrapInfo();
    }
    catch(Exception e) {
      resultIntent.putExtra("error", e.toString());
      didRefresh = false;
    }

    int CLIENT_SUCCESS = 1;
    int CLIENT_ERROR = 0;
    if(didRefresh) {
      resultIntent.putExtra("status", CLIENT_SUCCESS);
    }
    else {
      resultIntent.putExtra("status", CLIENT_ERROR);
    }

    sendBroadcast(resultIntent);
    return didRefresh;
  }

  /**
   * Asks the bootstrap server, with the stored referral parameters, for the registration form's
   * version, captcha URL and submit URL, and broadcasts them with status 1. A null URL falls back
   * to the active account's bootstrap URL. A missing key or any other failure broadcasts status 0
   * with the generic can't-register message.
   */
  private void getRegistrationUrls(String bootstrapUrl) {

    try {
      if (bootstrapUrl == null)
      {
        AccountManager2 accountManager = AccountManager2.getInstance();
        AccountInfo accountInfo = accountManager.getActiveAccount();
        bootstrapUrl = accountInfo.getBootstrapServiceUrl();
      }

      Context applicationContext = getApplicationContext();
      Map<String, String> referralParams = ReferralTrackingReceiver.loadReferralParams(applicationContext);
      JSONObject registrationInfo = RegistrationUtil.createUserWithReferral(bootstrapUrl, referralParams);

      String clientVersion = registrationInfo.getString("version");
      String captchaUrl = registrationInfo.getString("captcha");
      String registerUrl = registrationInfo.getString("submit");

      String action = "com.evernote.action.GET_REGISTRATION_URLS_RESULT";
      Intent resultIntent = newAppIntent(action);
      resultIntent.putExtra("status", 1);
      resultIntent.putExtra("client_version", clientVersion);
      resultIntent.putExtra("captcha_url", captchaUrl);
      resultIntent.putExtra("register_url", registerUrl);
      sendBroadcast(resultIntent);
    }
    catch(Exception e) {
      logger.error("Error getting registration urls", e);
      String action = "com.evernote.action.GET_REGISTRATION_URLS_RESULT";
      Intent intent = newAppIntent(action);
      intent.putExtra("status", 0);
      String errorExtra = getString(R.string.cant_register);
      intent.putExtra("error", errorExtra);
      sendBroadcast(intent);
    }
  }

  /**
   * Downloads the captcha bytes relative to the bootstrap URL and returns them in the captcha
   * extra; on failure it broadcasts status 0 with the exception text.
   */
  private void getCaptcha(String bootstrapUrl, String captchaUrl) {
    try {
      byte[] captcha = RegistrationUtil.downloadBytes(bootstrapUrl, captchaUrl);
      String action = "com.evernote.action.GET_CAPTCHA_RESULT";
      Intent resultIntent = newAppIntent(action);
      resultIntent.putExtra("status", 1);
      resultIntent.putExtra("captcha", captcha);
      sendBroadcast(resultIntent);

    }
    catch(Exception e) {
      String action = "com.evernote.action.GET_CAPTCHA_RESULT";
      Intent resultIntent = newAppIntent(action);
      resultIntent.putExtra("status", 0);
      resultIntent.putExtra("error", e.toString());
      sendBroadcast(resultIntent);
    }
  }

  /**
   * Submits the registration form and broadcasts REGISTER_RESULT. On success, the set-password
   * URL, if the server sent one, is passed along for one-click setup. On failure each error is
   * reported three ways: localized messages joined by newlines for display, short labels joined by
   * commas for analytics, and the raw codes in errorCodes.
   */
  private void registerUser(String bootstrapUrl, String registerUrl, String name, String email, String username, String password, String captcha, Map<String, String> referralParams, boolean autoRegister) {
    try {

      JSONObject registrationInfo = RegistrationUtil.createUser(bootstrapUrl, registerUrl, name, email, username, password, captcha, referralParams, autoRegister);

      boolean success = registrationInfo.getBoolean("success");

      String oneClickSetPasswordUrl = null;
      if(registrationInfo.has("setPasswordUrl")) {
        oneClickSetPasswordUrl = registrationInfo.getString("setPasswordUrl");
      }

      SyncStateManager stateManager = SyncStateManager.getInstance();
      // The state manager's pending-tags flag is cleared, and its pending-notes flag follows
      // success.
      stateManager.setPendingTags(false);
      stateManager.setPendingNotes(success);

      String action;
      if(success) {
        AnalyticsTracker.getInstance().trackEvent("Register", "success", "createUser", 0);
        action = "com.evernote.action.REGISTER_RESULT";
        Intent resultIntent = newAppIntent(action);
        resultIntent.putExtra("status", 1);

        if(oneClickSetPasswordUrl != null) {
          resultIntent.putExtra("passwordUrl", oneClickSetPasswordUrl);
        }
        sendBroadcast(resultIntent);
      }
      else {
        JSONArray errorArray = registrationInfo.getJSONArray("errors");
        logger.debug((Object) ("register()::server side error=" + errorArray.toString()));
        StringBuilder errorBuilder = new StringBuilder();
        StringBuilder errorListBuilder = new StringBuilder();

        int numErrors = errorArray.length();
        String[] errorCodes = new String[numErrors];

        // Example: {field-name "password", code "validation.minlength.valueTooShort"} and
        // {field-name "email", code "registrationAction.email.conflict"} give errorList "password
        // tooShort,email exists", and errorCodes holds those two codes in the same order.
        for(int i = 0; i < numErrors; ++i) {
          JSONObject error = (JSONObject) errorArray.get(i);
          if(i > 0) {
            errorBuilder.append("\n");
            errorListBuilder.append(",");
          }
          String message = getRegistrationErrorMessage(error);
          errorBuilder.append(message);

          message = describeRegistrationError(error);
          // Every error needs both field-name and code. A missing key throws JSONException, which
          // ends in the generic failure broadcast.
          errorCodes[i] = error.getString("code");

          errorListBuilder.append(message);

          AnalyticsTracker.getInstance().trackEvent("Register", "failure", message, 0);
        }

        String errorList = errorListBuilder.toString();
        AnalyticsTracker.getInstance().trackEvent("Register", "failureAll", errorList, 0);

        action = "com.evernote.action.REGISTER_RESULT";
        Intent resultIntent = newAppIntent(action);
        resultIntent.putExtra("status", 0);
        String errorString = errorBuilder.toString();
        resultIntent.putExtra("error", errorString);
        resultIntent.putExtra("errorCodes", errorCodes);
        sendBroadcast(resultIntent, null);
      }
    }
    catch(Exception e) {
      AnalyticsTracker.getInstance().trackEvent("Register", "failure", "createUserEx", 0);
      logger.error("error trying to register new user", e);
      String action = "com.evernote.action.REGISTER_RESULT";
      Intent intent = newAppIntent(action);
      intent.putExtra("status", 0);
      String errorExtra = getString(R.string.cant_register);
      intent.putExtra("error", errorExtra);
      sendBroadcast(intent);
    }
  }

  /**
   * Maps a server validation code to a localized message, putting the field name before or after
   * the text depending on the code; unknown codes give the generic can't-register message.
   */
  private String getRegistrationErrorMessage(JSONObject error) throws JSONException {
    String fieldName = error.getString("field-name");
    String code = error.getString("code");
    return "validation.required.valueNotPresent".equals(code) ? getString(R.string.must_supply) + " " + fieldName
        : "validation.minlength.valueTooShort".equals(code) ? fieldName + " " + getString(R.string.too_short)
        : "validation.maxlength.valueTooLong".equals(code) ? fieldName + " " + getString(R.string.too_long)
        : "validation.minvalue.valueBelowMinimum".equals(code) ? fieldName + " " + getString(R.string.below_min)
        : "validation.maxvalue.valueAboveMaximum".equals(code) ? fieldName + " " + getString(R.string.above_max)
        : ("validation.mask.valueDoesNotMatch".equals(code) || "validation.expression.valueFailedExpression".equals(code)) ? getString(R.string.invalid) + " " + fieldName
        : "password.valueDoesNotMatch".equals(code) ? getString(R.string.invalid_password)
        : "registrationAction.captia".equals(code) ? getString(R.string.invalid_captcha)
        : "registration.email.deactivated".equals(code) ? getString(R.string.account_deactivated)
        : "registrationAction.email.conflict".equals(code) ? getString(R.string.account_exists)
        : ("registrationAction.username.conflictNoSuggestions".equals(code) || "registrationAction.username.conflict".equals(code)) ? getString(R.string.username_exists)
        : "registrationAction.purchaseCode.invalid".equals(code) ? getString(R.string.invalid_code)
        : getString(R.string.cant_register);
  }

  /**
   * Gives a short analytics label for the same codes. An unknown code is returned as it is, so new
   * server codes still reach analytics.
   */
  private String describeRegistrationError(JSONObject error) throws JSONException {
    String fieldName = error.getString("field-name");
    String code = error.getString("code");
    return "validation.required.valueNotPresent".equals(code) ? fieldName + " missing"
        : "validation.minlength.valueTooShort".equals(code) ? fieldName + " tooShort"
        : "validation.maxlength.valueTooLong".equals(code) ? fieldName + " tooLong"
        : "validation.minvalue.valueBelowMinimum".equals(code) ? fieldName + " belowMin"
        : "validation.maxvalue.valueAboveMaximum".equals(code) ? fieldName + " " + getString(R.string.above_max)
        : ("validation.mask.valueDoesNotMatch".equals(code) || "validation.expression.valueFailedExpression".equals(code)) ? fieldName + " invalid"
        : "password.valueDoesNotMatch".equals(code) ? "password invalid"
        : "registrationAction.captia".equals(code) ? "captcha invalid"
        : "registration.email.deactivated".equals(code) ? "email deactivated"
        : "registrationAction.email.conflict".equals(code) ? "email exists"
        : ("registrationAction.username.conflictNoSuggestions".equals(code) || "registrationAction.username.conflict".equals(code)) ? "username exists"
        : "registrationAction.purchaseCode.invalid".equals(code) ? "purchase code invalid"
        : code;
  }

  /**
   * Logs and tracks each reset-password error, then maps its code to a message. The email and
   * username forms of the bad-identifier code share one message, and unknown codes give the
   * generic sign-in message.
   */
  private String getResetPasswordError(JSONObject error) throws JSONException {
    String errorCode = error.getString("code");
    AnalyticsTracker.getInstance().trackEvent("ResetPassword", "failure", errorCode, 0);
    logger.error("reset password error: " + error);

    // get error message for error code
    return "forgotPasswordAction.identifier".equals(errorCode) ? getString(R.string.no_username_or_email) : "forgotPasswordAction.tooManyTrys".equals(errorCode) ? getString(R.string.too_many_trys) : "forgotPasswordAction.identifier.email".equals(errorCode) ? getString(R.string.invalid_username_or_email) : "forgotPasswordAction.identifier.username".equals(errorCode) ? getString(R.string.invalid_username_or_email) : "forgotPasswordAction.deactive.email".equals(errorCode) ? getString(R.string.email_deactivated) : "forgotPasswordAction.deactive.username".equals(errorCode) ? getString(R.string.username_deactivated) : getString(R.string.sign_in_issue);
  }

  /**
   * Maps the check-username HTTP status to a message: 400 means invalid, 409 taken, 412
   * deactivated, and any other code gets the unknown-error text.
   */
  private String getCheckUsernameError(int responseCode) {
    String msg;
    switch(responseCode) {
      case 400:
        msg = getString(R.string.invalid_username);
        return msg;
      case 409:
        msg = getString(R.string.username_exists);
        return msg;
      case 412:
        msg = getString(R.string.username_deactivated);
        return msg;
      default:
        msg = getString(R.string.check_username_unkown_error);
        return msg;
    }
  }

  /**
   * Common end of every failed login path: unpauses the state manager and broadcasts LOGIN_RESULT
   * with status 0 and the message, which is null when completeTwoFactor had no specific text.
   */
  private void handleLoginFailure(String loginFailedMessage) {
    logger.error("handleLoginFailure()::errMessage=" + loginFailedMessage);
    AnalyticsTracker.getInstance().trackEvent("Login", "login", "failure", 0);
    SyncStateManager.getInstance().setPaused(false);
    String action = "com.evernote.action.LOGIN_RESULT";
    Intent resultIntent = newAppIntent(action);
    resultIntent.putExtra("status", 0);
    resultIntent.putExtra("error", loginFailedMessage);
    sendBroadcast(resultIntent);
  }

  /**
   * Copies the signed-in user's URLs, identity, token, business name, privilege and points into
   * the account. The web prefix is set twice, and the later value from the user info is the one
   * kept. A null part of the server user throws, and callers turn that into a login failure.
   */
  private static void copySessionToAccount(EvernoteSession session, AccountInfo accountInfo) {
    User serverUser = session.getUserStore();
    accountInfo.setNoteStoreUrl(session.serviceUrl);
    accountInfo.setWebPrefixUrl(session.baseUrl);
    accountInfo.setUsername(serverUser.getUsername());
    accountInfo.setUserId(serverUser.getId());
    accountInfo.setShardId(serverUser.getShardId());
    accountInfo.setDisplayUsername(serverUser.getUsername());
    String authToken = session.getAuthToken();
    accountInfo.setAuthToken2(authToken);
    accountInfo.setWebPrefixUrl(serverUser.getUserInfo().getWebPrefixUrl());
    accountInfo.setBusinessName(serverUser.getUserInfo().getBusinessName());
    accountInfo.setPrivilege(serverUser.getPrivilege().getValue());
    accountInfo.setAvailablePoints(serverUser.getUserInfo().getAvailablePoints());
  }

  /**
   * Signs an existing account in again with a new password. The account must exist and have a
   * bootstrap URL, or the login fails at once. A pending two-factor step stops here with status 4,
   * passing back the username and userid so that COMPLETE_TWO_FACTOR returns to finishReauth.
   */
  private void reauthenticate(int accountId, String userName, String password, boolean clearData) {
    logger.debug((Object) "reauthenticate()");

    AccountInfo accountInfo = AccountManager2.getInstance().getAccountById(accountId);
    if(accountInfo == null) {
      String errorMessage = getApplicationContext().getString(R.string.sign_in_issue);
      handleLoginFailure(errorMessage);
      return;
    }
    String sessionHost = accountInfo.getBootstrapServiceUrl();
    if(sessionHost == null) {
      String errorMessage = getApplicationContext().getString(R.string.sign_in_issue);
      handleLoginFailure(errorMessage);
    }
    else {
      Context context = getApplicationContext();
      String errMessage = initSession(context, userName, password, sessionHost);
      if(errMessage == null) {
        AnalyticsTracker.getInstance().trackEvent("Login", "reaunthenticate", "success", 0);
        // Preferences and billing data are wiped only when no account is registered; while any
        // account exists, clearData has no effect.
        if(clearData) {
          logger.debug((Object) "Clearing preferences");
          AccountManager2 accountManager = AccountManager2.getInstance();
          int accountCount = accountManager.getAccountCount();
          if(accountCount == 0) {
            PrefUtils.clearPrefs(this);
            BillingUtil.clearTransactionData(this);
          }
        }
        // This reads the shared session that initSession just set on success.
        if(session.isTwoFactorPending()) {
          String action = "com.evernote.action.LOGIN_RESULT";
          Intent resultIntent = newAppIntent(action);
          resultIntent.putExtra("status", 4);

          String twoFactorHint = session.getTwoFactorToken();
          resultIntent.putExtra("two_factor_hint", twoFactorHint);
          resultIntent.putExtra("username", userName);
          resultIntent.putExtra("userid", accountId);
          sendBroadcast(resultIntent);
        }
        else {
          finishReauth(userName, accountId);
        }
      }
      else {
        handleLoginFailure(errMessage);
      }
    }
  }

  /**
   * Finishes a re-login: copies the live session into the stored account, broadcasts status 1, and
   * restarts sync and its schedule, which undoes any disable left by prepareLogin. A missing
   * account makes the copy throw, and that ends in a login failure.
   */
  private void finishReauth(String username, int userId) {
    logger.debug((Object) "finishReauth()");
    AccountInfo accountInfo = AccountManager2.getInstance().getAccountById(userId);
    try {
      copySessionToAccount(session, accountInfo);
    }
    catch(Exception e) {
      String errorMessage = getApplicationContext().getString(R.string.sign_in_issue);
      handleLoginFailure(errorMessage);
      return;
    }

    String action = "com.evernote.action.LOGIN_RESULT";
    Intent resultIntent = newAppIntent(action);
    resultIntent.putExtra("status", 1);
    sendBroadcast(resultIntent);

    AnalyticsTracker.getInstance().setUsername(username);
    Context context = getApplicationContext();
    enableSync(context);

    context = getApplicationContext();
    SyncScheduler.updateSchedule(context);
  }

  /**
   * First-time sign-in against the host of the state manager's current bootstrap profile; without
   * a profile or host it fails at once. On success with two-factor pending it broadcasts status 4
   * with the hint and username and waits for COMPLETE_TWO_FACTOR; otherwise finishLogin adds the
   * account.
   */
  private void logIn(String username, String password, boolean clearPrefs) {
    logger.debug((Object) ("logIn() " + username));
    SyncStateManager stateManager = SyncStateManager.getInstance();
    BootstrapProfile bootstrapProfile = stateManager.getCurrentEntry();

    if(bootstrapProfile == null) {
      String errorMessage = getApplicationContext().getString(R.string.sign_in_issue);
      handleLoginFailure(errorMessage);
    }
    else {
      String serviceHost = bootstrapProfile.getSettings().getServiceHost();
      if(serviceHost == null) {
        String errorMessage = getApplicationContext().getString(R.string.sign_in_issue);
        handleLoginFailure(errorMessage);
      }
      else {
        String sessionHost = "https://" + serviceHost;
        Context context = getApplicationContext();
        String errMessage = initSession(context, username, password, sessionHost);
        if(errMessage == null) {
          SharedPreferences settings = PrefUtils.getPrefs(getApplicationContext());
          if(clearPrefs) {
            logger.debug((Object) "Clearing preferences");
            AccountManager2 accountManager = AccountManager2.getInstance();
            int accountCount = accountManager.getAccountCount();
            if(accountCount == 0) {
              PrefUtils.clearPrefs(this);
              BillingUtil.clearTransactionData(this);
            }
            // restore default settings after clearing
            PreferenceManager.setDefaultValues(this, R.xml.evernote_preferences, false);

            // Defaults are applied again whenever clearPrefs is true, even if no wipe happened.
            // Offline search is then switched off unless the database lives on the SD card.
            boolean onSDCard = EvernoteDatabaseHelper.isDbOnSdCard(this);
            if(!onSDCard) {
              SharedPreferences.Editor prefEditor = settings.edit();
              prefEditor.putBoolean("ENABLE_OFFLINE_SEARCH", false);
              PrefUtils.applyEdits(prefEditor);
            }
          }
          // login success!
          if(session.isTwoFactorPending()) {
            // Unlike reauthenticate, no userid is sent here, so the completion routes to
            // finishLogin.
            String action = "com.evernote.action.LOGIN_RESULT";
            Intent resultIntent = newAppIntent(action);
            resultIntent.putExtra("status", 4);

            String twoFactorHint = session.getTwoFactorToken();
            resultIntent.putExtra("two_factor_hint", twoFactorHint);
            resultIntent.putExtra("username", username);
            sendBroadcast(resultIntent);
          }
          else {
            finishLogin(username);
          }
        }
        else {
          handleLoginFailure(errMessage);
        }
      }
    }
  }

  /**
   * Creates the account record from the signed-in user, applies the current bootstrap profile and
   * URL to it, and registers it with both account managers. The bootstrap info is read before the
   * state manager is cleared, because setAccount(null) and reset drop it. Ends with status 1 and a
   * new sync schedule.
   */
  private void finishLogin(String username) {
    AnalyticsTracker.getInstance().trackEvent("Login", "login", "success", 0);
    BootstrapProfile bootstrapProfile = SyncStateManager.getInstance().getCurrentEntry();
    SharedPreferences settings = PrefUtils.getPrefs(getApplicationContext());
    AccountInfo accountInfo;
    try {
      User serverUser = session.getUserStore();
      accountInfo = new AccountInfo(getApplicationContext(), serverUser.getId());
      copySessionToAccount(session, accountInfo);
    }
    catch(Exception e) {
      String errorMessage = getApplicationContext().getString(R.string.sign_in_issue);
      handleLoginFailure(errorMessage);
      return;
    }
    BootstrapInfo bootstrapInfo = SyncStateManager.getInstance().getAccount();
    BootstrapManager.applyAccountBootstrapProfile(this, accountInfo, bootstrapProfile, bootstrapInfo != null ? bootstrapInfo.getBootstrapUrl() : null);

    AccountManager2 accountManager = AccountManager2.getInstance();
    accountManager.addAccount(accountInfo);
    AccountHelper.getInstance();
    Context context = getApplicationContext();
    AccountHelper.addAccount(context, accountInfo.userId, username);

    // attempted_username is removed in this edit, but the edit is applied only after the state
    // manager is reset.
    SharedPreferences.Editor prefEditor = settings.edit();
    prefEditor.remove("attempted_username");

    SyncStateManager.getInstance().setAccount(null);
    SyncStateManager.getInstance().reset();

    PrefUtils.applyEdits(prefEditor);
    String action = "com.evernote.action.LOGIN_RESULT";
    Intent resultIntent = newAppIntent(action);
    resultIntent.putExtra("status", 1);
    sendBroadcast(resultIntent);

    if(!TextUtils.isEmpty(username)) {
      AnalyticsTracker.getInstance().setUsername(username);
    }
    context = getApplicationContext();
    enableSync(context);
    // The schedule is reset, started and then updated, in that order, for the new account.
    SyncScheduler.resetSchedule();
    context = getApplicationContext();
    SyncScheduler.startSchedule(context);
    context = getApplicationContext();
    SyncScheduler.updateSchedule(context);
  }

  /**
   * Passes the one-time code to the pending session and, on success, finishes as a re-login or a
   * first login, as the caller asked. A null session throws and lands in the generic branch.
   */
  private void completeTwoFactor(String oneTimeCode, String username, boolean isReauth, int accountId) {
    String errMessage = null;

    Context context = getApplicationContext();
    try {
      session.buildResourceAltUrl(oneTimeCode);

      if(isReauth) {
        finishReauth(username, accountId);
      }
      else {
        finishLogin(username);
      }
      return;
    }
    catch(TException syncex) {
      logger.error("completeTwoFactor()::TException", syncex);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", syncex.toString(), 0);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(UserException userex) {
      // Only three user-error cases get specific text: an expired authentication token, an invalid
      // one-time code, and too many failures. Any other code or parameter leaves errMessage null,
      // and the failure broadcast then carries a null error.
      switch(userex.getErrorCode()) {
        case AUTH_EXPIRED: {
          String errParam = userex.getParameter();
          if("authenticationToken".equals(errParam)) {
            logger.error("completeTwoFactor::EdamUserException::AuthExpired", userex);
            AnalyticsTracker.getInstance().trackEvent("Login", "failure", userex.toString(), 0);
            errMessage = context.getString(R.string.two_factor_time_out_text);
          }
          break;
        }
        case INVALID_AUTH: {
          String errParam = userex.getParameter();
          if("oneTimeCode".equals(errParam)) {
            logger.error("completeTwoFactor::EdamUserException::INVALID_AUTH", userex);
            AnalyticsTracker.getInstance().trackEvent("Login", "failure", userex.toString(), 0);
            errMessage = context.getString(R.string.two_factor_invalid_code_text);
          }
          break;
        }
        case PERMISSION_DENIED: {
          String errParam = userex.getParameter();
          if("User.tooManyFailuresTryAgainLater".equals(errParam)) {
            logger.error("completeTwoFactor::EdamUserException::PERMISSION_DENIED", userex);
            AnalyticsTracker.getInstance().trackEvent("Login", "failure", userex.toString(), 0);
            errMessage = context.getString(R.string.two_factor_perm_denied_text);
          }
          break;
        }
        default:
          break;
      }
    }
    catch(SystemException systemex) {
      logger.error("completeTwoFactor::EDAMSystemException", systemex);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", systemex.toString(), 0);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(EdamNotFoundException notFoundex) {
      logger.error("completeTwoFactor::EDAMNotFoundException", notFoundex);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", notFoundex.toString(), 0);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    catch(Exception e) {
      logger.error("completeTwoFactor::EDAMNotFoundException", e);
      AnalyticsTracker.getInstance().trackEvent("Login", "failure", e.toString(), 0);
      errMessage = context.getString(R.string.sign_in_issue);
    }
    // Reached only after a caught exception, since the success path returns above.
    handleLoginFailure(errMessage);
  }

  /**
   * Maps a login user error to a message by its code and parameter. Example: INVALID_AUTH with
   * parameter "password" gives the invalid-password text, QUOTA_REACHED gives the quota text
   * whatever its parameter, and every unmatched case gives the generic sign-in message.
   */
  private static String getLoginErrorMessage(Context context, UserException userex) {
    String errParam = userex.getParameter();

    switch(userex.getErrorCode()) {
      case AUTH_EXPIRED: {
        if("password".equals(errParam)) {
          String message = context.getString(R.string.invalid_auth_password_expired_non_en);
          return message;
        }
        break;
      }
      case BAD_DATA_FORMAT:
      case INVALID_AUTH: {
        // A null parameter falls through to the generic message.
        if("username".equals(errParam)) {
          String message = context.getString(R.string.invalid_username);
          return message;
        }
        else if("email".equals(errParam)) {
          String message = context.getString(R.string.invalid_email);
          return message;
        }
        else if("password".equals(errParam)) {
          String message = context.getString(R.string.invalid_password);
          return message;
        }
        break;
      }
      case PERMISSION_DENIED: {
        if("User.active".equals(errParam)) {
          String message = context.getString(R.string.username_deactivated);
          return message;
        }
        else if("User.tooManyFailuresTryAgainLater".equals(errParam)) {
          String message = context.getString(R.string.too_many_logins);
          return message;
        }
        break;
      }
      case QUOTA_REACHED: {
        String message = context.getString(R.string.quota_reached);
        return message;
      }
      default:
        break;
    }

    String message = context.getString(R.string.sign_in_issue);
    return message;
  }

  /**
   * Prepares for a sign-in: stops indexing, stops sync and waits for it, sends LOG_IN_PREP_DONE as
   * an ordered broadcast, and reinitializes the cache manager. Sync stays off until finishLogin or
   * finishReauth calls enableSync.
   */
  private synchronized void prepareLogin() {
    logger.debug((Object) "loginPrep");

    SearchIndexManager.getInstance().stopIndexing();

    disableAndStopSync(this, true);

    String intent = "com.evernote.action.LOG_IN_PREP_DONE";
    Intent prepDone = new Intent(intent);
    sendOrderedBroadcast(prepDone, null);

    getApplicationContext();
    EvernoteCacheManager.initialize();
  }

  /**
   * Tears down the signed-in state in a fixed order: stops indexing and scheduled sync, marks sync
   * disabled, starts token revocation, drops the session, waits for a running sync to end, then
   * clears accounts, cart, preferences, billing data and caches and broadcasts LOGOUT_DONE.
   */
  private synchronized void logOut() {
    logger.debug((Object) "Logging out()");

    SearchIndexManager.getInstance().stopIndexing();

    SyncScheduler.cancelSchedule(getApplicationContext());

    SyncService.disableSync(this, true);

    try {
      // The client and token are captured before the session is cleared, so the revocation thread
      // can run after that. With no session, the NullPointerException is caught and logged, and
      // logout continues.
      ClientFactory authSession = session.getEvernoteClient();
      String authenticationToken = session.getAuthToken();
      Thread revokeSessionThread = new Thread(new RevokeLongSessionTask(this, authSession, authenticationToken));
      revokeSessionThread.start();
    }
    catch(Exception e) {
      logger.debug("revokeLongSession getAuthenticationToken in Logout::", e);
    }

    session = null;

    // Unlike disableAndStopSync, this waits on SyncService.syncLock instead of polling, so each
    // wait returns only after some thread notifies that lock. isSyncing is checked again in a loop
    // under the lock before the wait ends.
    if(SyncService.isSyncing()) {
      logger.debug((Object) "logOut()::about to wait");
      try {
        synchronized(SyncService.syncLock) {
          while(SyncService.isSyncing()) {
            SyncService.syncLock.wait();
          }
        }
      }
      catch(InterruptedException e) {
        logger.error("logOut()::error=", e);
      }
      logger.debug((Object) "logOut()::finished waiting");
    }

    // Accounts and preferences are cleared only after any running sync has finished.
    AccountManager2 accountManager = AccountManager2.getInstance();
    accountManager.removeAllAccounts();

    AccountHelper.getInstance();
    Context appContext = getApplicationContext();
    AccountHelper.removeAllAccounts(appContext);

    CartManager.getInstance();
    CartManager.reset();

    logger.debug((Object) "Delete database: false");

    PrefUtils.clearPrefs(this);

    BillingUtil.clearTransactionData(this);

    Evernote.clearNotebookCache();

    String action = "com.evernote.action.LOGOUT_DONE";
    Intent logoutDoneIntent = new Intent(action);
    sendOrderedBroadcast(logoutDoneIntent, null);

    AnalyticsTracker.getInstance().trackEvent("Login", "logout", "success", 0);

    Evernote.setOptedOut(false);

    // Pending downloads are flushed last, and then the cache manager is reinitialized for the next
    // sign-in.
    ContentTransfer transfer = DownloadManager.getInstance();
    String stopDownloadDebug = "DownloadManager stopping.";
    logger.info(stopDownloadDebug);
    transfer.flush();

    getApplicationContext();
    EvernoteCacheManager.initialize();
  }

  // Returns the guid a note was given after a sync, or the passed guid if it was not changed.
  public static String getUpdatedGuid(ContentResolver resolver, String noteGuid) {
    // Looks in the guid-updates table for a mapping from this guid with a usn above 0. No cursor,
    // no row, or a row pointing back to the same guid returns the current guid. Any exception is
    // logged, and the guid held at that moment is returned.
    Cursor cur = null;
    String newNoteGuid = null;
    String usn = String.valueOf(0);

    try {
      String[] projection = {"new_guid"};
      String selection = "old_guid=? AND usn>?";
      String[] selectionArgs = {noteGuid, usn};
      cur = resolver.query(GuidUpdates.uri, projection, selection, selectionArgs, null);

      do {
        if(cur == null) {
          return noteGuid;
        }
        else {
          try {
            if(!cur.moveToFirst()) {
              return noteGuid;
            }
            newNoteGuid = cur.getString(0);
            if(newNoteGuid.equals(noteGuid)) {
              return noteGuid;
            }
            else {
              noteGuid = newNoteGuid;
            }
          }

          finally {
            cur.close();
          }
        }
      }
      while(true);
    }
    catch(Exception e) {
      logger.error("Exception while querying for updated guid", e);
    }

    return noteGuid;

  }

  /**
   * Rebuilds a note's stored body from its own ENML: the text is reduced to preview text and
   * written back with references to the note's resources. Editing of the note is locked for the
   * whole rewrite and unlocked in the finally. Checked exceptions leave through rethrowUnchecked.
   */
  private void recoverNote(AccountInfo accountInfo, String noteGuid, String linkedNotebookGuid) throws IOException {
    try {
      logger.debug((Object) ("recoverNote++++++++++++++++++++++++++++++++++=" + noteGuid));

      boolean isLinked = false;

      try {
        EditingSessionRegistry.getInstance().lockEditing(noteGuid);

        AnalyticsTracker.getInstance().trackEvent("ButtonClick", "recoverNote", null, 0);

        if(!TextUtils.isEmpty(linkedNotebookGuid)) {
          isLinked = true;
        }

        List<ResourceRef> resources = new ArrayList<>();
        Cursor cursor = null;
        Uri notesUri = Notes.notesUri;
        Uri noteUri;

        if(isLinked) {
          noteUri = LinkedNotes.linkedNotesUri;
        }
        else {
          noteUri = notesUri;
        }

        String noteIdentifier = "/content/enml";
        // The content URI of the note's ENML is the notes or linked-notes URI followed by
        // "<guid>/content/enml".
        Uri noteWithEnml = Uri.withAppendedPath(noteUri, noteGuid + noteIdentifier);

        ContentResolver resolver = getContentResolver();
        InputStream noteStream = resolver.openInputStream(noteWithEnml);

        if(noteStream == null) {
          throw new IOException("Unable to retrieve content");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(noteStream), 2048);
        EnmlUtil enmlUtil = new EnmlUtil();

        Uri resourcesUri;

        if(isLinked) {
          resourcesUri = LinkedResources.uri;
        }
        else {
          resourcesUri = Resources.uri;
        }

        try {
          ContentResolver contentResolver = getContentResolver();
          String projection[] = new String[]{"mime", "hash"};
          String selection = "note_guid =? ";
          String noteGuidArray[] = new String[]{noteGuid};
          // The mime type and hash of each resource are collected. A failing query is logged, and
          // the rebuild goes on with whatever was read.
          cursor = contentResolver.query(resourcesUri, projection, selection, noteGuidArray, null);
          if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
              byte[] bHash = cursor.getBlob(1);
              String mime = cursor.getString(0);
              ResourceRef ref = new ResourceRef(bHash, mime);
              resources.add(ref);
            }
            while(cursor.moveToNext());
          }
        }
        catch(Exception e) {
          logger.error("recoverNote()::", e);
        }
        finally {
          if(cursor != null) {
            cursor.close();
          }
        }

        String filePath = EvernoteProvider.getNoteContentPath(accountInfo.userId, noteGuid, isLinked, false);
        // The new body goes to "<path>.temp" first and is renamed over the note file only after it
        // is flushed and closed, so the old file stays in place until the new one is complete.
        File tempFile = new File(filePath + ".temp");

        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile)), 1024);

        // EnmlUtil writes the plain preview text of the old ENML, plus the resource references,
        // into the temp file.
        enmlUtil.writeAppendedNote(null, writer, enmlUtil.toPreviewText(reader).toString(), resources);

        File noteFile = new File(filePath);

        try {
          writer.flush();
          writer.close();
          reader.close();
          if(noteFile.exists()) {
            noteFile.delete();
          }
        }
        catch(Exception e) {
          logger.error("recoverNote()::ignore exception", e);
        }

        tempFile.renameTo(noteFile);
      }
      finally {
        EditingSessionRegistry.getInstance().unlockEditing2(noteGuid);
        logger.debug((Object) "recoverNote::released lock");
      }
    }
    catch(Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Links a tag to a note in a linked notebook by name, creating the tag if that notebook has none
   * with that name. The name match ignores case and is limited to the linked notebook. A new tag
   * gets a fresh guid, usn 0 and the dirty flag. The link row is inserted only if it is not there
   * yet.
   */
  private static void addLinkedTagToNote(String noteGuid, String tagName, String linkedNotebookGuid, ContentResolver resolver) {

    Cursor cursor = null;
    String tagGuid = null;

    try {
      String[] projection = {"guid", "name"};
      String selection = "lower(name)=lower(?) AND linked_notebook_guid=?";
      String[] selectionArgs = {tagName.toLowerCase(), linkedNotebookGuid};
      cursor = resolver.query(LinkedTags.uri, projection, selection, selectionArgs, null);

      if(cursor != null && cursor.moveToFirst()) {
        tagGuid = cursor.getString(cursor.getColumnIndex("guid"));
      }

    }
    catch(Exception e) {
      // A failed lookup is treated as not found, so a new tag is created.
      tagGuid = null;
    }
    finally {
      if(cursor != null) {
        cursor.close();
        cursor = null;
      }
    }

    if(tagGuid == null) {

      tagGuid = Evernote.generateUuid();

      ContentValues tagValues = new ContentValues();
      tagValues.put("dirty", Boolean.valueOf(true));
      tagValues.put("guid", tagGuid);
      tagValues.put("name", tagName);
      tagValues.put("linked_notebook_guid", linkedNotebookGuid);
      tagValues.put("usn", Integer.valueOf(0));
      resolver.insert(LinkedTags.uri, tagValues);
    }

    try {
      String[] projection = {"note_guid"};
      String selection = "note_guid=? AND tag_guid=? AND linked_notebook_guid=?";
      String[] selectionArgs = {noteGuid, tagGuid, linkedNotebookGuid};
      cursor = resolver.query(LinkedNoteTags.uri, projection, selection, selectionArgs, null);

      if(cursor == null || cursor.getCount() == 0) {
        String noteGuidKey = "note_guid";
        ContentValues noteTagValues = new ContentValues();
        noteTagValues.put(noteGuidKey, noteGuid);
        String tagGuidKey = "tag_guid";
        noteTagValues.put(tagGuidKey, tagGuid);
        String linkedNotebookGuidKey = "linked_notebook_guid";
        noteTagValues.put(linkedNotebookGuidKey, linkedNotebookGuid);
        resolver.insert(LinkedNoteTags.uri, noteTagValues);
      }
    }
    catch(Exception e2) {
      // ignore
    }
    finally {
      if(cursor != null) {
        cursor.close();
        cursor = null;
      }
    }

  }

  /**
   * Does the same as addLinkedTagToNote for personal tags: the case-insensitive match runs over
   * all personal tags, with no notebook scope. Example: adding "Home" when "home" exists reuses
   * that tag's guid and only inserts the note link.
   */
  private static void addTagToNote(String noteGuid, String tagName, ContentResolver resolver) {

    Cursor cursor = null;
    String tagGuid = null;

    try {
      String[] projection = {"guid", "name"};
      String selection = "lower(name)=lower(?)";
      String[] selectionArgs = {tagName};
      cursor = resolver.query(TagUris.uri, projection, selection, selectionArgs, null);

      if(cursor != null && cursor.moveToFirst()) {
        tagGuid = cursor.getString(cursor.getColumnIndex("guid"));
      }

    }
    catch(Exception e) {
      tagGuid = null;
    }
    finally {
      if(cursor != null) {
        cursor.close();
        cursor = null;
      }
    }

    if(tagGuid == null) {

      tagGuid = Evernote.generateUuid();

      ContentValues tagValues = new ContentValues();
      tagValues.put("dirty", Boolean.valueOf(true));
      tagValues.put("guid", tagGuid);
      tagValues.put("name", tagName);
      tagValues.put("usn", Integer.valueOf(0));
      resolver.insert(TagUris.uri, tagValues);
    }

    try {
      String[] projection = {"note_guid"};
      String selection = "note_guid=? AND tag_guid=?";
      String[] selectionArgs = {noteGuid, tagGuid};
      cursor = resolver.query(NoteTags.uri, projection, selection, selectionArgs, null);

      if(cursor == null || cursor.getCount() == 0) {
        String noteGuidKey = "note_guid";
        ContentValues noteTagValues = new ContentValues();
        noteTagValues.put(noteGuidKey, noteGuid);
        String tagGuidKey = "tag_guid";
        noteTagValues.put(tagGuidKey, tagGuid);
        resolver.insert(NoteTags.uri, noteTagValues);
      }
    }
    catch(Exception e2) {
      // ignore
    }
    finally {
      if(cursor != null) {
        cursor.close();
        cursor = null;
      }
    }

  }

  /**
   * Unlinks from the note every linked tag whose name matches exactly, including case. The lookup
   * is not limited to one linked notebook, so links to same-named tags in several notebooks are
   * all removed. The tag rows themselves are kept, and a lookup error leaves the list empty.
   */
  private static void removeLinkedTagFromNote(String noteGuid, String tagName, ContentResolver resolver) {

    Cursor cursor = null;
    List<String> tagGuids = new ArrayList<>();

    try {
      String[] projection = {"guid"};
      String selection = "name=?";
      String[] selectionArgs = {tagName};
      cursor = resolver.query(LinkedTags.uri, projection, selection, selectionArgs, null);

      while(cursor != null && cursor.moveToNext()) {
        tagGuids.add(cursor.getString(0));
      }
    }
    catch(Exception e) {
      // ignore
    }
    finally {
      if(cursor != null) {
        cursor.close();
      }
    }

    for(String tagGuid : tagGuids) {
      String selection = "note_guid=? AND tag_guid=?";
      String[] selectionArgs = {noteGuid, tagGuid};
      resolver.delete(LinkedNoteTags.uri, selection, selectionArgs);
    }

  }

  /**
   * Unlinks from the note the first personal tag with exactly this name; the tag row is kept. A
   * failing query is not caught here and passes up to the caller.
   */
  private static void removeTagFromNote(String noteGuid, String tagName, ContentResolver resolver) {

    Cursor cursor = null;
    String tagGuid = null;

    try {
      String[] projection = {"guid"};
      String selection = "name=?";
      String[] selectionArgs = {tagName};
      cursor = resolver.query(TagUris.uri, projection, selection, selectionArgs, null);

      if(cursor != null && cursor.moveToFirst()) {
        tagGuid = cursor.getString(0);
      }
    }
    finally {
      if(cursor != null) {
        cursor.close();
      }
    }

    if(tagGuid != null) {
      String selection = "note_guid=? AND tag_guid=?";
      String[] selectionArgs = {noteGuid, tagGuid};
      resolver.delete(NoteTags.uri, selection, selectionArgs);
    }

  }

  /**
   * Creates a personal notebook locally if the name, and the stack when one is given, pass the
   * notebook pattern: 1 to 100 characters, no control characters, line separators or paragraph
   * separators, and no space separator at either end; commas are allowed here, unlike in tags. The
   * row is dirty with usn 0. Returns its URI, or null when the check fails.
   */
  private Uri createNotebook(String name, String stack) {
    Uri newNotebookUri = null;

    Pattern notebookPattern = Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$");
    Matcher regexMatcher = notebookPattern.matcher(name);

    boolean nameValid = regexMatcher.matches();

    if(nameValid && (stack == null || Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$").matcher(stack).matches())) {
      AnalyticsTracker.getInstance().trackEvent("Generic", "notebookCreated", null, 0);
      ContentResolver resolver = getContentResolver();
      ContentValues noteValues = new ContentValues();
      noteValues.put("guid", Evernote.generateUuid());
      noteValues.put("name", name);
      noteValues.put("usn", Integer.valueOf(0));
      noteValues.put("dirty", Boolean.valueOf(true));
      noteValues.put("offline", Boolean.valueOf(false));
      noteValues.put("published", Boolean.valueOf(false));
      noteValues.put("stack", stack);
      newNotebookUri = resolver.insert(Notebooks.uri, noteValues);
    }

    return newNotebookUri;
  }

  /**
   * Creates a business notebook as a linked-notebook row. The row and its notebook each get a
   * fresh guid, the name goes in share_name, the account's business name and id are filled in, and
   * sync_mode, uploaded and permissions get fixed values. Uses the same name and stack check as
   * createNotebook; a failed check is logged and returns null.
   */
  private Uri createBusinessNotebook(String name, String stack, AccountInfo accountInfo) {
    Uri uri = null;

    logger.debug((Object) ("createBusinessNotebook()::name=" + name + "::stack=" + stack));

    Pattern notebookPattern = Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$");
    Matcher notebookMatcher = notebookPattern.matcher(name);
    boolean nameValid = notebookMatcher.matches();

    if(nameValid && (stack == null || Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$").matcher(stack).matches())) {
      AnalyticsTracker.getInstance().trackEvent("Generic", "businessNotebookCreated", null, 0);
      ContentResolver resolver = getContentResolver();
      ContentValues noteValues = new ContentValues();
      noteValues.put("guid", Evernote.generateUuid());
      noteValues.put("notebook_guid", Evernote.generateUuid());
      noteValues.put("share_name", name);
      noteValues.put("user_name", accountInfo.getBusinessName());
      noteValues.put("usn", Integer.valueOf(0));
      noteValues.put("dirty", Boolean.valueOf(true));
      noteValues.put("sync_mode", Integer.valueOf(1));
      noteValues.put("business_id", Integer.valueOf(accountInfo.getBusinessId()));
      noteValues.put("stack", stack);
      noteValues.put("uploaded", Integer.valueOf(0));
      noteValues.put("permissions", Integer.valueOf(2304));
      uri = resolver.insert(LinkedNotebooks.uri, noteValues);
    }
    else {
      // didn't pass regex check
      logger.debug((Object) "createBusinessNotebook():: did not pass the check");
    }
    return uri;
  }

  /**
   * Renames a notebook, sets its stack and marks it dirty. Business notebooks skip the name check
   * and write share_name in the linked-notebook table; personal ones are checked and write name in
   * the notebooks table. A null stack is written as is, which clears it. Returns true only if a
   * row changed.
   */
  private boolean updateNotebook(String notebookGuid, String name, String stack, boolean isBusinessNotebook) {

    boolean updateSuccess = false;

    boolean nameMatches;
    if(!isBusinessNotebook) {
      Pattern notebookPattern = Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$");
      Matcher notebookMatcher = notebookPattern.matcher(name);

      boolean nameValid = notebookMatcher.matches();
      nameMatches = nameValid && (stack == null || Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$").matcher(stack).matches());
    }
    else {
      nameMatches = true;
    }

    if(nameMatches) {

      ContentResolver resolver = getContentResolver();
      ContentValues notebookValues = new ContentValues();

      try {

        notebookValues.put("stack", stack);
        notebookValues.put("dirty", Boolean.valueOf(true));

        if(isBusinessNotebook) {
          notebookValues.put("share_name", name);
          int linkedNotebooksUpdated = resolver.update(LinkedNotebooks.uri, notebookValues, "guid=?", new String[]{notebookGuid});
          if(linkedNotebooksUpdated > 0) {
            updateSuccess = true;
          }
        }
        else {
          notebookValues.put("name", name);
          int notebooksUpdated = resolver.update(Notebooks.uri, notebookValues, "guid=?", new String[]{notebookGuid});
          if(notebooksUpdated > 0) {
            updateSuccess = true;
          }
        }
      }
      catch(NullPointerException ex) {
        logger.error("Cannot update notebook with guid: " + notebookGuid, ex);
      }
    }
    return updateSuccess;
  }

  /**
   * Moves every personal notebook from one stack name to another; a null new name clears the
   * stack. When any notebook changed, stack shortcuts pointing at the old name are repointed. If
   * any shortcut changed, the active account's shortcut update time is stamped, the notebook cache
   * is reloaded and SHORTCUTS_UPDATED is sent. Returns true when at least one notebook changed.
   */
  private boolean renameStack(String oldStackName, String newStackName) {
    boolean renameSuccess = false;

    if(newStackName == null || Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$").matcher(newStackName).matches()) {
      ContentResolver resolver = getContentResolver();
      ContentValues values = new ContentValues();
      values.put("stack", newStackName);
      values.put("dirty", Boolean.valueOf(true));

      try {
        int notebooksUpdated = resolver.update(Notebooks.uri, values, "stack=?", new String[]{oldStackName});
        if(notebooksUpdated > 0) {
          // then try to update shortcuts
          values.clear();
          // values is reused for the shortcut update, so it was cleared first to keep stack and
          // dirty out of the shortcut row.
          values.put("identifier", newStackName);
          int updateCount = resolver.update(ShortcutUris.uri, values, "shortcut_type=? AND identifier=?", new String[]{"Stack", oldStackName});
          if(updateCount > 0) {
            logger.debug((Object) ("updated stack shortcuts from " + oldStackName + " to " + newStackName));

            // mark the shortcuts as locally updated
            AccountManager2 manager = AccountManager2.getInstance();
            AccountInfo account = manager.getActiveAccount();

            account.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
            Evernote.loadNotebookCache(this, true);

            String shortcutAction = "com.evernote.action.SHORTCUTS_UPDATED";
            Intent shortcutIntent = new Intent(shortcutAction);
            sendBroadcast(shortcutIntent);
          }
          renameSuccess = true;
        }
      }
      catch(NullPointerException ex) {
        logger.error("Cannot rename stack with name: " + oldStackName + ", to " + newStackName, ex);
      }
    }

    return renameSuccess;
  }

  /**
   * Result intents built here name this app's package, so only this app's receivers get them; the
   * login, registration, reset, setup and check results all use it.
   */
  private Intent newAppIntent(String action) {
    Intent intent = new Intent(action);
    intent.setPackage(getPackageName());
    return intent;
  }

  /**
   * Records that the server rejected this client version: tracks the event, stores a fixed value
   * under version_supported and notifies the user. Successful session, login and bootstrap calls
   * remove that key again.
   */
  private static void markClientUnsupported(Context context) {
    AnalyticsTracker.getInstance().trackEvent("Login", "failure", "ClientUnsupported", 0);

    PrefUtils.applyEdits(PrefUtils.getPrefs(context).edit().putString("version_supported", "1.27"));

    NotificationUtil.notifyVersionUnsupported(context);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // T is erased, so the cast checks nothing and the original throwable propagates unchanged; the
    // RuntimeException return type exists only so callers can write throw.
    throw (T) thrown;
  }

  // ---- names other classes use
  public static EvernoteSession getSession(Context context, AccountInfo accountInfo) {
    // Alias of getSession2, with the same locking and the same errors.
    return getSession2(context, accountInfo);
  }

  public static boolean updateNoteTags(String noteGuid, String linkedNotebookGuid, List<String> oldTags,
      List<String> newTags, ContentResolver resolver) {
    // Alias of updateNoteTags2; the lists passed in are sorted in place.
    return updateNoteTags2(noteGuid, linkedNotebookGuid, oldTags, newTags, resolver);
  }
}

/*
 * Static helpers shared across the app's screens. They cover process exit and restart, network
 * checks, creating files and paths in the account's cache folder, classifying uris by prefix or
 * scheme, formatting dates, durations and sizes, scheduling keyboard focus, and turning sync
 * broadcast intents into account status through processIntent. State lives in static fields: the
 * date formats and the display density are cached on first use, and focusRunnable together with a
 * tag on the field tracks the single pending keyboard request. Many methods near the end are
 * one-line aliases, so changing a base method changes every alias of it.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.android.multishotcamera.ImageUtil.ImageSize;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.ClientCacheManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.PublicInterfaceUtils;
import com.evernote.ui.landing.LandingActivity;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.MimeTypes;
import com.evernote.util.StringUtils;
import com.evernote.util.ossupport.AccountHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class UiHelper {

  static final org.a.a.m LOG = LoggerFactory.getLogger(UiHelper.class.getSimpleName());
  
    /**
     * Package-private so that FocusRunnable can clear it. It holds at most one pending request for
     * the whole process.
     */
    static Runnable focusRunnable;
	
  /**
   * Built lazily by formatDate and read through the three index fields below.
   */
  private static List<DateFormat> dateFormats=null; 

  /**
   * These three indexes must match the order in which formatDate adds its formats: time at 0,
   * weekday at 1, date at 2.
   */
  private static int TIME_INDEX=0;
  
  private static int DAY_INDEX=1;
  
  private static int DATE_INDEX=2;

  /**
   * 0 means the density has not been read yet; dpToPixels fills it.
   */
  private static float density = 0.0f;
  
  public static void handleSdCardUnmounted(Activity activity, Handler handler)
  {
    // The exit is posted rather than run at once, so it happens on the handler's thread after the
    // message now running has finished.
    handler.post(new PostRunnable (activity, handler));
  }

  /**
   * Kill Everything
   */
  public static void exitApp(Activity activity)
  {
    LOG.d("killEvernote()");
    try {
	    // close DB
	    ClientCacheManager.closeDatabase();
	} catch (Exception e) {
		// A failure to close the database is caught, so the task move and the process kill still
		// happen.
		LOG.b("killEvernote() error closing DB",e);
	}
    // The task goes to the background before the process is killed, so the user is not left
    // looking at a dying activity.
    activity.moveTaskToBack(true);
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Expect the app to auto-restart after this Call
   */
  public static void exitProcess()
  {
    LOG.d("restartEvernote()");
    // Unlike exitApp, this does not close the database or move the task back before killing the
    // process.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Relaunch the app and kill the current process
   */
  public static void restartApp()
  {
    LOG.d("restartEvernote-2()");
    // getLaunchIntentForPackage may return null, which would throw before the process is killed.
    Intent intent = Evernote.getAppContext().getPackageManager().getLaunchIntentForPackage(Evernote.getAppContext().getPackageName());
    // addFlags keeps the flags the launch intent already carries, including NEW_TASK, which a
    // start from the application context needs. CLEAR_TASK then removes the old task's activities,
    // so the launcher activity starts fresh.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    Evernote.getAppContext().startActivity(intent);
    // The process is killed right after startActivity, so the relaunch is handed to the system
    // first.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Returns true if there is no connected network.
   */
  public static boolean isNetworkUnreachable(Context context)
  {
    NetworkInfo activeNetInfo = null;
    try
    {
      // A null ConnectivityManager leads to a NullPointerException on the next line. It is caught
      // along with any other exception.
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      activeNetInfo = connectivityManager.getActiveNetworkInfo();
    }
    catch (Exception e)
    {
      LOG.b(e.toString());
    }

    // An error while querying counts as no network.
    return ((activeNetInfo == null) || !activeNetInfo.isConnected());
  }

  /**
   * Create an empty JPEG file in the account's cache folder.
   */
  public static Uri createImageOutputUri(AccountInfo accountInfo)
  {
    Uri tempPictureFileUri = null;

    String cachePath = null;
    try
    {
      // accountInfo must not be null. A null value throws inside this try, the exception is caught
      // and cachePath stays null, so the method returns null.
      cachePath = EvernoteProvider.getCachePath(accountInfo.userId);
    }
    catch (Exception e)
    {
      LOG.b("createNewPictureFile::",e);
    }
    // If the cache path cannot be resolved, the method returns null rather than throwing.
    if(!TextUtils.isEmpty(cachePath))
    {
    	// The resulting name is the cache folder, then ENIMAGE, then the current milliseconds,
    	// then .jpg, with no separator between the prefix and the number.
    	cachePath += "/ENIMAGE";
        // The name depends only on the current millisecond. createNewFile does not overwrite an
        // existing file, so two calls in the same millisecond return the same Uri.
        cachePath += Long.toString(System.currentTimeMillis()) + ".jpg";
        File imageFile = new File(cachePath);
        try {
	        imageFile.createNewFile();
	    } catch (IOException e) {
	        e.printStackTrace();
	        LOG.b("Failed to create snapshot note",e);
	        // tempPictureFileUri is still null at this point, so a failed create returns null.
	        return tempPictureFileUri;
	    }
        tempPictureFileUri = Uri.fromFile(imageFile);
    }
    return tempPictureFileUri;
  }

  public static String createMediaFilePath(AccountInfo accountInfo, String ext)
  {
	String cachePath = null;
	try
	{
	  // A null accountInfo throws inside this try, leaving cachePath null, which is then returned.
	  cachePath = EvernoteProvider.getCachePath(accountInfo.userId);
	}
	catch (Exception e)
	{
	  LOG.b("createNewPictureFile::",e);
	}
	// If the cache path is missing, it is returned unchanged (null or empty). This method and the
	// next build a path only, without creating a file. "kk" gives hours 1 to 24.
	if(!TextUtils.isEmpty(cachePath))
	{
	  cachePath += "/VideoNote-";
	  // SimpleDateFormat uses the default locale and time zone, so digits and hours follow the
	  // device settings. The result looks like VideoNote-, then the date, an underscore and a
	  // six-digit time, then the extension.
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_kkmmss");
	  cachePath += sdf.format(new Date());
	  // ext is appended after a dot as given, so a null ext produces the text null as the
	  // extension.
	  cachePath += "."+ext;
	}
	return cachePath;
  }

  public static String createAudioFilePath(AccountInfo accountInfo, String ext)
  {
	String cachePath = null;
	try
	{
	  cachePath = EvernoteProvider.getCachePath(accountInfo.userId);
	}
	catch (Exception e)
	{
	  LOG.b("createNewPictureFile::",e);
	}
	if(!TextUtils.isEmpty(cachePath))
	{
	  cachePath += "/AudioNote-";
	  // Same naming as createMediaFilePath but with the AudioNote- prefix. The time has one-second
	  // resolution, so two calls in the same second return the same path.
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_kkmmss");
	  cachePath += sdf.format(new Date());
	  cachePath += "."+ext;
	}
	return cachePath;
  }
  public static Uri createAttachmentFileUri(AccountInfo accountInfo, String filename, String mime)
  {
    Uri fileUri = null;

    String cachePath = null;
    try
    {
      // A null accountInfo is caught here as well, and the method then returns null.
      cachePath = EvernoteProvider.getCachePath(accountInfo.userId);
    }
    catch (Exception e)
    {
      LOG.b("createNewPictureFile::",e);
    }
    if(!TextUtils.isEmpty(cachePath))
    {
    	// A missing filename gets a time-stamped File- name, which has no extension, so the
    	// extension then comes from the MIME type.
    	if(TextUtils.isEmpty(filename)) 
    	{
	  	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_kkmmss");
		  filename = "File-" + sdf.format(new Date());
        }
    	String ext = StringUtils.getExtension(filename);
    	if(!TextUtils.isEmpty(ext))
    	{
    		// The name is lowercased as a whole, and every occurrence of ".ext" is removed, not
    		// only the trailing one.
    		filename = filename.toLowerCase().replace("."+ext, "");
    	} else {
    		// The MIME type is consulted only when the name has no extension. If that also gives
    		// none, the file is created without an extension.
    		ext = MimeTypes.getExtensionForMime(mime);
    	}
    	
    	// Trace: for Notes.txt, if getExtension returns txt, the name becomes notes after
    	// lowercasing and removing .txt, and the first candidate is notes.txt in the cache folder.
    	String path = cachePath +"/"+ filename;
        File targetFile = new File(path + (TextUtils.isEmpty(ext)?"":("."+ext)));
        
        int dupeCount = 0;
        // Appends (0), (1) and so on before the extension until a name is free. For example,
        // "scan.pdf" taken becomes "scan(0).pdf". The check and the creation are separate steps.
        while(targetFile.exists())
        {
        	targetFile = new File(path + "(" + dupeCount++ + ")" + (TextUtils.isEmpty(ext)?"":("."+ext)));
        }
        try {
        	targetFile.createNewFile();
	    } catch (IOException e) {
	        e.printStackTrace();
	        LOG.b("Failed to create snapshot note",e);
	        return fileUri;
	    }
	    fileUri = Uri.fromFile(targetFile);
    }
    return fileUri;
  }
  
  public static boolean isMediaImageUri(Uri uri)
  {
    // Prefix match against both MediaStore image collections, so item uris inside either
    // collection also match.
    return uri.toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
  }

  public static boolean isDocumentUri(Uri uri)
  {
    // Matches only the two gallery authorities in the literals, and only by string prefix.
    return uri.toString().startsWith("content://com.google.android.gallery3d") || uri.toString().startsWith("content://com.sec.android.gallery3d");
  }

  public static boolean isMediaVideoUri(Uri uri)
  {
    return uri.toString().startsWith(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(android.provider.MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString());
  }

  public static boolean isVideoFileUri(Uri uri)
  {
    // Any file-scheme uri counts, whatever the type of the file.
    return uri.toString().startsWith("file://");
  }

  public static boolean isAudioUri(Uri uri)
  {
    return uri.toString().startsWith(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()) || uri.toString().startsWith(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
  }

  public static boolean isEvernoteUri(Uri uri)
  {
    // Prefix test against the text of the contract's authority uri.
    return uri.toString().startsWith(EvernoteContract.authorityUri.toString()); 
  }

  /**
   * Build a Motorola "taskify" intent for the note at the given position.
   */
  public static Intent buildCreateTaskIntent(Context context, AccountInfo accountInfo, NoteGroupCursor notesHelper, int position, String notebookGuid)
  {
    Intent intent = new Intent("com.motorola.blur.tasks.ACTION_NEW_TASKIFY");
    context.getApplicationContext();
    // notesHelper must have a row at this position. The guid is read twice: once here for the uri
    // and again for the snippet.
    intent.putExtra("uri", PublicInterfaceUtils.getNoteUri(accountInfo, notesHelper.getGuid(position), notebookGuid).toString());
    intent.putExtra("title", notesHelper.getTitle(position));
    // The intent is only built here; the caller must start it.
    String description = NoteGroupCursor.getSnippet(context, notesHelper.getGuid(position));
    // A missing or empty snippet is replaced by "Evernote" as the description.
    intent.putExtra("description", description == null || TextUtils.isEmpty(description) ? "Evernote" : description);
    return intent;
  }

  /**
   * Format a timestamp relative to today: time only, "yesterday" and time,
   * weekday and time, or date and time.
   */
  public static String formatDate(Context context, long time)
  {
    // The formats are built once from the first context passed in. Later calls keep that context's
    // time and date format settings.
    if (dateFormats == null)
    {
      // The order of these three calls fixes the index fields: time, then weekday, then date.
      dateFormats = new ArrayList<DateFormat>();
      dateFormats.add(android.text.format.DateFormat.getTimeFormat(context));
      // EEEE gives the full weekday name in the default locale.
      dateFormats.add(new SimpleDateFormat("EEEE"));
      dateFormats.add(android.text.format.DateFormat.getDateFormat(context));
    }
    String result = null;
    try
    {
      Calendar now = Calendar.getInstance();
      Calendar then = Calendar.getInstance();
      then.setTimeInMillis(time);
      LOG.a((Object) ("DAY_OF_YEAR=" + String.valueOf(now.get(Calendar.DAY_OF_YEAR)) + "::" + then.get(Calendar.DAY_OF_YEAR)));
      // Compares the day of the year, adding the length of each year between the two dates.
      long dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
      // Trace: if then falls on day 360 of a 365-day year and now is day 2 of the next year, 2 -
      // 360 = -358, and adding 365 for then's year gives 7, so the date format is used.
      for (Calendar c = (Calendar) then.clone(); c.get(Calendar.YEAR) < now.get(Calendar.YEAR); c.add(Calendar.YEAR, 1))
      {
        dayDiff += c.getActualMaximum(Calendar.DAY_OF_YEAR);
      }
      Date date = new Date(time);
      // A time in the future gives a negative dayDiff, which falls into the weekday branch because
      // it is below 7.
      if (dayDiff == 0)
      {
        result = dateFormats.get(TIME_INDEX).format(date);
      }
      else if (dayDiff == 1)
      {
        // A dayDiff of 1 means the previous calendar day, not 24 hours ago. For example, 23:50
        // yesterday compared with 00:10 today counts as yesterday.
        result = context.getResources().getString(R.string.yesterday) + " " + dateFormats.get(TIME_INDEX).format(date);
      }
      else if (dayDiff < 7)
      {
        result = dateFormats.get(DAY_INDEX).format(date) + " " + dateFormats.get(TIME_INDEX).format(date);
      }
      else
      {
        result = dateFormats.get(DATE_INDEX).format(date) + " " + dateFormats.get(TIME_INDEX).format(date);
      }
    }
    catch (Exception e)
    {
    }
    // If any step throws, result stays null and the caller gets null.
    return result;
  }

  /**
   * Format a duration in milliseconds as mm:ss
   */
  public static String formatDuration(long millis)
  {
    // The cast binds to millis before the division, so durations beyond the int range wrap. The
    // minutes are not limited to 59: for example, 3,725,000 ms gives "62:05".
    int seconds = (int) millis / 1000;
    // Minutes are padded only when they are a single digit. For example, 65,000 ms is 65 s, which
    // gives 01:05.
    String minutes = String.valueOf(seconds / 60);
    String minutesText = minutes.length() == 1 ? "0" + minutes : minutes;
    String secs = String.valueOf(seconds % 60);
    return minutesText + ":" + (secs.length() == 1 ? "0" + secs : secs);
  }

  /**
   * Build a search query for a square area around the given point,
   * the distance being in kilometers.
   */
  public static String buildLocationQuery(double latitude, double longitude, double distance)
  {
    // A distance of exactly zero returns null instead of a degenerate box.
    if (Double.isNaN(latitude) || Double.isNaN(longitude) || distance == 0.0)
    {
      return null;
    }
    // Offsets every bound by distance / 111.044736 degrees, treating one degree as about 111 km on
    // both axes. For example, 11.1 km gives about ±0.1 degrees. Each pair is written as "field:low
    // -field:high".
    return "longitude:" + (longitude - distance / 111.044736) + " -longitude:" + (distance / 111.044736 + longitude)
        + " latitude:" + (latitude - distance / 111.044736) + " -latitude:" + (distance / 111.044736 + latitude);
  }

  /**
   * Start the landing screen if no user is logged in.
   * @return true if a user is logged in or a login is in progress
   */
  public static boolean ensureLoggedIn(Activity activity, int requestCode, boolean newTask)
  {
    boolean loggedIn = false;
    // A login already in progress counts as logged in, so the landing screen is not started twice.
    if (!AccountManager2.getInstance().isLoggedIn() && !LoginState.getInstance().isLoggingIn())
    {
      try
      {
        Intent intent = new Intent(activity, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (newTask)
        {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The calling intent goes to the landing screen so it can be resumed after login.
        intent.putExtra("EXTRA_LOGIN_PRESERVED_INTENT", activity.getIntent());
        // The landing screen's result comes back to this activity's onActivityResult with the same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      loggedIn = true;
    }
    // false means the landing screen was started, or that starting it threw and the exception was
    // swallowed. The caller cannot tell these two cases apart.
    return loggedIn;
  }

  // for mutlishot camera
  public static Bundle createBundle(Context context)
  {
    Bundle headers = new Bundle();

    // The bundle only carries options for the camera; nothing here attaches it to an intent.
    headers.putBoolean("rotate", true);
    headers.putBoolean("is_square", false);
    headers.putBoolean("show_dock", false);
    headers.putInt("transparency", 120);
    headers.putBoolean("add_to_gallery", true);
    headers.putBoolean("generate_extra_images", true);
    headers.putParcelable("returned_resolution",
        new ImageSize(3200, 2400));

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    boolean hasLaunchedMultishot = sharedPreferences.getBoolean("HAS_LAUNCHED_MULTISHOT", false);
    // The camera is told to clear its preferences only on the first launch. The flag is written at
    // once, so later calls never send it.
    if (!hasLaunchedMultishot)
    {
      headers.putBoolean("clear_preferences", true);
      PrefUtils.applyEdits(sharedPreferences.edit().putBoolean("HAS_LAUNCHED_MULTISHOT", true));
    }
    

    return headers;
  }
  
  /**
   * Parse ACTION_SYNC_STATUS intent and set accountInfo status values.
   * @param bCommit : true if the status values, if valid, should be committed to accountInfo
   */
  public static void processIntent(Context context, Intent intent, boolean bCommit)
  {
    // The action chooses the branch below. The extras supply the counts, names and finish times
    // that the branch reads.
    String action = intent.getAction();
    Bundle extras = intent.getExtras();
    int progress = 0;
    long index = 0;
    long delta = 0;
    int userId = 0;
    if (extras != null)
    {
      // Bundle.getInt returns 0 when the key is absent, so missing "index" or "count" leave
      // progress untouched, since every progress branch requires delta > 0 (or > 2).
      index = extras.getInt("index");
      delta = extras.getInt("count");
      // user_id picks the account whose status is updated, so statuses for different accounts do
      // not mix.
      userId = extras.getInt("user_id", 0);
    }
    // Status intents without a user id are dropped before any account lookup or commit.
    if(userId==0)
    {
    	LOG.b("parseSyncStatus()::userid is 0");
    	return;
    }
    AccountInfo accountInfo = AccountManager2.getInstance().getAccountById(userId);
    if(accountInfo==null)
    {
    	LOG.b("parseSyncStatus()::accInfo is null");
    	return;
    }
    // status starts with state 0 and no notebook, and each branch fills in what its action
    // provides.
    SyncStatus status = new SyncStatus();
    // -1 means no string resource. In that case message either holds formatted text or stays null,
    // and null leads to the single-space fallback.
    int messageId = -1;
    String message = null;

    if (extras != null && extras.containsKey("notebook_name"))
    {
      // notebook_name is copied whenever it is present, even for actions whose branch ignores it,
      // and it is committed along with the status.
      status.notebookName = (extras.getString("notebook_name"));
    }

    if ("com.evernote.action.SYNC_STARTED".equals(action))
    {
      // SYNC_STARTED sets only the message. Progress 0 is then raised to 1 and the state stays 0.
      messageId = R.string.sync_started;
    }
    else if ("com.evernote.action.THUMBNAIL_DONE".equals(action))
    {
      // Thumbnail progress needs extras and a non-empty note_guid. Without either, the intent is
      // dropped and nothing is committed.
      if (extras == null || TextUtils.isEmpty(intent.getStringExtra("note_guid")))
        return;
      messageId = R.string.downloading_thumbs;
      index = extras.getInt("index");
      delta = extras.getInt("count");
      if (index != -1 && delta > 0)
      {
        // The index is widened to long before multiplying by 100, so large counts cannot overflow
        // int. For example, index 3 and count 12 give 25.
        progress = (int) (index * 100L / delta);
        String notebookName = extras.getString("notebook_name");
        // Only a present notebook_name switches to the formatted text. An empty name gives the
        // plain activity text, which is the same text the resource fallback would produce.
        if (notebookName != null)
        {
          String notebookMessage = context.getString(R.string.downloading_thumbs);
          String messageFormat = context.getString(R.string.sync_status);
          if (!TextUtils.isEmpty(notebookName))
          {
            // sync_status takes the activity text first and the notebook name second as its format
            // arguments.
            message = String.format(messageFormat, notebookMessage, notebookName);
          }
          else
            message = notebookMessage;
          messageId = -1;
        }
      }
      else
      {
        messageId = R.string.downloading_thumbs;
      }
    }
    else if ("com.evernote.action.SYNC_ERROR".equals(action))
    {
      // This branch and METADATA_DONE, RECO_DONE and SAVE_NOTE_DONE read extras without a null
      // check. A matching intent with no extras throws NullPointerException here.
      message = extras.getString("message");
      // When no network is connected, this message replaces the one carried by the intent, and it
      // then becomes the error text in the "failed with error" format below.
      if (isNetworkUnreachable(context))
      {
        message = context.getString(R.string.no_network);
      }
      // State 1 marks a failed sync. The message shows the finish date and time, plus the error
      // text when there is one.
      status.state = 1;
      long finishTime = extras.getLong("time_finished");
      // A missing time_finished reads as 0, so the epoch is formatted in local time.
      String dateString = DateUtils.formatDateTime(context, finishTime, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
      String timeString = DateUtils.formatDateTime(context, finishTime, DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME);

      // A message that is only whitespace counts as empty and uses the without-error format, which
      // has date and time only.
      if (TextUtils.isEmpty(message) || TextUtils.getTrimmedLength(message) == 0)
      {
        String messageFormat = context.getString(R.string.last_sync_failed_without_error);
        message = String.format(messageFormat, dateString, timeString);
      }
      else
      {
        String messageFormat = context.getString(R.string.last_sync_failed_with_error);
        message = String.format(messageFormat, dateString, timeString, message);
      }
    }
    else if ("com.evernote.action.SYNC_DONE".equals(action))
    {
      if (extras == null)
        return;
      long finishTime = extras.getLong("time_finished");
      String dateString = DateUtils.formatDateTime(context, finishTime, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
      String timeString = DateUtils.formatDateTime(context, finishTime, DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME);
      // success true sets state 2 with the completed text. false sets state 3 with the cancelled
      // text. Both take the date first and then the time.
      if (extras.getBoolean("success"))
      {
        status.state = 2;
        String messageFormat = context.getString(R.string.last_sync_completed);
        message = String.format(messageFormat, dateString, timeString);
      }
      else
      {
        status.state = 3;
        String messageFormat = context.getString(R.string.sync_cancelled);
        message = String.format(messageFormat, dateString, timeString);
      }
    }
    else if ("com.evernote.action.METADATA_DONE".equals(action))
    {
      boolean firstSync = extras.getBoolean("is_first_sync", false);
      // METADATA_DONE chooses only the message; the state stays 0 and progress becomes 1.
      messageId = firstSync ? R.string.sync_meta_complete : R.string.headers_downloaded;
    }
    else if ("com.evernote.action.CHUNK_STARTED".equals(action))
    {
      // messageId is set before the extras check, but the early return below drops it, so nothing
      // is committed when extras are missing.
      messageId = R.string.downloading_headers;
      if (extras == null)
      {
        return;
      }
      // USN progress: start_usn 500 with max_usn 2000 gives 500 * 100 / 2000 = 25.
      long startUsn = extras.getInt("start_usn");
      long maxUsn = extras.getInt("max_usn");
      // getInt returns 0 for a missing key, so a missing max_usn skips progress and the later
      // fallback turns it into 1.
      if (startUsn != -1 && maxUsn > 0)
      {
        progress = (int) (startUsn * 100L / maxUsn);
      }
      String notebookName = extras.getString("notebook_name");
      if (!TextUtils.isEmpty(notebookName))
      {
        message = String.format(context.getString(R.string.sync_status), context.getString(R.string.downloading_headers), notebookName);
        messageId = -1;
      }
    }
    else if ("com.evernote.action.CHUNK_DONE".equals(action))
    {
      messageId = R.string.downloading_headers;
      if (extras == null)
      {
        return;
      }
      // CHUNK_DONE measures progress with the current usn rather than the chunk start, and it
      // refreshes note counts before building the message.
      long usersUsn = extras.getInt("usn");
      long maxUsn = extras.getInt("max_usn");
      if (usersUsn != -1 && maxUsn > 0)
      {
        progress = (int) (usersUsn * 100L / maxUsn);
      }
      // Counts are refreshed even when bCommit is false, because this call comes before the commit
      // check.
      Evernote.updateNoteCounts(context, accountInfo, true);
      String notebookName = extras.getString("notebook_name");
      if (!TextUtils.isEmpty(notebookName))
      {
        message = String.format(context.getString(R.string.sync_status), context.getString(R.string.downloading_headers), notebookName);
        messageId = -1;
      }
    }
    else if ("com.evernote.action.CONTENT_DONE".equals(action))
    {
      if (extras == null)
        return;
      // task_type chooses the activity text: 1 for text downloads, 2 for snippet downloads. A
      // missing value, which reads as -1, drops the intent.
      int taskType = extras.getInt("task_type", -1);
      if (taskType == -1)
        return;
      // index and delta come from the read at the top. Without usable counts, message stays null
      // and messageId stays -1, so a single space is shown.
      if (index != -1 && delta > 0)
      {
        progress = (int) (index * 100L / delta);
        // Reaching 100 percent sets state 2. For example, index 8 with count 8 gives 100.
        if (progress >= 100)
        {
          status.state = 2;
        }
        String notebookName = extras.getString("notebook_name");
        String notebookMessage = "";
        if (taskType == 1)
        {
          notebookMessage = context.getString(R.string.notebook_downloading_text);
        }
        else if (taskType == 2)
        {
          notebookMessage = context.getString(R.string.notebook_downloading_snippets);
        }
        String messageFormat = context.getString(R.string.sync_status);
        if (!TextUtils.isEmpty(notebookName))
        {
          message = String.format(messageFormat, notebookMessage, notebookName);
        }
        else
        {
          message = notebookMessage;
        }
      }
    }
    else if ("com.evernote.action.RESOURCE_DONE".equals(action))
    {
      
      // messageId stays set when the counts are not usable, so the plain attachments string is
      // shown.
      messageId = R.string.notebook_downloading_attachments;
      if (extras == null)
      {
        return;
      }
      if (index != -1 && delta > 0)
      {
        progress = (int) (index * 100L / delta);
        String notebookName = extras.getString("notebook_name");
        String notebookMessage = context.getString(R.string.notebook_downloading_attachments);
        String messageFormat = context.getString(R.string.sync_status);
        if (!TextUtils.isEmpty(notebookName))
        {
          message = String.format(messageFormat, notebookMessage, notebookName);
        }
        else
        {
          message = notebookMessage;
        }
        messageId = -1;
      }
    }
    else if ("com.evernote.action.NOTE_UPLOADED".equals(action))
    {
      if (extras == null)
      {
        return;
      }
      // Upload progress is computed only when more than two items are counted, so for one or two
      // uploads the state is never set to 2 here.
      if (index != -1 && delta > 2)
      {
        progress = (int) (index * 100L / delta);
        if (progress >= 100)
        {
          messageId = R.string.notes_uploaded;
          status.state = 2;
        }
      }
      // The per-note text is always built with the note title as its format argument. At 100
      // percent, notes_uploaded replaces it at the end, because a messageId takes precedence.
      message = context.getString(R.string.uploading_notes, extras.getString("title"));
    }
    else if ("com.evernote.action.TAG_UPLOADED".equals(action))
    {
      if (extras == null)
      {
        return;
      }
      if (index != -1 && delta > 2)
      {
        progress = (int) (index * 100L / delta);
        if (progress >= 100)
        {
          // Tag uploads change only the message, never the state, even at 100 percent.
          messageId = R.string.tags_uploaded;
        }
      }
      message = context.getString(R.string.uploading_tags, extras.getString("name"));
    }
    else if ("com.evernote.action.PLACE_DONE".equals(action))
    {
      if (extras == null)
      {
        return;
      }
      if (index != -1 && delta > 0)
      {
        // Same progress rule as the content branch: for example, index 30 with count 40 gives 75,
        // and 100 or more sets state 2.
        progress = (int) (index * 100L / delta);
        if (progress >= 100)
        {
          status.state = 2;
        }
        String notebookName = extras.getString("notebook_name");
        String notebookMessage = context.getString(R.string.downloading_location);
        String messageFormat = context.getString(R.string.sync_status);
        if (!TextUtils.isEmpty(notebookName))
        {
          message = String.format(messageFormat, notebookMessage, notebookName);
        }
        else
        {
          message = notebookMessage;
        }
        messageId = -1;
      }
    }
    else if ("com.evernote.action.PLACE_COUNT_REFRESH".equals(action))
    {
    	// This action only starts an asynchronous count refresh and returns, so no status is built
    	// or committed.
    	Evernote.updateNoteCountsAsync(context, accountInfo, false, false, false, true);
    	return;
    }
    else if ("com.evernote.action.RECO_DONE".equals(action))
    {
      // RECO_DONE sets no messageId, so without usable counts the message falls back to a single
      // space.
      if (index != -1 && delta > 0)
      {
        progress = (int) (index * 100L / delta);
        String notebookName = extras.getString("notebook_name");
        String notebookMessage = context.getString(R.string.notebook_downloading_reco);
        String messageFormat = context.getString(R.string.sync_status);
        if (!TextUtils.isEmpty(notebookName))
        {
          message = String.format(messageFormat, notebookMessage, notebookName);
        }
        else
        {
          message = notebookMessage;
        }
        messageId = -1;
      }
    }
    else if ("com.evernote.action.ACTION_NOTEBOOK_COUNT_CHANGED".equals(action))
    {
    	// This branch sets no message, so when bCommit is true a single-space message with
    	// progress 1 and state 0 is committed.
    	Evernote.updateNoteCountsAsync(context, accountInfo, true, false, false, false);
    }
    else if ("com.evernote.action.METADATA_ERROR".equals(action))
    {
    	// Counts are refreshed, and then the same blank status as in the count-changed branch is
    	// committed when bCommit is true.
    	Evernote.updateNoteCounts(context, accountInfo, true);
    }
    else if ("com.evernote.action.SAVE_NOTE_DONE".equals(action))
    {
    	// A missing EXTRA_TAGS_CHANGED reads as false. A note_type of 1, 3 or 4 sets the second
    	// flag passed to updateNoteCountsAsync.
    	boolean tagsChanged = extras.getBoolean("EXTRA_TAGS_CHANGED");
    	Evernote.updateNoteCountsAsync(context, accountInfo, 
    			false, 
    			extras.getInt("note_type") == 1 || extras.getInt("note_type") == 3 || extras.getInt("note_type") == 4, 
    			tagsChanged, 
    			false);
    	// Saving a note refreshes counts only. The status built below is never written to the
    	// account, whatever the caller passed.
    	bCommit= false;
    }
    // A message resource id takes precedence over any formatted message. Branches that format a
    // notebook-specific message reset messageId to -1 so that message survives.
    if (messageId != -1)
    {
      message = context.getString(messageId);
    }
    else if (message != null)
    {
    }
    else
    {
      // Falls back to a single space rather than null or an empty string.
      message = " ";
    }

    // Progress 0 is raised to 1, so a committed status never reports zero progress. A missing
    // count reports 1 as well.
    if (progress == 0)
    {
      progress = 1;
    }
    // An action that matches no branch also ends up here, with progress 1, state 0 and a
    // single-space message.
    status.progress = (progress);
    status.message = (message);
    
    if(bCommit)
    {
	    // All four values are written together, and the notebook name is written even when it is
	    // null.
	    accountInfo.setSyncState(status.state);
	    accountInfo.setSyncStatusMsg(status.message);
	    accountInfo.setSyncStatusProgress(status.progress);
	    accountInfo.setSyncStatusNotebook(status.notebookName);
    }
  }

  public static int dpToPixels(int dp, Context context)
  {
    // The density is read once and cached in a static field for every later call. A reading of 0
    // is read again on the next call.
    if(0.0f == density) {
      density = context.getResources().getDisplayMetrics().density;
    }
    // Truncates toward zero; for example, 10 dp at density 1.5 gives 15.
    return (int)(dp*density);
  }

  /**
   * Check to see if the provided intent can be handled by anything on the system.
   * @param context
   * @param intent
   * @return boolean - if this intent can be handled by anything in the system.
   */
  public static boolean isIntentAvailable(Context context, Intent intent)
  {
    final PackageManager manager = context.getPackageManager();
    final int      MATCH_INTENTS = PackageManager.MATCH_DEFAULT_ONLY;
    boolean        productionIntentMatched = false;

    // Only activities are matched; services and receivers that could handle the intent do not
    // count.
    List<ResolveInfo> matchedActivities = manager.queryIntentActivities(intent, MATCH_INTENTS);

    // Only activities matching the default category are counted.
    if (matchedActivities.size() > 0)
    {
      productionIntentMatched = true;
    }

    return productionIntentMatched;
  }
  
  /**
   * Parse accountInfo object for quota values and return an info object.
   */
  public static QuotaInfo getAccountInfo(AccountInfo accountInfo)
  {
    // A copy taken at call time, so later account changes do not show in it. accountInfo must not
    // be null.
    QuotaInfo quotaInfo = new QuotaInfo();
    quotaInfo.uploadLimit = (accountInfo.getUploadLimit());
    quotaInfo.uploaded = (accountInfo.getUploaded());
    quotaInfo.uploadLimitEnd = (accountInfo.getUploadLimitEnd());
    quotaInfo.aboveNormalPrivilege = (accountInfo.isAboveNormalPrivilege());
    quotaInfo.premium = accountInfo.isPremium();
    quotaInfo.premiumStop = (accountInfo.getPremiumStop());
    quotaInfo.premiumUpgradeMs = (accountInfo.getPremiumUpgradeMs());
    quotaInfo.premiumExpiration = (accountInfo.getPremiumExpiration());
    quotaInfo.lastAccountState = (accountInfo.getLastAccountState());
  
    return quotaInfo;
  }

  public static void launchSkitchInstall(Context context)
  {
    SkitchInstallListener listener = new SkitchInstallListener(context);
    // Direct download needs two things: a premium or restricted account, and the
    // direct_download_skitch preference turned on. Otherwise the market path is taken with the
    // listener.
    if ( (FeatureAvailability.isAccountPremium() || FeatureAvailability.isAccountRestricted())  && PrefUtils.getPrefs(context).getBoolean("direct_download_skitch", false))
    {
      Thread downloadThread = new SkitchDownloadThread(context);
      // The thread is started but not joined, so this method returns at once.
      downloadThread.start();
    }
    else
    {
      MarketUtils.installApp(context, MarketApp.SKITCH, listener);
    }
  }

  public static void launchOfficeSuiteInstall(Context context)
  {
    OfficeSuiteInstallListener listener = new OfficeSuiteInstallListener(context);
    // This install always goes through the market path; there is no direct-download option here.
    MarketUtils.installApp(context, MarketApp.OFFICE_SUITE, listener);
  }   

  
  /**
   * Copy the current row of the cursor into values, reading blob columns as blobs
   * @param c
   * @param values
   */
  public static void copyCursorRow(Cursor c, ContentValues values) {
	  
	 AbstractWindowedCursor wc=null;
	  if(c instanceof AbstractWindowedCursor)
	  {
		  wc = (AbstractWindowedCursor)c;
	  }

	// Reads the cursor's current row, so the caller must position it first. Keys already in values
	// stay unless a column of the same name overwrites them.
	String[] names = c.getColumnNames();
	int i=0;
	for(int len = names.length; i < len; i++)
	{
		// Only windowed cursors can report blob columns. For other cursors every column is read as
		// a string first, falling back to a blob if that read throws.
		if(wc!=null && wc.isBlob(i))
		{
			values.put(names[i], c.getBlob(i));
	   	} else {
	   		try {
	    			// getString turns numeric columns into text, so numbers are stored as strings,
	    			// and NULL columns are stored as null.
	    			values.put(names[i], c.getString(i));
	   		} catch (Exception e) {
	   			values.put(names[i], c.getBlob(i));
	   		}
	   	} 
	   
	} 
	 
	        
  }

  /**
   * Cancel a previous focus request for a keyboard session
   */
  public static void cancelKeyboardFocus(EditText primaryTextField) 
  {
    if (primaryTextField == null)
    {
      // The explicit check gives the NullPointerException a message instead of letting it surface
      // later from the synchronized statement.
      throw new NullPointerException("primaryTextField cannot be null");
    }

    // check if there is currently a keyboard session request waiting to be
    // processed, if so, abort!
    synchronized (primaryTextField)
    {
      // The tag and the runnable must both be set before anything is removed. A tag without a
      // runnable stays in place.
      if (primaryTextField.getTag(R.integer.keyboard_focus_key) != null)
      {
        if (focusRunnable != null)
        {
          // The callback is removed before the reference is dropped, so the posted runnable does
          // not run; then both markers are cleared.
          primaryTextField.removeCallbacks(focusRunnable);
          focusRunnable = null;
          primaryTextField.setTag(R.integer.keyboard_focus_key, null);
        }
      }
    }
  }

  /**
   * Post a keyboard session with the default post delay time
   * 
   * @throws Exception 
   */
  public static void showSoftKeyboard(EditText primaryTextField) throws Exception 
  {
	// Passes a fixed 200 ms delay, so the exception for a non-positive delay never comes from this
	// path.
	focusWithKeyboard(primaryTextField,200);
  }
  
  /**
   * Force the keyboard to show on the provided edit text with some post delay
   * 
   * @param primaryTextField
   * @throws Exception
   */
  public static void focusWithKeyboard(EditText primaryTextField, int postDelay) throws Exception
  {
    if (primaryTextField == null)
    {
      throw new NullPointerException("primaryTextField cannot be null");
    }
    // A zero or negative delay is rejected with a checked Exception rather than run immediately.
    if (postDelay <= 0)
    {
      throw new Exception("delay must be greater than 0");
    }
    // check if there is currently a keyboard session request waiting to be
    // processed, if so, abort!
    cancelKeyboardFocus(primaryTextField);

    // Only one pending focus request is tracked process-wide. Posting on a second field replaces
    // the reference without cancelling the first field's callback.
    focusRunnable = new FocusRunnable(primaryTextField);
    // The tag marks a pending request, and the cancel method checks it before removing the
    // callback.
    primaryTextField.setTag(R.integer.keyboard_focus_key, "DATA");
    // The runnable then runs on the field's UI thread about postDelay milliseconds later, unless
    // cancelKeyboardFocus removes it first.
    primaryTextField.postDelayed(focusRunnable, postDelay);
  }
  
  /**
   * 
   * @return the default home screen intent
   */
  public static Intent getHomeIntent()
  {
    Intent i = new Intent(Intent.ACTION_MAIN);
    
    i.addCategory(Intent.CATEGORY_HOME);
    // NEW_TASK lets the intent be started from a context that is not an activity.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
    return i;
  }
  
  /**
   * Determine if the user has haptic feedback available for their device.
   * 
   * @param cr
   *          the content resolver to get the setting from if possible.
   * @return boolean true if haptic feedback is okay to use
   */
  public static boolean isHapticFeedbackEnabled(ContentResolver cr)
  {
    boolean hapticSettingsAllowHaptic = true;
    try
    {
      // If the setting is missing, the default is on. A read failure also leaves haptics on.
      hapticSettingsAllowHaptic = android.provider.Settings.System.getInt(
          cr,
          android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 
          1) == 0 ? false : true;
    } catch (Exception ex) {
        LOG.d("Couldn't get haptic system settings");
    }
    return hapticSettingsAllowHaptic;
  }
  
  public static String getDeviceEmails(Context context)
  {
    final String COMMA = ",";
    AccountHelper helper = AccountHelper.getInstance();
    String [] googleAccounts = helper.getAccountNames(context,"com.google");
    String [] otherAccounts = helper.getAccountNames(context,null);
    // Vector keeps insertion order, and the final join uses that order.
    List <String> allAccounts = new Vector <String> ();
  
    if (googleAccounts != null)
    {
      for(String email : googleAccounts)
      {
        if(ClientCacheManager.isValidEmail(email))
        {
          if(!allAccounts.contains(email))
              allAccounts.add(email);
        }
      }
    }
  
    if (otherAccounts != null)
    {
      for(String email : otherAccounts)
      {
        if(ClientCacheManager.isValidEmail(email))
        {
          if(!allAccounts.contains(email))
              allAccounts.add(email);
        }
      }
    }
  
    // Google accounts come first. Duplicates and names failing the email check are dropped, and
    // the list is comma-joined with no spaces.
    return allAccounts.isEmpty() ? "" : TextUtils.join(COMMA, allAccounts);
  }
  
  public static String formatSize(long bytes)
  {
    // Uses binary units and truncates, so 1,572,864 bytes gives "1 MB", and 1023 KB stays in KB.
    if (bytes < 0x400L)
      return bytes + " B";
    if (bytes < 0x100000L)
      return (bytes >> 10) + " KB";
    if (bytes < 0x40000000L) 
      return (bytes >> 20) + " MB";

    // Negative counts are below 0x400 and print as bytes. GB is the largest unit, so 2 TB, which
    // is 2^41 bytes, prints as 2048 GB.
    return (bytes >> 30) + " GB";
  }
  /**
   * Get a String representation of file size
   * @param filesize
   * @return
   */
  public static String formatFileSize(long filesize)
  {
    String ret = null;
    try
    {
      String units = " Bytes";
      long size = filesize;
      if (size < 1024)
      {
        // Negative sizes fall into this branch and print as bytes. Anything of 1 MB or more is
        // shown in Mb, with no GB step.
        ret = size + units;
      }
      else if (size < (1024 * 1024))
      {
        // Integer division truncates, so 1536 bytes gives 1 Kb.
        size = size / 1024;
        units = " Kb";
        ret = size + units;
      }
      else
      {
        // 1024 * 1024 is int arithmetic but fits easily. For example, 5,000,000 bytes gives 4 Mb.
        size = size / (1024 * 1024);
        units = " Mb";
        ret = size + units;
      }
    }
    catch (Exception e)
    {
      LOG.b("getFriendlySize():: exception while getting human friendly size", e);
    }
    
    return ret;
  }

  /**
   * Generate a Device ID from the Android ID
   * @return - Evernote device ID
   */
  public static String getDeviceIdentifier()
  {
      String androidId = android.provider.Settings.Secure.getString(Evernote.getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
      try
      {
        // A null Android ID throws here and is replaced by a time-based value, so the result
        // differs between calls on such devices.
        androidId = androidId.replace("-", "");
      } catch (NullPointerException npe) {
        androidId = "NO-ID:" + System.currentTimeMillis();
      }

      String ret = androidId;
      return ret;
  }
  
  public static String getCurrentPrefKey()
  {
    // Built from getDeviceIdentifier, so the key changes whenever that value changes.
    return getDeviceIdentifier() + "-PDFTRIAL";  
  }

  /**
   * insert any pending content values which haven't been inserted yet
   * @param context
   * @param requests
   * @param allImagesInserted
   * @param authority
   */
  public static void bulkInsert(Context context, List<ContentValues> requests, boolean allImagesInserted, Uri authority)
  {
	  // Until all images are inserted, rows are flushed only once there are more than 49 of them.
	  // After that, any non-empty list is flushed. The list is cleared after each bulk insert, so
	  // rows are never inserted twice.
	  int batchSize = allImagesInserted ? 0 : 49;
	  if (requests.size() > batchSize)
	  {
	    ContentValues[] rows = new ContentValues[requests.size()];
	    requests.toArray(rows);
	    // The resolver call runs synchronously on the calling thread. The list is cleared only
	    // after it returns, so if it throws, the rows remain for the next call.
	    context.getContentResolver().bulkInsert(authority, rows);
	    requests.clear();
	  }
  }
  
  /**
   * Produces one placeholder per element, for example "(?,?,?)" for three items. An empty list
   * gives "()".
   */
  public static String toInClause(List<String> subset)
  {
    // Only the size of the list is read, not its strings.
    int count = subset.size();
    StringBuilder sBuilder = new StringBuilder();
    sBuilder.append('(');
    if (count > 0)
    {
        sBuilder.append('?');
    }
    for(int i = 1; i < count; ++i)
    {
      sBuilder.append(",?");
    }
    sBuilder.append(')');
    return sBuilder.toString();
  }

  /**
   * Copy a range of the array into a new array of length end - start
   */
  public static byte[] copyOfRange(byte[] bytes, int start, int end)
  {
    // Rejects inverted ranges first, so newLength below is never negative and the allocation
    // cannot throw NegativeArraySizeException.
    if (start > end)
    {
        throw new IllegalArgumentException();
    }

    // Following arrayCopy will not complain if start > newBuffer.length
    // or start == end; do not bother adding code to throw
    // IndexOutOfBoundsException or ArrayIndexOutOfBoundsException here.
    int originalLength = bytes.length;
    // start equal to originalLength is allowed and yields an all-zero array of length end - start.
    if (start < 0 || start > originalLength)
    {
        throw new ArrayIndexOutOfBoundsException();
    }

    int newLength = end - start;
    // Copies only what the source holds; any part of the range past the end of the array stays
    // zero-filled. For example, with a 10-byte array, start 8 and end 12, the result has 4 bytes,
    // of which the first 2 are copied and the last 2 are zero.
    int copyLength = Math.min(newLength, originalLength - start);

    byte[] newBuffer = new byte[newLength];

    // copyLength is never negative, because start was checked to be at most originalLength.
    System.arraycopy(bytes, start, newBuffer, 0, copyLength);

    return newBuffer;
  }

  public static boolean isNetworkUnavailable(Context context)
  {
    // Same result as isNetworkUnreachable, so it is true when there is no connected network.
    return isNetworkUnreachable(context);
  }

  public static boolean isOffline(Context context)
  {
    return isNetworkUnreachable(context);
  }

  public static boolean isNetworkReachable(Context context)
  {
    // The negation of isNetworkUnreachable, so an error while querying reads as not reachable.
    return !isNetworkUnreachable(context);
  }

  /**
   * Stops background work such as indexing once nobody is logged in.
   */
  public static boolean shouldStop(Context context)
  {
    // Checked on every call with no caching, so the result changes as soon as the account manager
    // reports a logout.
    return !AccountManager2.getInstance().isLoggedIn();
  }

  public static boolean isAirViewDisabled(Context context)
  {
    // The preference defaults to true, so air view counts as enabled until it is set to false.
    return !PrefUtils.getPrefs(context).getBoolean("AIRVIEW_ENABLED", true);
  }

  /**
   * Key of the service preference that holds the preferences USN.
   */
  public static String getUsnKey()
  {
    return "evernote.preferencesUsn";
  }

  /**
   * An output file for an image an outside app makes for this account.
   */
  public static Uri getAccountUri(AccountInfo accountInfo)
  {
    // Creates the empty file as a side effect, and returns null when the cache path cannot be
    // resolved.
    return createImageOutputUri(accountInfo);
  }

  public static String getAccountEmails(Context context)
  {
    return getDeviceEmails(context);
  }

  public static String formatTime(Context context, long time)
  {
    // This overload takes a timestamp and gives relative date text; the overload below takes a
    // duration and gives mm:ss.
    return formatDate(context, time);
  }

  public static String formatTime(long millis)
  {
    // For example, 90,000 ms gives 01:30.
    return formatDuration(millis);
  }

  public static String getPathForId(long size)
  {
    // Returns formatFileSize text; for example, 2048 gives 2 Kb.
    return formatFileSize(size);
  }

  public static void bulkInsertValues(Context context, List<ContentValues> requests, boolean allImagesInserted, Uri authority)
  {
    bulkInsert(context, requests, allImagesInserted, authority);
  }

  public static void showKeyboard(EditText field) throws Exception
  {
    // This and the next three wrappers all schedule focus after 200 ms, and a null field throws
    // NullPointerException.
    showSoftKeyboard(field);
  }

  public static void setKeyboardFocus(EditText field) throws Exception
  {
    showSoftKeyboard(field);
  }

  public static void requestFocus(EditText field) throws Exception
  {
    showSoftKeyboard(field);
  }

  public static void focusView(EditText field) throws Exception
  {
    showSoftKeyboard(field);
  }

  /**
   * Drops a pending keyboard request and hides the soft keyboard.
   */
  public static void hideKeyboard(EditText field)
  {
    // Cancels first so that a pending request cannot reopen the keyboard right after it is hidden.
    cancelKeyboardFocus(field);
    ((InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(field.getWindowToken(), 0);
  }

  public static void hideSoftKeyboard(EditText field)
  {
    hideKeyboard(field);
  }

  /**
   * Storage went away while the user looked at its error: the app can't go on.
   */
  public static void handleSdCardDismissed(Activity activity)
  {
    // Runs exitApp at once, unlike handleSdCardUnmounted, which posts it to a handler.
    exitApp(activity);
  }

  public static void handleStorageUnavailable(Activity activity)
  {
    exitApp(activity);
  }

  /**
   * Opens the widget app, or its store page when it is not installed.
   */
  public static Intent getWidgetAppIntent()
  {
    // Returns null when the package is not installed or has no launcher activity; in that case the
    // store page view intent is used instead.
    Intent intent = Evernote.getAppContext().getPackageManager().getLaunchIntentForPackage(MarketApp.EVERNOTE_WIDGET.getPackageName());
    if (intent == null)
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MarketApp.EVERNOTE_WIDGET.getPackageName()));
    // NEW_TASK is added in both cases, so a context that is not an activity can start either
    // intent.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static boolean isContentUri(Uri uri)
  {
    // The comparison is case-sensitive. A uri without a scheme gives null, which does not equal
    // content.
    return "content".equals(uri.getScheme());
  }

  public static boolean isImageUri(Uri uri)
  {
    return isMediaImageUri(uri) || isDocumentUri(uri);
  }

  public static boolean isVideoContentUri(Uri uri)
  {
    return isMediaVideoUri(uri);
  }

  /** A file handed over by the system's download manager. */
  public static boolean isDownloadUri(Uri uri)
  {
    return uri.toString().startsWith("content://downloads/");
  }

  public static boolean isMediaUri(Uri uri)
  {
    return uri.toString().startsWith("content://media/");
  }

  public static boolean isProviderUri(Uri uri)
  {
    // Any content uri outside this app's authority counts, including MediaStore uris.
    return isContentUri(uri) && !isEvernoteUri(uri);
  }

  public static boolean isEvernoteResourceUri(Uri uri)
  {
    // A substring test, so the segment can appear anywhere in the path.
    return isEvernoteUri(uri) && uri.getPath() != null && uri.getPath().contains("/resources/");
  }

  public static boolean isAttachmentUri(Uri uri)
  {
    return isEvernoteResourceUri(uri);
  }

  /**
   * Ink is rendered on request, so its size is known only by reading it.
   */
  public static boolean isInkUri(Uri uri)
  {
    // Matches any path that contains the text, including longer segment names that begin with it.
    return isEvernoteUri(uri) && uri.getPath() != null && uri.getPath().contains("/ink");
  }

  public static boolean isExternalLink(Uri uri)
  {
    String scheme = uri.getScheme();
    // Case-sensitive, so a scheme written in capitals does not match.
    return "http".equals(scheme) || "https".equals(scheme);
  }
}

/*
 * Builds a diagnostic report: sync-error rows, device and app details, per-account database and
 * offline-search figures, and a logcat dump all go into a text file in a ".logs" folder under the
 * provider's base path, and the log files listed there can then be zipped. writeLogFile drives the
 * text report, calling getErrorLog, getSystemInfo and getAccountsInfo in that order before
 * streaming logcat; collectLogs runs it in ANR-checking mode and then zips. Most queries swallow
 * their exceptions, so a failing source leaves a gap instead of ending the report. Other helpers
 * trim the folder or hand dump and cleanup work to background threads.
 */
package com.evernote.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evernote.Evernote;
import com.evernote.Preferences;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.config.BuildConfigKey;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteDatabaseHelper;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.SearchIndexUris;
import com.evernote.publicinterface.SyncErrorUris;
import com.evernote.util.ossupport.SyncScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtils
{
  static final org.a.a.m logger = LoggerFactory.getLogger(LogUtils.class);
  /**
   * Platform line ending used between the report sections and after each logcat line, while the
   * field-by-field blocks use a literal "\n".
   */
  public static final String lineSeparator = System.getProperty("line.separator");
  /**
   * Order matters: formatErrorRow reads these by index, so 0 is guid, 3 is date and 5 is error
   * text; reordering this array changes which value lands under each label.
   */
  private static final String[] errorColumns = { "guid", "linked_notebook_guid", "type", "date", "count", "error" };
  
  /**
   * Returns the path even when mkdir fails, because its result is ignored; null is returned only
   * if building the path throws.
   */
  public static String getLogDirectory()
  {
    try
    {
      String path = EvernoteProvider.getBasePath() + "/.logs";
      File directory = new File(path);
      if (!directory.exists()) {
        directory.mkdir();
      }
      return path;
    }
    catch (Exception e)
    {
      logger.b("Error getting log directory path", e);
    }
    return null;
  }
  
  /**
   * The ANR-checking report is written before the directory is listed, so the listing reflects the
   * current run; then every non-null entry is collected and the zip file is returned.
   */
  public static File collectLogs(Context context)
  {
    ArrayList<File> files = new ArrayList<File>();
    createLogFileWithAnr(context);
    File[] logFiles = listLogFiles();
    if (logFiles != null)
    {
      for (File file : logFiles)
      {
        if (file != null)
        {
          files.add(file);
          logger.a((Object)("added file: " + file));
        }
      }
    }
    return zipFiles(files);
  }
  
  private static File createLogFileWithAnr(Context context)
  {
    return writeLogFile(context, null, true);
  }
  
  /**
   * A null or empty name falls back to the default report name, so this may overwrite the same
   * file that collectLogs produces.
   */
  public static File createLogFile(Context context, String fileName)
  {
    return writeLogFile(context, fileName, false);
  }
  
  /**
   * Returns null below API level 16 without writing anything. Otherwise the returned File is the
   * target even if writing failed partway, so callers cannot assume it holds a full report.
   */
  private static File writeLogFile(Context context, String fileName, boolean checkForAnr)
  {
    if (Build.VERSION.SDK_INT < 16) {
      return null;
    }
    File logFile = null;
    FileWriter writer = null;
    if (TextUtils.isEmpty(fileName)) {
      fileName = "logFile.txt";
    }
    BufferedReader reader = null;
    boolean anrFound = false;
    try
    {
      logFile = new File(getLogDirectory() + "/" + fileName);
      // An existing file is deleted first, so every call produces a fresh report and never appends
      // to an old one.
      if (logFile.exists())
      {
        boolean deleted = logFile.delete();
        logger.d("Deleted old logfile:" + deleted);
      }
      writer = new FileWriter(logFile);
      
      writer.append(lineSeparator);
      writer.append(getErrorLog(context));
      writer.append(lineSeparator);
      writer.append(getSystemInfo(context));
      writer.append(lineSeparator);
      writer.append(getAccountsInfo(context));
      Process process = null;
      try
      {
        // "-d" makes logcat dump the current buffer and exit, so the read loop ends at end of
        // stream instead of blocking; "-v time" adds timestamps to each line.
        ProcessBuilder processBuilder = new ProcessBuilder(new String[] { "logcat", "-v", "time", "-d", "*" });
        processBuilder.redirectErrorStream();
        process = processBuilder.start();
        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        
        String line;
        while ((line = reader.readLine()) != null)
        {
          // The check is a plain substring match, so any logcat line containing "ANR" anywhere
          // sets the flag; with checkForAnr false the flag stays false.
          if ((checkForAnr) && (line != null) && (line.contains("ANR"))) {
            anrFound = true;
          }
          writer.append(line);
          writer.append(lineSeparator);
        }
      }
      catch (Exception e)
      {
        logger.b("Error dumping log file");
      }
      finally
      {
        // The reader and the process's input pipe are closed, and the process destroyed, whether
        // or not the dump succeeded; failures here are only logged so the report can go on.
        try
        {
          if (reader != null) {
            reader.close();
          }
          if (process != null)
          {
            OutputStream outputStream = process.getOutputStream();
            if (outputStream != null) {
              outputStream.close();
            }
            process.destroy();
          }
        }
        catch (Exception e)
        {
          logger.b("Error closing process: ", e);
        }
      }
      // The ANR traces are only appended when the logcat output mentioned an ANR
      if (anrFound)
      {
        // Reuses the reader variable; the previous reader was already closed in the finally above,
        // so the cleanup below closes only the new one.
        Process traceProcess = null;
        try
        {
          ProcessBuilder traceProcessBuilder = new ProcessBuilder(new String[] { "cat", "/data/anr/traces.txt" });
          traceProcessBuilder.redirectErrorStream();
          traceProcess = traceProcessBuilder.start();
          reader = new BufferedReader(new InputStreamReader(traceProcess.getInputStream()));
          String line;
          while ((line = reader.readLine()) != null)
          {
            writer.append(line);
            writer.append(lineSeparator);
          }
        }
        catch (Exception e)
        {
          logger.b("Error dumping log file");
        }
        finally
        {
          try
          {
            if (reader != null) {
              reader.close();
            }
            if (traceProcess != null)
            {
              OutputStream traceOutputStream = traceProcess.getOutputStream();
              if (traceOutputStream != null) {
                traceOutputStream.close();
              }
              traceProcess.destroy();
            }
          }
          catch (Exception e)
          {
            logger.b("Error closing process: ", e);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.b("failed to retrieve log", e);
    }
    finally
    {
      // Flush and close run even after a failure, so whatever sections were written before the
      // error stay in the file.
      try
      {
        if (writer != null)
        {
          writer.flush();
          writer.close();
        }
      }
      catch (Exception e)
      {
        logger.b("Exception while tring to flush and close the file writer");
      }
    }
    return logFile;
  }
  
  /**
   * Each account adds its username, database status and offline-search status. A null collection
   * ends early with a single message, while an empty one prints a count of 0 and then only the
   * trailing error log.
   */
  public static String getAccountsInfo(Context context)
  {
    StringBuilder builder = new StringBuilder();
    builder.append(lineSeparator);
    
    AccountManager2 accountManager = AccountManager2.getInstance();
    Collection<AccountInfo> accounts = accountManager.getAccounts();
    if (accounts == null)
    {
      builder.append("No accounts found");
      return builder.toString();
    }
    builder.append("Accounts count=").append(accounts.size());
    
    AccountInfo activeAccount = accountManager.getActiveAccount();
    if (activeAccount == null) {
      builder.append("No Active Account found");
    } else {
      builder.append("Active Account=").append(activeAccount.getAccountId());
    }
    for (AccountInfo account : accounts)
    {
      builder.append(lineSeparator);
      builder.append("Account username=").append(account.getUsername());
      // The application context is passed so the status helpers get a long-lived context for their
      // content resolver queries.
      builder.append(getDbStatus(context.getApplicationContext(), account));
      builder.append(getOfflineSearchStatus(context.getApplicationContext(), account));
    }
    builder.append(lineSeparator).append(getErrorLog(context));
    
    return builder.toString();
  }
  
  /**
   * Fields that fail to load stay null and print as "null"; for example, if the telephony lookup
   * throws, the line reads "Network operator: null". The app version reads like "5.2(1234)", name
   * followed by code in parentheses.
   */
  public static String getSystemInfo(Context context)
  {
    String networkOperator = null;
    StringBuilder builder = new StringBuilder();
    String brand = Build.BRAND;
    String model = Build.MODEL;
    String androidVersion = Build.VERSION.RELEASE;
    String appVersion = null;
    try
    {
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
    }
    catch (PackageManager.NameNotFoundException e) {}
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService("phone");
      String operator = telephonyManager.getNetworkOperator();
      networkOperator = operator + " / " + telephonyManager.getNetworkOperatorName();
    }
    catch (Exception e) {}
    ReleaseProperties releaseProperties = ReleaseProperties.getInstance(Evernote.getAppContext());
    
    builder.append("IsTablet: ").append(DeviceUtils.isTablet(context)).append("\n");
    // The three lines share one try, so one exception skips the rest. With no active account,
    // "Service: " is already appended when getServiceUrl's receiver is null, the
    // NullPointerException is swallowed, and the Package line never appears.
    try
    {
      builder.append("Locale: ").append(Locale.getDefault().toString()).append("\n");
      builder.append("Service: ").append(AccountManager2.getInstance().getActiveAccount().getServiceUrl()).append("\n");
      builder.append("Package: ").append(context.getPackageName()).append("\n");
    }
    catch (Exception e) {}
    builder.append("Brand: ").append(brand).append("\n");
    builder.append("Model: ").append(model).append("\n");
    builder.append("Network operator: ").append(networkOperator).append("\n");
    builder.append("Android version: ").append(androidVersion).append("\n");
    builder.append("Evernote version: ").append(appVersion).append("\n");
    builder.append("Evernote revision: ").append(releaseProperties.getProperty(BuildConfigKey.REVISION)).append("\n");
    builder.append("Evernote type: ").append(releaseProperties.getProperty(BuildConfigKey.BUILD_TYPE)).append("\n");
    // Each storage line shows available bytes followed by total bytes, both formatted by
    // SystemUtils.
    builder.append("Internal storage: ").append(SystemUtils.formatSize(SystemUtils.getInternalAvailableBytes())).append(" / ").append(SystemUtils.formatSize(SystemUtils.getInternalTotalBytes())).append("\n");
    builder.append("External storage: ").append(SystemUtils.formatSize(SystemUtils.getExternalAvailableBytes())).append(" / ").append(SystemUtils.formatSize(SystemUtils.getExternalTotalBytes())).append("\n");
    
    builder.append("SDCardStatus:").append(SdCardMonitor.getSdCardStatus(context)).append("\n");
    
    builder.append("Auto Sync Enabled: ").append(SyncScheduler.getInstance().isAutoSyncEnabled(context)).append("\n");
    builder.append("Master Sync Enabled: ").append(SyncScheduler.getInstance().isMasterSyncEnabled()).append("\n");
    // Shows the raw stored preference value, or "NOT SET" if the key is absent.
    builder.append("Sync Interval: ").append(Preferences.getPrefs(context).getString("sync_interval", "NOT SET")).append("\n");
    return builder.toString();
  }
  
  /**
   * Produces one formatted block per sync-error row. A null cursor, an empty table or any query
   * exception gives an empty string rather than an error.
   */
  public static String getErrorLog(Context context)
  {
    Cursor cursor = null;
    ContentResolver contentResolver = context.getContentResolver();
    StringBuilder builder = new StringBuilder();
    try
    {
      cursor = contentResolver.query(SyncErrorUris.uri, errorColumns, null, null, null);
      
      if ((cursor != null) && (cursor.moveToFirst())) {
        while (!cursor.isAfterLast())
        {
          builder.append(formatErrorRow(context, cursor));
          cursor.moveToNext();
        }
      }
    }
    catch (Exception e) {}
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return builder.toString();
  }
  
  /**
   * Reports on the account's database and then four row counts. Each count has its own try block,
   * so a failing query leaves only its label with no number and the later counts still run.
   */
  private static String getDbStatus(Context context, AccountInfo account)
  {
    Cursor cursor = null;
    ContentResolver contentResolver = context.getContentResolver();
    StringBuilder builder = new StringBuilder("");
    SQLiteDatabase database;
    try
    {
      // Opening the database for writing may create or upgrade it; any failure is reduced to the
      // "Failed to get writable db" line.
      database = account.getDbHelper().getWritableDatabase();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      database = null;
    }
    if (database == null)
    {
      builder.append("\nFailed to get writable db");
    }
    else
    {
      builder.append("\nOn sdcard=").append(EvernoteDatabaseHelper.isDbOnSdCard(context));
      builder.append("\nPath from db instance=").append(database.getPath());
      builder.append("\nVersion=").append(database.getVersion());
      builder.append("\nIs Read only=").append(database.isReadOnly());
    }
    String dbPath = null;
    try
    {
      dbPath = account.getLastDbFilepath();
      builder.append("\ndb pref Path=").append(dbPath);
      // File size and last-modified time are shown only for a non-empty stored path; a null or
      // empty path prints just the path line.
      if (!TextUtils.isEmpty(dbPath))
      {
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
          builder.append("\n db file on sdcard exists::").append(dbFile.length()).append("bytes").append("::lastmodified=").append(dbFile.lastModified());
        } else {
          builder.append("\n db file on sdcard missing");
        }
      }
    }
    catch (Exception e)
    {
      logger.b("error while fetching db" + e.toString(), e);
    }
    try
    {
      builder.append("\nNoteCount=");
      cursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), new String[] { "guid" }, null, null, null);
      if (cursor != null) {
        builder.append(cursor.getCount());
      }
    }
    catch (Exception e)
    {
      logger.b("getDBStatus()::Note count=" + e.toString());
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
        
        // Clearing the reference means that if the next query throws before assigning, its finally
        // block will not close this cursor again.
        cursor = null;
      }
    }
    try
    {
      builder.append("\nRes count=");
      cursor = contentResolver.query(Resources.uri, new String[] { "guid" }, null, null, null);
      if (cursor != null) {
        builder.append(cursor.getCount());
      }
    }
    catch (Exception e)
    {
      logger.b("getDBStatus()::nRes" + e.toString());
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
        
        cursor = null;
      }
    }
    builder.append("\nLinked Notes count=");
    try
    {
      cursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), new String[] { "guid" }, null, null, null);
      if (cursor != null) {
        builder.append(cursor.getCount());
      }
    }
    catch (Exception e)
    {
      logger.b("getDBStatus()::Note count=" + e.toString());
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
        
        cursor = null;
      }
    }
    try
    {
      builder.append("\nLinked Res count=");
      cursor = contentResolver.query(LinkedResources.uri, new String[] { "guid" }, null, null, null);
      if (cursor != null) {
        builder.append(cursor.getCount());
      }
    }
    catch (Exception e)
    {
      logger.b("getDBStatus()::nRes" + e.toString());
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
        
        cursor = null;
      }
    }
    builder.append("\n");
    return builder.toString();
  }
  
  /**
   * When offline search is on, two counts come from the search index: rows whose content_id is
   * "enml", and rows whose content_id is neither "enml" nor "meta". A query that fails simply
   * leaves out its line.
   */
  private static String getOfflineSearchStatus(Context context, AccountInfo account)
  {
    Cursor cursor = null;
    ContentResolver contentResolver = context.getContentResolver();
    StringBuilder builder = new StringBuilder();
    if (SearchUtils.isOfflineSearchEnabled(context))
    {
      builder.append("Offline Search is activated ").append("\n");
      if (account.isSearchIndexed()) {
        builder.append("Offline Search Index is ready ").append("\n");
      }
      try
      {
        cursor = contentResolver.query(SearchIndexUris.uri, new String[] { "note_guid" }, "content_id =? ", new String[] { "enml" }, null);
        if (cursor != null) {
          builder.append("ENML COUNT=").append(cursor.getCount()).append("\n");
        }
      }
      catch (Exception e) {}
      finally
      {
        if (cursor != null)
        {
          cursor.close();
          
          cursor = null;
        }
      }
      try
      {
        cursor = contentResolver.query(SearchIndexUris.uri, new String[] { "note_guid" }, "content_id <> 'enml' AND content_id <> 'meta'", null, null);
        if (cursor != null) {
          builder.append("RES COUNT=").append(cursor.getCount()).append("\n");
        }
      }
      catch (Exception e) {}
      finally
      {
        if (cursor != null)
        {
          cursor.close();
          
          cursor = null;
        }
      }
    }
    else
    {
      builder.append("Offline Search is deactivated ").append("\n");
    }
    return builder.toString();
  }
  
  /**
   * Expects the cursor on a valid row whose columns follow errorColumns. The linked notebook line
   * appears only when that column is non-null.
   */
  private static String formatErrorRow(Context context, Cursor cursor)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("Exception: ").append(cursor.getString(5)).append("\n");
    builder.append("Date: ").append(DateUtils.formatDateTime(context, cursor.getLong(3), 30)).append("\n");
    
    builder.append("Type: ").append(getTypeName(cursor.getInt(2))).append("\n");
    builder.append("Guid: ").append(cursor.getString(0)).append("\n");
    String linkedNotebookGuid = cursor.getString(1);
    if (linkedNotebookGuid != null) {
      builder.append("Linked Notebook Guid: ").append(linkedNotebookGuid).append("\n");
    }
    builder.append("Count: ").append(cursor.getInt(4)).append("\n");
    return builder.toString();
  }
  
  /**
   * Codes 0, 1 and 2 map to a label; any other value falls to the default text.
   */
  private static String getTypeName(int type)
  {
    switch (type)
    {
    case 0: 
      return "Tag";
    case 1: 
      return "Notebook";
    case 2: 
      return "Note";
    default: 
      return "Unkown";
    }
  }
  
  /**
   * Returns at once; the actual work runs on a separate thread, so callers get no result or
   * completion signal.
   */
  public static void dumpLog(Context context)
  {
    logger.a((Object)"dumpLog()");
    new ProblemLogWriterThread(context).start();
  }
  
  public static void dumpLogWithKey(Context context, String key)
  {
    logger.a((Object)("dumpLogWithKey() key=" + key));
    new ProblemLogCreateThread(key, context).start();
  }
  
  /**
   * Runs only when there are at least 10 files, since files.length + 1 > 10; e.g. 10 files gives
   * 11 > 10, and at most one file is deleted per call, so a folder with 13 files needs several
   * calls to get down to 9.
   */
  public static void trimLogFiles()
  {
    File[] files = listLogFiles();
    if ((files != null) && (files.length + 1 > 10))
    {
      logger.a((Object)("Too many log files: " + files.length));
      
      HashMap<Long, File> filesByDate = new HashMap<Long, File>(files.length);
      // Repeats the outer null check; given the outer condition, length is already at least 10
      // here.
      if ((files != null) && (files.length > 0))
      {
        for (File file : files)
        {
          if (file != null) {
            filesByDate.put(Long.valueOf(file.lastModified()), file);
          }
        }
        ArrayList<Long> dates = new ArrayList<Long>(filesByDate.keySet());
        Collections.sort(dates);
        // Takes the file whose time sorts first in ascending order.
        File fileToDelete = filesByDate.get(dates.get(0));
        if (fileToDelete != null)
        {
          logger.a((Object)("Deleting file: " + fileToDelete));
          fileToDelete.delete();
        }
      }
    }
  }
  
  public static void startLogCleanup()
  {
    logger.a((Object)"cleanupLogs()");
    new LogCleanupThread().start();
  }
  
  /**
   * Uses a different thread class from startLogCleanup, though both log the same tag.
   */
  public static void startLogCleanupAll()
  {
    logger.a((Object)"cleanupLogs()");
    new LogClearThread().start();
  }
  
  /**
   * Null means the directory path could not be built; File.listFiles also returns null on an I/O
   * error, so callers must handle null either way.
   */
  static File[] listLogFiles()
  {
    String directory = getLogDirectory();
    if (directory != null) {
      return new File(directory).listFiles(new TextFileFilter());
    }
    return null;
  }
  
  /**
   * Writes logs.zip into the same log directory, replacing any earlier one. Each file becomes an
   * entry named by its base name, and a null list returns null without creating anything.
   */
  private static File zipFiles(ArrayList<File> files)
  {
    File zipFile = null;
    if (files != null)
    {
      byte[] buffer = new byte[1024];
      logger.a((Object)("Zipping files: " + files));
      ZipOutputStream zipOutputStream = null;
      try
      {
        zipFile = new File(getLogDirectory() + "/logs.zip");
        if (zipFile.exists()) {
          zipFile.delete();
        }
        zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
        for (int i = 0; i < files.size(); i++)
        {
          File file = files.get(i);
          FileInputStream inputStream = new FileInputStream(file);
          try
          {
            logger.a((Object)("Adding file to zip: " + file));
            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
            int read;
            // Copies in 1024-byte chunks until read returns -1; a read of 0 would also end the
            // copy.
            while ((read = inputStream.read(buffer)) > 0) {
              zipOutputStream.write(buffer, 0, read);
            }
            zipOutputStream.closeEntry();
          }
          catch (IOException e) {}
          finally
          {
            try
            {
              inputStream.close();
            }
            catch (Exception e) {}
          }
        }
      }
      catch (IOException e) {}
      finally
      {
        if (zipOutputStream != null) {
          try
          {
            zipOutputStream.flush();
            
            zipOutputStream.close();
          }
          catch (Exception e) {}
        }
      }
    }
    return zipFile;
  }
}

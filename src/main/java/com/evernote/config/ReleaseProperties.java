/*
 * Process-wide singleton that resolves the build configuration for the running app. The
 * constructor loads one raw property resource per BuildSection into a PropertiesSet. It then
 * starts a ReferralLoader thread, which either reads the referral code from external storage or
 * writes the configured code there. Lookups walk BuildSection.values() in declaration order, take
 * the first non-empty value and fall back to the key's default. getReferralCode blocks on initLock
 * until the loader finishes, and the loader shares the initializing and loaded fields with it.
 */
package com.evernote.config;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.R;
import com.evernote.common.res.RawResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public final class ReleaseProperties
{
  static int propsResId;
  private static ReleaseProperties instance;
  /**
   * Platform line separator, also used by AppProperties and PropertiesSet when building their
   * toString output.
   */
  static final String LINE_SEPARATOR = System.getProperty("line.separator");
  public HashMap<BuildSection, PropertiesSet> propertiesSets;
  private boolean referralFromFile;
  /**
   * The loader thread sets this to syncReferralCode's result. While it stays false, every
   * getReferralCode call runs the sync again on the caller's thread.
   */
  boolean loaded;
  /**
   * True from loadReferralCode until the loader's finally block clears it under initLock;
   * getReferralCode reads it under the same lock.
   */
  boolean initializing;
  /**
   * Monitor for initializing: the loader calls notifyAll on it, and getReferralCode waits on it.
   */
  Object initLock;
  public final AppType app;
  private Context context;
  /**
   * Starts as the app's REFERRAL_CODE value and is replaced by a non-empty first line read from a
   * referral file.
   */
  private String referralCode;

  static
  {
    propsResId = RawResources.defaultProps;
    instance = null;
  }

  public static void selectBuildProps()
  {
    propsResId = R.raw.build_prop;
  }

  /**
   * Creates the singleton only once; later calls do nothing, whatever context they pass. It picks
   * the AppType whose packageName equals the context's package. If nothing matches, it throws
   * IllegalStateException and leaves instance null, so the next call tries again.
   */
  public static synchronized void init(Context paramContext)
  {
    if (instance == null)
    {
      String str = paramContext.getPackageName();
      AppType localAppType1 = null;
      AppType[] arrayOfAppType = AppType.values();
      int i = arrayOfAppType.length;
      for (int j = 0; j < i; j++)
      {
        AppType localAppType2 = arrayOfAppType[j];
        if (localAppType2.getPackageName().equals(str))
        {
          Log.i("ReleaseProperties", "Current app is: " + localAppType2.getShortName());
          localAppType1 = localAppType2;
          break;
        }
      }
      if (localAppType1 == null)
        throw new IllegalStateException("App package is not supported");
      // The class lock is held for the whole constructor, including resource loading and starting
      // the loader thread.
      instance = new ReleaseProperties(paramContext, localAppType1);
    }
  }

  /**
   * Both this method and init synchronize on the class, so the null check and the lazy creation
   * cannot race. The context only matters on the first call.
   */
  public static synchronized ReleaseProperties getInstance(Context paramContext)
  {
    if (instance == null)
      init(paramContext);
    return instance;
  }

  private ReleaseProperties(Context paramContext, AppType paramAppType)
  {
    this.context = paramContext;
    this.app = paramAppType;
    this.propertiesSets = new HashMap<BuildSection, PropertiesSet>();
    this.referralFromFile = false;
    this.loaded = false;
    this.initializing = false;
    this.initLock = new Object();
    BuildSection[] arrayOfBuildSection = BuildSection.values();
    int i = arrayOfBuildSection.length;
    for (int j = 0; j < i; j++)
      loadPropFile(arrayOfBuildSection[j]);
    // This is seeded only after every section has loaded, and before the loader starts, because
    // syncReferralCode writes this value to storage when no referral file exists yet.
    this.referralCode = findAppProperty(paramAppType, AppPropertyKey.REFERRAL_CODE);
    loadReferralCode();
    // Each BuildConfigKey is logged through getProperty, so keys that no section sets show their
    // defaults.
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("ReleaseProperties: ").append(LINE_SEPARATOR);
    BuildConfigKey[] arrayOfBuildConfigKey = BuildConfigKey.values();
    int k = arrayOfBuildConfigKey.length;
    for (int m = 0; m < k; m++)
    {
      BuildConfigKey localBuildConfigKey = arrayOfBuildConfigKey[m];
      localStringBuilder.append("  ").append(localBuildConfigKey.getKey()).append("=").append(getProperty(localBuildConfigKey)).append(LINE_SEPARATOR);
    }
    Log.i("ReleaseProperties", localStringBuilder.toString());
  }

  private void loadReferralCode()
  {
    // Set before start, so a getReferralCode call that races the new thread already sees it and
    // waits.
    this.initializing = true;
    new ReferralLoader(this).start();
  }

  // true selects the current referral file, false the legacy hidden one
  private static String getReferralPath(boolean current)
  {
    String referralPath = null;
    String storageState = Environment.getExternalStorageState();
    // mounted is the value of Environment.MEDIA_MOUNTED. Any other state, including read-only,
    // makes the method return null.
    if (storageState.equals("mounted"))
    {
      File localFile = Environment.getExternalStorageDirectory();
      if (localFile != null)
      {
        String storagePath = localFile.getPath();
        if (current)
        {
          // Both paths are the storage root plus a fixed relative name. Only the flag chooses
          // between them.
          referralPath = storagePath + "/Evernote/code.txt";
        }
        else
        {
          referralPath = storagePath + "/.enref";
          Log.d("ReleaseProperties", "getReferralPersistencePath():: old=" + current + ":: path=" + referralPath);
        }
      }
    }
    else
    {
      Log.e("ReleaseProperties", "getPropertyPath()::state not mounted=" + storageState);
    }
    return referralPath;
  }

  private boolean loadPropFile(BuildSection paramBuildSection)
  {
    boolean bool = false;
    Properties localProperties = new Properties();
    try
    {
      // A missing resource or a read error returns false and leaves this section out of
      // propertiesSets. Every lookup then treats the section as having no values.
      localProperties.load(this.context.getResources().openRawResource(paramBuildSection.getResId()));
      Log.i("ReleaseProperties", "propFile: " + paramBuildSection.getName() + " is now loaded");
    }
    catch (Resources.NotFoundException localNotFoundException)
    {
      Log.e("ReleaseProperties", "Failed to find prop file resource: " + paramBuildSection.getName());
      return bool;
    }
    catch (IOException localIOException)
    {
      Log.e("ReleaseProperties", "Failed to open " + paramBuildSection.getName() + " property file", localIOException);
      return bool;
    }
    HashMap<AppType, AppProperties> localHashMap = new HashMap<AppType, AppProperties>();
    AppType[] arrayOfAppType = AppType.values();
    int i = arrayOfAppType.length;
    for (int j = 0; j < i; j++)
    {
      AppType localAppType = arrayOfAppType[j];
      AppProperties localAppProperties = new AppProperties(localAppType.getShortName());
      AppPropertyKey[] arrayOfAppPropertyKey = AppPropertyKey.values();
      int k = arrayOfAppPropertyKey.length;
      for (int m = 0; m < k; m++)
      {
        // Per-app values are stored under shortName.key. For example, FOOD with RATE_URI reads
        // food.rateURI and stores it in FOOD's AppProperties as rateURI.
        String value = localProperties.getProperty(localAppType.getShortName() + "." + arrayOfAppPropertyKey[m].getKey());
        if (value != null)
          localAppProperties.setProperty(arrayOfAppPropertyKey[m].getKey(), value);
      }
      localHashMap.put(localAppType, localAppProperties);
    }
    // The raw Properties is kept as well, so build-config lookups and getRawProperty can read the
    // unprefixed entries.
    PropertiesSet localPropertiesSet = new PropertiesSet(paramBuildSection.getName(), localHashMap, localProperties);
    this.propertiesSets.put(paramBuildSection, localPropertiesSet);
    bool = true;
    return bool;
  }

  /**
   * Prefers the current referral file, falls back to the legacy one, and takes the first line,
   * trimmed, as the code. When neither file is readable, it writes the current code to the legacy
   * path rather than the current one. It returns false only when storage gives no legacy path or
   * something throws. A blank file or a failed write still returns true, because writeReferralFile
   * catches its own errors.
   */
  protected final boolean syncReferralCode()
  {
    BufferedReader localBufferedReader = null;
    try
    {
      String currentPath = getReferralPath(true);
      String legacyPath = getReferralPath(false);
      // Both paths come from the same storage check, so an empty legacy path means the current
      // path is unavailable too.
      if (TextUtils.isEmpty(legacyPath))
        return false;
      File localFile1 = new File(currentPath);
      File localFile2 = new File(legacyPath);
      // A file counts only if it exists, is a regular file and is readable. Otherwise the legacy
      // file is tried against the same test, and null means neither passed.
      if ((!localFile1.exists()) || (!localFile1.isFile()) || (!localFile1.canRead()))
      {
        if ((localFile2.exists()) && (localFile2.isFile()) && (localFile2.canRead()))
          localFile1 = localFile2;
        else
          localFile1 = null;
      }
      if (localFile1 != null)
      {
        FileReader localFileReader = new FileReader(localFile1);
        localBufferedReader = new BufferedReader(localFileReader);
        String line = localBufferedReader.readLine();
        if (line != null)
        {
          String code = line.trim();
          // A blank first line leaves the configured code in place and referralFromFile false.
          if (code.length() > 0)
          {
            this.referralCode = code;
            this.referralFromFile = true;
            Log.i("ReleaseProperties", "From file referralCode=" + this.referralCode);
          }
        }
      }
      else
      {
        // No saved code yet: persist the current one
        writeReferralFile(legacyPath, this.referralCode);
      }
    }
    catch (Exception localException)
    {
      // Any failure reports false, which keeps loaded false, so getReferralCode repeats this sync
      // on each call.
      return false;
    }
    finally
    {
      // Errors while closing are ignored so they cannot change the result.
      if (localBufferedReader != null)
      {
        try
        {
          localBufferedReader.close();
        }
        catch (Exception localException2)
        {
        }
      }
    }
    return true;
  }

  /**
   * Creates any missing parent directories and the file, then overwrites it with the code's bytes
   * in the platform default charset. Any exception, including one from a null code, is logged and
   * returns false.
   */
  private static boolean writeReferralFile(String path, String code)
  {
    boolean bool;
    File localFile = new File(path);
    try
    {
      if (!localFile.exists())
      {
        localFile.getParentFile().mkdirs();
        localFile.createNewFile();
      }
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      localFileOutputStream.write(code.getBytes());
      localFileOutputStream.close();
      bool = true;
    }
    catch (Exception localException)
    {
      Log.e("ReleaseProperties", "writeTrackingFile()" + localException.toString(), localException);
      bool = false;
    }
    return bool;
  }

  /**
   * Waits once on initLock while the loader thread runs, so callers do not read the code in the
   * middle of a load. An interrupt ends the wait early and execution carries on. If the loader
   * reported failure, the sync runs again on this thread, and it keeps doing so on every call
   * while it keeps failing.
   */
  public final String getReferralCode()
  {
    synchronized (this.initLock)
    {
      if (this.initializing)
      {
        try
        {
          Log.w("ReleaseProperties", "waiting for referral code init");
          // wait releases initLock, which lets the loader's finally block take the lock, clear the
          // flag and call notifyAll.
          this.initLock.wait();
          Log.w("ReleaseProperties", "done waiting for referral code init");
        }
        catch (InterruptedException localInterruptedException)
        {
        }
      }
    }
    if (!this.loaded)
      syncReferralCode();
    return this.referralCode;
  }

  /**
   * These four build-type checks compare the resolved BUILD_TYPE exactly, so at most one of them
   * is true, and a null value makes all of them false.
   */
  public final boolean isDevelopment()
  {
    return "development".equals(getProperty(BuildConfigKey.BUILD_TYPE));
  }

  public final boolean isPublic()
  {
    return "public".equals(getProperty(BuildConfigKey.BUILD_TYPE));
  }

  public final boolean isPrerelease()
  {
    return "prerelease".equals(getProperty(BuildConfigKey.BUILD_TYPE));
  }

  public final boolean isContinuousIntegration()
  {
    return "continuous_integration".equals(getProperty(BuildConfigKey.BUILD_TYPE));
  }

  /**
   * Scans sections in BuildSection order and stops at the first non-empty value, so earlier
   * sections override later ones and an empty string counts as unset. For example, if the first
   * section has a blank BUILD_TYPE and the second has public, the result is public. If no section
   * has it, the key's getDefaultValue is returned.
   */
  public final String getProperty(BuildConfigKey paramBuildConfigKey)
  {
    String str = null;
    BuildSection[] arrayOfBuildSection = BuildSection.values();
    int i = arrayOfBuildSection.length;
    for (int j = 0; j < i; j++)
    {
      str = getSetProperty(arrayOfBuildSection[j], paramBuildConfigKey);
      if (!TextUtils.isEmpty(str))
        break;
    }
    if (TextUtils.isEmpty(str))
      str = paramBuildConfigKey.getDefaultValue();
    return str;
  }

  /**
   * Returns null when the section failed to load or does not have the key. Unlike getProperty, it
   * applies no default and keeps empty strings.
   */
  public final String getSetProperty(BuildSection paramBuildSection, BuildConfigKey paramBuildConfigKey)
  {
    String str = null;
    PropertiesSet localPropertiesSet = this.propertiesSets.get(paramBuildSection);
    if (localPropertiesSet != null)
      str = localPropertiesSet.getProperty(paramBuildConfigKey.getKey());
    return str;
  }

  /**
   * Returns null when the section did not load. For sets built by loadPropFile, the map holds
   * every AppType.
   */
  private AppProperties getAppProps(BuildSection paramBuildSection, AppType paramAppType)
  {
    PropertiesSet localPropertiesSet = this.propertiesSets.get(paramBuildSection);
    AppProperties localAppProperties = null;
    if ((localPropertiesSet != null) && (localPropertiesSet.appProperties != null))
      localAppProperties = localPropertiesSet.appProperties.get(paramAppType);
    return localAppProperties;
  }

  /**
   * Uses the same first-non-empty scan as getProperty, for any given app. For example,
   * AUTO_UPDATE_URL set in no section returns none, while RATE_URI returns its null default.
   */
  private String findAppProperty(AppType paramAppType, AppPropertyKey paramAppPropertyKey)
  {
    String str = null;
    BuildSection[] arrayOfBuildSection = BuildSection.values();
    int i = arrayOfBuildSection.length;
    for (int j = 0; j < i; j++)
    {
      str = getSetAppProperty(arrayOfBuildSection[j], paramAppType, paramAppPropertyKey);
      if (!TextUtils.isEmpty(str))
        break;
    }
    if (TextUtils.isEmpty(str))
      str = paramAppPropertyKey.getDefaultValue();
    return str;
  }

  public final String getSetAppProperty(BuildSection paramBuildSection, AppType paramAppType, AppPropertyKey paramAppPropertyKey)
  {
    String str = null;
    AppProperties localAppProperties = getAppProps(paramBuildSection, paramAppType);
    if (localAppProperties != null)
      str = localAppProperties.getProperty(paramAppPropertyKey);
    return str;
  }

  /**
   * Gives the same result as findAppProperty for the current app. app is set only from init's
   * non-null match, so the null check cannot fail for instances created by init.
   */
  public final String getAppProperty(AppPropertyKey paramAppPropertyKey)
  {
    String str = null;
    if (this.app != null)
    {
      BuildSection[] arrayOfBuildSection = BuildSection.values();
      int i = arrayOfBuildSection.length;
      for (int j = 0; j < i; j++)
      {
        str = getSetAppProperty(arrayOfBuildSection[j], this.app, paramAppPropertyKey);
        if (!TextUtils.isEmpty(str))
          break;
      }
    }
    if (TextUtils.isEmpty(str))
      str = paramAppPropertyKey.getDefaultValue();
    return str;
  }

  /**
   * Reads a single section with no fallback and no default, so it returns null or an empty string
   * exactly as stored.
   */
  public final String getCurrentAppProperty(BuildSection paramBuildSection, AppPropertyKey paramAppPropertyKey)
  {
    if (this.app != null)
    {
      AppProperties localAppProperties = getAppProps(paramBuildSection, this.app);
      if (localAppProperties != null)
        return localAppProperties.getProperty(paramAppPropertyKey);
    }
    return null;
  }

  public final AppType getApp()
  {
    return this.app;
  }

  /**
   * Looks up any key exactly as written, with no prefix. Unlike getProperty, only null moves the
   * scan to the next section. For example, if the first section has key= with an empty value, this
   * returns an empty string even when a later section sets the key. If nothing is found, it falls
   * back to BuildConfigKey.getDefaultProperty.
   */
  public final String getRawProperty(String key)
  {
    String str = null;
    BuildSection[] arrayOfBuildSection = BuildSection.values();
    int i = arrayOfBuildSection.length;
    for (int j = 0; j < i; j++)
    {
      str = lookupRawProperty(arrayOfBuildSection[j], key);
      if (str != null)
        break;
    }
    if (str == null)
      str = BuildConfigKey.getDefaultProperty(key);
    return str;
  }

  private String lookupRawProperty(BuildSection paramBuildSection, String key)
  {
    PropertiesSet localPropertiesSet = this.propertiesSets.get(paramBuildSection);
    // Returns null when the section failed to load.
    return localPropertiesSet != null ? localPropertiesSet.properties.getProperty(key) : null;
  }
}

/*
 * Storage and memory helpers. They read free and total bytes from StatFs for internal and external
 * storage, format byte counts for display, and guard work that needs external space. The guards
 * share one threshold, MIN_FREE_BYTES: clearCacheIfNeeded clears cached data per account when
 * external free space is under it. enoughMemoryToContinue and enoughMemoryOrThrow then re-measure
 * and post the insufficient-storage notification if space is still short. That notification's
 * title and message depend on whether external storage is removable, which is probed by
 * reflection. dumpMemoryInfo is a separate diagnostic that parses top output only in development
 * or continuous integration builds.
 */
package com.evernote.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteCacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Formatter;
import java.util.StringTokenizer;

public class SystemUtils {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(SystemUtils.class);
    /**
     * Units ascend by factors of 1024, and the format methods walk this array in order, so the
     * order matters.
     */
    static final String[] SIZE_UNITS = {"bytes", "KB", "MB", "GB", "TB"};
    /**
     * Equals 104,857,600 bytes; a measured value below it counts as low space, while -1 (unknown)
     * never does.
     */
    private static final long MIN_FREE_BYTES = 100 * 1024 * 1024; // 100MB

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getInternalAvailableBytes() {
        // Block count times block size, both held as long, so the product does not overflow int on
        // large partitions.
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        final long bytesPerBlock = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * bytesPerBlock;
    }

    public static long getInternalTotalBytes() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        final long bytesPerBlock = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return totalBlocks * bytesPerBlock;
    }

    /**
     * Returns -1 when external storage is not mounted or StatFs throws; the callers here treat a
     * negative value as unknown rather than low.
     */
    public static long getExternalAvailableBytes() {
        try {
            if (isExternalStorageMounted()) {
                final File root = Environment.getExternalStorageDirectory();
                final StatFs stat = new StatFs(root.getPath());
                final long bytesPerBlock = stat.getBlockSize();
                final long availableBlocks = stat.getAvailableBlocks();
                return availableBlocks * bytesPerBlock;
            }
        } catch (final Exception ex) {
        }
        return -1L;
    }

    public static long getExternalTotalBytes() {
        try {
            if (isExternalStorageMounted()) {
                final File root = Environment.getExternalStorageDirectory();
                final StatFs stat = new StatFs(root.getPath());
                final long bytesPerBlock = stat.getBlockSize();
                final long totalBlocks = stat.getBlockCount();
                return totalBlocks * bytesPerBlock;
            }
        } catch (final Exception ex) {
        }
        return -1L;
    }

    /**
     * Divides by 1024 in integer steps until the value is under 1024, dropping remainders. For
     * example, 1536 gives "1 KB", and 5,000,000 gives 4882 and then 4, so "4 MB". The %,d pattern
     * adds the default locale's grouping, so 1023 prints as "1,023 bytes" in an English locale.
     */
    public static String formatSize(long size) {
        String type = SIZE_UNITS[0];
        for (final String dt : SIZE_UNITS) {
            type = dt;
            if (size < 1024) {
                break;
            }
            size /= 1024;
        }
        return new Formatter().format("%,d %s", size, type).toString();
    }

    /**
     * Same unit walk on a float, formatted by DecimalFormat in the default locale with at most two
     * fraction digits: 1536 becomes "1.5 KB", and 5,000,000 becomes "4.77 MB".
     */
    public static String formatSizeDecimal(long size) {
        String type = SIZE_UNITS[0];
        float sizeF = size;
        for (final String dt : SIZE_UNITS) {
            type = dt;
            if (sizeF < 1024) {
                break;
            }
            sizeF /= 1024;
        }
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        final String sizeString = df.format(sizeF);
        return new Formatter().format("%s %s", sizeString, type).toString();
    }

    /**
     * Returns true when free external space was below the limit and cached data was cleared.
     */
    private static boolean clearCacheIfNeeded(final Context context) {
        // Starts true and is set false only in the else branch, so the result reflects the first
        // measurement, not whether any cache was actually cleared.
        boolean lowSpace = true;
        boolean clearActive = false;
        long bytesFree = getExternalAvailableBytes();
        // Unknown space (-1) or at least 100 MB free skips all clearing.
        if (bytesFree >= 0 && bytesFree < MIN_FREE_BYTES) {
            final Collection<AccountInfo> allAccounts = AccountManager2.getInstance().getAccounts();
            if (allAccounts != null) {
                boolean anyToClear = false;
                final AccountInfo activeAccInfo = AccountManager2.getInstance().getActiveAccount();
                for (final AccountInfo info : allAccounts) {
                    // Inactive accounts are cleared first. With no active account, nothing is
                    // cleared in this loop or below, yet low space is still reported.
                    if (activeAccInfo != null && activeAccInfo.userId != info.userId) {
                        EvernoteCacheManager.clearCache(context, info);
                        anyToClear = true;
                    }
                }
                // If no other account was cleared, the active account is cleared straight away;
                // otherwise it is cleared only when space is still short after the other caches
                // are gone.
                if (anyToClear) {
                    // check again
                    bytesFree = getExternalAvailableBytes();
                    if (bytesFree >= 0 && bytesFree < MIN_FREE_BYTES) {
                        clearActive = true;
                    }
                } else {
                    clearActive = true;
                }
                if (clearActive && activeAccInfo != null) {
                    LOG.a((Object) ("clearCacheIfNeeded()::cleaning activeAccInfo" + activeAccInfo.getUsername()));
                    EvernoteCacheManager.clearCache(context, activeAccInfo);
                }
            }
        } else {
            lowSpace = false;
        }
        return lowSpace;
    }

    public static boolean enoughMemoryToContinue(final Context context) {
        // first check if clear is needed
        if (clearCacheIfNeeded(context)) {
            // Re-measures because clearing may have freed enough; a reading of -1 here lets the
            // caller continue.
            long bytesFree = getExternalAvailableBytes();
            // if there's still not enough space, then post notification
            // if bytesFree is -1 then we were unable to get the state of the external storage
            if (bytesFree >= 0 && bytesFree < SystemUtils.MIN_FREE_BYTES) {
                NotificationUtil.notifyInsufficientStorage(context.getApplicationContext());
                LOG.b("enoughMemoryToContinue()::false");
                return false;
            }
        }
        return true;
    }

    private static boolean isExternalStorageRemovable() {
        // Defaults to removable when the method is absent or the call fails, which selects the
        // removable-storage strings in the two getters below.
        boolean extStorageRemovable = true;
        try {
            mExternalRemovableMethod = Environment.class.getMethod("isExternalStorageRemovable");
            extStorageRemovable = (Boolean) mExternalRemovableMethod.invoke(null);
        } catch (final NoSuchMethodException e) {
            // method not available on this platform
        } catch (final InvocationTargetException e) {
            // should not come here.
        } catch (final IllegalAccessException e) {
            // should not come here.
        }
        return extStorageRemovable;
    }

    /**
     * Same check as enoughMemoryToContinue, but after posting the notification and an analytics
     * event, it reports low space by throwing LowMemoryException with the measured free bytes.
     */
    public static void enoughMemoryOrThrow(final Context context) throws LowMemoryException {
        // first check if clear is needed
        if (clearCacheIfNeeded(context)) {
            long bytesFree = getExternalAvailableBytes();
            // if there's still not enough space, then post notification and throw
            if (bytesFree >= 0 && bytesFree < SystemUtils.MIN_FREE_BYTES) {
                NotificationUtil.notifyInsufficientStorage(context.getApplicationContext());
                LOG.b("enoughMemoryOrThrow()::false");
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "MemmoryStatus", "LowCacheMemory", 0);
                throw new LowMemoryException(bytesFree);
            }
        }
    }

    public static String getInsufficientStorageTitle(final Context context) {
        return SystemUtils.isExternalStorageRemovable() ? context.getString(R.string.notification_insufficient_storage_title) : context
                .getString(R.string.notification_insufficient_storage_phone_title);
    }

    public static String getInsufficientStorageMessage(final Context context) {
        return SystemUtils.isExternalStorageRemovable() ? context.getString(R.string.notification_insufficient_storage_msg) : context
                .getString(R.string.notification_insufficient_storage_phone_msg);
    }

    static private Method mExternalRemovableMethod;

    /**
     * Each name is compared against the last column of a top line; the camera process is matched
     * separately from the main one.
     */
    private static final String[] PROCESS_NAMES = {"com.evernote", "com.evernote:camera"};

    /**
     * Parse top command output to find memory info for the app's processes. Use with care as it's pretty heavy command
     */
    public static void dumpMemoryInfo() {
        try {
            // Only continuous integration or development builds go further; other builds return
            // without running anything.
            if (ReleaseProperties.getInstance(Evernote.getAppContext()).isContinuousIntegration() ||
                    ReleaseProperties.getInstance(Evernote.getAppContext()).isDevelopment()
                    ) {
                // Asks top for one iteration with no delay, at most 100 processes, sorted by
                // resident set size.
                Process p = Runtime.getRuntime().exec("top -m 100 -n 1 -d 0 -s rss");
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                int entriesToMatch = PROCESS_NAMES.length;
                int entriesMatchCount = 0;
                String line;
                int counter = 0;
                // Single-element array because getProcessMemoryInfo takes an array of pids.
                int[] pids = new int[1];
                while ((line = br.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }

                    // The first three non-blank lines are treated as headers and skipped.
                    if (counter < 3) {
                        counter++;
                        continue;
                    }

                    // Stops once every name in PROCESS_NAMES has matched; this check runs when the
                    // next line is read.
                    if (entriesMatchCount == entriesToMatch) {
                        break;
                    }

                    for (int i = 0; i < entriesToMatch; i++) {
                        // indexOf is only a prefilter. A line for com.evernote:camera also
                        // contains com.evernote, so the exact comparison of its last token rejects
                        // it for index 0, and the loop goes on to match index 1.
                        int pos = line.indexOf(PROCESS_NAMES[i]);
                        if (pos != -1) {
                            StringTokenizer token = new StringTokenizer(line, " ");
                            // The first column is taken as the PID and parsed with
                            // Integer.parseInt; a non-numeric value throws and ends the dump
                            // through the catch below.
                            String pid = token.nextToken(); // this is the pid;
                            String processName = "";
                            // last token has the process name
                            while (token.hasMoreTokens()) {
                                processName = token.nextToken();
                            }
                            if (PROCESS_NAMES[i].equalsIgnoreCase(processName)) {
                                pids[0] = Integer.parseInt(pid);
                                ActivityManager am = (ActivityManager) Evernote.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                                if (am != null) {
                                    Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(pids);
                                    int size = mi.length;
                                    if (size > 0) {
                                        LOG.d("Process [ " + PROCESS_NAMES[i] + " ] " + "******************"
                                                + "\n  Dalvik Private Memory  = " + mi[0].dalvikPrivateDirty + " KB" + "\n  Dalvik PSS(Proportional)  Memory     = "
                                                + mi[0].dalvikPss + " KB" + "\n  Native Private  Memory = " + mi[0].nativePrivateDirty + " KB"
                                                + "\n  Native PSS(Proportional)  Memory     = " + mi[0].nativePss + " KB" + "\n  Total Private  Memory  = "
                                                + mi[0].getTotalPrivateDirty() + " KB" + "\n  Total PSS(Proportional)  Memory      = "
                                                + mi[0].getTotalPss() + " KB" + "\n");
                                    }
                                }
                                entriesMatchCount++;
                                // Each line is counted for at most one process name.
                                break;
                            }
                        }
                    }
                }
                br.close();
            }
        } catch (Throwable t) {
            LOG.b("SystemUtils:dumpMemoryInfo", t);
        }

    }
}

/*
 * Reports whether external storage can be used by checking the platform's storage state string
 * against a list of unusable states.
 */
package com.evernote.markup.features;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public final class SdCardChecker {
    // Returns null when external storage is usable
    private static String getSdCardStatus() {
        String externalStorageState = Environment.getExternalStorageState();
        if (TextUtils.isEmpty(externalStorageState)) {
            // An empty state counts as unusable, as does each state listed below; any state not
            // listed here counts as usable and makes the method return null.
            return "not null";
        }
        Log.d("FeaturesHelper", "---getSDCardStatus()::" + externalStorageState);
        if ("checking".equals(externalStorageState)) {
            return "not null";
        }
        if ("shared".equals(externalStorageState)) {
            return "not null";
        }
        if ("removed".equals(externalStorageState)) {
            return "not null";
        }
        if ("unmounted".equals(externalStorageState)) {
            return "not null";
        }
        if ("bad_removal".equals(externalStorageState)) {
            return "not null";
        }
        if ("nofs".equals(externalStorageState)) {
            return "not null";
        }
        return null;
    }

    public static boolean isSdCardAvailable() {
        return getSdCardStatus() == null;
    }
}

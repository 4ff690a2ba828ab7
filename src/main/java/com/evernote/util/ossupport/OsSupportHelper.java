/*
 * Chooses storage folders and registers app accounts with the system account store. getStorageDir
 * asks the platform for the app-specific external folder. getFallbackStorageDir builds a fixed
 * "Evernote" folder under the shared external storage root. addAccounts compares usernames with
 * those already registered under the "com.evernote" type and adds the others. Only addAccounts
 * needs the lazily created singleton.
 */
package com.evernote.util.ossupport;

import android.content.Context;
import android.os.Environment;

import com.evernote.client.AccountInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * Storage places and system accounts, picked for the platform the app runs on.
 */
public final class OsSupportHelper {
  private static OsSupportHelper instance;

  public static synchronized OsSupportHelper getInstance() {
    if (instance == null) instance = new OsSupportHelper();
    return instance;
  }

  /** The app's folder on external storage, null when there is none. */
  public static File getStorageDir(Context context) {
    return context.getExternalFilesDir(null);
  }

  public static File getFallbackStorageDir(Context context) {
    return new File(Environment.getExternalStorageDirectory(), "Evernote");
  }

  /** Registers with the system the accounts it does not hold yet. */
  public void addAccounts(Context context, Collection<AccountInfo> accountInfos) {
    // The known names are read once before the loop and the list is never updated, so a username
    // that appears twice in accountInfos reaches addAccount both times.
    java.util.List<String> known = Arrays.asList(AccountHelper.getAccountNames(context, "com.evernote"));
    for (AccountInfo ai : accountInfos) {
      // Accounts are matched by username alone, and userId is passed only when an account is
      // added.
      if (!known.contains(ai.getUsername())) AccountHelper.addAccount(context, ai.userId, ai.getUsername());
    }
  }
}

/*
 * Manages the device's Android accounts through AccountManager. It reads account names, optionally
 * filtered by type, and adds or removes accounts of type com.evernote. Each added account stores
 * the user's numeric id as the "userId" user-data string. addAccounts calls addAccount for each
 * entry in a collection, and removeAllAccounts removes every account of that type. If adding fails
 * with a SecurityException, the uid found in the exception message is logged to Crashlytics with
 * its package names, and then the exception is rethrown.
 */
package com.evernote.util.ossupport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.client.AccountInfo;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountHelper {

    private static AccountHelper sInstance;

    public static synchronized AccountHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHelper();
        }
        return sInstance;
    }

    public static String getFirstAccountName(Context context, String type) {
        String[] accounts = getAccountNames(context, type);
        // Returns "" when the lookup yields no entries; the first entry is null only if every
        // account name is empty.
        return accounts != null && accounts.length > 0 ? accounts[0] : "";
    }

    public static Account[] getAccounts(Context context, String type) {
        return AccountManager.get(context).getAccountsByType(type);
    }

    public static String[] getAccountNames(Context context, String type) {
        AccountManager am = AccountManager.get(context);
        Account[] deviceAccounts;
        if (!TextUtils.isEmpty(type)) {
            deviceAccounts = am.getAccountsByType(type);
        } else {
            deviceAccounts = am.getAccounts();
        }
        // The array is sized for every device account but filled from the front, and empty names
        // are skipped, so skipped slots stay null at the end: accounts named a, "" and c give {a,
        // c, null}.
        String[] accounts = new String[deviceAccounts.length];
        int accountsIdx = 0;
        for (Account account : deviceAccounts) {
            if (!TextUtils.isEmpty(account.name)) {
                accounts[accountsIdx++] = account.name;
            }
        }
        return accounts;
    }

    public static void addAccount(final Context context, int userId, String username) {
        AccountManager manager = AccountManager.get(context);
        // Accounts are created with an empty password; the user id travels as a string in the
        // user-data bundle.
        Account account = new Account(username, "com.evernote");
        String password = "";
        Bundle userData = new Bundle();
        userData.putString("userId", String.valueOf(userId));
        try {
            manager.addAccountExplicitly(account, password, userData);
        } catch (SecurityException se) {
            // The below code is strictly for diagnostics, to try and ferret out why
            // we might be getting a SecurityException. We don't actually expect this
            // block to be entered.
            
            PackageManager pm = context.getPackageManager();
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(se.getMessage());
            String uidString = null;
            int uid = -1;
            // Every run of digits in the message is parsed in turn, so the last run wins; with no
            // digits, uid stays -1.
            while (m.find()) {
                uidString = m.group();
                if (uidString != null) {
                    uid = Integer.parseInt(uidString.trim());
                }
            }
            String[] allowed = pm.getPackagesForUid(uid);
            com.crashlytics.android.Crashlytics.log("My uid = " + context.getApplicationInfo().uid);
            com.crashlytics.android.Crashlytics.log("Searching for offending package with uid " + uid + " ... ");
            if (allowed != null && allowed.length > 0) {
                for (int j = 0; j < allowed.length; j++) {
                    com.crashlytics.android.Crashlytics.log("Found! pkgName = " + allowed[j] + " uid = " + uid);
                }
            } else {
                com.crashlytics.android.Crashlytics.log("Couldn't find the offending package.");
            }
            
            // Re-throw the exception.
            throw se;
        }
    }

    public static void removeAllAccounts(Context context) {
        Account[] accounts;
        AccountManager manager = AccountManager.get(context);
        // Only accounts of type com.evernote are removed; removeAccount is started with no
        // callback or handler, and its result is not awaited.
        accounts = manager.getAccountsByType("com.evernote");
        for (Account account : accounts) {
            // try to pull out userId just for debugging
            String userId = manager.getUserData(account, "userId");
            try {
                manager.removeAccount(account, null, null);
            } catch (NumberFormatException nfe) {
            }
        }
        
    }

    public static void addAccounts(Context context, Collection<AccountInfo> accountInfos) {
        for (AccountInfo ai : accountInfos) {
            addAccount(context, ai.userId, ai.getUsername());
        }
    }
}

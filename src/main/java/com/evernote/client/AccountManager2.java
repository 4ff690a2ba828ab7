package com.evernote.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.PrefUtils;
import com.evernote.client.login.LoginInfo;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteDatabaseHelper;
import com.evernote.provider.EvernoteProvider;
import com.evernote.search.SearchIndexManager;
import com.evernote.util.FileUtils;
import com.evernote.util.ossupport.AccountHelper;
import com.evernote.util.ossupport.OsSupportHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class that tracks details about the current user on the client side.
 */
public class AccountManager2 {
    private static final org.a.a.m LOG = LoggerFactory.getLogger(AccountManager2.class);
    private static AccountManager2 instance = null;
    private volatile AccountInfo activeAccount = null;
    private Context context = null;
    // accounts keyed by user id
    private Map<Integer, AccountInfo> accounts = new ConcurrentHashMap<Integer, AccountInfo>();

    /**
     * Construct the singleton
     */
    private AccountManager2(Context context) {
        super();
        this.context = context;
        SharedPreferences preferences = PrefUtils.getPrefs(this.context);
        String userIds = preferences.getString("PREF_USERID_LIST", "");
        LOG.a((Object) ("AccountManager()::userIds=" + userIds));
        try {
            // Migration is tried only when no id list is stored yet. If it returns an account,
            // addAccount stores the list and the active id, so none of the loading below runs.
            if (TextUtils.isEmpty(userIds)) {
                // Consume migration and add the account
                AccountInfo info = upgradeToAccountManager2();
                if (info != null) {
                    addAccount(info);
                    return;
                }
            }
        } catch (Exception e) {
            LOG.b("AccountManager()::upgradeToAccountManager()::error=", e);
        }
        // If there was no migration, execute the code below
        if (!TextUtils.isEmpty(userIds)) {
            // The list is comma separated and may end with a trailing comma, as removeAccount
            // writes it. Empty pieces are skipped, so "5,7," gives ids 5 and 7. A piece that is
            // not a number throws NumberFormatException out of the constructor.
            String[] ids = userIds.split(",");
            if ((ids != null) && (ids.length > 0)) {
                int id;
                for (String userId : ids) {
                    if (!TextUtils.isEmpty(userId)) {
                        id = Integer.valueOf(userId);
                        AccountInfo accountInfo = new AccountInfo(this.context, id);
                        accounts.put(id, accountInfo);
                        LOG.a((Object) ("AccountManager()::adding account::" + accountInfo.userId + "::" + accountInfo.getUsername()));
                    }
                }
            }
        }

        // set the active account as per the preference
        LOG.a((Object) ("AccountManager()::count=" + accounts.size()));
        if (accounts.size() > 0) {
            int activeUserId = preferences.getInt("PREF_ACTIVE_USERID", 0);
            if (activeUserId != 0) {
                activeAccount = getAccountById(activeUserId);
            }
            // A stored id of 0, or one not in the list, falls back to any one account. The map
            // gives no particular order for which account that is.
            if (activeAccount == null) {
                switchAccount(null, accounts.values().iterator().next());
            }
            // register the accounts with the system if none are registered yet
            AccountHelper.getInstance();
            // Accounts are registered with the system only when none are registered under
            // "com.evernote". Accounts that are already there are not added again here.
            if (AccountHelper.getAccounts(this.context, "com.evernote").length == 0) {
                AccountHelper.getInstance();
                AccountHelper.addAccounts(this.context, accounts.values());
            }
            OsSupportHelper.getInstance().addAccounts(this.context, accounts.values());
        }
    }

    /**
     * Create and set the singleton instance
     */
    synchronized public static void init(Context context) {
        // Only the first call builds the instance. Later calls keep the first context, and
        // getInstance returns null until this has run.
        if (instance == null) {
            instance = new AccountManager2(context);
            LOG.a((Object) "initialized:");
        }
    }

    /**
     * Get the singleton instance. This is analogous to a getInstance() method in the traditional Singleton pattern.
     */
    synchronized public static AccountManager2 getInstance() {
        return instance;
    }

    /**
     * Migrate the existing non-AccountManager2 shared pref to AccountManager2
     */
    synchronized private AccountInfo upgradeToAccountManager2() {
        LOG.a((Object) "upgradeToAccountManager()::start");
        SharedPreferences pref = PrefUtils.getPrefs(context);
        AccountInfo migrated = null;
        int id = pref.getInt("userid", 0);
        String username = pref.getString("username", null);
        if ((id > 0) && !TextUtils.isEmpty(username)) {
            LOG.a((Object) ("upgradeToAccountManager()::found=" + id + "::username" + username));
            migrated = new AccountInfo(context, id);
            // set the pin secret to the username, if not set
            if (pref.getString("PIN_SECRET", null) == null) {
                // An existing PIN secret is never overwritten. Only a missing one is filled with
                // the username.
                PrefUtils.applyEdits(pref.edit().putString("PIN_SECRET", pref.getString("username", null)));
            }
            migrated.setBootstrapProfileUpdateVersion(pref.getInt("BootstrapProfileUpdateVersion", 0));
            migrated.setBootstrapProfileName(pref.getString("BootstrapProfileName", ""));
            migrated.setBootstrapServer(pref.getString("BootstrapServerUrl", ""),
                    pref.getInt("BootstrapServerPort", 0));
            migrated.setPremiumExtendable(pref.getBoolean("premium_extendable", false));
            migrated.setCollapsedStacks(pref.getString("collapsed_stacks", ""));
            migrated.setDefaultNotebook(pref.getString("default_notebook", ""));
            migrated.setDisplayUsername(pref.getString("displayusername", ""));
            migrated.setEmailGateway(pref.getString("BootstrapEmailGateway", ""));
            migrated.setNoteCounts(pref.getInt("NUMBER_OF_NOTES", 0), pref.getInt("NUMBER_OF_PLACES", 0), pref.getInt("NUMBER_OF_TAGS", 0),
                    pref.getInt("NUMBER_OF_NOTEBOOKS", 0), pref.getInt("NUMBER_OF_LINKED_NOTEBOOKS", 0),
                    pref.getInt("NUMBER_OF_SKITCHES", 0), pref.getInt("NUMBER_OF_SNOTES", 0));
            migrated.setBootstrapFacebookEnabled(pref.getBoolean("BootstrapFacebookEnabled", false));
            migrated.setBootstrapGiftSubscriptionsEnabled(pref.getBoolean("BootstrapGiftSubscriptionsEnabled", false));
            migrated.setPremiumAmazonRecurring(pref.getBoolean("premium_amazon_recurring", false));
            migrated.setDbCreated(pref.getBoolean("DB_CREATED", false));
            migrated.setPremiumGroupMember(pref.getBoolean("premium_group_member", false));
            migrated.setPremiumGroupOwner(pref.getBoolean("premium_group_owner", false));
            migrated.setPremiumPaypalRecurring(pref.getBoolean("premium_paypal_recurring", false));
            migrated.setPremiumRecurring(pref.getBoolean("premium_recurring", false));
            migrated.setSearchIndexed(pref.getBoolean("SEARCH_INDEXED", false));

            migrated.setLastAccountState(pref.getInt("last_account_state", 0));
            // This is replaced by the moved path further down once the database move succeeds. If
            // the move fails, the old location stays.
            migrated.setLastDbFilepath(pref.getString("LAST_DB_FILEPATH", null));
            migrated.setLastPurchaseCompleted(pref.getLong("last_purchase_completed", 0));
            migrated.setLastServerAccInfoTimestamp(pref.getLong("Last_server_acc_info_timestamp", 0));
            migrated.setLastUserRefreshTime(pref.getLong("last_user_refresh_time", 0));

            migrated.setMarketingUrl(pref.getString("BootstrapMarketingUrl", null));
            migrated.setPremiumExpiration(pref.getLong("premium_expiration", 0));
            migrated.setBootstrapNotebookSharingEnabled(pref.getBoolean("BootstrapNotebookSharingEnabled", false));
            migrated.setBootstrapNoteSharingEnabled(pref.getBoolean("BootstrapNoteSharingEnabled", false));
            migrated.setNoteStoreUrl(pref.getString("AcctInfoNoteStoreUrl", null));
            migrated.setPremiumDates(pref.getLong("premium_start", -1), pref.getLong("premium_stop", -1));
            migrated.setPremiumUpgradeMs(pref.getLong("PREMIUM_UPGRADE_MS", -1));
            migrated.setBootstrapServiceHost(pref.getString("BootstrapServiceHost", null));
            migrated.setBootstrapServiceUrl(pref.getString("BootstrapServiceUrl", null));
            migrated.setShardId(pref.getString("shardid", ""));
            migrated.setBootstrapSponsoredAccountsEnabled(pref.getBoolean("BootstrapSponsoredAccountsEnabled", false));
            migrated.setSupportUrl(pref.getString("BootstrapSupportUrl", null));
            migrated.setSyncState(pref.getInt("SYNC_STATUSE", 0));
            migrated.setSyncStatusMsg(pref.getString("SYNC_STATUS_MSG", null));
            migrated.setSyncStatusProgress(pref.getInt("SYNC_STATUS_PROGRESS", 0));
            migrated.setBootstrapTwitterEnabled(pref.getBoolean("BootstrapTwitterEnabled", false));
            migrated.setUploadLimitEnd(pref.getLong("upload_limit_end", 0));
            migrated.setUploaded(pref.getLong("uploaded", 0));
            migrated.setUploadLimit(pref.getLong("upload_limit", 0));
            migrated.setEmail(pref.getString("email", null));
            migrated.setEvernoteEmail(pref.getString("evernote_email", null));
            // This sets the user id to the value the constructor already received. It is not read
            // from "userid" again.
            migrated.setUserId(migrated.userId);
            migrated.setUsername(pref.getString("username", null));
            migrated.setPrivilege(pref.getInt("privalege", 0));
            migrated.setWebPrefixUrl(pref.getString("AcctInfoWebPrefixUrl", null));

            // and finally move the data to new logical location
            try {
                String prefix = EvernoteProvider.getBasePath();
                String fileLocation = EvernoteProvider.getUserPath(id, false);
                File ff = new File(fileLocation);
                if (!ff.exists()) {
                    ff.mkdirs();
                }
                String dbFilePath = pref.getString("LAST_DB_FILEPATH", null);
                // The tail is everything after the base path and the separator that follows it.
                // With a base of "/a" and a stored path of "/a/x.db", the tail is "x.db" and the
                // new path is the user folder plus "/x.db". If the stored path is null this
                // throws, the catch below logs it, and "userid" stays, so the move is tried again
                // on the next start.
                String tail = dbFilePath.substring(dbFilePath.indexOf(prefix) + 1 + prefix.length());
                String newDbPath = fileLocation + "/" + tail;
                LOG.a((Object) ("upgradeToAccountManager()::dbFilePath=" + dbFilePath + "::newDbPath=" + newDbPath));
                FileUtils.moveFile(new File(pref.getString("LAST_DB_FILEPATH", null)), new File(newDbPath));
                migrated.setLastDbFilepath(newDbPath);
                File notesDir = new File(prefix + "/notes");
                if (notesDir.exists()) {
                    FileUtils.moveFile(notesDir, new File(fileLocation + "/notes"));
                }
                File linkedDir = new File(prefix + "/linked");
                if (linkedDir.exists()) {
                    FileUtils.moveFile(linkedDir, new File(fileLocation + "/linked"));
                }

                File unsavedDir = new File(prefix + "/unsaved_notes");
                if (unsavedDir.exists()) {
                    FileUtils.moveFile(unsavedDir, new File(fileLocation + "/unsaved_notes"));
                }

                File thumbDir = new File(prefix + "/thumbdb");
                if (thumbDir.exists()) {
                    FileUtils.moveFile(thumbDir, new File(fileLocation + "/thumbdb"));
                }
                // so we never do this again
                PrefUtils.applyEdits(pref.edit().remove("userid"));
            } catch (Exception e) {
                LOG.b("upgradeToAccountManager()::error=", e);
            }
        }
        return migrated;
    }

    /**
     * Add a new authenticated user account to the cache and make it the active account
     */
    synchronized public void addAccount(AccountInfo accountInfo) {
        LOG.a(("addAccount():mUserId=" + accountInfo.userId));
        // accountInfo is dereferenced in the log line above, so a null argument fails there with a
        // NullPointerException before this check is reached.
        if ((accountInfo == null) || (accountInfo.userId <= 0)) {
            throw new IllegalArgumentException();
        }
        SharedPreferences.Editor editor = PrefUtils.getPrefs(context).edit();
        // a user id clash with what is being added is an invalid state
        if (accounts.containsKey(accountInfo.userId)) {
            LOG.b("addAccount()::consuming error::user id already present");
            // reset the stored account list and active user id
            editor.putString("PREF_USERID_LIST", "");
            editor.putInt("PREF_ACTIVE_USERID", 0);
            PrefUtils.applyEdits(editor);
        }
        accounts.put(accountInfo.userId, accountInfo);
        // add the new user id to the master list
        String userIds = PrefUtils.getPrefs(context).getString("PREF_USERID_LIST", "");
        if (!TextUtils.isEmpty(userIds)) {
            userIds += ",";
        }
        userIds += String.valueOf(accountInfo.userId);
        editor.putString("PREF_USERID_LIST", userIds);

        PrefUtils.applyEdits(editor);
        // The account just added always becomes the active one, and the previous active account's
        // database is closed.
        switchAccount(activeAccount, accountInfo);
    }

    /**
     * Remove an account with the specified user id from the cache.
     */
    synchronized public void removeAccount(int userId) {
        LOG.a(("removeAccount()::userId=" + userId));
        SharedPreferences.Editor editor = PrefUtils.getPrefs(context).edit();
        if (userId <= 0) {
            throw new IllegalArgumentException();
        }
        AccountInfo accountInfo = accounts.get(userId);
        if (accountInfo != null) {
            // A successor is picked while the account is still in the map, so the loop has to skip
            // it. When it is the only account, nextInfo stays null and no account is active
            // afterwards.
            if (activeAccount == accountInfo) {
                // set the next user as the active account if one exists
                AccountInfo nextInfo = null;
                if (accounts.size() > 0) {
                    for (AccountInfo record : accounts.values()) {
                        if (activeAccount != record) {
                            nextInfo = record;
                            break;
                        }
                    }
                }
                switchAccount(activeAccount, nextInfo);
            }
            // Clean-up runs after the switch, so this account's database helper has already been
            // closed if it was active.
            accountInfo.clean();
            accounts.remove(Integer.valueOf(userId));
            // update the userlist in the prefererences
            Collection<AccountInfo> availableAccounts = accounts.values();
            StringBuilder strBuilder = new StringBuilder("");
            // Each id is followed by a comma, such as "5,7,". The parser in the constructor skips
            // the empty last piece.
            for (AccountInfo record : availableAccounts) {
                strBuilder.append(record.userId);
                strBuilder.append(",");
            }
            editor.putString("PREF_USERID_LIST", strBuilder.toString());
            PrefUtils.applyEdits(editor);
            LOG.a((Object) ("removeAccount()::new active id=" + ((activeAccount == null) ? "null" : activeAccount.userId)));
        }

    }

    /**
     * Remove ALL accounts from the cache.
     */
    synchronized public void removeAllAccounts() {
        LOG.a((Object) "removeAllAccounts()");
        SharedPreferences pref = PrefUtils.getPrefs(context);
        // The preferences are cleared before each account is cleaned. No account is switched in,
        // and sync is not stopped here.
        PrefUtils.applyEdits(pref.edit().putString("PREF_USERID_LIST", "").putInt("PREF_ACTIVE_USERID", 0));
        for (AccountInfo accountInfo : accounts.values()) {
            accountInfo.clean();
        }
        accounts.clear();
        activeAccount = null;
    }

    synchronized public int getAccountCount() {
        return accounts.size();
    }

    synchronized public Collection<AccountInfo> getAccounts() {
        // This returns the map's live view, not a copy. Changes made by later calls show through
        // it, and callers iterate it outside the lock.
        return accounts.values();
    }

    /**
     * Get a list of premium accounts which have been logged in previously
     */
    synchronized public Collection<AccountInfo> getPremiumAccounts() {
        List<AccountInfo> premiumaccounts = new ArrayList<AccountInfo>();
        for (AccountInfo accountInfo : getAccounts()) {
            // Any privilege level above NORMAL counts as premium.
            if (accountInfo.getPrivilege() > PrivilegeLevel.NORMAL.getValue()) {
                premiumaccounts.add(accountInfo);
            }
        }
        return premiumaccounts;
    }

    // Read without this manager's lock, as is getActiveAccount: a database helper asks for its account while it holds
    // its own lock, and switching accounts closes that helper while holding this one.
    public AccountInfo getAccountById(int userId) {
        AccountInfo accountInfo = null;
        // For an empty map this returns null, which is the same result get would give.
        if (accounts.size() > 0) {
            accountInfo = accounts.get(userId);
        }
        return accountInfo;
    }

    /**
     * Get the active account information. It might be null in case of uninitialized synchronization state. Always do a
     * null check when retrieving the account information
     */
    public AccountInfo getActiveAccount() {
        return activeAccount;
    }

    synchronized public int getActiveUserId() {
        return (activeAccount == null) ? 0 : activeAccount.userId;
    }

    /**
     * Switch from one account to the other. Either account may be null.
     */
    synchronized private void switchAccount(AccountInfo oldaccount, AccountInfo newaccount) {
        LOG.a(("removeAccount()::oldAcc=" + ((oldaccount == null) ? "null" : oldaccount.userId) + "::newAcc="
                + ((newaccount == null) ? "null" : newaccount.userId)));
        // Indexing and sync are stopped before the active id changes, and sync is enabled again
        // only after the new account is set. This keeps work for one account from running against
        // another. Sync is enabled even when the new account is null.
        SearchIndexManager.getInstance().stopIndexing();
        EvernoteService.disableAndStopSync(context, false); // abort anything in progress
        PrefUtils.applyEdits(PrefUtils.getPrefs(context).edit().putInt("PREF_ACTIVE_USERID", newaccount != null ? newaccount.userId : 0));
        if (oldaccount != null) {
            try {
                // A failure while closing the old database is ignored, so the switch always
                // completes.
                EvernoteDatabaseHelper helper = oldaccount.getDbHelper();
                if (helper != null) {
                    // close the oldaccount db connection
                    helper.close();
                }
            } catch (Exception e) {
                // ignored
            }
        }
        activeAccount = newaccount;
        EvernoteService.enableSync(context);
    }

    /**
     * Change the active account to the one with the specified user id
     */
    synchronized public AccountInfo setActiveUserId(int userId) {
        LOG.a(("setActiveUserId()::userId=" + userId));
        AccountInfo accountInfo = null;
        // This throws on an empty map even when userId would have been valid. Asking for the
        // account that is already active returns it without a switch, so sync is not restarted.
        if (accounts.size() == 0) {
            throw new IllegalArgumentException(" accounts are null");
        }
        if ((activeAccount != null) && (activeAccount.userId == userId)) {
            accountInfo = activeAccount;
        }
        else {
            accountInfo = accounts.get(userId);
            if (accountInfo == null) {
                throw new IllegalArgumentException("Account not found");
            }
            switchAccount(activeAccount, accountInfo);
        }
        return accountInfo;
    }

    synchronized public boolean hasActiveAccount() {
        if (activeAccount != null) {
            return true;
        }
        return false;
    }

    /**
     * Programmatically determine whether the active account is in a state that can do web service calls
     * 
     * @return the active account is logged in and has required authentication data.
     */
    synchronized public boolean isActiveAccountReady() {
        boolean bRet = false;
        AccountInfo accountInfo = getActiveAccount();
        // Ready means the account has both a username and an auth token. An account with a
        // username but no token is not ready.
        if ((accountInfo != null) && !TextUtils.isEmpty(accountInfo.getUsername()) && !TextUtils.isEmpty(accountInfo.getAuthToken())) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Get the login info for the active user, or null if there is no active account
     */
    synchronized public LoginInfo getActiveAccountInfo() {
        LoginInfo loginInfo = null;
        if (activeAccount != null) {
            loginInfo = activeAccount.getLoginInfo();
        }
        return loginInfo;
    }

    /** Whether an account is signed in. */
    public boolean isLoggedIn() {
        return getActiveAccount() != null;
    }
}

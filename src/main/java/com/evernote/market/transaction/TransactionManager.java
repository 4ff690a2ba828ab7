/*
 * Keeps the list of unfinished billing transactions, each saved as its own preferences file whose
 * name starts with ev_transaction_, and drives their completion. An instance loads those files
 * when it is constructed and deletes the stale ones; after that, add, remove and the two
 * post-success methods keep the list and the files in step. Static helpers sort server response
 * codes into success, retryable and pending groups, and start a background retry thread unless one
 * is flagged as running. Instance methods lock the instance while the static methods lock the
 * class, so the two locks are separate.
 */
package com.evernote.market.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.billing.BillingResponseCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.a.a.m;

public class TransactionManager
{
    static final m log = LoggerFactory.getLogger(TransactionManager.class.getSimpleName());

    /**
     * Set only after a load that found the preferences directory; removeAllTransactions clears it
     * so that loadTransactions reads the files again.
     */
    private boolean loaded;
    /**
     * addTransaction replaces any entry with the same provider SKU, so entries added through it
     * stay unique by that SKU.
     */
    private ArrayList<BillingTransaction> transactions = new ArrayList<BillingTransaction>();
    /**
     * Shared with ProviderInitializedReceiver, which unregisters this object and clears
     * receiverRegistered after it handles its broadcast.
     */
    static BroadcastReceiver receiver = new ProviderInitializedReceiver();
    static boolean receiverRegistered;
    /**
     * Volatile so reads made without the class lock see the latest value; while it is true,
     * startRetryBillingThread starts no new thread.
     */
    static volatile boolean retryRunning;

    /**
     * Loading in the constructor means every instance starts with the stored transactions already
     * in its list.
     */
    TransactionManager()
    {
        this.loadTransactions();
    }

    /** Loads the stored transactions, at the start of the app. */
    public static void init()
    {
        getInstance();
    }

    public static TransactionManager getInstance()
    {
        return BillingManagerHolder.manager;
    }

    public final synchronized BillingTransaction[]
    getTransactions()
    {
        // Returns null rather than an empty array when there are no transactions, so callers must
        // check for null; otherwise a new array is returned, and later adds or removes don't
        // change it.
        if (transactions.size() == 0)
        {
            return null;
        }

        BillingTransaction[] trans = new BillingTransaction[transactions.size()];
        transactions.toArray(trans);
        return trans;
    }

    public final synchronized void
    addTransaction(BillingTransaction transaction)
    {
        // Replacing a match keeps one entry per provider SKU and reuses its file name, so
        // writeTransaction overwrites the existing file instead of creating a second one.
        BillingTransaction exists = findTransaction(transaction.getProviderSku());
        if (exists != null)
        {
            transactions.remove(exists);

            //assign same file name
            transaction.setPrefsFileName(exists.getPrefsFileName());
        }
        // The transaction is written to disk before it joins the list; if writeTransaction throws,
        // the exception reaches the caller and the new transaction is not added.
        writeTransaction(transaction);
        transactions.add(transaction);
    }

    public final synchronized boolean
    removeTransaction(BillingTransaction transaction)
    {

        // The file is deleted first and the entry is then removed by equals, which matches on
        // provider SKU; the result says whether the list held such an entry.
        deleteTransactionFile(transaction);

        return transactions.remove(transaction);
    }

    private synchronized BillingTransaction
    findTransaction(String providerSku)
    {
        // Linear scan that returns the first transaction whose provider SKU equals the argument,
        // or null if none does; the stored SKUs must be non-null.
        int count = transactions.size();
        for (int i = 0; i < count; i++)
        {
            BillingTransaction transaction = transactions.get(i);
            if (transaction.getProviderSku().equals(providerSku))
            {
                return transaction;
            }
        }
        return null;
    }

    private static void
    deleteTransactionFile(BillingTransaction transaction)
    {
        // The preferences directory is reached as a sibling of the files directory, and the stored
        // name already carries .xml, as in ev_transaction_123.xml. An absent file is skipped, and
        // a failed delete doesn't throw.
        String path = Evernote.getAppContext().getFilesDir() + "/../shared_prefs/" + transaction.getPrefsFileName();
        File f = new File(path);
        if (f.exists())
        {
            boolean ret = f.delete();
            if (!ret)
            {
                log.b("ENAndroidBilling:removeBillingTransaction:pref file not deleted:" + path);
            }
        }
    }

    /**
     * Reads each file in the preferences directory whose name contains both ev_transaction_ and
     * .xml, keeps the non-stale transactions and deletes the files of stale ones. Once loaded is
     * set, a further call does nothing; a missing directory leaves loaded false, so a later call
     * tries again.
     */
    public final synchronized void
    loadTransactions()
    {
        try
        {
            if (loaded)
            {
                log.a((Object) "ENAndroidBilling:loadTransactions:already loaded");
            } else
            {
                log.a((Object) "ENAndroidBilling:loadTransactions:loading transactions");
                String path = Evernote.getAppContext().getFilesDir() + "/../shared_prefs";
                File myfile = new File(path);
                if (myfile.exists() && myfile.isDirectory())
                {
                    File child[] = myfile.listFiles();
                    for (int i = 0; i < child.length; i++)
                    {
                        if (child[i].isFile())
                        {
                            // Each file has its own catch, so one file that fails doesn't stop the
                            // others from loading.
                            try
                            {
                                String filename = child[i].getName();

                                if (filename.indexOf("ev_transaction_") != -1)
                                {
                                    if (filename.indexOf(".xml") != -1)
                                    {
                                        // A null result, such as from a file whose name lacks
                                        // .xml, leaves that file skipped and in place.
                                        BillingTransaction transaction = readTransaction(child[i].getAbsolutePath());

                                        if (transaction != null)
                                        {
                                            // A purchase that never reached the server-pending
                                            // state, or whose stored state was missing and so read
                                            // as INVALID, is treated as abandoned and its file
                                            // removed.
                                            if (transaction.isStale())
                                            {
                                                log.d("ENAndroidBilling:dropping stale billing info," + transaction.toString());
                                                deleteTransactionFile(transaction);
                                            } else
                                            {
                                                transactions.add(transaction);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e)
                            {
                                log.b("ENAndroidBilling:exception while processing file:" + child[i].getAbsolutePath(), e);
                            }
                        }
                    }

                    log.a((Object) ("ENAndroidBilling:loadTransactions:total transactions found = " + transactions.size()));
                    loaded = true;
                }
            }
        } catch (Exception e)
        {
            log.b("ENAndroidBilling:loadTransaction", e);
        }
    }

    /**
     * Opens the file as preferences, using its name without .xml as getSharedPreferences expects,
     * and rebuilds the transaction from the same keys writeTransaction saves. It returns null when
     * the file is missing or its name has no .xml, and it catches its own exceptions, so none
     * reach the caller.
     */
    private static BillingTransaction
    readTransaction(String filepath)
    {
        BillingTransaction transaction = null;
        try
        {
            Context context = Evernote.getAppContext();

            File readfile = new File(filepath);
            if (!readfile.exists())
            {
                log.b("ENAndroidBilling:cannot find preference file:" + filepath);
                return transaction;
            }

            String filename = readfile.getName();
            int pos = filename.indexOf(".xml");
            if (pos == -1)
            {
                log.b("ENAndroidBilling:preference file is not xml:" + filename);
                return transaction;
            }

            // For example, ev_transaction_123.xml gives the preferences name ev_transaction_123.
            String prefile = filename.substring(0, pos);

            SharedPreferences prefs = context.getSharedPreferences(prefile, Context.MODE_PRIVATE);

            if (prefs == null)
            {
                log.b("ENAndroidBilling:preferences is null:" + prefile);
                return transaction;
            }

            transaction = new BillingTransaction();

            transaction.setId(prefs.getString("PREF_TRANSACTION_ID", null));

            transaction.setProviderName(prefs.getString("PREF_PROVIDER_NAME", null));

            transaction.setProviderSku(prefs.getString("PREF_PROVIDER_SKU", null));

            // A missing state reads as INVALID's code, which makes the transaction stale; an
            // unknown code makes fromCode throw into the catch below.
            transaction.setBillingState(BillingState.fromCode(prefs.getInt("PREF_BILLING_STATE",
                    BillingState.INVALID.getCode())));

            // Missing dates read as 0, the start of the epoch.
            transaction.setCreationDate(new Date(prefs.getLong("PREF_CREATION_DATE", 0)));

            transaction.setModificationDate(new Date(prefs.getLong("PREF_LAST_MODIFIED_DATE", 0)));

            transaction.setEvernoteSku(prefs.getString("PREF_EVERNOTE_SKU", null));

            transaction.setPrefsFileName(prefs.getString("PREF_FILE_NAME", null));

            // extras are stored as indexed key names, each key holding its own value
            int extrasCount = prefs.getInt("PREF_BILLING_EXTRAS_COUNT", 0);
            HashMap<String, String> keyValues = new HashMap<String, String>();
            // For extras {plan=year} the file holds PREF_BILLING_EXTRAS_COUNT=1,
            // PREF_BILLING_EXTRAS_0=plan and plan=year; an index or a value that is missing is
            // skipped.
            for (int i = 0; i < extrasCount; i++)
            {
                String key = prefs.getString("PREF_BILLING_EXTRAS_" + i, null);
                if (key != null)
                {
                    String value = prefs.getString(key, null);
                    if (value != null)
                    {
                        keyValues.put(key, value);
                    }
                }
            }

            transaction.setExtras(keyValues);
        } catch (Exception e)
        {
            log.b("ENAndroidBilling:exception", e);
        }
        return transaction;
    }

    /**
     * Saves every field of the transaction to its preferences file. A new transaction gets a file
     * named ev_transaction_ plus System.nanoTime(), and the name is stored on the transaction with
     * .xml added. The billing state and both dates must be non-null, since their values are read
     * without a check. Exceptions are rethrown after the catch, so addTransaction and its caller
     * see them.
     */
    private static void
    writeTransaction(BillingTransaction transaction)
    {
        try
        {
            Context context = Evernote.getAppContext();
            String writefile = transaction.getPrefsFileName();
            if (writefile == null)
            {
                // For example, a nanoTime of 5823410977 gives the preferences name
                // ev_transaction_5823410977 and the file ev_transaction_5823410977.xml.
                writefile = "ev_transaction_" + System.nanoTime();
            } else
            {
                // A stored name carries .xml, which is removed because getSharedPreferences takes
                // the name without its extension.
                int pos = writefile.indexOf(".xml");
                if (pos != -1)
                {
                    writefile = writefile.substring(0, pos);
                }
            }
            transaction.setPrefsFileName(writefile + ".xml");
            // clear() is applied first, so keys left from an earlier save, such as extras no
            // longer present, don't survive into the new contents.
            SharedPreferences.Editor editor = context.getSharedPreferences(writefile, Context.MODE_PRIVATE).edit().clear()
                    .putString("PREF_TRANSACTION_ID", transaction.getId())
                    .putString("PREF_PROVIDER_NAME", transaction.getProviderName())
                    .putString("PREF_PROVIDER_SKU", transaction.getProviderSku())
                    .putInt("PREF_BILLING_STATE", transaction.getBillingState().getCode())
                    .putLong("PREF_CREATION_DATE", transaction.getCreationDate().getTime())
                    .putLong("PREF_LAST_MODIFIED_DATE", transaction.getModificationDate().getTime())
                    .putString("PREF_EVERNOTE_SKU", transaction.getEvernoteSku())
                    .putString("PREF_FILE_NAME", transaction.getPrefsFileName());
            int i = 0;
            if (transaction.getExtras() != null) {
                for (Map.Entry<String, String> extra : transaction.getExtras().entrySet()) {
                    // Each extra gets an index key that holds its name and a key of that name that
                    // holds its value; i ends as the number of extras written and becomes the
                    // count.
                    editor.putString("PREF_BILLING_EXTRAS_" + i++, extra.getKey()).putString(extra.getKey(), extra.getValue());
                }
            }
            editor.putInt("PREF_BILLING_EXTRAS_COUNT", i).commit();

            SharedPreferences prefs = null;
            prefs = context.getSharedPreferences(writefile, Context.MODE_PRIVATE);

            if (prefs == null)
            {
                log.b("ENAndroidBilling:preferences is null:");
                return;
            }

            // The same fields are then written again through a second editor, which is also
            // cleared first and then committed.
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();

            transaction.setPrefsFileName(writefile + ".xml");
            edit.putString("PREF_TRANSACTION_ID", transaction.getId());

            edit.putLong("PREF_LAST_MODIFIED_DATE", transaction.getModificationDate().getTime());

            edit.putLong("PREF_CREATION_DATE", transaction.getCreationDate().getTime());

            edit.putInt("PREF_BILLING_STATE", transaction.getBillingState().getCode());

            edit.putString("PREF_EVERNOTE_SKU", transaction.getEvernoteSku());

            edit.putString("PREF_PROVIDER_SKU", transaction.getProviderSku());

            edit.putString("PREF_PROVIDER_NAME", transaction.getProviderName());

            edit.putString("PREF_FILE_NAME", transaction.getPrefsFileName());

            HashMap<String, String> keyvalues = transaction.getExtras();
            if (keyvalues != null)
            {
                int count = 0;

                // The count is the map size, and indices are given in iteration order to non-null
                // keys.
                edit.putInt("PREF_BILLING_EXTRAS_COUNT", keyvalues.size());

                Iterator<String> it = keyvalues.keySet().iterator();
                while (it.hasNext())
                {
                    String key = it.next();
                    if (key != null)
                    {
                        String value = keyvalues.get(key);
                        edit.putString("PREF_BILLING_EXTRAS_" + count, key);
                        edit.putString(key, value);
                        count++;
                    }
                }
            }

            // commit saves before it returns, so the file is on disk by the time addTransaction
            // adds the entry to the list.
            edit.commit();

        } catch (Exception e)
        {
            log.b("ENAndroidBilling:exception", e);
            throw e;
        }
    }

    /**
     * Rebuilds the list from the non-stale entries and deletes the file of each stale one; an
     * empty list returns early without touching any files.
     */
    public final synchronized void
    removeStaleTransactions()
    {
        if (transactions.size() == 0)
        {
            log.a((Object) "ENAndroidBilling:no billing transactions");
            return;
        }

        ArrayList<BillingTransaction> temp = new ArrayList<BillingTransaction>();

        int transcount = transactions.size();
        for (int i = 0; i < transcount; i++)
        {
            BillingTransaction current = transactions.get(i);
            if (current.isStale())
            {
                log.a((Object) ("ENAndroidBilling: removing stale billing transaction:" + current.toString()));
                deleteTransactionFile(current);
                continue;
            }
            temp.add(current);
        }

        this.transactions = temp;

        log.a((Object) ("ENAndroidBilling:current billing transactions = " + transactions.size()));
    }

    /**
     * Completes the transaction with this provider SKU: it is removed along with its file, the
     * active account's last purchase time is set to now, and a sync is started. An unknown SKU
     * changes nothing, and exceptions are caught here rather than passed on.
     */
    public final synchronized void
    postSuccessfulPostTransaction(String providerSku)
    {
        try
        {
            BillingTransaction transaction = findTransaction(providerSku);
            if (transaction != null)
            {
                getInstance().removeTransaction(transaction);
                log.a((Object) ("ENAndroidBilling:postSuccessfulPostTransaction:removing billing transaction:" + transaction.toString()));

                AccountManager2 accountManager = AccountManager2.getInstance();
                AccountInfo account = accountManager.getActiveAccount();
                // isWithinLastDay later measures against this timestamp.
                account.setLastPurchaseCompleted(System.currentTimeMillis());
                com.evernote.client.SyncService.startSync(Evernote.getAppContext(),
                        new SyncService.SyncOptions(true, SyncMode.BY_APP_IMP));
                log.a((Object) "ENAndroidBilling:postSuccessfulPostTransaction: done");

            } else
            {
                log.b("ENAndroidBilling:postSuccessfulPostTransaction:cannot find transaction for provider sku =" + providerSku);
            }
        } catch (Exception e)
        {
            log.b("postSuccessfulPostTransaction", e);
        }
    }

    /**
     * Same as postSuccessfulPostTransaction, except that the account's last purchase time is left
     * unchanged, so isWithinLastDay is not affected.
     */
    public final synchronized void
    postSuccessfulbutPendingTransaction(String providerSku)
    {
        try
        {
            BillingTransaction transaction = findTransaction(providerSku);
            if (transaction != null)
            {
                getInstance().removeTransaction(transaction);
                log.a((Object) ("ENAndroidBilling:postSuccessfulbutPendingTransaction:removing billing transaction:" + transaction.toString()));

                com.evernote.client.SyncService.startSync(Evernote.getAppContext(),
                        new SyncService.SyncOptions(true, SyncMode.BY_APP_IMP));
                log.a((Object) "ENAndroidBilling:postSuccessfulbutPendingTransaction: done");

            } else
            {
                log.b("ENAndroidBilling:postSuccessfulbutPendingTransaction:cannot find transaction for provider sku =" + providerSku);
            }
        } catch (Exception e)
        {
            log.b("postSuccessfulbutPendingTransaction", e);
        }
    }

    /**
     * True only when the last completed purchase falls within the past 24 hours, that is 0 < diff
     * < 86,400,000 ms. A purchase 2 hours ago gives a diff of 7,200,000 and true; a stored 0 gives
     * a diff equal to the current time and false; a time in the future gives a negative diff and
     * false.
     */
    public static boolean
    isWithinLastDay(AccountInfo account)
    {
        long lastfullsync = account.getLastPurchaseCompleted();
        long diff = System.currentTimeMillis() - lastfullsync;

        if (diff > 0 && diff < 24 * 60 * 60 * 1000)
        {
            return true;
        }

        return false;
    }

    public static boolean
    isSuccessCode(BillingResponseCode code)
    {
        // SUCCESS and ALREADY_PREMIUM both count as a finished purchase; a null code matches none
        // of the three groups in these helpers.
        if (code == BillingResponseCode.SUCCESS || code == BillingResponseCode.ALREADY_PREMIUM)
        {
            return true;
        }

        return false;
    }

    /**
     * For these codes ReceiptCallback2 keeps the transaction and starts the retry thread.
     */
    public static boolean
    isRetryableCode(BillingResponseCode code)
    {
        if (code == BillingResponseCode.SERVICE_UNAVAILABLE ||
                code == BillingResponseCode.INVALID_AUTH ||
                code == BillingResponseCode.SYSTEM_ERROR)
        {
            return true;
        }

        return false;
    }

    /**
     * For these codes ReceiptCallback2 removes the transaction and starts a sync, without
     * recording the purchase time.
     */
    public static boolean
    isPendingCode(BillingResponseCode code)
    {
        if (code == BillingResponseCode.PREMIUM_PENDING || code == BillingResponseCode.SUBSCRIPTION_PENDING)
        {
            return true;
        }

        return false;
    }

    /**
     * The most recently started retry thread; only this class's startRetryBillingThread writes it.
     */
    private static volatile Thread thread;

    /**
     * The class lock and the retryRunning flag together make a call do nothing while a thread is
     * flagged as running. delayStartup is passed to RetryThread: ReceiptCallback2 passes true
     * after a failed send, while the provider-initialized broadcast and
     * checkForPendingTransactions pass false.
     */
    public static synchronized void
    startRetryBillingThread(boolean delayStartup)
    {
        try
        {
            if (retryRunning)
            {
                log.a((Object) "ENAndroidBilling:startRetryBillingThread:thread already running");
            } else
            {
                Context context = Evernote.getAppContext();
                thread = new Thread(new RetryThread(delayStartup, context));
                // The flag is raised before start, and this method lowers it only when creating or
                // starting the thread throws.
                retryRunning = true;
                // A daemon thread doesn't keep the JVM from exiting.
                thread.setDaemon(true);
                thread.start();
            }
        } catch (Exception e)
        {
            retryRunning = false;
            thread = null;
            log.b("startRetryBillingThread", e);
        }
    }

    /**
     * Starts the retry thread without delay only for a logged-in account, one with a non-zero
     * userId, that is not above normal privilege. A missing account or a userId of 0 returns
     * early, and an account above normal privilege skips the check.
     */
    public static synchronized void
    checkForPendingTransactions()
    {
        try
        {

            AccountManager2 accountManager = AccountManager2.getInstance();
            AccountInfo activeAccount = accountManager.getActiveAccount();
            if (activeAccount == null || activeAccount.userId == 0)
            {
                log.d("ENAndroidBilling:Application starting, user is not logged in, cannot check for pending transactions");
                return;
            }

            log.d("ENAndroidBilling:Application starting, user is LOGGED in,check if user is premium");

            if (!activeAccount.isAboveNormalPrivilege())
            {
                log.d("ENAndroidBilling:Application starting, user is not premium, check for transactions");
                TransactionManager.startRetryBillingThread(false);
                log.d("ENAndroidBilling:Application starting, launched billing thread to check for pending transactions");
            }
        } catch (Exception e)
        {
            log.b("ENAndroidBilling:checkForPendingTransactions", e);
        }
    }

    /**
     * Empties the list and deletes every file in the preferences directory whose name contains
     * ev_transaction_ and .xml, stale or not. loaded is cleared only when the directory exists,
     * which lets loadTransactions read the files again afterwards.
     */
    public final synchronized void
    removeAllTransactions()
    {
        try
        {
            log.a((Object) "ENAndroidBilling:removeAllTransactions");
            this.transactions.clear();

            String path = Evernote.getAppContext().getFilesDir() + "/../shared_prefs";
            File myfile = new File(path);
            if (myfile.exists() && myfile.isDirectory())
            {
                File child[] = myfile.listFiles();
                for (int i = 0; i < child.length; i++)
                {
                    if (child[i].isFile())
                    {
                        try
                        {
                            String filename = child[i].getName();
                            if (filename.indexOf("ev_transaction_") != -1)
                            {
                                if (filename.indexOf(".xml") != -1)
                                {
                                    // Each delete's result goes only into the message below; a
                                    // failed delete doesn't stop the loop.
                                    boolean ok = child[i].delete();
                                    log.a((Object) ("ENAndroidBilling:loadTransactions:file deleted = " + ok + " ," + child[i].getAbsolutePath()));
                                }
                            }
                        } catch (Exception e)
                        {
                            log.b("ENAndroidBilling:removeAllTransactions", e);
                        }
                    }
                }

                this.loaded = false;
            }
        } catch (Exception e)
        {
            log.b("ENAndroidBilling:removeAllTransactions", e);
        }
    }
}

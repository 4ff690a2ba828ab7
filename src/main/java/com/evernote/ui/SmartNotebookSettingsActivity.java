/*
 * Settings screen that links each smart sticker to a tag and a notebook, together with static
 * helpers that hold the sticker-to-SmartTagInfo map shared by the screen's background tasks. While
 * the SMART_TAGS_GUID_NOT_SET preference is true, the map is built from default tag names in
 * resources. Once ensureSmartTagsInDb has populated the database and cleared that flag, the map
 * comes from tagInfoCache, which initializeSmartTagInfoMapCache fills from the smart tag content
 * provider. onCreate shows progress dialog 3 and posts setupLayout, which measures widths and
 * starts SmartTagLoadTask to build the sticker table. Managed dialogs 1 and 2 start
 * NotebookListTask or TagListTask, which replace the progress dialog with a picker; the static
 * state is guarded by the class lock.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evernote.BundleListener;
import com.evernote.Evernote;
import com.evernote.ItemFlag;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.help.SpotlightDialog;
import com.evernote.help.SpotlightTarget;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteDatabaseHelper;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.SmartTagUris;
import com.evernote.publicinterface.TagUris;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.FontCache;
import com.evernote.util.FontType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SmartNotebookSettingsActivity extends LockableActivity {

    // smart tag ids, in the order used for the default tag names
    public static final int[] tagIds = {
            ItemFlag.Home.getValue(),
            ItemFlag.Action.getValue(),
            ItemFlag.Rejected.getValue(),
            ItemFlag.Approved.getValue(),
            ItemFlag.Travel.getValue(),
            ItemFlag.Work.getValue()
    };

    static final org.a.a.m logger = LoggerFactory.getLogger(SmartNotebookSettingsActivity.class);

    /**
     * Built on the first call while the flag is set and then returned as is, the same objects each
     * time, by later calls.
     */
    private static Map<Integer, SmartTagInfo> defaultTagInfoMap = null;
    /**
     * Keeps a second cache-init thread from being started while one is pending; this file sets it
     * back to false only when starting the thread throws.
     */
    static boolean initializingSmartTags = false;
    /**
     * Keyed by sticker id in provider row order, and assigned only when the provider returned at
     * least one row; updateTagInfo and updateNotebookInfo change its entries in place,
     * loadSmartTagInfoMap hands out clones, and SmartTagLoadTask reads it directly.
     */
    static Map<Integer, SmartTagInfo> tagInfoCache = null;

    /**
     * One sticker's link: the tag guid and name, the notebook guid and name, and the sticker id;
     * it is Parcelable so whole maps can travel in a Bundle via toBundle and fromBundle.
     */
    public static class SmartTagInfo implements Parcelable, Cloneable {

        protected String tagGuid;
        protected String tagName;
        protected String notebookGuid;
        protected String notebookName;
        protected int stickerId;

        /**
         * Used for the default map, where only names and the default notebook are known, so
         * tagGuid stays null.
         */
        SmartTagInfo(int stickerId, String tagName, String notebookGuid, String notebookName) {
            this.stickerId = stickerId;
            this.tagName = tagName;
            this.notebookGuid = notebookGuid;
            this.notebookName = notebookName;
        }

        /**
         * Sets tagGuid from tgName and notebookGuid from notbkName; tagName and notebookName stay
         * null until initializeSmartTagInfoMapCache looks them up by guid.
         */
        SmartTagInfo(int stickerId, String tgName, String notbkName) {
            tagGuid = tgName;
            notebookGuid = notbkName;
            this.stickerId = stickerId;
        }

        public final void setTagGuid(String tgName) {
            tagGuid = tgName;
        }

        public final void setTagName(String tgName) {
            tagName = tgName;
        }

        public final String getTagName() {
            return (tagName);
        }

        public final void setNotebookGuid(String nb) {
            notebookGuid = nb;
        }

        public final String getNotebookGuid() {
            return (notebookGuid);
        }

        public final void setNotebookName(String nb) {
            notebookName = nb;
        }

        public final String getNotebookName() {
            return (notebookName);
        }

        public final int getStickerId() {
            return (stickerId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor, or fields
            // come back swapped.
            dest.writeString(tagGuid);
            dest.writeString(tagName);
            dest.writeString(notebookGuid);
            dest.writeString(notebookName);
            dest.writeInt(stickerId);
        }

        /**
         * loadSmartTagInfoMap relies on this to return entries that can be changed without
         * touching tagInfoCache.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            // fields are immutable, so a shallow copy is enough
            return (super.clone());
        }


        /**
         * Looked up by the Parcelable framework when fromBundle calls getParcelable.
         */
        public final static Parcelable.Creator<SmartTagInfo> CREATOR
                = new Parcelable.Creator<SmartTagInfo>() {
            public SmartTagInfo createFromParcel(Parcel in) {
                return new SmartTagInfo(in);
            }

            public SmartTagInfo[] newArray(int size) {
                return new SmartTagInfo[size];
            }
        };

        SmartTagInfo(Parcel in) {
            tagGuid = in.readString();
            tagName = in.readString();
            notebookGuid = in.readString();
            notebookName = in.readString();
            stickerId = in.readInt();
        }
    }

    /**
     * Keys are ItemFlag names from fromValue(id).toString(); fromBundle maps them back with
     * ItemFlag.valueOf, so the round trip holds only while toString returns the constant's name.
     */
    public static Bundle toBundle(Map<Integer, SmartTagInfo> map) {
        Bundle bd = new Bundle();
        Set<Entry<Integer, SmartTagInfo>> set = map.entrySet();

        for (Entry<Integer, SmartTagInfo> entry : set) {
            String key = ItemFlag.fromValue(entry.getKey()).toString();
            SmartTagInfo info = entry.getValue();
            bd.putParcelable(key, info);
        }
        return bd;
    }

    /**
     * Unlike toBundle, only tag names go in, and a sticker whose tag lookup found nothing gets a
     * null value.
     */
    public static Bundle toNameBundle(Map<Integer, SmartTagInfo> map) {
        Bundle bd = new Bundle();

        if (map == null) {
            // no map: use empty names for all smart tags
            for (int i = 0; i < SmartNotebookSettingsActivity.tagIds.length; i++) {
                String key = ItemFlag.fromValue(SmartNotebookSettingsActivity.tagIds[i]).toString();
                bd.putString(key, "");
            }
        } else {
            Set<Entry<Integer, SmartTagInfo>> set = map.entrySet();

            for (Entry<Integer, SmartTagInfo> entry : set) {
                String key = ItemFlag.fromValue(entry.getKey()).toString();
                SmartTagInfo info = entry.getValue();
                bd.putString(key, info.getTagName());
            }
        }

        return (bd);
    }

    /**
     * Entry order follows bundle.keySet(), which need not match the order the bundle was filled
     * in, and every key must be an ItemFlag name.
     */
    public static Map<Integer, SmartTagInfo> fromBundle(Bundle bundle) {
        Map<Integer, SmartTagInfo> map = new LinkedHashMap<Integer, SmartTagInfo>();
        Set<String> keys = bundle.keySet();

        for (String key : keys) {
            SmartTagInfo ti = bundle.getParcelable(key);
            map.put(ItemFlag.valueOf(key).getValue(), ti);
        }
        return (map);
    }

    /**
     * With no listener, a caller that finds the cache empty gets null back while initialization
     * starts on another thread.
     */
    public static synchronized Map<Integer, SmartTagInfo> loadSmartTagInfoMap() {
        return (loadSmartTagInfoMap(null));
    }

    /**
     * Does work only while the flag is set: it populates the smart tag table, starts an async
     * note-count update and a sync, fills the cache, and clears the flag last, so an exception
     * before the final step leaves the flag set and the next call tries again. The nested call can
     * take the class lock because Java monitors are reentrant.
     */
    public static synchronized void ensureSmartTagsInDb() throws Exception {
        boolean migrate = false;
        SharedPreferences sp = PrefUtils.getPrefs(Evernote.getAppContext());

        // A missing preference reads as false, meaning no population is needed.
        migrate = sp.getBoolean("SMART_TAGS_GUID_NOT_SET", false);
        Context c = Evernote.getAppContext();
        AccountInfo inf = AccountManager2.getInstance().getActiveAccount();

        if (migrate) {
            SQLiteDatabase db = EvernoteDatabaseHelper.getInstance(c, inf).getWritableDatabase();
            EvernoteDatabaseHelper.populateSmartTags(db);
            Evernote.updateNoteCountsAsync(c, inf, false, false, true, false);
            SyncService.startSync(c,new SyncService.SyncOptions(false, SyncMode.BY_APP_IMP));
            initializeSmartTagInfoMapCache(Evernote.getAppContext());
            PrefUtils.applyEdits(sp.edit().remove("SMART_TAGS_GUID_NOT_SET"));
        }
    }

    /**
     * Three outcomes: the shared default map while the flag is set; null plus a one-time start of
     * a background cache-init thread while the cache is empty; otherwise a fresh LinkedHashMap of
     * cloned entries in cache order.
     */
    public static synchronized Map<Integer, SmartTagInfo> loadSmartTagInfoMap(BundleListener bundleListener) {
        Map<Integer, SmartTagInfo> sm = null;
        boolean defaultTagsRequired = false;
        SharedPreferences sp = PrefUtils.getPrefs(Evernote.getAppContext());

        defaultTagsRequired = sp.getBoolean("SMART_TAGS_GUID_NOT_SET", false);
        //when defaultTagsRequired is set, the database isn't populated yet
        if (defaultTagsRequired) {
            // present the default tag names until the database is populated
            if (defaultTagInfoMap == null) {
                defaultTagInfoMap = new LinkedHashMap<Integer, SmartTagInfo>();
                // compactStrings drops null entries, so name i here is the i-th non-null resource
                // entry, paired with tagIds[i].
                String[] tagNames = 	compactStrings(Evernote.getAppContext().getResources().getStringArray(R.array.amsc_smartnb_sticker_default_tag));
                String notebook = null;
                String notebookGuid = null;

                // With no manager or no active account, every default entry gets a null notebook
                // guid and name.
                AccountManager2 am = AccountManager2.getInstance();

                if (am != null) {
                    AccountInfo info = am.getActiveAccount();
                    if (info != null) {
                        notebookGuid = info.getDefaultNotebook();
                        notebook = NotebookList.getNotebookName(Evernote.getAppContext(), notebookGuid);
                    }
                }

                // For example, the first name gets tagIds[0], the Home flag value, and all entries
                // share the account's default notebook.
                for (int index = 0; index < tagNames.length; index++) {
                    String tagName = tagNames[index];
                    SmartTagInfo inf = new SmartTagInfo(tagIds[index], tagName, notebookGuid, notebook);
                    defaultTagInfoMap.put(tagIds[index], inf);
                }
            }
            // Returned without copying, so a caller that changes an entry changes it for every
            // later caller too.
            sm = defaultTagInfoMap;
        } else {
            if (tagInfoCache == null) {
                logger.b("smart tags not initialized yet in dbase yet");
                // asynchronous initialization of cache
                // tell us when done, to publish the map
                if (initializingSmartTags)
                    logger.a((Object) "smart tags currently initializing");
                else {
                    // Set while this synchronized method holds the class lock, before the thread
                    // starts, so a second call in the meantime only takes the branch above.
                    initializingSmartTags = true;
                    try {
                        Thread t = new Thread(new SmartTagCacheInitTask(bundleListener));
                        t.start();
                    } catch (Exception x) {
                        logger.b("smart tags getSmartTagInfoMap:", x);
                        // Reentrant on the lock the method already holds; it lets a later call
                        // start the thread again.
                        synchronized (SmartNotebookSettingsActivity.class) {
                            initializingSmartTags = false;
                        }
                    }
                }
            } else {
                logger.a((Object) ("smart tags already initialized " + tagInfoCache.size()));

                // make a copy
                sm = new LinkedHashMap<Integer, SmartTagInfo>();
                Set<Integer> set = tagInfoCache.keySet();
                Iterator<Integer> it = set.iterator();

                while (it.hasNext()) {
                    Integer stickerId = it.next();
                    SmartTagInfo tagInfo = tagInfoCache.get(stickerId);
                    try {
                        // SmartTagInfo implements Cloneable, so Object.clone does not throw here
                        // and no entry is dropped by the catch.
                        SmartTagInfo cp = (SmartTagInfo)tagInfo.clone();

                        sm.put(stickerId, cp);
                    } catch (CloneNotSupportedException ex) {
                    }
                }
            }
        }
        return (sm);
    }

    /**
     * Only the emptiness check and the final publish hold the class lock, so the provider queries
     * run without blocking the synchronized helpers; when the cache is already set, it returns at
     * once without querying.
     */
    public static void initializeSmartTagInfoMapCache(Context ctx) {

        Cursor cursor = null;
        int rows = 0;

        logger.a((Object) "smart tags initializeSmartTagInfoMapCache:");
        Map<Integer, SmartTagInfo> sm = null;

        try {

            synchronized (SmartNotebookSettingsActivity.class) {
                if (tagInfoCache != null) {
                    logger.a((Object) ("smart tags initializeSmartTagInfoMapCache: already initialized size is:" + tagInfoCache.size()));
                    return;
                }
            }
            // Columns are read by position below, so the provider's first three columns must be
            // sticker id, tag guid and notebook guid.
            cursor = ctx.getContentResolver().query(SmartTagUris.uri, null, null, null, null);
            sm = new LinkedHashMap<Integer, SmartTagInfo>();
            String notebookGuid = null;
            // A null or empty cursor leaves sm empty, and an empty map is not published.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Cursor c2 = null;
                    rows++;
                    int stickerId = cursor.getInt(0);
                    String tagGuid = cursor.getString(1);
                    notebookGuid = cursor.getString(2);

                    SmartTagInfo inf = new SmartTagInfo(stickerId, tagGuid, notebookGuid);
                    try {
                        // A null tag guid skips the lookup and leaves the tag name null, which the
                        // screen shows as "none".
                        if (tagGuid != null) {
                            c2 = ctx.getContentResolver().query(TagUris.uri, new String[]{"name"}, "guid = ?",
                                    new String[]{tagGuid}, null);
                            if ((c2 != null) && (c2.moveToFirst())) {
                                inf.setTagName(c2.getString(0));
                            }
                        }
                    } finally {
                        if (c2 != null)
                            c2.close();
                    }
                    try {
                        if (notebookGuid != null) {
                            c2 = ctx.getContentResolver().query(Notebooks.uri, new String[]{"name"}, "guid = ?",
                                    new String[]{notebookGuid}, null);
                            if ((c2 != null) && (c2.moveToFirst())) {
                                inf.setNotebookName(c2.getString(0));
                            }
                        }
                    } finally {
                        if (c2 != null)
                            c2.close();
                    }
                    // The "null" text is only for the log line; inf keeps its null names.
                    String tagName = (inf.getTagName() == null) ? "null" : inf.getTagName();
                    String nbName = (inf.getNotebookName() == null) ? "null" : inf.getNotebookName();
                    logger.a((Object) ("smart tags: stickerId=" + stickerId + " tagGuid=" + tagGuid + " nbGuid=" + notebookGuid +
                            " tagname=" + tagName + " nbname=" + nbName));

                    // If two rows share a sticker id, the later row's info replaces the earlier
                    // one but keeps the earlier position in iteration order.
                    sm.put(stickerId, inf);
                    cursor.moveToNext();
                }
            }

            synchronized (SmartNotebookSettingsActivity.class) {
                // Leaving the cache null on an empty result lets the next load try again instead
                // of keeping an empty map.
                if (sm.size() > 0) {
                    logger.a((Object) ("smart tags initializeSmartTagInfoMapCache: initialized size is:" + sm.size() + " rows = " + rows));
                    tagInfoCache = sm;
                }
                else {
                    logger.b("smart tags initializeSmartTagInfoMapCache: could not initialize size is " + sm.size() + " rows = " + rows);
                }
            }

        } catch (Exception x) {
            // Any failure leaves tagInfoCache as it was; the finally block still closes the outer
            // cursor.
            logger.b("smart tags initializeSmartTagInfoMapCache: rows = " + rows, x);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Null input gives null; entries with no resource id (read as -1) are dropped, so output
     * positions shift, for example three entries with the middle one missing give a two-element
     * array.
     */
    public static Integer[] toResourceIds(TypedArray arr) {
        Integer[] rv = null;

        if (arr == null)
            return (rv);
        else {
            ArrayList<Integer> lst = new ArrayList<Integer>();
            for (int i = 0; i < arr.length(); i++) {
                int x = arr.getResourceId(i, -1);
                if (x != -1)
                    lst.add(x);
            }
            rv = new Integer[lst.size()];
            lst.toArray(rv);
        }
        return (rv);
    }

    /**
     * Keeps order and removes nulls, for example {"a", null, "b"} becomes {"a", "b"}; null input
     * gives null.
     */
    public static String[] compactStrings(String[] strings) {
        String[] rv = null;

        if (strings == null)
            return (null);
        else {
            ArrayList<String> lst = new ArrayList<String>();
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] != null)
                    lst.add(strings[i]);
            }
            rv = new String[lst.size()];
            lst.toArray(rv);
        }
        return (rv);
    }

    /**
     * The no-arg Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so runnables posted by SmartTagLoadTask run on the UI thread.
     */
    Handler uiHandler = new Handler();
    protected View contentView;
    /**
     * Set when the help dialog is created and kept across recreation; SmartTagLoadTask checks it
     * before posting tooltip runnables.
     */
    protected boolean showingHelp;
    /**
     * When true, SmartTagLoadTask does not open help even if the intent asks for it.
     */
    protected boolean helpHidden;
    protected Dialog currentDialog;
    protected SpotlightDialog helpDialog;
    /**
     * Set in setupLayout before SmartTagLoadTask starts, and at least 1.
     */
    protected int columnCount;
    protected ProgressDialog progressDialog;
    protected boolean singleColumn;
    protected ScrollView scrollView;
    /**
     * Filled by SmartTagLoadTask with the first sticker cell; createHelpDialog uses it as the
     * spotlight target, so help must not be created before the table exists.
     */
    protected View firstStickerGroup;
    protected View firstRow;

    /**
     * Sticker being edited, the picker kind (1 notebook, 2 tag, -1 none) and the checked row; all
     * three are saved only while a picker is open.
     */
    protected Integer stickerId = -1;
    protected Integer selectionType = -1;
    protected Integer currentSelection = -1;

    /**
     * onCreateDialog reads these views' text to preselect a row, and SmartTagLoadTask rebinds them
     * to the restored sticker after recreation.
     */
    protected TextView tagAssociationView;
    protected TextView notebookAssociationView;

    View.OnClickListener tagClickListener = new TagAssociationClickListener(this);
    View.OnClickListener notebookClickListener = new NotebookAssociationClickListener(this);
    private ActionBarCallbacksAdapter actionBarListener = new SmartNotebookActionBarConfig(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.a((Object) "onCreate()");
        super.onCreate(savedInstanceState);
        // Keys missing from the bundle fall back to -1 or false, matching the field defaults.
        if (savedInstanceState != null) {
            showingHelp = savedInstanceState.getBoolean("SI_SHOWING_HELP", false);
            helpHidden = savedInstanceState.getBoolean("SI_HIDE_HELP", false);
            selectionType = savedInstanceState.getInt("SI_SELECTION_TYPE", -1);
            stickerId = savedInstanceState.getInt("SI_STICKER_ID", -1);
            currentSelection = savedInstanceState.getInt("SI_CURRENT_SELECTION", -1);
        }
        contentView = this.getLayoutInflater().inflate(R.layout.smart_notebook_screen, null, false);
        // Must come before setContentView below; Android rejects window features requested after
        // content is set.
        if (DeviceUtils.isTablet(SmartNotebookSettingsActivity.this))
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        final ActionBarConfig customActionBarConfig = new ActionBarConfig(this);
        customActionBarConfig.setThemeStyle(R.style.ENActionBar_PremiumScreen_SmartNBScreen).setNavigationMode(2)
                .setDisplayOptions(1).setShowCustomTitle(false)
                .setShowOverflowButton(false)
                .setShowIcon(false);

        ActionBarController actionBarController = new ActionBarController(this, customActionBarConfig, actionBarListener);
        View barView = actionBarController.createView(contentView, this.getLayoutInflater(), null);
        this.setContentView(barView);

        scrollView = (ScrollView)this.findViewById(R.id.smart_notebook_scroll_view);
        if (DeviceUtils.isTablet(SmartNotebookSettingsActivity.this)) {
            int dim_padding = (int)this.getResources().getDimension(R.dimen.smartnb_top_padding_tablet);
            final LinearLayout topPadding = (LinearLayout)contentView.findViewById(R.id.smartnb_top_padding);
            topPadding.setPadding(topPadding.getPaddingLeft(), dim_padding, topPadding.getPaddingRight(), dim_padding);
        }

        // progress dialog
        showDialog(3);
        // Posting to contentView defers setupLayout until after a layout pass, so the widths it
        // reads are measured values instead of zero.
        contentView.post(this::setupLayout);
    }

    /**
     * Managed-dialog ids: 1 notebook picker, 2 tag picker, 3 progress, 4 tag-not-synced message, 5
     * help. The framework calls this only when an id has no cached dialog, so a second
     * showDialog(1) or (2) without removeDialog reuses the progress dialog and starts no new task.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (isFinishing()) {
            logger.b("onCreateDialog()::activity exited");
            return (null);
        }

        switch (id) {
            case 3: // progress
                dialog = createProgressDialog();
                break;
            case 5: // smart notebook help
                helpDialog = createHelpDialog();
                dialog = helpDialog;
                break;
            case 1: // notebook list
                String curNb = this.getString(R.string.none);
                if (notebookAssociationView != null) {
                    curNb = notebookAssociationView.getText().toString();
                }
                // The "none" text becomes null so the list task preselects nothing by name.
                String notebookName = curNb.equals(this.getString(R.string.none)) ? null : curNb;

                new NotebookListTask(this, notebookName).execute();
                // createProgressDialog also replaces the progressDialog field, so the task's
                // dismissProgress call hides this dialog.
                dialog = createProgressDialog();
                break;
            case 2: // tag list
                String curTag = this.getString(R.string.none);
                if (tagAssociationView != null) {
                    curTag = tagAssociationView.getText().toString();
                }
                String tagName = curTag.equals(this.getString(R.string.none)) ? null : curTag;

                new TagListTask(this, tagName).execute();
                dialog = createProgressDialog();
                break;
            case 4: // no tag available
                String title = getString(R.string.try_again);
                String message = getString(R.string.tag_not_synced_error);
                dialog = new AlertDialog.Builder(SmartNotebookSettingsActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok,
                                new SmartNotebookRemoveDialogListener(this))
                        .create();
                break;
        }
        return dialog;
    }

    /**
     * Closes any progress dialog still showing before replacing the field; the new one cannot be
     * cancelled, so the user waits for the task to finish.
     */
    private Dialog createProgressDialog() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.processing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return (progressDialog);
    }

    /**
     * Only hides the dialog; the managed dialog stays cached under its id until removeDialog.
     */
    final void dismissProgress() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    /**
     * Changes the cached entry in place, so tagInfoCache must be set and hold the id; the lock is
     * this activity, not the class lock the static helpers use.
     */
    protected final synchronized void updateTagInfo(Integer id, String guid, String name) {
        SmartTagInfo rv = SmartNotebookSettingsActivity.tagInfoCache.get(id);
        rv.setTagGuid(guid);
        rv.setTagName(name);
    }

    protected final synchronized void updateNotebookInfo(Integer id, String guid, String name) {
        SmartTagInfo rv = SmartNotebookSettingsActivity.tagInfoCache.get(id);
        rv.setNotebookGuid(guid);
        rv.setNotebookName(name);
    }

    /**
     * Only the database row changes; keeping tagInfoCache in step is left to updateTagInfo and
     * updateNotebookInfo.
     */
    protected final void updateStickerColumn(String sticker_column, String Id, Integer stickerId) {
        new StickerColumnUpdateTask(this, sticker_column, Id, stickerId).execute();
    }

    private void setupLayout() {
        final LinearLayout topPadding = (LinearLayout)contentView.findViewById(R.id.smartnb_top_padding);
        // the width of the top padding area decides whether message and order layouts fit side by side
        int measuredHeight = topPadding.getWidth();
        int message_width = (int)this.getResources().getDimension(R.dimen.smartnb_message_layout_width);
        int order_width = (int)this.getResources().getDimension(R.dimen.smartnb_order_layout_width);

        // The name singleColumn means side by side here.
        if ((message_width + order_width) <= measuredHeight)
            singleColumn = true;

        logger.d("upper single_column = " + singleColumn + " measuredHeight = " + measuredHeight + " element width1" +
                " = " + message_width + " element width2 = " + order_width);
        final View msgLayout = this.getLayoutInflater().inflate(R.layout.smart_notebook_message_layout, null, false);
        final View orderLayout = this.getLayoutInflater().inflate(R.layout.smart_notebook_order_layout, null, false);
        if (singleColumn) {
            topPadding.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            topPadding.setOrientation(LinearLayout.VERTICAL);
        }
        // Both layouts share the same params, so with weight 1.0 each gets an equal share of the
        // extra space.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        topPadding.addView(msgLayout, lp);
        topPadding.addView(orderLayout, lp);

        // A font failure is reported to analytics and the screen continues with the default
        // typeface.
        try {
            Typeface tf = FontCache.getTypeface(Evernote.getAppContext(), FontType.FONT_CAECILIA);

            final TextView msg = (TextView)contentView.findViewById(R.id.smartnb_msg_txt);
            msg.setTypeface(tf);
        } catch (Exception x) {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "SmartNotebookSettingsActivity", "caecilia_font_err", 0);
            logger.b("exception is setting font", x);
        }

        final TextView gettingStarted = (TextView)contentView.findViewById(R.id.smartnb_getting_started_txt);

        gettingStarted.setOnClickListener(new GettingStartedClickListener(this));

        final Button orderNowBtn = (Button)contentView.findViewById(R.id.smartnb_order_now_btn);

        orderNowBtn.setOnClickListener(new OrderNowClickListener(this));

        final View smartnb_bottom_padding = contentView.findViewById(R.id.smartnb_bottom_padding);
        // The table below is as wide as this padding view, so its width sets how many sticker
        // cells fit per row.
        int bottom_width = smartnb_bottom_padding.getMeasuredWidth();
        int minWidth = (int)this.getResources().getDimension(R.dimen.smartnb_min_element_width);

        logger.d("measuredHeight = " + bottom_width + " element width = " + minWidth);
        // Example: a 720 px area with a 200 px minimum gives 3 columns. An area narrower than the
        // minimum gives 0, and the fallback below gives 1.
        columnCount = bottom_width / minWidth;
        if (columnCount == 0) {
            columnCount = 1;
            logger.d("default to 1 column for table layout width calculated = " + bottom_width);
        }
        // Started last because SmartTagLoadTask uses columnCount to split stickers into rows.
        AsyncTask<Void, Void, Map<Integer, SmartTagInfo>> task = new SmartTagLoadTask(this);
        task.execute();
    }

    /**
     * The spotlight rings firstStickerGroup with 5 dp of padding on each side, for example 10 px
     * at a density of 2.0.
     */
    private SpotlightDialog createHelpDialog() {
        if (scrollView != null)
            scrollView = (ScrollView)this.findViewById(R.id.smart_notebook_scroll_view);

        SpotlightDialog dialog = new SpotlightDialog(SmartNotebookSettingsActivity.this);
        int widthDp = 5;
        SpotlightTarget spotlightTarget = new SpotlightTarget(SmartNotebookSettingsActivity.this, firstStickerGroup);
        int widthPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
        spotlightTarget.setPadding(widthPixels, widthPixels, widthPixels, widthPixels);

        dialog.showTarget(spotlightTarget);
        dialog.setTarget(spotlightTarget);

        dialog.setTitle(R.string.fd_smart_notebook);
        dialog.setBodyTextResource(R.string.fd_smart_notebook_msg);
        dialog.setOnCancelListener(new SmartNotebookCancelListener(this));

        // Saved in onSaveInstanceState; SmartTagLoadTask checks it together with
        // helpDialog.isShowing() when it adds cells.
        showingHelp = true;
        return (dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logger.d("onSaveInstanceState()");
        outState.putBoolean("SI_HIDE_HELP", helpHidden);
        outState.putBoolean("SI_SHOWING_HELP", showingHelp);
        // The checked position is read only while a picker is open; otherwise selectionType is
        // reset so nothing about the picker is saved. Any exception, such as currentDialog not
        // being an AlertDialog, leaves the values unchanged.
        try {
            if ((currentDialog != null) && (currentDialog.isShowing())) {
                currentSelection = ((AlertDialog)currentDialog).getListView().getCheckedItemPosition();
            } else
                selectionType = -1;
        } catch (Exception x) {
        }
        if (selectionType != -1) {
            outState.putInt("SI_SELECTION_TYPE", selectionType);
            outState.putInt("SI_STICKER_ID", stickerId);
            outState.putInt("SI_CURRENT_SELECTION", currentSelection);
        }
        super.onSaveInstanceState(outState);
    }
}

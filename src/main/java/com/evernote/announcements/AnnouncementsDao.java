/*
 * Persists announcements in a SQLite table, one row each. The whole object is marshalled from a
 * Parcel into data, and the level, category, date, read, shown and insert-time fields are copied
 * into columns for filtering and sorting. query decodes rows back into objects and sets each one's
 * id from _id, while update merges a given announcement with its stored row. Images live under
 * cache/announcements/<id>/ and are downloaded once through a .part file. One instance is shared,
 * created lazily from AnnouncementsConfig's context.
 */
package com.evernote.announcements;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores announcements in their own database (the whole announcement as a parcel, plus the columns
 * the queries need) and their images as files under the cache directory, one folder per
 * announcement.
 */
public final class AnnouncementsDao extends SQLiteOpenHelper {
    /**
     * Also the name of the image folder under the cache directory.
     */
    private static final String T = "announcements";
    /**
     * Newest publication date first; ties go to the row inserted later.
     */
    private static final String ORDER = "pub_date DESC, _id DESC";
    private static AnnouncementsDao instance;
    private final Context context;

    private AnnouncementsDao(Context context) {
        // Schema version 1; onUpgrade does nothing.
        super(context, "announcements.db", null, 1);
        this.context = context;
    }

    /** Needs AnnouncementsConfig to be configured first. */
    public static synchronized AnnouncementsDao getInstance() throws IOException {
        if (instance == null) {
            Context c = AnnouncementsConfig.getContext();
            if (c == null) {
                // Before configure there is no context, so callers get an IOException.
                throw new IOException("Announcements are not configured");
            }
            instance = new AnnouncementsDao(c);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // short_guid is UNIQUE, so a second row with the same guid is rejected.
        db.execSQL("CREATE TABLE " + T + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, short_guid TEXT UNIQUE,"
                + " pub_date INTEGER, free INTEGER, premium INTEGER, business INTEGER, category TEXT,"
                + " read INTEGER, shown INTEGER, insert_time INTEGER, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String levelColumn(UserLevel level) {
        // PREMIUM maps to premium and BUSINESS to business; every other level, null included, maps
        // to free.
        return level == UserLevel.BUSINESS ? "business" : level == UserLevel.PREMIUM ? "premium" : "free";
    }

    private List<Announcement> query(String where, String[] args, String limit) {
        List<Announcement> list = new ArrayList<Announcement>();
        // Only _id and data are read; the other columns serve the where clause and the sorting.
        Cursor c = getReadableDatabase().query(T, new String[] {"_id", "data"}, where, args, null, null, ORDER, limit);
        try {
            while (c.moveToNext()) {
                Parcel p = Parcel.obtain();
                byte[] data = c.getBlob(1);
                p.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end, so it is reset before the object is
                // read back.
                p.setDataPosition(0);
                Announcement a = Announcement.CREATOR.createFromParcel(p);
                p.recycle();
                // The id comes from the row, so every result matches its database row.
                a.setId(c.getLong(0));
                list.add(a);
            }
        } finally {
            // Closed in finally so that a decode failure does not leak the cursor.
            c.close();
        }
        return list;
    }

    private List<Announcement> forLevel(UserLevel level, String more, String... args) {
        // more is appended as raw SQL after the level test and must start with its own AND; its ?
        // marks bind to args.
        return query(levelColumn(level) + " = 1" + more, args, null);
    }

    private static ContentValues values(Announcement a) {
        ContentValues v = new ContentValues();
        v.put("short_guid", a.getShortGuid());
        v.put("pub_date", a.getPubDate());
        // Boolean values are bound as 1 or 0, matching the = 1 and = 0 tests in the queries.
        v.put("free", a.isFreeUsers());
        v.put("premium", a.isPremiumUsers());
        v.put("business", a.isBusinessUsers());
        v.put("category", a.getContentCategory());
        v.put("read", a.hasRead() && a.isRead());
        // Missing shown or insert values become 0. read is true only when it is set and true, so
        // an unknown read state counts as unread.
        v.put("shown", a.hasShown() ? a.getShown() : 0);
        v.put("insert_time", a.hasInsert() ? a.getInsert() : 0);
        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        // The full object is kept here; the columns above are copies used only for queries.
        v.put("data", p.marshall());
        p.recycle();
        return v;
    }

    /** Stores a new announcement, unread, and gives it its id. */
    public void insert(Announcement a) {
        // A read value that is already set is kept; only an unset one becomes false.
        if (!a.hasRead()) {
            a.setRead(false);
        }
        // The insert time is the moment of storing, which countUnreadSince compares against.
        a.setInsert(System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 on a failure such as a repeated short_guid, and that
        // value becomes the id.
        a.setId(getWritableDatabase().insert(T, null, values(a)));
    }

    /**
     * Writes the announcement over the stored one with its id (or, without an id, its short guid).
     * Read, cached, shown and insert values that the given one lacks keep their stored values.
     */
    public void update(Announcement a) {
        // An id above 0 selects by _id, otherwise by short guid; at most one row is read.
        List<Announcement> old = a.getId() > 0 ? query("_id = ?", new String[] {Long.toString(a.getId())}, "1")
                : query("short_guid = ?", new String[] {a.getShortGuid()}, "1");
        // When nothing matches, nothing is written and no row is added.
        if (old.isEmpty()) {
            return;
        }
        Announcement o = old.get(0);
        Announcement n = a.copy();
        // Merge example: if the given announcement has no read value and the stored one is read,
        // the written copy is read too. Values the given one does have always win.
        if (!n.hasRead() && o.hasRead()) n.setRead(o.isRead());
        if (!n.hasCached() && o.hasCached()) n.setCached(o.isCached());
        if (!n.hasShown() && o.hasShown()) n.setShown(o.getShown());
        if (!n.hasInsert() && o.hasInsert()) n.setInsert(o.getInsert());
        // The write goes by the stored row's _id, so a match found by guid updates that row even
        // when a has no id.
        getWritableDatabase().update(T, values(n), "_id = ?", new String[] {Long.toString(o.getId())});
    }

    public void updateReadState(Announcement a) {
        for (Announcement o : query("_id = ?", new String[] {Long.toString(a.getId())}, "1")) {
            // Only the read flag comes from a (false when a has none); everything else comes from
            // the stored row.
            o.setRead(a.hasRead() && a.isRead());
            update(o);
        }
    }

    public List<Announcement> getAllAnnouncements() {
        return query(null, null, null);
    }

    public List<Announcement> getAnnouncements(UserLevel level) {
        return forLevel(level, "");
    }

    /** The announcements the user of this level sees; their images are cached for offline reading. */
    public List<Announcement> getVisibleAnnouncements(UserLevel level) {
        return forLevel(level, "");
    }

    public List<Announcement> getAnnouncementsNeedingImages(UserLevel level) {
        List<Announcement> list = new ArrayList<Announcement>();
        for (Announcement a : forLevel(level, "")) {
            if (!TextUtils.isEmpty(a.getDescriptionImg())
                    && (!a.isDescriptionImgSizeSet() || !getImageFile(a.getId(), a.getDescriptionImg()).exists())) {
                list.add(a);
            }
        }
        return list;
    }

    public Announcement getLatestAnnouncement(UserLevel level) {
        // Limit 1 with the descending order gives the newest announcement for that level.
        List<Announcement> list = query(levelColumn(level) + " = 1", null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The newest alert or product update of this level not yet shown as a dialog. */
    public Announcement getFirstAlert(UserLevel level) {
        // Unset shown values are stored as 0, so those rows count as not shown.
        List<Announcement> list = forLevel(level, " AND shown = 0 AND category IN (?, ?)",
                AnnouncementCategory.CATEGORY_ALERT.name, AnnouncementCategory.CATEGORY_PRODUCT_UPDATES.name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Counts unread announcements of this level stored after the given time. */
    public int countUnreadSince(UserLevel level, long since) {
        // Counts this level's unread rows stored strictly after since.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + T + " WHERE " + levelColumn(level)
                + " = 1 AND read = 0 AND insert_time > ?", new String[] {Long.toString(since)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int countUnreadSinceLastLaunch(UserLevel level) {
        // Without a stored launch time, the default 0 counts every unread announcement of the
        // level.
        return countUnreadSince(level,
                PreferenceManager.getDefaultSharedPreferences(context).getLong("AnnouncementsLastLaunched", 0));
    }

    public String readContent(Announcement a) {
        List<Announcement> list = query("_id = ?", new String[] {Long.toString(a.getId())}, "1");
        // Prefers the stored content, falls back to a's own content, and never returns null.
        String content = list.isEmpty() ? a.getEncodedContent() : list.get(0).getEncodedContent();
        return content == null ? "" : content;
    }

    public void deleteAnnouncements(List<Long> ids) {
        for (Long id : ids) {
            getWritableDatabase().delete(T, "_id = ?", new String[] {id.toString()});
            // Removes the row, then the announcement's image folder.
            deleteDir(imageDir(id));
        }
    }

    public void clearAllAnnouncements() {
        getWritableDatabase().delete(T, null, null);
        // Drops all rows and the whole image folder, then broadcasts the new count, which is 0.
        deleteDir(new File(context.getCacheDir(), T));
        broadcastNewAnnouncements();
    }

    public void markAllUnread() {
        for (Announcement a : getAllAnnouncements()) {
            a.setRead(false);
            update(a);
        }
        // The broadcast comes after every row is updated, so the count covers all the changes.
        broadcastNewAnnouncements();
    }

    public void markAllUnshown() {
        for (Announcement a : getAllAnnouncements()) {
            // Shown 0 makes each announcement eligible for getFirstAlert again.
            a.setShown(0);
            update(a);
        }
    }

    public void broadcastNewAnnouncements() {
        Intent i = new Intent("com.evernote.action.NEW_ANNOUNCEMENTS");
        // The count uses the configured user level and the last-launch time.
        i.putExtra("ExtraNewSinceLastLaunch", countUnreadSinceLastLaunch(AnnouncementsConfig.getUserLevel()));
        context.sendBroadcast(i);
    }

    private File imageDir(long id) {
        return new File(new File(context.getCacheDir(), T), Long.toString(id));
    }

    public File getImageFile(long id, String url) {
        // The file name is the URL's hashCode in hex plus its length (a 42-character URL ends in
        // _42), so the same URL always maps to the same file.
        return new File(imageDir(id), Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /** Downloads the image unless it is stored already; false for an empty url. */
    public boolean downloadImage(long id, String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File f = getImageFile(id, url);
        if (f.exists()) {
            // An existing file counts as a finished download, since only complete files get this
            // name.
            return true;
        }
        f.getParentFile().mkdirs();
        // Downloads to a .part file and renames it at the end, so an interrupted download never
        // leaves a file under the final name.
        File tmp = new File(f.getPath() + ".part");
        Exception e = AnnounceFileRequest.download(url, tmp.getPath());
        // AnnounceFileRequest.download reports failure by returning the exception. On that, or on
        // a failed rename, the part file is removed and an IOException with the cause is thrown.
        if (e != null || !tmp.renameTo(f)) {
            tmp.delete();
            throw new IOException("Could not download " + url, e);
        }
        return true;
    }

    /** Downloads the description image and stores its size. */
    public void downloadThumbnail(Announcement a) throws IOException {
        if (downloadImage(a.getId(), a.getDescriptionImg())) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Reads only the image header, so the size is found without decoding the pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getImageFile(a.getId(), a.getDescriptionImg()).getPath(), o);
            a.setDescriptionImgSize(o.outWidth, o.outHeight);
            // Stores the size in the row, so getAnnouncementsNeedingImages stops listing the
            // announcement while its file exists.
            update(a);
        }
    }

    /** The image scaled down towards the given width or height (-1: free); null if it can't be had. */
    public Bitmap getImage(Announcement a, String url, int width, int height) {
        try {
            if (downloadImage(a.getId(), url)) {
                // If both sides are 0 or less, the image is decoded at full size; otherwise
                // ScaledBitmapLoader.decodeSampled gets the bounds, with -1 for a free side.
                return width <= 0 && height <= 0 ? BitmapFactory.decodeFile(getImageFile(a.getId(), url).getPath())
                        : ScaledBitmapLoader.decodeSampled(getImageFile(a.getId(), url), width, height);
            }
        } catch (IOException e) {
            // Download errors are logged and give null, as does an empty URL.
            Log.e("AnnouncementsDao", "Couldn't get image " + url, e);
        }
        return null;
    }

    public Bitmap getThumbnail(Announcement a, int width) {
        return getImage(a, a.getDescriptionImg(), width, -1);
    }

    public Bitmap getThumbnailBitmap(Announcement a) {
        return getImage(a, a.getDescriptionImg(), -1, -1);
    }

    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion there. Children are
        // deleted before their folder, because a folder must be empty to be deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }
}

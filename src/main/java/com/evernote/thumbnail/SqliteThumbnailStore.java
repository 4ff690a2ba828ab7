/*
 * Keeps thumbnails in one SQLite table, thumbs, keyed by the text form of the key bytes, with the
 * PNG bytes as the value. Each call works on the database directly, so flush has nothing to do,
 * and release and close both close the database. The data methods synchronize on the instance
 * because they share one connection.
 */
package com.evernote.thumbnail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.evernote.provider.ThumbnailDbManager;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Thumbnails as PNG rows of an SQLite file in the account's thumbnail folder (one for linked
 * notes, one for the others).
 */
public class SqliteThumbnailStore implements ThumbnailStore {
  /**
   * Opened in the constructor and held until close; calls after close throw from the database.
   */
  private final SQLiteDatabase db;

  public SqliteThumbnailStore(int account, boolean linked) {
    // The folder comes from ThumbnailDbManager for the given account and linked flag.
    File file = new File(ThumbnailDbManager.getThumbnailDir(account, linked), "thumbs.db");
    db = SQLiteDatabase.openOrCreateDatabase(file, null);
    // Creates the table only when it is absent, so opening an existing file keeps its rows.
    db.execSQL("CREATE TABLE IF NOT EXISTS thumbs (key TEXT PRIMARY KEY, png BLOB NOT NULL)");
  }

  @Override
  public synchronized boolean put(byte[] key, Bitmap bitmap) {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A null bitmap or a failed compression stores nothing and returns false.
    if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)) {
      return false;
    }
    ContentValues values = new ContentValues();
    // The key bytes become a String in the platform default charset; get and delete convert the
    // same way, so they find the same row.
    values.put("key", new String(key));
    values.put("png", png.toByteArray());
    // Replaces any row with the same key, so a second put for a key overwrites the first.
    return db.insertWithOnConflict("thumbs", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
  }

  @Override
  public synchronized Bitmap get(Context context, byte[] key) {
    // Try-with-resources closes the cursor on every path.
    try (Cursor c = db.rawQuery("SELECT png FROM thumbs WHERE key = ?", new String[] {new String(key)})) {
      if (!c.moveToFirst()) {
        // Null when the key has no row.
        return null;
      }
      byte[] png = c.getBlob(0);
      // Null when the stored bytes do not decode.
      return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
  }

  @Override
  public synchronized boolean delete(byte[] key) {
    // True only when a row was removed.
    return db.delete("thumbs", "key = ?", new String[] {new String(key)}) > 0;
  }

  /**
   * Nothing is buffered, since each put and delete writes straight to the database.
   */
  @Override
  public void flush() {
  }

  @Override
  public synchronized void close() {
    db.close();
  }

  @Override
  public void release() {
    close();
  }
}

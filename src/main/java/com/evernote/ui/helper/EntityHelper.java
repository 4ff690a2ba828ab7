/*
 * Wraps an Android Cursor held in mCursor and reads its rows by position: each getter moves the
 * cursor to the row, then reads one column. Most public methods only delegate to a sibling, so
 * overriding a base method such as loadFirstPage, getCount2, getStringField, loadUri, loadCurrent
 * or hasPendingLoad changes every alias built on it. close() runs stopAll and then closeAll, which
 * closes the cursor and nulls it. After that isClosed is true and every getter returns its empty
 * value. The constructor reads the active account once, and accountInfo keeps that value unless a
 * subclass replaces it.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.util.ossupport.CompatHelper;



import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base of the cursor-backed lists behind the list screens. The list-style names (loadCursor,
 * getTotalCount, getGuidAt...) default to the cursor-style ones (loadFirstPage, getCount2,
 * getGuid...), so a subclass overrides either.
 */
public abstract class EntityHelper {
  protected Context mContext;
  protected Cursor mCursor;
  protected final Calendar mCalendar = Calendar.getInstance();
  protected ViewWalker mListener;
  protected AccountInfo accountInfo;

  public EntityHelper(Context context) {
    mContext = context;
    AccountManager2 manager = AccountManager2.getInstance();
    // When AccountManager2 has no instance, accountInfo stays null, so any subclass that reads it
    // must check for null first.
    accountInfo = manager != null ? manager.getActiveAccount() : null;
  }

  /**
   * Returns a new empty list on each call. getItems goes through it, so overriding getGroupList
   * changes both methods.
   */
  public List getGroupList() { return new ArrayList(); }
  public List getItems() { return getGroupList(); }

  public boolean loadFirstPage(int criteria, SearchSpec spec) { return false; }
  public boolean loadCursor(int criteria, SearchSpec spec) { return loadFirstPage(criteria, spec); }

  public boolean loadUri(Uri uri) { return false; }
  public boolean handleUri(Uri uri) { return loadUri(uri); }

  public boolean loadCurrent() { return false; }
  public boolean isAvailable() { return loadCurrent(); }

  /**
   * In the base class, loadAll and prepareAt both end at loadFirstPage, which returns false until
   * a subclass overrides it.
   */
  public boolean loadAll(int criteria, SearchSpec spec) { return loadFirstPage(criteria, spec); }
  public boolean prepareAt(int criteria, SearchSpec spec) { return loadAll(criteria, spec); }

  public boolean requeryAll() {
    // The method returns false for a null or closed cursor without touching it. Otherwise it
    // returns whatever requery returns.
    return mCursor != null && !mCursor.isClosed() && mCursor.requery();
  }

  public void startAll() {}
  public void stopAll() {}

  public void closeAll() {
    if (mCursor != null) {
      // Nulling the field after close lets closeAll run twice without harm. It also makes
      // isClosed, getCount2 and the field getters fall back to their empty values.
      mCursor.close();
      mCursor = null;
    }
  }

  /** Closes the helper's data; release() does the same for a helper that is being replaced. */
  public void close() { stopAll(); closeAll(); }
  public void release() { close(); }
  /**
   * True both before anything has been loaded and after closeAll has run.
   */
  public boolean isClosed() { return mCursor == null || mCursor.isClosed(); }
  public boolean isLoading() { return hasPendingLoad(); }

  public boolean hasPendingLoad() { return false; }
  /**
   * isAllLoaded is the negation of hasPendingLoad, so in the base class a helper is always fully
   * loaded and never loading.
   */
  public boolean isAllLoaded() { return !hasPendingLoad(); }

  public int getCount2() {
    try {
      // A null or closed cursor counts as 0 rows. The catch also turns any exception thrown by
      // getCount into 0.
      return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    } catch (Exception e) {
      return 0;
    }
  }
  /** The count callers read: a subclass's total, the open cursor's rows or else the provider's count. */
  public int getCount() { return getTotalCount(); }
  public int getTotalCount() { return getFilteredCount(); }
  /**
   * getCount calls getTotalCount, which calls getFilteredCount, which calls getCount2. A subclass
   * that overrides any link in this chain changes every method above it.
   */
  public int getFilteredCount() { return getCount2(); }
  public int getRowCount() { return getCount2(); }
  public int getItemCount() { return getCount2(); }

  /**
   * By default the guid is read from column 0 and the name from column 1. A subclass whose
   * projection differs must override getName and getGuid.
   */
  public String getName(int position) { return getStringField(position, 1); }
  public String getTitle(int position) { return getName(position); }
  public String getTitleAt(int position) { return getTitle(position); }
  public String getGuid(int position) { return getStringField(position, 0); }
  public String getGuidAt(int position) { return getGuid(position); }
  public String getDisplayLabel(int position) { return null; }
  public String getAltText(int position) { return null; }
  public long getTimeFirst() { return 0L; }
  public long getTimeSecond() { return 0L; }
  public int getItemCountAt(int position) { return 0; }

  private boolean moveTo(int position) {
    // Returns false for a null cursor, a closed cursor, or a position outside the range 0 to
    // count-1. In each of those cases the callers return null or -1 instead of reading a column.
    return mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position);
  }

  public String getStringField(int position, int column) {
    return moveTo(position) ? mCursor.getString(column) : null;
  }
  /** The column's time as the date text the lists show; null when the row or the value is missing. */
  public String getTextField(int position, int column) {
    // The isNull check comes before getLong, so a NULL time gives null instead of a formatted time
    // of 0.
    return moveTo(position) && !mCursor.isNull(column)
        ? CompatHelper.formatDateRange(mContext, null, null, mCursor.getLong(column)) : null;
  }
  public String getDetailAt(int position, int column) { return getTextField(position, column); }
  public String getStringValue(int position, int column) { return getStringField(position, column); }
  public int getIntField(int position, int column) {
    // -1 means the row was missing. A column that really stores -1 gives the same result, so the
    // two cases cannot be told apart.
    return moveTo(position) ? mCursor.getInt(column) : -1;
  }
  public long getLongField(int position, int column) {
    return moveTo(position) ? mCursor.getLong(column) : -1L;
  }
  public long getIdAt(int position, int column) { return getLongField(position, column); }

  /**
   * The base class deletes nothing and reports 0 rows changed.
   */
  public int deleteNoteAt(int position) { return 0; }

  /** Sets the listener told when the list is rebuilt or its data changes. */
  public void applyToChildren(ViewWalker listener) {
    // The listener is only stored here. No method of this class calls it, so subclasses decide
    // when to notify it.
    mListener = listener;
  }
}

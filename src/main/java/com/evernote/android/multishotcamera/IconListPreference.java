package com.evernote.android.multishotcamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera setting read from the camera preferences XML: key, title, entries with their values and
 * icons; the value lives in the camera's ComboPreferences.
 */
public class IconListPreference {
  private final Context mContext;
  private final String mKey;
  private final String mTitle;
  private final String mDefaultValue;
  private CharSequence[] mEntries;
  private CharSequence[] mEntryValues;
  private int mSingleIconId;
  private int[] mIconIds;
  private int[] mLargeIconIds;
  private int[] mImageIds;

  public IconListPreference(Context context, AttributeSet attrs) {
    mContext = context;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.amsc_CameraPreference);
    mTitle = a.getString(R.styleable.amsc_CameraPreference_amsc_title);
    a.recycle();
    a = context.obtainStyledAttributes(attrs, R.styleable.amsc_ListPreference);
    mKey = a.getString(R.styleable.amsc_ListPreference_amsc_key);
    mDefaultValue = a.getString(R.styleable.amsc_ListPreference_amsc_defaultValue);
    mEntries = a.getTextArray(R.styleable.amsc_ListPreference_amsc_entries);
    mEntryValues = a.getTextArray(R.styleable.amsc_ListPreference_amsc_entryValues);
    a.recycle();
    a = context.obtainStyledAttributes(attrs, R.styleable.amsc_IconListPreference);
    mSingleIconId = a.getResourceId(R.styleable.amsc_IconListPreference_amsc_singleIcon, 0);
    mIconIds = ids(a.getResourceId(R.styleable.amsc_IconListPreference_amsc_icons, 0));
    mLargeIconIds = ids(a.getResourceId(R.styleable.amsc_IconListPreference_amsc_largeIcons, 0));
    mImageIds = ids(a.getResourceId(R.styleable.amsc_IconListPreference_amsc_images, 0));
    a.recycle();
  }

  private int[] ids(int arrayId) {
    if (arrayId == 0) {
      return null;
    }
    TypedArray array = mContext.getResources().obtainTypedArray(arrayId);
    int[] ids = new int[array.length()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = array.getResourceId(i, 0);
    }
    array.recycle();
    return ids;
  }

  public String getKey() { return mKey; }
  public String getTitle() { return mTitle; }
  public CharSequence[] getEntries() { return mEntries; }
  public CharSequence[] getEntryValues() { return mEntryValues; }
  public int getSingleIcon() { return mSingleIconId; }
  public int[] getIconIds() { return mIconIds; }
  public int[] getLargeIconIds() { return mLargeIconIds; }
  public int[] getImageIds() { return mImageIds; }

  /** The stored value, else the default, else the first entry value. */
  public String getValue() {
    String value = ComboPreferences.get(mContext).getString(mKey, mDefaultValue);
    return value != null || mEntryValues.length == 0 ? value : mEntryValues[0].toString();
  }

  public void setValue(String value) {
    ComboPreferences.get(mContext).edit().putString(mKey, value).apply();
  }

  public void setValueIndex(int index) {
    setValue(mEntryValues[index].toString());
  }

  public int findIndexOfValue(String value) {
    for (int i = 0; i < mEntryValues.length; i++) {
      if (mEntryValues[i].toString().equals(value)) {
        return i;
      }
    }
    return -1;
  }

  /** Keeps only the entries (and their icons) whose values are in supported. */
  public void filterUnsupported(List<String> supported) {
    List<Integer> keep = new ArrayList<Integer>();
    for (int i = 0; i < mEntryValues.length; i++) {
      if (supported.indexOf(mEntryValues[i].toString()) >= 0) {
        keep.add(i);
      }
    }
    CharSequence[] entries = new CharSequence[keep.size()];
    CharSequence[] values = new CharSequence[keep.size()];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = mEntries[keep.get(i)];
      values[i] = mEntryValues[keep.get(i)];
    }
    mEntries = entries;
    mEntryValues = values;
    mIconIds = pick(mIconIds, keep);
    mLargeIconIds = pick(mLargeIconIds, keep);
    mImageIds = pick(mImageIds, keep);
  }

  private static int[] pick(int[] ids, List<Integer> keep) {
    if (ids == null) {
      return null;
    }
    int[] picked = new int[keep.size()];
    for (int i = 0; i < picked.length; i++) {
      picked[i] = ids[keep.get(i)];
    }
    return picked;
  }

  public void print() {
    Log.d("IconListPreference", "key=" + mKey + " value=" + getValue() + " entries=" + mEntryValues.length);
  }
}

/*
 * An image view that shows the icon for an IconListPreference. When the preference has large
 * icons, it shows the one that matches the current value; otherwise it shows the preference's
 * single icon. Only the preference constructor sets mPreference. reloadPreference reads that field
 * and must be called again after the value changes.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.evernote.android.multishotcamera.IconListPreference;

public class IndicatorIcon extends RotateImageView {

    private IconListPreference mPreference;

    public IndicatorIcon(Context context) {
        super(context);
    }
    
    public IndicatorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorIcon(Context context, IconListPreference pref) {
        super(context);
        mPreference = pref;
        reloadPreference();
    }

    public void reloadPreference() {
        int[] iconIds = mPreference.getLargeIconIds();
        if (iconIds != null) {
            // The index found for the current value is used directly into the large-icon array, so
            // the two must line up position by position.
            int index = mPreference.findIndexOfValue(mPreference.getValue());
            mPreference.print();
            setImageResource(iconIds[index]);
        } else {
            setImageResource(mPreference.getSingleIcon());
        }
    }
}

/*
 * Base for a rotatable setting popup whose layout supplies a title view and a list container. It
 * binds both views once inflation is done, and each subclass implements reloadPreference to
 * refresh itself.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.android.multishotcamera.R;

/** A setting popup: a title over a list of choices. */
public abstract class AbstractSettingPopup extends RotateLayout {
    protected TextView mTitle;
    protected ViewGroup mSettingList;

    public AbstractSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups wait for onFinishInflate because the XML children do not exist yet in the
        // constructor, so both fields stay null until this runs.
        mTitle = (TextView) findViewById(R.id.amsc_title);
        mSettingList = (ViewGroup) findViewById(R.id.amsc_settingList);
    }

    public abstract void reloadPreference();
}

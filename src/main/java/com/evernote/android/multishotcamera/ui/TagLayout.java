/*
 * Builds three children in code (icon, text and action image, in that left-to-right order) and
 * exposes them as final fields.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.android.multishotcamera.R;

/** One page-camera tag: its icon, its name and a button to drop or restore it. */
public class TagLayout extends LinearLayout {
    public final ImageView mTagIcon;
    public final TextView mTagText;
    public final ImageView mTagAction;

    public TagLayout(Context context) {
        super(context);
        mTagIcon = new ImageView(context);
        // The ids let code find the parts with findViewById as well as through the fields.
        mTagIcon.setId(R.id.amsc_tag_icon);
        mTagText = new TextView(context);
        mTagText.setId(R.id.amsc_tag_text);
        mTagAction = new ImageView(context);
        mTagAction.setId(R.id.amsc_tag_action);
        addView(mTagIcon);
        addView(mTagText);
        addView(mTagAction);
    }
}

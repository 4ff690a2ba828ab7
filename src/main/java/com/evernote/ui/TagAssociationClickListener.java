/*
 * Handles a tap on a sticker row for tags: saves the row's tag label view and its sticker id on
 * the activity, then shows dialog 2, whose handlers read both.
 */
package com.evernote.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.R;

final class TagAssociationClickListener implements View.OnClickListener {

    final SmartNotebookSettingsActivity activity;

    TagAssociationClickListener(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer and the view a ViewGroup, or a ClassCastException is thrown.
        Integer tag = (Integer) v.getTag();
        ViewGroup vg = (ViewGroup) v;
        activity.tagAssociationView = (TextView) vg.findViewById(R.id.smartnb_tag_association);
        activity.stickerId = tag;
        activity.showDialog(2);

    }
}

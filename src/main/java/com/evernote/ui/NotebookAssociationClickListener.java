/*
 * Handles a tap on a sticker row: saves the row's notebook label view and its sticker id on the
 * activity, then shows dialog 1, whose handlers read both.
 */
package com.evernote.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.R;

final class NotebookAssociationClickListener implements View.OnClickListener {

    final SmartNotebookSettingsActivity activity;

    NotebookAssociationClickListener(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The row's tag must be an Integer and the view a ViewGroup, or the casts throw
        // ClassCastException.
        Integer tag = (Integer) v.getTag();
        ViewGroup vg = (ViewGroup) v;
        activity.notebookAssociationView = (TextView) vg.findViewById(R.id.smartnb_nb_association);
        activity.stickerId = tag;
        activity.showDialog(1);
    }
}

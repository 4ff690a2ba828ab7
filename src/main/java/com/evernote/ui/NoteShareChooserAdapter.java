/*
 * List adapter for share targets in which each row shows a ShareTarget's icon and label in the
 * chooser item layout. A row is inflated once and then recycled, with its ChooserItemHolder kept
 * in the view tag to hold the icon and name views.
 */
package com.evernote.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;

import java.util.ArrayList;

final class NoteShareChooserAdapter extends ArrayAdapter<ShareTarget>
{
    final NoteShareSettingsFragment fragment;

    public NoteShareChooserAdapter(NoteShareSettingsFragment arg1, Activity paramActivity, ArrayList paramArrayList)
    {
        // The resource id passed here is 0 because getView inflates its own layout and never uses
        // the superclass's row views.
        super(paramActivity, 0, paramArrayList);
        this.fragment = arg1;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ShareTarget localShareTarget = getItem(position);
        ChooserItemHolder localChooserItemHolder;
        if (convertView == null)
        {
            convertView = this.fragment.layoutInflater.inflate(R.layout.note_share_chooser_item, parent, false);
            localChooserItemHolder = new ChooserItemHolder(this, (ImageView)convertView.findViewById(R.id.app_icon), (TextView)convertView.findViewById(R.id.app_name));
            convertView.setTag(localChooserItemHolder);
        }
        else
        {
            // A recycled row already carries its holder in the tag, so only the data binding below
            // runs.
            localChooserItemHolder = (ChooserItemHolder)convertView.getTag();
        }
        localChooserItemHolder.icon.setImageDrawable(localShareTarget.icon);
        localChooserItemHolder.name.setText(localShareTarget.label);
        return convertView;
    }
}

package com.evernote.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;

import java.util.ArrayList;

/**
 * Row views are recycled through a ChooserItemHolder stored as the view tag, so lookups by id
 * happen only once per inflated row.
 */
final class NoteShareChooserAdapter extends ArrayAdapter<ShareTarget>
{
    final NoteShareSettingsFragment fragment;

    public NoteShareChooserAdapter(NoteShareSettingsFragment arg1, Activity paramActivity, ArrayList paramArrayList)
    {
        super(paramActivity, 0, paramArrayList);
        this.fragment = arg1;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ShareTarget localShareTarget = getItem(paramInt);
        ChooserItemHolder localChooserItemHolder;
        if (paramView == null)
        {
            // Inflated with attachToRoot false because the ListView attaches the row itself.
            paramView = this.fragment.layoutInflater.inflate(R.layout.note_share_chooser_item, paramViewGroup, false);
            localChooserItemHolder = new ChooserItemHolder(this, (ImageView)paramView.findViewById(R.id.app_icon), (TextView)paramView.findViewById(R.id.app_name));
            paramView.setTag(localChooserItemHolder);
        }
        else
        {
            // A recycled view always carries the holder set when it was first inflated.
            localChooserItemHolder = (ChooserItemHolder)paramView.getTag();
        }
        localChooserItemHolder.icon.setImageDrawable(localShareTarget.icon);
        localChooserItemHolder.name.setText(localShareTarget.label);
        return paramView;
    }
}

/*
 * Lists share targets, one ResolveInfo per row, showing each target's icon and label through the
 * package manager held by ShareUtils. Rows reuse recycled views, keeping their child views in a
 * holder stored as the view tag.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;

import java.util.ArrayList;

final class ShareChooserAdapter extends ArrayAdapter<ResolveInfo>
{
    final ShareUtils shareUtils;
    LayoutInflater inflater;

    /**
     * @param activity Ui thread activity.
     * @param list Collection of item info.
     */

    public ShareChooserAdapter(final ShareUtils shutils, final Activity activity, final ArrayList<ResolveInfo> list)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(activity, 0, list);
        shareUtils = shutils;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent)
    {
        final ResolveInfo resolveInfo = getItem(position);
        ShareChooserViewHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.share_chooser_item, parent, false);

            ImageView iv = (ImageView)view.findViewById(R.id.app_icon);
            TextView nv = (TextView)view.findViewById(R.id.app_name);

            holder = new ShareChooserViewHolder(this, iv, nv);
            view.setTag(holder);

        } else {
            // A recycled view already carries the holder set when it was first inflated, so the
            // views are not looked up by id again.
            holder = (ShareChooserViewHolder)view.getTag();
        }

        // Icon and label are reloaded on every bind, since a recycled row may have shown another
        // target.
        holder.icon.setImageDrawable(resolveInfo.loadIcon(shareUtils.packageManager));
        holder.nameView.setText(resolveInfo.loadLabel(shareUtils.packageManager));

        return view;
    }
}

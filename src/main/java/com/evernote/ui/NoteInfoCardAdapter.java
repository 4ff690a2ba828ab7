/*
 * Supplies one row per entry of the activity's infoLabels; each row is a single text view with a
 * bold label followed by that note property's value from entityHelper. Row views are recycled
 * through a NoteInfoCardHolder stored as the view tag. Dates use the activity's shared date
 * format. Location falls back from place and region to raw coordinates. Tag names are loaded once
 * and kept. Every value except the notebook name is rendered as HTML on a new line.
 */
package com.evernote.ui;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evernote.R;

import java.util.ArrayList;
import java.util.Date;

final class NoteInfoCardAdapter extends BaseAdapter {
    final NoteInfoActivity activity;
    /**
     * Tag names of note 0, null until the tags row is first bound; kept for later binds once
     * loaded as non-null.
     */
    private ArrayList<String> tagNames;
    LayoutInflater inflater;

    public NoteInfoCardAdapter(NoteInfoActivity noteInfoActivity, Activity a) {
        super();
        activity = noteInfoActivity;
        tagNames = null;
        // The inflater comes from the passed activity, not from noteInfoActivity;
        // "layout_inflater" is the system service name for LayoutInflater.
        inflater = (LayoutInflater) a.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return activity.infoLabels.length;
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NoteInfoCardHolder noteInfoCardHolder;
        if (convertView == null) {
            // Inflated without a parent; the holder caches the title view so recycled rows skip
            // findViewById.
            view = inflater.inflate(R.layout.note_info_card, null);
            noteInfoCardHolder = new NoteInfoCardHolder(this, (byte) 0);
            noteInfoCardHolder.titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(noteInfoCardHolder);
        } else {
            noteInfoCardHolder = (NoteInfoCardHolder) view.getTag();
        }
        noteInfoCardHolder.titleView.setText(new StringBuilder().append(activity.getResources().getString(activity.infoLabels[position])).append(":").toString());
        String str = null;
        switch (activity.infoLabels[position]) {
            case R.string.notebook:
                str = activity.entityHelper.getNotebookName();
                break;
            case R.string.created:
                // The value is passed straight to Date, which reads it as milliseconds since the
                // epoch.
                long utcCreated = activity.entityHelper.getTimeSecond();
                Date date = new Date(utcCreated);
                str= NoteInfoActivity.dateFormat.format(date);
                break;
            case R.string.updated:
                long utcUpdated = activity.entityHelper.getTimeFirst();
                Date date2 = new Date(utcUpdated);
                str = NoteInfoActivity.dateFormat.format(date2);
                break;
            case R.string.location:
                String place = activity.entityHelper.getPlaceName();
                // With a place name the text is "place, region"; without one it is just the region
                // name.
                String location = TextUtils.isEmpty(place) ? activity
                        .entityHelper.getRegionName() : place
                        + ", " + activity.entityHelper.getRegionName();
                if (TextUtils.isEmpty(location)) {
                    String lat = activity.entityHelper.getStringField(0, 4);
                    String lon = activity.entityHelper.getStringField(0, 5);
                    boolean isLatEmpty = TextUtils.isEmpty(lat);
                    boolean z;
                    // z is true when either coordinate is empty.
                    if (isLatEmpty || TextUtils.isEmpty(lon)) {
                    	z = true;
	                } else {
		                z = false;
	                }
                    // Coordinates of 0,0 count as having no location, as does a missing
                    // coordinate.
                    if (z || Double.valueOf(lat).doubleValue() == 0.0 && Double.valueOf(lon).doubleValue() == 0.0) {
                        location = activity.getResources().getString(R.string.no_location);
                    } else {
                        // Example: lat "40.7" and lon "-74.0" give "40.7, -74.0"; "0" and "0" take
                        // the branch above and give the no-location text.
                        location = lat + ", " + lon;
                    }
                }
                // The leading break puts the value on its own line under the bold label once
                // parsed as HTML.
                str = "<br />"+location;
                break;
            case R.string.source:
                String source = activity.entityHelper.getStringField(0, 11);
                str = "<br />"+(TextUtils.isEmpty(source) ? activity
                        .getResources().getString(R.string.no_source)
                        : source);
                break;
            case R.string.source_url:
                String sourceUrl = activity.entityHelper.getStringField(0, 12);
                str = "<br />"+(TextUtils.isEmpty(sourceUrl) ? activity
                        .getResources().getString(R.string.no_link)
                        : sourceUrl);
                break;
            case R.string.tags:
                if (tagNames == null) {
                    tagNames = activity.entityHelper.getTagNames(0);
                }
                String tags = null;
                if (tagNames != null) {
                    boolean first = true;
                    for (String tagName : tagNames) {
                        if (first) {
                            tags = tagName;
                            first = false;
                        } else {
                            tags = tags + ", " + tagName;
                        }
                    }
                }
                str = "<br />"+(TextUtils.isEmpty(tags) ? activity
                        .getResources().getString(R.string.not_tagged) : tags);
                break;
        }
        // Non-notebook rows parse label plus value as HTML. The notebook row parses only the
        // label, then concatenates the name as a String. The Spanned is turned into plain text, so
        // that row shows no bold and no line break.
        if (activity.infoLabels[position] != R.string.notebook) {
            noteInfoCardHolder.titleView.setText(Html.fromHtml(new StringBuilder().append("<b>").append(activity.getResources().getString(activity.infoLabels[position])).append(":"+ " </b>").toString() + str));
        } else {
            noteInfoCardHolder.titleView.setText(Html.fromHtml(new StringBuilder().append("<b>").append(activity.getResources().getString(activity.infoLabels[position])).append(":"+ " </b>").toString()) + str);
        }
        return view;
    }
}

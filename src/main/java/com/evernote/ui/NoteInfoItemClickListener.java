/*
 * Acts on taps in the note info list by position, reading fields of note 0 from entityHelper.
 * Position 1 opens the note's source URL with a VIEW intent, and position 5 opens its coordinates
 * as a geo URI; other positions do nothing.
 */
package com.evernote.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class NoteInfoItemClickListener implements AdapterView.OnItemClickListener {
    final NoteInfoActivity activity;

    NoteInfoItemClickListener(NoteInfoActivity noteInfoActivity) {
        activity = noteInfoActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        NoteInfoActivity.logger.d("onItemClick::pos=" + position);
        	switch (position) {
            case 1:
            	try {
                    String string = activity.entityHelper.getStringField(0, 12);
                    if (!string.startsWith("http")) {
                        string = "http://" + string;
                    }
                    activity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(string)));
                } catch (Exception exception) {
                    NoteInfoActivity.logger.b("Got to source error:=" + exception.toString(), exception);
                }
                break;
            case 5:
                try {
                    String lat = activity.entityHelper.getStringField(0, 4);
                    String lon = activity.entityHelper.getStringField(0, 5);
                    NoteInfoActivity.logger.d("view_on_map()::lat=" + lat + "lon=" + lon);
                    // The map opens if at least one coordinate is present; the note title goes in
                    // parentheses after the query as the marker label.
                    if (!TextUtils.isEmpty(lat) || !TextUtils.isEmpty(lon)) {
                        String intentUri = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + activity.entityHelper.getTitle(0) + ")";
                        Intent mapIntent = new Intent("android.intent.action.VIEW", Uri.parse(intentUri));
                        activity.startActivity(mapIntent);
                    }
                    break;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }
}

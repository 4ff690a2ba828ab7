/*
 * Supplies a four-row list of attachment kinds, each row with a label and an icon, and turns a
 * chosen row index into a GET_CONTENT intent. The three static arrays are parallel, so one index
 * picks the label, icon and MIME type together. getCount reads only the label array, so all three
 * arrays must keep the same length.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.note.composer.FilePickerActivity;

final class AttachTypeAdapter extends BaseAdapter {
    /**
     * Indexed by attachment type 0 to 3, the same index that getView and intentForType receive.
     */
    private static final int[] ATTACH_LABELS;
    private static final int[] ATTACH_ICONS;
    public static final String[] MIME_TYPES;
    private Activity activity;

    static {
        ATTACH_LABELS = new int[]{R.string.attach_pictures, R.string.attach_audio, R.string.attach_video, R.string.file};
        MIME_TYPES = new String[]{"image/*", "audio/*", "video/*", "file/*"};
        ATTACH_ICONS = new int[]{R.drawable.ic_attach_popup_picture, R.drawable.ic_attach_popup_audio, R.drawable.ic_attach_popup_video, R.drawable.ic_attach_popup_file};
    }

    public AttachTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    public final Intent intentForType(int type) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType(MIME_TYPES[type]);
        // Index 3 sends the intent straight to FilePickerActivity instead of letting the system
        // choose, and needs a non-null activity.
        if (type == 3) {
            intent.setClass(this.activity, FilePickerActivity.class);
        }
        return intent;
    }

    /**
     * Once cleared, intentForType(3) and inflating new rows in getView have no Context left to
     * use.
     */
    public final void clearActivity() {
        this.activity = null;
    }

    @Override
    public final int getCount() {
        return ATTACH_LABELS.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its text and image are reset below.
        if (convertView == null) {
            convertView = (LinearLayout) View.inflate(this.activity, R.layout.simple_list_item_2, null);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(ATTACH_LABELS[position]);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(ATTACH_ICONS[position]);
        return convertView;
    }
}

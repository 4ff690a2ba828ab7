/*
 * Draws each File in the activity's shared list as a row showing its name on one line, with a file
 * icon for regular files and a folder icon for anything else.
 */
package com.evernote.android.multishotcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

class FilePickerListAdapter extends ArrayAdapter<File> {

    private List<File> mObjects;
    final FilePickerActivity activity;

    /**
     * The raw list is handed to the superclass and kept in mObjects, so getView indexes the same
     * list the activity fills and sorts.
     */
    public FilePickerListAdapter(FilePickerActivity filePickerActivity, Context context, List objects) {
        super(context, R.layout.file_picker_list_item, android.R.id.text1, objects);
        activity = filePickerActivity;
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and only new rows are inflated; attachToRoot is
        // false because the ListView attaches the row itself.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.file_picker_list_item, parent, false);
        }

        File currentFile = mObjects.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.file_picker_image);
        TextView textView = (TextView) convertView.findViewById(R.id.file_picker_text);

        textView.setSingleLine(true);
        textView.setText(currentFile.getName());

        // Entries that are not regular files, including missing ones, get the folder icon.
        if (currentFile.isFile()) {
            // Show the file icon
            imageView.setImageResource(R.drawable.file);
        } else {
            // Show the folder icon
            imageView.setImageResource(R.drawable.folder);
        }

        return convertView;
    }

}

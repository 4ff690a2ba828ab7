/*
 * Browses the filesystem as a list and returns the path of a chosen file. onCreate picks the start
 * directory (the path extra, else the last directory saved in preferences, else the root), the
 * hidden-file flag and the extension list. onResume and each navigation step rebuild mFiles, the
 * list the adapter shows, through refreshFilesList. Tapping a directory enters it and Back climbs
 * to the parent. Tapping a file saves its parent directory and finishes with RESULT_OK, carrying
 * the absolute path.
 */
package com.evernote.android.multishotcamera;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FilePickerActivity extends ListActivity {

    /**
     * Preference key holding the parent directory of the last picked file; onCreate reads it only
     * when no path extra was given.
     */
    public static final String PREF_LAST_DIR = "PrefLastDir";

    /**
     * Serves as input for the start directory and as the result's key for the picked absolute
     * path.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_SHOW_HIDDEN_FILES = "show_hidden_files";
    /**
     * Expects a String ArrayList of suffixes that the filter matches with endsWith.
     */
    public static final String EXTRA_ACCEPTED_FILE_EXTENSIONS = "accepted_file_extensions";

    private final static String DEFAULT_INITIAL_DIRECTORY = "/";

    protected File mDirectory;
    protected ArrayList<File> mFiles;
    protected FilePickerListAdapter mAdapter;
    protected boolean mShowHiddenFiles = false;
    protected String[] acceptedFileExtensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty File Prompt
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The empty view is added beside the list in its parent, so it can replace the list
        // whenever mFiles is empty.
        View inflatedLayout = inflater.inflate(R.layout.file_picker_empty_view, null, false);
        ((ViewGroup)getListView().getParent()).addView(inflatedLayout);
        getListView().setEmptyView(inflatedLayout);

        // Current Directory and File List
        mDirectory = new File(DEFAULT_INITIAL_DIRECTORY);
        mFiles = new ArrayList<>();
        // The adapter keeps this very list, so refreshFilesList must change it in place and
        // notify; assigning a new list to mFiles would leave the adapter showing the old one.
        mAdapter = new FilePickerListAdapter(this, this, mFiles);
        setListAdapter(mAdapter);
        // An empty array makes the filter accept every file until the extra supplies suffixes.
        acceptedFileExtensions = new String[] {};
        if (getIntent().hasExtra(EXTRA_FILE_PATH))
            mDirectory = new File(getIntent().getStringExtra(EXTRA_FILE_PATH));
        else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String lastDir = prefs.getString(PREF_LAST_DIR, null);
            if (lastDir != null)
                mDirectory = new File(lastDir);
        }
        if (getIntent().hasExtra(EXTRA_SHOW_HIDDEN_FILES))
            mShowHiddenFiles = getIntent().getBooleanExtra(EXTRA_SHOW_HIDDEN_FILES, false);
        if (getIntent().hasExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS)) {
            ArrayList<String> collection = getIntent().getStringArrayListExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS);
            acceptedFileExtensions = collection.toArray(new String[collection.size()]);
        }
    }

    @Override
    protected void onResume() {
        // Rebuilding on every resume picks up changes made on disk while the screen was hidden.
        refreshFilesList();
        super.onResume();
    }

    protected void refreshFilesList() {
        // Clear the files ArrayList
        mFiles.clear();

        // Set the extension file filter
        ExtensionFilenameFilter filter = new ExtensionFilenameFilter(this, acceptedFileExtensions);

        // Get the files in the directory
        File[] files = mDirectory.listFiles(filter);
        // listFiles returns null when mDirectory is not a readable directory; the list then stays
        // empty and the empty view shows.
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Hidden directories are dropped as well as hidden files unless the extra enabled
                // them.
                if (f.isHidden() && !mShowHiddenFiles) {
                    // Don't add the file
                    continue;
                }

                // Add the file to the list backing the adapter
                mFiles.add(f);
            }

            Collections.sort(mFiles, new FileComparator(this));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // getParentFile is null only at a root such as "/", so Back at the root leaves the
        // activity.
        if (mDirectory.getParentFile() != null) {
            mDirectory = mDirectory.getParentFile();
            refreshFilesList();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File newFile = (File) l.getItemAtPosition(position);
        if (newFile.isFile()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // commit writes synchronously, so the directory is stored before finish and the next
            // launch without a path extra reopens there.
            prefs.edit().putString(PREF_LAST_DIR, newFile.getParent()).commit();
            Intent retData = new Intent();
            retData.putExtra(EXTRA_FILE_PATH, newFile.getAbsolutePath());
            setResult(RESULT_OK, retData);
            finish();
        } else {
            // Anything that is not a regular file, including a directory, becomes the new current
            // directory.
            mDirectory = newFile;
            refreshFilesList();
        }

        super.onListItemClick(l, v, position, id);
    }
}

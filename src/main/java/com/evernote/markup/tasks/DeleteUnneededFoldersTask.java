/*
 * Deletes the resource folders of the exports passed to execute, then sweeps the storage base
 * directory for old cache folders. Both steps share deleteFiles, and the sweep removes only
 * directories whose names parse as a UUID.
 */
package com.evernote.markup.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evernote.markup.export.ExportFiles;
import com.evernote.markup.features.StorageDirectoryProvider;
import com.evernote.markup.storage.StorageDirectory;

import java.io.File;
import java.util.UUID;

public class DeleteUnneededFoldersTask extends AsyncTask<ExportFiles, Void, Void> {

    private Context context;
    private long cutoffTime;
    StorageDirectory cacheLocations;

    public DeleteUnneededFoldersTask(Context context){
        cacheLocations = new StorageDirectoryProvider(context).getStorageDirectory();
        this.context = context;
        // folders older than one day are removed
        cutoffTime = System.currentTimeMillis() - 86400000L;
    }


    @Override
    protected Void doInBackground(ExportFiles... documentCacheLocations) {
        // The old-folder sweep runs only when the varargs array is non-null; null entries and
        // exports without a resource folder are skipped.
        if (documentCacheLocations != null){
            for (ExportFiles fileRoot :  documentCacheLocations){
                if (fileRoot != null){
                    File root = fileRoot.getResourceDir();
                    if (root != null){
                        deleteFiles(root);
                    }
                }
            }
            deleteAllOldFolders();
        }
        return null;
    }

    private void deleteAllOldFolders(){
        if (cacheLocations == null){
            return;
        }
        File base = cacheLocations.getBaseDir();
        if (base == null || base.listFiles() == null){
            return;
        }
        for (File folder : base.listFiles()){
            if (folder.isDirectory()){
                try{
                    if (folder.lastModified() < cutoffTime){
                        // Throws IllegalArgumentException for names that are not UUIDs; because it
                        // runs before deleteFiles, such folders are kept.
                        UUID.fromString(folder.getName());
                        deleteFiles(folder);
                    }

                } catch (IllegalArgumentException e){
                    // folder name is not a UUID, keep it
                }
            }
        }
    }

    /**
     * Removes the direct entries of a directory and then the directory itself; a plain file is
     * simply deleted.
     */
    private void deleteFiles(File target){
        if (target != null){
            if (target.isDirectory()){
                File[] files = target.listFiles();
                for (File file: files){
                    file.delete();
                }
                target.delete();
            } else {
                target.delete();
            }
        }
    }




}

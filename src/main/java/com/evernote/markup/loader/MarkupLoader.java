/*
 * Base for the markup import loaders: its constructor picks a bitmap loader suited to the platform
 * and a storage directory, and it offers helpers that create export targets. Each target is a new
 * uniquely named directory holding an empty metadata.json file. Targets built from an intent also
 * record the intent's data Uri as their source. saveDocument imports a parsed document's bitmaps
 * through the given importer.
 */
package com.evernote.markup.loader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.evernote.markup.export.ExportFiles;
import com.evernote.markup.features.ApiLevelFactory;
import com.evernote.markup.features.StorageDirectoryProvider;
import com.evernote.markup.storage.StorageDirectory;
import com.evernote.skitchkit.imaging.BitmapImporter;
import com.evernote.skitchkit.imaging.BitmapLoader;
import com.evernote.skitchkit.models.SkitchDomDocument;

import java.io.File;

public abstract class MarkupLoader<D> extends AsyncTaskLoader<D> {
    /**
     * Package-visible so that subclasses in this package load bitmaps through it.
     */
    BitmapLoader documentStore;
    private SharedPreferences prefs;
    /**
     * Chosen once at construction; if external storage becomes unusable later, targets are still
     * created under the directory chosen here.
     */
    StorageDirectory storageDir;

    public MarkupLoader(Context context) {
        super(context);
        this.documentStore = new ApiLevelFactory(context).createHandler();
        this.storageDir = new StorageDirectoryProvider(context).getStorageDirectory();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    protected final ExportFiles createDefaultTarget() {
        ExportFiles exportFiles = new ExportFiles();
        File createUniqueDir = this.storageDir.createUniqueDir();
        File metadataFile = StorageDirectory.metadataFile(createUniqueDir);
        exportFiles.setSourceFile(createUniqueDir);
        exportFiles.setThumbnailFile(metadataFile);
        return exportFiles;
    }

    protected final ExportFiles createTargetFromIntent(Intent intent) {
        // Without extras or a data Uri a default target is returned.
        if (intent.getExtras() == null && intent.getData() == null) {
            return createDefaultTarget();
        }
        ExportFiles exportFiles = new ExportFiles();
        // When the intent has extras but no data, this stores a null source Uri.
        exportFiles.setSourceUri(intent.getData());
        File createUniqueDir = this.storageDir.createUniqueDir();
        File metadataFile = StorageDirectory.metadataFile(createUniqueDir);
        exportFiles.setSourceFile(createUniqueDir);
        exportFiles.setThumbnailFile(metadataFile);
        return exportFiles;
    }

    protected static void saveDocument(BitmapImporter bitmapImporter, SkitchDomDocument skitchDomDocument) {
        bitmapImporter.importBitmaps(skitchDomDocument);
    }
}

package com.evernote.markup.export;

import android.net.Uri;

import com.evernote.skitchkit.container.ExtractTarget;

import java.io.File;
import java.io.Serializable;

/**
 * Holds the resource folder, the thumbnail file and the source uri of an export.
 *
 */
public final class ExportFiles implements ExtractTarget, Serializable {

    /**
     * Directory that holds the extracted resources of the export.
     */
    private File sourceFile;
    private File thumbnailFile;
    private String originalUri;

    /**
     * The resource directory handed to extract targets is the file given to setSourceFile.
     */
    @Override
    public final File getResourceDir() {
        return sourceFile;
    }

    public final void setSourceFile(File sourceFileDirectory) {
        sourceFile = sourceFileDirectory;
    }

    /**
     * The uri is kept as a string so the object stays Serializable; it is parsed again on each
     * call, and null stays null.
     */
    public final Uri getSourceUri() {
         return originalUri  == null ? null : Uri.parse(originalUri);
    }

    public final void setSourceUri(Uri sourceUri) {
         if (sourceUri == null) {
             originalUri = null;
         } else {
             originalUri = sourceUri.toString();
         }
    }

    /**
     * @return the thumbnailFile
     */
    @Override
    public final File getImageFile() {
        return thumbnailFile;
    }

    /**
     * @param thumbnailFile the thumbnailFile to set
     */
    public final void setThumbnailFile(File thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }
}

/*
 * Imports a plain image as a new one-layer markup document in a background loader. importImage
 * loads the bitmap as ARGB, wraps it in a bitmap node keyed by a random UUID, adds that node to
 * the background layer of a document sized to the bitmap, and writes the pixels to a file named by
 * the same UUID in the target's resource directory. It returns the target files with the document,
 * or null if the bitmap cannot be loaded or any step throws. A missing target is replaced by a
 * fresh default target before loading.
 */
package com.evernote.markup.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Pair;

import com.evernote.markup.export.ExportFiles;
import com.evernote.skitchkit.util.SdkVersionChecker;
import com.evernote.skitchkit.models.SkitchDomBitmapImpl;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomDocumentImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public final class BitmapImportLoader extends MarkupLoader {
    private Uri uri;
    private ExportFiles target = null;

    @Override
    public final Object loadInBackground() {
        return importImage();
    }

    public BitmapImportLoader(Context context, Uri uri, ExportFiles exportFiles) {
        super(context);
        this.uri = uri;
        this.target = exportFiles;
    }

    @Override
    protected final void onStartLoading() {
        super.onStartLoading();
        // Every start forces a fresh import in the background.
        forceLoad();
    }

    public final Pair<ExportFiles, SkitchDomDocument> importImage() {
        try {
            if (this.target == null) {
                this.target = createDefaultTarget();
            }
            UUID randomUUID = UUID.randomUUID();
            Bitmap loadArgb = this.documentStore.loadArgb(this.uri);
            if (loadArgb == null) {
                return null;
            }
            readExifDate();
            SkitchDomDocument skitchDomDocumentImpl = new SkitchDomDocumentImpl(loadArgb.getWidth(), loadArgb.getHeight());
            SkitchDomBitmapImpl skitchDomBitmapImpl = new SkitchDomBitmapImpl(randomUUID, loadArgb);
            skitchDomDocumentImpl.getBackgroundLayer().getChildren().add(skitchDomBitmapImpl);
            skitchDomDocumentImpl.setDeviceScale(getContext().getResources().getDisplayMetrics().density);
            // The UUID ties the written file to the bitmap node, so both use the same value.
            FileOutputStream fileOutputStream = new FileOutputStream(new File(this.target.getResourceDir(), randomUUID.toString()));
            // Large images are stored as JPEG, smaller ones as PNG
            if (loadArgb.getWidth() >= 1200 || loadArgb.getHeight() >= 1200) {
                // Example: a 1600x900 image has a width of at least 1200 and is written as JPEG at
                // quality 85; an 800x600 image goes to PNG, which is lossless and ignores the
                // quality value.
                loadArgb.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            } else {
                loadArgb.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
            }
            fileOutputStream.close();
            return new Pair(this.target, skitchDomDocumentImpl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void readExifDate() {
        try {
            ExifInterface exifInterface = new ExifInterface(this.uri.getPath());
            String dateTime = exifInterface.getAttribute("DateTime");
            if (dateTime == null) {
                if (SdkVersionChecker.isSdkSupported(8)) {
                    exifInterface.getAttribute("GPSDateStamp");
                }
            }
        } catch (Exception e) {
        }
    }
}

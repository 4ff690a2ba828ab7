/*
 * Reads a document container embedded in an image by delegating to a reader chosen from the image
 * format: a trailer reader for JPEG and a sequential reader for PNG. The format is detected once,
 * in the constructor, from the source Uri of the export files. Any other format makes construction
 * fail with UnsupportedEncodingException, so a constructed instance always has a delegate. isValid
 * and extract are passed straight through, and getUri returns the source Uri captured at
 * construction.
 */
package com.evernote.markup.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evernote.markup.export.ExportFiles;
import com.evernote.skitchkit.container.ContainerReader;
import com.evernote.skitchkit.container.ExtractTarget;
import com.evernote.skitchkit.container.ImageFormat;
import com.evernote.skitchkit.container.ImageFormatDetector;
import com.evernote.skitchkit.container.SequentialContainerReader;
import com.evernote.skitchkit.container.TrailerContainerReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class ImageReader implements ContainerReader {
    private final Context context;
    private ContainerReader delegate;
    private ImageFormatDetector imageInfo;
    private final ExportFiles source;
    private Uri uri;

    public ImageReader(Context context, ExportFiles exportFiles) throws IOException {
        if (context == null || exportFiles == null) {
            throw new NullPointerException("Context and uri must not be null");
        }
        this.context = context;
        this.source = exportFiles;
        this.imageInfo = new ImageFormatDetector(this.context);
        // Detection and the choice of delegate happen here, so read failures surface as an
        // IOException from the constructor.
        openDelegate();
    }

    // Picks the container reader matching the source image format
    private void openDelegate() throws IOException {
        ImageFormat detectFormat = this.imageInfo.detectFormat(this.source.getSourceUri());
        this.uri = this.source.getSourceUri();
        if (detectFormat.getFormat() == Bitmap.CompressFormat.JPEG) {
            this.delegate = new TrailerContainerReader(this.context, this.uri);
        } else if (detectFormat.getFormat() == Bitmap.CompressFormat.PNG) {
            this.delegate = new SequentialContainerReader(this.context, this.uri);
        } else {
            throw new UnsupportedEncodingException("Not jpeg or png, don't know how to read this");
        }
    }

    @Override
    public final boolean isValid() throws IOException {
        return this.delegate.isValid();
    }

    @Override
    public final void extract(ExtractTarget extractTarget) throws IOException {
        this.delegate.extract(extractTarget);
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }
}

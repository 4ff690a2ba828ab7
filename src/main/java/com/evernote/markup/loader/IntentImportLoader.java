/*
 * Loads a markup document from the image that an Intent points to. It builds export files from the
 * intent and opens the image with ImageReader. When the image holds a valid embedded container, it
 * extracts the container into those files, parses the resulting image file as a document and
 * imports that document's bitmaps before returning both. Images without a container are handed to
 * BitmapImportLoader.importImage with the same target, and any exception yields null.
 */
package com.evernote.markup.loader;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.evernote.markup.export.ExportFiles;
import com.evernote.markup.image.ImageReader;
import com.evernote.skitchkit.imaging.BitmapImporter;
import com.evernote.skitchkit.container.ContainerReader;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.parsing.SkitchDomDocumentParser;

import java.io.FileReader;

public final class IntentImportLoader extends MarkupLoader {
    private BitmapImporter converter;
    private Intent intent;
    private ExportFiles source;

    @Override
    public final Object loadInBackground() {
        return loadDocument();
    }

    public IntentImportLoader(Context context, Intent intent) {
        super(context);
        this.intent = intent;
    }

    @Override
    protected final void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    private Pair<ExportFiles, SkitchDomDocument> loadDocument() {
        try {
            this.source = createTargetFromIntent(this.intent);
            this.converter = new BitmapImporter(this.source, this.documentStore);
            ContainerReader imageReader = new ImageReader(getContext(), this.source);
            // Images without an embedded document are imported as plain bitmaps
            if (!imageReader.isValid()) {
                // The nested loader is used only for its importImage method, which runs on this
                // loader's background thread.
                return new BitmapImportLoader(getContext(), imageReader.getUri(), this.source).importImage();
            }
            imageReader.extract(this.source);
            FileReader fileReader = new FileReader(this.source.getImageFile());
            SkitchDomDocument parse = new SkitchDomDocumentParser().parse(fileReader);
            saveDocument(this.converter, parse);
            fileReader.close();
            return new Pair(this.source, parse);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Reopens an existing PDF file alongside an already built multipage document and packages them as
 * an export state in the background. Two separate handles are opened on the same file. The second
 * becomes the primary PDF, and the first becomes the secondary one, which also supplies the title
 * and the permission check. Any failure while opening returns null instead of a state.
 */
package com.evernote.markup.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.evernote.markup.export.ExportState;
import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.document.RadaeePdfDocument;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;

import java.io.File;

public final class MultipageLoader extends AsyncTaskLoader {
    private final File pdfFile;
    private final String password;
    private String title;
    private Uri uri;
    private final SkitchMultipageDomDocument document;

    @Override
    public final Object loadInBackground() {
        return buildResult();
    }

    public MultipageLoader(Context context, SkitchMultipageDomDocument skitchMultipageDomDocument, File file, Uri uri) {
        super(context);
        this.pdfFile = file;
        this.document = skitchMultipageDomDocument;
        // The title starts null, so the first load takes it from the PDF and later loads reuse
        // that value.
        this.title = null;
        this.password = null;
        this.uri = uri;
    }

    private ExportState buildResult() {
        ExportState exportState;
        try {
            PdfDocument radaeePdfDocument = new RadaeePdfDocument();
            radaeePdfDocument.setFile(this.pdfFile);
            radaeePdfDocument.open();
            PdfDocument radaeePdfDocument2 = new RadaeePdfDocument();
            radaeePdfDocument2.setFile(this.pdfFile);
            radaeePdfDocument2.open();
            exportState = new ExportState();
            exportState.setDocument(this.document);
            exportState.setFile(this.pdfFile);
            exportState.setUri(this.uri);
            exportState.setPrimaryPdf(radaeePdfDocument2);
            exportState.setSecondaryPdf(radaeePdfDocument);
            if (this.title == null) {
                this.title = radaeePdfDocument.getTitle();
            }
            exportState.setTitle(this.title);
            // The state is marked ready only when the PDF does not deny permission.
            exportState.setReady(!radaeePdfDocument.isPermissionDenied());
        } catch (Exception e) {
            e.printStackTrace();
            exportState = null;
        }
        return exportState;
    }
}

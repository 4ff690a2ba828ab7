/*
 * Mutable holder for one export in progress: a file, the multipage Skitch document, a primary and
 * a secondary PDF, a ready flag, a title and a uri. Each field is written and read only through
 * its plain setter and getter, with no checks or defaults beyond Java's own, so callers decide the
 * order in which fields are filled and must expect null before they are set.
 */
package com.evernote.markup.export;

import android.net.Uri;

import com.evernote.pdf.PdfDocument;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;

import java.io.File;

/**
 * Keeps track of the state of an export
 *
 */
public final class ExportState {

    /**
     * Holds whatever File setFile received; no check is made that it exists or is a directory.
     */
    private File file;
    private SkitchMultipageDomDocument document;
    private PdfDocument primaryPdf;
    private PdfDocument secondaryPdf;
    /**
     * Starts false and changes only through setReady; nothing here derives it from the other
     * fields.
     */
    private boolean ready;
    private String title;
    private Uri uri;

    public final File getFile() {
        return file;
    }

    public final void setFile(File thumbnailDirectory) {
        this.file = thumbnailDirectory;
    }

    public final SkitchMultipageDomDocument getDocument() {
        return document;
    }

    public final void setDocument(SkitchMultipageDomDocument document) {
        this.document = document;
    }

    public final PdfDocument getPrimaryPdf() {
        return primaryPdf;
    }

    public final void setPrimaryPdf(PdfDocument primaryPdf) {
        this.primaryPdf = primaryPdf;
    }

    /**
     * Set a secondary PDF document
     * @param secondaryPdf secondary PDF document
     */
    public final void setSecondaryPdf(PdfDocument secondaryPdf) {
        this.secondaryPdf = secondaryPdf;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Uri getUri() {
        return uri;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }
}

/*
 * Imports a PDF from a Uri in the background and returns an export state holding the parsed markup
 * document, a temporary local copy of the PDF and two open handles on it. The PDF is converted
 * into a temp file in the cache directory. If fonts fail to load, the raw bytes are copied there
 * instead and an empty multipage document is used. A bad-password error returns null and sets a
 * flag that callers read through isPasswordRequired, while any other failure is reported and also
 * yields null. The title comes from the PDF metadata, or from the Uri's display name when that is
 * empty.
 */
package com.evernote.markup.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.evernote.markup.FileNameResolver;
import com.evernote.markup.export.ExportState;
import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.document.RadaeePdfDocument;
import com.evernote.skitchkit.models.SkitchMultiPageDomDocumentImpl;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.views.fonts.FontLoadException;
import com.evernote.skitchkit.views.fonts.PdfDocumentLoader;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FileUtils;
import com.evernote.util.ReportedException;
import com.lowagie.text.exceptions.BadPasswordException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class PdfImportLoader extends AsyncTaskLoader {
    /**
     * Reset at the start of each load, so it reflects only the most recent attempt.
     */
    private boolean passwordRequired = false;
    private final Uri uri;

    @Override
    public final Object loadInBackground() {
        return loadPdf();
    }

    public PdfImportLoader(Context context, Uri uri) {
        super(context);
        this.uri = uri;
    }

    public final boolean isPasswordRequired() {
        return this.passwordRequired;
    }

    private ExportState loadPdf() {
        SkitchMultipageDomDocument skitchMultipageDomDocument;
        ExportState result = null;
        this.passwordRequired = false;
        // A null Uri skips all work and returns null.
        if (this.uri != null) {
            ContentResolver contentResolver = getContext().getContentResolver();
            File cacheDir = getContext().getCacheDir();
            try {
                // Receives the converted PDF, or the raw copy on the fallback path, and is the
                // file that both handles open.
                File createTempFile = File.createTempFile("temp", "pdf", cacheDir);
                try {
                    new PdfDocumentLoader();
                    // The loader reads a local file (a file Uri's path, else a copy of the Uri's
                    // content) and writes its output into the temp file.
                    File source = new File(this.uri.getPath());
                    if (!"file".equals(this.uri.getScheme())) {
                        source = File.createTempFile("source", "pdf", cacheDir);
                        FileUtils.copyStream(contentResolver.openInputStream(this.uri), source);
                    }
                    skitchMultipageDomDocument = PdfDocumentLoader.load(source, createTempFile).getDocument();
                } catch (FontLoadException e) {
                    // Fall back to copying the raw content into the temp file
                    FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                    InputStream openInputStream = contentResolver.openInputStream(this.uri);
                    // The fallback reads the Uri again from the start, copying chunk by chunk
                    // until read returns -1.
                    byte[] bArr = new byte[524288];
                    int read = openInputStream.read(bArr);
                    while (read != -1) {
                        fileOutputStream.write(bArr, 0, read);
                        read = openInputStream.read(bArr);
                    }
                    fileOutputStream.close();
                    openInputStream.close();
                    skitchMultipageDomDocument = null;
                } catch (BadPasswordException e2) {
                    this.passwordRequired = true;
                    // Returns before any handle is opened, while result is still null.
                    return result;
                }
                PdfDocument radaeePdfDocument = new RadaeePdfDocument();
                radaeePdfDocument.setFile(createTempFile);
                radaeePdfDocument.open();
                PdfDocument radaeePdfDocument2 = new RadaeePdfDocument();
                radaeePdfDocument2.setFile(createTempFile);
                radaeePdfDocument2.open();
                ExportState exportState = new ExportState();
                if (skitchMultipageDomDocument == null) {
                    // An empty document stands in when the fallback produced none, so the state
                    // always holds a document.
                    skitchMultipageDomDocument = new SkitchMultiPageDomDocumentImpl();
                }
                exportState.setDocument(skitchMultipageDomDocument);
                exportState.setFile(createTempFile);
                exportState.setPrimaryPdf(radaeePdfDocument2);
                exportState.setSecondaryPdf(radaeePdfDocument);
                exportState.setUri(this.uri);
                String title = radaeePdfDocument.getTitle();
                if (TextUtils.isEmpty(title)) {
                    new FileNameResolver();
                    title = FileNameResolver.resolveName(this.uri, getContext().getContentResolver());
                }
                exportState.setTitle(title);
                // Ready marks a PDF that denies changes: the activity then opens it read-only.
                exportState.setReady(radaeePdfDocument.isPermissionDenied());
                result = exportState;
            } catch (Exception e3) {
                try {
                    // Failures while reporting are swallowed, so the loader still returns null.
                    ErrorReporter.report(new ReportedException(e3), true);
                } catch (Exception e4) {
                }
                e3.printStackTrace();
            }
        }
        return result;
    }
}

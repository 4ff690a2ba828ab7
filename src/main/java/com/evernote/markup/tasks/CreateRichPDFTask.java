/*
 * Produces a PDF on a background thread by reading sourceFile, drawing the pages of a multipage
 * Skitch document onto it into a temporary file, then copying that file to targetUri's path.
 * doInBackground returns true only when every step completes; a null document, null children or
 * any exception gives false. onPostExecute then broadcasts the target uri together with that
 * result.
 */
package com.evernote.markup.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.c.b.b;
import com.c.c.f.em;
import com.c.c.f.ew;
import com.evernote.android.multishotcamera.FileUtils;
import com.evernote.skitchkit.model.DefaultDimensions;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.views.fonts.PdfDocumentWriter;
import com.evernote.skitchkit.views.fonts.PdfRenderer;
import com.evernote.skitchkit.views.fonts.RenderContext;
import com.evernote.skitchkit.views.shadow.ShadowSettings;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CreateRichPDFTask  extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private final File sourceFile;
	protected PdfRenderer renderer;
	protected SkitchMultipageDomDocument document;
	protected Uri targetUri;
	protected Resources resources;
    protected boolean renderSummaryPage;

	public CreateRichPDFTask(Context context, Uri uri, File file, SkitchMultipageDomDocument document) {
		this.context = context;
		this.targetUri = uri;
		this.document = document;
		this.sourceFile = file;
		this.resources = context.getResources();
	}

	@Override
	public Boolean doInBackground(Void... params) {
		Boolean retVal = false;
        // Nothing is attempted without a document and its children, and the result then stays
        // false.
        if(document != null && document.getChildren() != null) {
            try {
                renderSummaryPage = renderSummaryPage &&
                        shouldRenderSummaryPageBasedOnCriteria();
                
                b.a(context.getAssets().open("itextkey.xml"));
                context.getContentResolver();
                InputStream inputData = new FileInputStream(sourceFile);
                File tempFile;
                // Output goes to a temporary file first; the target path is written only by the
                // copy after the writer finishes.
                tempFile = File.createTempFile("pdf", "pdf");
                Document pdfDocument = new Document();
                OutputStream output = new FileOutputStream(tempFile);
                em pdfReader = new em(new RandomAccessFileOrArray(inputData),
                        new String("").getBytes());
                ew pdfWriter = new ew(pdfReader, output);
                pdfDocument.open();
                RenderContext rc = new RenderContext(pdfWriter, pdfReader, pdfDocument, context.getResources());
                renderer = new PdfRenderer(rc);
                ShadowSettings settings = new DefaultDimensions(context).getDefaultStyle();
                // The default shadow style from DefaultDimensions is applied before any page is
                // drawn.
                renderer.setDrawStyle(settings);
                PdfDocumentWriter writer = new PdfDocumentWriter();
                // Document-level data is written through the writer before the per-page loop runs.
                writer.write(document, pdfWriter);
                // Page indices are one-based, running from 1 up to and including pdfReader.b(),
                // and each index selects document.getPage(i).
                for (int i = 1; i <= pdfReader.b(); i++) {
                    renderer.renderPage(document.getPage(i), i);
                }

                // Closing runs document, then writer, then both streams, so the temporary file is
                // complete before it is copied.
                pdfDocument.close();
                pdfWriter.a();
                output.close();
                inputData.close();
                // targetUri is used as a filesystem path, so it must carry one, as a file uri
                // does.
                FileUtils.copyFile(tempFile, new File(targetUri.getPath()));
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                retVal = true;
            } catch (Exception pe) {
                retVal = false;
                Log.e("CreatePdfTask", pe.toString(), pe);
            }
        }
		return retVal;
	}

    private boolean shouldRenderSummaryPageBasedOnCriteria() {
        return false;
    }

    @Override
	protected void onPostExecute(Boolean result) {
		Intent notificationIntent = new Intent("com.evernote.markup.pdfDone");
        // success is false both for a missing document and for a failed render, so receivers
        // cannot tell the two apart.
        notificationIntent.putExtra("uri", targetUri);
        notificationIntent.putExtra("success", result);
        context.sendBroadcast(notificationIntent);
	}

}

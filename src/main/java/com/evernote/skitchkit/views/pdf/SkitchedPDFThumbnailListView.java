/*
 * Shows PDF page thumbnails through a page adapter, adding a multipage drawing document when one
 * is given. The two setters may be called in either order. Whichever comes second passes the
 * document to the adapter.
 */
package com.evernote.skitchkit.views.pdf;

import android.content.Context;
import android.util.AttributeSet;

import com.evernote.pdf.PdfDocument;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.thumbnails.PageThumbnailAdapter;
import com.evernote.skitchkit.views.SkitchPDFThumbnailView;

public class SkitchedPDFThumbnailListView extends SkitchPDFThumbnailView {

    private SkitchMultipageDomDocument document;

    public SkitchedPDFThumbnailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SkitchedPDFThumbnailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkitchedPDFThumbnailListView(Context context) {
        super(context);
    }

    @Override
    public void setPdfProducer(PdfDocument producer) {
        // A new adapter is made on every call. The stored document is reapplied so a document set
        // earlier is not lost.
        final PageThumbnailAdapter adapter = new PageThumbnailAdapter(getContext());
        adapter.setDocument(producer);

        if (document != null) {
            adapter.setDocument(document);
        }

        setAdapter(adapter);
    }

    public void setMultipageDoc(SkitchMultipageDomDocument doc) {
        this.document = doc;

        // The cast expects the current adapter to come from setPdfProducer, so that it is a
        // PageThumbnailAdapter.
        if (getAdapter() != null) {
            ((PageThumbnailAdapter) getAdapter()).setDocument(doc);
        }
    }
}

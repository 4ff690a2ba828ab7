/*
 * A scrollable PDF view whose pages are editable annotation views, acting as the host that maps
 * screen touches to page coordinates. Each page view it creates gets the stamp library if one was
 * set. The multipage document is handed out to page views by page number when pages are added or
 * the document is set. Page documents are built lazily from PDF page sizes on first request.
 * Vertical scrolling moves this view, horizontal scrolling moves a separate scroller, and the
 * transforms combine both offsets with each page's inverse matrix.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.cache.PageBitmap;
import com.evernote.pdf.views.PdfPageView;
import com.evernote.pdf.views.ScrollablePDFView;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomDocumentImpl;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.render.StampTool;

/**
 * Render a ScrollablePDFView, but with each page being actively editable.
 */
public class ScrollableSkitchPDFView extends ScrollablePDFView implements DrawingViewHost {

    private SkitchMultipageDomDocument document;
    /**
     * Fraction of the total page height to scroll to on the next layout. Null means no restore is
     * pending, and any scroll change clears it.
     */
    private Float scrollFraction;
    private StampTool stampPackLoader;

    public ScrollableSkitchPDFView(Context context) {
        super(context);
    }

    public ScrollableSkitchPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableSkitchPDFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final PdfPageView createPageView(int width, int height) {
        return createPDFPageView(width, height);
    }

    private PDFPageView createPDFPageView(int width, int height) {
        PDFPageView view = new PDFPageView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Only pages created after setStampPackLoader receive the library here.
        if (stampPackLoader != null) {
            view.getDocumentState().setStampLibrary(stampPackLoader);
        }
        return view;
    }

    /**
     * Becomes true after the first page load and is never reset; computeMaxPageSize reports it.
     */
    private boolean pagesLoaded;

    /* narrows the page type to PDFPageView */
    public final PDFPageView recyclePage(int index) {
        // The cast relies on page views coming from createPageView, which builds a PDFPageView for
        // every call.
        return (PDFPageView) super.getPageView(index);
    }

    @Override
    public final PdfPageView getPageView(int index) {
        return recyclePage(index);
    }

    public final SkitchMultipageDomDocument initViews() {
        return document;
    }

    /** Selecting a page loads it. */
    public final void selectPage(int index) {
        requestPageLoad(index);
    }

    public void setMultipageDocument(SkitchMultipageDomDocument skitchMultipageDocument) {
        document = skitchMultipageDocument;

        // Pages are refreshed now only when the container already holds at least as many children
        // as the document has pages. Otherwise addPageViews does it once the views exist.
        if (document != null && pageContainer != null && pageContainer.getChildCount() >= document.getNumberOfPages()) {
            refreshPages();
        }
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // Any scroll cancels a pending restore, so a later layout does not jump back to the stored
        // fraction.
        scrollFraction = null;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected final void addPageViews() {
        super.addPageViews();

        if (document != null) {
            refreshPages();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            if (scrollFraction != null) {
                int height = 0;
                for (int i = 0; i < pageContainer.getChildCount(); i++) {
                    height += pageContainer.getChildAt(i).getMeasuredHeight();
                }
                // For example, pages measuring 800, 800 and 900 total 2500, so a fraction of 0.4
                // scrolls to y 1000, and the page found at that y is then requested.
                final int y = (int) (scrollFraction * height);
                scrollTo(0, y);
                requestPageLoad(findElementAt(0.0f, y));
            }
        } catch (final IllegalArgumentException e) {
            // Squelch.
        }
    }

    @Override
    public final FitMatrix getTransform(int pageNumber) {

        FitMatrix inverse = recyclePage(pageNumber).getDocumentState().getInverseMatrix();

        int totalOffset = getPageOffset(pageNumber);
        // This is how far the view has scrolled past the page's top. For example, scrollY 1500
        // with the page starting at 1300 gives 200.
        int verticalOffset = getScrollY() - totalOffset;

        FitMatrix forward = new FitMatrix();

        // A page narrower than the view is centered, so half the spare width is subtracted. A page
        // wider than the view gives zero rather than a negative offset.
        int leftSpace = (getMeasuredWidth() - recyclePage(pageNumber).getMeasuredWidth()) / 2;

        if (leftSpace < 0) {
            leftSpace = 0;
        }

        // The translation comes first and the page's inverse matrix is concatenated after it. A
        // point is therefore shifted by the horizontal and vertical scroll offsets before it is
        // mapped through the page matrix.
        forward.postTranslate(horizontalScroller.getScrollX() - leftSpace, verticalOffset);
        forward.postConcat(inverse);

        return forward;
    }

    @Override
    public final FitMatrix getInverseTransform(int pageNumber) {

        FitMatrix forward = getTransform(pageNumber);
        FitMatrix ret = new FitMatrix();
        forward.invert(ret);
        return ret;
    }

    @Override
    public final SkitchDomDocument getDocumentAt(int pageNumber) {

        if (document == null) {
            return null;
        }

        // Page numbers in the multipage document start at 1 while view indexes start at 0, so
        // index 0 looks up page 1.
        if (document.getPage(pageNumber + 1) != null) {
            return document.getPage(pageNumber + 1);
        }

        // A missing page is created on demand, added to the multipage document and attached to its
        // page view, so later calls find it stored.
        SkitchDomDocument pageDocument = createPageDocument(pageNumber);

        if (pageDocument == null) {
            return null;
        }

        document.addPage(pageDocument);

        recyclePage(pageNumber).getDocumentState().setDocument(pageDocument);

        return pageDocument;
    }

    public final void getPageHeight(int index) {
        try {
            // This only invalidates the page view. An IllegalArgumentException from the lookup is
            // printed and swallowed.
            recyclePage(index).refresh();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private SkitchDomDocument createPageDocument(int index) {

        PdfDocument docInfo = getDocument();

        try {
            // The PDF page size becomes both the document dimensions, truncated to ints, and its
            // frame, kept as floats.
            final PointF pageSize = docInfo.getPageSize(index);
            SkitchDomDocument pageDoc = new SkitchDomDocumentImpl((int) pageSize.x, (int) pageSize.y);
            pageDoc.setContentScaleFactor(0.66f);
            /* Skitch pages begin at 1 */
            pageDoc.setPageNumber(index + 1);
            final SkitchDomRect frame = new SkitchDomRect();
            frame.setX(0.0f);
            frame.setY(0.0f);
            frame.setHeight(pageSize.y);
            frame.setWidth(pageSize.x);
            pageDoc.setFrame(frame);

            return pageDoc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void refreshPages() {

        if (document == null) {
            return;
        }

        /* children that are not page documents are logged and skipped */
        for (final SkitchDomNode node : document.getChildren()) {
            try {
                final SkitchDomDocument page = (SkitchDomDocument) node;
                if (page.getPageNumber() != null) {
                    // Page numbers are 1-based, so page 3 goes to view index 2. Children with no
                    // page number are skipped.
                    recyclePage(page.getPageNumber() - 1).setDocument(page);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public final void computeBottomOverflow(float ratio) {
        scrollFraction = ratio;
    }

    public void setStampPackLoader(StampTool stampPackLoader) {
        this.stampPackLoader = stampPackLoader;
    }

    @Override
    public final void onPageLoaded(final int index, final PageBitmap bitmap) {

        super.onPageLoaded(index, bitmap);

        pagesLoaded = true;
    }

    @Override
    public void draw(final Canvas canvas2) {

        // The canvas state is saved before and restored after the parent draws, so transforms or
        // clips set during drawing do not carry over to the caller.
        canvas2.save();
        super.draw(canvas2);
        canvas2.restore();
    }

    /* vertical movement scrolls this view, horizontal movement scrolls the horizontal scroller */
    @Override
    public void scrollBy(final int x, final int y) {

        // Horizontal movement goes to the horizontal scroller, which is also where getTransform
        // reads the horizontal offset.
        super.scrollBy(0, y);
        horizontalScroller.scrollBy(x, 0);
    }

    /* as above, for flings */
    @Override
    public final void setOrigin(final float x, final float y) {

        // The two values are passed to fling the same way: y to this view and x to the horizontal
        // scroller.
        fling((int) y);
        horizontalScroller.fling((int) x);
    }

    /* recycle bitmaps */
    public final void initBitmapPool() {

        if (getDocument() != null) {
            getDocument().cancelLoading();
        }

        // Pages with no view or no bitmap are skipped. PDFPageView.onDraw checks isRecycled, so
        // recycled bitmaps are not drawn afterwards.
        for (int i = 0; i < getPageCount(); i++) {
            PDFPageView pageView = recyclePage(i);
            if (pageView == null) {
                continue;
            }
            PageBitmap pageBitmap = pageView.getPdfBitmap();
            if (pageBitmap == null) {
                continue;
            }
            Bitmap bitmap = pageBitmap.getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    public final boolean computeMaxPageSize() {

        return pagesLoaded;
    }
}

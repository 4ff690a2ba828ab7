/*
 * Renders one page on a background thread through PdfDocument.renderPage, then hands the bitmap to
 * the thumbnail view that started it on the UI thread. The view is held softly so a pending task
 * does not keep it alive. The page number is compared again at the end because the view may have
 * been reused for another page in the meantime.
 */
package com.evernote.pdf.tasks;

import android.os.AsyncTask;

import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.cache.BitmapCache;
import com.evernote.pdf.cache.PageBitmap;
import com.evernote.pdf.views.PDFThumbnailView;

import java.lang.ref.SoftReference;

/**
 * Renders a PDF page to an image. This is done via the getBitmapFromProducer
 * method; the result is stored in the cache, if one is set, and shown on the
 * view if the view still represents the same page.
 */
public class PDFImageLoadTask extends AsyncTask<Void, Void, PageBitmap> {

	private final PdfDocument producer;
	private SoftReference<PDFThumbnailView> viewRef;
	private int pageNumber;
	private BitmapCache cache;

	public PDFImageLoadTask(PDFThumbnailView view, PdfDocument renderer, int pageNumber) {
		this.viewRef = new SoftReference<PDFThumbnailView>(view);
		this.producer = renderer;
		this.pageNumber = pageNumber;
	}

	@Override
	protected PageBitmap doInBackground(Void... params) {
		PageBitmap rendered;
		try {
			// Any exception from rendering or caching yields a null result, which onPostExecute
			// ignores.
			rendered = getBitmapFromProducer(pageNumber);

			if (cache != null) {
				cache.putBitmap(producer, pageNumber, rendered.getBitmap());
			}
		} catch (Exception e) {
			rendered = null;
		}
		return rendered;
	}

	private PageBitmap getBitmapFromProducer(Integer page) {
		return producer.renderPage(page);
	}

	@Override
	protected void onPostExecute(PageBitmap rendered) {
		if (viewRef.get() == null) return;
		if (rendered == null) return;

		PDFThumbnailView view = viewRef.get();
		// Example: a view that asked for page 3 and has since been rebound to page 8 keeps its
		// image; the page 3 bitmap is dropped here, though it was already cached.
		if (view.getPageNumber() == pageNumber) {
			view.setImageBitmap(rendered.getBitmap());
		}
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setCache(BitmapCache cache) {
		this.cache = cache;
	}

}

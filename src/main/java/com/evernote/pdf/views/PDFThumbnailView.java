/*
 * An ImageView for one page that fills itself either from a BitmapCache or by starting a
 * PDFImageLoadTask. That task later calls back into setImageBitmap if this view still shows the
 * same page. The page number set by showPage is the shared key: the task copies it and compares
 * against it when it finishes. Clearing the image locks out layout requests so a row waiting for
 * its bitmap does not trigger a re-layout, and detaching drops the cache so later requests render
 * without it.
 */
package com.evernote.pdf.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.cache.BitmapCache;
import com.evernote.pdf.tasks.PDFImageLoadTask;

import java.lang.ref.SoftReference;

/**
 * An image view that also contains an integer representing it's page number.
 * Also contains functionality of rendering a page of a PDF document.
 */
public class PDFThumbnailView extends ImageView {

	private int pageNumber;
	/**
	 * Held softly so a task does not stay reachable through its view; once the referent is gone, a
	 * new task is started.
	 */
	private SoftReference<PDFImageLoadTask> taskRef;
	private BitmapCache bitmapCache;
	/**
	 * True while no bitmap is set; requestLayout is ignored for that time.
	 */
	private boolean layoutLocked;

	public PDFThumbnailView(Context context) {
		super(context);
	}

	public PDFThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Gets the page number in the PDF file this image is representing
	 * 
	 * @return the page number
	 */
	public final int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Sets the page number in the PDF file that this image is representing
	 * 
	 * @param page
	 *            the page number
	 */
	public void setPageNumber(int page) {
		this.pageNumber = page;
	}

	/**
	 * Clears the image and sets this view's layout size to the former
	 * drawable's width and height, so the view keeps its size while empty.
	 */
	public final void resetToDrawableSize() {
		// The old drawable is captured first because its bounds give the size to keep after
		// clearing; the parent must accept FrameLayout.LayoutParams.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			setImageDrawable(null);
			Rect bounds = drawable.getBounds();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
			setLayoutParams(lp);
		}
	}

	/**
	 * Render the view with PDF page. First try getting a cached version, then
	 * request a page using a precondition (to ensure this requested page is not
	 * the one already asked for earlier by this view).
	 * 
	 * @param producer
	 *            the pdf producer
	 * @param pageNumber
	 *            the page number to render
	 */
	public final void showPage(PdfDocument producer, final int pageNumber) {
		// The page number is set before anything else because the load task copies it and compares
		// against it when it finishes.
		setPageNumber(pageNumber);
		Bitmap cached = null;
		if (bitmapCache != null) {
			cached = bitmapCache.getBitmap(producer, pageNumber);
			// A recycled cached bitmap cannot be drawn, so it is treated as a miss.
			if (cached == null || cached.isRecycled()) {
				requestPage(producer);
			} else {
				setImageBitmap(cached);
			}
		} else {
			requestPage(producer);
		}
	}

	private void requestPage(PdfDocument producer) {
		if (taskRef != null) {
			PDFImageLoadTask existingTask = taskRef.get();
			if (existingTask != null) {
				// A live task for the same page is left to finish; one for another page is
				// cancelled without interrupting, so its onPostExecute will not run.
				if (existingTask.getPageNumber() == pageNumber) {
					// already requested
					return;
				} else {
					existingTask.cancel(false);
				}
			}
			startLoadTask(producer);
		} else {
			startLoadTask(producer);
		}
	}

	/**
	 * This method has been overridden to prevent the view from requesting a
	 * layout when no bitmap is set (loading).
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			// The flag is set before the superclass call because that call may itself request a
			// layout.
			layoutLocked = true;
		} else {
			layoutLocked = false;
		}
		super.setImageBitmap(bitmap);
	}

	private void startLoadTask(PdfDocument producer) {
		PDFImageLoadTask task = new PDFImageLoadTask(this, producer, pageNumber);
		// The cache must be set before execute so that doInBackground can store the rendered page.
		task.setCache(bitmapCache);
		task.execute();
	}

	@Override
	public void requestLayout() {
		if (!layoutLocked) {
			super.requestLayout();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detaching, showPage skips the cache and always renders through a new task.
		bitmapCache = null;
	}

	public void setCache(BitmapCache bitmapCache) {
		this.bitmapCache = bitmapCache;
	}
}

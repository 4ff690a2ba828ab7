/*
 * Shows a PDF document as a vertical column of page views inside this ScrollView, which wraps a
 * HorizontalScrollView, and keeps page bitmaps only for a window of pages around the top of the
 * viewport. setPdfProducer installs the document and sizes a bitmap pool from device memory and
 * the largest page, with this view acting as the pool's factory. Once the view is measured,
 * refreshPages adds one view per page and requests the first window. Each scroll calls
 * getDocumentAt, which returns bitmaps of distant pages to the pool and asks the document for
 * nearby ones, and onPageLoaded, the document's listener callback, puts each arriving bitmap into
 * its page view. updateBounds rescales page sizes for zooming and queues scroll corrections that
 * onLayout applies after the new layout.
 */
package com.evernote.pdf.views;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evernote.pdf.PageLoadListener;
import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.cache.PageBitmap;
import com.pelvovan.Pool;
import com.pelvovan.PoolFactory;
import com.pelvovan.Poolable;
import com.pelvovan.Pools;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ScrollablePDFView extends ScrollView implements PoolFactory, PageLoadListener {

	/**
	 * Vertical list with one child per page, in page order; getPageView and getPageHeight index it
	 * directly by page number.
	 */
	protected LinearLayout pageContainer;
	/**
	 * Sits between this vertical ScrollView and the page list so pages wider than the viewport
	 * after zooming can be panned sideways.
	 */
	protected HorizontalScrollView horizontalScroller;
	
	/**
	 * Instance variables
	 */
	private PdfDocument document;
	/**
	 * bitmapsCreated counts every create() call and caps new bitmaps at bitmapPoolSize;
	 * maxPageWidth is the widest a page view is laid out, first 2048 and then capped by the
	 * measured width.
	 */
	private int pageCount, bitmapPoolSize, bitmapsCreated, maxPageWidth;
	/**
	 * Largest scaled width and largest scaled height over all pages, taken independently, so each
	 * pooled bitmap is big enough for any page.
	 */
	private Point maxPageSize;
	/**
	 * Handed to the document through setBitmapPool; recyclePage releases page bitmaps back into
	 * it.
	 */
	private Pool<PageBitmap> bitmapPool;
	/**
	 * Pages whose load has been issued or whose bitmap is shown; a page stays here until
	 * recyclePage frees its bitmap, which stops duplicate requests.
	 */
	private Set<Integer> requestedPages;
	/**
	 * Pages that left the window while still loading; onPageLoaded frees their bitmap as soon as
	 * it arrives.
	 */
	private Set<Integer> pagesToRecycle;
	/**
	 * Upper bound for a page width during zoom, as a multiple of this view's measured width.
	 */
	private int maxZoomMultiple;
	
	/**
	 * Pending Scroll Values
	 */
	private Integer pendingScrollX, pendingScrollY;



	/**
	 * Pool factory callback: erases the bitmap's pixels to transparent; the Bitmap object itself
	 * is not recycled.
	 */
	@Override
	public final void destroy(Poolable obj) {
		clearBitmap((PageBitmap) obj);
	}

	/**
	 * Creates a page bitmap for the pool, or returns null once
	 * the pool size has been reached
	 */
	@Override
	public final Poolable create() {
		return obtainBitmap();
	}

	/**
	 *  Initializes everything from scratch
	 */
	public ScrollablePDFView(Context context) {
		super(context);
		initViews();
	}

	public ScrollablePDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ScrollablePDFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Builds the tree ScrollView > HorizontalScrollView > vertical LinearLayout; every constructor
	 * runs it, so the sets and container exist before measuring or setPdfProducer.
	 */
	private void initViews() {
		this.maxPageWidth = 2048;
		this.maxZoomMultiple = 3;
		horizontalScroller = new HorizontalScrollView(getContext());
		requestedPages = new HashSet<Integer>();
		pagesToRecycle = new HashSet<Integer>();
		pageContainer = new LinearLayout(getContext());
		// Match-parent width plus the minimum width set in onMeasure lets
		// Gravity.CENTER_HORIZONTAL centre pages narrower than the viewport.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		pageContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		pageContainer.setOrientation(LinearLayout.VERTICAL);
		pageContainer.setLayoutParams(layoutParams);
		addView(horizontalScroller);
		horizontalScroller.addView(pageContainer);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first measure supplies the measured width and height that refreshPages needs; it
		// returns early while either is 0.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//FIXME This doesn't account for dynamic widths
		this.maxPageWidth = Math.min(this.maxPageWidth, getMeasuredWidth());
		refreshPages();
		pageContainer.setMinimumWidth(MeasureSpec.getSize(widthMeasureSpec));
		// Page views added by refreshPages above are measured again here.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * An IOException from closing the old document propagates before any state changes; producer
	 * must be non-null, since its methods are called right away.
	 */
	public void setPdfProducer(PdfDocument producer) throws IOException {
		if (this.document != null) {
			document.close();
		}
		this.document = producer;
		pageContainer.removeAllViews();
		requestedPages.clear();
		pagesToRecycle.clear();
		this.pageCount = 0;
		this.document.setTargetWidth(maxPageWidth);
		this.document.setPageLoadListener(this);
		// The pool must exist before refreshPages requests the first pages.
		initBitmapPool();
		refreshPages();
	}

	/**
	 * Pool size and bitmap dimensions come from the new document, and bitmapsCreated restarts at 0
	 * so the new pool can create its full count.
	 */
	private void initBitmapPool() {
		computeMaxPageSize();
		this.bitmapPoolSize = computeBitmapPoolSize();
		this.bitmapsCreated = 0;
		this.bitmapPool = Pools.createSynchronizedPool(Pools.createFinitePool(this, bitmapPoolSize));
		if (this.document != null) {
			this.document.setBitmapPool(bitmapPool);
		}
	}

	/**
	 * Walks every page; with zero pages the size is 0 x 0, which makes computeBitmapPoolSize throw
	 * on API 11 and later.
	 */
	private void computeMaxPageSize() {
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < document.getPageCount(); i++) {
			Point pageSize = document.getScaledPageSize(i);
			if (pageSize.x > maxWidth) {
				maxWidth = pageSize.x;
			}
			if (pageSize.y > maxHeight) {
				maxHeight = pageSize.y;
			}
		}
		maxPageSize = new Point(maxWidth, maxHeight);
	}

	/**
	 * Runs from onMeasure and setPdfProducer but does nothing until a document is set and the view
	 * has a non-zero size, so whichever happens last does the work; exceptions are printed and
	 * swallowed.
	 */
	private void refreshPages() {

		if ((document == null) || (getMeasuredHeight() == 0) || (getMeasuredWidth() == 0)) {
			return;
		}
		try {
			this.document.setTargetWidth(maxPageWidth);
			this.pageCount = this.document.getPageCount();
			addPageViews();
			// Pages are requested here only while none are requested, as right after
			// setPdfProducer cleared the set; otherwise scrolling drives loading.
			if (requestedPages.size() == 0) {
				getDocumentAt(0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageLoaded(int pageNumber, PageBitmap bitmap) {
		// The bitmap goes into the view before recyclePage runs, because recyclePage reads it back
		// from the view to release it.
		getPageView(pageNumber).setPDFBitmap(bitmap);
		if (pagesToRecycle.contains(pageNumber)) {
			recyclePage(pageNumber);
			// With a non-null bitmap recyclePage does not re-mark the page, so this removes the
			// last mark.
			pagesToRecycle.remove(pageNumber);
		}
	}

	/**
	 * Adds one view per page, sized from this view's measured width; runs only while the container
	 * holds fewer views than pages, so repeated measures keep existing views.
	 */
	protected void addPageViews() {
		if (pageContainer.getChildCount() <= 0 || pageContainer.getChildCount() < pageCount) {
			for (int i = 0; i < pageCount; i++) {
				PointF pageSize;
				try {
					pageSize = document.getPageSize(i);
				}
				catch (Exception e) {
					e.printStackTrace();
					// A page whose size cannot be read gets an empty view, so child indexes
					// used by getPageView still match page numbers.
					pageContainer.addView(createPageView(0, 0).getView());
					continue;
				}
				// Height follows the page's aspect ratio at the full measured width, e.g. a 612 x
				// 792 page on a 1080 wide view gives 1397.
				float aspectRatio = pageSize.y / pageSize.x;
				int measurement = (int) (getMeasuredWidth() * aspectRatio);
				float ratio = 1;
				// If the view is wider than the cap, both sides shrink by one ratio, e.g. width
				// 1000 and cap 800 give 0.8, so that same page becomes 800 x 1035.
				if (getMeasuredWidth() > maxPageWidth) {
					ratio = (float) maxPageWidth / (float) getMeasuredWidth();
				}
				int xMeasurement = (int) (getMeasuredWidth() * ratio);
				int yMeasurement = (int) (measurement * ratio);
				PdfPageView pageView = createPageView(xMeasurement, yMeasurement);
				pageContainer.addView(pageView.getView());
			}
		}
		pageContainer.requestLayout();
	}

	/**
	 * Every view gets the fixed size given, so layout knows all page heights before any bitmap
	 * loads.
	 */
	public PdfPageView createPageView(int xMeasurement, int yMeasurement) {
		PDFImageView pageView = new PDFImageView(getContext());
		pageView.setLayoutParams(new ViewGroup.LayoutParams(xMeasurement, yMeasurement));
		return pageView;
	}

	/**
	 * Child index equals page number because addPageViews adds one view per page in order; numbers
	 * at or past pageCount throw.
	 */
	public PdfPageView getPageView(int pageNumber) {
		if (pageNumber >= pageCount) {
			throw new IllegalArgumentException("Can not get a page that doesn't exist");
		}
		return (PdfPageView) ((ViewGroup) pageContainer).getChildAt(pageNumber);
	}

	/**
	 * Re-centres the bitmap window on the page at the top edge of the viewport on every scroll.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fallback when the top edge lies below all pages: centred on pageCount, getDocumentAt
		// loads only the last pages below it.
		int pageNumber = getPageCount();
		try {
		    pageNumber = this.findElementAt(0,0);
        } catch (IllegalArgumentException e){
            Log.d("ScrollablePdfView", e.getMessage(), e);
        }
		getDocumentAt(pageNumber);
	}

	private void getDocumentAt(int pageNumber) {
		// Loads a window of (pool-size - 1)/2 pages on each side of the given page. Near the top the
		// window widens by the shortfall, e.g. pool 7, page 1: 3 becomes 5, so the pool is still
		// used fully.
		int pagesOnEachSide = (bitmapPoolSize - 1) / 2;

		// Away from the top, pool 7 and page 10 give pages 7 to 13, and anything more than 3 pages
		// away is freed.
		if ((pageNumber - pagesOnEachSide) < 0) {
			int offset = pagesOnEachSide - pageNumber;
			pagesOnEachSide += offset;
		}

		// Frees every requested page outside the window, however far the scroll position moved,
		// before the window is requested, so that its loads find the freed bitmaps.
		for (Integer requested : new HashSet<Integer>(requestedPages)) {
			if (Math.abs(requested - pageNumber) > pagesOnEachSide) {
				recyclePage(requested);
			}
		}
		// Requests outward from the centre, alternating above and below, so the nearest pages go
		// first; i = 0 names the centre twice, and requestPageLoad ignores the second.
		for (int i = 0; i <= pagesOnEachSide; i++) {
			if (pageNumber + i < pageCount) {
				requestPageLoad(pageNumber + i);
			}
			if (pageNumber - i >= 0) {
				requestPageLoad(pageNumber - i);
			}
		}
	}

	/**
	 * At most one outstanding request per page: it is recorded in requestedPages before
	 * document.requestPage, and out-of-range numbers are ignored.
	 */
	protected final void requestPageLoad(int pageNumber) {
		// A page back in range before its load finished keeps its bitmap when it arrives.
		pagesToRecycle.remove(pageNumber);

		// A page marked for recycling is still in requestedPages, so its pending load is reused
		// instead of requested again.
		if (!(requestedPages.contains(pageNumber)) && (pageNumber < pageCount) && (pageNumber >= 0)) {
			try {
				requestedPages.add(pageNumber);
				document.requestPage(pageNumber);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a requested page's bitmap off its view and returns it to the pool; unrequested or
	 * out-of-range pages are left untouched.
	 */
	private void recyclePage(int pageNumber) {
		if (requestedPages.contains(pageNumber) && (pageNumber >= 0) && (pageNumber < pageCount)) {
			PdfPageView view = getPageView(pageNumber);
			PageBitmap bitmap = view.getPdfBitmap();
			view.setPDFBitmap(null);
			// Removal comes before the null check; the else branch puts the page back so it still
			// counts as requested while its load is pending.
			requestedPages.remove(pageNumber);

			if (bitmap != null) {
				bitmapPool.release(bitmap);
			} else {
				// Page is still loading; recycle it once it has arrived
				requestedPages.add(pageNumber);
				pagesToRecycle.add(pageNumber);
			}

		}

	}

	/**
	 * Subtracts page heights in order from scrollY + y, e.g. heights 1000 and 1000 with scrollY
	 * 1500 leave 500 then -500, giving page 1; x is not used.
	 */
	public final int findElementAt(float x, float y) {
		float pagePosition = getScrollY() + y;
		for (int i = 0; i < pageCount; i++) {
			pagePosition = pagePosition - getPageHeight(i);
			if (pagePosition < 0) {
				return i;
			}
		}
		// Reached when the point is at or below the bottom of the last page, or when there are no
		// pages.
		throw new IllegalArgumentException("Touch is not on a page");
	}

	/**
	 * Zoom step: scales every page's layout size by xRatio and yRatio, clamps widths, then queues
	 * scroll offsets for the size change, which onLayout applies.
	 */
	public final void updateBounds(float yRatio, float xRatio, float xPercent, float yPercent) {
		if (pageContainer.getChildAt(0) != null) {
			float ratio = 1;
			// ratio is declared outside the loop, so the value left after the last page is also
			// the one used in the scroll corrections below.
			for (int i = 0; i < pageContainer.getChildCount(); i++) {
				ViewGroup.LayoutParams params = pageContainer.getChildAt(i).getLayoutParams();
				float zoomLevel = getMeasuredWidth() * maxZoomMultiple;
				params.height = (int) (params.height * yRatio);
				params.width = (int) (params.width * xRatio);
				// Widths stay between the fit width and measured width times maxZoomMultiple, e.g.
				// fit 1080 and a scaled width of 900 give ratio 1.2, so 1080 wide.
				if (params.width < getFitWidth()) {
					ratio = getFitWidth() / params.width;
				} else if (params.width > zoomLevel) {
					ratio = zoomLevel / params.width;
				}

				// Height gets the same factor, so the page keeps its aspect ratio after clamping.
				params.width = (int) (params.width * ratio);
				params.height = (int) (params.height * ratio);
			}
			float finalXPercentage = xRatio * ratio;
			float currentPageWidth = pageContainer.getChildAt(0).getWidth();
			// Uses the first page's current, not yet relaid-out, width; computeScrollOffset
			// cancels the dimension out anyway.
			float xScroll = computeScrollOffset(xPercent, horizontalScroller.getScrollX(), currentPageWidth, yRatio
			        * ratio);
			
			float yScroll = 0;
			// A vertical shift is computed only when the scaled content would reach past the
			// bottom of the viewport; otherwise yScroll stays 0.
			float bottomOverflow = computeBottomOverflow(finalXPercentage);
			if (bottomOverflow > 0) {
				PdfPageView currentPage = getCurrentPageView();
				float currentPageHeight = currentPage.getView().getHeight();
				yScroll = computeScrollOffset(yPercent, getScrollY(), getScrollY() + currentPageHeight, finalXPercentage);
			}
			
			// Several calls can happen before the next layout, so each call's shift is added to
			// any still pending.
			if (pendingScrollX == null) {
				pendingScrollX = (int)xScroll;
			} else {
				pendingScrollX = (int)xScroll + pendingScrollX;
			}
			if (pendingScrollY == null) {
				pendingScrollY = (int)yScroll;
			} else {
				pendingScrollY = (int)yScroll + pendingScrollY;
			}
			requestLayout();
		}
	}
	
	/**
	 * For p = scrollPercentage + currentScroll this is p * ratio - p when dimension is non-zero,
	 * the distance a position moves as its axis scales, e.g. p 300 and ratio 1.5 give 150.
	 */
	private static float computeScrollOffset(float scrollPercentage, float currentScroll, float dimension, float ratio) {
		return  (scrollPercentage + currentScroll) / dimension * (dimension * ratio) - (scrollPercentage + currentScroll);
	}
	
	/**
	 * Positive when the scroll content, scaled by ratio, reaches below the viewport's bottom edge
	 * at the current scroll.
	 */
	private float computeBottomOverflow(float ratio) {
		return (horizontalScroller.getMeasuredHeight() * ratio) - (getMeasuredHeight() + getScrollY());
	}
	
	/**
	 * Throws IllegalArgumentException, as findElementAt does, when no page is at the top edge.
	 */
	private PdfPageView getCurrentPageView() {
		return getPageView(findElementAt(0, 0));
	}
	
	/**
	 * Narrowest width a page may shrink to while zooming.
	 */
	private float getFitWidth() {
			return (getMeasuredWidth() < getMaxPageWidth()) ? getMeasuredWidth() : getMaxPageWidth();
	}
	
	/**
	 * Pending scrolls run after super.onLayout so they act on the new page sizes, then are cleared
	 * so the next layout does not repeat them.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingScrollX != null) {
			horizontalScroller.scrollBy(pendingScrollX, 0);
			pendingScrollX = null;
		}
		if (pendingScrollY != null) {
			scrollBy(0, pendingScrollY);
			pendingScrollY = null;
		}
	}

	/**
	 * Top y of a page within the container: the sum of the measured heights of the pages before
	 * it, 0 for page 0.
	 */
	protected final int getPageOffset(int pageNumber) {
		int offSet = 0;
		for (int i = 0; i < pageNumber; i++) {
			offSet += getPageHeight(i);
		}
		return offSet;
	}

	public final PdfDocument getDocument() {
		return this.document;
	}

	/**
	 * Uses measured height, so results only hold after the container has been measured.
	 */
	private int getPageHeight(int pageNumber) {
		return pageContainer.getChildAt(pageNumber).getMeasuredHeight();
	}

	/**
	 * Float division, so a zero scroll range yields NaN or Infinity instead of throwing.
	 */
	public final float getScrollFraction() {
		return (1.0f * getScrollY()) / (1.0f * computeVerticalScrollRange());
	}

	public final int getPageCount() {
		return pageCount;
	}

	/**
	 * Budgets one twentieth of the large memory class in MB for page bitmaps at 4 bytes per pixel
	 * of maxPageSize, with 3 as the floor.
	 */
	private int computeBitmapPoolSize() {
		ActivityManager mgr = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		int minimumPages = 3;
		if (isBitmapPoolSupported()) {
			// Integer division happens before the float conversion, e.g. 256 gives 12, not 12.8.
			float memClassMB = mgr.getLargeMemoryClass() / 20;
			getContext().getResources().getDisplayMetrics();
			// A 1000 x 1400 max page needs 5,600,000 bytes, about 5.34 MB, so 12 / 5.34 gives 2.2
			// and the floor of 3 wins; 25 MB with 800 x 1000 pages gives 8.
			float bytesForEntireScreenBitmaps = maxPageSize.x * maxPageSize.y * 4;
			if (bytesForEntireScreenBitmaps == 0) {
				throw new IllegalStateException("Cannot have a bytesForEntireScreenBitmaps  equal to 0. ");
			}
			return (int) Math.max((float) minimumPages, (memClassMB / (bytesForEntireScreenBitmaps / 1024f / 1024f)));

		} else {
			return minimumPages; // default on older devices
		}
	}

	/**
	 * True only on API 11 (Honeycomb) and later, where ActivityManager.getLargeMemoryClass exists.
	 */
	private static boolean isBitmapPoolSupported() {
		return !(Build.VERSION.RELEASE.startsWith("1.0") || Build.VERSION.RELEASE.startsWith("1.1")
		        || Build.VERSION.RELEASE.startsWith("1.5") || (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB));
	}

	private float getMaxPageWidth() {
		return this.maxPageWidth;
	}

	/**
	 * Has no effect.
	 */
	public void setMaxPageSize(float maxsize) {
	}

	/**
	 * bitmapsCreated rises on every call, so once bitmapPoolSize calls have been made it returns
	 * null; each bitmap is maxPageSize in ARGB_8888.
	 */
	private PageBitmap obtainBitmap() {
		bitmapsCreated++;
		PageBitmap bitmap = null;
		if (bitmapsCreated <= bitmapPoolSize) {
			bitmap = new PageBitmap();
			bitmap.setBitmap(Bitmap.createBitmap(maxPageSize.x, maxPageSize.y, Bitmap.Config.ARGB_8888));
		}
		return bitmap;
	}

	/**
	 * Skips null, empty or recycled bitmaps, since erasing a recycled Bitmap throws.
	 */
	private static void clearBitmap(PageBitmap bitmap) {
		if (bitmap != null && bitmap.getBitmap() != null && !bitmap.getBitmap().isRecycled()) {
			bitmap.getBitmap().eraseColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Closes the document once the view leaves the window; a close failure is only printed.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (document != null) {
			try {
				document.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes effect on the next updateBounds call; existing page sizes are not clamped again.
	 */
	public void setMaxZoomMultiple(int maxZoomMultiple) {
		this.maxZoomMultiple = maxZoomMultiple;
	}
	
}

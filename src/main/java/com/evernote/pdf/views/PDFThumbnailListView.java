/*
 * Shows page thumbnails in a ListView and lets the user pick one. Clicks are mapped from list
 * positions to page numbers, the adapter's current page is updated, and the old and new rows are
 * recoloured. Scroll state drives lazy loading: the ThumbnailAdapter's load flag is switched off
 * during a fling, and visible rows are rebound when it stops. getAdapter is overridden so every
 * caller sees the ThumbnailAdapter even when header views cause ListView to wrap it.
 */
package com.evernote.pdf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.adapter.ThumbnailAdapter;

import java.io.IOException;

/**
 * List view of PDF page thumbnails. The pages are supplied by passing a
 * document to setPdfProducer, which sets up a ThumbnailAdapter for this list.
 */
public class PDFThumbnailListView extends ListView implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private PdfDocument producer;

	private PdfViewMarker listener;

	public PDFThumbnailListView(Context context) {
		super(context);
		// Rows sit edge to edge, and this view listens to its own clicks and scroll state; all
		// three constructors repeat this setup.
		setDivider(null);
		setOnItemClickListener(this);
		setOnScrollListener(this);
	}

	public PDFThumbnailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setOnItemClickListener(this);
		setOnScrollListener(this);
	}

	public PDFThumbnailListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDivider(null);
		setOnItemClickListener(this);
		setOnScrollListener(this);
	}

	/**
	 * Creates a ThumbnailAdapter for the given document and sets it on this
	 * view.
	 * 
	 * @param producer
	 *            the producer for this view
	 */
	public void setPdfProducer(PdfDocument producer) {
		ThumbnailAdapter adapter = new ThumbnailAdapter(getContext());
		adapter.setDocument(producer);
		setAdapter(adapter);
	}

	/**
	 * Selects the clicked page, mapping the position through the adapter's
	 * filtered pages when a filter is in use. Does nothing without a listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (this.listener == null) return;
		// Header rows occupy the first positions, so they are subtracted to get the adapter index.
		int pageNumber = position - getHeaderViewsCount();

		ThumbnailAdapter adapter = (ThumbnailAdapter) getAdapter();
		// Example: with one header and filtered pages [0, 4, 7], a click at position 3 gives index
		// 2 and then page 7.
		if (adapter.isUseFilter()) {
			Integer itemPage = adapter.getFilteredPages().get(pageNumber);
			pageNumber = itemPage;
		}
		setSelectedPage(pageNumber);
	}

	public void setSelectedPage(int pageNumber) {
		ThumbnailAdapter adapter = (ThumbnailAdapter) getAdapter();
		if (adapter != null) {
			int oldPage = adapter.getCurrentPage();
			adapter.setCurrentPage(pageNumber);
			// The old page is cleared before the new one is marked, so clicking the current page
			// leaves it highlighted.
			setItemHighlighted(oldPage, false);
			setItemHighlighted(pageNumber, true);

			// Makes the list rebuild its visible rows from the adapter, which now holds the new
			// current page.
			invalidateViews();
		}
	}

	private void setItemHighlighted(int pageNumber, boolean forcePageView) {
		int firstVisiblePosition = getFirstVisiblePosition() - getHeaderViewsCount();
		// Converts a page number into a child index among the visible rows. Example: first visible
		// position 5 with one header gives 4, so page 6 is child 2; pages outside the visible
		// range are left alone.
		int pagePosition = pageNumber - firstVisiblePosition;
		if (pagePosition >= 0 && pagePosition < getChildCount()) {
			View view = getChildAt(pagePosition);
			// Each row must contain a view with id android.R.id.content, or this lookup returns
			// null and the colour call below throws.
			View thumbnail = view.findViewById(android.R.id.content);
			if (forcePageView) {
				thumbnail.setBackgroundColor(getContext().getResources().getColor(android.R.color.black));
			} else {
				thumbnail.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
			}
		}
	}

	/**
	 * Controls the lazy loading logic. Stops loading thumbnails while the list
	 * is flinging and resumes otherwise, refreshing the visible items if
	 * loading had been stopped.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ThumbnailAdapter adapter = (ThumbnailAdapter) getAdapter();

		if (adapter == null) return;

		// Loading is switched off only during a fling; any other state turns it back on.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			adapter.setLoadThumbnails(false);
		} else {
			// A false flag means a fling has just ended, so the rows now shown may lack thumbnails
			// and are rebound before loading is re-enabled.
			if (!adapter.isLoadThumbnails()) {
				refreshVisibleItems(adapter);
			}
			adapter.setLoadThumbnails(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, //
			int totalItemCount) {
		// Only scroll state changes are used.
	}

	/**
	 * Get an adapter even if the ListView has wrapped it in a
	 * HeaderViewListAdapter.
	 */
	@Override
	public ListAdapter getAdapter() {
		// An adapter that is not a ThumbnailAdapter makes the casts below throw
		// ClassCastException, which is not caught.
		ListAdapter adapter;
		try {
			if (getHeaderViewsCount() == 0) {
				adapter = (ThumbnailAdapter) super.getAdapter();
			} else {
				// if header is added, there will an
				// HeaderViewListAdapter in between.
				HeaderViewListAdapter wrapped = (HeaderViewListAdapter) super.getAdapter();
				adapter = (ThumbnailAdapter) wrapped.getWrappedAdapter();
			}
		} catch (NullPointerException e) {
			// Reached when headers exist but no adapter has been set; super.getAdapter then
			// returns null, so callers must check for null.
			adapter = super.getAdapter();
		}
		return adapter;
	}

	/**
	 * Refresh the visible items in the list, used when thumbnail loading has
	 * been halted on scrolling but scrolling stops (touch up or scroll auto
	 * completes) but the thumbnails have not been loaded on the current screen.
	 * 
	 * @param adapter
	 *            the thumbnail adapter
	 */
	private void refreshVisibleItems(ThumbnailAdapter adapter) {
		int firstVisiblePostion = getFirstVisiblePosition();
		int lastVisiblePosition = getLastVisiblePosition();

		// Child index i starts at 0 for the first visible position. Example: with one header and
		// the list at the top, child 0 is the header and is skipped, and child 1 is bound as item
		// 0.
		for (int pos = firstVisiblePostion, i = 0; pos <= lastVisiblePosition; pos++, i++) {
			View view = getChildAt(i); // gets the view for this position
			int patchedPos = pos - getHeaderViewsCount();
			if (patchedPos >= 0) {
				adapter.bindThumbnail(view, patchedPos);
			}
		}
	}

	public void setListener(PdfViewMarker listener) {
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Closes the document held in producer, if any; a failing close is only logged.
		if (this.producer != null) {
			try {
				this.producer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Feeds a list of page thumbnails where each row shows a page-number label, a thumbnail view drawn
 * through one shared BitmapCache, and a dark background when the row is the current page. With the
 * filter on, list positions index into filteredPages, which holds document page indices; otherwise
 * positions are page indices themselves. setDocument must be called before rows are built, because
 * the count comes from it and every thumbnail view is given that document. Turning loadThumbnails
 * off still resets reused thumbnail views but binds no page to them.
 */
package com.evernote.pdf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.cache.BitmapCache;
import com.evernote.pdf.views.PDFThumbnailView;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {
  private final Context context;
  private PdfDocument document;
  /**
   * Copied once in setDocument from the document's count.
   */
  private int pageCount;
  private BitmapCache cache;
  private int currentPage;
  private boolean loadThumbnails;
  private List<Integer> filteredPages;
  private boolean useFilter;

  public ThumbnailAdapter(Context context) {
    this.context = context;
    cache = new BitmapCache(context);
    loadThumbnails = true;
  }

  @Override
  public int getCount() {
    if (useFilter) {
      // With the filter on but no list set, the list is empty rather than failing.
      return filteredPages == null ? 0 : filteredPages.size();
    }
    return pageCount;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.thumbnail_item, parent, false);
    }
    // Rows are reused, so the thumbnail is reset before any binding, also when thumbnails are
    // turned off.
    recycleThumbnail(convertView);
    if (loadThumbnails) bindThumbnail(convertView, position);
    // bindThumbnail maps the list position itself, so the remap must come after it; doing it
    // earlier would map twice. Example: filteredPages [4, 9] and position 1 give page 9, labelled
    // 10 and highlighted when currentPage is 9.
    if (useFilter) position = filteredPages.get(position);
    ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(position + 1));
    View content = convertView.findViewById(android.R.id.content);
    if (position == currentPage) {
      content.setBackgroundColor(context.getResources().getColor(android.R.color.black));
    } else {
      content.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }
    convertView.setTag(content);

    return convertView;
  }

  private static void recycleThumbnail(View convertView) {
    PDFThumbnailView view = (PDFThumbnailView) convertView.findViewById(android.R.id.background);
    if (view != null) {
      view.resetToDrawableSize();
    }
  }

  public void bindThumbnail(View convertView, int position) {
    // position arrives as a list position and becomes a document page index here when the filter
    // is on.
    if (useFilter) position = filteredPages.get(position);
    PDFThumbnailView view = (PDFThumbnailView) convertView.findViewById(android.R.id.background);
    if (view != null) {
      view.setCache(cache);
      view.showPage(document, position);
    }
  }

  public final PdfDocument getDocument() {
    return document;
  }

  public final void setDocument(PdfDocument document) {
    this.document = document;
    pageCount = document.getPageCount();
  }

  public final int getCurrentPage() {
    return currentPage;
  }

  public final void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public final void setLoadThumbnails(boolean loadThumbnails) {
    this.loadThumbnails = loadThumbnails;
  }

  public final boolean isLoadThumbnails() {
    return loadThumbnails;
  }

  public final void setFilteredPages(List<Integer> filteredPages) {
    this.filteredPages = filteredPages;
  }

  public final void setUseFilter(boolean useFilter) {
    this.useFilter = useFilter;
  }

  public final boolean isUseFilter() {
    return useFilter;
  }

  public final List<Integer> getFilteredPages() {
    return filteredPages;
  }

  public final Context getContext() {
    return context;
  }
}

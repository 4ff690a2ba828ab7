/*
 * Shows PDF page thumbnails under a header spinner that switches between all pages and a filtered
 * list of page numbers. The adapter holds both lists; selecting a spinner entry toggles its filter
 * and redraws, and setAnnotatedPageList supplies the filtered pages. Each measure pass sets the
 * adapter document's thumbnail width to three quarters of the list width.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evernote.pdf.adapter.ThumbnailAdapter;
import com.evernote.pdf.views.PDFThumbnailListView;

import java.util.List;

/**
 * Thumbnail list for PDF pages with a header spinner that switches
 * between showing all pages and only the filtered pages.
 */
public class SkitchPDFThumbnailView extends PDFThumbnailListView implements AdapterView.OnItemSelectedListener {
	public SkitchPDFThumbnailView(Context context) {
		super(context);
		setupSpinner();
	}

	public SkitchPDFThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupSpinner();
	}

	public SkitchPDFThumbnailView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		setupSpinner();
	}

    /**
     * The spinner's entries come from a string array resource, and this view listens for
     * selections.
     */
    private void setupSpinner() {
        final Spinner viewToggleSpinner = new Spinner(getContext());
        ArrayAdapter adapter = new ArrayAdapter(
                getContext(),
                R.layout.page_filter_spinner_item,
                android.R.id.text1, getResources().getStringArray(R.array.pageFilterOptions));
        viewToggleSpinner.setAdapter(adapter);
        addHeaderView(viewToggleSpinner);
        viewToggleSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Does nothing when no adapter has been set yet.
     */
    public void setAnnotatedPageList(List<Integer> pageNumbers) {
        ThumbnailAdapter adapter = (ThumbnailAdapter)getAdapter();
        if (adapter != null) {
            adapter.setFilteredPages(pageNumbers);
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ThumbnailAdapter adapter = (ThumbnailAdapter)getAdapter();
		if (adapter != null) {
			// Integer math: a width of 401 gives 1203 / 4 = 300.
			final int width = getMeasuredWidth() * 3 / 4;
			adapter.getDocument().setTargetWidth(width);
		}
	}

    /**
     * Position 0 shows every page and position 1 only the filtered pages; any other position keeps
     * the current filter but still notifies the adapter.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ThumbnailAdapter adapter = (ThumbnailAdapter) getAdapter();
        if (i == 0) {
            adapter.setUseFilter(false);
        }
        if (i == 1) {
            adapter.setUseFilter(true);
        }

        adapter.notifyDataSetChanged();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}

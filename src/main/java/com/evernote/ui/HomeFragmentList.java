package com.evernote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.evernote.R;
import com.evernote.StyleableIds;

/**
 * A list of clickable entries whose views come from an Adapter.
 */
public class HomeFragmentList extends LinearLayout implements View.OnClickListener {

  private Adapter adapter;
  private OnClickListener itemClickListener;
  private int maxWidth = -1;

  public HomeFragmentList(Context context) {
    this(context, null);
  }

  public HomeFragmentList(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RADIO_STYLE_ATTRS);
      // Index 0 is the first attribute in RADIO_STYLE_ATTRS; -1 means no width cap.
      maxWidth = (int) a.getDimension(0, -1);
      a.recycle();
    }
  }

  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;

    rebuildChildViews();
  }

  private void rebuildChildViews() {
    int deltaIndex = 0;

    if (adapter != null) {
      // Walks the larger of the adapter count and child count so surplus children are removed in
      // the same pass.
      int numChildViews = (adapter.getCount() > getChildCount()) ? adapter.getCount() : getChildCount();
      for (int idx = 0; idx < numChildViews; idx++) {
        if (idx >= adapter.getCount()) {
          // Each removal shifts later children down by one; subtracting deltaIndex keeps the index
          // on the next surplus child. With 5 children and 3 items, idx 3 and 4 both remove at
          // index 3.
          removeViewAt(idx - deltaIndex);
          ++deltaIndex;

        } else {
          View child = getChildAt(idx);
          // Existing children are passed back for reuse; they keep their original click listener
          // and are not added again.
          View adpView = adapter.getView(idx, child, this);

          // Stash a position value so we can tell
          // which item was clicked.
          adpView.setTag(R.integer.home_list_position, (int) adapter.getItemId(idx));

          // This is done so that we don't add views that are already
          // there.
          if (child == null) {
            adpView.setOnClickListener(this);
            addView(adpView, idx);
          }
        }
      }
    }
  }

  /**
   * Requests the views refresh themselves, in case the underlying data has been
   * changed.
   */
  public final void refreshViews() {
    rebuildChildViews();
  }

  public void setOnItemClickListener(OnClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(View view) {
    if (itemClickListener != null) {
      itemClickListener.onClick(view);
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int widthSize = MeasureSpec.getSize(widthSpec);

    if (maxWidth > 0 && maxWidth < widthSize) {
      int widthMode = MeasureSpec.getMode(widthSpec);
      widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
    }

    super.onMeasure(widthSpec, heightSpec);
  }
}

package com.evernote.ui.maps.amazon;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;

public class BalloonOverlayView extends FrameLayout {
  private EvernoteOverlayItem mOverlayItem;
  private TextView title;
  private TextView snippet;
  LinearLayout layout;

  /**
   * balloonBottomOffset is bottom padding that lifts the balloon so its tip sits on the marker,
   * not centred over it.
   */
  public BalloonOverlayView(Context context, int balloonBottomOffset, final boolean showClose, boolean showArrow) {
    super(context);
    // Offset the balloon by the calculated amount so that it points to the actual location instead of the center of the balloon.
    setPadding(10, 0, 10, balloonBottomOffset);
    layout = new LinearLayout(context);
    layout.setVisibility(VISIBLE);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.balloon_overlay, layout);
    title = (TextView) v.findViewById(R.id.balloon_item_title);
    snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
    
    ImageView upArrow = (ImageView) v.findViewById(R.id.arrow);
    if( ! showArrow ) {
      upArrow.setVisibility(GONE);
    }
    
    ImageView closeImgButton = (ImageView) v.findViewById(R.id.close_img_button);
    if( showClose ) {
      closeImgButton.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View arg0)
          {
              // Close hides only the inner layout; setData makes it visible again.
              layout.setVisibility(GONE);
          }
      });
    } else {
      closeImgButton.setVisibility(GONE);
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // No explicit alignment, so the layout uses the frame's default top-left placement.
    params.gravity = Gravity.NO_GRAVITY;
    addView(layout, params);
  }

  /**
   * Sets the view data from a given overlay item.
   *
   * @param item The overlay item containing the relevant view data (title and snippet).
   */
  public void setData(EvernoteOverlayItem item) {
    mOverlayItem = item;
    layout.setVisibility(VISIBLE);
    // A null title or snippet hides its TextView, which stops old text from showing for an item
    // without it.
    if (item.getTitle() != null) {
      title.setVisibility(VISIBLE);
      title.setText(item.getTitle());
    } else {
      title.setVisibility(GONE);
    }
    if (item.getSnippet() != null) {
      snippet.setVisibility(VISIBLE);
      snippet.setText(item.getSnippet());
    } else {
      snippet.setVisibility(GONE);
    }
  }
  
  /*
   * @return The overlay item currently shown in the balloon
   */
  public EvernoteOverlayItem getItem() {
    return mOverlayItem;
  }
}

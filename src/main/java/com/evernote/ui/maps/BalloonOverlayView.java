/*
 * Builds the balloon drawn above a tapped map marker and fills it with the item's title and
 * snippet. The constructor inflates the balloon layout into an inner container, always hides the
 * close button and hides the arrow when hasButton is false. setData swaps in a new item. The
 * overlay creates one instance and reuses it for later taps, so setData must fully reset what it
 * shows.
 */
package com.evernote.ui.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;

/**
 * Modified class for the new balloon overlay views.
 */
public class BalloonOverlayView extends FrameLayout {

    /**
     * Only child of this frame; it holds the inflated balloon layout.
     */
    private LinearLayout container;
    private TextView titleView;
    private TextView snippetView;
    /**
     * Item from the most recent setData call; null until the first call.
     */
    private CountedOverlayItem balloonItem;

    /**
     * Create a new BalloonOverlayView.
     *
     * @param context - The activity context.
     * @param balloonBottomOffset - The bottom padding (in pixels) to be applied
     * when rendering this view.
     */
    public BalloonOverlayView(Context context, int balloonBottomOffset, boolean hasButton) {
        super(context);
        // Horizontal padding is 10 px on each side. Bottom padding is the caller's offset, which
        // lifts the content above the point where the overlay anchors the balloon by its bottom
        // centre.
        setPadding(10, 0, 10, balloonBottomOffset);
        container = new LinearLayout(context);
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing container as the root attaches the layout to it and returns the container, so
        // the lookups below search inside it.
        View v = inflater.inflate(R.layout.balloon_overlay, container);

        //Set up the new fields
        titleView = (TextView) v.findViewById(R.id.balloon_item_title);
        snippetView = (TextView) v.findViewById(R.id.balloon_item_snippet);

        //Set up the arrow
        ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
        if (!hasButton) {
            arrow.setVisibility(View.GONE);
        }

        ImageView closeButton = (ImageView) v.findViewById(R.id.close_img_button);
            // The close button is hidden whatever hasButton says.
            closeButton.setVisibility(GONE);

        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(container, params);
    }

    /**
     * Sets/replaces the extra data for this balloon.
     *
     */
    public void setData(CountedOverlayItem item) {
        // item must be non-null, because its title and snippet are read directly.
        balloonItem = item;
        container.setVisibility(View.VISIBLE);

        // A null title hides its view so no blank line takes up space. An empty string is still
        // shown as visible.
        if (item.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        }
        else {
            titleView.setVisibility(View.GONE);
        }

        if (item.getSnippet() != null) {
            snippetView.setVisibility(View.VISIBLE);
            snippetView.setText(item.getSnippet());
        }
        else {
            snippetView.setVisibility(View.GONE);
        }
    }

    public final CountedOverlayItem getBalloonItem() {
        return balloonItem;
    }
}

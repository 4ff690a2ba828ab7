package com.evernote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Does the exact same thing as an {@link android.widget.ExpandableListView} but
 * will scroll to a certain position if the list is currently not showing there.
 * It will show the scroll position in the upper 1/3 of the screen.
 */
public class AutoScrollListView extends ExpandableListView {

  /**
   * -1 means no scroll is pending; any other value is the position to show after the next layout.
   */
  private int scrollTargetPosition = -1;
  private boolean useSmoothScroll;

  public AutoScrollListView(Context context) {
    super(context);
  }

  public AutoScrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
     super(context, attrs, defStyleAttr);
  }

  /**
   * Asks the list to bring this position into view at the next layout, smoothly or by a jump.
   */
  public void requestPositionToScreen(int position, boolean smoothScroll) {
    scrollTargetPosition = position;
    useSmoothScroll = smoothScroll;
    requestLayout();
  }

  /**
   * Checks if an item needs to be scrolled to and scrolls to that position.
   * With smooth scrolling, first jumps near the target when it is far away
   * from the visible area.
   */
  @Override
  protected void layoutChildren() {
      super.layoutChildren();
      if (scrollTargetPosition != -1) {

        int position = scrollTargetPosition;
        // Cleared before scrolling so the extra layout passes below do not run the scroll a second
        // time.
        scrollTargetPosition = -1;

        // The +1 makes a target that is only the partly shown first row count as out of view, so
        // it still gets scrolled to.
        final int firstVisiblePosition = getFirstVisiblePosition() + 1;
        final int lastVisiblePosition = getLastVisiblePosition();

        if (position < firstVisiblePosition
                || position > lastVisiblePosition) {

            // Puts the target a third of the way down, e.g. 300 px from the top in a 900 px list.
            final int scrollPosition = (int) (this.getHeight() * 0.33F);

            if (!useSmoothScroll) {
                setSelectionFromTop(position, scrollPosition);

                // Lay out again at the new selection
                super.layoutChildren();
            } else {
                // With rows 11..20 visible the margin is 18, so a target at 0 is first jumped to
                // 18, then smoothly scrolled the rest.
                final int jumpThreshold = 2 * ( lastVisiblePosition - firstVisiblePosition ); // Margin of twice the visible range

                if (position < firstVisiblePosition) {
                    // Already jump to near position
                    int nearPosition = position + jumpThreshold;
                    // Clamped so the jump never selects past the last item.
                    if (nearPosition >= this.getCount()) {
                        nearPosition = this.getCount() - 1;
                    }

                    // Jumps only when the near position is still above the view; otherwise the
                    // smooth scroll alone is short enough.
                    if (nearPosition < firstVisiblePosition)
                    {
                        setSelection(nearPosition);
                        super.layoutChildren();
                    }
                } else {
                    int nearPosition = position - jumpThreshold;
                    if (nearPosition < 0) {
                        nearPosition = 0;
                    }

                    if (nearPosition > lastVisiblePosition) {
                        setSelection(nearPosition);
                        super.layoutChildren();
                    }
                }

                smoothScrollToPositionFromTop(position, scrollPosition);
            }
        }
    }
  }
}

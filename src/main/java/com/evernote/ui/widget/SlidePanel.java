/*
 * A linear layout whose state is set through setPanelState. Peeking makes the panel visible and
 * shows only its first child, and open shows all of its children. Closing starts a downward slide
 * whose distance depends on the state being left. The slide length comes from a styled attribute
 * and defaults to 300 ms.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evernote.StyleableIds;
import com.evernote.ui.landing.StretchLinearLayout;

/**
 * A linear layout panel that can be open or peeking, and slides down when closed.
 */
public class SlidePanel extends StretchLinearLayout {

    private int slideDuration = 300;

    /**
     * The panel starts closed, so the _IF_VISIBLE requests are ignored until a plain PEEKING or
     * OPEN has been set.
     */
    private PanelState panelState = PanelState.CLOSED;

    /**
     * Constructor.
     */
    public SlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SCROLL_STYLE_ATTRS, 0, 0);
        slideDuration = a.getInt(0, 300);
        a.recycle();
    }

    //*************************************************************************
    // Panel State
    //*************************************************************************

    /**
     * Set the state of this panel.
     */
    public final void setPanelState(PanelState newPanelState) {
        // A conditional request becomes its plain counterpart only when the panel is already
        // peeking or open; when the panel is closed, the request does nothing.
        if (newPanelState == PanelState.PEEKING_IF_VISIBLE) {
            if (panelState == PanelState.CLOSED) {
                return;
            }
            newPanelState = PanelState.PEEKING;
        } else if (newPanelState == PanelState.OPEN_IF_VISIBLE) {
            if (panelState == PanelState.CLOSED) {
                return;
            }
            newPanelState = PanelState.OPEN;
        }

        // Asking for the current state again is a no-op, so the panel never animates or changes
        // visibility twice.
        if (this.panelState != newPanelState) {
            if (newPanelState != PanelState.CLOSED) {
                // Make the panel itself visible before showing or hiding its children.
                setVisibility(View.VISIBLE);

                if (newPanelState == PanelState.PEEKING) {
                    hideChildren();
                } else {
                    showChildren();
                }
            } else {
                // Slide the panel out of view.
                animateToPanelState();
            }
            // This is assigned after animateToPanelState because that method reads the old state
            // to choose how far to slide.
            this.panelState = newPanelState;
        }
    }

    protected void hideChildren() {
        int count = getChildCount();
        // The loop starts at 1 so that the first child stays visible as the peeking strip.
        for (int i = 1; i < count; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    protected void showChildren() {
        int count = getChildCount();
        for (int i = 1; i < count; i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }


    //*************************************************************************
    // Animation
    //*************************************************************************

    private void animateToPanelState() {
        int y = 0;

        // panelState still holds the state being left, so a peeking panel slides by its first
        // child's height and an open panel by its whole height; for example, a 400px-tall open
        // panel moves 400px down.
        if (panelState == PanelState.PEEKING) {
            if (getChildCount() > 0) {
                // Move down by the height of the first child element.
                View peekView = getChildAt(0);
                y = peekView.getHeight();
            }
        } else if (panelState == PanelState.OPEN) {
            y = getHeight();
        }

        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, y);
        ta.setAnimationListener(animationListener);
        ta.setDuration(slideDuration);
        ta.setInterpolator(new AccelerateInterpolator(1.f));

        startAnimation(ta);
    }

    Animation.AnimationListener animationListener = new SlidePanelAnimationListener(this);

}

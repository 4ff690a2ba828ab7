/*
 * Shows one popup for the selected node and keeps it placed over the drawing as the ViewState
 * changes. On each ViewState notification, the visitor builds a popup for the selection and
 * computes an anchor point above the node. If the popup's measured height does not fit above that
 * point, a restyled popup is built and anchored below instead. The anchor is then turned into left
 * and top padding on this container. When there is no selection, or markup is enabled, the current
 * popup is removed.
 */
package com.evernote.skitchkit.views.contextualpopup;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.measure.TextBoundsVisitor;
import com.evernote.skitchkit.views.measure.TextMeasurer;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Observable;
import java.util.Observer;

public class ContextualPopupView extends FrameLayout implements Observer {

    private ContextualPopupVisitor  visitor;
    private Point                   anchor;
    private ViewState               viewState;
    private AbstractContextualNodePopup             popup;
    private StampRenderer           stampRenderer;
    private TextMeasurer            textMeasurer;


    public ContextualPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public ContextualPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ContextualPopupView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        visitor = new ContextualPopupVisitor(this);
        textMeasurer = new TextBoundsVisitor();
        visitor.setTextMeasurer(textMeasurer);
    }

    /**
     * The new state must be non-null because this view subscribes to it at once. The old state is
     * unsubscribed first so updates from it stop arriving.
     */
    public void setViewState(ViewState state) {
        if (viewState != null) {
            viewState.deleteObserver(this);
        }

        this.viewState = state;
        this.viewState.addObserver(this);
        if (popup != null) {
            popup.setViewState(viewState);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The text measurer gets the current matrix before any anchor is computed, so text bounds
        // come out in the current zoom and pan.
        textMeasurer.setMatrix(viewState.getMatrix());
        if (observable == viewState && viewState.hasSelection() && !viewState.isMarkupEnabled()) {
            SkitchDomNode node = viewState.getSelectedNode();

            if (popup != null) {
                removeView(popup);
            }

            // first try to fit the popup at the top, if it doesn't fit, put at the bottom
            popup = visitor.buildPopup(node);
            if (popup != null) {
                anchor = visitor.computeAboveAnchor(node);
                // Popups that report a non-absolute point get anchors in document coordinates,
                // which the matrix maps into this view's space. Text popups skip this mapping.
                if (!popup.usesAbsolutePoint()) {
                    mapAnchorToWindow();
                }

                // If the popup does not fit above, it is rebuilt through createPopupFor, which
                // also applies the below-node background. The anchor is recomputed for the node's
                // lower edge.
                boolean fitsAbove = fitsAbove();
                if (!fitsAbove) {
                    popup = visitor.createPopupFor(node);
                    anchor = visitor.computeBelowAnchor(node);
                    if (!popup.usesAbsolutePoint()) {
                        mapAnchorToWindow();
                    }
                }

                popup.setViewState(viewState);

                layoutPopup(fitsAbove);
                addView(popup);
            }
        } else {
            removeView(popup);
            popup = null;
        }
    }

    /**
     * The popup fits above when its measured height is smaller than the anchor's y. For example,
     * an anchor at y 50 and a popup 80 high gives -30, so the popup goes below.
     */
    private boolean fitsAbove() {
        return anchor.y - popup.getMeasuredHeight() > 0;
    }

    private void mapAnchorToWindow() {
        final float[] src = new float[]{anchor.x, anchor.y};
        viewState.getMatrix().mapPoints(src);
        anchor.x = (int)src[0];
        anchor.y = (int)src[1];
    }

    /**
     * When above, the popup's bottom edge sits on the anchor; when below, its top edge does. The
     * position is applied as padding on this FrameLayout rather than as popup margins.
     */
    private void layoutPopup(boolean fitsAbove) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int y  = fitsAbove ? anchor.y - popup.getMeasuredHeight() : anchor.y;

        // The popup is centred on the anchor x. With the anchor at x 300 and a popup 200 wide, x
        // is 200. In a view 350 wide, clampX moves it to 150.
        int x = clampX(anchor.x - popup.getMeasuredWidth() / 2);

        setPadding(x, y, 0, 0);
        popup.setLayoutParams(params);
    }

    /**
     * Only the right edge is checked. If the centred popup would run past the view width, it is
     * shifted so its right edge meets the view's right edge.
     */
    private int clampX(int x) {
        if (anchor.x + popup.getMeasuredWidth() / 2 > viewState.getViewWidth()) {
            return viewState.getViewWidth() - popup.getMeasuredWidth();
        }

        return x;
    }

    public void setStampRenderer(StampRenderer stampLabeler) {
        this.stampRenderer = stampLabeler;
        visitor.setStampLabeler(this.stampRenderer);
    }

    public final StampRenderer getStampRenderer() {
        return stampRenderer;
    }

    public final void clearPopup(){
        if (popup != null) {
            removeView(popup);
            popup = null;
        }
    }

    public void setOperationProducer(ToolVisitor factory) {
        visitor.setOperationFactory(factory);
    }
}

/*
 * When a host is attached, converts touches into the coordinates of whichever page lies under
 * them. Before a new active node starts or an existing node is touched, the host finds the page at
 * the touch point, and that page's inverse transform is copied into the document's matrix. Without
 * a host, both paths fall back to the parent class's single-page behavior.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.views.active.ActiveNodeFactory;

/**
 * SkitchActiveDrawingView for multiple pages.  It's just like its predecessor, but it's multipage-aware.
 */
public class MultiSkitchActiveDrawingView extends SkitchActiveDrawingView {

    private DrawingViewHost multiPageView;

    public MultiSkitchActiveDrawingView(Context context) {
        super(context);
    }

    public MultiSkitchActiveDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSkitchActiveDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor attaches a host. Views built by the other constructors behave as
     * single-page until setmMultiPageView is called.
     */
    public MultiSkitchActiveDrawingView(Context context, DrawingViewHost host) {
        this(context);
        this.setmMultiPageView(host);
    }

    @Override
    public final void startActiveNodeAt(SkitchDomNode skitchDomNode, float x, float y) {

        if (multiPageView == null) {
            super.startActiveNodeAt(skitchDomNode, x, y);
            return;
        }

        ActiveNodeFactory factory = getTranslateViewProducer();

        int pageID = multiPageView.findElementAt(x, y);

        FitMatrix matrix = multiPageView.getInverseTransform(pageID);
        // The shared document matrix is overwritten on each start, so later drawing uses the page
        // found at this touch point.
        getDocument().getMatrix().set(matrix);

        // The factory gets the same page matrix that was just stored in the document.
        setActiveView(factory.create(skitchDomNode, matrix));
        setRenderingActiveNode(false);
    }

    @Override
    public final void onNodeTouched(SkitchDomNode skitchDomNode, MotionEvent event) {

        // A null node or a missing host skips the page lookup, and the parent handles the touch
        // with whatever matrix the document already holds.
        if (skitchDomNode != null && multiPageView != null) {
            int pageID = multiPageView.findElementAt(event.getX(), event.getY());
            FitMatrix matrix = multiPageView.getInverseTransform(pageID);
            getDocument().getMatrix().set(matrix);
        }
        super.onNodeTouched(skitchDomNode, event);
    }

    public void setmMultiPageView(DrawingViewHost mMultiPageView) {
        this.multiPageView = mMultiPageView;
    }
}

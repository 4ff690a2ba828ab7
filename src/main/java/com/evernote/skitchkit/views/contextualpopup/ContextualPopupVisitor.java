/*
 * Works out, for a selected document node, which popup to show and where to anchor it, by visiting
 * the node with one of two modes. In creating mode, the text and stamp visits build and measure a
 * popup. Otherwise they set an anchor above or below the node. The mode, the built popup and the
 * anchor are shared fields, set by the public entry points before dispatch and read back after.
 * Other node kinds get no popup and keep the default anchor.
 */
package com.evernote.skitchkit.views.contextualpopup;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.measure.TextMeasurer;

import java.util.concurrent.locks.ReentrantLock;

public final class ContextualPopupVisitor implements SkitchDomVisitor {
    private ViewGroup parent;
    private ToolVisitor operationFactory;
    private boolean anchorBelow;
    private boolean creating;

    private AbstractContextualNodePopup popup;
    private Point anchor;

    private StampRenderer stampLabeler;
    private TextMeasurer textMeasurer;

    /**
     * The lock keeps one entry point's mode flags, popup and anchor from mixing with another
     * call's, since every visit reads and writes these shared fields.
     */
    private ReentrantLock lock = new ReentrantLock();

    public ContextualPopupVisitor(ViewGroup parent) {
        this.parent = parent;
        anchor = new Point();
    }

    /**
     * This reads the popup field after buildPopup has released the lock. It also calls
     * styleContainer on the result without a null check, so it expects a node kind that yields a
     * popup.
     */
    public final AbstractContextualNodePopup createPopupFor(SkitchDomNode node) {
        buildPopup(node);
        popup.styleContainer();
        return popup;
    }

    /**
     * The popup is cleared first, so node kinds whose visit does nothing return null here.
     */
    public final AbstractContextualNodePopup buildPopup(SkitchDomNode node) {
        lock.lock();

        try {
            popup = null;
            creating = true;
            node.acceptVisitor(this);
            return popup;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A new Point is made on each call, so callers that keep an earlier anchor are not changed by
     * later calls.
     */
    public final Point computeAboveAnchor(SkitchDomNode node) {
        lock.lock();

        try {
            anchorBelow = false;
            anchor = new Point();
            creating = false;
            node.acceptVisitor(this);
            return anchor;
        } finally {
            lock.unlock();
        }
    }

    public final Point computeBelowAnchor(SkitchDomNode node) {
        lock.lock();

        try {
            anchorBelow = true;
            anchor = new Point();
            creating = false;
            node.acceptVisitor(this);
            return anchor;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void execute(SkitchDomNode node) {
        // do nothing
    }

    @Override
    public final void execute(SkitchDomVector vector) {
        // do nothing
    }

    @Override
    public final void execute(SkitchDomArrow arrow) {
        // do nothing
    }

    @Override
    public final void execute(SkitchDomBitmap bitmap) {
        // do nothing
    }

    @Override
    public final void execute(SkitchDomText text) {
        // Text popups need a text measurer for both building and anchoring. Without one, no popup
        // is built and the anchor stays at its default.
        if (textMeasurer != null) {
            if (creating) {
                popup = new ContextualTextPopup(parent.getContext(), text);
                popup.measure(0, 0);
            } else {

                final RectF rect = textMeasurer.measure((ContainsSkitchText) text);

                if (!anchorBelow) {
                    // Text anchors are placed 10 units outside the measured bounds. A box with top
                    // 120 gives an anchor y of 110, and one with bottom 200 gives 210.
                    anchor.set((int)rect.centerX(), (int)rect.top - 10);
                } else {
                    anchor.set((int)rect.centerX(), (int)rect.bottom + 10);
                }
            }
        }
    }

    @Override
    public final void execute(SkitchDomStamp stamp) {
        // Building a stamp popup needs the stamp labeler set beforehand, since it supplies the
        // label passed to the popup. Stamp anchors use the frame's centre x and its top or bottom
        // edge, with no gap.
        if (creating) {
            String label = stampLabeler.getLabel(stamp);
            popup = new ContextualStampPopup(parent.getContext(), stamp, label, operationFactory);
            popup.measure(0, 0);
        } else {
            if (!anchorBelow) {
                anchor.set((int)stamp.getFrame().getCenterX(), (int)stamp.getFrame().getY());
            } else {
                anchor.set((int)stamp.getFrame().getCenterX(), (int)stamp.getFrame().getBottom());
            }
        }
    }

    public final void setStampLabeler(StampRenderer stampLabeler) {
        this.stampLabeler = stampLabeler;
    }

    public final void setTextMeasurer(TextMeasurer textMeasurer) {
        this.textMeasurer = textMeasurer;
    }

    public final void setOperationFactory(ToolVisitor operationFactory) {
        this.operationFactory = operationFactory;
    }
}

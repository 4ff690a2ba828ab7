/*
 * Undo entry that widens a document's frame to take in a clip rectangle, such as the bounds of an
 * object that moved. Setting the clip computes a new frame and keeps the current one, and redo and
 * undo then set the document's frame to one or the other. Subclasses use the no-argument
 * constructor and must call setDocument before setClipRect. The frame is computed only when both
 * the document and the clip are present.
 */
package com.evernote.skitchkit.undo;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomRect;

public class FrameChangeCommand implements Undoable {
    private SkitchDomRect newFrame;
    /**
     * Marked transient, so Java serialization leaves it out. Undo checks this field instead of
     * oldFrame.
     */
    private transient RectF clipRect;


    private SkitchDomRect oldFrame;
    private SkitchDomDocument document;



    /**
     * The frame is computed only when both arguments are non-null; otherwise undo and redo do
     * nothing.
     */
    public FrameChangeCommand(SkitchDomDocument document, RectF clip) {
        if (document != null && clip != null) {
            setDocument(document);
            setClipRect(clip);
        }
    }

    public FrameChangeCommand(SkitchDomDocument document,
            BoundedCommand boundedCommand) {
        // The bounds of the given command serve as the clip.
        this(document, boundedCommand.getBounds());
    }

    public FrameChangeCommand() {
    }

    @Override
    public boolean isReplacing() {
        return false;
    }

    @Override
    public void undo() {

        // Undo puts back the frame that was in place before; it checks clipRect rather than
        // oldFrame, both are set together in applyClipToFrame.
        if (document != null && clipRect != null) {
            document.setFrame(oldFrame);
        }
    }

    @Override
    public void redo() {
        // Redo applies the widened frame.
        if (document != null && newFrame != null) {
            document.setFrame(newFrame);
        }
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRotating() {
        return true;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * @param clipRect
     *            A bounding rectangle of the last action object that has moved
     */
    public final void setClipRect(RectF clipRect) {
        // The document must already be set, or applyClipToFrame skips the work and no frames are
        // recorded.
        this.clipRect = clipRect;
        applyClipToFrame();
    }

    /**
     * A frame edge moves outward only if the clip crosses it and the largest background along that
     * axis is at least the frame's current extent. A moved edge lands 20 units past the clip. For
     * example, with frame left 0 and right 100, biggest.x 120 and clip -10 to 130, left becomes
     * -30 and right becomes 150.
     */
    private void applyClipToFrame() {
        if (document != null && clipRect != null) {

            SkitchDomRect frame = document.getFrame();
            RectF frameRect = frame.getRectF();
            PointF biggest = document.getLargestHeightWidthBackground();
            boolean widthLarger = biggest.x >= frameRect.width();
            boolean heightLarger = biggest.y >= frameRect.height();
            if (clipRect.left < frameRect.left && widthLarger) {
                frameRect.left = clipRect.left;
                frameRect.left -= 20.0F;
            }
            if (clipRect.top < frameRect.top && heightLarger) {
                frameRect.top = clipRect.top;
                frameRect.top -= 20.0F;
            }
            if (clipRect.right > frameRect.right && widthLarger) {
                frameRect.right = clipRect.right;
                frameRect.right += 20.0F;
            }
            if (clipRect.bottom > frameRect.bottom && heightLarger) {
                frameRect.bottom = clipRect.bottom;
                frameRect.bottom += 20.0F;
            }
            // Built even when no edge moved, in which case it has the old frame's bounds.
            newFrame = new SkitchDomRect(frameRect);
            oldFrame = frame;
        }
    }

    protected final void setDocument(SkitchDomDocument document) {
        this.document = document;
    }
}

/*
 * Crops the document frame to a dragged rectangle and applies or reverts that crop, together with
 * matching crop rectangles on the background bitmaps. The constructor maps the on-screen rectangle
 * into document coordinates with the view's inverse matrix and clamps it to the current frame. It
 * then decides whether the crop is a real change and precomputes the old and new crop for each
 * bitmap in cropMap. Redo sets the new frame and crops only when changed is true. Undo restores
 * the old frame and crops whenever a document existed.
 */
package com.evernote.skitchkit.undo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.util.SerializablePair;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Undo action for crop tool.
 */
public final class CropAction implements Undoable {

    private ViewState view;
    private SkitchDomDocument document;
    /**
     * False when the crop lies outside the frame, is too small or equals the frame. It gates redo
     * and is what isPersistent reports.
     */
    private boolean changed;
    private SkitchDomRect oldFrame;
    private SkitchDomRect newFrame;
    /**
     * Maps each background bitmap to its crop before the cut (first, possibly null) and after it
     * (second). Stays null when the view had no document.
     */
    private Map<SkitchDomBitmap, SerializablePair<SkitchDomRect, SkitchDomRect>> cropMap;

    public CropAction(final DragScaleHandler dragHandler, final ViewState view) {
        if (view == null) {
            throw new NullPointerException("view state or resources can not be null");
        }
        this.view = view;

        document = this.view.getDocument();

        if (document != null) {
            cropMap = new HashMap<SkitchDomBitmap, SerializablePair<SkitchDomRect, SkitchDomRect>>();

            oldFrame = document.getFrame();
            RectF cropRect = dragHandler.getBounds2();
            final Matrix toData = this.view.getInverseMatrix();

            RectF adjusted = new RectF(cropRect);
            // mapRect replaces the copy with its bounding box in document space, so the drag
            // handler's own rectangle stays unchanged.
            toData.mapRect(adjusted);

            /**
             * A crop entirely off the image frame is not made. The crop only counts as a change
             * if the crop's area is at least 100 and the crop differs from the frame after rounding.
             */
            if (!isOutside(oldFrame, adjusted)) {
                clampToRect(oldFrame, adjusted);

                newFrame = new SkitchDomRect(adjusted);
                this.view.fixContentScale();
                // A crop under 100 square units, such as 9 by 10, or a crop equal to the frame
                // after rounding, is not a change.
                changed = !(adjusted.height() * adjusted.width() < 100) && !oldFrame.roundedEquals(adjusted);

                cropBitmaps(adjusted);
            }
        }
    }

    /**
     * Each child of the background layer is cast to a bitmap, so that layer must hold only
     * bitmaps. A bitmap with no crop gets the new crop clamped to its own frame. One already
     * cropped gets its old crop with each edge pulled in to the new crop, so a bitmap's crop edges
     * only ever move inward.
     */
    private void cropBitmaps(final RectF adjusted) {
        if (document.getBackgroundLayer() != null) {
            // make sure to update all of the layers as well
            Collection<SkitchDomNode> layers = document.getBackgroundLayer().getChildren();
            for (SkitchDomNode layer : layers) {
                final SkitchDomBitmap node = (SkitchDomBitmap) layer;
                final SkitchDomRect oldCrop = node.getCropRect();
                if (oldCrop == null) {
                    RectF bitmapRect = new RectF(adjusted);
                    clampToRect(node.getFrame(), bitmapRect);
                    final SkitchDomRect newCrop = new SkitchDomRect(bitmapRect);
                    SerializablePair<SkitchDomRect, SkitchDomRect> croppings = new SerializablePair<SkitchDomRect, SkitchDomRect>(oldCrop, newCrop);
                    cropMap.put(node, croppings);
                } else {
                    // Edges move inward only: an old crop (10,10,90,90) with a new crop
                    // (20,0,100,50) gives (20,10,90,50).
                    final RectF rect = oldCrop.getRectF();
                    if (rect.left < adjusted.left) {
                        rect.left = adjusted.left;
                    }
                    if (rect.top < adjusted.top) {
                        rect.top = adjusted.top;
                    }
                    if (rect.bottom > adjusted.bottom) {
                        rect.bottom = adjusted.bottom;
                    }
                    if (rect.right > adjusted.right) {
                        rect.right = adjusted.right;
                    }
                    final SkitchDomRect newCrop = new SkitchDomRect(rect);
                    SerializablePair<SkitchDomRect, SkitchDomRect> croppings = new SerializablePair<SkitchDomRect, SkitchDomRect>(oldCrop, newCrop);
                    cropMap.put(node, croppings);
                }
            }
        }
    }

    @Override
    public void redo() {
        if (view != null && document != null && newFrame != null && changed) {
            document.setFrame(newFrame);
            view.setDocument(document);
            //apply the new crop to each of the bitmaps
            for (Entry<SkitchDomBitmap, SerializablePair<SkitchDomRect, SkitchDomRect>> item : cropMap.entrySet()) {
                final SkitchDomRect newRect = item.getValue().second;
                item.getKey().setCropRect(newRect);
            }
        }
        // This call sits outside the guard, so it runs even for a crop that changed nothing.
        view.resetToPanIfNeeded();
    }

    @Override
    public void undo() {
        // Not gated by changed: undo writes back the original frame and crops even for a crop that
        // changed nothing, which leaves the document as it was.
        if (view != null && document != null && oldFrame != null) {
            document.setFrame(oldFrame);
            view.setDocument(document);
            //restore the old crop of each of the bitmaps
            for (Entry<SkitchDomBitmap, SerializablePair<SkitchDomRect, SkitchDomRect>> item : cropMap.entrySet()) {
                final SkitchDomRect oldRect = item.getValue().first;
                item.getKey().setCropRect(oldRect);
            }
        }
    }

    @Override
    public boolean isPersistent() {
        return changed;
    }

    @Override
    public boolean isReplacing() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isRotating() {
        return true;
    }

    /**
     * Compares against the frame's integer Rect. Touching edges count as inside, so a crop whose
     * left equals the frame's right is not outside.
     */
    private static boolean isOutside(final SkitchDomRect oldFrame, final RectF newCrop) {
        final Rect oldRect = oldFrame.getRect();
        return newCrop.top > oldRect.bottom ||
                newCrop.left > oldRect.right ||
                newCrop.right < oldRect.left ||
                newCrop.bottom < oldRect.top;
    }

    /**
     * Clips newCrop in place to the frame, so a crop (-10,20,150,80) in a frame (0,0,100,100)
     * becomes (0,20,100,80). The last two checks collapse an inverted result to zero width or
     * height rather than leaving left past right.
     */
    private static void clampToRect(final SkitchDomRect oldFrame, final RectF newCrop) {
        final RectF oldRect = oldFrame.getRectF();
        if (newCrop.right > oldRect.right) {
            newCrop.right = oldRect.right;
        }
        if (newCrop.left < oldRect.left) {
            newCrop.left = oldRect.left;
        }
        if (newCrop.bottom > oldRect.bottom) {
            newCrop.bottom = oldRect.bottom;
        }
        if (newCrop.top < oldRect.top) {
            newCrop.top = oldRect.top;
        }

        if (newCrop.left > newCrop.right) {
            newCrop.left = newCrop.right;
        }
        if (newCrop.top > newCrop.bottom) {
            newCrop.top = newCrop.bottom;
        }
    }

    @Override
    public String getLabel() {
        return null;
    }
}

/*
 * Changes an arrow's head size, capped at a fifth of the arrow's length, and puts the old size
 * back on undo. The constructor only records values: redo applies the capped size, and undo
 * restores the size read at construction.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomPoint;

public final class ArrowSizeCommand implements Undoable {

    private SkitchDomArrow arrow;
    private float originalArrowSize;
    private float newArrowSize;
    private SkitchDomPoint originalStart;
    private SkitchDomPoint newStart;

    public ArrowSizeCommand(SkitchDomArrow arrow, float newSize) {

        this.arrow = arrow;

        originalArrowSize = this.arrow.getToolArrowSize();

        originalStart = this.arrow.getStartPoint();

        float[] start = {
                originalStart.getX(),
                originalStart.getY()
        };
        float[] end = {
                this.arrow.getEndPoint().getX(),
                this.arrow.getEndPoint().getY()
        };
        // One fifth of the start-to-end distance; start (0,0) and end (30,40) give 50 / 5 = 10.
        float distance =
                (float) Math
                        .sqrt(Math.pow(end[0] - start[0], 2) + Math.pow(end[1] - start[1], 2)) / 5f;

        // The requested size is kept only below the cap; with a cap of 10, 8 stays 8, 12 becomes
        // 10, and a zero-length arrow gets 0.
        if (newSize < distance) {
            newArrowSize = newSize;
        } else {
            newArrowSize = distance;
        }

        // newStart is the same point object as originalStart, so redo and undo both set the start
        // point read at construction.
        newStart = originalStart;
    }

    @Override
    public final void undo() {

        arrow.setStartPoint(originalStart);

        arrow.setToolArrowSize(originalArrowSize);
    }

    @Override
    public final void redo() {

        arrow.setStartPoint(newStart);

        arrow.setToolArrowSize(newArrowSize);
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final boolean isReplacing() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isRotating() {
        return false;
    }

    @Override
    public final String getLabel() {
        return null;
    }

}

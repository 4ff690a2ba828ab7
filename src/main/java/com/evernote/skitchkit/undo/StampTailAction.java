/*
 * Sets a stamp's tail angle on redo and, on undo, puts back the angle that was read at
 * construction.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomStamp;

/**
 * Changes the tail angle of the stamp.
 */
public final class StampTailAction implements Undoable {

    private final SkitchDomStamp stamp;
    private Integer newAngle;
    private Integer oldAngle;

    public StampTailAction(final SkitchDomStamp stamp) {
        this(stamp, Integer.valueOf(180));
    }

    public StampTailAction(final SkitchDomStamp stamp, final Integer newAngle) {
        this.stamp = stamp;
        this.newAngle = newAngle;
        // Read here, so the action must exist before the angle changes. Either angle may be null
        // and is passed through as it is.
        oldAngle = stamp.getTailAngleInDegrees();
    }

    @Override
    public void redo() {
        stamp.setTailAngleInDegrees(newAngle);
    }

    @Override
    public void undo() {
        stamp.setTailAngleInDegrees(oldAngle);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isReplacing() {
        return false;
    }

    @Override
    public boolean isRotating() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getLabel() {
        // Returned for every instance, whatever the old and new angles are.
        return "tail_added";
    }
}

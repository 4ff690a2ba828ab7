/*
 * Removes a stamp's tail by setting its angle to null on redo, and restores the angle read at
 * construction on undo.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomStamp;

public final class TailRemovalCommand implements Undoable {

    private final SkitchDomStamp stamp;
    /**
     * May itself be null, in which case undo also leaves the stamp without a tail.
     */
    private final Integer originalTailAngle;

    public TailRemovalCommand(SkitchDomStamp stamp) {
        this.stamp = stamp;
        // Read once here, so undo restores the value from before any redo.
        originalTailAngle = stamp.getTailAngleInDegrees();
    }

    @Override
    public final void undo() {
        stamp.setTailAngleInDegrees(originalTailAngle);
    }

    @Override
    public final void redo() {
        stamp.setTailAngleInDegrees(null);
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    @Override
    public final boolean isReplacing() {
        return false;
    }

    @Override
    public final boolean isRotating() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String getLabel() {
        return "tail_removed";
    }

}

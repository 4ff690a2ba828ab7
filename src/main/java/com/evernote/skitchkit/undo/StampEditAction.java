package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomStamp;

/**
 * Changes the text and tail of the stamp. The tail is removed when no angle is given.
 */
public final class StampEditAction extends CompositeAction {

    public StampEditAction(final SkitchDomStamp stamp, final String text, final Integer angle) {

        // A null angle means the tail is removed; any other value sets that angle.
        if (angle == null) {
            add(new TailRemovalCommand(stamp));
        } else {
            add(new StampTailAction(stamp, angle));
        }
        // The label step runs after the tail step on redo and on undo alike, since children keep
        // insertion order.
        add(new StampLabelAction(stamp, text));
    }

    @Override
    public boolean isPersistent() {
        return false;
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
        return null;
    }
}

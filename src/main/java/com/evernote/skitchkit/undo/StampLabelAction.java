/*
 * Sets a stamp's text on redo and, on undo, restores the text the stamp had when the action was
 * built, labelling the edit as added, removed or changed.
 */
package com.evernote.skitchkit.undo;

import android.text.TextUtils;

import com.evernote.skitchkit.models.SkitchDomStamp;

/**
 * Changes the stamp's text.
 */
public final class StampLabelAction implements Undoable {

    private final SkitchDomStamp stamp;
    private String oldText;
    private String newText;

    public StampLabelAction(final SkitchDomStamp stamp, final String newText) {
        this.stamp = stamp;
        // Captured at construction, so the action must be built before the stamp's text is
        // changed.
        this.oldText = stamp.getText();
        this.newText = newText;
    }

    @Override
    public void redo() {
        stamp.setText(newText);
    }

    @Override
    public void undo() {
        stamp.setText(oldText);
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
        // TextUtils treats null and "" as empty. A change from "A" to "B" gives label_changed, and
        // one from null to "Hi" gives label_added.
        if (TextUtils.equals(oldText, newText)) {
            return null;
        }
        if (TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(newText)) {
            return "label_added";
        }
        if (!TextUtils.isEmpty(oldText) && TextUtils.isEmpty(newText)) {
            return "label_removed";
        }
        return "label_changed";
    }
}

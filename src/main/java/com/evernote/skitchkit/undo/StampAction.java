/*
 * Places a new stamp node in the document from the stamp tool's current frame, tail angle and
 * name; redo adds that node and undo removes it. The frame is copied and mapped from canvas to
 * document coordinates, and each stamp gets a fresh random identifier.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.analytics.ItemNames;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomStampImpl;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.views.active.StampActiveTool;

import java.util.UUID;

/**
 * Undo action for stamp creation tool.
 */
public final class StampAction implements Undoable, BoundedCommand {

    private SkitchDomStamp stamp;

    private transient RectF bounds;

    private SkitchDomDocument document;

    public StampAction(final StampActiveTool activeTool,
                       final FitMatrix canvasToImage,
                       final SkitchDomDocument document,
                       final StampTool tool) {
        // save state for undo history
        final SkitchDomRect frame = activeTool.getFrame();
        // Mapping a copy leaves the tool's frame untouched; dataFrame holds the frame in document
        // space afterwards.
        SkitchDomRect dataFrame = new SkitchDomRect(frame);
        canvasToImage.mapDomRect(dataFrame);

        // create the stamp node
        this.stamp = new SkitchDomStampImpl();
        this.stamp.setFrame(dataFrame);
        this.stamp.setTailAngleInDegrees(activeTool.getTailAngleInDegrees());
        this.stamp.setStampName(activeTool.getStampName());
        // A random UUID is made per action, so two stamps with the same name and frame get
        // different identifiers.
        this.stamp.setGuid(UUID.randomUUID());
        tool.getDefaultShape();

        this.document = document;
        // The bounds are the mapped frame, in document coordinates.
        bounds = dataFrame.getRectF();

    }

    @Override
    public void redo() {
        if (document != null && stamp != null) {
            document.add(stamp);
        }
    }

    @Override
    public void undo() {
        if (document != null && stamp != null) {
            document.remove(stamp);
        }
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isReplacing() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRotating() {
        return false;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public String getLabel() {
        new ItemNames();
        // The label is taken from the stamp node, so it follows the stamp name set in the
        // constructor.
        return ItemNames.getStampName(stamp);
    }
}

/*
 * Records a stamp's frame and tail angle before and after a transform, so undo and redo can swap
 * them. The constructor also measures the stamp's text and maps both the new frame and that text
 * rectangle through the stamp's inverse matrix. It widens the rectangle to take in the frame and
 * gives it to the parent as the clip rectangle.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.active.TransformedStamp;
import com.evernote.skitchkit.views.measure.TextBoundsVisitor;

public class StampCommand extends FrameChangeCommand {

    private SkitchDomRect originalFrame;
    private SkitchDomRect newFrame;

    private Integer originalTailAngle;
    private Integer newTailAngle;

    private SkitchDomStamp stamp;

    private boolean frameRestorable;

    public StampCommand(TransformedStamp transformedStamp, SkitchDomDocument document) {
        setDocument(document);
        frameRestorable = true;

        stamp = transformedStamp.getStamp();
        originalFrame = stamp.getFrame();
        // A copy of the transformed frame; the inverse mapping below changes this copy.
        newFrame = new SkitchDomRect(transformedStamp.getFrame());

        originalTailAngle = stamp.getTailAngleInDegrees();
        newTailAngle = transformedStamp.getTailAngleInDegrees();

        TextBoundsVisitor measurer = new TextBoundsVisitor();
        // The cast requires the TransformedStamp to also implement ContainsSkitchText, otherwise
        // it throws ClassCastException.
        RectF rectF = measurer.measure((ContainsSkitchText) transformedStamp);

        FitMatrix inv = transformedStamp.getInverseMatrix();
        inv.mapDomRect(newFrame);
        inv.mapRect(rectF);

        // The right, left and bottom edges grow to reach the frame; a frame right of 120 against a
        // text right of 100 sets 120.
        if (newFrame.getRight() > rectF.right) {
            rectF.right = newFrame.getRight();
        }
        if (newFrame.getX() < rectF.left) {
            rectF.left = newFrame.getX();
        }
        if (newFrame.getBottom() > rectF.bottom) {
            rectF.bottom = newFrame.getBottom();
        }

        setClipRect(rectF);
    }

    @Override
    public void undo() {
        if (frameRestorable) {
            super.undo();
        }

        stamp.setFrame(originalFrame);
        stamp.setTailAngleInDegrees(originalTailAngle);
    }

    @Override
    public void redo() {
        if (frameRestorable) {
            super.redo();
        }

        stamp.setFrame(newFrame);
        stamp.setTailAngleInDegrees(newTailAngle);
    }

    @Override
    public boolean isReplacing() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRotating() {
        return true;
    }

    /**
     * After this call, undo and redo skip the parent's undo and redo but still set the frame and
     * tail angle.
     */
    public final void applyClipToFrame() {
        frameRestorable = false;
    }

}

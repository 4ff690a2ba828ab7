/*
 * Combines an edit of a stamp's text and tail with a frame change sized to the edited stamp. The
 * edit is added first, so its actions read the stamp's old text and angle before the constructor
 * alters the stamp to measure it.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.measure.TextBoundsVisitor;

/**
 * Changes the text of the stamp tool
 */
public final class StampTextAction extends CompositeAction {

    public StampTextAction(final SkitchDomStamp stamp, final String text,
                           final Integer angle, final SkitchDomDocument document, final FitMatrix renderMatrix,
                           final FitMatrix canvasToImage) {
        // This must come before the setText call below, or the label action would record the new
        // text as the old one.
        add(new StampEditAction(stamp, text, angle));

        if (document != null) {
            // also adjust the canvas to fit the potential new text
            TextBoundsVisitor boundsV = new TextBoundsVisitor();
            boundsV.setMatrix(renderMatrix);
            final String oldText = stamp.getText();
            // The stamp is given the new text and angle for a moment so the visitor measures it as
            // it will look; the text is put back after measuring.
            stamp.setText(text);
            stamp.setTailAngleInDegrees(angle);
            final RectF measure = boundsV.measure((ContainsSkitchText) stamp);
            canvasToImage.mapRect(measure);
            stamp.setText(oldText);

            // expand canvas to fit
            if (stamp.getFrame().getRight() > measure.right) {
                measure.right = stamp.getFrame().getRight();
            }
            if (stamp.getFrame().getX() < measure.left) {
                measure.left = stamp.getFrame().getX();
            }
            add(new FrameChangeCommand(document, measure));
        }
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

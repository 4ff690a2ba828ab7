/*
 * Undo entry for a finished text edit, layered on FrameChangeCommand's frame widening. It records
 * the text node's old and new string and origin and restores them on undo and redo. The old text
 * comes from the node and the new text from the tool, while the old origin comes from the tool and
 * the new origin from the node. The text bounds are mapped through the view document's matrix and
 * passed as the clip, which computes the frames.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomText.TextDirection;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.TextActiveTool;
import com.evernote.skitchkit.views.render.CanvasTarget;

public final class TextMoveCommand extends FrameChangeCommand {
    private String newText;
    private String oldText;
    private SkitchDomPoint oldOrigin;
    private SkitchDomPoint newOrigin;
    private SkitchDomText text;

    public TextMoveCommand(TextActiveTool tool, SkitchActiveDrawingView view) {
        text = tool.getTextNode();
        oldText = tool.getTextNode().getText();
        newText = tool.getText();
        oldOrigin = tool.getOrigin();
        newOrigin = tool.getTextNode().getOrigin();
        // Runs before setDocument and setClipRect, so the frame is computed after any
        // right-to-left shift.
        alignRightToLeft(tool, view);
        // Must precede setClipRect, which records the frames only when a document is set.
        setDocument(view.getDocument().getDocument());
        RectF bounds = view.getTextBounds(tool);
        view.getDocument().getMatrix().mapRect(bounds);
        setClipRect(bounds);
    }

    /**
     * For right-to-left text, moves the node's origin left by the amount the tool's rendered width
     * exceeds the node's. A tool width of 120 and a node width of 80 give a move of -40; a wider
     * node gives a positive move.
     */
    private static void alignRightToLeft(TextActiveTool tool,
            SkitchActiveDrawingView view) {
        SkitchDomText text = tool.getTextNode();
        if (text.getDirection() == TextDirection.RIGHT_TO_LEFT) {
            CanvasTarget rendererTool = view.getDrawingRenderer();
            RectF textBounds = rendererTool.getBounds(text);
            RectF originalBound = rendererTool.getBounds(tool);
            float move = (originalBound.width() - textBounds.width()) * -1;
            text.getOrigin().translate(move, 0);
        }
    }

    @Override
    public final boolean isReplacing() {
        return true;
    }

    @Override
    public final void undo() {
        // The frame is swapped first, then the text and origin are put back; redo follows the same
        // order.
        super.undo();
        text.setText(oldText);
        text.setOrigin(oldOrigin);
    }

    @Override
    public final void redo() {
        super.redo();
        text.setText(newText);
        text.setOrigin(newOrigin);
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
    public final boolean isPersistent() {
        return true;
    }
}

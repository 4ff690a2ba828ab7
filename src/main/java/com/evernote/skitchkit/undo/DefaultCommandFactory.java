/*
 * Turns active drawing nodes into Undoable commands by visiting them. buildFor takes the lock,
 * clears pending, and loads the view state, its document and its inverse matrix into fields. It
 * then calls target.accept(this) and returns whatever the visit left in pending. Geometry-creating
 * visits pass through createCommand, which wraps the command with the view state and fixes the
 * content scale; the other visits store their command directly. The fields are scratch state
 * refilled at the start of each buildFor or editStampTool call.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.ActiveArrow;
import com.evernote.skitchkit.views.active.ActiveEllipse;
import com.evernote.skitchkit.views.active.EllipseShape;
import com.evernote.skitchkit.views.active.ActiveLine;
import com.evernote.skitchkit.views.active.ActiveNode;
import com.evernote.skitchkit.views.active.ActiveNodeGroup;
import com.evernote.skitchkit.views.active.ActivePolygon;
import com.evernote.skitchkit.views.active.ActiveRoundRect;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.ActiveVector;
import com.evernote.skitchkit.views.active.VectorShape;
import com.evernote.skitchkit.views.active.AnchoredRectShape;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.active.LineTool;
import com.evernote.skitchkit.views.active.RectShape;
import com.evernote.skitchkit.views.active.StampActiveTool;
import com.evernote.skitchkit.views.active.TextActiveTool;
import com.evernote.skitchkit.views.active.TextStampNode;
import com.evernote.skitchkit.views.active.TransformableArrow;
import com.evernote.skitchkit.views.active.TransformedStamp;
import com.evernote.skitchkit.views.active.TransformedText;
import com.evernote.skitchkit.views.active.fade.ActiveShape;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Creates {@link Undoable}s for active nodes by visiting them.
 */
public final class DefaultCommandFactory implements ToolVisitor {

    /**
     * Set to true in the constructor; when true, createCommand wraps each bounded command.
     */
    private boolean enabled;
    private SkitchActiveDrawingView canvasView;
    /**
     * Output slot of the visit methods. It is cleared at the start of each buildFor, so a visit
     * that stores nothing leaves a null result.
     */
    private Undoable pending;
    /**
     * Holds the ViewState taken from the canvas view; it supplies the document, both matrices, the
     * stamp library and fixContentScale.
     */
    private ViewState transform;
    private SkitchDomDocument document;
    /**
     * The view state's inverse matrix, passed as the transform to the create commands.
     */
    private FitMatrix textMeasurer;
    /**
     * Guards the scratch fields shared by buildFor and editStampTool.
     */
    private ReentrantLock lock;

    public DefaultCommandFactory(SkitchActiveDrawingView canvasView) {

        this.canvasView = canvasView;

        enabled = true;

        lock = new ReentrantLock();
    }

    @Override
    public final Undoable buildFor(ActiveNode target) {
        Undoable command = null;
        // A null target returns null without taking the lock.
        if (target != null) {
            lock.lock();
            try {
                pending = null;
                transform = canvasView.getDocument();
                document = transform.getDocument();
                textMeasurer = transform.getInverseMatrix();
                // Whatever the node's accept leaves in pending, through the visit methods below,
                // becomes the result.
                target.accept(this);
                command = pending;
            } finally {
                // Unlocking in finally releases the lock even when a command constructor throws.
                lock.unlock();
            }
        }
        return command;
    }

    @Override
    public final Undoable toolFor(SkitchDomNode node) {
        // Builds the insert command from the view state's document and its selected node; returns
        // null when there is no view or view state.
        if (canvasView != null && canvasView.getDocument() != null) {
            return new NodeInsertCommand(canvasView.getDocument().getDocument(),
                    canvasView.getDocument().getSelectedNode());
        }
        return null;
    }

    @Override
    public final Undoable editStampTool(SkitchDomStamp target, String s, Integer pointerAngle) {
        // Builds a stamp text edit directly, without visiting, after loading the same fields
        // buildFor loads. It passes both the view state's matrix and its inverse.
        lock.lock();
        try {
            transform = canvasView.getDocument();
            document = transform.getDocument();
            textMeasurer = transform.getInverseMatrix();
            return new StampTextAction(target, s, pointerAngle, document, transform.getMatrix(),
                    textMeasurer);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void visitTextTool(TextActiveTool target) {
        // These typed methods are meant to run from accept inside buildFor(ActiveNode), where
        // the lock is held and the fields are set.
        pending = new TextMoveCommand(target, canvasView);
    }

    @Override
    public final void visitNodeGroup(ActiveNodeGroup target) {
        // Children are visited through this factory, re-entering buildFor(ActiveNode); the
        // lock is reentrant, so that works.
        pending = new CompositeCommand(target.getChildren(), this);
    }

    @Override
    public final void visitEllipseShape(EllipseShape target) {
        BoundedCommand command = new EllipseCreateCommand(target, textMeasurer, document);
        createCommand(command);
    }

    @Override
    public final void visitLine(LineTool target) {
        BoundedCommand command = new LineCreateCommand(target, textMeasurer, document);
        createCommand(command);
    }

    @Override
    public final void visitActiveLine(ActiveLine target) {
        BoundedCommand command = new LineEdit(target);
        createCommand(command);
    }

    @Override
    public final void visitArrow(ActiveArrow target) {
        BoundedCommand command = new ArrowCreateCommand(target, textMeasurer, document);
        createCommand(command);
    }

    @Override
    public final void visitShape(ActiveShape target) {
        pending = new ActiveViewCommand(target, canvasView);
    }

    @Override
    public final void visitRoundRect(ActiveRoundRect target) {
        BoundedCommand command = new RoundRectangleAction(target, textMeasurer, document);
        createCommand(command);
    }

    @Override
    public final void visitAnchoredRect(AnchoredRectShape target) {
        BoundedCommand command = new RectangleAction(target, textMeasurer, document);
        createCommand(command);
    }

    @Override
    public final void visitText(ActiveText target) {
        TextAction command = new TextAction(target, textMeasurer, document,
                canvasView.getDrawingRenderer());
        // Text with no content yields no command; pending becomes null, so buildFor returns null.
        if (command.hasContent()) {
            createCommand(command);
        } else {
            pending = null;
        }
    }

    @Override
    public final void visitVectorShape(VectorShape target) {
        BoundedCommand command = new MarkerAction(target, textMeasurer, document);
        createCommand(command);
    }

    @Override
    public final void visitRectShape(RectShape target) {
        // Pixelate edits go straight to pending and bypass createCommand, so they are not wrapped.
        pending = new PixelateEdit(target, canvasView);
    }

    @Override
    public final void visitStamp(TransformedStamp transformedStamp) {
        // Stamp edits use the document but not the inverse matrix.
        pending = new StampCommand(transformedStamp, document);
    }

    @Override
    public final void visitStampTool(StampActiveTool target) {
        // Stamp creation also needs the view state's stamp library.
        BoundedCommand command = new StampAction(target, textMeasurer, document,
                transform.getStampLibrary());
        createCommand(command);
    }

    @Override
    public final void visitEllipse(ActiveEllipse target) {
        EllipseEdit command = new EllipseEdit(target);
        createCommand(command);
    }

    @Override
    public final void visitTextStamp(TextStampNode textStampNode) {
        pending = new LabelTextCommand(textStampNode, document);
    }

    @Override
    public final void visitDragScale(DragScaleHandler scaleHandler) {
        // Crops get the whole view state rather than the document.
        pending = new CropAction(scaleHandler, transform);
    }

    @Override
    public final void visitTransformableArrow(TransformableArrow target) {
        pending = new ArrowEdit(target, document);
    }

    @Override
    public final void visitPolygon(ActivePolygon target) {
        PolygonEdit command = new PolygonEdit(target);
        createCommand(command);
    }

    @Override
    public final void visitVector(ActiveVector target) {
        BoundedCommand command = new VectorEdit(target);
        createCommand(command);
    }

    @Override
    public final void visitTransformedText(TransformedText target) {
        // Text scaling uses the renderer's paint to measure the scaled text.
        BoundedCommand command = new TextScaleCommand(target, textMeasurer,
                canvasView.getDrawingRenderer());
        createCommand(command);
    }

    /**
     * Each bounded command first becomes pending. When enabled, it is replaced by a
     * BoundedCompositeCommand around it, and fixContentScale then runs on the view state, so the
     * scale fix happens while the command is being built.
     */
    private void createCommand(BoundedCommand command) {
        pending = command;

        if (isEnabled()) {
            pending = new BoundedCompositeCommand(command, transform);
            transform.fixContentScale();
        }
    }

    private boolean isEnabled() {
        return enabled;
    }

}

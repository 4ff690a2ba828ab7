/*
 * Fades a stroke and then commits it. run loops until the animation duration passes, the task is
 * stopped or the owner is cancelled, raising the colour's alpha near the end. If the full duration
 * elapsed it posts a FadeStarter to the owner's handler, which calls finish. finish builds an
 * undoable operation from a PathShape copy, performs it, records it in history and updates the
 * view.
 */
package com.evernote.skitchkit.views.active.fade;

import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.undo.Undoable;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.ActiveNode;
import com.evernote.skitchkit.views.active.PathShape;
import com.evernote.skitchkit.views.state.ViewState;

final class FadeTask implements Runnable {
    final ActiveShape owner;
    private boolean running;
    private ActiveShape activeShape;
    private SkitchActiveDrawingView view;
    private ViewState viewState;
    /**
     * Fade length in milliseconds, compared against currentTimeMillis differences; 0 when there is
     * no view.
     */
    private long duration;
    private SkitchDomVisitor renderer;

    public FadeTask(ActiveShape owner, ActiveShape activeShape, SkitchActiveDrawingView targetView) {
        this.owner = owner;
        this.running = true;
        this.activeShape = activeShape;
        this.view = targetView;
        // Without a view, duration, viewState and renderer keep their defaults, so the loop in
        // fade ends at once.
        if (targetView != null) {
            viewState = targetView.getDocument();
            duration = ViewState.getAnimationDuration();
            renderer = targetView.getDrawingRenderer();
        }
    }

    public final void stop() {
        this.running = false;
    }

    @Override
    public final void run() {
        // Posting moves the commit onto the handler's thread; a stopped or cancelled fade commits
        // nothing here.
        if (fade()) {
            owner.handler.post(new FadeStarter(this));
        }
    }

    public final void finish() {

        // the faded shape is committed fully opaque
        SkitchDomColor color = activeShape.getStrokeColor();
        // Alpha is set to 1 on the shape's colour before the copy is made, so the committed
        // PathShape is opaque.
        color.setAlpha(1.0F);
        // Cleared before the commit, so a new stroke gets a fresh ActiveShape.
        ActiveShapeManager.getInstance().clear();
        PathShape finalVector = owner.createPathShape();
        // Stops the collector thread the new PathShape started; its path is already a finished
        // copy.
        finalVector.onRelease();
        owner.stopWorker();
        ActiveNode activeNode = finalVector;

        final Undoable operation = view.getOperationProducer().buildFor(activeNode);

        operation.perform();

        // Only operations that ask for it are recorded for undo.
        if (operation.shouldAddToHistory()) {
            viewState.addAction(operation);
        }

        // Pushing the pending view takes precedence; the active view is cleared only when no push
        // is requested.
        if (operation.shouldPushPendingView()) {
            view.pushPendingView();
        } else if (operation.shouldClearActiveView()) {
            view.clearActiveView();
        }

        // After a pen stroke the state may switch back to panning.
        if (viewState.getTool() == ToolType.PEN) {
            viewState.resetToPanIfNeeded();
        }
    }

    private boolean fade() {
        long start = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - start;
        // Spins without sleeping, rechecking duration, the stop flag and the owner's cancel flag
        // on every pass.
        while (elapsed < duration && running && !owner.cancelled) {
            SkitchDomColor color = activeShape.getStrokeColor();
            if (null == color) {
                color = owner.baseColor;
            }
            elapsed = System.currentTimeMillis() - start;
            // near the end of the animation, ramp the opacity from 0.4 towards 1
            if (elapsed > (duration / 1.1F)) {
                float opacity = (float) elapsed / (float) duration * 0.6f + 0.4f;
                color.setAlpha(opacity);
            }
        }
        // A stopped task leaves alpha at 0.4; a cancelled one that was still running keeps
        // whatever alpha it had.
        if (!running) {
            activeShape.getStrokeColor().setAlpha(0.4f);
        }
        // Reports whether the full duration elapsed; run commits only in that case.
        return elapsed >= duration;
    }
}

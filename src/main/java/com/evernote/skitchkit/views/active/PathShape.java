/*
 * Records a freehand stroke. Each drag queues the newer motion event as a pen sample, and a
 * PenPointCollector thread started in the constructor is given that queue and the PathBuilder.
 * Drawing visitors run inside a block synchronized on that builder. onRelease, which finalize also
 * calls, clears the collector's running flag, and setShape swaps the builder used for drawing.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Path;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An active node holding a path that is built from queued pen samples
 * by a background worker.
 */
public class PathShape extends VectorShape {

    /**
     * The path being built; also the object drawing visitors lock on.
     */
    private PathBuilder shape = new PathBuilder();
    private BlockingQueue<PenSample> queue;
    private PenPointCollector worker;

    /**
     * Calls the empty constructor first, so the worker thread is already running before width and
     * colour are applied.
     */
    public PathShape(ViewState state) {
        this();
        setLineWidth(state.getLineWidth());
        setStrokeColor(new SkitchDomColor(state.getColor()));
    }

    public PathShape() {
        initWorker();
    }

    /**
     * Every instance starts its own collector thread, including ones made only to receive a
     * finished path through setShape.
     */
    private void initWorker() {
        queue = new LinkedBlockingQueue<PenSample>();
        worker = new PenPointCollector(shape, queue);
        worker.setRunning(true);
        worker.start();
    }

    @Override
    public final void onDrag(MotionEvent down, MotionEvent up, float distanceX, float distanceY, Traversable target) {
        // Only the newer event is queued; the first event and the distances are ignored. The flag
        // is false, while ActiveShape sets it to true only for a stroke's first sample.
        queue.add(new PenSample(up, false));
    }

    @Override
    public final void onTouchStart(MotionEvent e) {
    }

    @Override
    public final void onScale(ToolEvent e) {
    }

    @Override
    public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        // Holds the builder's monitor for the whole visit.
        synchronized (shape) {
            visitor.execute(this);
        }
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public void accept(ToolVisitor visitor) {
        visitor.visitVectorShape(this);
    }

    @Override
    public final PathBuilder getPathBuilder() {
        return shape;
    }

    /**
     * Replaces the builder used by getPathBuilder, getAndroidPath and drawing; the queue and the
     * worker are left alone.
     */
    public final void setShape(PathBuilder shape) {
        this.shape = shape;
    }

    @Override
    public Path getAndroidPath() {
        return shape.getPath();
    }


    @Override
    public final boolean isFreeform() {
        return false;
    }

    @Override
    public final SkitchDomNode getNode() {
        return null;
    }

    @Override
    public final void setTextContent(String content) {
    }

    @Override
    public final boolean isText() {
        return false;
    }

    @Override
    public final boolean isRotatable() {
        return true;
    }

    @Override
    public final boolean isScalable() {
        return true;
    }

    /**
     * Stops the collector when the object is garbage collected, in case onRelease never ran.
     */
    @Override protected void finalize() throws Throwable {
        onRelease();
        super.finalize();
    }

    @Override
    public final void onRelease() {
        // Only clears the worker's running flag; the queue is not drained.
        if (worker != null) {
            worker.setRunning(false);
        }
    }

    @Override
    public final void onDetach() {
    }

}

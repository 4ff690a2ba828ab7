/*
 * Holds the pen stroke being drawn and fades it before committing it. Touch and drag events queue
 * PenSamples, and a PenPointCollector thread is given that queue and the private PathBuilder.
 * start launches a FadeTask on a new thread, and if the fade runs its full length the task commits
 * a PathShape copy of the path. A touch or drag that arrives while a fade is started stops the
 * task and reapplies the base colour, so the stroke keeps growing. cancel and onDetach stop the
 * fade and clear the manager's current shape, and stopWorker tells the collector to stop.
 */
package com.evernote.skitchkit.views.active.fade;

import android.graphics.Path;
import android.os.Handler;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.VectorShape;
import com.evernote.skitchkit.views.active.PathShape;
import com.evernote.skitchkit.views.active.PenPointCollector;
import com.evernote.skitchkit.views.active.PenSample;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ActiveShape extends VectorShape {
    /**
     * Created on the constructing thread's looper; FadeTask posts its commit through it.
     */
    Handler handler = new Handler();
    /**
     * Read by the FadeTask loop on another thread; set by cancel and never cleared.
     */
    boolean cancelled = false;
    /**
     * Tracks the last colour passed to setStrokeColor, and is reapplied when a touch or drag
     * interrupts a fade.
     */
    SkitchDomColor baseColor;
    /**
     * True once start has launched a FadeTask, until a touch, drag or restore clears it.
     */
    private boolean started;
    private PathBuilder shape = new PathBuilder();
    private FadeTask fadeTask;
    private BlockingQueue<PenSample> queue;
    private PenPointCollector worker;

    /**
     * Package-private, so instances are made within this package, as
     * ActiveShapeManager.getOrCreate does.
     */
    ActiveShape(ViewState state) {
        setStrokeColor(new SkitchDomColor(state.getColor().getArgb()));
        setLineWidth(state.getLineWidth());
        if (getStrokeColor() == null) {
            // Fall back to pink if no color was set
            setStrokeColor(new SkitchDomColor(StrokeColor.PINK));
        }
        // The collector thread starts at construction, before any sample is queued.
        initWorker();
    }

    private void initWorker() {
        queue = new LinkedBlockingQueue<PenSample>();
        worker = new PenPointCollector(shape, queue);
        worker.setRunning(true);
        worker.start();
    }

    /** Puts the shape back into the view: its fade starts there again. */
    public final void restore(SkitchActiveDrawingView targetView) {
        // Clearing the flag first makes start launch a fresh FadeTask even if one ran before.
        started = false;
        start(targetView);
    }

    /** True while the stroke is fading and not yet committed. */
    public final boolean isUnfinished() {
        // False before any start, after cancel, or once a touch or drag has cleared started.
        return started && !cancelled && fadeTask != null;
    }

    /** Ends the fade now and commits the stroke. */
    public final void finish() {
        // Stops the fade loop, then commits on the calling thread through FadeTask.finish; start
        // must have run first, since that is where fadeTask is set.
        fadeTask.stop();
        fadeTask.finish();
    }

    public final boolean isStarted() {
        return started;
    }

    public final void cancel() {
        cancelled = true;
        // Clears the manager's current shape, so the next getOrCreate builds a new one.
        ActiveShapeManager.getInstance().clear();
        if (fadeTask != null) {
            fadeTask.stop();
        }
    }

    @Override public final void setStrokeColor(SkitchDomColor color) {
        super.setStrokeColor(color);
        // Each colour set also becomes the base colour restored when a fade is interrupted.
        baseColor = color;
    }

    public final void start(SkitchActiveDrawingView targetView) {
        // A repeated call while started is ignored, so each start launches one FadeTask.
        if (!started) {
            started = true;
            fadeTask = new FadeTask(this, this, targetView);
            new Thread(fadeTask).start();
        }
    }

    /**
     * Gives the PathShape a parsed copy of the path, not the live builder, along with the current
     * colour and width. The new PathShape starts its own collector thread, which FadeTask.finish
     * stops right after this call.
     */
    public final PathShape createPathShape() {
        PathShape shape = new PathShape();
        shape.setStrokeColor(getStrokeColor());
        shape.setShape(getPathBuilder());
        shape.setLineWidth(getLineWidth());
        return shape;
    }

    @Override
    public final void onDrag(MotionEvent down, MotionEvent up, float distanceX, float distanceY, Traversable target) {
        // A drag during a fade stops it, reapplies the base colour and flags this sample true, the
        // flag onTouchStart gives a stroke's first point.
        if (started) {
            started = false;
            if (null != fadeTask) {
                fadeTask.stop();
            }
            setStrokeColor(baseColor);
            queue.add(new PenSample(up, true));
        } else {
            queue.add(new PenSample(up, false));
        }
    }

    @Override
    public final void onTouchStart(MotionEvent e) {
        // If the last FadeTask did not finish and a new shape starts.
        if (started) {
            started = false;
            if (null != fadeTask) {
                fadeTask.stop();
            }
            // Reapplies the base colour before the new stroke's samples are queued.
            setStrokeColor(baseColor);
        }
        // Seed the path with the touch point and two points one pixel away.
        PenSample sample = new PenSample(e.getX(), e.getY(), true);
        // Only the first seed sample is flagged true. The one-pixel offsets give the path some
        // extent even if no drag follows; e.g. a touch at (50,80) queues (50,80), (51,80) and
        // (50,81).
        queue.add(sample);

        sample = new PenSample(e.getX() + 1f, e.getY(), false);
        queue.add(sample);

        sample = new PenSample(e.getX(), e.getY() + 1f, false);
        queue.add(sample);
    }

    @Override
    public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        // Holds the builder's monitor while the visitor draws.
        synchronized (shape) {
            visitor.execute(this);
        }
    }

    @Override
    public final void onScale(ToolEvent scaleFactor) {
    }

    @Override
    public final Path getAndroidPath() {
        return getPathBuilder().getPath();
    }

    @Override
    public final PathBuilder getPathBuilder() {
        // Copies the path by writing it out as an SVG path string and parsing it back, so callers
        // never receive the builder given to the collector; getAndroidPath therefore builds a
        // fresh copy on every call.
        PathBuilder other = new PathBuilder();
        other.parseSvgPath(shape.toString());
        return other;
    }

    @Override
    public final void accept(ToolVisitor visitor) {
        visitor.visitShape(this);
    }

    @Override
    public final boolean isFreeform() {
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
    public final void onDetach() {
        // Detaching cancels the fade and clears the manager, but leaves the worker running.
        cancel();
    }

    @Override
    protected final void finalize() throws Throwable {
        // Stops the collector at garbage collection, in case nothing stopped it earlier.
        stopWorker();
        super.finalize();
    }

    @Override
    public final void onRelease() {
    }

    /**
     * Package-private; FadeTask.finish calls it after building the committed PathShape.
     */
    final void stopWorker() {
        if (worker != null) {
            worker.setRunning(false);
        }
    }
}

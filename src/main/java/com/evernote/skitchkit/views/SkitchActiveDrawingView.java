package com.evernote.skitchkit.views;

import com.evernote.skitchkit.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.hittest.Picker;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.undo.DefaultCommandFactory;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.undo.Undoable;
import com.evernote.skitchkit.views.active.ActiveNode;
import com.evernote.skitchkit.views.active.ActiveNodeFactory;
import com.evernote.skitchkit.views.active.ActiveNodeGroup;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.ActiveTextNode;
import com.evernote.skitchkit.views.active.ActiveToolFactory;
import com.evernote.skitchkit.views.active.ActiveToolProvider;
import com.evernote.skitchkit.views.active.DefaultShapeHandlerFactory;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.active.NodeWrapperTool;
import com.evernote.skitchkit.views.render.CanvasRenderer;
import com.evernote.skitchkit.views.render.CanvasTarget;
import com.evernote.skitchkit.views.render.StyledRenderVisitor;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Observable;
import java.util.Observer;

/**
 * Surface that draws the currently active (edited) annotation on top
 * of a Skitch document and forwards gestures and text input to it.
 */
public class SkitchActiveDrawingView extends SurfaceView implements GestureListener, Observer, SurfaceHolder.Callback, TextWatcher {
    ViewState document;

    private ToolVisitor operationProducer;
    private ActiveToolProvider annotationViewProducer;
    private Picker hitDetector;
    ActiveNode activeView;
    private ActiveNodeFactory translateViewProducer;
    ActiveNode pendingView;
    private Handler handler = new Handler();

    private boolean inputLocked;
    private TextPaint paint;
    private boolean renderingActiveNode;
    StyledRenderVisitor drawingRenderer;
    private DrawingThread renderThread;
    boolean rendering;
    Object lock = new Object();

    public SkitchActiveDrawingView(Context context) {
        super(context);
        initView();
    }

    public SkitchActiveDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SkitchActiveDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(5)
    private void initView() {
        // Both flags start true so the render thread draws, and draws the active node, until a
        // gesture turns them off.
        rendering = true;
        renderingActiveNode = true;
        // Registers for surface callbacks; the render thread exists only between surfaceCreated
        // and surfaceDestroyed.
        getHolder().addCallback(this);
        // The surface sits above the document view, and its transparent format lets the document
        // show through wherever nothing active is drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        paint = new TextPaint();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        drawingRenderer = new CanvasRenderer();
        drawingRenderer.setPaint(paint);
        // The active renderer draws only the node being edited, so it never paints a background
        // over the document underneath.
        drawingRenderer.setColor(getContext().getResources().getColor(R.color.defaultDrawingColor));

        drawingRenderer.setStrokeWidth(getContext().getResources().getDimension(R.dimen.defaultStrokeWidth));
        drawingRenderer.setDrawBackground(false);
        drawingRenderer.initialize();

        operationProducer = new DefaultCommandFactory(this);
        annotationViewProducer = new ActiveToolFactory();
        translateViewProducer = new DefaultShapeHandlerFactory();
    }

    @Override
    public final void onCanvasTap() {
    }

    /**
     * Called when a Skitch Dom Node is touched
     * @param node skitch dom node touched
     * @param e motion event of touches
     */
    @Override
    public void onNodeTouched(SkitchDomNode node, MotionEvent e) {
        // Touching the node that a freeform active view is already editing falls through to the
        // else branch: the selection is deferred and the active view is dropped.
        if (node == null || activeView == null || !activeView.isFreeform() || activeView.getNode() != node) {

            // The selected node is compared by identity, not by equals.
            boolean isSelected = document.hasSelection() && document.getSelectedNode() == node;

            // The first matching branch wins: re-touching the selected node and touching elsewhere
            // while something is selected both defer the selection. A preview tool is only created
            // when nothing is selected and no active view exists.
            if (isSelected) {
                deferSelection();
            } else if (node != null && !document.isMarkupEnabled()) {
                document.setSelectedNode(node);
            } else if (document.hasSelection()) {
                deferSelection();
            } else if (activeView == null) {
                activeView = annotationViewProducer.createPreviewTool(document);
            }

            // The touch goes to whichever view is active after the branches above, including one
            // that was already active before this touch.
            if (activeView != null) {
                activeView.onTouchStart(e);
            }
        } else {
            deferSelection();
            activeView = null;
        }
    }

    /**
     * Commits the image being drawn if it is movable.
     */
    public final void commitIfDone() {
        if (activeView != null && activeView.isMovable()) {
            setRenderingActiveNode(true);
            commitActiveView();
        }
    }

    /**
     * Called whenever a drag is detected on the screen.
     * If no active view is available, an editable node under the drag becomes the
     * active node; otherwise the tool is reverted and a new tool view is started.
     * @param e1 motion event 1
     * @param e2 motion event 2
     * @param distanceX distance of x move
     * @param distanceY distance of y move
     * @param node skitch dom node affected by the move
     */
    @Override
    public final void onGestureMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, SkitchDomNode node) {
        // Moves are ignored between startDrag and endDrag, so a two-finger drag cannot also start
        // a stroke.
        if (!inputLocked) {
            if (activeView == null) {
                // An editable node under the drag start becomes the active node; otherwise the
                // current tool is reset and a new drawing tool begins, releasing any selection
                // first.
                if (node != null && document.isNodeEditable(node)) {
                    if (document.getSelectedNode() != node) {
                        document.setSelectedNode(node);
                    }
                    startActiveNodeAt(node, e1.getX(), e1.getY());
                } else {
                    document.revertTool();
                    deferSelection();
                    activeView = annotationViewProducer.createTool(document);
                }
            }

            // A text view can be dragged even when the hit tester reports no dom node, as long as
            // the drag starts on the text itself.
            Traversable target = node;
            if (node == null && hitDetector != null && activeView != null && activeView.isText() &&
                    hitDetector.isHit(activeView, e1.getX(), e1.getY())) {
                target = activeView;
            }

            if (activeView != null) {
                activeView.onDrag(e1, e2, distanceX, distanceY, target);
            }
        }
    }

    /**
     * Forwards the {@link ToolEvent} to the currently active view.
     * @param event the tool event for the gesture
     * @return whether or not the event was sent
     */
    public final boolean forwardEvent(ToolEvent event) {
        boolean handled = false;
        if (activeView != null) {
            activeView.onScale(event);
            handled = true;
        }
        return handled;
    }

    /**
     * Starts a drag. A rotatable active view is committed first; if something
     * is selected, a node group over the selection becomes the active view.
     * Input is locked until the drag ends.
     */
    public final void startDrag() {
        // Nothing happens, and input stays unlocked, until a state has been set.
        if (document != null) {
            if (activeView != null) {
                // A rotatable view is committed before the drag so its pending changes are not
                // lost; any remaining selection is then moved as a group. A non-rotatable active
                // view is kept as it is.
                if (activeView.isRotatable()) {
                    commitActiveView();
                    activeView = null;
                    if (document.hasSelection()) {
                        activeView = new ActiveNodeGroup(translateViewProducer, document);
                    }
                }
            } else if (document.hasSelection()) {
                activeView = new ActiveNodeGroup(translateViewProducer, document);
                // The selected nodes are drawn by the group during the drag, not by the
                // active-node pass.
                setRenderingActiveNode(false);
            }
            // Locked until endDrag; onGestureMove does nothing while this is set.
            inputLocked = true;
        }
    }

    /**
     * Ends a drag event. A scalable active view is committed and the
     * active node is rendered again. Unlocks input.
     */
    public final void endDrag() {
        // Only scalable views, such as the node group from startDrag, are committed when the drag
        // ends; input is unlocked in every case.
        if (activeView != null && activeView.isScalable()) {
            commitActiveView();
            setRenderingActiveNode(true);
        }
        inputLocked = false;
    }

    /**
     * Starts an active node at x,y and creates it with the document matrix
     * @param node the dom node (Node wrapper)
     * @param x x coordinate
     * @param y y coordinate
     */
    public void startActiveNodeAt(SkitchDomNode node, float x, float y) {
        // The node is hidden from the active-node pass while its wrapper draws it transformed by
        // the document matrix.
        setRenderingActiveNode(false);
        activeView = translateViewProducer.create(node, document.getMatrix());
    }

    /**
     * Starts a new view to draw text at the x,y position.
     * The origin is placed using the renderer paint.
     * Also needs to add the currently set color to the view as the fill color for the text.
     * @param x x starting location
     * @param y y starting location
     */
    public final void startNewTextAt(float x, float y) {
        ActiveText text = new ActiveText();
        text.setText("");
        SkitchDomFont font = new SkitchDomFont();
        // The font size follows the scaled medium stroke, so new text keeps a consistent size at
        // the current zoom.
        font.setSize(document.getScaledMediumStroke());
        text.setFont(font);
        // The origin is placed after the font is set, because placement measures text with the
        // renderer paint.
        text.placeOrigin(new SkitchDomPoint(x, y), drawingRenderer.getPaint());
        text.setFillColor(new SkitchDomColor(document.getColor()));
        text.setTextStyle(document.getTextStyle());

        activeView = text;
    }

    /**
     * Sets the view's State which will define the document and viewport.
     * Also sets up the DrawingRenderer to match the document transform.
     * @param document view state of the active view
     */
    public void setState(ViewState document) {
        // Detaches from the previous state first so that state no longer changes this renderer's
        // matrix.
        if (this.document != null) {
            this.document.deleteObserver(this);
        }

        this.document = document;
        this.document.addObserver(this);
        drawingRenderer.setMatrix(document.getMatrix());

        StampTool stampLibrary = this.document.getStampLibrary();
        if (stampLibrary != null) {
            // hitDetector must be set before a state that has a stamp library is passed in.
            hitDetector.setStyle(stampLibrary.getRenderer());
            drawingRenderer.setStyle(stampLibrary.getRenderer());
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made for each surface, because a finished thread cannot be started
        // again.
        renderThread = new DrawingThread(this, getHolder());
        renderThread.setRunning(true);
        renderThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the render thread exits, retrying after interrupts, so the thread never
        // draws to a destroyed surface.
        boolean retry = true;
        renderThread.setRunning(false);
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public void afterTextChanged(Editable s) {

        // Text that is just a single newline is cleared, so a stray Enter does not create an empty
        // line.
        if (s.toString().equals("\n")) {
            s.clear();
        }

        // Two newlines at the end collapse into one, so "ab\n\n" becomes "ab\n" and blank lines
        // cannot pile up.
        if (s.toString().endsWith("\n\n")) {
            s.replace(s.toString().length() - 2, s.toString().length(), "\n");
        }

        if (activeView != null) {
            activeView.setTextContent(s.toString());
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(document != null) {
            document.deleteObserver(this);
        }
    }

    public void update(Observable o, Object arg) {
        if (o == document) {
            drawingRenderer.setMatrix(this.document.getMatrix());
        }
    }

    /**
     * Clears the active view and replaces it with a drag/scale handler
     * for the document.
     */
    public final void reloadActiveView() {
        if (document != null) {
            clearActiveView();
            activeView = new DragScaleHandler(document, getResources());
        }
    }

    /**
     * Returns the renderer for the drawing view
     * @return renderer for the drawing view
     */
    public final CanvasTarget getDrawingRenderer() {
        return drawingRenderer;
    }

    /**
     * Returns the view's document
     * @return view state of the document
     */
    public final ViewState getDocument() {
        return document;
    }

    /**
     * Moves the item from the active view to the pending view
     * and schedules a refresh.
     */
    public final void pushPendingView() {
        pendingView = activeView;
        activeView = null;
        // After 250 ms the pending view is refreshed, which gives the committed node time to
        // appear in the document before the temporary drawing goes away.
        handler.postDelayed(new RefreshRunnable(this), 250);
    }

    /**
     * Clears and detaches the active view.
     */
    public final void clearActiveView() {
        if (activeView != null) {
            activeView.onDetach();
        }
        activeView = null;
    }

    /**
     * Drops the pending view, whose node the document now draws, and redraws.
     */
    public final void refresh() {
        pendingView = null;
        setRenderingActiveNode(false);
        postInvalidate();
    }

    private void scheduleDeferredUpdate() {
        handler.postDelayed(new RedrawRunnable(this), 250);
    }

    /**
     * Commits the active view by creating a command from it and performing it.
     * Recordable commands are added to the document.
     */
    public final void commitActiveView() {
        // The command is created before onRelease, so it sees the view as it was before release.
        Undoable command = this.operationProducer.buildFor(activeView);

        if (activeView != null) {
            activeView.onRelease();
        }

        // A command may keep the committed view as pending, clear it, or leave it active. With no
        // command, the view is simply discarded.
        if (command != null) {
            command.perform();
            if (this.document != null && command.isRecordable()) {
                this.document.addAction(command);
            }

            if (command.shouldPushPending()) {
                pushPendingView();
            } else if (command.shouldClearActive()) {
                clearActiveView();
            }

            if (command.shouldResetPan()) {
                // Assumes a document is set; unlike the addAction call above, this line has no
                // null check.
                document.resetToPanIfNeeded();
            }
        } else {
            clearActiveView();
        }
    }

    /**
     * Quick commit to clear the active view and commit it.
     */
    public final void commitAndClear() {
        setRenderingActiveNode(true);
        commitActiveView();
        // Cleared even if the command kept the view, so that later input starts fresh.
        activeView = null;
    }

    /**
     * Selects the text node and makes a text tool for it the active view,
     * so that typed text is written directly to it.
     * @param node skitch dom node that was tapped
     * @return active text node during the edit period
     */
    public final ActiveTextNode createTextView(ContainsSkitchText node) {
        // The argument must also be a SkitchDomNode, or this cast throws ClassCastException.
        document.setSelectedNode((SkitchDomNode) node);
        setRenderingActiveNode(false);

        ActiveTextNode textView = annotationViewProducer.createTextTool(node, this);
        activeView = textView;
        return textView;
    }

    public final RectF getTextBounds(ContainsSkitchText node) {
        return drawingRenderer.getBounds(node);
    }

    /**
     * Returns the current active view.
     * @return active view
     */
    public final ActiveNode getActiveView() {
        return activeView;
    }

    protected final void setActiveView(ActiveNode activeView) {
        this.activeView = activeView;
    }

    public void setHitDetector(Picker hitDetector) {
        this.hitDetector = hitDetector;
    }

    /**
     * Returns whether or not the location of the hit is a part of the active view.
     * @param x x coordinate
     * @param y y coordinate
     * @return returns whether or not there is a hit
     */
    public final boolean hitTestActiveView(float x, float y) {
        // Checks activeView without a null test; the hit detector receives whatever is active,
        // including null.
        return hitDetector.isHit(activeView, x, y);
    }

    /**
     * Puts the selected node into the pending view so it is temporarily rendered,
     * schedules a redraw and clears the selection in the ViewState.
     */
    public final void deferSelection() {
        // The selected node is drawn as the pending view for 250 ms while the document redraws
        // without the selection, so the node does not flicker out of view.
        if (document.hasSelection()) {
            pendingView = new NodeWrapperTool(document.getSelectedNode());
            setRenderingActiveNode(true);
            scheduleDeferredUpdate();
            document.clearSelection();
        }
    }

    public final ToolVisitor getOperationProducer() {
        return operationProducer;
    }

    public void setOperationProducer(ToolVisitor operationProducer) {
        this.operationProducer = operationProducer;
    }

    public void setAnnotationViewProducer(ActiveToolProvider annotationViewProducer) {
        this.annotationViewProducer = annotationViewProducer;
    }

    public final ActiveNodeFactory getTranslateViewProducer() {
        return translateViewProducer;
    }

    public void setTranslateViewProducer(ActiveNodeFactory translateViewProducer) {
        this.translateViewProducer = translateViewProducer;
    }

    public final boolean isRenderingActiveNode() {
        return renderingActiveNode;
    }

    public void setRenderingActiveNode(boolean renderingActiveNode) {
        this.renderingActiveNode = renderingActiveNode;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
        if(rendering) {
            // Wakes any thread waiting on lock for rendering to resume. Turning rendering off
            // needs no notify.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}

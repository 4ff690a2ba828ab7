/*
 * Turns tap, double-tap, scroll and scale callbacks into editing actions. It hit-tests the touch
 * point against the current document, then passes the event and the hit node to the active drawing
 * view and, when one is set, to the gesture listener. Collaborators arrive through setters, and
 * most handlers use the document view, drawing view, picker and text view without null checks, so
 * those must be set before gestures arrive. The time stamped by markTapTime makes single-tap,
 * double-tap and scroll handling ignore input for the next 500 ms. Keyboard visibility drives both
 * a text-editing flag and the document's markup mode.
 */
package com.evernote.skitchkit.touch;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ScaleListener;
import com.evernote.skitchkit.event.ScrollListener;
import com.evernote.skitchkit.event.TapListener;
import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.hittest.Picker;
import com.evernote.skitchkit.keyboard.KeyboardResultListener;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.views.GestureListener;
import com.evernote.skitchkit.views.NonHidingTextView;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.ActiveTextNode;
import com.evernote.skitchkit.views.contextualpopup.ContextualPopupView;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Date;

/**
 * Base touch handler. Hit tests nodes for touch events and forwards the events
 * to the active drawing view and the gesture listener.
 */
public class BaseTouchHandler implements TapListener,
        ScaleListener, ScrollListener, KeyboardResultListener {

    /**
     * Shared picker whose matrix findNodeAt overwrites before every pick.
     */
    private Picker hitTester;
    private SkitchActiveDrawingView drawingView;
    private ViewState documentView;
    private GestureListener gestureListener;
    private NonHidingTextView textView;
    private ContextualPopupView popupView;

    /**
     * Epoch milliseconds of the last markTapTime call; zero until then, so the debounce has
     * already elapsed at start.
     */
    private long lastTapTime;

    /**
     * True between onKeyboardShown and onKeyboardHidden; onSingleTap reads it so a second text box
     * is not started while one is open.
     */
    private boolean textEditing;

    public BaseTouchHandler() {
    }

    @Override
    public final boolean dismissPopup() {
        // Starts a drag on the drawing view that markTapTime ends.
        if (drawingView != null)
            drawingView.startDrag();
        if (popupView != null)
            popupView.clearPopup();
        return true;
    }

    @Override
    public final void markTapTime() {
        lastTapTime = new Date().getTime();
        if (drawingView != null)
            drawingView.endDrag();
    }

    @Override
    public boolean onScale(ToolEvent scaleGestureDetector) {
        if (( documentView == null ) || ( documentView.getDocument() == null )) {
            return false;
        }

        // Once a document exists, the event always counts as handled, whether or not anything used
        // it.
        boolean returnValue = true;
        if ( !drawingView.forwardEvent( scaleGestureDetector ) )
        {
            // Zoom applies only when the drawing view declined the event and nothing is selected,
            // so a pinch over a selection never rescales the canvas.
            if ( !documentView.hasSelection() )
            {
                float scale = scaleGestureDetector.getScaleFactor();
                documentView.zoomAt( scale, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY() );
            }
        }
        return returnValue;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {

        if (!tapDebounceElapsed())
            return true;


        SkitchDomNode disposition = findNodeAt(event);
        SkitchDomNode selectedNode = documentView.getSelectedNode();

        // With markup on, a double tap on the already selected node does nothing, so within this
        // branch the text-editing case below can only fire while markup is off.
        if (!documentView.isMarkupEnabled() || disposition != selectedNode) {

            // Handle edit text case
            if (documentView.hasSelection() &&
                    disposition == selectedNode &&
                    selectedNode instanceof ContainsSkitchText) {
                openTextEditor();
            } else
                drawingView.onNodeTouched(disposition, event);

            if (gestureListener != null)
                gestureListener.onNodeTouched(disposition, event);
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1,
                           float velocityX, float velocityY) {
        // Reports flings as not handled.
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {

        if (!tapDebounceElapsed())
            return true;

        final ContextualPopupView ctx = popupView;
        if (ctx != null)
            ctx.clearPopup();

        if (!tapDebounceElapsed())
            return true;

        // Both events are needed; the hit test uses the first, so a drag keeps targeting the node
        // where it began even after the finger leaves it.
        if (event != null && event1 != null) {
            final SkitchDomNode disposition = findNodeAt(event);
            drawingView.onGestureMove(event, event1, distanceX, distanceY, disposition);

            if (gestureListener != null)
                gestureListener.onGestureMove(event, event1, distanceX, distanceY, disposition);
        }

        return true;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        if (!tapDebounceElapsed())
            return true;

        SkitchDomNode disposition = findNodeAt(event);

        if (disposition == null) {
            // A tap on empty space with the text tool starts a new text box at the touch point,
            // unless a text edit is already open or something is selected.
            if (documentView.getTool() == ToolType.TEXT && !textEditing && !documentView.hasSelection()) {

                drawingView.startNewTextAt(event.getX(), event.getY());
                textView.showEditorAt(event.getY());
                // Sets the editing flag and turns markup on, which later taps read.
                onKeyboardShown();
            } else if (!documentView.isMarkupEnabled()) {
                drawingView.onCanvasTap();
            } else if (!drawingView.hitTestActiveView(event.getX(), event.getY())) {
                cancelSelection();
            }
        }

        // A hit on a node ends the current selection when the active view is not freeform, or when
        // it is freeform but belongs to another node.
        if (documentView.isMarkupEnabled() && disposition != null) {
            if (drawingView.getActiveView() != null) {
                if (!drawingView.getActiveView().isFreeform()) {
                    cancelSelection();
                } else if (drawingView.getActiveView().isFreeform()) {
                    if (drawingView.getActiveView().getNode() != disposition) {
                        cancelSelection();
                    }
                }
            }
        }

        // The listener hears every debounced single tap, whether it hit a node or not.
        if (gestureListener != null)
            gestureListener.onCanvasTap();

        return true;
    }

    @Override
    public void scrollCanvas(float distanceX, float distanceY) {
        if (( documentView != null ) && !( documentView.hasSelection() ))
        {
            // Distances are negated before panning; a distanceX of 10 pans by -10.
            documentView.pan( -distanceX, -distanceY );
        }
    }

    @Override
    public final void onKeyboardHidden() {
        // Markup mode follows keyboard visibility: hiding turns it off, showing turns it on.
        textEditing = false;

        if (documentView != null)
            documentView.setMarkupEnabled(false);
    }

    @Override
    public final void onKeyboardShown() {
        textEditing = true;

        if (documentView != null)
            documentView.setMarkupEnabled(true);
    }

    /**
     * Finds a node on the canvas (does hit testing)
     *
     * @param event the origin touch event
     * @return the node (or null if no node was found)
     */
    public synchronized SkitchDomNode findNodeAt(MotionEvent event) {
        SkitchDomDocument document = documentView.getDocument();
        // The matrix goes onto the shared picker right before picking; synchronized keeps the two
        // steps together when several threads enter this handler.
        hitTester.setMatrix(documentView.getInverseMatrix());

        SkitchDomNode selectedNode = hitTester.pick(document, event.getX(), event.getY());
        return selectedNode;
    }

    public final void cancelSelection() {
        // Hiding the keyboard and resetting the flags comes first, then the active drawing is
        // committed and the text view emptied.
        endTextEditing();

        drawingView.commitAndClear();
        textView.clearText();
    }

    private void endTextEditing() {
        textView.hideKeyboard();
        onKeyboardHidden();
    }

    public final void openTextEditor() {
        // Commits any active drawing before building a text view for the selected node.
        drawingView.commitActiveView();

        // The selected node must implement ContainsSkitchText or the cast throws
        // ClassCastException; onDoubleTap checks this before calling.
        ContainsSkitchText selectedNode = (ContainsSkitchText) documentView.getSelectedNode();
        RectF bounds = drawingView.getTextBounds(selectedNode);
        ActiveTextNode textEntryView = drawingView.createTextView(selectedNode);

        textView.beginEditing(textEntryView.getText(), bounds);
        onKeyboardShown();
    }

    /**
     * Returns true once more than 500 ms have passed since the last marked tap time.
     */
    public final boolean tapDebounceElapsed()
    {
        // With the last tap marked at 1000 ms, a check at 1400 gives 1000 < 900, false, and a
        // check at 1501 gives 1000 < 1001, true.
        return lastTapTime < ( new Date().getTime() - 500 );
    }

    public final Picker getHitTester() {
        return hitTester;
    }

    public final void setHitTester(Picker hitTester) {
        this.hitTester = hitTester;
    }

    public final SkitchActiveDrawingView getDrawingView() {
        return drawingView;
    }

    public final void setDrawingView(SkitchActiveDrawingView drawingView) {
        this.drawingView = drawingView;
    }

    public final ViewState getDocumentView() {
        return documentView;
    }

    public final void setDocumentView(ViewState documentView) {
        this.documentView = documentView;
    }

    public final void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public final void setTextView(NonHidingTextView textView) {
        this.textView = textView;
    }

    public final boolean isTextEditing() {
        return textEditing;
    }

    public final void setPopupView(ContextualPopupView popupView) {
        this.popupView = popupView;
    }

}

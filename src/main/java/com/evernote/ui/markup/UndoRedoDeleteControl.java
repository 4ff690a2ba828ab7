/*
 * Provides undo, redo and delete buttons that act on a drawing view and an observed view state.
 * Clicks do nothing until setViewState supplies a state, and every change the state reports
 * re-runs the visibility check. Each button press logs an analytics event when the state has a
 * tracker.
 */
package com.evernote.ui.markup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evernote.R;
import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;
import com.evernote.skitchkit.undo.Undoable;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.fade.ActiveShape;
import com.evernote.skitchkit.views.active.fade.ActiveShapeManager;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as click listener for its own three buttons and as observer of the view state; both roles
 * read the viewState field.
 */
public class UndoRedoDeleteControl extends FrameLayout implements View.OnClickListener, Observer
{
    /**
     * The observed view state
     */
    private ViewState viewState;

    /**
     * The drawing view the buttons act on
     */
    private SkitchActiveDrawingView drawingView;

    /**
     * The undo button
     */
    private View undoButton;

    /**
     * The redo button
     */
    private View redoButton;

    /**
     * The delete button
     */
    private View deleteButton;

    /**
     * All three constructors end in initView, so the buttons exist and are wired whether the view
     * is built in code or inflated from XML.
     */
    public UndoRedoDeleteControl(Context context)
    {
        super(context);
        initView();
    }

    public UndoRedoDeleteControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public UndoRedoDeleteControl(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout itself and stores the buttons
     */
    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching and added by addView below, so the buttons can be looked up
        // on the inflated root first.
        View content = inflater.inflate(R.layout.undo_redo_delete_control, this, false);
        undoButton = content.findViewById(R.id.undo_button);
        redoButton = content.findViewById(R.id.redo_button);
        deleteButton = content.findViewById(R.id.delete_button);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addView(content);
        // Must follow addView, because updateLabelVisibility finds the text and image views
        // through this layout, which only reaches them once content is a child.
        updateLabelVisibility();
    }

    /**
     * Non-English locales show only the button images, English shows only the text labels.
     */
    private void updateLabelVisibility()
    {
        // Only the language code is compared, so any English locale, such as en_GB, keeps text
        // labels and hides images.
        if (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            findViewById(R.id.undo_button_text).setVisibility(GONE);
            findViewById(R.id.redo_button_text).setVisibility(GONE);
            findViewById(R.id.delete_button_text).setVisibility(GONE);
        } else {
            findViewById(R.id.undo_button_image).setVisibility(GONE);
            findViewById(R.id.redo_button_image).setVisibility(GONE);
            findViewById(R.id.delete_button_image).setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (viewState != null) {
            if (view == undoButton) {
                if (hasDocument()) {
                    getDocument().trackEvent(new AnalyticsEvent("canvas", "canvas_button", "undo_button"));
                }
                // An unfinished active shape is finished first; otherwise the standard undo runs
                ActiveShape shape = ActiveShapeManager.getInstance().getCurrent();
                // Finishing the shape consumes the tap: no undo runs, so a second tap is needed to
                // undo the previous action.
                if (shape != null && shape.isUnfinished()) {
                    shape.finish();
                    if (drawingView != null) {
                        drawingView.refresh();
                    }
                } else {
                    if (drawingView != null) {
                        // The drawing view is committed and cleared before the view state undoes;
                        // redo keeps the same order.
                        drawingView.commitAndClear();
                    }
                    if (viewState != null) {
                        viewState.undo();
                    }
                }
            } else if (view == redoButton) {
                if (hasDocument()) {
                    getDocument().trackEvent(new AnalyticsEvent("canvas", "canvas_button", "redo_button"));
                }
                if (drawingView != null) {
                    drawingView.commitAndClear();
                }
                if (viewState != null) {
                    viewState.redo();
                }
            } else if (view == deleteButton) {
                if (hasDocument()) {
                    getDocument().trackEvent(new AnalyticsEvent("canvas", "canvas_button", "delete_button"));
                }
                // Delete needs both a view state and a drawing view; undo and redo only skip their
                // drawing-view steps when it is null.
                if (viewState != null && drawingView != null) {
                    // Remove the selected element, record the undoable if it can be reverted,
                    // and clear the selection when nothing is left pending
                    Undoable undoable = drawingView.getOperationProducer().createDeleteUndoable(viewState.getSelectedNode());
                    undoable.perform();
                    // The element cache is invalidated after perform, whether or not the undoable
                    // is recorded.
                    viewState.invalidateElementCache();
                    // A non-recordable delete is still performed but is not added as an action.
                    if (undoable.isRecordable()) {
                        viewState.addAction(undoable);
                    }

                    if (!viewState.isMarkupEnabled()) {
                        viewState.clearSelection();
                    }
                }
            }
        }
    }

    /**
     * Based on the viewstates current stack sizes, adjust if any of the buttons
     * are visible or not
     */
    private void updateButtonVisibility()
    {
        if (deleteButton != null && redoButton != null && undoButton != null) {
            // Each button is GONE with no state, while markup is enabled, or when its source is
            // empty; undo and redo follow their stacks, delete the selected node. E.g. one undo
            // entry and an empty redo stack, markup off, show only undo.
            if (viewState == null || viewState.getUndoStack().isEmpty() || viewState.isMarkupEnabled()) {
                undoButton.setVisibility(View.GONE);
            } else {
                undoButton.setVisibility(View.VISIBLE);
            }
            if (viewState == null || viewState.getRedoStack().isEmpty() || viewState.isMarkupEnabled()) {
                redoButton.setVisibility(View.GONE);
            } else {
                redoButton.setVisibility(View.VISIBLE);
            }
            if (viewState == null || viewState.getSelectedNode() == null || viewState.isMarkupEnabled()) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setViewState(ViewState viewState)
    {
        // Detaching from the old state keeps a replaced state from updating these buttons; passing
        // null hides all three and makes clicks do nothing.
        if (this.viewState != null) {
            this.viewState.deleteObserver(this);
        }
        this.viewState = viewState;
        if (this.viewState != null) {
            this.viewState.addObserver(this);
        }
        updateButtonVisibility();
    }

    @Override
    public void update(Observable observable, Object o)
    {
        // Any notification from the observed state, whatever its argument, re-evaluates all three
        // buttons.
        updateButtonVisibility();
    }

    public void setDrawingView(SkitchActiveDrawingView drawingView)
    {
        // Only stored for onClick and not observed, so setting it does not change button
        // visibility.
        this.drawingView = drawingView;
    }

    private boolean hasDocument()
    {
        // True only with a view state that has a tracker; onClick checks this first because
        // getDocument dereferences viewState without a check.
        if(viewState != null && viewState.getTracker() != null){
            return true;
        }
        return false;
    }

    private AnalyticsTracker getDocument()
    {
        return viewState.getTracker();
    }

}

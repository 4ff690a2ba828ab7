/*
 * Shows two toggle buttons for a selected stamp, one for its tail and one for its text label. Each
 * click applies an undoable operation to the stamp, made by the operation factory or built
 * directly. It runs the operation at once and records it in the ViewState when one is attached.
 * The button images are then redrawn from the stamp's current tail and text flags.
 */
package com.evernote.skitchkit.views.contextualpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evernote.skitchkit.R;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.undo.StampLabelAction;
import com.evernote.skitchkit.undo.StampTailAction;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.undo.Undoable;

public class ContextualStampPopup extends AbstractContextualNodePopup implements View.OnClickListener {
    private final SkitchDomStamp stamp;
    private final ToolVisitor   operationFactory;
    private final String label;

	private ImageView tailButton;
	private ImageView textButton;

	public ContextualStampPopup(final Context context, final SkitchDomStamp stamp, final String label, final ToolVisitor operationFactory) {
		super(context, R.layout.contextual_stamp_popup);

        this.stamp = stamp;
        this.label = label;
        this.operationFactory = operationFactory;

        // The buttons are already bound here because the superclass constructor ran bindViews.
        // This sets their first images from the stamp.
        updateButtonImages();
    }

    /**
     * Swaps the background for the one used when the popup sits below the node.
     */
    @Override
    public final void styleContainer() {
        final View container = findViewById(R.id.popup_container);
		container.setBackgroundResource(R.drawable.contextual_popup_background_below);
	}

	@Override
	protected final void bindViews() {
        tailButton = (ImageView) findViewById(R.id.stamp_tail_button);
        tailButton.setOnClickListener(this);

		textButton = (ImageView) findViewById(R.id.stamp_text_button);
        textButton.setOnClickListener(this);
	}

	@Override
	protected final boolean usesAbsolutePoint() {
		// Stamp anchors come from the stamp frame in document coordinates, so the host maps them
		// through the view matrix.
		return false;
	}

    private void updateButtonImages() {
        if (stamp.hasTail()) {
            tailButton.setImageResource(R.drawable.stamp_tail_on);
        } else {
            tailButton.setImageResource(R.drawable.stamp_tail_off);
        }

        if (stamp.hasText()) {
            textButton.setImageResource(R.drawable.stamp_text_on);
        } else {
            textButton.setImageResource(R.drawable.stamp_text_off);
        }
    }
    
	@Override
	public void onClick(View view) {
		// Clicking text on a stamp with text removes the label, using a label action with a null
		// label. Otherwise the stored label is applied at the stamp's current tail angle.
		if (view == textButton) {
            if (stamp.hasText()) {
                removeLabel();
            } else {
                applyAngledLabel();
            }
		} else if (view == tailButton) {
            if (stamp.hasTail()) {
                applyTextLabel();
            } else {
                removeTail();
            }
		}

        updateButtonImages();
	}

    private void applyAngledLabel() {
        if (operationFactory != null) {
            // Each operation is run with redo before it is recorded, so the stamp changes at once.
            // With no ViewState attached, the change still happens but is not added as an action.
            final Undoable op = operationFactory.editStampTool(stamp, label, stamp.getTailAngleInDegrees());
            op.redo();
            if (getViewState() != null) {
                getViewState().addAction(op);
            }
        }
    }

    private void removeLabel() {
        final StampLabelAction action = new StampLabelAction(stamp, null);
        action.redo();
        if (getViewState() != null) {
            getViewState().addAction(action);
        }
    }

    private void removeTail() {
        final StampTailAction action = new StampTailAction(stamp);
        action.redo();
        if (getViewState() != null) {
            getViewState().addAction(action);
        }
    }

    private void applyTextLabel() {
        final Undoable op = operationFactory.editStampTool(stamp, stamp.getText(), null);
        op.redo();

        if (getViewState() != null) {
            getViewState().addAction(op);
        }
    }
}

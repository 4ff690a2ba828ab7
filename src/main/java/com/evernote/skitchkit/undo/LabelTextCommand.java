/*
 * Undo entry for editing a stamp label's text, built on StampCommand. The constructor reads the
 * text from the TextStampNode and from its SkitchDomStamp. It records a change unless both are
 * empty or they are equal. Undo and redo run the parent's step, then write the old or new text
 * onto the stamp, and do nothing when there was no change.
 */
package com.evernote.skitchkit.undo;

import android.text.TextUtils;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.active.TextStampNode;

public final class LabelTextCommand extends StampCommand {
	private String originalText;
	private String newText;
	private boolean textChanged;
	private SkitchDomStamp stamp2;

	public LabelTextCommand(TextStampNode stamp, SkitchDomDocument document) {
		super(stamp, document);
		originalText = stamp.getText();
		stamp2 = stamp.getStamp();
		newText = stamp2.getText();
		// A null and an empty string count as unchanged. A null original with new text "b" counts
		// as changed, since equals is only tried on a non-null original.
		if ((TextUtils.isEmpty(originalText) && TextUtils.isEmpty(newText))
				|| (originalText != null && originalText.equals(newText))) {
			textChanged = false;
		} else {
			textChanged = true;
		}
	}

	@Override
	public final boolean isReplacing() {
		return false;
	}

	@Override
	public final void undo() {
		if (textChanged) {
			super.undo();
			stamp2.setText(originalText);
		}
	}

	@Override
	public final void redo() {
		if (textChanged) {
			super.redo();
			stamp2.setText(newText);
		}
	}

	@Override
	public final boolean isVisible() {
		// Visible, and labelled "label_changed" below, only when the text changed, so an edit that
		// changed nothing stays out of view.
		return this.textChanged;
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}

	@Override
	public final boolean isRotating() {
		return true;
	}

	@Override
	public final String getLabel() {
		return this.textChanged ? "label_changed" : null;
	}
}

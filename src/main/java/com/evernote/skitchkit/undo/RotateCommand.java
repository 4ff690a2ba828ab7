/*
 * Rotates every element of the view state's document in the given direction on redo, and the other
 * way on undo. Each call builds a fresh traverser, runs it over the document, then hands the same
 * document back to the view state.
 */
package com.evernote.skitchkit.undo;

import android.graphics.Path;
import android.graphics.Path.Direction;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.traversal.RotateAllElementsLeftTraverser;
import com.evernote.skitchkit.models.traversal.RotateAllElementsRightTraverser;
import com.evernote.skitchkit.models.traversal.SkitchDomDocumentTraverser;
import com.evernote.skitchkit.views.state.ViewState;

public final class RotateCommand implements Undoable {

	/**
	 * Android's Path.Direction, used here only to tell clockwise from any other direction.
	 */
	private Path.Direction direction;
	private ViewState view;

	public RotateCommand(Direction direction, ViewState transform) {
		
		this.view = transform;
		this.direction = direction;

	}

	@Override
	public final void redo() {
	
		// With no view state or no document, redo and undo do nothing.
		if(view != null && view.getDocument() != null) {
		
			SkitchDomDocument document = view.getDocument();
			
			// The variable is named rotateLeft but holds whichever traverser the direction
			// selects.
			SkitchDomDocumentTraverser rotateLeft;
		
			// Clockwise uses the right traverser on redo and the left one on undo; any other
			// direction swaps them.
			if(direction == Direction.CW) {
				rotateLeft = new RotateAllElementsRightTraverser();
			
			} else {
				rotateLeft = new RotateAllElementsLeftTraverser();
				
			}

			rotateLeft.execute(document);
			
			// setDocument receives the same document object read above, now rotated.
			view.setDocument(document);
			
		}

	}

	@Override
	public final void undo() {
	
		if(view != null && view.getDocument() != null) {
		
			SkitchDomDocument document = view.getDocument();
			
			SkitchDomDocumentTraverser rotateLeft;
		
			if(direction == Direction.CW) {
				rotateLeft = new RotateAllElementsLeftTraverser();
				
			} else {
				rotateLeft = new RotateAllElementsRightTraverser();
				
			}

			rotateLeft.execute(document);
			view.setDocument(document);
		}

	}

	@Override
	public final boolean isPersistent() {
		return true;
	}

	@Override
	public final boolean isReplacing() {
		return false;
	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	@Override
	public final boolean isRotating() {
		return true;
	}

	@Override
	public final String getLabel() {
		return null;
	}

}

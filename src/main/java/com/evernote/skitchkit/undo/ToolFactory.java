/*
 * Picks a size-change command for a node by its type, taking the new size from one of the view
 * state's stroke presets.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * A factory that creates size-changing undo objects for nodes.
 */
public final class ToolFactory {
	private static ToolFactory instance;
	
	/**
	 * Creates the single instance on first use; being synchronized keeps two threads from each
	 * creating one.
	 */
	public synchronized static ToolFactory getInstance() {
		if (instance == null) {
			instance = new ToolFactory();
		}
		return instance;
	}
	
	private ToolFactory() {
		super();
	}
	
	public static Undoable createFor(final SkitchDomNode node, final ViewState viewState) {
		Undoable undoable = null;
		
		if (node instanceof SkitchDomArrow)	{
			SkitchDomArrow arrow = (SkitchDomArrow)node;
			float size = viewState.getLargeStroke();
			undoable = new ArrowSizeCommand(arrow, size);
		} else if (node instanceof SkitchDomVector) {
			SkitchDomVector vector = (SkitchDomVector)node;
			float width = viewState.getSmallStroke();
			undoable = new LineWidthCommand(vector, width);
		} else if (node instanceof SkitchDomText) {
			SkitchDomText text = (SkitchDomText)node;
			float size = viewState.getMediumStroke();
			undoable = new FontSizeCommand(text, size);
		}
		
		return undoable;
	}
}

/*
 * Declares the visitor that turns active tools and document nodes into Undoable commands. In
 * ToolBuilder, buildFor hands the active node to its accept method, which calls back the matching
 * visit method, and that method leaves the command behind for buildFor to return. toolFor and
 * editStampTool build commands for nodes already in a document, and the default delete command
 * wraps toolFor's insert command.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.active.ActiveArrow;
import com.evernote.skitchkit.views.active.ActiveEllipse;
import com.evernote.skitchkit.views.active.EllipseShape;
import com.evernote.skitchkit.views.active.ActiveLine;
import com.evernote.skitchkit.views.active.ActiveNode;
import com.evernote.skitchkit.views.active.ActiveNodeGroup;
import com.evernote.skitchkit.views.active.ActivePolygon;
import com.evernote.skitchkit.views.active.ActiveRoundRect;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.ActiveVector;
import com.evernote.skitchkit.views.active.VectorShape;
import com.evernote.skitchkit.views.active.AnchoredRectShape;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.active.LineTool;
import com.evernote.skitchkit.views.active.RectShape;
import com.evernote.skitchkit.views.active.StampActiveTool;
import com.evernote.skitchkit.views.active.TextActiveTool;
import com.evernote.skitchkit.views.active.TextStampNode;
import com.evernote.skitchkit.views.active.TransformableArrow;
import com.evernote.skitchkit.views.active.TransformedStamp;
import com.evernote.skitchkit.views.active.TransformedText;
import com.evernote.skitchkit.views.active.fade.ActiveShape;

/**
 * Visitor that builds {@link Undoable} objects for active nodes.
 */
public interface ToolVisitor {
    /**
     * Builds an insert command for a node on whichever page holds it; Removal relies on its redo
     * adding the node and its undo taking it out.
     */
    public Undoable toolFor(final SkitchDomNode node);
	/**
	 * Builds a command that gives an existing stamp a new stamp id and back color.
	 */
	public Undoable editStampTool(final SkitchDomStamp stamp, final String newStampId, final Integer newBackColor);
	/**
	 * Takes the node out of its page: the insert command of toolFor, run backwards.
	 */
	public default Undoable createDeleteUndoable(final SkitchDomNode node) {
		// The insert command is only wrapped here, not run, so nothing changes until the Removal
		// is performed.
		return new Removal(toolFor(node));
	}

	/** An insert command run backwards: doing it removes the node, undoing puts it back. */
	final class Removal implements Undoable {
		/**
		 * Typed as Undoable, which extends Serializable, so the wrapped command is saved along
		 * with the Removal when it is serialized.
		 */
		private final Undoable insert;
		Removal(final Undoable insert) { this.insert = insert; }
		/**
		 * Undoing the removal replays the insert, putting the node back on its page.
		 */
		@Override public void undo() { insert.redo(); }
		/**
		 * Redo, and so Undoable's default perform, runs the insert's undo, which takes the node
		 * out.
		 */
		@Override public void redo() { insert.undo(); }
		/**
		 * These flags feed Undoable's defaults: the removal is recorded in history and clears the
		 * active view, but neither pushes a pending view nor resets pan.
		 */
		@Override public boolean isPersistent() { return true; }
		@Override public boolean isReplacing() { return false; }
		@Override public boolean isVisible() { return true; }
		@Override public boolean isRotating() { return false; }
		@Override public String getLabel() { return null; }
	}
	/**
	 * In ToolBuilder, this clears any earlier result, lets the node accept this visitor and
	 * returns what the visit built; a null node, no drawing view, or an unsupported kind gives
	 * null.
	 */
	public Undoable buildFor(final ActiveNode node);
	/**
	 * One visit method per kind of active node; each stores the command it builds instead of
	 * returning it, which is why they are void.
	 */
	public void visitShape(final ActiveShape shape);
	public void visitArrow(final ActiveArrow _active);
	public void visitRoundRect(final ActiveRoundRect _active);
	public void visitAnchoredRect(final AnchoredRectShape _anchored);

	public void visitText(final ActiveText _active);
	public void visitVectorShape(final VectorShape _active);
	public void visitRectShape(final RectShape _active);
	public void visitStamp(final TransformedStamp stamp);
	public void visitStampTool(final StampActiveTool stampTool);
	public void visitEllipse(final ActiveEllipse _active);
	public void visitTextStamp(final TextStampNode _active);
	public void visitLine(final LineTool _active);
	public void visitTransformedText(final TransformedText _active);
	public void visitTransformableArrow(final TransformableArrow _active);
	public void visitPolygon(final ActivePolygon _active);
	public void visitVector(final ActiveVector _active);
	public void visitDragScale(final DragScaleHandler _active);
	public void visitActiveLine(final ActiveLine _active);
	public void visitEllipseShape(final EllipseShape _active);
    public void visitNodeGroup(final ActiveNodeGroup _active);
    public void visitTextTool(final TextActiveTool _active);
}

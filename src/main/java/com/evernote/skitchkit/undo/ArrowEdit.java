package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.TransformableArrow;

/**
 * The command that houses the stuff that moves an arrow around. 
 */
@SuppressWarnings("unused")
public final class ArrowEdit extends FrameChangeCommand {
	/** The arrow AST node that is being changed. */
    private SkitchDomArrow arrow;
	
	/** The old start, end points. */
    private SkitchDomPoint oldStart, oldEnd;
	
	/** The new start, end points. */
    private SkitchDomPoint newStart, newEnd;
	
	/** The old arrowSize */
    private float oldArrowSize;
	
	/** The new arrowsize */
    private float newArrowSize;
	/** The old and new outline the arrow is drawn and hit-tested with. */
    private String oldPath, newPath;
	
	/**
	 * @param tool the arrow tool
	 * @param document the document, may be null
	 */
	public ArrowEdit(TransformableArrow tool, SkitchDomDocument document) {
		
		// get a reference to our arrow
		arrow = tool.getArrow();
		
		// store and transform the end points
		FitMatrix matrix = tool.getInverseMatrix();
		float[] startPoints = new float[] { tool.getStartX(), tool.getStartY() };
		matrix.mapPoints(startPoints);
		float[] endPoints = new float[] { tool.getEndX(), tool.getEndY() };
		matrix.mapPoints(endPoints);
		newStart =  new SkitchDomPoint(startPoints[0], startPoints[1]);
		newEnd =  new SkitchDomPoint(endPoints[0], endPoints[1]);
		// The arrow size is scaled by the inverse matrix so that it matches the points, which are
		// also in document space.
		newArrowSize = tool.getToolArrowSize() * matrix.getScale();
		
		// store the old transform
		oldStart = arrow.getStartPoint();
		oldEnd = arrow.getEndPoint();
		oldArrowSize = arrow.getToolArrowSize();
		
		PathBuilder builder = new PathBuilder();
		builder.parseSvgPath(tool.toPathView().toString());
		builder.transform(matrix);
		oldPath = arrow.getPath();
		newPath = builder.toString();
		
		setDocument(document);
		// The clip rectangle is the transformed path bounds, used for redrawing.
		setClipRect(builder.getBounds());
	}
	
	@Override
	public void undo() {
		arrow.setStartPoint(oldStart);
		arrow.setEndPoint(oldEnd);
		arrow.setToolArrowSize(oldArrowSize);
		arrow.setPath(oldPath);
		
		super.undo();
	}
	
	@Override
	public void redo() {
		arrow.setStartPoint(newStart);
		arrow.setEndPoint(newEnd);
		arrow.setToolArrowSize(newArrowSize);
		arrow.setPath(newPath);
		
		super.redo();
	}
	
	@Override
	public boolean isPersistent() { return true; }
	@Override
	public boolean isReplacing() { return false; }
	@Override
	public boolean isVisible() { return true; }
	@Override
	public boolean isRotating() { return true; }
	@Override
	public String getLabel() { return null; }
}

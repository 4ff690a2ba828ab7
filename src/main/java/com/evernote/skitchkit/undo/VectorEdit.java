package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.ActiveVector;

/**
 * The command that houses the stuff that moves a vector object around. 
 */
public class VectorEdit implements BoundedCommand {
	/** The vector AST node that is getting modified. */
    private SkitchDomVector vector;
			
	/** Keep track of the old and new paths. */
    private String oldPath, newPath;
	
	/** Generic bounds object. */
	private transient RectF bounds;
	

	/**
	 * Transforming the builder changes the tool's own path builder in place into document
	 * coordinates.
	 */
	public VectorEdit(ActiveVector tool) {
		// get a reference to our path
		vector = (SkitchDomVector) tool.getNode();
		
		// store the old transform
		oldPath = vector.getPath();
		
		PathBuilder builder = tool.getPathBuilder();
		
		// store the new transform
		builder.transform(tool.getInverseMatrix());
		newPath = builder.toString();
		// Transient, so after deserialization getBounds returns null.
		bounds = builder.getBounds();
	}
	
	@Override
	public void undo() {
		vector.setPath(oldPath);
	}
	
	@Override
	public void redo() {
		vector.setPath(newPath);
	}
	
	/** @see {@link Undoable#isPersistent()} */
	@Override
    public final boolean isPersistent() { return true; }
	
	/** @see {@link Undoable#isReplacing()} */
	@Override
    public final boolean isReplacing() { return false; }
	
	/** @see {@link Undoable#isVisible()} */
	@Override
    public final boolean isVisible() { return true; }
	
	/** @see {@link Undoable#isRotating()} */
	@Override
    public final boolean isRotating() { return true; }
	
	@Override
    public final RectF getBounds() {
		return bounds;
	}
	
	/** @see {@link Undoable#getLabel()} */
	@Override
    public String getLabel() { return null; }
}

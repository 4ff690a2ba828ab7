package com.evernote.skitchkit.hittest;

import android.graphics.Matrix;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.render.StampRenderer;

/**
 * An interface for hit-detection mechanisms.
 */
public interface Picker {
	
	/** @see HitTestVisitor#pick(SkitchDomDocument, float, float) */
	SkitchDomNode pick(SkitchDomDocument document, float x, float y);
	
	/** @see HitTestVisitor#isHit(Traversable, float, float)*/
	boolean isHit(Traversable node, float x, float y);
	
	/** @see HitTestVisitor#setMatrix(Matrix) */
	void setMatrix(Matrix matrix);

    /** @see HitTestVisitor#setStyle(StampRenderer) */
    void setStyle(StampRenderer style);
}

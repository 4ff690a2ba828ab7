package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.SkitchDomVectorImpl;
import com.evernote.skitchkit.views.PathBuilder;

/**
 * Base class for quarter-turn rotation; subclasses supply the bitmap pixel rotation and reuse one
 * matrix for all geometry.
 */
public abstract class RotateAllElementsTraverser extends SkitchDomTraverser implements SkitchDomDocumentTraverser {
    protected int mDegrees;
    protected FitMatrix mMatrix;

    public RotateAllElementsTraverser(int degrees) {
        mDegrees = degrees;
        mMatrix = new FitMatrix();
        mMatrix.setRotate(mDegrees);
    }

    /**
     * Targeting the document and all its children
     */
    public void execute(SkitchDomDocument element) {
        // Children are rotated before the document frame is mapped.
        super.traverseNodes(element);
        SkitchDomRect frame = element.getFrame();
        mMatrix.mapDomRect(frame);
    }

    /**
     * Don't do anything 
     */
    @Override
    public void execute(SkitchDomNode element) {
    }

    /**
     * Override this in child classes to transform bitmap
     */
    @Override
    abstract public void execute(SkitchDomBitmap bitmap);

    /**
     * Rotate the vector by the degrees  
     */
    @Override
    public void execute(SkitchDomVector element) {
    	PathBuilder path = new PathBuilder();
        // The path is rebuilt as an SVG string, so the node ends up holding the transformed text.
        path.parseSvgPath(element.getPath());
        path.transform(mMatrix);
        element.setPath(path.toString());        
    }

    /**
     * Rotate the arrow points
     */
    @Override
    public void execute(SkitchDomArrow element) {
		// execute the standard vector transformation
        execute((SkitchDomVectorImpl) element);
        
        // rotate the arrow points
        if (element.getStartPoint() != null) {
        	mMatrix.mapPoint(element.getStartPoint());
        }
        
        if (element.getEndPoint() != null) {
        	mMatrix.mapPoint(element.getEndPoint());
        }
    }

    /**
     * Move the text's origin point
     */
    @Override
    public void execute(SkitchDomText element) {
        SkitchDomPoint origin = element.getOrigin();
        // Only the origin moves; the text itself is not rotated.
        mMatrix.mapPoint(origin);
    }

    /**
     * Alter the stamps frame and tail angle
     */
    @Override
    public void execute(SkitchDomStamp element) {
        SkitchDomRect frame = element.getFrame();
        mMatrix.mapDomRect(frame);

        // if the stamp has a tail adjust the orientation to account for canvas rotation
        if (element.hasTail()) {
            // Adding 360 before the modulo keeps the angle in [0,360): 10 + (-90) + 360 = 280.
            element.setTailAngleInDegrees((element.getTailAngleInDegrees() + mDegrees + 360) % 360);
        }
    }

}

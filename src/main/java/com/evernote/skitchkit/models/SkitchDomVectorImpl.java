/*
 * Stores a drawn vector shape as an SVG-style path string, together with a line width and stroke
 * and fill colors. Geometry is not cached: getAndroidPath and getCenter each parse the string
 * again with a new PathBuilder. They therefore reflect the latest setPath and return null while no
 * path is set. The node's palette color comes from its stroke color.
 */
package com.evernote.skitchkit.models;

import android.graphics.Path;
import android.graphics.Point;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.views.PathBuilder;

public class SkitchDomVectorImpl extends SkitchDomNodeImpl implements SkitchDomVector {

    private String path;
    private float lineWidth;
    private SkitchDomColor strokeColor;
    private SkitchDomColor fillColor;

    public SkitchDomVectorImpl() {
        type = "Vector";
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public SkitchDomColor getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(SkitchDomColor strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public SkitchDomColor getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(SkitchDomColor fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public Path getAndroidPath() {

        Path androidPath = null;
        if(path == null) {
            return null;
        }
        // A new builder is used on each call, so repeated calls rebuild the path from the string
        // every time.
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.parseSvgPath(path);
        androidPath = pathBuilder.getPath();
        return androidPath;
    }
    
    @Override
    public SkitchDomPoint getCenter() {
    	
    	if(path == null) {
    		return null;
    	}
    	
    	PathBuilder pb = new PathBuilder();
    	pb.parseSvgPath(path);
    	
    	// The builder returns an android.graphics.Point, which holds integer coordinates, so the
    	// centre copied into the DOM point has whole-number x and y.
    	Point p = pb.getCenter();
    	
    	SkitchDomPoint obj = new SkitchDomPoint();
    	obj.setX(p.x);
    	obj.setY(p.y);
    	return obj;
    }

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public StrokeColor getColor() {
		// A missing stroke gives a null color rather than an exception.
		return (this.getStrokeColor() != null) ? this.getStrokeColor().fromSkitchDomColor() : null;
	}
}

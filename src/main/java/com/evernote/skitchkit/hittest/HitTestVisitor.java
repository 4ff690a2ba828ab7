package com.evernote.skitchkit.hittest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomNodeImpl;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.render.CanvasRenderer;

import java.util.ListIterator;

/**
 * The hit test visitor determines which SkitchDomNode objects are at a given position.
 */
@SuppressWarnings("unused")
public final class HitTestVisitor extends CanvasRenderer implements Picker {
	/**
	 * Set only through setMatrix; when null, mapBounds maps the hit area through the fit matrix
	 * alone.
	 */
	private transient Matrix matrix2; // make sure that this never gets serialized
	/**
	 * Every node is drawn into this fixed 200x200 bitmap, so pick and mapBounds work in its
	 * coordinates rather than the screen's.
	 */
	private Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
	
	public HitTestVisitor() {
		super();
		
		// turn off shadow effect
		setShadowEnabled(false);
		
		// create a canvas and paint that will be used there
		setCanvas(new Canvas(bitmap));
		// The fit matrix is set on this paint in pick, so the paint must exist before the first
		// pick.
		setPaint(new TextPaint());
	}
	
	/* (non-Javadoc)
	 * @see com.evernote.skitchkit.hittest.Picker#pick(com.evernote.skitchkit.models.SkitchDomDocument, float, float)
	 */
	@Override
	public final SkitchDomNode pick(final SkitchDomDocument document, final float x, final float y) {
		SkitchDomNode node = null;
		
		if (document != null) 
		{
			// scale the document into the hit-test bitmap
			FitMatrix fitMatrix = new FitMatrix(200, 200, document);
			// Replaces the renderer's matrix, so drawing and mapBounds both scale the document
			// into the 200x200 bitmap.
			matrix = fitMatrix;
			
			// update the paint being used
			getPaint().setFitMatrix(fitMatrix);
			
			// set up a region around our hit point
			Region region = regionAround(x, y);
			
			// find the first child
			node = findChildAt(document, region);
		}
		
		// Null when the document is null or no selectable node draws an opaque pixel inside the
		// hit area.
		return node;
	}
	
	/**
	 * Uses whatever matrix the last pick left in place; call pick or set the matrix before this.
	 */
	@Override
	public final boolean isHit(final Traversable node, final float x, final float y) {
		// set up a region around our hit point
		Region region = regionAround(x, y);
		
		// try to hit the node
		Traversable child = hitNode(node, region);
		
		return child != null;
	}
	
	@Override
	public final void setMatrix(final Matrix matrix) {
		this.matrix2 = matrix;
	}

	/**
	 * Build a square region of 20 pixels around the given point.
	 */
	private static Region regionAround(final float x, final float y) {
		// The hit area is 40 pixels on each side; a tap at (100, 50) tests the square from (80,
		// 30) to (120, 70).
		Rect hitArea = new Rect((int)x - 20, (int)y - 20, (int)x + 20, (int)y + 20);
		return new Region(hitArea);
	}
	
	/**
	 * Recursively search for a matching child, starting with the last one.
	 * @param parent
	 * @param area
	 */
	private SkitchDomNode findChildAt(final SkitchDomNode parent, final Region area) {
		// iterate our children and find if we hit anything
		if (parent.getChildren() != null) 
		{
			// Walks the children from last to first so the topmost one wins, and a child's
			// descendants are tried before the child itself.
			for (ListIterator<SkitchDomNode> iterator = parent.getChildren().listIterator(parent.getChildren().size());
				iterator.hasPrevious(); ) 
			{
				SkitchDomNode child = iterator.previous();
				
				// check our children first
				SkitchDomNode hit = findChildAt(child, area);
				if (hit != null) { return hit; }
				// check the parent
				hit = (SkitchDomNodeImpl) hitSelectable(child, area);
				if (hit != null) { return hit; }
			}
		}
				
		return null;
	}
	
	/**
	 * Hit-test the node only if it is selectable.
	 */
	private Traversable hitSelectable(final SkitchDomNode node, final Region area) {
		// Non-selectable nodes are skipped, but their children have already been searched by
		// findChildAt.
		if (!node.isSelectable()) { return null; }
		
		Traversable visitable = (Traversable) node;
		return hitNode(visitable, area);
	}
	
	/**
	 * Draw the node into the bitmap and check for non-transparent pixels in the area.
	 */
	private Traversable hitNode(final Traversable visitable, final Region area) {
		if (visitable == null) return null;
		
		// save current state of canvas
		Canvas currentCanvas = getCanvas();
		// Paired with restore in the finally block, so an early return or an exception during
		// drawing still leaves the canvas state balanced.
		currentCanvas.save();
		
		try 
		{
			// determine the area of the bitmap that we will read pixels out of
			RectF bounds = mapBounds(area);
			// let the node draw
			currentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The bitmap is cleared first, so any pixel that is not transparent must come from
			// this node.
			visitable.acceptVisitor(this);
			
			// sanity checks on the draw bounds
			if (bounds.top < 0) bounds.top = 0;
			if (bounds.left < 0) bounds.left = 0;
			if (bounds.right > bitmap.getWidth()) bounds.right = bitmap.getWidth();
			// The bottom edge is clamped to the bitmap width; this matches the height only while
			// the bitmap stays square.
			if (bounds.bottom > bitmap.getHeight()) bounds.bottom = bitmap.getWidth();
			// Returns with no hit when the area lies wholly outside the bitmap after clamping.
			if (bounds.isEmpty()) return null;
			
			// get the pixels out of the bitmap
			int width = Math.max(1, (int)(bounds.right - bounds.left));
			int height = Math.max(1, (int)(bounds.bottom - bounds.top));
			// Math.max keeps at least one pixel to read when the mapped area is thinner than a
			// pixel.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, (int)bounds.left, (int)bounds.top, width, height);
			
			// were we on something?
			for (int pixel : pixels) 
			{
				// Any pixel that differs from fully transparent black counts as a hit, including
				// faint antialiased edges.
				if (pixel != Color.TRANSPARENT) 
				{ 
					return visitable; 
				}
			}
		}
		finally 
		{
			// restore canvas
			currentCanvas.restore();
		}
		
		// nothing found
		return null;
	}
	
	/**
	 * Map the bounds of the region into bitmap coordinates.
	 */
	private RectF mapBounds(final Region region) {
		// map through the external matrix, if any, and then into the bitmap
		Rect bounds = region.getBounds();
		RectF result = new RectF(bounds);
		if (matrix2 != null) {
			matrix2.mapRect(result);
		}
		// Order matters: the external matrix is applied first, then the fit matrix into the
		// bitmap.
		matrix.mapRect(result);
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.evernote.skitchkit.views.render.CanvasRenderer#execute(com.evernote.skitchkit.views.active.ActiveText)
	 */
	@Override
    public final void execute(ActiveText text) {
		
		// map the anchor point through the inverse matrix and back
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] anchor = new float[] { text.getOrigin().getX(), text.getOrigin().getY() };

		inverse.mapPoints(anchor);
		// Mapping through the inverse and then the forward matrix sends the anchor back where it
		// started, except for floating point rounding.
		matrix.mapPoints(anchor);
		
		drawBubbleText(text.getText(), 
				text.getAlignment(), 
				text.getStrokeColor(), 
				text.getFillColor(), 
				anchor);
	}
	
	/* (non-Javadoc)
	 * @see com.evernote.skitchkit.views.render.CanvasRenderer#setShadowEnabled(boolean)
	 */
	@Override
    public final void setShadowEnabled(final boolean enabled) {
        // forcibly disable shadows
        super.setShadowEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see com.evernote.skitchkit.views.render.CanvasRenderer#execute(com.evernote.skitchkit.models.SkitchDomStamp)
	 */
	@Override
    public final void execute(SkitchDomStamp stamp) {
		boolean shadow = false;
        // Stamps are always drawn without a shadow so that shadow pixels never count as hits.
        renderStamp(stamp, shadow);
	}
}

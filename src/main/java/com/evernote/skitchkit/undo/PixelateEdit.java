package com.evernote.skitchkit.undo;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomPixelateBitmap;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.RectShape;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * An undo command for bitmap pixelation.
 */
public final class PixelateEdit implements Undoable {
	
	/** The document that is getting changed. */
	private SkitchDomDocument document;
	
	/** The pixelate result. */
	private SkitchDomPixelateBitmap pixelated;
	
	/** The clip rectangle, mapped through the inverse view matrix. */
	private transient RectF viewRect;

	/** The crop rectangle, in bitmap coordinates. */
	private transient RectF cropRect;
	
	/** Was this actually applied? */
	private boolean applied;
	
	/**
	 * @param tool the rectangle tool
	 * @param view the drawing view
	 */
	public PixelateEdit(final RectShape tool, final SkitchActiveDrawingView view) {
		super();
		
		ViewState viewState = view.getDocument();
		document = viewState.getDocument();
		
		viewRect = new RectF();
		cropRect = new RectF();
		
		// transform the hit rectangle to image coordinates
		Rect viewRectI = tool.getBounds();
		// Maps the view rectangle into document coordinates before comparing it with the bitmap
		// frame.
		viewState.getInverseMatrix().mapRect(viewRect, new RectF(viewRectI));
		
		// find the image
		SkitchDomBitmap bitmap = findBitmap();
		if (bitmap != null) {
			Bitmap source = bitmap.getBitmap();
			// Nothing is applied when there is no bitmap, when it has no pixels, or when the
			// rectangle lies wholly outside it.
			if (source != null && !isOutside(bitmap)) {
				
				// clip the functional region to the crop bounds
				clipToCrop(bitmap);
				
				// determine the crop region
				bitmap.getFrameToBitmapMatrix().mapRect(cropRect, viewRect);
				
    			// get the pixels out of the bitmap
				int x = (int) (cropRect.right - cropRect.left);
    			// Truncation can make a dimension 0 when the rectangle is under a pixel wide or
    			// tall, and the check below then skips the work.
    			int y = (int) (cropRect.bottom - cropRect.top);
				
				if (x > 0 && y > 0) {
					// get these pixels
					int[] pixels = new int[x * y];
					source.getPixels(pixels, 0, x, (int) cropRect.left, (int) cropRect.top, x, y);
					
	    			// create a new bitmap at this resolution
	    			Bitmap cropped = Bitmap.createBitmap(x, y, source.getConfig());
	    			cropped.setPixels(pixels, 0, x, 0, 0, x, y);
	    			
					// create a low-res bitmap
					int yS = y / 20;
					int xS = x / 20;
					if (xS == 0) { xS = 1; }
					if (yS == 0) { yS = 1; }
					Bitmap scaled = Bitmap.createScaledBitmap(cropped, xS, yS, false);
	
					// scale up the low-res bitmap by re-scaling it
					Bitmap finalBitmap = Bitmap.createScaledBitmap(scaled, x, y, false);
					
					// create a frame
					SkitchDomRect frame = new SkitchDomRect(viewRect);
					
					// create the pixelated bitmap
					pixelated =  new SkitchDomPixelateBitmap();
					pixelated.setFrame(frame);
					// finalBitmap is kept by the pixelated node and must not be recycled.
					pixelated.setBitmap(finalBitmap);
					
					// set a flag to indicate we change the pixels
					applied = true;
					
					// recycle both bitmaps
					cropped.recycle();
					scaled.recycle();
				}
			}
		}
	}

	/**
	 * Is the clip rectangle completely outside the bitmap frame?
	 */
	private boolean isOutside(final SkitchDomBitmap bitmap) {
		Rect frame = bitmap.getFrame().getRect();
		return viewRect.top > frame.bottom 
			|| viewRect.left > frame.right
			|| viewRect.right < frame.left
			|| viewRect.bottom < frame.top;
	}	

	/**
	 * Clip the rectangle to the crop rect, or to the frame if there is none.
	 */
	private void clipToCrop(final SkitchDomBitmap bitmap) {
		Rect frame;
		SkitchDomRect crop = bitmap.getCropRect();
		if (crop != null) {
			frame = crop.getRect();
		} else {
			frame = bitmap.getFrame().getRect();
		}
		
		if (viewRect.right > frame.right) 	{ viewRect.right = frame.right; }
		if (viewRect.left < frame.left) 	{ viewRect.left = frame.left; }
		if (viewRect.bottom > frame.bottom) { viewRect.bottom = frame.bottom; }
		if (viewRect.top < frame.top) 		{ viewRect.top = frame.top; }
	}
	
	@Override
    public final void undo() {
		if (document == null) { return; }
		
		// remove, either way
		document.remove(pixelated);
	}

	@Override
    public final void redo() {
		if (document == null) { return; }
		
		// add to the document
		if (document.getBackgroundLayer() != null && applied) {
			document.getBackgroundLayer().getChildren().add(pixelated);
		}
	}

	@Override
    public final boolean isPersistent() {
		// Edits that changed no pixels report themselves as not persistent.
		return applied;
	}

	@Override
    public final boolean isReplacing() {
		return true;
	}
	
	private SkitchDomBitmap findBitmap() {
		SkitchDomBitmap result = null;
		
		if (document != null) {
			SkitchDomLayer layer = document.getBackgroundLayer();
			if (layer.getChildren() != null && layer.getChildren().size() != 0) {
				// Assumes the first child of the background layer is the bitmap; any other node
				// type fails this cast.
				result = (SkitchDomBitmap) layer.getChildren().get(0);
			}
		}
		
		return result;
	}

	@Override
    public final boolean isVisible() {
		return true;
	}

	@Override
    public final boolean isRotating() {
		return false;
	}

	@Override
    public final String getLabel() {
		return null;
	}
}

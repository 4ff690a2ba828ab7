/*
 * Rotates every element a quarter turn with a 90 degree matrix. A bitmap is redrawn into a new
 * image with swapped width and height, and its frame and any crop rectangle go through the shared
 * rotation matrix.
 */
package com.evernote.skitchkit.models.traversal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomRect;

/**
 * Rotate right 
 *
 */
public class RotateAllElementsRightTraverser extends RotateAllElementsTraverser {
	
	/**
	 * Passed to the base class, which builds the rotation matrix from it.
	 */
	private static final int ROTATION = 90;

	public RotateAllElementsRightTraverser() {
		super(ROTATION);
	}

	@Override
	public void execute(SkitchDomBitmap element) {
        Bitmap bmp = element.getBitmap();
        if (bmp != null) {
            Bitmap fromImage = bmp;
            Bitmap toImage = Bitmap.createBitmap(fromImage.getHeight(), fromImage.getWidth(), fromImage.getConfig());
            Canvas elementCanvas = new Canvas(toImage);

            Matrix transform = new Matrix();
            transform.postRotate(mDegrees);
            // Rotation by 90 sends (x, y) to (-y, x), which puts x in [-height, 0]; shifting by
            // the height fixes that. For example, corner (0, height) goes to (-height, 0) and then
            // to (0, 0).
            transform.postTranslate(bmp.getHeight(), 0);

            Paint paint = new Paint();
            elementCanvas.drawBitmap(fromImage, transform, paint);
            element.setBitmap(toImage);
            element.setNeedingRewriting(true);
            
            SkitchDomRect frame = element.getFrame();
            mMatrix.mapDomRect(frame);

            if (element.getCropRect() != null) {
                mMatrix.mapDomRect(element.getCropRect());
            }
            
            // the rotated copy has replaced the source bitmap, so free it
            fromImage.recycle();
        }
	}

	
	
}

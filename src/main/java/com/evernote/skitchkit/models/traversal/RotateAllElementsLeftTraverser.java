/*
 * Rotates every element a quarter turn with a -90 degree matrix. A bitmap is redrawn into a new
 * image with width and height swapped, and its frame and any crop rectangle are mapped with the
 * shared rotation matrix.
 */
package com.evernote.skitchkit.models.traversal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomRect;

public class RotateAllElementsLeftTraverser extends RotateAllElementsTraverser {

	public RotateAllElementsLeftTraverser() {
		super(-90);
	}

	@Override
	public void execute(SkitchDomBitmap bitmap) {
		Bitmap bmp = bitmap.getBitmap();
        // A null bitmap skips the element entirely, frame included.
        if (bmp != null) {
            Bitmap fromImage = bmp;
            Bitmap toImage = Bitmap.createBitmap(fromImage.getHeight(), fromImage.getWidth(), fromImage.getConfig());
            Canvas elementCanvas = new Canvas(toImage);

            Matrix transform = new Matrix();
            transform.postRotate(mDegrees);
            // Rotation by -90 sends (x, y) to (y, -x), which puts y in [-width, 0]; shifting by
            // the width brings it back. For example, corner (width, 0) goes to (0, -width) and
            // then to (0, 0).
            transform.postTranslate(0, fromImage.getWidth());

            Paint paint = new Paint();
            elementCanvas.drawBitmap(fromImage, transform, paint);
            bitmap.setBitmap(toImage);
            bitmap.setNeedingRewriting(true);
            
            SkitchDomRect frame = bitmap.getFrame();
            mMatrix.mapDomRect(frame);

            if (bitmap.getCropRect() != null) {
                mMatrix.mapDomRect(bitmap.getCropRect());
            }
            
            // the rotated copy has replaced the source bitmap, so free it
            fromImage.recycle();

        }
	}

}

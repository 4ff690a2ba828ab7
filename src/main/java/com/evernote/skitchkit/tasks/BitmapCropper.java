/*
 * Cuts a bitmap node's pixels down to its crop rectangle and then makes that rectangle the node's
 * new frame. The crop rectangle is held in document units and is converted to bitmap pixels
 * through the node's frame-to-bitmap matrix before Bitmap.createBitmap takes out the region.
 * Afterwards the crop rectangle is cleared and the node is marked as needing rewriting.
 */
package com.evernote.skitchkit.tasks;

import android.graphics.Bitmap;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomRect;

public final class BitmapCropper {

    private SkitchDomBitmap cropBitmap;

    public BitmapCropper(SkitchDomBitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    private SkitchDomRect getCropRectInBitmap() {
        FitMatrix bitmapMatrix = cropBitmap.getFrameToBitmapMatrix();
        SkitchDomRect sourceInMM = cropBitmap.getCropRect();
        // The mapping acts on a new rectangle built from the crop rectangle, not on the node's
        // crop rectangle object itself.
        SkitchDomRect sourceInPixels = new SkitchDomRect(sourceInMM);

        bitmapMatrix.mapDomRect(sourceInPixels);
        return sourceInPixels;
    }

    public final boolean hasCropRect() {
        return cropBitmap.getCropRect() != null;
    }

    /**
     * This assumes hasCropRect() is true. A zero width or a zero height counts as empty.
     */
    public final boolean isCropEmpty() {
        return cropBitmap.getCropRect().getHeight() == 0 || cropBitmap.getCropRect().getWidth() == 0;
    }

    private boolean canApplyCrop() {
        return cropBitmap.getCropRect() != null && cropBitmap.getBitmap() != null && cropBitmap.getCropRect().getWidth() != 0 && cropBitmap.getCropRect().getHeight() != 0;
    }

    public final void applyCrop() {
        // With no crop rectangle, no bitmap, or a crop of zero size, the node is left untouched.
        if (!canApplyCrop()) {
            return;
        }

        SkitchDomRect cropRect = cropBitmap.getCropRect();
        SkitchDomRect boundsInPixels = getCropRectInBitmap();
        // The int casts truncate the pixel bounds toward zero.
        Bitmap cropped = Bitmap.createBitmap(cropBitmap.getBitmap(), (int) boundsInPixels.getX(), (int) boundsInPixels.getY(), (int) boundsInPixels.getWidth(), (int) boundsInPixels.getHeight());

        // The cropped pixels now fill the node, so its frame takes the crop rectangle's position
        // and size in document units.
        cropBitmap.setFrame(cropRect);
        cropBitmap.setCropRect(null);
        cropBitmap.setBitmap(cropped);
        cropBitmap.setNeedingRewriting(true);
    }
}

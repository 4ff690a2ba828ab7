/*
 * Keeps the frame, the optional crop and the uri as serialized fields. The decoded Bitmap and the
 * rewrite flag are transient, so after deserialization they read null and false until they are set
 * again. The guid constructor ties the uri to the guid and sizes the frame to the pixels.
 * getFrameToBitmapMatrix builds the mapping from frame to pixel space on each call.
 */
package com.evernote.skitchkit.models;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

import java.util.UUID;

public class SkitchDomBitmapImpl extends SkitchDomNodeImpl implements SkitchDomBitmap {

    private SkitchDomRect frame;
    private SkitchDomRect cropRect;
    private String uri;
    /**
     * Being transient, this reads false after deserialization, whatever was set before.
     */
    private transient boolean needingRewriting;
    /** Loaded pixels; not serialized, the file named by the guid holds them. */
    private transient Bitmap bitmap;

    public SkitchDomBitmapImpl() {
        this.type = TYPE;
    }

    /**
     * A bitmap node framed at the origin with the bitmap's size.
     */
    public SkitchDomBitmapImpl(UUID guid, Bitmap bitmap) {
        this();
        setGuid(guid);
        // The uri is the bare guid string. bitmap must not be null, because its size is read on
        // the next line.
        this.uri = guid.toString();
        this.bitmap = bitmap;
        this.frame = new SkitchDomRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public SkitchDomRect getFrame() {
        return frame;
    }

    public void setFrame(SkitchDomRect frame) {
        this.frame = frame;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUri() {
        return uri;
    }

    public SkitchDomRect getCropRect() {
        return cropRect;
    }

    public void setCropRect(SkitchDomRect crop) {
        this.cropRect = crop;
    }

    public boolean isNeedingRewriting() {
        return needingRewriting;
    }

    public void setNeedingRewriting(boolean needed) {
        this.needingRewriting = needed;
    }

    public FitMatrix getFrameToBitmapMatrix() {
        // Builds a new matrix on each call; with no bitmap or no frame it is returned as
        // constructed.
        FitMatrix m = new FitMatrix();
        if (bitmap != null && frame != null) {
            // FILL scales x and y separately: a frame of (0,0,200,100) mapped onto a 400x300
            // bitmap gives an x scale of 2 and a y scale of 3.
            m.setRectToRect(frame.getRectF(), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    Matrix.ScaleToFit.FILL);
        }
        return m;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public boolean isSelectable() {
        // A bitmap node can never be selected and has no stroke colour.
        return false;
    }

    @Override
    public StrokeColor getColor() {
        return null;
    }
}

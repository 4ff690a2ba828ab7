package com.evernote.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws one bitmap through baseMatrix, which fits and centers it, followed by userMatrix, which
 * holds pinch zoom and pan. imageMatrix holds the last product applied.
 */
public class ZoomableImageView extends View {


    ActionCallback imageTouchedListener;

    public void setOnImageTouchedListener(ActionCallback listener) {
        this.imageTouchedListener = listener;
    }

    ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Bitmap bitmap;
    private Paint paint;

    // matrix for panning and zooming
    private Matrix baseMatrix = new Matrix();
    private Matrix userMatrix = new Matrix();
    private Matrix combinedMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();
    /**
     * Shared by getMatrixScale, so a value read from it must be used before the next call.
     */
    private float[] matrixValues = new float[9]; // temporary buffer for matrix manipulation
    boolean scaleEnabled;

    /**
     * Stays -1 until the first layout. computeMaxScale and getMinScale read these values.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    /**
     * Holds one deferred setImageBitmap call. A later call before layout replaces it, so only the
     * last bitmap is applied.
     */
    private Runnable pendingLayoutAction = null;
    private Runnable redrawRunnable = null;

    private float maxScale;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // init paint
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);

        // init redraw timer
      redrawRunnable = new PostInvalidateRunnable(this);

        // init gesture detectors
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this, (byte) 0));

        // If we are on 3.0 and up, make zoom
        // faster on larger images by rendering with the GPU
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recorded before the deferred action runs, because that action needs these sizes.
        viewWidth = right - left;
        viewHeight = bottom - top;

        // when the view is given a height and width, we do any of the following
        // actions it wanted to do beforehand until this point
        // this is sort of a kludge
        if (pendingLayoutAction != null) {
            // clobber first to avoid infinite loop
            Runnable copy = pendingLayoutAction;
            pendingLayoutAction = null;
            copy.run();
        }

        // The fit is recomputed for the new size. The user's zoom and pan are kept.
        if (bitmap != null) {
            computeFitMatrix(bitmap, baseMatrix);
            setImageMatrix(getCombinedMatrix());
        }
    }

    private static void mapPoints(Matrix matrix, float[] pts) {
        matrix.mapPoints(pts);
    }

    /**
     * An identity matrix is stored as null, and set(null) resets imageMatrix. The view redraws
     * only when the value actually changes.
     */
    public void setImageMatrix(Matrix matrix) {
        if (matrix != null && matrix.isIdentity()) {
            matrix = null;
        }

        if (matrix == null && !this.imageMatrix.isIdentity() || matrix != null && !this.imageMatrix.equals(matrix)) {
            this.imageMatrix.set(matrix);
            invalidate();
        }
    }

    /**
     * If the view has no width yet, the call is deferred and replayed from onLayout. Otherwise the
     * user zoom is reset and the image starts at the minimum scale.
     */
    public void setImageBitmap(Bitmap image, boolean enableScaleGesture) {
		
		int measuredWidth = getWidth();
        
        // switch to software rendering for large images
	    if (Build.VERSION.SDK_INT >= 11 && image != null) {
	    	// Bitmaps taller than 1800 pixels switch this view to a software layer. Only init sets
	    	// a hardware layer, so the view stays on software afterwards.
	    	if (image.getHeight() > 1800) {
	    		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    	}
	    }
	    
        if (measuredWidth <= 0) {
            this.pendingLayoutAction = new SetBitmapRunnable(this, image, enableScaleGesture);
            return;
        }

        scaleEnabled = enableScaleGesture;
        if (image != null) {
            computeFitMatrix(image, baseMatrix);
            bitmap = image;
        } else {
            baseMatrix.reset();
            bitmap = image;
        }

        userMatrix.reset();
        setImageMatrix(getCombinedMatrix());
        maxScale = computeMaxScale();
        zoomToCenter(getMinScale());
    }

    /**
     * On each axis, an image smaller than the view is centered. A larger image is shifted to close
     * any gap at either edge. Example: view height 1000, image 600 tall with its top at 100 gives
     * dy = (1000 - 600) / 2 - 100 = 100.
     */
    protected final void centerImage() {
        float dx = 0;
        float dy = 0;

        if (bitmap != null) {
            Matrix m = getCombinedMatrix();
            float[] pts = new float[]{0, 0};        
            float[] pts2 = new float[]{bitmap.getWidth(), bitmap.getHeight()};
            
            mapPoints(m, pts);
            mapPoints(m, pts2);

            float imageHeight = pts2[1] - pts[1];
            float imageWidth = pts2[0] - pts[0];
            if (imageHeight < getHeight()) {
                dy = (getHeight() - imageHeight) / 2 - pts[1];
            } else if (pts[1] > 0) {
                dy = -pts[1];
            } else if (pts2[1] < getHeight()) {
                dy = getHeight() - pts2[1];
            }

            if (imageWidth < getWidth()) {
                dx = (getWidth() - imageWidth) / 2 - pts[0];
            } else if (pts[0] > 0) {
                dx = -pts[0];
            } else if (pts2[0] < getWidth()) {
                dx = getWidth() - pts2[0];
            }

            scrollBy(dx, dy);
            setImageMatrix(getCombinedMatrix());
        }
    }

    /**
     * Reads only the X scale. Every scale applied here is uniform.
     */
    private float getMatrixScale(Matrix m) {
        m.getValues(this.matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    private float getScaleOrOne(Matrix m) {
        float scale;
        if (bitmap == null) {
            scale = 1;
        } else {
            scale = getMatrixScale(m);
        }
        return scale;
    }

    public final float getCurrentScale() {
        return getScaleOrOne(userMatrix);
    }

    /**
     * Uses scale = min(viewW / bmpW, viewH / bmpH, 1), so the fit never enlarges the image.
     * Example: view 1080x1920 and bitmap 2160x1000 give scale 0.5 and a translation of (0, 710).
     */
    private void computeFitMatrix(Bitmap bitmap, Matrix fitMatrix) {
    	
        float viewWidthLocal = getWidth();
        float viewHeightLocal = getHeight();
        fitMatrix.reset();

        float scale = 1;

        // set scale that is minimum needed to fit the image within the view
        // we always limit the scale to 1 pixel to 1 pixel; that is no zoom bigger than 1
        float v = Math.min(viewWidthLocal / (float) bitmap.getWidth(), 1);
        float s = Math.min(viewHeightLocal / (float) bitmap.getHeight(), 1);
        if (v > s) {
            scale = s;
        } else {
            scale = v;
        }

        fitMatrix.setScale(scale, scale);
        // now center the image in the view
        v = (viewWidthLocal - scale * (float) bitmap.getWidth()) / 2;
        s = (viewHeightLocal - scale * (float) bitmap.getHeight()) / 2;
        fitMatrix.postTranslate(v, s);
    }

    /**
     * baseMatrix is applied first, then userMatrix. The returned matrix is a shared field, so
     * callers must not keep it.
     */
    private Matrix getCombinedMatrix() {
        this.combinedMatrix.set(this.baseMatrix);
        this.combinedMatrix.postConcat(this.userMatrix);
        return combinedMatrix;
    }

    /**
     * Uses 16 times the larger bitmap-to-view ratio, or 4 if that is below 1. Example: bitmap
     * 2000x1000 and view 1000x1000 give max(2, 1) * 16 = 32.
     */
    protected final float computeMaxScale() {
        float max;
        if (bitmap == null) {
            max = 1;
        } else {
            float v = ((float) bitmap.getWidth() / viewWidth);
            float s = ((float) bitmap.getHeight() / viewHeight);
            max = Math.max(v, s) * 16;
            if (max < 1) {
                max = 4;
            }
        }
        return max;
    }

    /**
     * The user scale that makes a small bitmap fill the view, never below 1. Example: bitmap
     * 500x500 and view 1000x2000 give min(2, 4) = 2, so the width fills the view.
     */
    public final float getMinScale() {
        return bitmap != null ? Math.max(Math.min((float) viewWidth / (float) bitmap.getWidth(), (float) viewHeight / (float) bitmap.getHeight()), 1)
                : 1;
    }

    protected final void zoomTo(float scale, float centerX, float centerY) {
        // Only the upper bound is enforced here. The scale is applied as a ratio to the current
        // user scale, and the image is recentered afterwards.
        if (scale > maxScale) {
            scale = maxScale;
        }
        final float oldScale = getCurrentScale();
        final float f = scale / oldScale;
        userMatrix.postScale(f, f, centerX, centerY);
        setImageMatrix(getCombinedMatrix());
        centerImage();
    }

    /**
     * Timer that makes target scale until zoom is finished.
     */
    protected final void animateZoom(float targetScale, float centerX, float centerY) {
        //considering zoom animation of 200 ms
        float scaleDelta = (targetScale - getCurrentScale()) / 200;
        float startScale = getCurrentScale();

        long startTime = System.currentTimeMillis();
        post(new ZoomAnimationTask(this, 200, startTime, startScale, scaleDelta, centerX, centerY));
    }

    /**
     * Perform zoom with default center.
     */
    public final void zoomToCenter(float scale) {
        float centerX = getWidth() / 2.0F;
        float centerY = getHeight() / 2.0F;

        zoomTo(scale, centerX, centerY);
    }

    /**
     * Changes only userMatrix. Callers must call setImageMatrix to show it.
     */
    protected final void scrollBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
    }

    /**
     * The currently posted fling animation.
     */
    Runnable animationRunnable = null;

    protected final void fling(float velocityX, float velocityY) {
        long startTime = System.currentTimeMillis();
        // The latest fling runnable is kept in animationRunnable. The fling runs for 300 ms.
        animationRunnable = new FlingAnimationTask(this, 300, startTime, velocityX, velocityY);
        post(animationRunnable);
    }

    /**
     * done with ease out cubic easing function.
     */
    static float easeOut(float time, float start, float end, float duration) {
        time = time / duration - 1;
        return end * (time * time * time + 1) + start;
    }

    private double lastDrawTime = 0.0;

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null && !bitmap.isRecycled()) {
            if (Build.VERSION.SDK_INT >= 11 && getLayerType() == LAYER_TYPE_HARDWARE) {
                // we get much faster zoom behavior without filtering
                canvas.drawBitmap(bitmap, imageMatrix, null);
            } else {
                // h/w acceleration not enabled (android 3.0+), but if
                // we have not drawn frequently, then zoom should be
                // fairly smooth to use the filtered paint
                if (System.currentTimeMillis() - lastDrawTime > 250.0) {
                    canvas.drawBitmap(bitmap, imageMatrix, this.paint);
                    lastDrawTime = System.currentTimeMillis();
                } else {
                    // otherwise, they are swiping quickly, so do the quick zoom
                    canvas.drawBitmap(bitmap, imageMatrix, null);

                    // figure out when we'll draw again
                    removeCallbacks(redrawRunnable);
                    postDelayed(redrawRunnable, 250);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      try {
        // The scale detector gets events only with a bitmap and scaling enabled. The gesture
        // detector is skipped while a scale is in progress.
        if (this.bitmap != null && scaleEnabled == true) {
          if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
          }

          if (scaleDetector == null || !scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
          }
        } else {
          // without a bitmap or scaling, only the gesture detector gets the event
          if (scaleDetector == null || !scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
          }
        }
      } catch (Exception e) {
        // exceptions from the detectors are ignored
      }

      // Every touch is consumed, even when there is no bitmap.
      return true;
    }

    public final boolean isZoomed() {
    	// GalleryViewPager stops paging while this is true.
    	return getCurrentScale() > getMinScale();
    }
}

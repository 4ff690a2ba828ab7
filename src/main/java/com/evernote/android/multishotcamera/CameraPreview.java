/*
 * Shows a camera preview on a SurfaceView, picks picture and preview sizes from the camera's
 * supported sizes, and draws the corner marks of a square framing rectangle. The expected order
 * is: construct with an open camera and its parameters, set the target picture width and height,
 * then call initialize with the layout size so sizes are chosen and applied. Surface callbacks and
 * restartPreview stop and restart the preview. The callbacks hold
 * MultiShotCameraActivity.CameraSemaphore while doing so. surfaceDestroyed does nothing, so the
 * owner releases the camera.
 */
package com.evernote.android.multishotcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Measured view size, set by onMeasure from the screen size and the measure specs.
     */
    private int mHeight;
    private int mWidth;

    /**
     * Target picture size for getOptimalPictureSize. Both values stay 0 until their setters are
     * called.
     */
    private int mPictureWidth;
    private int mPictureHeight;
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * -1 means the layout size is not known yet. Until initialize or the setters supply it,
     * getFramingRect returns null.
     */
    private int mLayoutWidth = -1;
    private int mLayoutHeight = -1;

    /**
     * Computed once by getFramingRect and then cached, so later layout changes do not recompute
     * it.
     */
    private Rect mFramingRect;

    private List<Camera.Size> mSupportedPictureSizes;
    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Size mPictureSize;
    private Camera.Size mPreviewSize;

    private Camera mCamera;
    private Camera.Parameters mCameraParams;
    private static final String TAG = "CameraPreview";
    /**
     * mPaint and mFrameColor are set once in the constructor and reused by every onDraw.
     */
    private final Paint mPaint;
    private final int mFrameColor;
    private SurfaceHolder mHolder;

    public CameraPreview(Context context, Camera camera, Camera.Parameters params) {
        super(context);
        mCamera = camera;
        mCameraParams = params;

        // The camera must not be null here, because toString is called on it.
        Log.d(TAG, "add camera to preview in CameraPreview cter: " + mCamera.toString());

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Camera previews need SURFACE_TYPE_PUSH_BUFFERS on older platform versions; newer
        // versions set it automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = context.getResources();
        mFrameColor = resources.getColor(R.color.amsc_camera_frame);

        // The screen pixel size becomes the preferred size that onMeasure reports.
        setScreenSize(context);

    }

    public void setPictureWidth(int width) {
        mPictureWidth = width;
    }

    public void setPictureHeight(int height) {
        mPictureHeight = height;
    }

    public Camera.Size getPictureSize() {
        return mPictureSize;
    }

    public void setPictureSize(Camera.Size size) {
        mPictureSize = size;
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    public void setPreviewSize(Camera.Size size) {
        mPreviewSize = size;
    }

    public int getLayoutWidth() {
        return mLayoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        mLayoutWidth = layoutWidth;
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    public void setLayoutHeight(int layoutHeight) {
        mLayoutHeight = layoutHeight;
    }

    /**
     * The layout size must be set before setPreviewSize, which uses it to bound the preview size.
     * The picture width and height should also be set before this call.
     */
    public void initialize(int layoutWidth, int layoutHeight) {
        mLayoutWidth = layoutWidth;
        mLayoutHeight = layoutHeight;
        setPreviewSize();
    }

    private void setScreenSize(Context context) {
        Resources resource = context.getResources();
        DisplayMetrics outMetrics = resource.getDisplayMetrics();
        mScreenHeight = outMetrics.heightPixels;
        mScreenWidth = outMetrics.widthPixels;
    }

    /**
     * Calculates the square framing rect, centred in the layout, which the UI draws over the preview.
     *
     * @return The rectangle to draw on screen, or null if the camera or layout size is not known yet.
     */
    public Rect getFramingRect() {
        if (mFramingRect == null) {
            if (mCamera == null || mLayoutHeight == -1 || mLayoutWidth == -1) {
                return null;
            }

            // frame is a square, centred along the longer side
            int frameBorderSize = (Math.abs(mLayoutWidth - mLayoutHeight)) / 2;
            if (mLayoutWidth > mLayoutHeight) {
                mFramingRect = new Rect(frameBorderSize, 0, (mLayoutWidth - frameBorderSize), mLayoutHeight);
            } else {
                mFramingRect = new Rect(0, frameBorderSize, mLayoutWidth, (mLayoutHeight - frameBorderSize));
            }

            Log.d(TAG, "Calculated framing rect: " + mFramingRect);
        }
        return mFramingRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw()");

        // Lines are 4 px thick and sit 15 px inside the frame's top and bottom edges. Corner ticks
        // extend from each line towards the centre, ending 30 px from the edge.
        final int FRAME_LINE_WIDTH = 4;
        final int FRAME_CONER_LENGTH = 15;

        // Nothing is drawn until both the camera and the layout size are known.
        Rect frame = getFramingRect();
        if (frame == null) {
            Log.d(TAG, "frame == null");
            return;
        }

        // Paints framing rect lines and angles.
        mPaint.setColor(mFrameColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(false);
        mPaint.setStrokeWidth(1);
        // For frame (0, 420, 1080, 1500), the top line is (0, 435, 1079, 439) and its left tick is
        // (0, 439, 4, 450). The bottom line is (0, 1481, 1079, 1485), with ticks from 1470 to
        // 1485. Right edges use right - 1, so they stay inside the frame.
        int lineWidth = FRAME_LINE_WIDTH;
        int lineLength = FRAME_CONER_LENGTH;

        // top line
        canvas.drawRect(frame.left, (frame.top + lineLength), (frame.right - 1), (frame.top + lineLength + lineWidth),
                mPaint);
        // left top corner
        canvas.drawRect(frame.left, (frame.top + lineLength + lineWidth), (frame.left + lineWidth), (frame.top
                + lineLength + lineLength), mPaint);

        // left bottom corner
        canvas.drawRect(frame.left, (frame.bottom - lineLength - lineLength), (frame.left + lineWidth), (frame.bottom - lineLength),
                mPaint);
        // right top corner
        canvas.drawRect((frame.right - lineWidth - 1), (frame.top + lineLength),
                (frame.right - 1), (frame.top + lineLength + lineLength), mPaint);
        // right bottom corner
        canvas.drawRect((frame.right - lineWidth - 1), (frame.bottom - lineLength - lineLength),
                (frame.right - 1), (frame.bottom - lineLength), mPaint);
        // bottom line
        canvas.drawRect(frame.left, (frame.bottom - lineLength - lineWidth), (frame.right - 1),
                (frame.bottom - lineLength), mPaint);
    }

    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * Replaces the camera and parameters without restarting the preview or clearing the cached
     * framing rect. Sizes are applied to the new camera only on the next setPreviewSize or
     * restartPreview.
     */
    public synchronized void setmCamera(Camera mCamera, Camera.Parameters params) {
        this.mCamera = mCamera;
        mCameraParams = params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives the screen size when the spec is UNSPECIFIED, the spec size when
        // EXACTLY, and the smaller of the two when AT_MOST. For example, a 1080x1920 screen with a
        // height limit of AT_MOST 1700 measures 1700 high.
        mHeight = resolveSize(mScreenHeight, heightMeasureSpec);
        mWidth = resolveSize(mScreenWidth, widthMeasureSpec);

        Log.d(TAG, "debug onMeasure = " + mWidth + "x" + mHeight);

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Holding the semaphore keeps attaching and starting the preview from interleaving
            // with other holders. It is released after both success and IOException.
            MultiShotCameraActivity.CameraSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The Surface has been created, now tell the camera where to draw the
        // preview.
        try {
            if (mCamera != null) {
                // With no camera yet, the surface is left empty and the semaphore is simply taken
                // and released.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
        MultiShotCameraActivity.CameraSemaphore.release();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        try {
            MultiShotCameraActivity.CameraSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        // only when there is a camera and a preview surface
        if (mCamera != null && mHolder.getSurface() != null) {
            // stop preview before making changes
            try {
                // The preview is stopped before the display is reattached. Stopping when no
                // preview is running may throw, and that is ignored.
                mCamera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }

            // start preview with new settings
            try {
                // Reattaching and restarting pick up the changed surface, but the preview
                // parameters are not recomputed here.
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();

            } catch (Exception e) {
                Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
        MultiShotCameraActivity.CameraSemaphore.release();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean restartPreview(int deg) {
        boolean ret = false;
        // Returns false without touching the camera when there is no camera or no surface, and
        // true only when the preview was restarted. Unlike the surface callbacks, it does not take
        // CameraSemaphore.
        if (mCamera == null) {
            return ret;
        }

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return ret;
        }

        Log.d(TAG, "restart preview: " + mCamera.toString());

        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // Sizes are recomputed and applied while the preview is stopped, because the camera's
        // preview size should not change while a preview runs.
        setPreviewSize();

        // start preview with new settings
        try {
            // setDisplayOrientation exists only from API level 8 (FROYO), so older devices keep
            // their default orientation.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                mCamera.setDisplayOrientation(deg);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            ret = true;

        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }

        return ret;
    }

    public boolean setPreviewSize() {
        boolean isSuccess = true;

        Log.d(TAG, "setPreviewSize()");

        // Returns false only when the camera or parameters are missing. Otherwise it returns true,
        // even if no preview size was found.
        if (mCamera == null || mCameraParams == null) {
            Log.e(TAG, "setPreviewSize variables null camara=" + mCamera + " params=" + mCameraParams);
            isSuccess = false;
            return isSuccess;
        }

        mSupportedPictureSizes = mCameraParams.getSupportedPictureSizes();
        mSupportedPreviewSizes = mCameraParams.getSupportedPreviewSizes();

        Log.d(TAG, "mSupportedPictureSizes: " + (mSupportedPictureSizes == null) + " mSupportedPreviewSizes: "
                + (mSupportedPreviewSizes == null));

        if (mSupportedPictureSizes != null) {
            // The picture size is chosen from the targets given to setPictureWidth and
            // setPictureHeight. It is kept in mPictureSize but not written into the parameters
            // here.
            mPictureSize = getOptimalPictureSize(mSupportedPictureSizes, mPictureWidth, mPictureHeight);
            Log.d(TAG, String.format("picture size: %dx%d: ", mPictureSize.width, mPictureSize.height));
        }
        if (mSupportedPreviewSizes != null) {
            // The preview size is matched to the picture's aspect ratio, so the picture size has
            // to be chosen first.
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, mWidth, mHeight, mPictureSize.width,
                    mPictureSize.height);

            if (mPreviewSize != null) {
                Log.d(TAG, String.format("preview size: %dx%d: ", mPreviewSize.width, mPreviewSize.height));
            }
        }

        if (mPreviewSize != null) {
            mCameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        }
        // All parameters are sent to the camera, including any earlier changes to mCameraParams.
        // If no preview size was found, the existing values are reapplied unchanged.
        mCamera.setParameters(mCameraParams);

        return isSuccess;
    }

    /**
     * Returns the size with the largest area, keeping the earlier entry on ties. The list must not
     * be empty, because its first entry is read directly.
     */
    private Camera.Size getLargestSize(List<Camera.Size> sizes) {
        Camera.Size lastSize = sizes.get(0);
        for (Camera.Size size : sizes) {
            lastSize = size.width * size.height > lastSize.width * lastSize.height ? size : lastSize;
        }

        return lastSize;
    }

    /**
     * Find the picture size supported by camera hardware that best fits
     * the given target picture size
     * 
     * @param sizes
     *        supported picture sizes
     * @param w
     *        target picture width(px)
     * @param h
     *        target picture height(px)
     * @return optimal picture size
     */
    private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int w, int h) {

        // Three passes relax in turn: first, sizes within w by h whose ratio is within 0.1 of w/h;
        // then any size within w by h; then any size. Each pass keeps the height closest to h, and
        // the strict < keeps the first of equal candidates. Example: for 1600x1200 and sizes
        // 1920x1080, 1280x960 and 1600x1200, 1920x1080 is too wide and 1600x1200 wins with a
        // height difference of 0.
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int tmpHeight;
        double tmpAspectRatio;
        final double targetRatio = (double) w / h;

        if (sizes == null) {
            return optimalSize;
        }

        for (Camera.Size size : sizes) {
            tmpHeight = size.height;
            tmpAspectRatio = (double) size.width / size.height;

            if (size.width > w || size.height > h) {
                continue;
            }

            // find the size closest in height with a matching aspect ratio
            if (Math.abs(tmpAspectRatio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(tmpHeight - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(tmpHeight - h);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {

                if (size.width > w || size.height > h) {
                    continue;
                }

                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        // Cannot find one within the target size, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            // If w and h are still 0, every size fails the bounds check, so only this pass
            // chooses, and it picks the smallest height.
            for (Camera.Size size : sizes) {
                tmpHeight = size.height;
                if (Math.abs(tmpHeight - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(tmpHeight - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Find the preview size supported by camera hardware that best fits
     * the layout size and the aspect ratio of the picture size
     * 
     * @param sizes
     *        supported preview sizes
     * @param w
     *        unused, the layout width is used instead
     * @param h
     *        unused, the layout height is used instead
     * @param previewSizeWidth
     *        picture width
     * @param pictureSizeHeight
     *        picture height
     * @return optimal preview size
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, int previewSizeWidth, int pictureSizeHeight) {
        // The layout size replaces the w and h arguments. With the layout still at -1, every
        // bounds check fails, so only the final pass chooses, and it picks the smallest height.
        w = mLayoutWidth;
        h = mLayoutHeight;
        Log.d(TAG, String.format("getOptimalPreviewSize(%d, %d, %d, %d)", w, h, previewSizeWidth, pictureSizeHeight));
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        double tmpAspectRatio;
        final double windowRatio = (double) w / h;
        final double pictureRatio = (double) previewSizeWidth / pictureSizeHeight;
        int tmpWidth;
        int tmpHeight;

        if (sizes == null) {
            return optimalSize;
        }

        // Five passes relax in turn, each requiring a ratio within 0.1 where a ratio applies.
        // First, sizes within the layout matching both the window and picture ratios; then the
        // picture ratio only; then the window ratio only; then any size within the layout; then
        // any size. Each pass keeps the height closest to the layout height, and the first wins on
        // ties.
        for (Camera.Size size : sizes) {
            tmpWidth = size.width;
            tmpHeight = size.height;
            tmpAspectRatio = (double) tmpWidth / tmpHeight;

            if (size.width > w || size.height > h) {
                continue;
            }

            // must match both the window and the picture aspect ratio
            if (Math.abs(tmpAspectRatio - windowRatio) > 0.1) {
                continue;
            }
            if (Math.abs(tmpAspectRatio - pictureRatio) > 0.1) {
                continue;
            }
            if (Math.abs(tmpHeight - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(tmpHeight - h);
            }
        }

        // Example: with a 1920x1080 layout and a 1600x1200 picture, the ratios 1.78 and 1.33 are
        // more than 0.2 apart, so the first pass can never match. Given sizes 1920x1080, 1440x1080
        // and 640x480, this pass picks 1440x1080 (ratio 1.33, height difference 0).
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                tmpWidth = size.width;
                tmpHeight = size.height;
                tmpAspectRatio = (double) tmpWidth / tmpHeight;

                if (size.width > w || size.height > h) {
                    continue;
                }
                if (Math.abs(tmpAspectRatio - pictureRatio) > 0.1) {
                    continue;
                }
                if (Math.abs(tmpHeight - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(tmpHeight - h);
                }
            }
        }

        // Reached only when no size within the layout matches the picture ratio; the preview then
        // follows the window shape.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                tmpWidth = size.width;
                tmpHeight = size.height;
                tmpAspectRatio = (double) tmpWidth / tmpHeight;

                if (size.width > w || size.height > h) {
                    continue;
                }
                if (Math.abs(tmpAspectRatio - windowRatio) > 0.1) {
                    continue;
                }
                if (Math.abs(tmpHeight - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(tmpHeight - h);
                }
            }
        }

        // Any size inside the layout is accepted here, whatever its shape.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {

                if (size.width > w || size.height > h) {
                    continue;
                }

                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }

        // Cannot find one within the layout size, ignore the requirement
        if (optimalSize == null) {
            // This last pass always picks a size when the list is not empty, even one larger than
            // the layout.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                tmpHeight = size.height;
                if (Math.abs(tmpHeight - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(tmpHeight - h);
                }
            }
        }
        return optimalSize;
    }
}

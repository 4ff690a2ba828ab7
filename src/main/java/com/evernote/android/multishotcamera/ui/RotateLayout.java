/*
 * Shows its single child turned by mOrientation and routes touches back into the child's unrotated
 * frame. setOrientation stores the angle and requests a layout. onMeasure swaps the width and
 * height specs for 90 and 270, so this view reports the rotated footprint. onLayout places the
 * child in its unrotated frame and, when the orientation has changed, installs a zero-duration
 * translate-rotate-alpha set as the layout animation, which keeps the child transformed.
 * dispatchTouchEvent remaps each touch point with the same angle.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * A layout that rotates its single direct child according to the current
 * orientation, and maps touch events back into the child's coordinates.
 */
public class RotateLayout extends ViewGroup implements Rotatable {

    private static final String TAG = "RotateLayout";

    private View mChild;
    private int mOrientation;
    private int mLastOrientation;
    private boolean mFirstLayout = true;
    /**
     * Set on the first visible layout to suppress onDraw until the zero-length animation set has
     * ended.
     */
    boolean mBlockDraw = false;

    /**
     * @param orientation Orientation in degree: 0, 90, 180, 270, ...
     */
    @Override
    public void setOrientation(int orientation) {
        Log.d(TAG, "setOrientation=" + orientation);
        // Java's % keeps the sign, so -90 stays -90 and matches no case in the switches below.
        orientation = orientation % 360;
        // Only a real change requests a new measure and layout, and that is where the rotation is
        // rebuilt.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public RotateLayout(Context context) {
        super(context);
        mContext = context;
        setBackgroundResource(android.R.color.transparent);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundResource(android.R.color.transparent);
    }

    private Context mContext;

    @Override
    protected void onFinishInflate() {
        // Only the first child is kept, and onMeasure and onLayout both dereference it, so a child
        // must be inflated before the first layout pass.
        mChild = getChildAt(0);
    }

    @Override
    protected void onLayout(
            boolean change, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int dx = 0;
        int dy = 0;
        int angle = 0;
        // dx, dy and angle feed the animation below and stay 0 for orientation 0 or any unhandled
        // value.
        switch (mOrientation) {
            case 0:
                mChild.layout(0, 0, width, height);
                break;
            case 90:
                mChild.layout(0, 0, height, width);
                // For a child measured 400 wide and 100 tall, dx = dy = 200-50 = 150, so the
                // translation below moves by -150 on both axes.
                dx = (mChild.getMeasuredWidth() / 2) - (mChild.getMeasuredHeight() / 2);
                dy = (mChild.getMeasuredWidth() / 2) - (mChild.getMeasuredHeight() / 2);
                angle = -90;
                break;
            case 180:
                mChild.layout(0, 0, width, height);
                angle = 180;
                break;
            case 270:
                mChild.layout(0, 0, height, width);
                dx = -(mChild.getMeasuredWidth() / 2) + (mChild.getMeasuredHeight() / 2);
                dy = -(mChild.getMeasuredWidth() / 2) + (mChild.getMeasuredHeight() / 2);
                angle = 90;
                break;
        }

        // mLastOrientation starts at 0, so an initial orientation of 0 installs no animation.
        if (mOrientation != mLastOrientation) {
            Animation translation = new TranslateAnimation(0, -dx, 0, -dy);
            translation.setDuration(0);
            translation.setFillBefore(true);
            translation.setFillAfter(true);

            Animation rotation = new RotateAnimation(
                    0, angle,
                    mChild.getMeasuredWidth() / 2,
                    mChild.getMeasuredHeight() / 2);
            rotation.setDuration(0);
            rotation.setFillBefore(true);
            rotation.setFillAfter(true);

            Animation alphar = new AlphaAnimation(0.0f, 1.0f);
            alphar.setDuration(0);
            rotation.setFillBefore(true);
            alphar.setFillAfter(true);

            // Every part has zero duration and fills after, so the set works as a fixed transform
            // that stays applied rather than as a visible motion.
            final AnimationSet set = new AnimationSet(true);
            set.addAnimation(translation);
            set.addAnimation(rotation);
            set.addAnimation(alphar);
            set.setDuration(0);
            set.setStartOffset(0);
            set.setFillBefore(true);
            set.setFillAfter(true);

            // The listener clears mBlockDraw and redraws once the set ends.
            if (mFirstLayout && getVisibility() == View.VISIBLE) {
                // Hold off drawing until the rotation has been applied
                mBlockDraw = true;
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBlockDraw = false;
                        invalidate();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            LayoutAnimationController controller =
                    new LayoutAnimationController(set, 0.0f);
            setLayoutAnimation(controller);

            mLastOrientation = mOrientation;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Orientations outside the four handled values leave this view measured as 0 by 0.
        int w = 0, h = 0;
        switch (mOrientation) {
            case 0:
            case 180:
                measureChild(mChild, widthSpec, heightSpec);
                w = mChild.getMeasuredWidth();
                h = mChild.getMeasuredHeight();
                break;
            case 90:
            case 270:
                // The specs are swapped for the child and its size is swapped back, so a child
                // that is 400 wide and 100 tall makes this view 100 by 400.
                measureChild(mChild, heightSpec, widthSpec);
                w = mChild.getMeasuredHeight();
                h = mChild.getMeasuredWidth();
                break;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mBlockDraw) {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, "x: " + event.getX() + " y: " + event.getY());
        // The event is edited in place before normal dispatch; at orientation 0 or an unhandled
        // value it passes through unchanged.
        switch (mOrientation) {
            case 90:
                // In a view 100 wide and 400 tall, a touch at (10, 30) becomes (400-30, 10) =
                // (370, 10).
                event.setLocation(getHeight() - event.getY(), event.getX());
                break;
            case 180:
                event.setLocation(getWidth() - event.getX(), getHeight() - event.getY());
                break;
            case 270:
                event.setLocation(event.getY(), getWidth() - event.getX());
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}

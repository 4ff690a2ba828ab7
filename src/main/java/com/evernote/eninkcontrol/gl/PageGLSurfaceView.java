/*
 * A GLSurfaceView that renders a page through an OpenGL ES 2.0 renderer chosen from the
 * controller's settings, and hands touches and layout passes to that same PageController.
 * setController must be called once, before the view gets touches or layout: those paths use the
 * controller without a null check, and GLSurfaceView accepts a renderer only once. Drawing happens
 * on demand, and requestRedraw asks for a single frame. The rotation setters only log and leave
 * the view's rotation untouched.
 */
package com.evernote.eninkcontrol.gl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.Animation;

import com.evernote.eninkcontrol.pageview.PageController;
import com.evernote.eninkcontrol.pageview.PageRenderer;

public class PageGLSurfaceView extends GLSurfaceView implements PageRenderer {

    private Renderer renderer;
    private PageController controller;

    public PageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupEgl();
    }

    public PageGLSurfaceView(Context context) {
        super(context);
        setupEgl();
    }

    private void setupEgl() {

        setEGLContextClientVersion(2);
        // 8 bits for each colour channel and alpha, with no depth or stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);

        final SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.RGBA_8888);
        // The second format call replaces the first, leaving a surface with an alpha channel.
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void setController(PageController controller) {
        this.controller = controller;

        if (this.controller.isAlternateRenderingEnabled()) {
            renderer = new AlternateGLRenderer(getContext(), controller, this);
        } else {
            renderer = new StandardGLRenderer(getContext(), controller, this);
        }

        setRenderer(renderer);
        // Frames are drawn only when requestRender is called, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        clearAnimation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d("PageGLSurfaceView", "============= onConfigurationChanged(): before");
        super.onConfigurationChanged(newConfig);
        Log.d("PageGLSurfaceView", "============= onConfigurationChanged(): after");
        clearAnimation();
    }

    @Override
    protected void onAnimationStart() {
        Log.d("PageGLSurfaceView", "============= onAnimationStart(): ");
        super.onAnimationStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return controller.handleTouch(this, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("PageGLSurfaceView", String.format("============= onLayout(): entrance {%d,%d,%d,%d}", left, top, right, bottom));
        super.onLayout(changed, left, top, right, bottom);

        // Called after every layout pass, whether or not the bounds changed.
        controller.onViewLayout();
    }

    @Override
    public void setRotation(float rotation) {
        Log.d("PageGLSurfaceView", "============= setRotation(): ");
    }

    @Override
    public void setRotationX(float rotationX) {
        Log.d("PageGLSurfaceView", "============= setRotationX(): ");
    }

    @Override
    public void setRotationY(float rotationY) {
        Log.d("PageGLSurfaceView", "============= setRotationY(): ");
    }

    @Override
    public void startAnimation(Animation animation) {
        Log.d("PageGLSurfaceView", "============= setAnimation(): ");
        super.startAnimation(animation);
    }

    @Override
    public final void requestRedraw() {
        requestRender();
    }
}

/*
 * Implements the GLSurfaceView callbacks with bare GLES20 calls. The clear colour is set once when
 * the surface is made, the viewport follows every size change, and each frame only clears the
 * colour buffer.
 */
package com.evernote.eninkcontrol.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.evernote.eninkcontrol.pageview.PageController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Keeps the OpenGL surface clear and sized to the view; the ink itself is drawn by the page view above it. */
public class StandardGLRenderer implements GLSurfaceView.Renderer {
	/**
	 * Protected so subclasses such as AlternateGLRenderer can reach the context, controller and
	 * view.
	 */
	protected final Context context;
	protected final PageController controller;
	protected final PageGLSurfaceView view;

	public StandardGLRenderer(Context context, PageController controller, PageGLSurfaceView view) {
		this.context = context;
		this.controller = controller;
		this.view = view;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// All four components are zero, so each clear leaves the surface fully transparent.
		GLES20.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Maps GL drawing onto the whole surface at its new size.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Only the colour buffer is cleared; no ink is drawn on this layer.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}

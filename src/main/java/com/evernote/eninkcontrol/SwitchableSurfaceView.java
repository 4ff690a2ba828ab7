/*
 * Adds nothing to PageGLSurfaceView; its one constructor passes the context straight to the
 * superclass.
 */
package com.evernote.eninkcontrol;

import android.content.Context;

import com.evernote.eninkcontrol.gl.PageGLSurfaceView;

/** The OpenGL render view the ink control uses when the settings ask for OpenGL. */
public class SwitchableSurfaceView extends PageGLSurfaceView {
	public SwitchableSurfaceView(Context context) {
		super(context);
	}
}

/*
 * A renderer that adds nothing to StandardGLRenderer, so it clears and sizes the surface exactly
 * as the standard one does.
 */
package com.evernote.eninkcontrol.gl;

import android.content.Context;

import com.evernote.eninkcontrol.pageview.PageController;

/** The renderer chosen when alternate rendering is on in the settings. */
public class AlternateGLRenderer extends StandardGLRenderer {
	public AlternateGLRenderer(Context context, PageController controller, PageGLSurfaceView view) {
		super(context, controller, view);
	}
}

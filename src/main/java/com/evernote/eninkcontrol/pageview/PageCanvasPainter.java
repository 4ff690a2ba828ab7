/*
 * Paints the controller's page on an ordinary View. The view size is stored and the controller is
 * asked to redraw, and each draw clips to that size before the page is painted.
 */
package com.evernote.eninkcontrol.pageview;

import android.graphics.Canvas;
import android.view.View;

/** Paints a controller's page on a canvas view. */
public class PageCanvasPainter {
	private final PageController controller;
	private final View view;
	private int width;
	private int height;

	public PageCanvasPainter(PageController controller, View view) {
		this.controller = controller;
		this.view = view;
	}

	public final void setViewSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Lets the controller redraw both views at the new size.
		controller.onViewLayout();
	}

	public final void invalidateContent() {
		view.postInvalidate();
	}

	public final void draw(Canvas canvas) {
		canvas.save();
		// Before setViewSize is called the sizes are 0, so the whole canvas is used.
		canvas.clipRect(0, 0, width > 0 ? width : canvas.getWidth(), height > 0 ? height : canvas.getHeight());
		controller.drawPage(canvas, null);
		// Undoes the clip so it does not reach later drawing on the same canvas.
		canvas.restore();
	}
}

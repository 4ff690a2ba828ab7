/*
 * Draws one page and captures ink for it. Page units map to pixels by getScale, which fits the
 * page width to the view, after the scroll offset from the host's PageScroller is taken off. Touch
 * points are mapped the opposite way into page units. A stroke being written lives in a growing
 * float buffer and is drawn by draw over the page. On lift it is copied into the current page, the
 * host gets INK_CHANGED, and requestRedraw reaches both the renderer and this view.
 */
package com.evernote.eninkcontrol.pageview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.eninkcontrol.PageEvent;
import com.evernote.eninkcontrol.PageHost;
import com.evernote.eninkcontrol.config.ConfigManager;
import com.evernote.eninkcontrol.model.PUSizeF;
import com.evernote.eninkcontrol.pages.PageEntry;
import com.evernote.eninkcontrol.pages.PageNavigator;
import com.evernote.eninkcontrol.pages.PageScroller;

import java.util.Arrays;

/**
 * Draws the page shown, fitted to the width of the view, and turns touches on the render view
 * into strokes on it.
 */
public class PageController {
	/**
	 * Static, so it is shared by every controller in the process and holds the uptime of the
	 * latest touch on any of them.
	 */
	private static long lastTouchTime;

	protected final PageHost host;
	protected final View view;
	protected final PageSettings settings;
	private final PageLayoutStyle layoutStyle;
	protected PageRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Flat x, y pairs of the stroke being written, or null when there is none; strokeSize counts
	 * the floats in use.
	 */
	private float[] stroke;
	private int strokeSize;
	/**
	 * Changes only in updateEditState, so it can lag behind the touch state.
	 */
	private boolean editing;

	public PageController(PageHost host, View view, PageSettings settings) {
		this.host = host;
		this.view = view;
		this.settings = settings;
		this.layoutStyle = new PageLayoutStyle(settings.density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** Notes the time of the last touch on the page. */
	public static void notifyTouch() {
		lastTouchTime = SystemClock.uptimeMillis();
	}

	public static long getLastTouchTime() {
		return lastTouchTime;
	}

	public final PageSettings getSettings() {
		return settings;
	}

	public final PageLayoutStyle getLayoutStyle() {
		return layoutStyle;
	}

	public final boolean isEditing() {
		return editing;
	}

	public boolean isAlternateRenderingEnabled() {
		// Read from ConfigManager on every call, so a changed setting takes effect at once.
		return ConfigManager.getInstance(view.getContext()).alternateRendering;
	}

	protected final PageEntry currentPage() {
		PageNavigator navigator = host.getPageNavigator();
		return navigator != null ? navigator.getCurrentPage() : null;
	}

	/** Pixels per page unit: the page fills the width of the view. */
	public final float getScale() {
		PUSizeF size = host.getPageSize();
		int width = view.getWidth();
		// A page 1000 units wide in a 500 px view gives 0.5; with no page size, or a view not yet
		// laid out, the scale falls back to 1.
		return size == null || size.width <= 0 || width <= 0 ? 1f : width / size.width;
	}

	private void transform(Canvas canvas) {
		PageScroller scroller = host.getScrollHelper();
		if (scroller != null) {
			// Translating before scaling keeps the scroll offset in pixels, while everything drawn
			// afterwards is in page units.
			canvas.translate(-scroller.getX(), -scroller.getY());
		}
		float scale = getScale();
		canvas.scale(scale, scale);
	}

	/** Draws the paper and the strokes of the page shown. */
	public void drawPage(Canvas canvas, Rect clip) {
		PageEntry page = currentPage();
		PUSizeF size = host.getPageSize();
		canvas.save();
		// The transform is undone by the restore at the end, so callers get the canvas back as it
		// was.
		transform(canvas);
		if (size != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(settings.paperColor);
			// The paper is filled at page size in page units, so it scales with the view.
			canvas.drawRect(0, 0, size.width, size.height, paint);
		}
		if (page != null) {
			for (PageEntry.Stroke s : page.strokes) {
				// Stored point arrays are exactly as long as the stroke, so their length is twice
				// the point count.
				drawStroke(canvas, s.points, s.points.length, s.color, s.width);
			}
		}
		canvas.restore();
	}

	/** Draws what lies over the page: the stroke being written. */
	public void draw(Canvas canvas, Rect clip) {
		if (stroke != null) {
			canvas.save();
			transform(canvas);
			// The pen width is in pixels, so it is divided by the scale: 8 px at scale 0.5 is 16
			// units, which the transform draws back at 8 px, the same as the stored stroke.
			drawStroke(canvas, stroke, strokeSize, settings.getPenColor(), settings.getPenWidth() / getScale());
			canvas.restore();
		}
	}

	private void drawStroke(Canvas canvas, float[] points, int size, int color, float width) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		// A tap leaves a single pair, which a path would not show; the round cap draws it as a
		// dot.
		if (size == 2) {
			canvas.drawPoint(points[0], points[1], paint);
			return;
		}
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		// The check i + 1 < size keeps the loop on whole pairs within the used part of the buffer.
		for (int i = 2; i + 1 < size; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
		canvas.drawPath(path, paint);
	}

	public boolean handleTouch(View v, MotionEvent event) {
		PageEntry page = currentPage();
		// Without a page the touch is not consumed.
		if (page == null) {
			return false;
		}
		notifyTouch();
		float scale = getScale();
		PageScroller scroller = host.getScrollHelper();
		// This is the inverse of transform: with scale 0.5, scroll x 40 and a touch at x 100, the
		// point is (100 + 40) / 0.5 = 280 units. getX reads only the first pointer.
		float x = (event.getX() + (scroller != null ? scroller.getX() : 0)) / scale;
		float y = (event.getY() + (scroller != null ? scroller.getY() : 0)) / scale;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A fresh buffer of 64 floats, room for 32 points before it grows.
			stroke = new float[64];
			strokeSize = 0;
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down before it, or one after a cancel, is ignored and not consumed.
			if (stroke == null) {
				return false;
			}
			// Points batched into this event since the last one are added first, in order, so fast
			// strokes keep their shape.
			for (int h = 0; h < event.getHistorySize(); h++) {
				addPoint((event.getHistoricalX(h) + (scroller != null ? scroller.getX() : 0)) / scale,
						(event.getHistoricalY(h) + (scroller != null ? scroller.getY() : 0)) / scale);
			}
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (stroke == null) {
				return false;
			}
			addPoint(x, y);
			// Colour and width are read at lift, and the buffer is trimmed to the floats in use.
			page.strokes.add(new PageEntry.Stroke(settings.getPenColor(), settings.getPenWidth() / scale, Arrays.copyOf(stroke, strokeSize)));
			stroke = null;
			// Called after the stroke is stored, so listeners see it on the page.
			onInkChanged(page);
			break;
		case MotionEvent.ACTION_CANCEL:
			// The stroke is dropped and nothing is stored.
			stroke = null;
			break;
		default:
			// Other actions, such as extra pointers, are consumed without a redraw.
			return true;
		}
		requestRedraw();
		return true;
	}

	private void addPoint(float x, float y) {
		// A point equal to the last one adds nothing, so a finger held still does not fill the
		// buffer.
		if (strokeSize >= 2 && stroke[strokeSize - 2] == x && stroke[strokeSize - 1] == y) {
			return;
		}
		if (strokeSize + 2 > stroke.length) {
			// Doubles the buffer: the 33rd point grows 64 floats to 128.
			stroke = Arrays.copyOf(stroke, stroke.length * 2);
		}
		stroke[strokeSize++] = x;
		stroke[strokeSize++] = y;
	}

	/** Takes back the last stroke of the page shown. */
	public final boolean undo() {
		PageEntry page = currentPage();
		if (page == null || page.strokes.isEmpty()) {
			return false;
		}
		// Removes the most recently added stroke, so repeated calls walk back in drawing order.
		page.strokes.remove(page.strokes.size() - 1);
		onInkChanged(page);
		requestRedraw();
		return true;
	}

	private void onInkChanged(PageEntry page) {
		PageNavigator navigator = host.getPageNavigator();
		// Without a tracker the count given is 1, and without a navigator the index is 0.
		int count = host.getPageSizeTracker() != null ? host.getPageSizeTracker().getPageCount() : 1;
		host.onPageEvent(host, PageEvent.INK_CHANGED, page.key, new PageEvent(navigator != null ? navigator.getCurrentIndex() : 0, count));
	}

	public void updateEditState() {
		editing = stroke != null;
	}

	public void onLayoutChanged() {
		requestRedraw();
	}

	public void onViewLayout() {
		requestRedraw();
	}

	protected final void requestRedraw() {
		// The renderer is set only by PageCoordinator, so a plain controller redraws just its own
		// view.
		if (renderer != null) {
			renderer.requestRedraw();
		}
		// postInvalidate may be called from a thread other than the UI thread.
		view.postInvalidate();
	}
}

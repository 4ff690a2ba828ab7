/*
 * Holds three button rectangles, turns a touch released inside one into a pen or undo command on
 * the PageController, and paints the buttons with the current pen colour and width. Visibility and
 * editing state gate touches, and once the bar is hidden draw fades it out by alpha.
 */
package com.evernote.eninkcontrol.bar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.eninkcontrol.pageview.PageController;

/**
 * A bar drawn over the page with three buttons: tools (next pen colour), undo, and settings
 * (next pen width).
 */
public class BarView {
	private final PageController controller;
	private final View view;
	private final BarHost host;
	/**
	 * Indexes 0, 1 and 2 match BarAction's ordinals TOOLS, UNDO and SETTINGS, so rectangles must
	 * stay in that order; entries may be null.
	 */
	private final Rect[] rects = new Rect[3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean visible = true;
	private boolean editing;

	public BarView(PageController controller, View view, BarHost host) {
		this.controller = controller;
		this.view = view;
		this.host = host;
	}

	/** Sets the whole bar, split in three equal buttons, or the three buttons themselves. */
	public final void setBounds(Rect bar, Rect undos, Rect settings) {
		// Example: a bar from 0 to 100 gives w 33, so the buttons span 0 to 33, 33 to 66 and 66 to
		// 100, the last taking the remainder.
		if (undos == null && settings == null && bar != null) {
			int w = bar.width() / 3;
			setRects(new Rect(bar.left, bar.top, bar.left + w, bar.bottom), new Rect(bar.left + w, bar.top, bar.left + 2 * w, bar.bottom),
					new Rect(bar.left + 2 * w, bar.top, bar.right, bar.bottom));
		}
		else {
			setRects(bar, undos, settings);
		}
	}

	public final void setRects(Rect tools, Rect undos, Rect settings) {
		rects[0] = tools;
		rects[1] = undos;
		rects[2] = settings;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setEditing(boolean editing) {
		this.editing = editing;
	}

	/** Runs the button under a touch; the bar takes no touches while hidden or while ink is written. */
	public final boolean handleTouch(MotionEvent e) {
		if (!visible || editing) {
			return false;
		}
		for (int i = 0; i < rects.length; i++) {
			if (rects[i] != null && rects[i].contains((int) e.getX(), (int) e.getY())) {
				// Down and move events inside a button are consumed but do nothing; the action
				// fires only on release.
				if (e.getActionMasked() == MotionEvent.ACTION_UP) {
					BarAction action = BarAction.values()[i];
					if (action == BarAction.TOOLS) {
						controller.getSettings().nextPenColor();
					}
					else if (action == BarAction.UNDO) {
						controller.undo();
					}
					else {
						controller.getSettings().nextPenWidth();
					}
					host.onBarAction(action);
					host.requestRedraw();
				}
				return true;
			}
		}
		return false;
	}

	/** Draws the bar if it is shown or still fading out (value above 0). */
	public final void draw(Canvas canvas, float value) {
		if (visible || value > 0) {
			drawBar(canvas, value);
		}
	}

	public final void drawBar(Canvas canvas, float value) {
		// Fully opaque while visible; once hidden, alpha follows value, capped at 1, so 0.5 gives
		// 127.
		int alpha = visible ? 0xff : (int) (0xff * Math.min(1f, value));
		for (int i = 0; i < rects.length; i++) {
			Rect r = rects[i];
			if (r == null || r.isEmpty()) {
				continue;
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffe0e0e0);
			// setColor also sets alpha from the colour, so setAlpha follows each setColor to keep
			// the fade.
			paint.setAlpha(alpha);
			canvas.drawRect(r, paint);
			paint.setColor(i == 0 ? controller.getSettings().getPenColor() : 0xff404040);
			paint.setAlpha(alpha);
			// The settings circle uses the pen width as its radius and the others a sixth of the
			// height; all are capped at half the height so the circle stays inside the button.
			float radius = i == 2 ? controller.getSettings().getPenWidth() : r.height() / 6f;
			canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.min(radius, r.height() / 2f), paint);
		}
	}
}

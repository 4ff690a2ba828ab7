/*
 * Owns one Painter sized to the tile and exposes that painter's pixel buffer as an ARGB_8888
 * Bitmap; the constructor always places the origin at (0,0).
 */
package com.evernote.brush;

import android.graphics.Bitmap;
import android.graphics.Point;

public final class Tile {

	public int flags  = 0;
	private int originX;
	private int originY;
	private int width;
	private int height;
	private Painter canvas;
	
	public Tile(int x, int y, int width, int height) {
		this.width  = width;
		this.height = height;
		this.canvas = new Painter(width, height);
		setOrigin(0, 0);
	}
	
	public final Point getOrigin() {
		return new Point(originX, originY);
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final Painter getCanvas() {
		return canvas;
	}
	
	private void setOrigin(int x, int y) {
		this.originX = x;
		this.originY = y;
		// Negated so the Painter subtracts the tile origin when it translates incoming coordinates
		// into its pixels.
		this.canvas.setOrigin(-x, -y);
	}

	public final Bitmap toBitmap() {
		// Row stride equals width, matching Painter's unpadded row-major buffer.
		return Bitmap.createBitmap(canvas.pixels, 0, width, width, height,
			Bitmap.Config.ARGB_8888);
	}
	
	@Override
	public final void finalize() {
		canvas = null;
	}
	
}

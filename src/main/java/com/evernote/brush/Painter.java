package com.evernote.brush;

import android.graphics.Point;

public final class Painter {

	// rectangle within which the brush is allowed to paint
	private Rect   clip;
	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;
	
	private PaintListener listener;
	
	// color which is used to flood the background
	private int fillColor;
	// brush color 0xaarrggbb
	private int color;
	// red, green, and blue part of brush color
	private int colorRed;
	private int colorGreen;
	private int colorBlue;
	
	// all kernel data necessary for rendering a brush
	private KernelSource source;
	// pre-rendered brush kernels (8 x 8 different (subpixel) stamp positions,
	// each holding kernelSize x kernelDiameter alpha values)
	private int[][][] kernels;
	// shift converting subpixel coordinates to whole pixels
	private int subdivisions;
	// number of subpixels which equals one whole pixel
	private int subSize;
	// for fast % (modulo) operations (subSize - 1)
	private int subMask;
	// stamp only every n subpixels to optimize performance (n=stride)
	private int stride;
	// kernel width in pixels
	private int kernelSize;
	// kernel height in pixels
	private int kernelDiameter;

	// distance in pixels between brush, and virtual mouse pointer (=radius)
	private int offsetX;
	private int offsetY;
	// offset, in subpixels, of origin coordinates relative to the canvas
	// position; a coordinate in painter coordinate space may be directly
	// translated to canvas subpixel coordinates by adding originX/originY to it.
	private int originX;
	private int originY;
	
	// kernel rectangle at the current stamping position of the brush
	private Rect   brushRect;
	// current stamping position of the pen, in subpixels.
	// this is what moveBy and lineBy operate on.
	private int penX;
	private int penY;

	// if true, listeners are notified right away instead of collecting
	// changed regions in dirtyRect
	private boolean immediate = true;
	private Rect   dirtyRect = null;

	// pixel data stored as 0xaarrggbb.
	protected int[] pixels;

	// the size of the entire canvas.
	private int      width;
	private int      height;
	// in coordinates relative to the canvas, this rectangle describes bounds.
	public  Rect bounds;
	
	/**
	 * Installs a default fill color, brush color and a size-3 round brush so stamping works right
	 * after construction.
	 */
	private Painter(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width  = width;
		this.height = height;
		this.bounds = new Rect(0, 0, width, height);
		setClip(bounds);
		setFillColor(0xff00ffff);
		setColor(0xff888888);
		setKernelSource(RoundBrush.getInstance(3));
	}

	public Painter(int width, int height) {
		this(new int[width * height], width, height);
		clear();
	}
	
	/**
	 * Shifts the given rectangle by the bounds origin in place, then clips it; the intersection
	 * must be non-null or the field reads throw.
	 */
	private void setClip(Rect bounds) {
		bounds.x += this.bounds.x;
		bounds.y += this.bounds.y;
		this.clip = bounds.intersect(this.bounds);
		this.clipLeft   = clip.x;
		this.clipTop    = clip.y;
		this.clipRight  = clip.x + clip.width - 1;
		this.clipBottom = clip.y + clip.height - 1;
	}
	
	public final void setColor(int color) {
		this.color     = color;
		// Channels stay in place, unshifted, so blending can mask them straight back into a pixel.
		this.colorRed   = color & 0x00ff0000;
		this.colorGreen = color & 0x0000ff00;
		this.colorBlue  = color & 0x000000ff;
	}
	
	public final void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
	
	public final int getFillColor() {
		return fillColor;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final void setKernelSource(KernelSource kernelSource) {
		if(kernelSource != this.source) {
			this.source = kernelSource;
			kernels = this.source.getKernels();
			// Fixed at 3 because kernel sources render 8 subdivisions; 1<<3 must match the kernel
			// array dimensions.
			subdivisions   = 3;
			subSize        = 1 << subdivisions;
			subMask        = subSize - 1;
			stride         = this.source.getStride();
			kernelSize     = this.source.getSize();
			kernelDiameter = this.source.getDiameter();
			
			brushRect = new Rect(0, 0, kernelSize, kernelDiameter);
			
			offsetX = this.source.getRadius();
			offsetY = this.source.getHalfSize();
			// The origin in subpixels, shifted back by the radius so pen coordinates name the
			// brush center instead of its corner.
			originX = (bounds.x - offsetX) << subdivisions;
			originY = (bounds.y - offsetY) << subdivisions;
			
		}
	}
	
	private final void stamp(int x, int y) {

		int canvasX = x >> subdivisions;
		int canvasY = y >> subdivisions;
		
		penX = x;
		penY = y;
		
		// The low three bits of each subpixel coordinate select which pre-shifted kernel to use.
		int[] mask = kernels[x & subMask][y & subMask];
		brushRect.x = canvasX;
		brushRect.y = canvasY;
		
		// Stamps wholly outside the clip draw nothing but still move the pen.
		Rect intersection = this.clip.intersect(brushRect);
		if (intersection != null) {

			int clipOffsetX  = 0;
			int brushOffsetX = 0;
			int brushOffsetY = 0;
			
			int brushRight = canvasX + kernelSize - 1;
			
			// When clipped on the left, the mask read starts that many columns into each kernel
			// row.
			if (canvasX < clipLeft) {
				brushOffsetX += (clipLeft - canvasX);
				// clipOffsetX collects the columns skipped per row, both left and right, so mpos
				// lands at the next row's first visible column.
				clipOffsetX  += brushOffsetX;
				
			}
			if (brushRight > clipRight) {
				clipOffsetX += (brushRight - clipRight);
				
			}
			
			if (canvasY < clipTop) {
				brushOffsetY = clipTop - canvasY;
			}

			// Starts the mask at the first visible kernel pixel; e.g. 2 rows and 1 column clipped
			// with kernelSize 7 gives 15.
			int mpos = (brushOffsetY * kernelSize) + brushOffsetX;			
			int cpos = intersection.x + (intersection.y * this.width);
			int csI  = cpos + (intersection.height * this.width);
	
			while (cpos < csI) {
				int ceI = cpos + intersection.width;
				for (int pos = cpos; pos < ceI; pos++) {
	
					// based on mask, overlay border pixels over existing ones
					int    amount = mask[mpos];
					if (0 == amount) {
						// fully transparent: keep the existing pixel
					} else if (255 <= amount) {
						this.pixels[pos] = this.color;
					} else {
						//   0 < amount <  255
						int pixel = this.pixels[pos];
						if (pixel != this.color) {
							int pixelRed   = pixel & 0x00ff0000;
							int pixelGreen = pixel & 0x0000ff00;
							int pixelBlue  = pixel & 0x000000ff;
							
							// Linear blend from the existing channel toward the brush color by
							// amount/256; the mask keeps each channel in its own byte.
							int overlayRed   =
								((this.colorRed - pixelRed) * amount >> 8) +
									pixelRed & 0x00ff0000;
							int overlayGreen =
								((this.colorGreen - pixelGreen) * amount >> 8) +
									pixelGreen & 0x0000ff00;
							int overlayBlue  =
								((this.colorBlue - pixelBlue) * amount >> 8) +
									pixelBlue & 0x000000ff;
							
							// The result is always opaque, whatever the alpha of the brush color.
							pixel = 0xff000000 | overlayRed | overlayGreen |
								overlayBlue;
							this.pixels[pos] = pixel;
						}
						
					}
	
					mpos += 1;
	
				}
				cpos += this.width;
				mpos += clipOffsetX;
			}
			
		}
		
	}
	
	private void clear() {
		fillRect(0, 0, width, height);
	}
	
	public final void fillRect(int x, int y, int width, int height) {
		x += this.bounds.x;
		y += this.bounds.y;
		// An empty intersection yields null and throws on the next line.
		Rect intersection = this.clip.intersect(new Rect(x, y, width, height));
		x = intersection.x;
		y = intersection.y;
		final int pos = x + (y * this.width);
		final int iEn = pos + (intersection.height * this.width);
		
		for (int i = pos; i < iEn; i += this.width) {
			final int jEn = i + intersection.width;
			for (int j = i; j < jEn; j++) {
				this.pixels[j] = fillColor;
			}
		}
		
		markDirty(x, y, intersection.width, intersection.height);
	}
		
	public final Point getPenPosition() {
		return new Point(penX - originX, penY - originY);
	}
	
	/**
	 * Takes painter-space subpixels; the dirty rectangle is in whole pixels.
	 */
	public final void moveBy(int x, int y) {
		x += originX;
		y += originY;
		stamp(x, y);
		markDirty(x >> subdivisions, y >> subdivisions, kernelSize,
			kernelDiameter);
	}
	
	/**
	 * Draws from the current pen position; the start point itself is not stamped again.
	 */
	public final void lineBy(int x, int y) {
		x += originX;
		y += originY;
		drawLine(penX, penY, x, y);
	}
		
	private final void drawLine(int x, int y, int x2, int y2) {
		
		int x1, x2t, y1, y2t;
		// Both axes are folded to non-negative deltas with a separate step direction, so one
		// Bresenham loop serves all octants.
		boolean isXLes = (x2 - x) < 0;
		if (isXLes) {
			x1 = x2 >> subdivisions;
			x2t = -1;
			x2 = -(x2 - x);
		} else {
			x1 = x >> subdivisions;
			x2t = 1;
			x2 = x2 - x;
		}
		boolean isYLes = (y2 - y) < 0;
		if (isYLes) {
			y1  = y2 >> subdivisions;
			y2t = -1;
			y2  = -(y2 - y);
		} else {
			y1 = y >> subdivisions;			
			y2t = 1;
			y2 = y2 - y;
		}

		// Steps along the major axis one subpixel at a time, stamping only every stride steps to
		// limit overdraw.
		if (y2 <= x2) {
			final int deltaA = y2 << 1;
			final int deltaB = (y2 - x2) << 1;
			// Starting at stride-1 places the first stamp a full stride after the starting point.
			int       strideI = stride - 1;
			x += x2t;
			int d = (y2 << 1) - x2;
			for (int i = 0; i < x2; i++) {
				if(d > 0) {
					d += deltaB;
					y += y2t;
				} else {
					d += deltaA;
				}
				if (strideI <= 0) {
					strideI = stride;
					stamp(x, y);
				}
				x += x2t;
				strideI--;
			}
		} else {
			final int deltaA = x2 << 1;
			final int deltaB = (x2 - y2) << 1;
			int       strideI = stride - 1;
			y += y2t;
			int       d = (x2 << 1) - y2;
			for(int i = 0; i < y2; i++) {
				if(d > 0) {
					d += deltaB;
					x += x2t;
				} else {
					d += deltaA;
				}
				if (strideI <= 0) {
					strideI = stride;
					stamp(x, y);
				}
				y += y2t;
				strideI--;
			}
		}

		// The dirty region spans the whole line in pixels plus one kernel, starting at the smaller
		// endpoint.
		markDirty(x1, y1, (x2 >> subdivisions) + kernelSize,
				(y2 >> subdivisions) + kernelDiameter);
		
	}
	
	private final void notifyListeners() {
		if (listener != null) {
			PaintListener current = listener;
		}
	}
	
	private final void markDirty(int x, int y, int width, int height) {
		// In deferred mode changes accumulate into one bounding rectangle instead of notifying.
		if (!immediate) {
			Rect rect = new Rect(x, y, width, height);
			if (dirtyRect == null) {
				dirtyRect = rect;
			} else {
				dirtyRect.union(rect);
			}
		} else {
			notifyListeners();
		}
	}
	
	public final void setOrigin(int x, int y) {
		this.bounds.x = x;
		this.bounds.y = y;
		// Must match the formula in setKernelSource, since both recompute the origin from the
		// bounds and the brush radius.
		originX = (bounds.x - offsetX) << subdivisions;
		originY = (bounds.y - offsetY) << subdivisions;
	}
	
}

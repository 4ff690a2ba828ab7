package com.evernote.brush;

import static java.lang.Math.exp;
import static java.lang.Math.max;
import static java.lang.Math.sqrt;

public final class RoundBrush implements KernelSource {

	private static int      cacheSize = 300;
	private static RoundBrush[] cache = new RoundBrush[cacheSize];

	// pre-rendered alpha kernels for all possible (subpixel) stamping positions
	private int[][][] kernels;
	
	// size of brush in pixels
	private int      size;
	// size of brush kernel in whole pixels (actual kernel size)
	private int  diameter;
	// subpixel positions per whole pixel (resolution at which kernels were rendered)
	private int  subdivisions;
	// offset in pixels from the kernel's corner to the brush center
	private int    radius;
	// if we stamp on each subpixel position ("subpixel stride"), we could draw
	// very slowly, so we also introduce a "stamp stride" (=stamp only every
	// n subpixels) to control how many subpixel positions we skip. actual
	// stamp stride depends on stroke size -> larger strokes use larger strides
	private int    stride;
	
	private RoundBrush(int size) {
		this(size, (byte)0);
	}
	
	private RoundBrush(int brushSize, byte temp) {

		size = brushSize;
		
		// Adds 2.4 pixels of margin for the soft edge; e.g. size 3 gives sizef 5.4, diameter 7,
		// radius 2.
		double sizef = (double)size + 2.4;
		diameter     = (int)(sizef) + 2;
		radius       = (int)(sizef / 2);
		subdivisions = 8;
		// Stride counts subpixels, so a multiple of 8 stamps on whole-pixel steps; e.g. size 20
		// gives diameter 24, (24-4)>>3=2, stride 16.
		stride       = max((diameter - 4) >> 3, 1) << 3; // multiple of 8
		
		buildKernels(sizef);
		
	}
	
	public final int getSize() {
		return diameter;
	}

	public final int getDiameter() {
		return diameter;
	}

	public final int getRadius() {
		return radius;
	}

	public final int getHalfSize() {
		return radius;
	}

	public final int getStride() {
		return stride;
	}

	public final int[][][] getKernels() {
		return kernels;
	}

	/**
	 * Alpha 255 inside the disc, then an exp(-l*l) falloff over two pixels outside the edge, 0
	 * beyond; values range 0..255.
	 */
	private final int[] computeKernel(double squareSize, int offsetX,
			int offsetY) {
		int[] kernel = new int[diameter * diameter];
		double radius = squareSize / 2.0f;
		double u, v, l;
		// Shifting the center by offset/8 pixels renders the disc at that subpixel position inside
		// the same square.
		double cx = ((double)offsetX / (double)subdivisions) + radius - 0.5f;
		double cy = ((double)offsetY / (double)subdivisions) + radius - 0.5f;
		int index = 0;
		for (int y = 0; y < diameter; y++) {
			v = cy - y;
			for (int x = 0; x < diameter; x++) {
				u = cx - x;
				l = sqrt(u * u + v * v) - radius + 2.0f;
				kernel[index++] = (int) (
					(l <= 0 ? 1.0f : l < 2.0f ? exp(-(l * l)) : 0.0f) * 255f
						);
			}
		}
		return kernel;
	}
	
	private void buildKernels(double brushSize) {
		// Indexed [x subpixel][y subpixel], 8 x 8 kernels each holding diameter*diameter row-major
		// alphas.
		kernels = new int[subdivisions][subdivisions][];
		for (int offsetX = 0; offsetX < subdivisions; offsetX++) {
			for (int offsetY = 0; offsetY < subdivisions; offsetY++) {
				kernels[offsetX][offsetY] =
					computeKernel(brushSize, offsetX, offsetY);
			}
		}
	}
	
	/**
	 * Returns null for sizes of 300 or more; a negative size throws
	 * ArrayIndexOutOfBoundsException. Instances are created lazily and shared per size.
	 */
	public static RoundBrush getInstance(int size) {
		RoundBrush kernelSource = null;
		if (size < cache.length) {
			kernelSource = cache[size];
			if (kernelSource == null) {
				kernelSource = new RoundBrush(size);
				cache[size] = kernelSource;
			}
		}
		return kernelSource;
	}

}

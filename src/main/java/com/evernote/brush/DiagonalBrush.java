package com.evernote.brush;

import static java.lang.Math.exp;
import static java.lang.Math.max;
import static java.lang.Math.sqrt;

public final class DiagonalBrush implements KernelSource {

	private static int        cacheSize = 300;
	private static DiagonalBrush[] cache = new DiagonalBrush[cacheSize];

	// pre-rendered alpha kernels for all possible (subpixel) stamping positions
	private int[][][] kernels;
	
	// size of brush in pixels
	private int      size;
	// size of brush kernel in whole pixels - actual kernel size
	private int  diameter;
	// subpixel positions per whole pixel - i.e. resolution at which kernels were rendered
	private int  subdivisions;
	// offset in pixels from the kernel's corner to the brush center
	private int    radius;
	// if we stamp on each subpixel position ("subpixel stride"), we could draw
	// very slowly, so we also introduce a "stamp stride" (=stamp only every
	// n subpixels) to control how many subpixel positions we skip. actual
	// stamp stride depends on stroke size -> larger strokes use larger strides
	private int    stride;
	
	private DiagonalBrush(int size) {
		this(size, (byte)0);
	}
	
	private DiagonalBrush(int brushSize, byte temp) {

		size = brushSize;
		
		// Five pixels of margin plus one; e.g. size 10 gives diameter 16, radius 7.
		diameter     = brushSize + 5 + 1;
		radius       = (brushSize + 5) >> 1;
		subdivisions = 8;
		// Scales with the stroke thickness rather than the diameter; e.g. diameter 86 gives
		// 86/4.3-4=16, 16>>3=2, stride 16. Small brushes fall back to 8.
		stride       = max(
			(int) (
				(double)diameter / 4.3 - 4.0
					) >> 3, 1)
				<< 3; // multiple of 8
		
		buildKernels();
		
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

	private final int[] computeKernel(int offsetX, int offsetY) {
		double Ax, Ay, Bx, By, m, n, p, q, k, l, t, u, v;
		// Thickness is the stroke's half-width, at least one pixel; it serves as the disc radius
		// for the rounded end caps.
		double thickness = max((double)diameter / 4.3, 1.0);
		int index     = 0;
		int[] kernel  = new int[diameter * diameter];

		// end points A and B of the diagonal stroke segment
		Ax = ((double)diameter / 4.3) + ((double)offsetX / (double)subdivisions) +  1.7;
		// A sits near the lower left and B near the upper right, so AB climbs from left to right
		// and m is negative.
		Ay = ((double)diameter * 3.3 / 4.3) + ((double)offsetY / (double)subdivisions) -  1.7;
		Bx = ((double)diameter * 3.3 / 4.3) + ((double)offsetX / (double)subdivisions) -  1.7;
		By = ((double)diameter / 4.3) + ((double)offsetY / (double)subdivisions) +  1.7;

		// line through A and B: y = m*x + n
		m = (By - Ay) / (Bx - Ax);
		// Because Bx - Ax > 0 whenever the diameter exceeds about 10, the slope exists; tiny
		// diameters can make Bx <= Ax and flip or break the geometry.
		n = (Ay*Bx - By*Ax) / (Bx - Ax);

		// slope of the lines perpendicular to AB
		p = -(1. / m);
		k = Ay - (p * Ax); // perpendicular through A: y = p*x + k
		l = By - (p * Bx); // perpendicular through B: y = p*x + l

		for (int y = 0; y < diameter; y++) {
			for (int x = 0; x < diameter; x++) {

				// Pixels past the perpendicular through A are shaded by distance to A, giving a
				// round cap.
				if (y > (p*x + k)) {
					// beyond end point A: distance to A
					u = Ay - y;
					v = Ax - x;
					t = sqrt(u*u + v*v) - thickness + 2.0f;
					kernel[index++] = (int) (
						(
						   (t <= 0 ? 1.0f : t < 2.0f ? exp(-(t*t)) : 0.0f)
							* 255f)
					);
				} else if (y < (p*x + l)) {
					// beyond end point B: distance to B
					u = By - y;
					v = Bx - x;
					t = sqrt(u*u + v*v) - thickness + 2.0f;
					kernel[index++] = (int) (
						(
						   (t <= 0 ? 1.0f : t < 2.0f ? exp(-(t*t)) : 0.0f)
							* 255f)
					);
				} else {
					// between the end points: distance to the segment AB
					u = y - (p*x);
					// Intersects y = m*x + n with the perpendicular through the pixel to find the
					// foot point (v, q) on AB.
					v = (n - u) / (p - m);
					q = u + (p * v);
					u = q - y;
					v = v - x;
					t = sqrt(u*u + v*v) - thickness + 2.0f;
					kernel[index++] = (int) (
						(
						   (t <= 0 ? 1.0f : t < 2.0f ? exp(-(t*t)) : 0.0f)
							* 255f)
					);
				}
			}
		}

		return kernel;
		
	}
	
	private void buildKernels() {
		kernels = new int[subdivisions][subdivisions][];
		for (int offsetX = 0; offsetX < subdivisions; offsetX++) {
			for (int offsetY = 0; offsetY < subdivisions; offsetY++) {
				kernels[offsetX][offsetY] = computeKernel(offsetX, offsetY);
			}
		}
	}
	
	/**
	 * Returns null for sizes of 300 or more; instances are cached per size.
	 */
	public static DiagonalBrush getInstance(int size) {
		DiagonalBrush kernelSource = null;
		if (size < cache.length) {
			kernelSource = cache[size];
			if (kernelSource == null) {
				kernelSource = new DiagonalBrush(size);
				cache[size] = kernelSource;
			}
		}
		return kernelSource;
	}
	
}

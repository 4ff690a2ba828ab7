/*
 * Declares what Painter reads from a brush: kernel dimensions, center offsets, stride, kernels.
 */
package com.evernote.brush;

public interface KernelSource {

	public int getSize();
	public int getDiameter();
	public int getRadius();
	public int getHalfSize();
	public int getStride();
	public int[][][] getKernels();
	
}

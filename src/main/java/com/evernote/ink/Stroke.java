/*
 * One stroke's record: a half-open [startIndex, endIndex) range into InkStore's points array, plus
 * its short bounding box, style and hidden flag.
 */
package com.evernote.ink;

/**
 * Internal class for maintaining ink stroke data
 *
 */
final class Stroke{
	public int startIndex;
	public int endIndex;
	public short maxX;
	public short minX;
	public short maxY;
	public short minY;
	public int color;
	public int width;
	public int extra;
	public int toolType;
	public int shape = 2; // Bezier curve
	public boolean hidden;
}

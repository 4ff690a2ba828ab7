package com.evernote.eninkcontrol.model;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.evernote.eninkcontrol.util.SegmentBucket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Polygon of points joined in order, closing from the last point back to the first. Edges are
 * bucketed into horizontal rows DELTA units tall, so hit tests only scan one row.
 */
public class SegmentedPath {

	private static final float	INTERSECTOR_TOLERANCE	= 0.0001f;
	static final double			DISTINCT_TOLERANCE		= 0.0002;

	private static final float DELTA = 10.0f;
	PURectF bounds;
	SegmentBucket[] rows;
	float rowOffset;
	
	/**
	 * Returns null for a null list or fewer than two points, because no edge can be formed.
	 */
	public static SegmentedPath of(List<PUPointF> segments) {
		if (segments == null || segments.size() < 2)
			return null;
		return new SegmentedPath(segments);
	}
		
	private SegmentedPath(List<PUPointF> segments) {
		assert(segments != null && segments.size() >= 2);
		
		{
			/*
			 * compute the path bounds
			 */
			float left = 100000;
			// Starting right and bottom at 0 means a path lying wholly at negative coordinates
			// keeps right and bottom at 0. Starting left and top at 100000 clips points beyond
			// that value the same way.
			float right = 0;
			float top = 100000;
			float bottom = 0;
			
			for (int i = 0; i < segments.size(); i++) {
				PUPointF p = segments.get(i);
				left = p.x < left ? p.x : left;
				right = p.x > right ? p.x : right;
				top = p.y < top ? p.y : top;
				bottom = p.y > bottom ? p.y : bottom; 
			}
			
			bounds = new PURectF(left, top, right, bottom);
			// Top of the first row, snapped down to a multiple of DELTA. For example, top 23.5
			// gives rowOffset 20.
			rowOffset = DELTA * (float) Math.floor(bounds.top/ DELTA);
			// One bucket for each DELTA band from rowOffset through the band that holds the
			// bottom. For example, top 23.5 and bottom 47 give rows 20, 30 and 40, so 3 buckets.
			rows = new SegmentBucket[(int)((DELTA * (float) Math.floor((bounds.top + bounds.height())/ DELTA))/DELTA - rowOffset/DELTA + 1)];
		}
		
		{
			/*
			 * distribute the edges into the horizontal rows they span
			 */
			PUPointF last = segments.get(segments.size() - 1);
			// One holder is reused for every edge. The bucket stores the coordinates, not this
			// object.
			EdgeEndpoints edge = new EdgeEndpoints();
			// Starting from the last point makes the first edge the closing edge from the last
			// point to the first.
			for (int i = 0; i < segments.size(); i++) {
				
				PUPointF p = segments.get(i);
				
				// hold the leftmost endpoint and compute rows for the segment
				if (p.x < last.x) {
					// Each edge is stored with its smaller-x end first, so contains() can treat x1
					// <= x2.
					edge.left = p;
					edge.right = last;
				} else {
					edge.left = last;
					edge.right = p;
				}

				float topEdge, bottomEdge;
				if (edge.left.y < edge.right.y) {
					topEdge = edge.left.y;
					bottomEdge = edge.right.y;
				} else {
					topEdge = edge.right.y;
					bottomEdge = edge.left.y;
				}
				
				final float delta = DELTA;
				// Row of the edge's upper end, relative to rowOffset. An edge spanning several
				// bands is added to every row it touches.
				int rowStart = (int)((delta * (float) Math.floor(topEdge/ delta) - rowOffset)/delta);
				int rowEnd = (int)(((int)(Math.floor(bottomEdge/ delta) * delta) - rowOffset)/delta);
				
				// Buckets are created lazily, so rows crossed by no edge stay null.
				for (int row = rowStart; row <= rowEnd; row++) {
					
					if (rows[row] == null)
						rows[row] = new SegmentBucket(100, 100);
					
					rows[row].add(edge.left.x, edge.left.y, edge.right.x, edge.right.y);
				}
				last = p;
			}
		}
	}
	
	public final boolean contains(PointF p) {
		return contains(p.x, p.y);
	}
		
	/**
	 * Even-odd ray cast toward +x. Each edge crossed to the right of the point flips the result.
	 * Only the row that holds y is scanned, and points outside the bounds are never inside.
	 */
	public final boolean contains(float x, float y) {
	
		// retrieve the relevant row and count the crossings with the segments contained in it
		boolean result = false;
		if (bounds.contains(x, y)) {
			int row = (int)((DELTA * (float) Math.floor(y/ DELTA) - rowOffset)/DELTA);
			assert(row >= 0 && row < rows.length);
			
			// need to check the row's boundaries for corner cases
			if (row >= 0 && row < rows.length && rows[row] != null) {
				
				SegmentBucket segments = rows[row];
				
				for (int i = 0, n = segments.size(); i < n; i += 4) {
					
					float x1 = segments.get(i), y1 = segments.get(i + 1);
					float x2 = segments.get(i + 2), y2 = segments.get(i + 3);
					
					// Each edge is counted on the half-open span from its lower y up to, but not
					// including, its upper y. A vertex shared by two edges is then counted once,
					// and horizontal edges are never counted.
					if (y1 < y2) {
						// up crossing
						if (y >= y1 && y < y2) {
							// [x, y] left of the segment's left end
							if (x < x1)
								result = !result;
							// [x, y] within the segment's x range
							else if (x <= x2) {
								// [x, y] left of seg i
								if (x < x1 + (y - y1)/(y2 - y1)*(x2 - x1))
									result = !result;
							}
						}
					} else {
						// down crossing
						if (y >= y2 && y < y1) {
							// [x, y] left of the segment's left end
							if (x < x1)
								result = !result;
							// [x, y] within the segment's x range
							else if (x <= x2) {
								// [x, y] left of seg i
								if (x < x1 + (y - y1)/(y2 - y1)*(x2 - x1))
									result = !result;
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Maps y to its bucket index using the same formula the constructor uses, so callers must pass
	 * y already clamped to the bounds.
	 */
	private int rowIndex(float y) {
		
		int row = (int)((DELTA * (float) Math.floor(y/ DELTA) - rowOffset)/DELTA);
		assert(row >= 0 && row < rows.length);
		
		return row;
	}
	
	/**
	 * Intersect a segment with the path, and returns the range of [0, 1] coefficients
	 * where the crossings happen.
	 * @param start The starting point of segment
	 * @param end The ending point of segment
	 * @param segmentCoeffs is filled with the range of [0 ,1] coefficents of crossings. It could be null.
	 * @return The count of crossings. The values in <b>segmentCoeffs</b> are in non-decreasing order.
	 */
	public final int intersect(PUPointF start, PUPointF end, double[] segmentCoeffs) {
		
		// so first find the rows whose y is possible to intersect with the segment
		int count = 0;
		float top = Math.min(start.y, end.y);
		float bottom = Math.max(start.y, end.y);
		
		// A segment wholly above or below the path cannot cross it.
		if (top > bounds.bottom || bottom < bounds.top)
			return 0;
		
		// Clamped to the bounds so rowIndex stays within the rows array.
		top = top < bounds.top ? bounds.top : top;
		bottom = bottom > bounds.bottom ? bounds.bottom : bottom; 
		int rowStart = rowIndex(top);
		int rowEnd = rowIndex(bottom);

		List<CrossPoint> crossPoints = new ArrayList<CrossPoint>();
		PUPointF xsect = new PUPointF();
		// An edge spanning several rows is found once per row. The sameSegment check below drops
		// those repeats.
		for (int row = rowStart; row <= rowEnd; row++) {
			
			// for each segment in the row, find out whether can cross or not
			SegmentBucket segments = rows[row];
			if (segments != null) {
				for (int i = 0, n = segments.size(); i < n; i += 4) {
					
					float x1 = segments.get(i), y1 = segments.get(i + 1);
					float x2 = segments.get(i + 2), y2 = segments.get(i + 3);
					if (PUPointF.intersectSegments(start.x, start.y, end.x, end.y, x1, y1, x2, y2, xsect, true)) {
						
						// check the cross point whether at the end point of seg i
						CrossPoint cross = new CrossPoint(this, xsect, x1, y1, x2, y2);
						// A crossing is also dropped when it lies within INTERSECTOR_TOLERANCE of
						// one already kept. This covers the shared vertex of two adjacent edges.
						for (CrossPoint cp : crossPoints) {
							// filter crossings on same edge
							if (cp.sameSegment(cross)) {
								cross = null;
								break;
							} else if (cp.nearlyEquals((Object) cross, INTERSECTOR_TOLERANCE)) {
								// don't consider segments entering and leaving from the same point
								cross = null;
								break;
							}
						}
						
						if (cross != null)
							crossPoints.add(cross);
					}
				}
			}
		}
		
		if (segmentCoeffs != null && crossPoints.size() > 0) {
			// Order the crossings along the segment so the middle ones are the inner crossings.
			final boolean alongX = end.x != start.x;
			Collections.sort(crossPoints, new Comparator<CrossPoint>() {
				@Override
				public int compare(CrossPoint a, CrossPoint b) {
					return alongX ? Double.compare(a.x, b.x) : Double.compare(a.y, b.y);
				}
			});
			// Removes two middle crossings at a time, keeping the outermost ones, until the list
			// fits the array. With an odd capacity this can leave one slot unused.
			while (crossPoints.size() > segmentCoeffs.length) {
				
				// thinning out the crosspoints based on the capacity of result,
				// two at a time from the middle
				crossPoints.remove(crossPoints.size()/2);
				crossPoints.remove(crossPoints.size()/2);
			}
			
			// collect the coeffs for sorting
			if (end.x != start.x) {
				for (CrossPoint cp : crossPoints) {
					segmentCoeffs[count++] = Math.abs((cp.x - start.x)/(end.x - start.x));
					if (count == segmentCoeffs.length) {
						break;
					}
				}
			} else {
				for (CrossPoint cp : crossPoints) {
					segmentCoeffs[count++] = Math.abs((cp.y - start.y)/(end.y - start.y));
					if (count == segmentCoeffs.length) {
						break;
					}
				}
			}
			
			// sort the coefficients
			Arrays.sort(segmentCoeffs, 0, count);
		}
		
		// With no crossings, slot 0 is reset to 0. This requires a non-empty array when one is
		// passed.
		if (segmentCoeffs != null && count == 0) {
			segmentCoeffs[0] = 0;
		}
		return count;
	}
	
	/**
	 * Call the constructor with a list of points so that segments are formed from a
	 * successive point and its next point and from the last point to the first point.
	 */
	public static SegmentedPath circle(float centerX, float centerY, float radius) {
		
		List<PUPointF> segments = new ArrayList<PUPointF>();
		
		final double sides = radius;
		final double increment = 2*Math.PI/sides;
		final double cos = Math.cos(increment);
		final double sin = Math.sin(increment);

		double x = radius;
		double y = 0;
		double temp;
		
		for (int i = 0; i < sides; i++) {
			segments.add(new PUPointF((float)x + centerX, (float)y + centerY));
			temp = x;
			x = cos*x - sin*y;
			y = sin*temp + cos*y;
		}
		
		return new SegmentedPath(segments);
	}
	
	/**
	 * Use this to approximate the path data of thick lines with rounded ends
	 * @param x1 starting point X
	 * @param y1 starting point Y
	 * @param thickness - half of the line width 
	 * @param x2 ending point X
	 * @param y2 ending point Y
	 * @param roundedCapRadius - end cap radius
	 */
	public static SegmentedPath thickLine(float x1, float y1, float thickness, float x2, float y2, float roundedCapRadius) {
		List<PUPointF> segments = new ArrayList<PUPointF>();
		
		float dx = x2 - x1;
		float dy = y2 - y1;
		float magnitude = (float) Math.sqrt(dx*dx + dy*dy);
		// Endpoints closer than 0.5 give no usable direction, so null is returned.
		if (magnitude < 0.5)
			return null;
		
		// Unit normal, perpendicular to the line direction.
		float normalX = -dy/magnitude;
		float normalY = dx/magnitude;
		
		// Cap resolution of one step per 2 units of radius, and at least one step. For example,
		// radius 9 gives 4 steps of 45 degrees.
		int steps = Math.max((int)(roundedCapRadius/2), 1);
		int degreeIncrement = 180 / steps;
		
		// The start of the line has a flat end across its width. The cap arc is drawn only around
		// (x2, y2), from one side of the normal to the other.
		segments.add(new PUPointF(x1 - normalX*thickness, y1 - normalY*thickness));
		segments.add(new PUPointF(x1 + normalX*thickness, y1 + normalY*thickness));
		
		Matrix rotation = new Matrix();
		rotation.preRotate(-degreeIncrement, x2, y2);
		
		float[] temp = { x2 + normalX*roundedCapRadius, y2 + normalY*roundedCapRadius };
		for (int i = 0; i < steps; i++) {
			segments.add(new PUPointF(temp[0], temp[1]));
			rotation.mapPoints(temp);
		}
		
		segments.add(new PUPointF(x2 - normalX*roundedCapRadius, y2 - normalY*roundedCapRadius));
		
		return new SegmentedPath(segments);
	}
	
	class EdgeEndpoints {
		PUPointF left;
		PUPointF right;
	}

	/**
	 * Intersection point that records the path edge it lies on, so crossings can be told apart in
	 * intersect().
	 */
	static class CrossPoint extends PUPointF {

		float segStartX, segStartY;
		float segEndX, segEndY;
		boolean atEndpoint = false;
		boolean nearStart = false;
		final SegmentedPath owner;

		public CrossPoint(SegmentedPath owner, PUPointF p, float segStartX, float segStartY, float segEndX, float segEndY) {
			super();

			this.owner = owner;
			x = p.x;
			y = p.y;
			this.segStartX = segStartX;
			this.segStartY = segStartY;
			this.segEndX = segEndX;
			this.segEndY = segEndY;

			// Manhattan distance from the crossing to each end of the edge.
			float distToStart = Math.abs(this.segStartX - x) + Math.abs(this.segStartY - y);
			float distToEnd = Math.abs(this.segEndX - x) + Math.abs(this.segEndY - y);

			// Marks crossings that lie within DISTINCT_TOLERANCE of an edge end.
			if (Math.min(distToStart, distToEnd) < SegmentedPath.DISTINCT_TOLERANCE) {
				atEndpoint = true;
				nearStart = distToStart < distToEnd ? true : false;
			}
		}

		/**
		 * Exact float comparison. This works because both values are read from the same stored bucket
		 * data.
		 */
		public boolean sameSegment(CrossPoint cp) {
			return segStartX == cp.segStartX && segStartY == cp.segStartY && 
			segEndX == cp.segEndX && segEndY == cp.segEndY;
		}
	}
}

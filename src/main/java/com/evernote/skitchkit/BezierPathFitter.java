package com.evernote.skitchkit;

import android.graphics.PointF;

import com.evernote.skitchkit.views.PathBuilder;

import java.util.ArrayList;

/**
* Fits a sequence of cubic Bezier segments to freehand point data.
*/
public final class BezierPathFitter {
	/**
	 * Set false in the constructor, so the curvature-scaled smoothing level in markCorners is only
	 * used if this is changed elsewhere.
	 */
	private boolean variableWidth;

	// Minimum arc length
	private float minArcLength = 10;

	// Largest smoothing level
	int maxOffset = 0;
	// Corners
	private float cornerAngle = 90;
	private float tension = 1.5f; 	// curvature

	/**
	 * Number of points, not floats; points holds pointCount * 2 values as x,y pairs.
	 */
	int pointCount;
	int [] smoothLevels;
	boolean [] cornerFlags;
	float [] points;
	private int smoothPasses = 4; 	// pass count
	private float curvatureScale = 20; 	// scales smoothing levels for variable width

    /**
    * Constructor for BezierPathFitter. Taking an array of points and a count value.
    * Sets initial default values
    *
    * @param pointData                      Incoming point data.
    * @param pointDataLength                Point count.
    */
	public BezierPathFitter(float[] pointData, int pointDataLength) {
		// Copies the first pointDataLength x,y pairs, so pointData must hold at least
		// pointDataLength * 2 floats.
		this.points = new float [pointDataLength * 2];
		for (int i =0; i< points.length; i++)
			points[i] = pointData[i + 0];

		this.pointCount = pointDataLength;

		// Arrays for storage
		this.cornerFlags = new boolean[this.pointCount];
		this.smoothLevels = new int[this.pointCount];

		this.variableWidth = false;

		// Smoothing variables
		this.minArcLength = 7.5f;
		this.curvatureScale = 15f;

		// curvature
		this.tension = (float) Math.sqrt(3);
		}

    /**
    * Creates the smooth final bezier path from the points.
    * Marks corners, smooths the points between them and fits cubic segments.
    *
    * @return PathBuilder                 Returns completed Skitch PathBuilder object.
    */
	public final PathBuilder buildPath() {

		// With no points markCorners would index cornerFlags[-1], so an empty path is returned
		// first.
		if (this.pointCount == 0) {
			return new PathBuilder();
		}

		this.markCorners();

		ArrayList<BezierSegment> segments = new ArrayList<BezierSegment>();

		int start = 0;
		// Walks from corner to corner; the first and last points are always corners, so every run
		// is closed. With one point the body runs once and, since end reaches pointCount, end is
		// pulled back to 0.
		do {
			if (cornerFlags[start]) {
				int end = start + 1;
				while (end < this.pointCount && !cornerFlags[end]) {
					end++;
				}
				// The last run has no corner after it, so end is set back to the last valid index
				// and that run is not smoothed.
				if (end == this.pointCount) {
					end--;
				} else {
					this.smoothPoints(points, start, end, smoothPasses);
				}
				// Each segment group starts and ends on a corner, so the shared corner point joins
				// neighbouring groups.
				if (end > start) {
					this.appendSegments(segments, points, start, end, tension);
				}
				start = end;
			}
		} while (start < this.pointCount - 1);

		if (!segments.isEmpty()) {
			// Capacity of three cubic points per segment plus room for the moveTo.
			PathBuilder builder = new PathBuilder(segments.size() * 3 + 2);
			boolean firstPass = true;
			for (BezierSegment segment : segments) {
				if (firstPass) {
					firstPass = false;
					builder.moveTo(segment.startX, segment.startY);
				}
				builder.cubicTo(segment.control1X, segment.control1Y,
						segment.control2X, segment.control2Y,
						segment.endX, segment.endY);
			}
			return builder;
		} else {
			// Only a single point gets here. The tiny lineTo out and back gives the path some
			// length so a dot can still be drawn.
			PathBuilder builder = new PathBuilder(pointCount * 4);
			boolean firstPass = true;
			float lastX = 0, lastY = 0;
			for (int i = 0; i < pointCount; i++) {
				if (firstPass) {
					lastX = points[i * 2];
					lastY = points[i * 2 + 1];
					firstPass = false;
					builder.moveTo(lastX, lastY);
					builder.lineTo(lastX + 0.01f, lastY);
					builder.lineTo(lastX, lastY);
				} else {
					// Each pair of points is joined by two quadratics that meet at their midpoint.
					float cx = (points[i * 2] + lastX) / 2f;
					float cy = (points[i * 2 + 1] + lastY) / 2f;
					builder.quadTo(lastX, lastY, cx, cy);
					lastX = points[i * 2];
					lastY = points[i * 2 + 1];
					builder.quadTo(cx, cy, lastX, lastY);
				}
			}
			return builder;
		}
	}

    /**
    * Marks the corner points and sets the smoothing level of every point.
    * Returns the count of corner coordinates.
    *
    * @return int                         Returns a count of corner coordinates
    */
	private int markCorners() {
		float[] dx = new float[pointCount];
		float[] dy = new float[pointCount];
		float[] dlength = new float[pointCount];

		// Index 0 has no previous point, so its delta stays zero and dlength[0] stays at the
		// default 0.
		dx[0] = 0;
		dy[0] = 0;

		for (int i = 1; i < pointCount; i++) {
			dx[i] = points[i * 2] - points[(i - 1) * 2];
			dy[i] = points[i * 2 + 1] - points[(i - 1) * 2 + 1];
			dlength[i] = (float) Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);

			this.cornerFlags[i] = false;
		}

		this.cornerFlags[0] = true;
		this.cornerFlags[pointCount - 1] = true;
		int cornerCount = 2;
		double testAngle = 0;
		int testCorner = -1;

		// The two chords are grown until each covers at least minArcLength of path. Points too
		// near either end to reach that length are skipped.
		for (int testPoint = 1; testPoint < pointCount - 1; testPoint++) {
			// Find point starting close to testPoint but restricted to array bounds
			double length1 = 0;
			float t1x = 0, t1y = 0;
			int pt1;
			for (pt1 = testPoint; pt1 > 0; pt1--) {
				length1 += dlength[pt1];
				t1x += dx[pt1];
				t1y += dy[pt1];
				if (length1 >= this.minArcLength) {
					break;
				}
			}
			if (pt1 <= 0) {
				continue;
			}
			// Find point starting close to testPoint but restricted to array bounds
			double length2 = 0;
			float t2x = 0, t2y = 0;
			int pt2;
			for (pt2 = testPoint + 1; pt2 < pointCount; pt2++) {
				length2 += dlength[pt2];
				t2x += dx[pt2];
				t2y += dy[pt2];
				if (length2 >= this.minArcLength) {
					break;
				}
			}
			if (pt2 >= pointCount) {
				continue;
			}
			double sin = Math.sqrt(t1x * t1x + t1y * t1y) * Math.sqrt(t2x * t2x + t2y * t2y);
			double cos = t1x * t2x + t1y * t2y;
			// Angle between the incoming and outgoing chords. 0 means a straight line and 180 a
			// full reversal, so a point is a corner candidate above cornerAngle, 90 by default.
			double angle = Math.acos(cos / sin) / Math.PI * 180.0;
			if (angle > this.cornerAngle) {
				// Inside a run of sharp angles only the sharpest point is kept, and it is marked
				// when the angle drops back to cornerAngle or below. A run still open at the end
				// is never marked.
				if (angle > testAngle) {
					testAngle = angle;
					testCorner = testPoint;
				}
			} else {
				if (testCorner != -1) {
					this.cornerFlags[testCorner] = true;
					cornerCount++;
					testCorner = -1;
				}
				testAngle = 0;
			}
		}

		maxOffset = 0;
		for (int i = 1; i < pointCount - 1; i++) {
			if (this.variableWidth) {
				// Short steps give higher levels. For example, with curvatureScale 15 and dlength
				// 5 this is 4 + 3 * 2 = 10.
				this.smoothLevels[i] = smoothPasses + (int) (this.curvatureScale / dlength[i]) * 2;
			} else {
				this.smoothLevels[i] = this.smoothPasses;
			}
			if (this.smoothLevels[i] > maxOffset) {
				maxOffset = this.smoothLevels[i];
			}
		}
		return cornerCount;
	}


    /**
    * Loop to smoothen the line using a simple weighted average smoothing technique.
    *
    * @param pts          Coordinates to create a smotthed set of coordinates.
    * @param start        First point used for smoothing.
    * @param end          Last point used for smoothing.
    * @param passes       Number of passes.
    */
	private void smoothPoints(float[] pts, int start, int end, int passes) {
		// Runs with two or fewer gaps are left as they are; the corner endpoints are never moved.
		if ((end - start) > 2) {
			for (int j = passes; j > 0; j--) {
				float previousValueX = pts[start * 2];
				float previousValueY = pts[start * 2 + 1];

				for (int i = start + 1; i < end; i++) {
					// With the fixed level of 4 and passes of 4, j only runs from 4 down to 1, so
					// each point is smoothed on the passes where j is below its level.
					if (smoothLevels[i] > j) {
						float nextValueX = pts[i * 2];
						float nextValueY = pts[i * 2 + 1];

						// Weights are 1/4, 1/2 and 1/4. The previous value is taken before that
						// point was changed in this pass, so the average uses the old neighbours.
						pts[i * 2] = previousValueX * 0.25f + pts[i * 2] * 0.5f + pts[(i + 1) * 2] * 0.25f;
						pts[i * 2 + 1] = previousValueY * 0.25f + pts[i * 2 + 1] * 0.5f + pts[(i + 1) * 2 + 1] * 0.25f;

						previousValueX = nextValueX;
						previousValueY = nextValueY;
					}
				}
			}
		}
	}

    /**
    * Helper function for normalizing PointF of coordinates.
    *
    * @param tangent By reference.
    */
	private static void normalize(final PointF tangent) {
		final double length = tangent.x * tangent.x + tangent.y * tangent.y;

		if (length > 0) {
			final double dd = 1 / Math.sqrt(length);

			tangent.x *= dd;
			tangent.y *= dd;

			return;
		}

		// A zero-length tangent stays zero instead of dividing by zero.
		tangent.x = 0;
		tangent.y = 0;
	}

    /**
    * Appends the calculated bezier curves to a global ArrayList of segments.
    *
    * @param segments     ArrayList the curves populate.
    * @param pts          Smoothed point cooridnates created by buildPath().
    * @param first        Starting point value.
    * @param last         Ending point value.
    * @param scale        Tension scale for the resulting curve.
    */
	private void appendSegments(ArrayList<BezierSegment> segments, float[] pts, int first, int last, float scale) {
		PointF tHat1 = new PointF();
		PointF tHat2 = new PointF();

		// Both end tangents point into the segment. tHat2 runs from last back toward last - 1.
		if (last - first > 0) {
			tHat1.set(pts[(first + 1) * 2] - pts[first * 2], pts[(first + 1) * 2 + 1] - pts[first * 2 + 1]);
			normalize(tHat1);
			tHat2.set(pts[(last - 1) * 2] - pts[last * 2], pts[(last - 1) * 2 + 1] - pts[last * 2 + 1]);
			normalize(tHat2);
		}
		// The error limit is scale squared. With scale sqrt(3) it is 3.
		fitRecursive(segments, pts, first, last, tHat1, tHat2,  scale * scale, 0);
	}

    /**
    * Helper function for recursively fitting the bezier curves to new poitns utilizing chordLengthParams().
    *
    * @param segments     ArrayList the curves populate.
    * @param pts          Smoothed point cooridnates created by buildPath().
    * @param first        Starting point value.
    * @param last         Ending point value.
    * @param leftTangent  The leftmost tangent.
    * @param rightTangent The rightmost tangent.
    * @param error        Error amount we're comparing to.
    * @param count        Recursion depth.
    */
	private void fitRecursive(ArrayList<BezierSegment> segments, float[] pts, int first, int last, PointF leftTangent, PointF rightTangent, float error, int count) {
		// With only the two endpoints to fit, the control points are placed a third of the chord
		// length out along each tangent.
		if (last - first < 2) {
			double vx = pts[last * 2] - pts[first * 2];
			double vy = pts[last * 2 + 1] - pts[first * 2 + 1];
			double dist = (float) Math.sqrt(vx * vx + vy * vy) / 3;
			segments.add(new BezierSegment(this,
					pts[first * 2],
					pts[first * 2 + 1],

					(float) (pts[first * 2] + leftTangent.x * dist),
					(float) (pts[first * 2 + 1] + leftTangent.y * dist),

					(float) (pts[last * 2] + rightTangent.x * dist),
					(float) (pts[last * 2 + 1] + rightTangent.y * dist),

					pts[last * 2],
					pts[last * 2 + 1]));
		} else {
			double[] u = chordLengthParams(pts, first, last);
			int[] temp = new int[1];
			// Runs at most 10 fit-and-reparameterize rounds. An error above ten times the limit
			// stops retrying early, and the range is then split at the worst point.
			for (int i = 0; i < 10; i++) {
				BezierSegment bezier = fitCubic(pts, first, last, u, leftTangent, rightTangent);
				float maxError = maxError(pts, first, last, bezier, u, temp);

				if (maxError <= error) {
					segments.add(bezier);
					return;
				}
				if (maxError > error * 10.0) {
					break;
				}
				reparameterize(pts, first, last, u, bezier);
			}


			int split = temp[0];
			PointF centerTangent = tangentAt(pts, split);
			fitRecursive(segments, pts, first, split, leftTangent, centerTangent, error, 1 + count);
			// The right half needs the tangent facing the other way, so both halves point into
			// their own range.
			centerTangent.x *= -1;
			centerTangent.y *= -1;
			fitRecursive(segments, pts, split, last, centerTangent, rightTangent, error, 1 + count);
		}
	}

    /**
    * Computes a parameter in [0, 1] for every point from first to last from the
    * accumulated distances between neighbouring points.
    */
	private static double[] chordLengthParams(float[] pts, int first, int last) {
		double[] ret = new double[(last - first) + 1];
		ret[0] = 0;
		for (int i = first + 1; i <= last; i++) {
			// This adds the distance from the previous point.
			double vx = pts[i * 2] - pts[(i - 1) * 2];
			double vy = pts[i * 2 + 1] - pts[(i - 1) * 2 + 1];
			double vz = Math.sqrt(vx * vx + vy * vy);
			double dst = ret[i - first - 1] + vz;
			ret[i - first] = dst;
		}
		// If every point from first to last is at the same place, ln is 0 and the values stay 0.
		double ln = ret[last - first];
		for (int i = first + 1; i <= last && ln > 0; i++) {
			ret[i - first] = ret[i - first] / ln;
		}
		return ret;
	}

    /**
    * Creates and returns a BezierSegment object fitted from coordinates PointF lists.
    *
    * @param pts          Smoothed point cooridnates created by buildPath().
    * @param first        Starting point value.
    * @param last         Ending point value.
    * @param u            Curve parameters of the points.
    * @param leftTangent  The leftmost tangent.
    * @param rightTangent The rightmost tangent.
    */
	private BezierSegment fitCubic(float[] pts, int first, int last, double[] u, PointF leftTangent, PointF rightTangent) {
		double em1 = 0, em2 = 0, em3 = 0;
		double vx = 0, vy = 0;

		double ln1 = 0, ln2 = 0, det;
		double alpha1 = 0, alpha2 = 0;

		double qx, qy;

		for (int i = first; i <= last; i++) {
			double b2 = 1 - u[i - first];

			double b2q = b2 * b2;
			double bofu = u[i - first] * u[i - first];

			double b0 = b2 * b2q;
			double b1 = b2q * u[i - first] * 3;
			double b2x = b2 * bofu * 3;
			double b3 = bofu * u[i - first];

			double a1x = leftTangent.x * b1;
			double a1y = leftTangent.y * b1;
			double a2x = rightTangent.x * b2x;
			double a2y = rightTangent.y * b2x;

			em1 += a1x * a1x + a1y * a1y;
			em2 += a1x * a2x + a1y * a2y;
			em3 += a2x * a2x + a2y * a2y;

			qx = pts[i * 2] - (pts[first * 2] * (b0 + b1) + pts[last * 2] * (b2x + b3));
			qy = pts[i * 2 + 1] - (pts[first * 2 + 1] * (b0 + b1) + pts[last * 2 + 1] * (b2x + b3));

			vx += qx * a1x + qy * a1y;
			vy += qx * a2x + qy * a2y;
		}

		// Compute determinant of Es
		det = em1 * em3 - em2 * em2;

		// If matrix singular use alternate method...
		if (det < 1.0E-6 && det > -1.0E-6) {
			double em22 = em1 + em2;
			if (em22 > 1.0E-6 || em22 < -1.0E-6) {
				alpha2 = alpha1 = vx / em22;
			} else {
				em22 = em2 + em3;
				if (em22 > 1.0E-6 || em22 < -1.0E-6) {
					alpha2 = alpha1 = vy / em22;
				} else {
					alpha1 = alpha2 = 0;
				}
			}
		} else {
			// Compute alpha's
			ln1 = (vx * em3 - vy * em2) / det;
			ln2 = (em1 * vy - em2 * vx) / det;

			alpha1 = ln1;
			alpha2 = ln2;
		}

		// If an alpha is too small, fall back to a third of the chord length
		if (alpha1 < 1.0E-6 || alpha2 < 1.0E-6) {
			float dx = pts[last * 2] - pts[first * 2];
			float dy = pts[last * 2 + 1] - pts[first * 2 + 1];

			alpha1 = alpha2 = (float) Math.sqrt(dx * dx + dy * dy) / 3;
		}

		// First and last control points of the Bezier curve are positioned exactly at the first and last data points
		// Control points 1 and 2 are positioned an alpha distance out on the tangent vectors, left and right, respectively
		return new BezierSegment(this,
				pts[first * 2],
				pts[first * 2 + 1],

				(float) (pts[first * 2] + leftTangent.x * alpha1),
				(float) (pts[first * 2 + 1] + leftTangent.y * alpha1),

				(float) (pts[last * 2] + rightTangent.x * alpha2),
				(float) (pts[last * 2 + 1] + rightTangent.y * alpha2),

				pts[last * 2],
				pts[last * 2 + 1]);

	}

    /**
    * Returns the largest distance between the inner points and the curve and stores
    * the index of the farthest point in temp[0].
    */
	private static float maxError(float[] pts, int first, int last, BezierSegment bezier, double[] u, int[] temp) {

		double maxDist = 0;

		// Default split is the middle of the range if no inner point has positive distance.
		temp[0] = (last - first + 1) / 2;

		PointF ret = new PointF();
		for (int i = first + 1; i < last; i++) {
			bezier.evaluateAt(u[i - first], ret);

			float vx = ret.x - pts[i * 2];
			float vy = ret.y - pts[i * 2 + 1];
			double dist = Math.sqrt(vx * vx + vy * vy);

			if (dist > maxDist) {
				maxDist = dist;

				temp[0] = i;
			}
		}

		return (float) maxDist;
	}

    /**
    * Improves the curve parameters of the points with one Newton-Raphson step each
    * and rescales them to [0, 1].
    */
	private static void reparameterize(float[] pts, int first, int last, double[] u, BezierSegment bezier) {
		double b1x = (bezier.control1X - bezier.startX) * 3.0;
		double b1y = (bezier.control1Y - bezier.startY) * 3.0;
		double b2x = (bezier.control2X - bezier.control1X) * 3.0;
		double b2y = (bezier.control2Y - bezier.control1Y) * 3.0;
		double b3x = (bezier.endX - bezier.control2X) * 3.0;
		double b3y = (bezier.endY - bezier.control2Y) * 3.0;
		double cb1x = (b2x - b1x) * 2;
		double cb1y = (b2y - b1y) * 2;
		double cb2x = (b3x - b2x) * 2;
		double cb2y = (b3y - b2y) * 2;

		for (int i = first; i <= last; i++) {
			u[i - first] = newtonStep(bezier, pts[i * 2], pts[i * 2 + 1], u[i - first]
					, b1x, b1y, b2x, b2y, b3x, b3y
					, cb1x, cb1y, cb2x, cb2y);
		}

		// Newton steps can move the end parameters, so all values are shifted and scaled back so
		// that u[0] is 0 and the last is 1.
		final double ud = u[0];
		final double ul = u[last - first] - ud;

		for (int i = 0; i < last - first + 1; i++) {
			u[i] = (u[i] - ud) / ul;
		}
	}

    /**
	* One Newton-Raphson step that improves the parameter u of the point (x, y) on the curve.
	* The b values are the coefficients of the first derivative, the cb values those of the second.
	*/
	private static double newtonStep(BezierSegment bezier, float x, float y, double u, double b1x
			, double b1y, double b2x, double b2y, double b3x, double b3y, double cb1x, double cb1y, double cb2x
			, double cb2y) {
		PointF q = new PointF();
		bezier.evaluateAt(u, q);

		// Compute Q(u)
		double qx = q.x - x;
		double qy = q.y - y;

		// Compute Q'(u)
		double qpx = (1 - u) * (1 - u) * b1x + 2 * u * (1 - u) * b2x + u * u * b3x;
		double qpy = (1 - u) * (1 - u) * b1y + 2 * u * (1 - u) * b2y + u * u * b3y;

		// Compute Q''(u)
		double qppx = cb1x * (1 - u) + cb2x * u;
		double qppy = cb1y * (1 - u) + cb2y * u;

		// Compute f(u)/f'(u)
		double n = qy * qppy + (qpx * qpx + qpy * qpy + qx * qppx);
		// A denominator near zero leaves u unchanged instead of blowing up.
		if (n > 1.0E-8 || n < -1.0E-8) {
			return u - (qx * qpx + qy * qpy) / n;
		}

		return u;
	}

    /**
    * Helper function for getting the tangent of a given parameter i.
    *
    * @param pts          Smoothed point cooridnates created by buildPath().
    * @param i            Parameter to get the tangent of.
    */
	private static PointF tangentAt(float[] pts, int i) {
		// Mixes the directions toward both neighbours, so i must have a point on each side. Splits
		// from maxError are always inner points.
		PointF a = new PointF(pts[(i - 1) * 2] - pts[i * 2 + 0], pts[(i - 1) * 2 + 1] - pts[i * 2 + 1]);
		PointF b = new PointF(pts[i * 2] - pts[(i + 1) * 2 + 0], pts[i * 2 + 1] - pts[(i + 1) * 2 + 1]);
		normalize(a);
		normalize(b);
		a.x += b.x;
		a.y += b.y;
		normalize(a);
		return a;
	}
}

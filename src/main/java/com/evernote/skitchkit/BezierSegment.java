package com.evernote.skitchkit;

import android.graphics.PointF;

/**
* A cubic Bezier segment: start point, two control points and end point.
*/
final class BezierSegment {
	//The starting and ending point coordinates for the segment
	float startX, startY;
	float endX, endY;

	//The two points used to determine shape of the bezier curve
	float control1X, control1Y;
	float control2X, control2Y;

	/**
	 * Fitter that created this segment; the segment does not use it itself.
	 */
	final BezierPathFitter	owner;

	public BezierSegment(final BezierPathFitter point, final float startX, final float startY, final float control1X, final float control1Y
							, final float control2X, final float control2Y, final float endX, final float endY) {
									this.owner = point;

									this.startX = startX;
									this.startY = startY;

									this.control1X = control1X;
									this.control1Y = control1Y;

									this.control2X = control2X;
									this.control2Y = control2Y;

									this.endX = endX;
									this.endY = endY;
	}

	@Override
	public final String toString() {
		return "Bezier=(" + startX + "," + startY + ")," + "(" + control1X + "," + control1Y + ")," + "(" + control2X + "," + control2Y + ")," + "(" + endX + ","
		+ endY + ")";

	}

	/**
	* Evaluates a single point on the curve into ret. Must be called with 0 <= t <= 1.
	*/
	final void evaluateAt(double t, PointF ret) {
		// Cubic Bernstein weights. At t = 0.5 they are 1/8, 3/8, 3/8 and 1/8, and they always add
		// up to 1.
		double temp = 1.0 - t;
		double tSquared = t * t;
		double tempSquared = temp * temp;

		double b0 = tempSquared * temp;
		double b1 = tempSquared * 3.0 * t;
		double b2 = temp * 3.0 * tSquared;
		double b3 = tSquared * t;

		double bezierPointX = startX * b0 + control1X * b1 + control2X * b2 + endX * b3;
		// Same sum as for x, with the terms in a different order.
		double bezierPointY = b2 * control2Y + (b1 * control1Y + b0 * startY) + b3 * endY;

		ret.set((float) bezierPointX, (float) bezierPointY);
	}
}

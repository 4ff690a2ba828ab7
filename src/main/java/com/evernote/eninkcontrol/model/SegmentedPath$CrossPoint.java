package com.evernote.eninkcontrol.model;

/**
 * Intersection point that records the path edge it lies on, so crossings can be told apart in
 * intersect().
 */
class SegmentedPath$CrossPoint extends PUPointF {
	
	float segStartX, segStartY;
	float segEndX, segEndY;
	boolean atEndpoint = false;
	boolean nearStart = false;
	final SegmentedPath owner;

	public SegmentedPath$CrossPoint(SegmentedPath owner, PUPointF p, float segStartX, float segStartY, float segEndX, float segEndY) {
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
	public boolean sameSegment(SegmentedPath$CrossPoint cp) {
		return segStartX == cp.segStartX && segStartY == cp.segStartY && 
		segEndX == cp.segEndX && segEndY == cp.segEndY;
	}
}

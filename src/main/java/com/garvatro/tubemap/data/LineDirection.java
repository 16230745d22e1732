/*
 * Pairs a line type with its ordered list of segments. The list is kept by reference, so
 * BoundsManager fills it after construction.
 */
package com.garvatro.tubemap.data;

import java.util.List;

public class LineDirection {
	
	private LineType lineType;
	private List<LineSegment> segments;
	
	public LineDirection(LineType lineType, List<LineSegment> segments) {
		this.lineType = lineType;
		this.segments = segments;
	}

	public LineType getLineType() {
		return lineType;
	}

	public List<LineSegment> getSegments() {
		return segments;
	}
}

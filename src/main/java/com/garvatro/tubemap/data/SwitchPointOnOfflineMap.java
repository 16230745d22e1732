/*
 * Holds a line-change point for the offline map: the line being left, the line being joined and a
 * single screen point.
 */
package com.garvatro.tubemap.data;

import android.graphics.PointF;

public class SwitchPointOnOfflineMap {
	
	private LineType fromLine;
	private LineType toLine;
	private PointF point;
		
	public SwitchPointOnOfflineMap() {
		
	}
	
	public SwitchPointOnOfflineMap(LineType aFromLine, LineType aToLine, PointF aPointStart, 
			PointF aPointEnd) {
		this.fromLine = aFromLine;
		this.toLine = aToLine;
		// Only the end point is stored; aPointStart is not kept anywhere.
		this.point = aPointEnd;
	}

	public LineType getFromLine() {
		return fromLine;
	}

	public void setFromLine(LineType fromLine) {
		this.fromLine = fromLine;
	}

	public LineType getToLine() {
		return toLine;
	}

	public void setToLine(LineType toLine) {
		this.toLine = toLine;
	}

	public PointF getPoint() {
		return point;
	}

	public void setPoint(PointF point) {
		this.point = point;
	}

}

/*
 * Holds one stretch of a line: its station names in order and its direction labels. getBound reads
 * index 0 as forward and index 1 as reverse.
 */
package com.garvatro.tubemap.data;

import java.util.List;

public class LineSegment {

	private List<String> directions;
	private List<String> stations;
	
	public LineSegment(List<String> directions, List<String> stations) {
		this.directions = directions;
		this.stations = stations;
	}

	public List<String> getDirections() {
		return directions;
	}

	public List<String> getStations() {
		return stations;
	}
}

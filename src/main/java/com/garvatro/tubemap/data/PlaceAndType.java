/*
 * Mutable pairing of a Place with its PointType category; both can be replaced after construction.
 */
package com.garvatro.tubemap.data;

public class PlaceAndType {
	
	private Place place;
	private PointType pointType;
	
	public PlaceAndType(Place place, PointType pointType) {
		this.place = place;
		this.pointType = pointType;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	public PointType getPointType() {
		return pointType;
	}

	public void setPointType(PointType pointType) {
		this.pointType = pointType;
	}
}

/*
 * Lists point-of-interest categories, each with an id, a category string, a text resource and an
 * icon resource. Every constant uses the same text and icon resources.
 */
package com.garvatro.tubemap.data;

import com.garvatro.tubemap.R;

public enum PointType {
	
	STATION(1, "station", R.string.app_name, R.drawable.bakerloo),
	MUSEUM(2, "museum", R.string.app_name, R.drawable.bakerloo),
	POINT_OF_INTEREST(3, "point_of_intrest", R.string.app_name, R.drawable.bakerloo),
	/**
	 * This category holds two values joined by a pipe, and getCategory returns the string
	 * unchanged.
	 */
	RESTAURANT(4, "cafe|resturant", R.string.app_name, R.drawable.bakerloo),
	THEATRES_AND_ENTERTAINMENT(5, "theatres_and_entertainment", R.string.app_name, R.drawable.bakerloo),
	SHOPS_AND_MARKETS(6, "shops_and_markets", R.string.app_name, R.drawable.bakerloo),
	HOSPITAL(7, "hospital", R.string.app_name, R.drawable.bakerloo),
	ATM(8, "atm", R.string.app_name, R.drawable.bakerloo),
	GROCERIES(9, "convenience_store", R.string.app_name, R.drawable.bakerloo),
	PHARMACY(10, "pharmacy", R.string.app_name, R.drawable.bakerloo),
	ROOF_BAR(11, "roof_bar", R.string.app_name, R.drawable.bakerloo),
	FAVORITES(12, "favorites", R.string.app_name, R.drawable.bakerloo),
	BAR(13, "bar", R.string.app_name, R.drawable.bakerloo);
	
	private Integer id;
	private String category;
	private int textResourceId;
	private int iconId;
	
	/**
	 * Ids run from 1 to 13 in declaration order and do not match ordinal(), which starts at 0.
	 */
	PointType(Integer id, String category, int textResourceId, int iconId) {
		this.id = id;
		this.category = category;
		this.textResourceId = textResourceId;
		this.iconId = iconId;
	}

	public Integer getId() {
		return id;
	}

	public int getTextResourceId() {
		return textResourceId;
	}

	public int getIconId() {
		return iconId;
	}

	public String getCategory() {
		return category;
	}
}

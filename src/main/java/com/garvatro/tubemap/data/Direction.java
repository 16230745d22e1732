/*
 * Holds a route string and a list of map points that is parsed on demand. getPoints parses
 * extraPointsToDraw once and caches the result in points.
 */
package com.garvatro.tubemap.data;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Direction {
	
	/**
	 * Cache filled by getPoints. Once it is non-empty it is returned as is, so a later
	 * setExtraPointsToDraw call does not change it.
	 */
	private List<PointF> points = new ArrayList<PointF>();
	private String route;
	private String extraPointsToDraw;

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getExtraPointsToDraw() {
		return extraPointsToDraw;
	}

	public void setExtraPointsToDraw(String extraPointsToDraw) {
		this.extraPointsToDraw = extraPointsToDraw;
	}
	
	/**
	 * Expects "x,y" pairs separated by semicolons; for example, "1.5,2;3,4" gives (1.5,2) and
	 * (3,4). A malformed pair throws, and the points parsed before it stay in the cache.
	 */
	public List<PointF> getPoints() {
    	if (points.size() > 0) {
    		return points;
    	}
    	if (TextUtils.isEmpty(extraPointsToDraw)) {
    		return points;
    	}
        String[] extra_points_to_draw = extraPointsToDraw.split(";");
        for (String point_coord : extra_points_to_draw) {
            String[] points_coord = point_coord.split(",");
            PointF point = new PointF(Float.parseFloat(points_coord[0]), Float.parseFloat(points_coord[1]));
            points.add(point);
        }
        return points;
    }
}

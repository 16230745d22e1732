/*
 * Holds one output leg of a journey: line, end stations, ordered stations and per-hop times; the
 * constructor leaves headingTo null.
 */
package com.garvatro.tubemap.data.engine;

import java.util.ArrayList;
import java.util.List;

public class DirectRouteInfo {
	public String line; 
	public String fromStation;
	public String toStation;
	public List<String> stations;
	public List<String> headingTo;
	public List<Integer> timeBetweenStations;
	
	public DirectRouteInfo() {
		stations =  new ArrayList<String>();
		timeBetweenStations =  new ArrayList<Integer>();
	}


}

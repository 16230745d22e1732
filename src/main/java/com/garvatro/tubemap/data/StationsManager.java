/*
 * Turns JSON text into station model collections. Gson decodes arrays of Station and Direction
 * objects into a list, or into maps keyed by station id or by route, and org.json reads the
 * "switchStations" array into lists grouped by station name. Most methods catch parse failures,
 * print them and return whatever was built so far, so callers get an empty or partial collection
 * rather than an exception. getDirectionsMap lets Gson errors reach its caller. The only shared
 * state is one Gson instance.
 */
package com.garvatro.tubemap.data;

import android.text.TextUtils;

import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationsManager {
	
	/**
	 * One Gson instance reused by the list parser and the id-map parser; getDirectionsMap creates
	 * its own.
	 */
	private Gson gson = new Gson();
	
	/**
	 * Null or empty input, and any parse failure, both yield an empty list; otherwise the stations
	 * keep their array order.
	 */
	public ArrayList<Station> getStationsList(String json) {
		ArrayList<Station> stations = new ArrayList<Station>();
		try {
			if(!TextUtils.isEmpty(json)) {				
				Station[] stationsArray = gson.fromJson(json, Station[].class);
				for (Station station : stationsArray) {
					stations.add(station);
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stations;
	}
	
	public Map<String, Direction> getDirectionsMap(String json) {
		Map<String, Direction> directionsMap = new HashMap<String, Direction>();
		
		if(TextUtils.isEmpty(json)) {
			return directionsMap;
		}
		
		Gson gson = new Gson();
		Direction[] directions = gson.fromJson(json, Direction[].class);
		if(directions == null || directions.length == 0) {
			return directionsMap;
		}
		
		for (Direction direction : directions) {
			if(direction.getRoute().contains("Acton Town")) {
				direction.getExtraPointsToDraw();
			}
			// When a route repeats, the first Direction in the array is kept and later ones are
			// dropped.
			if(!directionsMap.containsKey(direction.getRoute())) {
				directionsMap.put(direction.getRoute(), direction);
			}
		}		
		return directionsMap;
	}
	
	public Map<String, Station> getStationToIdMapForLine(String json) {
		Map<String, Station> stationsMap = new HashMap<String, Station>();
		try {
			if(!TextUtils.isEmpty(json)) {				
				Station[] stationsArray = gson.fromJson(json, Station[].class);
				for (Station station : stationsArray) {
					// Stations with a null or empty id are left out; when two share an id, the
					// later one replaces the earlier.
					if(!TextUtils.isEmpty(station.getId())) {
						stationsMap.put(station.getId(), station);	
					}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationsMap;
	}
	
	public Map<String, List<InternalSwitchStationPojo>> getSwitchStationsMap(String json) {
		Map<String, List<InternalSwitchStationPojo>> switchStationsMap =
				new HashMap<String, List<InternalSwitchStationPojo>>();
		if(Utils.isEmpty(json)) {
			return switchStationsMap;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("switchStations");
			for(int j = 0; j < jsonArray.length(); j++) {
				JSONObject switchStationObject = jsonArray.getJSONObject(j);
				String stationName = switchStationObject.getString("stationName");
				String fromStation = switchStationObject.getString("fromStation");
				String toStation = switchStationObject.getString("toStation");	
				InternalSwitchStationPojo pojo = new InternalSwitchStationPojo(stationName, fromStation, toStation);
				// Entries with the same stationName collect in one list in array order. A missing
				// field throws and ends the loop, but entries already grouped are kept.
				List<InternalSwitchStationPojo> list = switchStationsMap.get(stationName);
				if(Utils.isEmpty(list)) {
					list = new ArrayList<InternalSwitchStationPojo>();
				}
				list.add(pojo);
				switchStationsMap.put(stationName, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return switchStationsMap;
	}
	
	private Map<String, NextStationsTimesPojo> getMapOfNextStationsTimes(JSONObject fromStation) {
		Map<String, NextStationsTimesPojo> nextStationsTimes =
				new HashMap<String, NextStationsTimesPojo>();
		if(!fromStation.isNull("nextStationsTimes")) {
			try {
				JSONArray nextStationsTimesArray = fromStation.getJSONArray("nextStationsTimes");
				for (int i = 0; i < nextStationsTimesArray.length(); i++) {
					JSONObject nextStationTimesObject = nextStationsTimesArray.getJSONObject(i);
					String to = nextStationTimesObject.getString("to");
					// A missing or null "time" or "every" defaults to 2. A repeated "to" key
					// replaces the earlier entry.
					Integer time = nextStationTimesObject.isNull("time") ? 2 :
						nextStationTimesObject.getInt("time");
					Integer every = nextStationTimesObject.isNull("every") ? 2 : 
						nextStationTimesObject.getInt("every");
					NextStationsTimesPojo nextStationsTime = new NextStationsTimesPojo(to, time, every);
					nextStationsTimes.put(to, nextStationsTime);
				}
			} catch (Exception aE) {
				aE.printStackTrace();
			}
		}
		
		return nextStationsTimes;
	}

}

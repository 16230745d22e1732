/*
 * Records which stations are linked by a walk and measures that walk. The constructor loads a JSON
 * object's "stations" array into a map from each station name to its walking partner.
 * isWalkingBetweenStations looks up that map and returns the distance between two stations, or
 * zero when they are not linked.
 */
package com.garvatro.tubemap.data;

import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalkingBetweenStationsManager {
	
	private Map<String, WalkingBetweenStations> walkingBetweenStationsMap = null;
		
	public WalkingBetweenStationsManager(String fileString) {
		walkingBetweenStationsMap = new HashMap<String, WalkingBetweenStations>();
		loadWalkingBetweenStationsMap(fileString);
	}
	
	/**
	 * Can be called again: new pairs are added, or they replace existing keys. A parse error stops
	 * at that entry and keeps the earlier ones.
	 */
	public void loadWalkingBetweenStationsMap(String fileString) {
		
		if(!Utils.isEmpty(fileString)) {
			JSONObject obj;
			try {
				obj = new JSONObject(fileString);
				JSONArray m_jArry = obj.getJSONArray("stations");
				for(int j = 0; j < m_jArry.length(); j++) {
					JSONObject walkingObject = m_jArry.getJSONObject(j);
					String fromStationString = walkingObject.getString("fromStation");
					String toStationString = walkingObject.getString("toStation");					
					WalkingBetweenStations walkingBetweenStations = new WalkingBetweenStations(fromStationString, toStationString);
					// Each pair is stored both ways, keyed by each name. A station that appears in
					// several pairs keeps only the last partner read.
					walkingBetweenStationsMap.put(fromStationString, walkingBetweenStations);
					
					walkingBetweenStations = new WalkingBetweenStations(toStationString, fromStationString);
					walkingBetweenStationsMap.put(toStationString, walkingBetweenStations);
				}
			} catch (Exception aE) {
				aE.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the Utils.calcDistance result when nextStation is the stored partner of
	 * currentStation, and 0 otherwise. The key lookup is exact, but the partner match ignores
	 * case, so "bank" matches a stored "Bank".
	 */
	public double isWalkingBetweenStations(Station currentStation, Station nextStation) {
		WalkingBetweenStations walkingStations = walkingBetweenStationsMap.get(currentStation.getName());
		if(walkingStations != null && walkingStations.getToStation().equalsIgnoreCase(nextStation.getName())) {
			double distance = Utils.calcDistance(currentStation.getLat(),
					currentStation.getLon(), nextStation.getLat(),
					nextStation.getLon());
			return distance;
		}
		return 0L;
	}
	

}

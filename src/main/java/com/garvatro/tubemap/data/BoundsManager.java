/*
 * Parses a JSON bounds document into one LineDirection per LineType, each an ordered list of
 * segments with station names and direction labels. The constructor fills the map, and getBound
 * then picks the direction label for travel between two stations on a line. If parsing fails
 * partway, the map keeps the lines read before the error, and getBound returns null for lines that
 * are absent.
 */
package com.garvatro.tubemap.data;

import com.garvatro.tubemap.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoundsManager {
	
	/**
	 * Keyed by line, so a later JSON entry with the same lineType replaces the earlier one.
	 */
	private Map<LineType, LineDirection> lineTypeLineDirectionMap;
	
	public BoundsManager(String jsonString) {
		lineTypeLineDirectionMap = new HashMap<LineType, LineDirection>();
		loadBounds(jsonString);
	}

	private void loadBounds(String data) {
        if (!Utils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray boundsArray = jsonObject.getJSONArray("bounds");
                for (int i = 0; i < boundsArray.length(); i++) {
                	JSONObject dataObject = boundsArray.getJSONObject(i);
                	// The lineType text is upper-cased in the English locale to match the enum
                	// constant. An unknown name throws and ends the whole parse through the catch
                	// below.
                	LineType lineType = LineType.valueOf(dataObject.getString("lineType").toUpperCase(Locale.ENGLISH));
                	List<LineSegment> segments = new ArrayList<LineSegment>();
                    // The LineDirection and its segment list are stored before they are filled,
                    // and are then filled through the same list references.
                    LineDirection lineDirection = new LineDirection(lineType, segments);
                    lineTypeLineDirectionMap.put(lineType, lineDirection);
                    JSONArray segmentsArray = dataObject.getJSONArray("segments");
                    for (int j = 0; j < segmentsArray.length(); j++) {
                    	JSONObject segmentObject = segmentsArray.getJSONObject(j);
                    	JSONArray directionsArray = segmentObject.getJSONArray("directions");
                    	JSONArray stationsArray = segmentObject.getJSONArray("stations");
                    	List<String> directions = new ArrayList<String>();
                    	List<String> stations = new ArrayList<String>();
                    	LineSegment lineSegment = new LineSegment(directions, stations);
                    	segments.add(lineSegment);
                    	for (int z = 0; z < directionsArray.length(); z++) {
                    		directions.add(directionsArray.getString(z));
                    	}
                    	for (int y = 0; y < stationsArray.length(); y++) {
                    		stations.add(stationsArray.getString(y));
                    	}
                    }
                }
            } catch (Exception je) {
                je.printStackTrace();
            }
        }
    }

	public Map<LineType, LineDirection> getLineTypeLineDirectionMap() {
		return lineTypeLineDirectionMap;
	}
	
	/**
	 * Walks all segments as one running station index and records the first position of each
	 * station, matched case-insensitively. If fromStation comes first, the first direction of
	 * toStation's segment is returned; otherwise the second. Example: A,B in a segment with
	 * [East,West], then C,D in one with [North,South]. A to D gives 0 < 3, so North; D to A gives
	 * the second direction of A's segment, West. Returns null when the line or either station is
	 * absent. A segment containing toStation needs at least two directions.
	 */
	public String getBound(String fromStation, String toStation, LineType lineType) {
		if (!lineTypeLineDirectionMap.containsKey(lineType)) {
			return null;
		}
		LineDirection lineDirection = lineTypeLineDirectionMap.get(lineType);
		Integer fromIndex = -1;
		Integer toIndex = -1;
		Integer index = 0;
		String rightDirection = "";
		String leftDirection = "";
		for (LineSegment segment : lineDirection.getSegments()) {
			for (String station : segment.getStations()) {
				if (station.equalsIgnoreCase(fromStation) && fromIndex == -1) {
					fromIndex = index;
				}
				if (station.equalsIgnoreCase(toStation) && toIndex == -1) {
					rightDirection = segment.getDirections().get(0);
					leftDirection = segment.getDirections().get(1);
					toIndex = index;
				}
				index++;
			}
			// Checked only at the end of each segment, so scanning stops after the segment in
			// which both stations have been found.
			if (toIndex > -1 && fromIndex > -1) {
				break;
			}
		}
		if (toIndex == -1 || fromIndex == -1) {
			return null;
		} else if (fromIndex < toIndex) {
			return rightDirection;
		} else {
			// Equal stations also land here. The rescan takes the second direction of the last
			// segment where toStation appears before fromIndex, which can differ from the first
			// match when a station is listed in several segments.
			Integer inx = 0;
			for (LineSegment segment : lineDirection.getSegments()) {
				for (String station : segment.getStations()) {
					if (station.equalsIgnoreCase(toStation) && inx < fromIndex) {
						leftDirection = segment.getDirections().get(1);
					}
					inx++;
				}
			}
			return leftDirection;
		}
	}
}

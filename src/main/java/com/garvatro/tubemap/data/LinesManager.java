/*
 * Suggests groups of lines for travel between two stations, using a line-to-connections map parsed
 * from JSON in the constructor. getLinesOptions tries tiers in order: a shared line, then a
 * from-line connecting directly to a to-line, then a third line touching both, and finally a
 * fallback. The first tier that yields any group is returned. Each group is stored under a random
 * UUID key, so the keys carry no meaning and HashMap iteration order is unspecified.
 */
package com.garvatro.tubemap.data;

import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinesManager {

	/**
	 * Parsed once. Lines missing from the JSON have no entry, and the connection tiers skip them.
	 */
	private Map<LineType, KeyLine> linesConnectionsMap;

	public LinesManager(String jsonString) {
		linesConnectionsMap = getLinesMap(jsonString);
	}

	public Map<String, List<LineType>> getLinesOptions(Station fromStation, Station toStation) {
		Map<String, List<LineType>> groupOfLinesConnections = new HashMap<String, List<LineType>>();
		for (String lineFrom : fromStation.getKeyToLines()) {
			if (toStation.getKeyToLines().contains(lineFrom)) {
				List<LineType> lineTypes = new ArrayList<LineType>();
				// Station line keys are upper-cased in the English locale to match LineType names.
				// An unknown key throws IllegalArgumentException, which is not caught here.
				LineType lineType = LineType.valueOf(lineFrom.toUpperCase(Locale.ENGLISH));
				lineTypes.add(lineType);
				groupOfLinesConnections.put(UUID.randomUUID().toString(), lineTypes);
			}
		}
		//obie stacje na tej samej linii
		if (groupOfLinesConnections.size() > 0) {
			return groupOfLinesConnections;
		} else {
			//czy linia from laczy sie z liniami ze stacji to
			for (String lineFrom : fromStation.getKeyToLines()) {
				KeyLine keyLineFrom = linesConnectionsMap.get(LineType.valueOf(lineFrom.toUpperCase(Locale.ENGLISH)));
				if (keyLineFrom == null) {
					continue;
				}
				for (String lineTo : toStation.getKeyToLines()) {
					if (keyLineFrom.getConnections().contains(lineTo)) {
						List<LineType> lineTypes = new ArrayList<LineType>();
						// Groups in this tier are ordered [from-line, to-line].
						lineTypes.add(LineType.valueOf(lineFrom.toUpperCase(Locale.ENGLISH)));
						lineTypes.add(LineType.valueOf(lineTo.toUpperCase(Locale.ENGLISH)));
						groupOfLinesConnections.put(UUID.randomUUID().toString(), lineTypes);
					}
				}
			}
		}
		if (groupOfLinesConnections.size() == 0) {
			//obie stacje pomiedzy liniami innymi przesiadkowymi
			for (LineType key : LineType.values()) {
				KeyLine connection = linesConnectionsMap.get(key);
				if (connection == null) {
					continue;
				}
				for (String lineFrom : fromStation.getKeyToLines()) {
					for (String lineTo : toStation.getKeyToLines()) {
						if (connection.getConnections().contains(lineFrom)) {
							if (connection.getConnections().contains(lineTo)) {
								// Groups in this tier are ordered [connecting line, to-line,
								// from-line], unlike the tier above.
								List<LineType> lineTypes = new ArrayList<LineType>();
								lineTypes.add(key);
								lineTypes.add(LineType.valueOf(lineTo.toUpperCase(Locale.ENGLISH)));
								lineTypes.add(LineType.valueOf(lineFrom.toUpperCase(Locale.ENGLISH)));
								groupOfLinesConnections.put(UUID.randomUUID().toString(), lineTypes);
							}
						}
					}
				}
			}
		}
		//jesli nic nie znalezione to dac wszystkie linie
		if (groupOfLinesConnections.size() == 0) {
			// One group per from-line, each holding every LineType except the station's other
			// lines, so the group's own line stays in. Example: a station on P and Q gives two
			// groups, all lines minus Q and all lines minus P. A station with no lines leaves the
			// map empty.
			List<LineType> all = new ArrayList<LineType>();
			for (LineType key : LineType.values()) {
				all.add(key);
			}
			for (String lineFrom : fromStation.getKeyToLines()) {
				List<LineType> allLines = new ArrayList<LineType>();
				allLines.addAll(all);
				for (String lineTo : fromStation.getKeyToLines()) {
					if (!lineTo.equalsIgnoreCase(lineFrom)) {
						allLines.remove(LineType.valueOf(lineTo.toUpperCase(Locale.ENGLISH)));
					}
				}
				groupOfLinesConnections.put(UUID.randomUUID().toString(), allLines);
			}
		}
		return groupOfLinesConnections;
	}

	/**
	 * Each entry needs a name and a semicolon-separated connections string; for example, "a;b"
	 * becomes the fixed-size list [a, b]. A JSONException stops parsing and keeps the lines read
	 * so far. An unknown name throws IllegalArgumentException, which escapes this catch and the
	 * constructor.
	 */
	private Map<LineType, KeyLine> getLinesMap(String jsonString) {
		Map<LineType, KeyLine> connectionsMap = new HashMap<LineType, KeyLine>();
		if (!Utils.isEmpty(jsonString)) {
			try {
				JSONObject linesObject = new JSONObject(jsonString);
				JSONArray linesArray = linesObject.getJSONArray("lines");
				for (int i = 0; i < linesArray.length(); i++) {
					JSONObject lineObject = linesArray.getJSONObject(i);
					String name = lineObject.getString("name");
					List<String> keyConnections = Arrays.asList(lineObject.getString("connections").split(";"));
					KeyLine keyLine = new KeyLine(name, keyConnections);
					connectionsMap.put(LineType.valueOf(name.toUpperCase(Locale.ENGLISH)), keyLine);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return connectionsMap;
	}
}

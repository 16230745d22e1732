/*
 * Models a candidate journey as an ordered list of single-line legs, each a NoStopLineRoute.
 * Routes grow through cloneCopy and appendNoStop, which copy the legs before extending the last
 * one, or through plus, which joins two routes that then share leg objects. setScore totals ride
 * time, waits, interchange walks and a fixed penalty per change, and the two output methods
 * flatten the legs into station lists or DirectRouteInfo legs, inserting walking legs where an
 * interchange time applies.
 */
package com.garvatro.tubemap.data.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PossibleRoute {

	int scoreFullPath;
	List<NoStopLineRoute> noStopLineRoutes;
	/**
	 * Flat list of every fragment name across all legs in order, duplicates kept; init and
	 * appendNoStop keep it in step with the legs.
	 */
	List<String> fragmentsInvolvedNames;
	String content; //like FROM:Edgware Road,TO:Swiss Cottage,[Baker Street--Jubilee--Metropolitan, Swiss Cottage--Jubilee, Walking--null--Walking]
	/**
	 * Multiplies both the score of Walking legs and the interchange walk times, so raising it
	 * makes routes with walking cost more.
	 */
	public static int WALK_RIDE_TIME_RATIO = 1;
	private static int switching_time = 300;


	public PossibleRoute() {
		scoreFullPath = 0;
		noStopLineRoutes = new ArrayList<NoStopLineRoute>();
		fragmentsInvolvedNames = new ArrayList<String>();
	}

	public PossibleRoute(PossibleRoute pr) {
		noStopLineRoutes = new ArrayList<NoStopLineRoute>();
		fragmentsInvolvedNames = new ArrayList<String>();
		init(pr);
	}

	public PossibleRoute(PossibleRoute pr, PossibleRoute pr1) {
		noStopLineRoutes = new ArrayList<NoStopLineRoute>();
		fragmentsInvolvedNames = new ArrayList<String>();
		init(pr, pr1);
	}

	/**
	 * fi must be non-null, since its name is read directly.
	 */
	public PossibleRoute(String fromStation, String toStation, FragmentInfo fi,
			int scrFullPath) {
		noStopLineRoutes = new ArrayList<NoStopLineRoute>();
		fragmentsInvolvedNames = new ArrayList<String>();
		NoStopLineRoute noStopLineRoute = new NoStopLineRoute(fromStation,
				toStation, fi);
		noStopLineRoutes.add(noStopLineRoute);
		fragmentsInvolvedNames.add(fi.name);
		scoreFullPath = scrFullPath;
	}

	/**
	 * Each leg is cloned, so extending the copy's last leg leaves pr unchanged; the name list is
	 * rebuilt from the legs rather than copied.
	 */
	private void init(PossibleRoute pr) {
		scoreFullPath = pr.scoreFullPath;
		content = pr.content;
		noStopLineRoutes.clear();
		fragmentsInvolvedNames.clear();
		for (int i = 0; i < pr.noStopLineRoutes.size(); i++) {
			NoStopLineRoute nslr = pr.noStopLineRoutes.get(i).cloneCopy();
			noStopLineRoutes.add(nslr);
			fragmentsInvolvedNames.addAll(nslr.fragmentsNames);
		}
	}

	/**
	 * Legs are shared with both inputs, not cloned, and scoreFullPath stays 0 until setScore runs.
	 */
	private void init(PossibleRoute fpr, PossibleRoute spr) {
		noStopLineRoutes.clear();
		fragmentsInvolvedNames.clear();
		for (int i = 0; i < fpr.noStopLineRoutes.size(); i++) {
			NoStopLineRoute nslr = fpr.noStopLineRoutes.get(i);
			noStopLineRoutes.add(nslr);
			fragmentsInvolvedNames.addAll(nslr.fragmentsNames);
		}

		for (int i = 0; i < spr.noStopLineRoutes.size(); i++) {
			NoStopLineRoute nslr = spr.noStopLineRoutes.get(i);
			noStopLineRoutes.add(nslr);
			fragmentsInvolvedNames.addAll(nslr.fragmentsNames);
		}

	}

	/**
	 * Works on a clone, so this route is unchanged; throws if there are no legs.
	 */
	public PossibleRoute appendNoStop(FragmentInfo fi) {

		PossibleRoute pr = this.cloneCopy();

		NoStopLineRoute lsrp = pr.getLastNoStopLineRoute();

		lsrp.fragments.add(fi);
		lsrp.fragmentsNames.add(fi.name);
		pr.fragmentsInvolvedNames.add(fi.name);

		return pr;
	}

	/**
	 * Changes count only between two adjacent non-walking legs. For Jubilee (score 600, wait 300),
	 * Walking (120, 60), Central (400, 300) with ratio 1 and a null map, there are 0 changes and
	 * the total is 1120 plus 660, so 1780.
	 */
	public int setScore(Map<String, Map<String, Integer>> map) {
		int localScore = 0, localWaitToSwitch = 0, changesNumber = 0;
		NoStopLineRoute routeNoStoplRoutei, nextRouteNoStoplRoutei;
		int walkTime;

		for (int i = 0; i < noStopLineRoutes.size(); i++) {
			routeNoStoplRoutei = noStopLineRoutes.get(i);

			if (i < noStopLineRoutes.size() - 1) {
				nextRouteNoStoplRoutei = noStopLineRoutes.get(i + 1);
				if ((!routeNoStoplRoutei.lineName.equals("Walking") && !nextRouteNoStoplRoutei.lineName
						.equals("Walking"))) {
					changesNumber++;
				}
			}

			// walking time is weighted by the walk/ride ratio
			int tmpRatio = routeNoStoplRoutei.lineName.equals("Walking") ? WALK_RIDE_TIME_RATIO
					: 1;
			localScore += tmpRatio * routeNoStoplRoutei.score;
			localWaitToSwitch += routeNoStoplRoutei.waitToLine;

			walkTime = getInterChangeTime(i, map);
			if (walkTime > 0) {
				localWaitToSwitch += walkTime * WALK_RIDE_TIME_RATIO;
			}
		}

		scoreFullPath = localScore + localWaitToSwitch + switching_time
				* changesNumber;
		return scoreFullPath;
	}

	/**
	 * Each leg's content is followed by "||", the last one included.
	 */
	public void setContentString() {
		String s = "";
		for (int i = 0; i < noStopLineRoutes.size(); i++) {
			s += noStopLineRoutes.get(i).toString() + "||";
		}
		content = s;
	}

	/**
	 * Rebuilds content on every call, then prefixes the stored score without recomputing it.
	 */
	public String toString() {
		setContentString();
		return String.valueOf(scoreFullPath) + " " + content;
	}

	public PossibleRoute cloneCopy() {
		return new PossibleRoute(this);
	}

	public PossibleRoute plus(PossibleRoute pr) {
		return new PossibleRoute(this, pr);
	}

	// Routes in one line may span several fragments; here the fragments' stations are merged
	public List<List<String>> toOutputFormat() {
		// The result alternates a one-element list holding the leg's line name with that leg's
		// merged stations, so it has two entries per leg.
		List<List<String>> res = new ArrayList<List<String>>();
		List<String> line;
		NoStopLineRoute nslr;
		FragmentInfo fi;
		String fromStation, toStation;
		int tmpInd;
		boolean start, end;
		List<String> oneRecord;

		for (int i = 0; i < noStopLineRoutes.size(); i++) {
			nslr = noStopLineRoutes.get(i);
			// add line name
			line = new ArrayList<String>();
			line.add(nslr.lineName);
			res.add(line);

			fromStation = nslr.fromStation;
			toStation = nslr.toStation;
			oneRecord = new ArrayList<String>();

			for (int j = 0; j < nslr.fragments.size(); j++) {

				fi = nslr.fragments.get(j);
				start = j == 0;
				end = j == nslr.fragments.size() - 1;

				// middle fragment: whole fragment
				if (!start && !end) {
					oneRecord = mergeNoStopOnLineFragments(oneRecord,
							fi.stations);

				}
				// first fragment of two or more fragments
				else if (start && !end) {
					// fromStation must be in the first fragment; indexOf returns -1 otherwise and
					// subList throws.
					tmpInd = fi.stations.indexOf(fromStation);
					oneRecord = mergeNoStopOnLineFragments(oneRecord,
							fi.stations.subList(tmpInd, fi.stations.size()));
				} else {// last fragment
					tmpInd = fi.stations.indexOf(toStation);
					tmpInd = (fi.circle && tmpInd == 0) ? fi.stations.size() - 1
							: tmpInd;
					if (!start && end) { // last fragment of more than one
											// fragment
						oneRecord = mergeNoStopOnLineFragments(oneRecord,
								fi.stations.subList(0, tmpInd + 1));
					} else { // just part of one fragment
						// A single-fragment leg is sliced from fromStation through toStation
						// inclusive.
						int tmpInd1 = fi.stations.indexOf(fromStation);
						oneRecord = mergeNoStopOnLineFragments(oneRecord,
								fi.stations.subList(tmpInd1, tmpInd + 1));

					}
				}
			}
			res.add(oneRecord);
		}
		return res;
	}
	
	
	
	/**
	 * Joins lsA onto res, dropping lsA's first station when it equals the last one already in res:
	 * [A,B,C] with [C,D] gives [A,B,C,D]. lsA must be non-empty when res is not.
	 */
	private List<String> mergeNoStopOnLineFragments(List<String> res,
			List<String> lsA) {
		if (res.size() > 0) {
			String lastStationInRes = lsA.get(0);
			if (res.get(res.size() - 1).equals(lastStationInRes)) {
				res.addAll(lsA.subList(1, lsA.size()));
				return res;
			}
		}
		res.addAll(lsA);
		return res;
	}
	
	/**
	 * Returns a copy of the headings of the leg's last fragment; those headings must be non-null
	 * or addAll throws.
	 */
	private List<String> getRouteHeadings(int i) {
		List<String> res = new ArrayList<String>();
		res.addAll(noStopLineRoutes.get(i).getLastFragmentInfo().headingTo);
		return res;
	}

	/**
	 * Per leg, stations and hop times are sliced with the same indexes, so a leg keeps one fewer
	 * time than stations. For [A,B,C] times [2,3] then [C,D,E] times [4,5], B to D yields stations
	 * [B,C,D] and times [3,4].
	 */
	public List<DirectRouteInfo> toOutputFormat2(Map<String, Map<String, Integer>> map) {
		
		List<DirectRouteInfo> res = new ArrayList<DirectRouteInfo>();
		DirectRouteInfo drInfo;
		String fromStation, toStation;
		NoStopLineRoute nslr;
		List<String> oneRecordStations;
		List<Integer> oneRecordtimeBetweenStations;
		FragmentInfo fi;
		
		int tmpInd;
		boolean start, end;

		for (int i = 0; i < noStopLineRoutes.size(); i++) {
			nslr = noStopLineRoutes.get(i);
			
			fromStation = nslr.fromStation;
			toStation = nslr.toStation;

			drInfo = new DirectRouteInfo();
			drInfo.line = nslr.lineName;
			drInfo.fromStation = fromStation;
			drInfo.toStation = toStation;
			drInfo.headingTo = getRouteHeadings(i);

			oneRecordStations = new ArrayList<String>();
			oneRecordtimeBetweenStations = new ArrayList<Integer>();

			for (int j = 0; j < nslr.fragments.size(); j++) {

				fi = nslr.fragments.get(j);
				start = j == 0;
				end = j == nslr.fragments.size() - 1;

				// middle fragment: whole fragment
				if (!start && !end) {
					oneRecordStations = mergeNoStopOnLineFragments(oneRecordStations,
							fi.stations);
					oneRecordtimeBetweenStations.addAll(fi.timeBetweenStations);
					
				}
				// first fragment of two or more fragments
				else if (start && !end) {
					tmpInd = fi.stations.indexOf(fromStation);
					oneRecordStations = mergeNoStopOnLineFragments(oneRecordStations,
							fi.stations.subList(tmpInd, fi.stations.size()));
					oneRecordtimeBetweenStations.addAll(fi.timeBetweenStations.subList(tmpInd, fi.timeBetweenStations.size()));
				} else {// last fragment
					tmpInd = fi.stations.indexOf(toStation);
					tmpInd = (fi.circle && tmpInd == 0) ? fi.stations.size() - 1
							: tmpInd;
					if (!start && end) { // last fragment of more than one
											// fragment
						oneRecordStations = mergeNoStopOnLineFragments(oneRecordStations,
								fi.stations.subList(0, tmpInd + 1));
						oneRecordtimeBetweenStations.addAll(fi.timeBetweenStations.subList(0, tmpInd));
					} else { // just part of one fragment
						int tmpInd1 = fi.stations.indexOf(fromStation);
						oneRecordStations = mergeNoStopOnLineFragments(oneRecordStations,
								fi.stations.subList(tmpInd1, tmpInd + 1));
						oneRecordtimeBetweenStations.addAll(fi.timeBetweenStations.subList(tmpInd1, tmpInd));

					}
				}
			}
			drInfo.stations.addAll(oneRecordStations);
			drInfo.timeBetweenStations.addAll(oneRecordtimeBetweenStations);
			res.add(drInfo);
			
			// getInterChangeTime is 0 for the last leg, so get(i+1) stays in range; a positive
			// time adds a two-station Walking leg from this leg's end to the next leg's start.
			int walkTime = getInterChangeTime(i, map);
			if (walkTime > 0) {
			     NoStopLineRoute nextRoute = noStopLineRoutes.get(i+1);
			     DirectRouteInfo directRouteInfo = new DirectRouteInfo();
			     directRouteInfo.line = "Walking";
			     directRouteInfo.fromStation = nslr.toStation;
		         directRouteInfo.toStation = nextRoute.fromStation;
			     List<String> headingTo = new ArrayList<String>();
			     headingTo.add(nextRoute.fromStation);
			     directRouteInfo.headingTo = headingTo;
			     directRouteInfo.stations.add(nslr.toStation);
			     directRouteInfo.stations.add(nextRoute.fromStation);
			     directRouteInfo.timeBetweenStations.add(walkTime);
			     res.add(directRouteInfo);
			}
						
		}
		return res;
	}

	/**
	 * Throws when the route has no legs.
	 */
	public NoStopLineRoute getLastNoStopLineRoute() {

		return noStopLineRoutes.get(noStopLineRoutes.size() - 1);
	}
	
	/**
	 * Returns 0 for a null map, the last leg or a walking leg. It reads the map of this leg's end
	 * station, first with next start, next line and this line, as in
	 * "X---Central---Jubilee------". If that is absent and the lines differ it returns 0; on the
	 * same line the key adds the station before arrival and the one after departure, so arriving
	 * from W and leaving toward Y at X on L uses "X---L---L---W---Y".
	 */
	private int getInterChangeTime(int i, Map<String, Map<String, Integer>> interchangeTimeMap) {
		NoStopLineRoute nslr  = noStopLineRoutes.get(i);
		if (interchangeTimeMap==null || i == noStopLineRoutes.size()-1 || nslr.lineName.equals("Walking")) {
			return 0;
		}
		Map<String, Integer> mp =  interchangeTimeMap.get(nslr.toStation);
		if (mp == null) {
			return 0;
		}
		
		NoStopLineRoute nextNslr  = noStopLineRoutes.get(i+1);
		Integer interchangeTime = mp.get(nextNslr.fromStation + "---" + nextNslr.lineName + "---" + nslr.lineName + "------");
			if (interchangeTime!=null) {
				return interchangeTime;
			}
		
		if (!nextNslr.lineName.equals(nslr.lineName)) {
			return 0;
		}
		
		int findStationIndex = nslr.getLastFragmentInfo().stations.lastIndexOf(nslr.toStation);	
		
		// Both neighbour lookups throw if toStation is first in this leg's last fragment or the
		// next start is last in its first fragment.
		String beforeStationID = nslr.getLastFragmentInfo().stations.get(findStationIndex-1);
	
		findStationIndex = nextNslr.fragments.get(0).stations.indexOf(nextNslr.fromStation);	
		
		String afterStationID = nextNslr.fragments.get(0).stations.get(findStationIndex+1);
	    interchangeTime = mp.get(nextNslr.fromStation + "---" + nslr.lineName + "---" + nextNslr.lineName + "---" + beforeStationID + "---" + afterStationID);
		return interchangeTime != null ? interchangeTime : 0;
	}	

}

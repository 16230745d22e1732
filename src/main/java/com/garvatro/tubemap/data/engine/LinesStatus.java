/*
 * Tracks disrupted service as fully closed lines and as blocked stretches of single fragments,
 * then answers whether a station or a candidate route can be used. Callers reset it, add each
 * closure with addStatus, call beforeCalcStatus to turn blocked routes into per-fragment index
 * ranges, and only then query. statusInit casts this to RoutePlanner2, so it works only when the
 * object is one.
 */
package com.garvatro.tubemap.data.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This is a class to manage daily line status (weak) as forbidden, not passable fragments.
 */
public class LinesStatus {
		
		private List<String> stationsList;
		protected List<PossibleRoute> forbiddenRoutes = new ArrayList<PossibleRoute>();

		private List<String> forbiddenLines = new ArrayList<String>();
		private Map<String,ForbidenFramentsInfo> forbidenFramentsInfoMap = new HashMap<String,ForbidenFramentsInfo>();

		protected void statusInit() {
			stationsList = new ArrayList<String>();
			stationsList.addAll(((RoutePlanner2)
		              this).routePlanner2Util.stationsBaseInfoMap.keySet());
			// The stable length sort that follows keeps this alphabetical order among names of
			// equal length.
			Collections.sort(stationsList);

			// longest station name first
			Collections.sort(stationsList, new Comparator<String>() {
			     public int compare(String s1, String s2) {
			         return Integer.compare(s2.length(), s1.length());
			       }
			 });		
		}

		
		public void resetStatus() {
			forbiddenRoutes.clear();
			forbiddenLines.clear();
			forbidenFramentsInfoMap.clear();
		}


		/**
		 * A null route means the whole line is closed; otherwise the route is blocked and line is
		 * ignored.
		 */
		public void addStatus(String line, PossibleRoute pr) {
			if (pr!=null) {
				forbiddenRoutes.add(pr);
			}
			else {
				forbiddenLines.add(line);
			}
		}

		public void beforeCalcStatus() {
			
			for( PossibleRoute pr : forbiddenRoutes) {
				String fromStation = pr.getLastNoStopLineRoute().fromStation;
				String toStation = pr.getLastNoStopLineRoute().toStation;
				Log.d("--aa1--",pr.toString()+"  from: "+ fromStation +"  , to : "+ toStation);
				
				// Only the last leg of each blocked route is used. A missing from station maps to
				// 0 and a missing to station to the last index, so fragment [A,B,C,D] with from B
				// and no to gets range 1 to 3. Entries are keyed by fragment name, so a later
				// route on the same fragment replaces an earlier one.
				for (FragmentInfo fi : pr.getLastNoStopLineRoute().fragments) {
					int fromInd = fi.stations.indexOf(fromStation);
					fromInd = fromInd >=0 ? fromInd : 0;
					int toInd = fi.stations.indexOf(toStation);
					toInd = (fi.circle && toInd==0) ? fi.stations.size()-1 : toInd;
					toInd = toInd >=0 ? toInd : fi.stations.size()-1;
					
					ForbidenFramentsInfo tmp = new ForbidenFramentsInfo();
					tmp.fragmentName = fi.name;
					tmp.toForbidenStationInd = toInd;
					tmp.fromForbidenStationInd = fromInd;
					
					forbidenFramentsInfoMap.put(fi.name, tmp);
					
					Log.d("--aa11--",tmp.fragmentName+"  from: "+ fromStation +"  , to : "+ toStation);
				}
			}
			
		}

		public boolean isStationStatusOK(String station, FragmentInfo fi) {
			if (this.forbiddenLines.contains(fi.lineName)) {
				return false;
			}
			ForbidenFramentsInfo tmp = forbidenFramentsInfoMap.get(fi.name);
			if (tmp!=null) {
				int stationInd = fi.stations.indexOf(station);
				
				// The range is open: with range 1 to 3 only index 2 is blocked, and a station not
				// in the fragment gets -1 and passes.
				if (stationInd < tmp.toForbidenStationInd && stationInd > tmp.fromForbidenStationInd) {
					return false;	
				}
				return true;
				
			}
			

			return true;
		}
		
		public  boolean isRouteStatusOK(PossibleRoute pr) {
			
			for(int i=0; i < pr.noStopLineRoutes.size(); i++) {
				NoStopLineRoute nslr = pr.noStopLineRoutes.get(i);
				if (this.forbiddenLines.contains(nslr.lineName)) {
					return false;
				}
				
				for(int j=0; j < nslr.fragments.size(); j++) {
					FragmentInfo fi = nslr.fragments.get(j) ;
					ForbidenFramentsInfo tmp = forbidenFramentsInfoMap.get(fi.name);
					if (tmp==null) continue;
					
					int ind1 = fi.stations.indexOf(nslr.fromStation);
					ind1 = ind1 >=0 ? ind1 : 0; 
					int ind2 = fi.stations.indexOf(nslr.toStation);
					ind2 = (fi.circle && ind2 ==0) ? fi.stations.size()-1 : ind2;
					ind2 = ind2 >=0 ? ind2 : fi.stations.size()-1; 
					
					// Rejects the leg when its index span overlaps the open blocked range: with
					// range 1 to 3, a leg from 3 to 5 passes but one from 0 to 2 fails. Each
					// fragment is checked with the leg's own end stations, so a middle fragment
					// holding neither spans the whole fragment.
					if (ind1 < tmp.toForbidenStationInd && ind2 > tmp.fromForbidenStationInd) {
						return false;
					}
				}
			}
			return true;
		}




	}

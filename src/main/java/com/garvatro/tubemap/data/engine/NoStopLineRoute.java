/*
 * Represents one ride on a single line, or a walk, from fromStation to toStation over one or more
 * consecutive fragments. setScore sums hop times over the ridden stretch of each fragment, picks a
 * waiting time from the frequency field chosen by the static every_key, then rebuilds the content
 * string. cloneCopy gives new lists that share the same FragmentInfo objects.
 */
package com.garvatro.tubemap.data.engine;

import java.util.ArrayList;
import java.util.List;

public class NoStopLineRoute
	{ 
		String fromStation;
		String toStation;
		int score = 0;
		int waitToLine = 0;
		String lineName;
		List<String> fragmentsNames = new ArrayList<String>();
		List<FragmentInfo> fragments = new ArrayList<FragmentInfo>();
		String content; //like FROM:Edgware Road,TO:Swiss Cottage,[Baker Street--Jubilee--Metropolitan, Swiss Cottage--Jubilee, Walking--null--Walking]
		/**
		 * Static, so it selects the frequency field for every instance at once; any value other
		 * than weak_times_every or weak_end_times_every uses the holiday field.
		 */
		public static String every_key = "weak_times_every"; // weak_end_times_every, weak_holidays_times_every 

		private NoStopLineRoute() {
		}
		
		public NoStopLineRoute(String fromStation, String toStation, FragmentInfo fi) {
			init(fromStation, toStation, fi);
		}
		
		
		private NoStopLineRoute(String fromStation, String toStation, List<FragmentInfo> fia,
				List<String> fna , int score, int waitToLine, String cnt) {
			init(fromStation, toStation,fia, fna ,   score,  waitToLine,  cnt);
		}
		
		public void  init(String fromStation, String toStation, FragmentInfo fi) {
			this.fromStation = fromStation;
			this.toStation = toStation;
			fragmentsNames.clear();
			fragments.clear();
			if (fi != null)
			{
				fragmentsNames.add(fi.name);
				fragments.add(fi);
				this.lineName = fi.lineName;
			}
		}

		public void  init(String fromStation, String toStation, List<FragmentInfo> fia,
				List<String> fna , int score, int waitToLine, String cnt) {
			this.fromStation = fromStation;
			this.toStation = toStation;
			this.score = score;
			this.waitToLine = waitToLine;
			content = cnt;
			
			fragmentsNames.clear();
			fragments.clear();
			// With a null or empty fragment list the names are not copied and lineName keeps its
			// previous value.
			if (fia != null && fia.size()>0)
			{
				fragmentsNames.addAll(fna);
				fragments.addAll(fia);
				this.lineName = fragments.get(0).lineName;
			}
		}

		
		public void setScore() {
			int localScore = 0, tmpInd;
			// lineName must be set before this call; a frequency of 4 turns the wait into 120, and
			// the last non-walking fragment that has a frequency decides.
			waitToLine = (lineName.equals("Walking")) ? 60 : 300;
			
			for( int i=0 ; i<fragments.size();i++ ) {
				FragmentInfo fi = fragments.get(i);
				if (!fi.lineName.equals("Walking") ) {
					if (every_key.equals("weak_times_every")) {
						waitToLine = fi.weak_times_every!=null ? fi.weak_times_every*30 : waitToLine; //change status and waiting to line
					} else if (every_key.equals("weak_end_times_every")) {
						waitToLine = fi.weak_end_times_every!=null ? fi.weak_end_times_every*30: waitToLine; //change status and waiting to line
					} else {
						waitToLine = fi.weak_holidays_times_every!=null ? fi.weak_holidays_times_every*30: waitToLine; //change status and waiting to line
					}
				}
				
				// Only the first fragment starts at fromStation and only the last stops at
				// toStation; the rest are ridden end to end. For [A,B,C] with times [2,3] then
				// [C,D,E] with [4,5], B to D scores 3 plus 4, so 7.
				int fromInd = fi.stations.indexOf(fromStation);
				fromInd = (i==0 && fromInd >=0 ) ? fromInd : 0;
				
				int toInd = fi.stations.indexOf(toStation);
				toInd = (fi.circle && toInd ==0) ? fi.stations.size()-1 : toInd;
				toInd = (i == fragments.size()-1 && toInd>=0 ) ? toInd : fi.stations.size()-1;
				
				tmpInd = fromInd;
				while(tmpInd < toInd) {
					localScore += fi.timeBetweenStations.get(tmpInd);
					tmpInd ++;
				}
			}
			score = localScore;
			setContentString();
		}
		

		void setContentString() {
			content = "FROM:" + fromStation + ",TO:" + toStation + ","
					+ fragments.toString();
		}

		public String toString() {
			return content ;
		}
		
		public NoStopLineRoute cloneCopy() {
			return new NoStopLineRoute( fromStation,  toStation, fragments, fragmentsNames,   score,  waitToLine,  content);
		}

		/**
		 * Throws when the leg has no fragments.
		 */
		public FragmentInfo getLastFragmentInfo() {
			
			return fragments.get(fragments.size()-1);
		}
		
	};

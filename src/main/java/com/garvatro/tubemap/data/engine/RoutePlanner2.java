/*
 * Plans journeys between two stations over a network stored as line fragments, keeping a short
 * ranked list of the lowest-scoring routes. For every station it first precomputes each single
 * ride (a trip that may run on through linked no-stop fragments without a change), grouped by end
 * station, and marks the rides that end at interchanges. calcPaths then searches level by level,
 * adding one ride to an interchange per level, completing every partial route straight to the
 * destination and ranking the results. Walking endpoints get a second, temporary per-station
 * table, and lookups consult it before the base one. Results are read by rank through
 * getFullRouteAtInd, getRouteTime and getRoute, which switch to the inherited forbiddenRoutes list
 * when the origin is empty.
 */
package com.garvatro.tubemap.data.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.LineStatusData;
import com.garvatro.tubemap.model.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Uses the status checks, forbiddenRoutes list and addStatus/resetStatus calls inherited from
 * LinesStatus. One instance holds per-search state in mFromStation, mToStation, bestsFullRoutes
 * and partRoutesToSwitch, so searches on the same instance must not overlap.
 */
public class RoutePlanner2  extends LinesStatus{

    /**
     * loopNextPathesSwitches returns as soon as it reaches this level, so routes are completed
     * only at levels 0 to MAX_SWITCHES-1.
     */
    private int MAX_SWITCHES = 7;
    /**
     * Number of ranked results kept and reported. addTopScores inserts only within the first
     * MAX_RESULTS places, pruning compares against the entry at index MAX_RESULTS-1, and
     * setResultsNum changes the value.
     */
    private int MAX_RESULTS = 3;
    public RoutePlanner2Util routePlanner2Util;
    protected String mFromStation;
    protected String mToStation;

    /**
     * Completed routes in ascending score order, filled through addTopScores. The list is never
     * trimmed, but calcPaths reports at most MAX_RESULTS of them.
     */
    protected ArrayList<PossibleRoute> bestsFullRoutes = new ArrayList<>();

    /**
     * For each interchange station, the ranked partial routes ending there. It is kept across all
     * levels of one search, so a route that reaches a station at a later level, with more rides,
     * must beat the earlier ones there to be expanded.
     */
    private Map<String, ArrayList<PossibleRoute>> partRoutesToSwitch = new HashMap<>();

    /**
     * When true, the constructor skips loading, calcPaths reloads all data on each call, and
     * setLineInterruptionsList does nothing.
     */
    boolean bdebug = false;

    /**
     * Fragments must be loaded before getStationsRouteInfo(true) builds the base station table
     * from pathsFragments. statusInit and the interchange data used in scoring come after that.
     */
    public RoutePlanner2(Context context){
        routePlanner2Util =  new RoutePlanner2Util(context,this);
        stationsWithWalkingSpotToRouteInfo = new HashMap<>();
        stationToRouteInfo = new HashMap<>();
        this.context = context;
        if(!bdebug) {
            routePlanner2Util.loadFragmentsData();
            getStationsRouteInfo(true);
            statusInit();
            routePlanner2Util.loadInternalInterchange();
        }
    }

    public int calcPaths(String fromLine, String toLine) {
        return calcPaths( fromLine,  toLine, false);
    }
    /**
     * Runs a full search and returns how many ranked results can be read, at most MAX_RESULTS.
     * With bAddWalking, an endpoint that fails isStationStatusOX and has base info is replaced by
     * a point "walkingSpot:lat,lon", which AddWalkingFragmentsToEndPoints later turns into walking
     * fragments.
     */
    public  int  calcPaths(String fromStation, String toStation, boolean bAddWalking) {
        long time = System.currentTimeMillis();
        // Walking data from the previous search must be dropped before any lookup, because
        // getStationRouteInfo reads this map first.
        stationsWithWalkingSpotToRouteInfo.clear();
        // An empty origin selects the inherited forbiddenRoutes list. mFromStation is stored as
        // empty so the getters read from that list, and its size is returned without searching.
        if(TextUtils.isEmpty(fromStation)) {
            mFromStation = fromStation;
            return  forbiddenRoutes.size();
        }


        if(bdebug) {
            routePlanner2Util.loadFragmentsData();
            routePlanner2Util.loadInternalInterchange();
            getStationsRouteInfo(true);
            statusInit();
        }


        // Without walking, a station that fails the status check gives no routes at all. With
        // walking, the station name is kept unchanged if it has no base info.
        if(!isStationStatusOX(fromStation)){
            if(!bAddWalking){
                return 0;
            }
            StationBaseInfo stationBaseInfo = (routePlanner2Util.stationsBaseInfoMap.get(fromStation));
            if(stationBaseInfo!=null){
                fromStation = "walkingSpot:"+stationBaseInfo.lat+","+stationBaseInfo.lon;
            }
        }

        if(!isStationStatusOX(toStation)){
            if(!bAddWalking){
                return 0;
            }
            StationBaseInfo stationBaseInfo = (routePlanner2Util.stationsBaseInfoMap.get(toStation));
            if(stationBaseInfo!=null){
                toStation = "walkingSpot:"+stationBaseInfo.lat+","+stationBaseInfo.lon;
            }
        }

        mToStation = toStation;
        mFromStation = fromStation;

        // Selects the weekday or weekend frequency key before any ride is scored.
        setEveryKey();

        // A true result means walking fragments were prepared and need their own station table.
        // That call may also have renamed mFromStation or mToStation, so the table is built
        // afterwards.
        if(AddWalkingFragmentsToEndPoints()){
            getStationsRouteInfo(false);
        }

        // Compared only after substitution and renaming, so two endpoints that map to the same
        // point give no routes.
        if(mFromStation.equals(mToStation)){
            return 0;
        }

        // Rebuilt on every search because the filter depends on mToStation: rides ending at the
        // destination are excluded there.
        setRoutsToSwitches(true,false);

         bestsFullRoutes.clear();
        partRoutesToSwitch.clear();

        // The search starts from one empty route. At level 0, isNotIntegratingRoutes accepts
        // anything after it, and the start station is taken from mFromStation.
        ArrayList<PossibleRoute> partListToloop = new ArrayList<>();
        partListToloop.add(new PossibleRoute());

        loopNextPathesSwitches(partListToloop,0);

        Log.d("----111-----", "calcPaths: " + (System.currentTimeMillis() - time));


        // Example: with MAX_RESULTS 3 and five ranked entries, 3 is returned.
        return bestsFullRoutes.size()<=MAX_RESULTS?bestsFullRoutes.size():MAX_RESULTS;
    }

    /**
     * Rebuilds routesToSwitches for each station from its routesToStations. With routToSwitches,
     * only rides ending at an interchange other than the destination are kept. With bStatusOKOnly,
     * rides are dropped when their line or route fails the status checks, or when they end at a
     * non-wheelchair station other than the destination. The kept rides are then thinned, so a run
     * of neighbouring end stations that share the same fragments keeps only its first station.
     */
    private void setRoutsToSwitches(boolean routToSwitches,boolean bStatusOKOnly) {
        // Only base station names are iterated. For a station that is also in the walking table,
        // getStationRouteInfo returns the merged walking entry, so that entry is the one rebuilt.
        for (String station : stationToRouteInfo.keySet()) {
            StationRouteInfo stationRouteInfo =  getStationRouteInfo(station);
                stationRouteInfo.routesToSwitches.clear();
                    String lastStaActionSinger = "";
                    String lastStation = "";
                    for (PossibleRoute possibleRoute : stationRouteInfo.routesToStations) {
                        String toStation = possibleRoute.getLastNoStopLineRoute().toStation;

                        if(routToSwitches && (!isSwitchStation(toStation)||toStation.equals(mToStation))){
                            continue;
                        }
                        if(bStatusOKOnly &&!isStatusOK(possibleRoute.noStopLineRoutes.get(0).lineName)){
                            continue;
                        }
                        if(bStatusOKOnly &&!isRouteStatusOK(possibleRoute)){
                            continue;
                        }

                        if(bStatusOKOnly&&(!toStation.equals(mToStation)&&!routePlanner2Util.iswheelchairStation(toStation) )){
                            continue;
                        }
                        if(bStatusOKOnly&&(!toStation.equals(mToStation)&&!routePlanner2Util.iswheelchairStation(toStation))){
                            continue;
                        }

                        // lastStaActionSinger holds the fragment signature of the last kept end
                        // station, and lastStation holds the last end station examined.
                        // retrieveNoStopRoutes adds rides in station order along each fragment, so
                        // neighbouring stations arrive one after another.
                        StationRouteInfo staion_info =  getStationRouteInfo(toStation);
                        // A new signature means a different stretch of track, so the ride is kept.
                        // Example: X and Y both lie in [F1, F2] and Y lists X as consecutive. The
                        // ride to X is kept and the ride to Y is skipped.
                        if (!staion_info.fragmentsStationAppearsInNames.equals(lastStaActionSinger)) {
                            lastStaActionSinger = staion_info.fragmentsStationAppearsInNames;
                            stationRouteInfo.routesToSwitches.add(possibleRoute);
                        } else  if(stationsWithWalkingSpotToRouteInfo.get(toStation)!=null||(!staion_info.consecutiveStations.contains(lastStation))){
                            lastStaActionSinger = staion_info.fragmentsStationAppearsInNames;
                            stationRouteInfo.routesToSwitches.add(possibleRoute);
                        }

                        // Updated for every ride that passes the filters, kept or not. A run of
                        // adjacent stations X, Y, Z therefore collapses to X, since Y is checked
                        // against X and Z against Y.
                        lastStation = toStation;

                    }

        }

    }

    /**
     * An interchange must appear in more than two fragments and also have base info.
     */
    private boolean isSwitchStation(String station) {
        return getStationRouteInfo(station).fragmentsStationAppearsIn.size()>2 && routePlanner2Util.stationsBaseInfoMap.get(station)!=null;
    }

    /**
     * Works breadth-first by level, where each route in possibleRoutes holds level rides. Each
     * route is first completed to the destination, then extended by every ride from its end to an
     * interchange. The extensions are pruned, grouped by end station in partRoutesToSwitch, and
     * the best new ones per station form the next level.
     */
    private void loopNextPathesSwitches(List<PossibleRoute> possibleRoutes, int level) {

        if (level == MAX_SWITCHES) {
                return;
            }

            final List<PossibleRoute> levelFullRoutes =  new ArrayList<>();
            List<PossibleRoute> nextPossiblesFullRoutes =  new ArrayList<>();

            // find next possible routes (switches) and add full routes to levelFullRoutes
            PossibleRoute tmpRoute;
            for (PossibleRoute possibleRoute : possibleRoutes) {

                tmpRoute = possibleRoute;

                String fromStation;
                // At level 0 the route is empty, so the start is the origin rather than the end of
                // a last ride.
                if(level==0){
                    fromStation = this.mFromStation;
                }else {
                    fromStation = possibleRoute.getLastNoStopLineRoute().toStation;
                }

                // Completing first can improve the worst kept result, which tightens the pruning
                // below.
                addFullRoutesTry(tmpRoute, fromStation);

                List<PossibleRoute>  routesToSwitches = getStationRouteInfo(fromStation).routesToSwitches;
                PossibleRoute afterFilterRoute;
                for (int i = 0; i <  routesToSwitches.size(); i++) {
                    afterFilterRoute = routesToSwitches.get(i);
                    // Once MAX_RESULTS results exist, a ride whose own score already exceeds the
                    // worst kept result is skipped before any combination is built. Equal scores
                    // still pass.
                    if(bestsFullRoutes.size() >=MAX_RESULTS && ((afterFilterRoute.scoreFullPath > bestsFullRoutes.get(MAX_RESULTS-1).scoreFullPath))){
                        continue;
                    }
                    if (isNotIntegratingRoutes(possibleRoute, afterFilterRoute)) {
                        PossibleRoute fullroute = possibleRoute.plus(afterFilterRoute);

                        // The combination is rescored with interchange data and checked against
                        // the same bound.
                        fullroute.setScore(routePlanner2Util.internalInterchangeMap);
                        if(bestsFullRoutes.size() >=MAX_RESULTS && ((fullroute.scoreFullPath > bestsFullRoutes.get(MAX_RESULTS-1).scoreFullPath))){
                            continue;
                        }
                        levelFullRoutes.add(fullroute);
                    }
                }

            }

            // Switch stations whose ranked list accepted a route at this level, each listed once.
            ArrayList<String> sampleSwitches =  new ArrayList<>();
            ArrayList<PossibleRoute> tmp_Pathes;
            for (PossibleRoute levelFullRoute : levelFullRoutes) {

                String tmpString = levelFullRoute.getLastNoStopLineRoute().toStation;
                if(!partRoutesToSwitch.containsKey(tmpString)){
                    tmp_Pathes =  new ArrayList<>();
                    partRoutesToSwitch.put(tmpString,tmp_Pathes);
                }else {
                    tmp_Pathes =  partRoutesToSwitch.get(tmpString);
                }

                // addTopScores stores a cloneCopy result and returns true only when the route
                // entered the first MAX_RESULTS places.
                if(addTopScores(tmp_Pathes,levelFullRoute)){

                    if(!sampleSwitches.contains(tmpString)) {
                        sampleSwitches.add(tmpString);
                    }
                }
            }

            // From each such station, only routes among its first MAX_RESULTS entries that have
            // level+1 rides go forward, since entries with fewer rides came from an earlier level.
            // Example: at level 1, a list holding routes with 1, 2 and 2 rides advances the two
            // 2-ride routes.
            for (String sampleSwitch : sampleSwitches) {

                ArrayList<PossibleRoute> samplePaths = partRoutesToSwitch.get(sampleSwitch);
                int scounter=0;
                for (PossibleRoute path : samplePaths) {
                    if(scounter>=MAX_RESULTS||scounter>=samplePaths.size()){
                        break;
                    }

                    if(path.noStopLineRoutes.size()==level+1){
                        nextPossiblesFullRoutes.add(path);
                    }
                    scounter++;
                }

            }



            // Recursion ends early when no station gained a route.
            if(nextPossiblesFullRoutes.size()>0) {
                loopNextPathesSwitches(nextPossiblesFullRoutes,level + 1);
            }

    }

    /**
     * Reads the rides from fromStation that end at mToStation. Each ride that passes the route and
     * first-line status checks and reuses none of the prefix's track is joined to the prefix and
     * offered to bestsFullRoutes. Returns true when at least one was offered, even if addTopScores
     * rejected it.
     */
    private boolean addFullRoutesTry(PossibleRoute srcRoute, String fromStation) {
        boolean bRet = false;
        List<PossibleRoute> possibleRoutes = getStationRouteInfo(fromStation).routesToStationMap.get(mToStation);
        if (possibleRoutes != null && possibleRoutes.size() > 0) {
            for (PossibleRoute possibleRouteFull : possibleRoutes) {
                if(isRouteStatusOK(possibleRouteFull)){
                    if(isStatusOK(possibleRouteFull.noStopLineRoutes.get(0).lineName)&&isNotIntegratingRoutes(srcRoute, possibleRouteFull)){
                        PossibleRoute newFullRoute = srcRoute.plus(possibleRouteFull);
                        ScoreFullPath(newFullRoute);
                        bRet = true;
                    }
                }

            }
        }
        return  bRet;
    }

    /**
     * Decides whether ride possiblesRoutesFromStation may follow possibleRoute, and anything may
     * follow an empty route. It is refused if its first fragment is a no-stop continuation of the
     * prefix's last fragment, because staying aboard is already covered as one ride by
     * retrieveNoStopRoutes. It is also refused if both last rides are walking, or if any of its
     * fragments is already in the prefix in either direction.
     */
    private boolean isNotIntegratingRoutes(PossibleRoute possibleRoute, PossibleRoute possiblesRoutesFromStation) {
        if(possibleRoute.fragmentsInvolvedNames.size()==0){
            return  true;
        }
        String firstFragmentNamePossiblesRoutesFromStation = possiblesRoutesFromStation.noStopLineRoutes.get(0).fragments.get(0).name;
        if (!possibleRoute.getLastNoStopLineRoute().getLastFragmentInfo().noStopFragmentsNames.contains(firstFragmentNamePossiblesRoutesFromStation) && !(possibleRoute.getLastNoStopLineRoute().lineName.equals("Walking") && possiblesRoutesFromStation.getLastNoStopLineRoute().lineName.equals("Walking"))) {
            for (String fragmentNamePossiblesRoutesFromStation : possiblesRoutesFromStation.fragmentsInvolvedNames) {
                FragmentInfo lookforFragmentPossiblesRoutesFromStation = getFragment(fragmentNamePossiblesRoutesFromStation);
                if (!possibleRoute.fragmentsInvolvedNames.contains(lookforFragmentPossiblesRoutesFromStation.name) && !possibleRoute.fragmentsInvolvedNames.contains(lookforFragmentPossiblesRoutesFromStation.nameOppositeDirection)) {
                }else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Offers a completed route to the global ranking.
     */
    private void ScoreFullPath(PossibleRoute newFullRoute) {
        addTopScores(bestsFullRoutes,newFullRoute);
    }

    /**
     * Scores the route and inserts a copy into the ascending list if it lands within the first
     * MAX_RESULTS places. Example: with MAX_RESULTS 3 and scores [10, 20, 30], a new 25 stops at
     * i=2 and gives [10, 20, 25, 30]. A new 35 reaches i=3 and is rejected.
     */
    private boolean addTopScores( ArrayList<PossibleRoute> list, PossibleRoute newFullRoute) {

        newFullRoute.setScore(routePlanner2Util.internalInterchangeMap);
        newFullRoute.setContentString();

        boolean bRet = false;
        int i = 0;
        // Finds the first of the first MAX_RESULTS places whose score is not lower than the new
        // one.
        for (; i < list.size(); i++) {
            if (i==MAX_RESULTS) {
                break;
            }
            if (list.get(i).scoreFullPath >= newFullRoute.scoreFullPath) {
                break;
            }
        }

        if(i<MAX_RESULTS) {

            // Every existing score is lower, and there is room before MAX_RESULTS, so the route is
            // appended.
            if (i >= list.size()) {
                list.add(newFullRoute.cloneCopy());
                bRet = true;
            } else if (!list.get(i).content.equals(newFullRoute.content)||list.get(i).scoreFullPath>newFullRoute.scoreFullPath) {
                // On a tie with different content, the route with fewer rides goes first. Example:
                // the existing entry has score 40 and 3 rides. A new 40 with 2 rides goes to index
                // i, while one with 3 or more rides goes to i+1.
                if (list.get(i).scoreFullPath == newFullRoute.scoreFullPath) {
                    if (newFullRoute.noStopLineRoutes.size() < list.get(i).noStopLineRoutes.size()) {
                        list.add(i, newFullRoute.cloneCopy());
                    } else {
                        list.add(i + 1, newFullRoute.cloneCopy());
                    }

                } else {
                    list.add(i, newFullRoute.cloneCopy());
                }

                bRet = true;
            }
        }
        return  bRet;
    }


    /**
     * Appends to allOptionalRoutes one route per station reachable from fromStation without a
     * change. These are the stations after fromStation on the last fragment, then, through
     * appendNoStop and recursion, those on each linked no-stop fragment. Each added route is a
     * copy whose last ride ends at that station, scored without interchange data.
     */
    private void retrieveNoStopRoutes(PossibleRoute possibleRoute, String fromStation, List<PossibleRoute> allOptionalRoutes) {

        int startIn;
        NoStopLineRoute lastNoStopLineRoute = possibleRoute.getLastNoStopLineRoute();
        FragmentInfo lastFragment = lastNoStopLineRoute.getLastFragmentInfo();
            // Example: for stations [A, B, C, D] and fromStation B, startIn is 2, so rides end at
            // C and D. If fromStation is not in the fragment, indexOf gives -1 and startIn becomes
            // 0.
            startIn = lastFragment.stations.indexOf(fromStation)+1;


        int endIn = lastFragment.stations.size();
        boolean searchForNoStopFragments = true;
        /// check the case where the last added fragment ends at a stop
        String backFragmentName ;
        // In a continuation fragment, index 0 is skipped. If the fragment comes back to
        // fromStation, rides stop just before it and no further continuations are followed, which
        // closes the loop.
        if(lastNoStopLineRoute.fragments.size()>1){
            FragmentInfo lastFragment_moreThanOne =  lastNoStopLineRoute.fragments.get(lastNoStopLineRoute.fragments.size() - 2);
            endIn =  lastFragment.stations.indexOf(fromStation);
            startIn = 1;
            if(endIn>0){
                searchForNoStopFragments = false;
            }else {
                endIn = lastFragment.stations.size();
            }
            backFragmentName = lastFragment_moreThanOne.name;
            // When one of the two named Circle(2) fragments is followed by itself, rides stop
            // before the named station and the search goes no further. If that station is absent,
            // endIn is -1 and no ride is added.
            if(backFragmentName.equals("Circle(2)A")&&lastFragment.name.equals("Circle(2)A")){
                endIn = lastFragment.stations.indexOf("Baker Street");
                searchForNoStopFragments = false;
            }
            if(backFragmentName.equals("Circle(2)B")&&lastFragment.name.equals("Circle(2)B")){
                endIn = lastFragment.stations.indexOf("Bayswater");
                searchForNoStopFragments = false;
            }

        }


       // An empty fragment adds no stations but can still lead on to its continuations.
       if(lastFragment.stations.size()>0){
           for (int i = startIn; i <endIn; i++) {
               String toStation = lastFragment.stations.get(i);
               PossibleRoute possibleRoute1 = possibleRoute.cloneCopy();
               NoStopLineRoute noStopLineRoute = possibleRoute1.getLastNoStopLineRoute();
               noStopLineRoute.toStation = toStation;
               noStopLineRoute.setScore();
               possibleRoute1.setScore(null);
               allOptionalRoutes.add(possibleRoute1);
           }
       }
        if(searchForNoStopFragments) {
            if (lastFragment.noStopFragmentsNames.size() > 0) {
                for (String noStopFragmentName : lastFragment.noStopFragmentsNames) {
                    FragmentInfo lookforFragment = getFragment(noStopFragmentName);
                    boolean addFragmentToQueue = false;
                    // A linked fragment is followed if neither it nor its opposite direction is
                    // already in the route. On a circle fragment, a name used once may be used a
                    // second time.
                    if (!possibleRoute.fragmentsInvolvedNames.contains(lookforFragment.name) && !possibleRoute.fragmentsInvolvedNames.contains(lookforFragment.nameOppositeDirection)) {
                        addFragmentToQueue = true;
                    } else if (lastFragment.circle) {
                        if (Collections.frequency(possibleRoute.fragmentsInvolvedNames, lookforFragment.name) < 2) {
                            addFragmentToQueue = true;
                        }
                    }
                    // The fragment is also skipped when it starts at fromStation, or when a
                    // continuation would be followed by another copy of itself.
                    if ((addFragmentToQueue) &&
                            (!fromStation.equals(lookforFragment.stations.get(0))) &&
                            !(lastNoStopLineRoute.fragments.size()>1&&lastFragment.name.equals(lookforFragment.name))) {
                        // appendNoStop extends the same ride, so in the recursive call this
                        // fragment is the last one and the continuation rules above apply.
                        PossibleRoute next = possibleRoute.appendNoStop(lookforFragment);
                        retrieveNoStopRoutes(next, fromStation, allOptionalRoutes);
                    }
                }
            }
        }
    }


    private Context context;

    /**
     * Station table built from walking fragments for the current search, consulted before
     * stationToRouteInfo.
     */
    private Map<String, StationRouteInfo> stationsWithWalkingSpotToRouteInfo  ;
    /**
     * Station table built once from the base fragments.
     */
    public Map<String, StationRouteInfo> stationToRouteInfo  ;
    /**
     * Per-station data: the fragments holding the station, their names as one List.toString
     * signature, and every single ride from it. Those rides are also kept by end station,
     * alongside the rides to interchanges chosen by setRoutsToSwitches and the adjacent stations
     * with the same fragment signature.
     */
    private class StationRouteInfo{
        List<FragmentInfo> fragmentsStationAppearsIn;
        String fragmentsStationAppearsInNames;
        List<PossibleRoute> routesToStations;
        List<PossibleRoute> routesToSwitches;
        Map<String,List<PossibleRoute>> routesToStationMap;
        List<String> consecutiveStations;
    }


    /**
     * Builds the station table from base fragments into stationToRouteInfo when isStart is true,
     * or from walking fragments into stationsWithWalkingSpotToRouteInfo when it is false. Every
     * station on a fragment gets its fragment list, its rides and its rides by end station. The
     * base pass also finds consecutive neighbours, and the walking pass merges in base data for
     * stations found in both tables.
     */
    private void getStationsRouteInfo( boolean isStart) {
        Map<String, FragmentInfo> fragmentsInfoMap = isStart ? routePlanner2Util.pathsFragments : routePlanner2Util.hotSpotFragments;
        Map<String, StationRouteInfo> stationInfoMap = isStart ? stationToRouteInfo: stationsWithWalkingSpotToRouteInfo;
        stationInfoMap.clear();
        Map<String, List<PossibleRoute>> routesToStationsMap = new HashMap<>();
        Map<String, List<FragmentInfo>> stationsToFragments = new HashMap<>();
        Map<String, Map<String, List<PossibleRoute>>> stationsToAllOptionalPossibleRouteMap = new HashMap<>();
        List<String> allAffectedStations = new ArrayList<>();

        // Indexes stations to their fragments, while allAffectedStations keeps first-seen order.
        for (String fragmentName : fragmentsInfoMap.keySet()) {
            FragmentInfo fragmentInfo = fragmentsInfoMap.get(fragmentName);
            for (String station : fragmentInfo.stations) {
                List<FragmentInfo> tempNames = stationsToFragments.get(station);
                if (tempNames == null) {
                    tempNames = new ArrayList<>();
                    tempNames.add(fragmentInfo);
                    stationsToFragments.put(station, tempNames);
                    allAffectedStations.add(station);
                } else {
                    tempNames.add(fragmentInfo);
                }
            }
        }

        for (String passedAffectStationName : allAffectedStations) {
            StationRouteInfo stationRouteInfo = new StationRouteInfo();
            stationRouteInfo.fragmentsStationAppearsIn =  stationsToFragments.get(passedAffectStationName);
            List<String> a1 = new ArrayList<>();
            for (FragmentInfo fragmentInfo : stationRouteInfo.fragmentsStationAppearsIn) {
                a1.add(fragmentInfo.name);
            }
            // Yields a signature such as "[F1, F2]" in fragment order, which setRoutsToSwitches
            // compares.
            stationRouteInfo.fragmentsStationAppearsInNames = a1.toString();
            stationInfoMap.put(passedAffectStationName, stationRouteInfo);
        }
        int num_ind = 0;
        for (String passedAffectStationName : allAffectedStations) {
            List<FragmentInfo> fragmentsStationInvolvedInfo = stationsToFragments.get(passedAffectStationName);
            List<PossibleRoute> possibleRoutes = new ArrayList<PossibleRoute>();
            for (FragmentInfo fragmentInfo : fragmentsStationInvolvedInfo) {
                    // A station that ends a fragment with continuations starts no rides from that
                    // fragment, so its rides come only from its other fragments.
                    if (fragmentInfo.stations.indexOf(passedAffectStationName) == fragmentInfo.stations.size() - 1 &&
                            fragmentInfo.noStopFragmentsNames.size() > 0) {
                        continue;
                    }
                    PossibleRoute tmpPossibleRoute = new PossibleRoute(passedAffectStationName, "", fragmentInfo, 0);
                    retrieveNoStopRoutes(tmpPossibleRoute, passedAffectStationName, possibleRoutes);

            }
            routesToStationsMap.put(passedAffectStationName, possibleRoutes);

            Map<String, List<PossibleRoute>> stationsPossibleRouteMap = stationsToAllOptionalPossibleRouteMap.get(passedAffectStationName);
            if (stationsPossibleRouteMap == null) {
                stationsPossibleRouteMap = new HashMap<>();
                stationsToAllOptionalPossibleRouteMap.put(passedAffectStationName, stationsPossibleRouteMap);
            }
            // Groups the station's rides by end station, which addFullRoutesTry looks up by
            // destination.
            for (PossibleRoute possibleRoute : possibleRoutes) {
                String toStation = possibleRoute.getLastNoStopLineRoute().toStation;
                List<PossibleRoute> pathsRepository = stationsPossibleRouteMap.get(toStation);
                if (pathsRepository == null) {
                    pathsRepository = new ArrayList<>();
                    stationsPossibleRouteMap.put(toStation, pathsRepository);
                }
                ++num_ind;
                pathsRepository.add(possibleRoute);
            }

        }
        // Base pass only. A station's neighbour just before or after it in its first fragment
        // counts as consecutive if it belongs to the same fragments, compared through toString,
        // and sits directly next to the station in every one of them. Walking entries leave
        // consecutiveStations null.
        if(isStart) {
            for (String station : allAffectedStations) {
                StationRouteInfo info = getStationRouteInfo(station);
                info.consecutiveStations = new ArrayList<>();
                int stationIndexInFragment = info.fragmentsStationAppearsIn.get(0).stations.indexOf(station);
                if (stationIndexInFragment > 0) {
                    String consecutivStation = info.fragmentsStationAppearsIn.get(0).stations.get(stationIndexInFragment - 1);
                    StationRouteInfo neighbour_info = getStationRouteInfo(consecutivStation);
                    if (neighbour_info.fragmentsStationAppearsIn.toString().equals(info.fragmentsStationAppearsIn.toString())) {
                        boolean addToConsecutiveStations = true;
                        for (FragmentInfo neighbour_fragment : neighbour_info.fragmentsStationAppearsIn) {
                            int indOfA = neighbour_fragment.stations.indexOf(consecutivStation);
                            int indOfB = neighbour_fragment.stations.indexOf(station);
                            if (indOfA != indOfB + 1 && indOfA != indOfB - 1) {
                                addToConsecutiveStations = false;
                                break;
                            }
                        }
                        if (addToConsecutiveStations) {
                            info.consecutiveStations.add(consecutivStation);
                        }
                    }
                }
                if (stationIndexInFragment < info.fragmentsStationAppearsIn.get(0).stations.size() - 1) {
                    String consecutivStation = info.fragmentsStationAppearsIn.get(0).stations.get(stationIndexInFragment + 1);
                    StationRouteInfo neighbour_info = getStationRouteInfo(consecutivStation);
                    if (neighbour_info.fragmentsStationAppearsIn.toString().equals(info.fragmentsStationAppearsIn.toString())) {
                        boolean addToConsecutiveStations = true;
                        for (FragmentInfo neighbour_fragment : neighbour_info.fragmentsStationAppearsIn) {
                            int indOfA = neighbour_fragment.stations.indexOf(consecutivStation);
                            int indOfB = neighbour_fragment.stations.indexOf(station);
                            if (indOfA != indOfB + 1 && indOfA != indOfB - 1) {
                                addToConsecutiveStations = false;
                                break;
                            }
                        }
                        if (addToConsecutiveStations) {
                            info.consecutiveStations.add(consecutivStation);
                        }
                    }
                }

            }
        }
        for (String station : allAffectedStations) {
            StationRouteInfo stationRouteInfo = getStationRouteInfo(station);
            stationRouteInfo.fragmentsStationAppearsIn = stationsToFragments.get(station);

            stationRouteInfo.routesToStations =   routesToStationsMap.get(station);
            stationRouteInfo.routesToStationMap = stationsToAllOptionalPossibleRouteMap.get(station);

            stationRouteInfo.routesToSwitches = new ArrayList<>();
            // Walking-only stations are never rebuilt by setRoutsToSwitches, which iterates base
            // names, so every ride counts as a ride to an interchange.
            if (!isStart) {
                stationRouteInfo.routesToSwitches.addAll(stationRouteInfo.routesToStations);

                // A station in both tables gets one merged entry, and getStationRouteInfo prefers
                // it. Its fragments, rides and rides by end station are combined, and its
                // signature becomes both signatures joined by a comma.
                StationRouteInfo temp1 = stationToRouteInfo.get(station);
                if (temp1 != null) {
                    stationRouteInfo.fragmentsStationAppearsIn.addAll(temp1.fragmentsStationAppearsIn);
                    stationRouteInfo.routesToStations.addAll(temp1.routesToStations);

                    stationRouteInfo.fragmentsStationAppearsInNames = stationRouteInfo.fragmentsStationAppearsInNames + "," + temp1.fragmentsStationAppearsInNames;
                    for (String key : temp1.routesToStationMap.keySet()) {
                        List<PossibleRoute> tmp2 = stationRouteInfo.routesToStationMap.get(key);
                        if (tmp2 == null) {
                            tmp2 = new ArrayList<>();
                            stationRouteInfo.routesToStationMap.put(key, tmp2);
                        }
                        tmp2.addAll(temp1.routesToStationMap.get(key));
                    }
                }
            }


        }
        Log.d("---222---", "getStationsRouteInfo ind : "+num_ind );
    }





    /**
     * Per-line status read by isStatusOK. When it is null, every line passes.
     */
    private Map<LineType, LineStatusData> linesStatus;


    public void setLinesStatus(Map<LineType, LineStatusData> linesStatus) {
        this.linesStatus = linesStatus;
    }


    /**
     * Converts the ranked route at index into stations through routePlanner2Util. It reads from
     * forbiddenRoutes when mFromStation is empty and from bestsFullRoutes otherwise, and returns
     * null if the chosen list is empty. index must be below that list's size.
     */
    public List<Station>  getFullRouteAtInd(String fromStation, String toStation, int index, List<LineType> incls) {

        List<Station> retVal = null;

        if(TextUtils.isEmpty(mFromStation)) {
            if(forbiddenRoutes.size()>0){
                List<List<String>> samplePath = forbiddenRoutes.get(index).toOutputFormat();
                retVal=  routePlanner2Util.toOutputFormat(samplePath, fromStation, toStation, incls);
            }
        }else if(bestsFullRoutes.size()>0){
            List<List<String>> samplePath = bestsFullRoutes.get(index).toOutputFormat();
            retVal=  routePlanner2Util.toOutputFormat(samplePath, fromStation, toStation, incls);
        }
        return  retVal;
    }

    /**
     * Rescores the ranked route with the static WALK_RIDE_TIME_RATIO set to 1, then restores the
     * ratio. The returned time is therefore free of the weighting set by setWalkRideTimeRatio, and
     * the route keeps the recomputed score. Returns 0 when the chosen list is empty.
     */
    public  int getRouteTime(int rank) {
        int retval = 0;
        if(TextUtils.isEmpty(mFromStation)) {
            if(forbiddenRoutes.size()>0){
                PossibleRoute route = forbiddenRoutes.get(rank);
                int tmp = PossibleRoute.WALK_RIDE_TIME_RATIO;
                PossibleRoute.WALK_RIDE_TIME_RATIO = 1;
                route.setScore(null);
                PossibleRoute.WALK_RIDE_TIME_RATIO = tmp;

                return route.scoreFullPath;
            }
        }else  if(bestsFullRoutes.size()>0){
            PossibleRoute route = bestsFullRoutes.get(rank);
            int tmp = PossibleRoute.WALK_RIDE_TIME_RATIO;
            PossibleRoute.WALK_RIDE_TIME_RATIO = 1;
            route.setScore(routePlanner2Util.internalInterchangeMap);
            PossibleRoute.WALK_RIDE_TIME_RATIO = tmp;

            return route.scoreFullPath;
        }
        return  retval;
    }

    /**
     * Same list choice as getFullRouteAtInd but with no empty check, so ranknum must be a valid
     * index.
     */
    public  List<DirectRouteInfo> getRoute(int ranknum) {
        if(TextUtils.isEmpty(mFromStation)) {
            return forbiddenRoutes.get(ranknum).toOutputFormat2(null);
        }else {

            return bestsFullRoutes.get(ranknum).toOutputFormat2(routePlanner2Util.internalInterchangeMap);
        }
    }

    /**
     * Sets a static flag on RoutePlanner2Util, so it affects every planner instance.
     */
    public void setWheelChairSwitchOnly(boolean switchAtWheelChairOnly) {
        RoutePlanner2Util.switchAtWheelChairOnly = switchAtWheelChairOnly;
    }

    public void setResultsNum(int MAX_RESULTS) {
        this.MAX_RESULTS = MAX_RESULTS;
    }


    /**
     * An unknown line name, such as one that LineType.valueOf rejects, counts as OK. A known line
     * fails only if its status entry has a severity at or below AppConfig.LINE_SEVERITY_LIMIT. If
     * reading the severity throws, the default 10 is compared instead.
     */
    private boolean isStatusOK(String lineName) {

        LineType lineType = LineType.WALKING;
        try {
            lineType = LineType.valueOf(lineName.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

            if(linesStatus!=null) {
                LineStatusData lineStatusData = linesStatus.get(lineType);
                if (lineStatusData != null) {
                    Integer x = 10;
                    try {
                        x = lineStatusData.getStatusSeverity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (x<= AppConfig.LINE_SEVERITY_LIMIT) {
                        return false;
                    }
                }
            }

        return true;
    }


    /**
     * Rebuilds the walking fragments for this search. For a "walkingSpot:" endpoint,
     * routePlanner2Util returns a point name that replaces the endpoint. Endpoints found in
     * placesBaseInfoMap add walking fragments from their coordinates. Returns true when the
     * walking station table must be built.
     */
    private boolean AddWalkingFragmentsToEndPoints() {
        routePlanner2Util.hotSpotFragments.clear();
        StationBaseInfo stationInfoA = routePlanner2Util.placesBaseInfoMap.get(mFromStation);
        StationBaseInfo stationInfoB = routePlanner2Util.placesBaseInfoMap.get(mToStation);

        boolean bRet = false;
        if(mFromStation.startsWith("walkingSpot:")||mToStation.startsWith("walkingSpot:")||(stationInfoA!=null)||(stationInfoB!=null)) {
            routePlanner2Util.fragmentInd =1;


            if(mFromStation.startsWith("walkingSpot:")) {
                // Drops the 12-character "walkingSpot:" prefix, leaving "lat,lon".
                String endPointName = mFromStation.substring(12);
                String point_name =  routePlanner2Util.addWalkingFrom(mFromStation,endPointName);
                // An empty name keeps the coordinate string as the origin and asks for the walking
                // table. A non-empty name replaces the origin.
                if(TextUtils.isEmpty(point_name)){
                    bRet = true;
                }else {

                    mFromStation = point_name;

                }
            }

            if (stationInfoA != null) {
                routePlanner2Util.addWalkingFrom(stationInfoA.stationName, stationInfoA.lat, stationInfoA.lon);
                bRet = true;
            }
            if (stationInfoB != null) {
                routePlanner2Util.addWalkingFrom(stationInfoB.stationName, stationInfoB.lat, stationInfoB.lon);
                bRet = true;
            }
            if(mToStation.startsWith("walkingSpot:")) {
                String endPointName = mToStation.substring(12);
                String point_name =  routePlanner2Util.addWalkingFrom(mToStation, endPointName);
                if(TextUtils.isEmpty(point_name)){
                    return true;
                }else {

                    mToStation = point_name;
                }
            }

        }
        return bRet;
    }

    /**
     * Returns the walking-table entry if there is one, otherwise the base entry, or null if the
     * station is unknown to both.
     */
    private StationRouteInfo getStationRouteInfo(String stationName) {

        StationRouteInfo stationRouteInfo1 =    stationsWithWalkingSpotToRouteInfo.get(stationName);
        if(stationRouteInfo1!=null){
            return stationRouteInfo1;
        }
        return stationToRouteInfo.get(stationName);

    }

    /**
     * A station passes if no table exists yet or it is unknown. Otherwise it passes if any
     * non-walking fragment it lies on passes isStationStatusOK, and failing that, only if it is a
     * known place.
     */
    public boolean isStationStatusOX(String stationName) {
        if(stationToRouteInfo==null){
            return true;
        }

        if(getStationRouteInfo(stationName)==null){
            return true;
        }
        for (FragmentInfo fragmentInfo : getStationRouteInfo(stationName).fragmentsStationAppearsIn) {
            if(!fragmentInfo.lineName.equals("Walking")) {
                if (isStationStatusOK(stationName, fragmentInfo)) {
                    return true;
                }
            }
        }

        return routePlanner2Util.placesBaseInfoMap.get(stationName)!=null;

    }

    public void setWalkRideTimeRatio(int timeRatio) {
        PossibleRoute.WALK_RIDE_TIME_RATIO = timeRatio;
    }

    /**
     * Stores the frequency key statically in NoStopLineRoute, so it applies to every ride scored
     * afterwards.
     */
    private void setEveryKey() {

        Date date = new Date();

        // Date.getDay gives 0 for Sunday through 6 for Saturday, so values 1 to 5 select the first
        // key.
        int weekDay = date.getDay();

        if (weekDay > 0 && weekDay < 6) {
            NoStopLineRoute.every_key = "weak_times_every";

        } else {
            NoStopLineRoute.every_key = "weak_end_times_every";
        }

    }


    private List<Pair<String,List<String>>> lineInterruptionsList;

    public List<Pair<String,List<String>>> getLineInterruptionsList() {
        return lineInterruptionsList;
    }

    /**
     * Registers line interruptions with the inherited status code. For each entry with stations,
     * it searches direct rides from the first to the last station. It registers the first of the
     * top results that runs on that line, has the same number of stations and contains every
     * listed non-null station.
     */
    public void setLineInterruptionsList(List<Pair<String,List<String>>> stationsClosed) {
        if(bdebug) return;

        resetStatus();
            for (int ind = 0; ind < stationsClosed.size(); ind++) {
                Pair<String, List<String>> temp1 = stationsClosed.get(ind);
                String lineName = temp1.first;
                List<String> stations = temp1.second;
                Log.d("---closed----", lineName);
                if (stations != null && stations.size()!=0) {
                    // Overwrites the search endpoints and replaces bestsFullRoutes, so results
                    // from an earlier calcPaths are lost and calcPaths must be run again.
                    mFromStation = stations.get(0);
                    mToStation = stations.get(stations.size() - 1);

                    if(!TextUtils.isEmpty(mToStation)&&!TextUtils.isEmpty(mFromStation)) {
                        bestsFullRoutes = new ArrayList<>();
                        addFullRoutesTry(new PossibleRoute(), mFromStation);

                        for (int k = 0; k < MAX_RESULTS; k++) {
                            if (bestsFullRoutes.size() > k) {
                                PossibleRoute route = bestsFullRoutes.get(k);
                                if (route.noStopLineRoutes.get(0).lineName.equals(lineName)) {
                                    DirectRouteInfo routeG = route.toOutputFormat2(null).get(0);
                                    // A match needs the same station count in the first output
                                    // ride. Null entries in the list are ignored when checking
                                    // that each station is present.
                                    if (stations.size() == routeG.stations.size()) {
                                        boolean bCheck = true;
                                        for (String stationName : stations) {
                                            if (stationName != null && !routeG.stations.contains(stationName)) {
                                                bCheck = false;
                                                break;
                                            }
                                        }
                                        if (bCheck) {
                                            addStatus(lineName, bestsFullRoutes.get(k));
                                            break;

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no station list, the whole line is registered with a null route.
                    addStatus(lineName,null);
                }
            }
            // Runs once after every entry has been registered.
            beforeCalcStatus();

        lineInterruptionsList = stationsClosed;
    }

    /**
     * Looks in the base fragments first, then in the walking fragments of the current search, and
     * returns null if the name is in neither.
     */
    private FragmentInfo getFragment(String name) {
        FragmentInfo ret = routePlanner2Util.pathsFragments.get(name) ;
        if(ret==null){
            ret = routePlanner2Util.hotSpotFragments.get(name) ;
        }
        return ret;
    }



}

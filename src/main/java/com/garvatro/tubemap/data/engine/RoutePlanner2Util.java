/*
 * Builds the route planner's network model from JSON assets. The model holds station coordinates,
 * each line's station adjacency, and fragments: runs of stations ridden without changing train,
 * each stored in both directions and linked to the same-line runs that continue it.
 * loadFragmentsData drives the build. It either reads precomputed fragments or derives them by
 * walking each line's graph from its end stations, and in that case it also adds walking links and
 * headingTo terminals and logs the result as JSON. Later calls overlay timetable times, add
 * walking legs from a free coordinate to nearby stations, and turn a planner's line/station lists
 * into Station objects; all of these read the same shared maps, so loadFragmentsData must run
 * first.
 */
package com.garvatro.tubemap.data.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.PointType;
import com.garvatro.tubemap.model.InternalInterchangePojo;
import com.garvatro.tubemap.data.InternalSwitchStationPojo;
import com.garvatro.tubemap.model.NextStationsTimesPojo;
import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network state is per instance except switchAtWheelChairOnly, which is static and therefore
 * shared by every instance in the process.
 */
public class RoutePlanner2Util {
    /**
     * When false, iswheelchairStation accepts every station; when true, only stations whose base
     * info has the wheelchair flag set.
     */
    protected static boolean switchAtWheelChairOnly;
    /**
     * Symmetric station adjacency for walking, filled by loadWalkingBetweenStations and null until
     * then; getStationsOnLine reads it, so it must be loaded before the line loop runs.
     */
    public Map<String, List<String>> walkingBetweenStationsMap = null;
    private Context context1;
    private RoutePlanner2 mRoutePlanner2;
    /**
     * Stations where a line walk found more than one onward neighbour; the value is a fixed marker
     * string, so only the keys carry information.
     */
    private Map<String, String> forksStations;
    /**
     * Station name to coordinates and wheelchair flag, replaced wholesale by
     * getStationsAndPlacesBaseInfo; name resolution, station filtering and hop timing all read it.
     */
    protected Map<String, StationBaseInfo> stationsBaseInfoMap;
    /**
     * Fragment name, shaped like "<line>(n)A" or "<line>(n)B", to fragment; the two directions of
     * one run sit under their own names and point at each other through nameOppositeDirection.
     */
    protected Map<String, FragmentInfo> pathsFragments;
    /**
     * Walking legs from a free coordinate are kept here rather than in pathsFragments, so the base
     * network is left as built.
     */
    protected Map<String, FragmentInfo> hotSpotFragments;
    /**
     * Number placed in new fragment names. calcSubPaths resets it to 1 for each line, so numbers
     * repeat across lines and only the line prefix keeps names apart; walking fragments restart at
     * 1, and hot-spot fragments continue from the current value.
     */
    protected int fragmentInd = 1;
    /**
     * Fork rules per station, built only when fragments are computed rather than loaded;
     * isForksBlock reads it.
     */
    private Map<String, List<InternalSwitchStationWithOneWay>> forksInfoMap;
    /**
     * Blocked turns per station; null unless fetchForksRulesAndBlockedDirectionsStationsMap ran,
     * which happens only on the compute path.
     */
    private Map<String, List<InternalSwitchStationPojo>> blockedDirectionsStationsMap;
    protected Map<String, StationBaseInfo> placesBaseInfoMap;
    private Map<String, Station> stationsOnLines;
    private int walkingCounter = 1;
    /**
     * Keyed "station--on-line--line", a different separator from seperetor, so keys from this map
     * and from stationsOnLines never mix.
     */
    private Map<String, StationOnLineNavigationInfo> stationOnLineNavigationInfoMap;

    private static String seperetor = " -- on line -- ";

    /**
     * Outer key is the interchange station; inner keys are the composite strings built in
     * loadInternalInterchange, mapped to the transfer time.
     */
    public Map<String, Map<String, Integer>> internalInterchangeMap;
    /**
     * addWalkingFrom links a point to this many nearest stations and reads that many entries, so
     * at least this many stations must qualify.
     */
    private int WALK_CLOSEST_STATIONS_NUM = 5;
    /**
     * A point closer than this to its nearest station counts as standing in it; the unit is the
     * one Utils.calcDistance returns.
     */
    private int AT_STATION_DISTANCE = 50;


    /**
     * Only creates empty maps. walkingBetweenStationsMap, forksInfoMap and
     * blockedDirectionsStationsMap stay null until loadFragmentsData fills them.
     */
    public RoutePlanner2Util(Context context1, RoutePlanner2 routePlanner2) {
        this.context1 = context1;
        this.mRoutePlanner2 = routePlanner2;
        forksStations = new HashMap<>();
        stationsBaseInfoMap = new HashMap<>();
        placesBaseInfoMap = new HashMap<>();
        stationsOnLines = new HashMap<>();
        stationOnLineNavigationInfoMap = new HashMap<>();
        pathsFragments = new HashMap<>();
        hotSpotFragments = new HashMap<>();
        internalInterchangeMap = new HashMap<>();

    }

    /**
     * Indexes transfer times per station. A missing or empty asset leaves the map empty; each JSON
     * entry adds two keys so that either direction of a transfer can be looked up.
     */
    public void loadInternalInterchange() {
        String jsonNetworkRail = Utils.loadJSONFromAssets(context1, "internal_interchange.json");
        if (TextUtils.isEmpty(jsonNetworkRail)) {
            return;
        }
        Gson gson = new Gson();
        InternalInterchangePojo[] internalInterchangeForks = gson.fromJson(jsonNetworkRail, InternalInterchangePojo[].class);
        for (InternalInterchangePojo item : internalInterchangeForks) {
            Map<String, Integer> internalStationInternalInterchangeMap = internalInterchangeMap.get(item.getStation());
            if (internalStationInternalInterchangeMap == null) {
                internalStationInternalInterchangeMap = new HashMap<>();
                internalInterchangeMap.put(item.getStation(), internalStationInternalInterchangeMap);
            }
            // A same-line entry keys on both adjacent stations and is stored for both orders.
            // Example: station S, line L, from A to B with time 90 gives "S---L---L---A---B" and
            // "S---L---L---B---A", both 90.
            if (item.getFromLine().equals(item.getToLine())) {
                internalStationInternalInterchangeMap.put(item.getStation() + "---" + item.getFromLine() + "---" + item.getFromLine() + "---" + item.getFromStation() + "---" + item.getToStation(), item.getTime());
                internalStationInternalInterchangeMap.put(item.getStation() + "---" + item.getFromLine() + "---" + item.getFromLine() + "---" + item.getToStation() + "---" + item.getFromStation(), item.getTime());
            } else {
                // A cross-line entry ends in "------" because its station fields are empty, and it
                // is stored under both line orders. Example: S from L1 to L2 with time 120 gives
                // "S---L1---L2------" and "S---L2---L1------".
                internalStationInternalInterchangeMap.put(item.getStation() + "---" + item.getFromLine() + "---" + item.getToLine() + "------", item.getTime());
                internalStationInternalInterchangeMap.put(item.getStation() + "---" + item.getToLine() + "---" + item.getFromLine() + "------", item.getTime());
            }
        }
    }


    /**
     * The order of steps matters. Base info is loaded first, walking pairs before the line loop,
     * and fork rules before any fragment walk. Continuation links are built after every line's
     * fragments exist, and headingTo is built last because it follows those links.
     */
    public void loadFragmentsData() {
        /*
            uses the JSONs: stations.json, the JSON of each line, lines.json, switch_stations.json, fragments.json, walking_between_stations.json
            lines.json contains the names of all lines to be used
            switch_stations.json - switch stations between lines and blocked directions
            walking_between_stations.json - pairs of stations a passenger can walk between
            fragments.json represents all the fragments for all the lines in the map, in the format produced by "saveToJsonFormat".
            if there is no fragments.json, the fragments are calculated here. a fragment is the list of stations
            between which a passenger stays on the train without changing track*/
         /* 1.  load base info of all stations and places*/
        String jsonStations = Utils.loadJSONFromAssets(context1, "stations.json");
        // Name resolution in getStationPureName, station filtering and hop timing all read the
        // base info maps, so they must be filled before any line is parsed.
        getStationsAndPlacesBaseInfo(jsonStations);

        /*2 load lines*/

        List<String> lines = fetchLines(context1); //lines are loaded from json
        // This must precede the line loop because getStationsOnLine dereferences
        // walkingBetweenStationsMap for every station.
        loadWalkingBetweenStations();
        boolean shouldUseExistingFile = false;
        // Any non-empty result counts as usable, including one cut short by a JSON error partway
        // through the file.
        pathsFragments = loadFragments(context1);
        shouldUseExistingFile = pathsFragments.keySet().size() > 0;

        if (!shouldUseExistingFile) {
            // Blocked-turn and fork rules are needed only while fragments are computed, so the
            // precomputed path never loads them.
            fetchForksRulesAndBlockedDirectionsStationsMap(context1);
        }
        for (String line : lines) {  //crawl the entire map
            // Locale.ENGLISH keeps upper-casing independent of the device locale. A name with no
            // LineType constant throws IllegalArgumentException, and nothing here catches it.
            LineType lt = LineType.valueOf(line.toUpperCase(Locale.ENGLISH));

            String json = Utils.loadJSONFromAssets(context1, lt.getJsonName());
            if (Utils.isEmpty(json))
                continue;

            Map<String, Station> mapOfStations = getStationsOnLine(json, line);
            stationsOnLines.putAll(mapOfStations);
            // With precomputed fragments only the Station lookup is built; adjacency and fragment
            // walking are skipped.
            if (shouldUseExistingFile) continue;
            Map<String, List<String>> stationsOfOneLine = getStationsOfOneLine(json, line);
            // The navigation info must exist before calcSubPaths, because every step of the walk
            // looks stations up in it.
            getStationOnLineNavigationInfo(line, stationsOfOneLine);
            calcSubPaths(line, stationsOfOneLine.keySet());
        }
        if (shouldUseExistingFile)
            return;

        // This runs after all lines and before walking fragments are added, so the pass only ever
        // links line fragments to same-line fragments.
        for (String fragName : pathsFragments.keySet()) {
            FragmentInfo f1 = pathsFragments.get(fragName);
            retrieveFragmentNoStopFragments(f1);
        }

        // Reset so that walking fragments are numbered Walking(1), Walking(2) and so on,
        // independent of the last line's count.
        fragmentInd = 1;
        Map<String, Integer> walks = new HashMap<>();
        for (String fromStation : walkingBetweenStationsMap.keySet()) {
            List<String> toStations = walkingBetweenStationsMap.get(fromStation);
            for (String toStation : toStations) {
                // The walking map lists each pair from both ends, so both orders are recorded to
                // add one A/B pair per unordered pair. Example: A lists B and B lists A; the first
                // visit records "A -- on line -- B" and "B -- on line -- A", and the second visit
                // finds them and skips.
                if (walks.get(fromStation + seperetor + toStation) == null && walks.get(toStation + seperetor + fromStation) == null) {
                    walks.put(toStation + seperetor + fromStation, 1);
                    walks.put(fromStation + seperetor + toStation, 1);
                    List<String> walkingPath = new ArrayList<>();
                    walkingPath.add(fromStation);
                    walkingPath.add(toStation);
                    addWalkingFragnent(walkingPath, 0, false);
                }
            }
        }

        ///create headingTo into all the fragments
        for (String fragName : pathsFragments.keySet()) {
            FragmentInfo f1 = pathsFragments.get(fragName);
            List<String> names = new ArrayList<>();
            names.add(f1.name);
            List<String> headingTo = new ArrayList<>();
            // Starts the search with only this fragment's own name marked as visited; the search
            // fills headingTo with the end stations reachable without leaving the train.
            retrieveFragmentHeadingTo(names, headingTo);
            f1.headingTo = headingTo;
        }


        // The computed fragments are only written to the debug log here, in the shape
        // loadFragments reads back.
        saveToJsonFormat(pathsFragments);

    }

    /**
     * Builds two neighbour lists per station on one line. nextStationsArray follows the direction
     * given in the line file. nextAndBeforeStationsArray adds the reverse links, so it holds every
     * station adjacent on that line.
     */
    private void getStationOnLineNavigationInfo(String lineName, Map<String, List<String>> stationsOfOneLine) {

        for (String stationName : stationsOfOneLine.keySet()) {
            StationBaseInfo stationBaseInfo = stationsBaseInfoMap.get(stationName);
            if (stationBaseInfo == null) continue;
            List<String> nextStationsNames = stationsOfOneLine.get(stationName);
            List<String> nextStationOnLineArray = new ArrayList<>();
            for (String s : nextStationsNames) {
                // Neighbour names in a line file may carry a "(line)" suffix; they are resolved
                // first, and only names that are stations of this line are kept.
                String s1 = getStationPureName(s, lineName);
                if (stationsOfOneLine.get(s1) != null) {
                    nextStationOnLineArray.add(s1);
                }
            }

            StationOnLineNavigationInfo stationOnLineNavigationInfo = new StationOnLineNavigationInfo();
            stationOnLineNavigationInfo.stationName = stationName;
            stationOnLineNavigationInfo.lineName = lineName;
            stationOnLineNavigationInfo.nextStationsArray = nextStationOnLineArray;
            stationOnLineNavigationInfoMap.put(stationName + "--on-line--" + lineName, stationOnLineNavigationInfo);
        }

        // Second pass: each station starts its undirected list from its own forward neighbours and
        // adds itself to each forward neighbour's list. After the pass, A→B in the file gives B in
        // A's list and A in B's list.
        for (String stationName : stationsOfOneLine.keySet()) {
            StationOnLineNavigationInfo stationOnLineNavigationInfo = getStationOnLineInfo(lineName, stationName);
            if (stationOnLineNavigationInfo.nextAndBeforeStationsArray == null) {
                stationOnLineNavigationInfo.nextAndBeforeStationsArray = new ArrayList<>();
                stationOnLineNavigationInfo.nextAndBeforeStationsArray.addAll(stationOnLineNavigationInfo.nextStationsArray);
            }
            for (String stationNameNext : stationOnLineNavigationInfo.nextStationsArray) {
                StationOnLineNavigationInfo stationOnLineNavigationInfoNext = getStationOnLineInfo(lineName, stationNameNext);
                if (stationOnLineNavigationInfoNext.nextAndBeforeStationsArray == null) {
                    stationOnLineNavigationInfoNext.nextAndBeforeStationsArray = new ArrayList<>();
                    stationOnLineNavigationInfoNext.nextAndBeforeStationsArray.addAll(stationOnLineNavigationInfoNext.nextStationsArray);
                }
                // The contains check keeps the list free of duplicates when the file already lists
                // the link from both ends.
                if (!stationOnLineNavigationInfoNext.nextAndBeforeStationsArray.contains(stationName)) {
                    stationOnLineNavigationInfoNext.nextAndBeforeStationsArray.add(stationName);
                }
            }
        }
    }

    /**
     * Strips a "(line)" suffix. Example: "Foo(L)" on line L becomes "Foo", but only when "Foo(L)"
     * has no base info and "Foo" does; every other case keeps the full name. A name without the
     * suffix is returned unchanged.
     */
    private String getStationPureName(String stationNameOnLine, String lineName) {
        String onLineString = "(" + lineName + ")";
        int ind = stationNameOnLine.indexOf(onLineString);
        String stationNamePure = stationNameOnLine;
        if (ind != -1) {
            stationNamePure = stationNameOnLine.substring(0, ind);
        }

        if (!stationNamePure.equals(stationNameOnLine)) {
            StationBaseInfo originalName = stationsBaseInfoMap.get(stationNameOnLine);
            StationBaseInfo trimName = stationsBaseInfoMap.get(stationNamePure);
            // When both names are known, or neither is, the suffixed form wins; the trimmed form
            // is used only when it alone resolves.
            if (originalName != null && trimName != null) {
                stationNamePure = stationNameOnLine;
            } else if (originalName == null && trimName != null) {
                stationNamePure = stationNamePure;
            } else {
                stationNamePure = stationNameOnLine;
            }
        }
        return stationNamePure;
    }

    /**
     * Maps each resolved station name to the raw next-station names from the line file. Stations
     * missing from base info are skipped, and any parse exception is swallowed, returning whatever
     * was built so far.
     */
    private Map<String, List<String>> getStationsOfOneLine(String json, String lineName) {
        Map<String, List<String>> map = new HashMap<>();
        Gson gson = new Gson();
        if (!Utils.isEmpty(json)) {
            try {

                Station[] stationsOfLine = gson.fromJson(json, Station[].class);
                for (Station station : stationsOfLine) {
                    String stationName = station.getName();
                    StationBaseInfo stationBaseInfo = stationsBaseInfoMap.get(stationName);
                    if (stationBaseInfo == null) {
                        continue;
                    }
                    List<String> nextStationsArray = station.getNextStations();
                    String stationNamePure = getStationPureName(stationName, lineName);
                    map.put(stationNamePure, nextStationsArray);
                }

            } catch (Exception e) {
            }
        }


        return map;
    }

    /**
     * Splits one line into fragments by starting a walk from each end station, meaning a station
     * with exactly one adjacent station.
     */
    private void calcSubPaths(String lineName, Set<String> keySet) {
        fragmentInd = 1;

        String firstStation = "";
        List<String> oneWayStations = new ArrayList<>();
        for (String stationName : keySet) {
            StationOnLineNavigationInfo stationOnLineNavigationInfo = getStationOnLineInfo(lineName, stationName);
            if (stationOnLineNavigationInfo.nextAndBeforeStationsArray.size() == 1)
                oneWayStations.add(stationName);
            firstStation = stationName;
        }
        // With no end station the line is a loop, and the walk starts from the last key iterated;
        // HashMap order decides which station that is.
        if (oneWayStations.size() == 0) {
            retrievePathFragment(firstStation, new ArrayList<String>(), lineName);
        } else {
            for (String oneWayStationname : oneWayStations) {
                retrievePathFragment(oneWayStationname, new ArrayList<String>(), lineName);
            }
        }

    }

    /**
     * Returns a copy with the first occurrence of the previous station removed; an empty previous
     * name removes nothing, which is how the first step of a walk keeps all neighbours.
     */
    private List<String> removePreviouseStationFromNextStations(List<String> nextStationsArray, String previseStationName) {
        List<String> newNextStaionsArray = new ArrayList<>();
        newNextStaionsArray.addAll(nextStationsArray);
        if (previseStationName.length() > 0)
            newNextStaionsArray.remove(previseStationName);
        return newNextStaionsArray;
    }


    /**
     * Extends previousStationName along stations that have exactly one onward neighbour. The walk
     * stops at a fork, a dead end, a blocked turn, or on returning to the list's first station. It
     * then stores the run as a fragment and recurses into every forward neighbour of the stopping
     * station. The recursion ends because tryAddFragnent refuses a run it has already stored.
     */
    private void retrievePathFragment(String stationName, List<String> previousStationName, String lineName) {

        String previsePreviouseStationName = "";
        if (previousStationName.size() > 0) {
            previsePreviouseStationName = previousStationName.get(previousStationName.size() - 1);
        }

        List<String> nextStations = null;

        do {
            // On the first pass nextStations is null, so the start station itself is examined and
            // the list's last entry serves as the station came from.
            if (nextStations != null) {

                previsePreviouseStationName = stationName;
                stationName = nextStations.get(0);
            }
            StationOnLineNavigationInfo stationOnLineNavigationInfo = getStationOnLineInfo(lineName, stationName);
            List<String> nextStationsArray = stationOnLineNavigationInfo.nextAndBeforeStationsArray;
            nextStations = removePreviouseStationFromNextStations(nextStationsArray, previsePreviouseStationName);
            // Blocked turns are checked only where the walk would otherwise continue, which is
            // where exactly one onward neighbour remains.
            if (nextStations.size() == 1) {
                boolean isBlockedDirectionN = isBlockedDirection(previsePreviouseStationName, stationName, previousStationName);
                if (isBlockedDirectionN) {
                    nextStations.clear();
                    nextStations.add(stationName);
                    // The fragment ends at the station before the blocked hop: that hop's station
                    // is not appended, and the branching below continues from the earlier station.
                    stationName = previsePreviouseStationName;
                    break;
                }
            }
            previousStationName.add(stationName);
            // Returning to the list's first station closes a loop, which makes the fragment a
            // circle with equal first and last stations.
            if (previousStationName.size() > 1 && previousStationName.get(0).equals(stationName)) {
                break;
            }
        } while (nextStations.size() == 1);


        // A one-station list makes no fragment. A false result means the run is already stored,
        // and returning here stops the walk from revisiting it again and again.
        if (previousStationName.size() > 1) {

            boolean didAdd = tryAddFragnent(lineName, previousStationName);
            if (!didAdd) return;
        }
        if (nextStations.size() > 1) {
            forksStations.put(stationName, "yep");
        }
        StationOnLineNavigationInfo stationOnLineNavigationInfo = getStationOnLineInfo(lineName, stationName);
        // Branching follows the directed nextStationsArray. Each branch starts a new list seeded
        // with this station, so consecutive fragments share their joining station.
        nextStations = removePreviouseStationFromNextStations(stationOnLineNavigationInfo.nextStationsArray, previsePreviouseStationName);
        for (String nextSName : nextStations) {
            List<String> newPativeOfStations = new ArrayList<>();
            newPativeOfStations.add(stationName);
            retrievePathFragment(nextSName, newPativeOfStations, lineName);
        }
    }

    /**
     * Returns null when no entry exists for the pair, for example a station skipped for lacking
     * base info.
     */
    StationOnLineNavigationInfo getStationOnLineInfo(String lineName, String stationName) {
        return stationOnLineNavigationInfoMap.get(stationName + "--on-line--" + lineName);
    }

    /**
     * Records in fragmentInfo which same-line fragments a train can continue into at its last
     * station, meaning fragments that start at that station and head away from the station before
     * it. Fragments always have at least two stations, so the second-to-last index is valid.
     */
    private void retrieveFragmentNoStopFragments(FragmentInfo fragmentInfo) {
        if (fragmentInfo.name.equals("Northern(4)A")) {
            Log.d("", "retrieveFragmentNoStopFragments: ");
        }
        String stationName = fragmentInfo.fetchLastStation();
        StationOnLineNavigationInfo stationOnLineNavigationInfo = getStationOnLineInfo(fragmentInfo.lineName, stationName);

        String prevousStationName = fragmentInfo.stations.get(fragmentInfo.stations.size() - 2);
        List<String> nextStationsArray = stationOnLineNavigationInfo.nextStationsArray;
        List<String> nextStations = removePreviouseStationFromNextStations(nextStationsArray, prevousStationName);
        for (String fragName1 : pathsFragments.keySet()) {
            FragmentInfo fragmentBlock1 = pathsFragments.get(fragName1);
            if (!fragmentBlock1.lineName.equals(fragmentInfo.lineName))
                continue;
            String firstStationNameExt = fragmentBlock1.stations.get(0);
            String nextStationNameExt = fragmentBlock1.stations.get(1);
            // A candidate must start at this fragment's last station, and its second station must
            // be an onward neighbour other than the station just come from.
            if (nextStations.contains(nextStationNameExt) && firstStationNameExt.equals(stationName)) {
                // Fork rules at the joining station veto the move from the previous station into
                // the candidate's second station, in either order.
                boolean isBlocked = isForksBlock(prevousStationName, nextStationNameExt, stationName);
                if (isBlocked)
                    continue;
                // Any station of this fragment can trigger a blocked-direction rule, not only the
                // previous one.
                boolean isBlockedDirection = isBlockedDirection(stationName, nextStationNameExt, fragmentInfo.stations);

                if (isBlockedDirection)
                    continue;

                fragmentInfo.noStopFragmentsNames.add(fragmentBlock1.name);
            }
        }


    }

    /**
     * True when a rule at stationName blocks going on to nextStationNameExt and the rule's from
     * station appears anywhere in stations. Example: the rule (S, from X, to Y) blocks S→Y for a
     * list [X, W, S] even though W comes between. Stations without rules, and lists without the
     * from station, give false.
     */
    private boolean isBlockedDirection(String stationName, String nextStationNameExt, List<String> stations) {
        List<InternalSwitchStationPojo> blockeds = blockedDirectionsStationsMap.get(stationName);
        if (blockeds != null) {
            for (InternalSwitchStationPojo internalSwitchStationPojo : blockeds) {
                if (stations.contains(internalSwitchStationPojo.getFromStation()) && internalSwitchStationPojo.getToStation().equals(nextStationNameExt)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Stores a run as a fragment unless an identical run is already stored, and returns false in
     * that case. When the reversed run exists, the new fragment takes the reverse's names swapped
     * and keeps the same index.
     */
    private boolean tryAddFragnent(String lineName, List<String> stations) {
        // Content uses List.toString, so [A, B, C] on line L gives "L:[A, B, C]"; equality of this
        // string is the duplicate test.
        String fragmentBlockStr = (lineName + ":" + stations.toString());
        for (String fragName : pathsFragments.keySet()) {

            FragmentInfo fragmentBlock = pathsFragments.get(fragName);
            if (fragmentBlock.content.equals(fragmentBlockStr)) {
                return false;
            }
        }
        List<String> stationsReverse = new ArrayList<>();
        stationsReverse.addAll(stations);
        Collections.reverse(stationsReverse);
        String reverseFragmentBlock = (lineName + ":" + stationsReverse.toString());
        String fragmentNameOppositeDirection = "";
        String fragmentName = "";  //he will store direction B
        for (String fragName : pathsFragments.keySet()) {
            FragmentInfo fragmentBlock = pathsFragments.get(fragName);
            // Example: with fragmentInd 1 the run [X, Y, Z] is stored as "L(1)A" with opposite
            // "L(1)B"; a later [Z, Y, X] finds it and is stored as "L(1)B" with opposite "L(1)A".
            if (fragmentBlock.content.equals(reverseFragmentBlock)) {
                fragmentNameOppositeDirection = fragmentBlock.nameOppositeDirection;
                fragmentName = fragmentBlock.name;
                break;
            }
        }
        // a new fragment index is used only when no reverse fragment exists yet
        boolean isNewFragment = fragmentNameOppositeDirection.isEmpty();
        if (fragmentNameOppositeDirection.isEmpty())
            fragmentNameOppositeDirection = lineName + "(" + String.valueOf(fragmentInd) + ")" + "A";
        if (fragmentName.isEmpty())
            fragmentName = lineName + "(" + String.valueOf(fragmentInd) + ")" + "B";

        FragmentInfo fragmentInfo = new FragmentInfo();
        fragmentInfo.stations = stations;
        fragmentInfo.lineName = lineName;
        fragmentInfo.name = fragmentNameOppositeDirection;
        fragmentInfo.nameOppositeDirection = fragmentName;
        fragmentInfo.noStopFragmentsNames = new ArrayList<>();
        fragmentInfo.timeBetweenStations = new ArrayList<>();
        fragmentInfo.headingTo = new ArrayList<>();
        // A circle starts and ends at the same station, as produced by the loop check in
        // retrievePathFragment.
        fragmentInfo.circle = stations.get(0).equals(stations.get(stations.size() - 1));
        fragmentInfo.content = fragmentBlockStr;
        // n stations give n-1 hop times in seconds, so index i is the hop from station i to
        // station i+1.
        for (int i = 0; i < fragmentInfo.stations.size() - 1; i++) {
            Integer timeBetweenStations = getTimeBetweenStationsOnLine(fragmentInfo.stations.get(i), fragmentInfo.stations.get(i + 1), lineName);
            fragmentInfo.timeBetweenStations.add(timeBetweenStations);
        }

        pathsFragments.put(fragmentNameOppositeDirection, fragmentInfo);
        if (isNewFragment) {
            fragmentInd++;
        }
        return true;

    }

    /**
     * Names the pair after the current index. Example: fragmentInd 3 gives "Walking(3)A" for the
     * given order and "Walking(3)B" for the reverse. No content check is made here; callers avoid
     * repeated pairs themselves.
     */
    protected void addWalkingFragnent(List<String> stations, int d, boolean hotSpot) {
        // adds the walking fragment in both directions; d > 0 overrides the calculated time
        String fragmentBlockStr = ("Walking:" + stations.toString());
        // Hot-spot legs get their own prefix and map, so their names stay apart from the
        // "Walking(n)" entries in pathsFragments.
        String str = hotSpot ? "HotSpotWalking(" : "Walking(";
        String fragmentNameOppositeDirection = str + String.valueOf(fragmentInd) + ")" + "A";
        String fragmentName = str + String.valueOf(fragmentInd) + ")" + "B";

        FragmentInfo fragmentInfo = new FragmentInfo();
        fragmentInfo.stations = stations;
        fragmentInfo.lineName = "Walking";
        fragmentInfo.name = fragmentNameOppositeDirection;
        fragmentInfo.nameOppositeDirection = fragmentName;
        fragmentInfo.noStopFragmentsNames = new ArrayList<>();
        fragmentInfo.timeBetweenStations = new ArrayList<>();
        fragmentInfo.headingTo = new ArrayList<>();
        fragmentInfo.content = fragmentBlockStr;
        fragmentInfo.circle = stations.get(0).equals(stations.get(stations.size() - 1));

        for (int i = 0; i < fragmentInfo.stations.size() - 1; i++) {
            // An explicit positive d is applied to every hop; with d of 0 each hop is timed from
            // station coordinates.
            int timeInt = d > 0 ? d : getTimeBetweenStationsOnLine(fragmentInfo.stations.get(i), fragmentInfo.stations.get(i + 1), "Walking");
            fragmentInfo.timeBetweenStations.add(timeInt);
        }
        if (hotSpot) {
            hotSpotFragments.put(fragmentNameOppositeDirection, fragmentInfo);
        } else {
            pathsFragments.put(fragmentNameOppositeDirection, fragmentInfo);
        }


        List<String> stationsReverse = new ArrayList<>();
        stationsReverse.addAll(stations);
        Collections.reverse(stationsReverse);
        String reverseFragmentBlockStr = ("Walking:" + stationsReverse.toString());


        FragmentInfo fragmentInfoReverse = new FragmentInfo();
        fragmentInfoReverse.stations = stationsReverse;
        fragmentInfoReverse.lineName = "Walking";
        fragmentInfoReverse.name = fragmentName;
        fragmentInfoReverse.nameOppositeDirection = fragmentNameOppositeDirection;
        fragmentInfoReverse.noStopFragmentsNames = new ArrayList<>();
        fragmentInfoReverse.headingTo = new ArrayList<>();
        fragmentInfoReverse.timeBetweenStations = new ArrayList<>();
        fragmentInfoReverse.circle = stations.get(0).equals(stations.get(stations.size() - 1));
        fragmentInfoReverse.content = reverseFragmentBlockStr;
        for (int i = 0; i < fragmentInfoReverse.stations.size() - 1; i++) {
            int timeInt = d > 0 ? d : getTimeBetweenStationsOnLine(fragmentInfoReverse.stations.get(i), fragmentInfoReverse.stations.get(i + 1), "Walking");
            fragmentInfoReverse.timeBetweenStations.add(timeInt);
        }
        if (hotSpot) {
            hotSpotFragments.put(fragmentName, fragmentInfoReverse);
        } else {
            pathsFragments.put(fragmentName, fragmentInfoReverse);
        }

        // The index is advanced once per pair, since both directions share one number.
        fragmentInd++;

    }


    /**
     * Sorting the keys makes the output order fixed regardless of HashMap iteration.
     */
    protected void saveToJsonFormat(Map<String, FragmentInfo> fragmentInfoMap) {

        List<FragmentInfo> fragmentInfos = new ArrayList<>();


        List<String> keys = new ArrayList<>(fragmentInfoMap.keySet());
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            fragmentInfos.add(fragmentInfoMap.get(keys.get(i)));
        }

        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
        String json = "";
        try {
            json = ow.writeValueAsString(fragmentInfos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The JSON only goes to the debug log; if serialisation throws IOException, an empty
        // string is logged instead.
        Log.d("saveToJsonFormatList", json);
    }

    /**
     * Reads precomputed fragments keyed by name. Missing numeric schedule fields become null,
     * missing text fields become empty strings, and missing lists become empty.
     */
    public Map<String, FragmentInfo> loadFragments(Context ctx) {
        String jsonNetworkRail = Utils.loadJSONFromAssets(ctx, "fragments.json");
        Map<String, FragmentInfo> retVal = new HashMap<>();
        if (!Utils.isEmpty(jsonNetworkRail)) {

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonNetworkRail);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    String name = jsonobject.getString("name");
                    String nameOppositeDirection = jsonobject.getString("nameOppositeDirection");


                    String lineName = jsonobject.getString("lineName");

                    Integer weak_times_every = !jsonobject.isNull("weak_times_every") ? jsonobject.getInt("weak_times_every") : null;
                    Integer weak_end_times_every = !jsonobject.isNull("weak_end_times_every") ? jsonobject.getInt("weak_end_times_every") : null;
                    Integer weak_holidays_times_every = !jsonobject.isNull("weak_holidays_times_every") ? jsonobject.getInt("weak_holidays_times_every") : null;
                    String weak_times = !jsonobject.isNull("weak_times") ? jsonobject.getString("weak_times") : "";
                    String weak_end_times = !jsonobject.isNull("weak_end_times") ? jsonobject.getString("weak_end_times") : "";
                    String weak_holidays_times = !jsonobject.isNull("weak_holidays_times") ? jsonobject.getString("weak_holidays_times") : "";

                    List<String> stations = new ArrayList<>();
                    if (!jsonobject.isNull("stations")) {
                        JSONArray stationsArray = jsonobject.getJSONArray("stations");
                        for (int k = 0; k < stationsArray.length(); k++) {
                            stations.add((String) stationsArray.get(k));
                        }
                    }
                    List<String> noStopFragmentsNames = new ArrayList<>();
                    if (!jsonobject.isNull("noStopFragmentsNames")) {
                        JSONArray noStopFragmentsNamesArray = jsonobject.getJSONArray("noStopFragmentsNames");
                        for (int k = 0; k < noStopFragmentsNamesArray.length(); k++) {
                            noStopFragmentsNames.add((String) noStopFragmentsNamesArray.get(k));
                        }
                    }
                    List<String> headingTo = new ArrayList<>();
                    if (!jsonobject.isNull("headingTo")) {
                        JSONArray headingToNamesArray = jsonobject.getJSONArray("headingTo");
                        for (int k = 0; k < headingToNamesArray.length(); k++) {
                            headingTo.add((String) headingToNamesArray.get(k));
                        }
                    }

                    List<Integer> timeBetweenStations = new ArrayList<>();
                    if (!jsonobject.isNull("timeBetweenStations")) {
                        JSONArray timeBetweenStationsArray = jsonobject.getJSONArray("timeBetweenStations");
                        for (int k = 0; k < timeBetweenStationsArray.length(); k++) {
                            // org.json hands back Integer for small whole numbers; other numeric
                            // types in this array would fail the cast.
                            timeBetweenStations.add((Integer) timeBetweenStationsArray.get(k));
                        }
                    }

                    FragmentInfo fragmentInfo = new FragmentInfo();
                    // Content is rebuilt in the same "line:[a, b]" form that tryAddFragnent
                    // produces.
                    String content = lineName + ":" + stations.toString();
                    fragmentInfo.name = name;
                    fragmentInfo.nameOppositeDirection = nameOppositeDirection;
                    fragmentInfo.lineName = lineName;
                    fragmentInfo.timeBetweenStations = timeBetweenStations;
                    // Each entry needs at least one station, since its first and last stations are
                    // read to set circle.
                    fragmentInfo.circle = stations.get(0).equals(stations.get(stations.size() - 1));

                    fragmentInfo.stations = stations;
                    fragmentInfo.content = content;
                    fragmentInfo.noStopFragmentsNames = noStopFragmentsNames;
                    fragmentInfo.headingTo = headingTo;

                    fragmentInfo.weak_times_every = weak_times_every;
                    fragmentInfo.weak_end_times_every = weak_end_times_every;
                    fragmentInfo.weak_holidays_times_every = weak_holidays_times_every;

                    fragmentInfo.weak_times = weak_times;
                    fragmentInfo.weak_end_times = weak_end_times;
                    fragmentInfo.weak_holidays_times = weak_holidays_times;

                    retVal.put(name, fragmentInfo);

                }
                // On a JSONException the catch below falls through, and the entries parsed before
                // the error are still returned.
                return retVal;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    /**
     * Splits the parsed points into stations and other places, keyed by name; a repeated name
     * keeps the later point.
     */
    private void getStationsAndPlacesBaseInfo(String json) {
        Map<String, StationBaseInfo> stationsBaseInfoMapI = new HashMap<>(); ///will be used for finding distance betwwe stations
        Map<String, StationBaseInfo> placesBaseInfoMapI = new HashMap<>();
        Gson gson = new Gson();
        try {
            Station[] allStationsAndPlaces = gson.fromJson(json, Station[].class);

            for (Station station : allStationsAndPlaces) {
                boolean isStation = station.getPointType() == PointType.STATION;
                StationBaseInfo stationBaseInfo = new StationBaseInfo();

                stationBaseInfo.stationName = station.getName();
                stationBaseInfo.lat = new Float(station.getLat());
                stationBaseInfo.lon = new Float(station.getLon());
                stationBaseInfo.wheelchair = station.isWheelchair();

                if (isStation) {
                    stationsBaseInfoMapI.put(stationBaseInfo.stationName, stationBaseInfo);
                } else {
                    // Places with a zero latitude or longitude are dropped. Stations are kept even
                    // then, and the timing code falls back to fixed times for them.
                    if (stationBaseInfo.lat != 0 && stationBaseInfo.lon != 0)
                        placesBaseInfoMapI.put(stationBaseInfo.stationName, stationBaseInfo);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fields are replaced even after a parse error, holding whatever was read before the
        // failure.
        stationsBaseInfoMap = stationsBaseInfoMapI;
        placesBaseInfoMap = placesBaseInfoMapI;
    }


    /**
     * Any failure, including a missing asset, returns the names read so far, possibly none; an
     * empty result means the line loop in loadFragmentsData builds nothing.
     */
    private List<String> fetchLines(Context ctx) {
        List<String> retValList = new ArrayList<>();
        try {
            String json = Utils.loadJSONFromAssets(ctx, "lines.json");
            JSONObject obj = new JSONObject(json);
            JSONArray linesArr = obj.getJSONArray("lines");
            for (int i = 0; i < linesArr.length(); i++) {
                JSONObject line = linesArr.getJSONObject(i);
                retValList.add(line.getString("name"));
            }
        } catch (Exception e) {
        }
        return retValList;
    }


    /**
     * Builds fork rules and blocked directions per station. Both maps are created before parsing,
     * so a JSONException leaves them non-null but only partly filled.
     */
    private void fetchForksRulesAndBlockedDirectionsStationsMap(Context ctx) {
        try {
            forksInfoMap = new HashMap<>();
            blockedDirectionsStationsMap = new HashMap<>();
            String json = Utils.loadJSONFromAssets(ctx, "switch_stations.json");
            JSONObject obj = new JSONObject(json);


            JSONArray switchStationsArray = obj.getJSONArray("switchStations");
            for (int i = 0; i < switchStationsArray.length(); i++) {
                JSONObject switchStationsObj = switchStationsArray.getJSONObject(i);
                String stationName = switchStationsObj.getString("stationName");
                String fromStation = switchStationsObj.getString("fromStation");
                String toStation = switchStationsObj.getString("toStation");
                String explicitExist = null;
                if (!switchStationsObj.isNull("explicit")) {
                    explicitExist = switchStationsObj.getString("explicit");
                }
                // Only the literal string "true" in "explicit" sets oneWay; an absent or other
                // value leaves it false.
                boolean isExplicit = explicitExist != null && explicitExist.equals("true");
                InternalSwitchStationWithOneWay internalSwitchStation = new InternalSwitchStationWithOneWay(stationName, fromStation, toStation, isExplicit);

                List<InternalSwitchStationWithOneWay> forks = forksInfoMap.get(stationName);
                if (Utils.isEmpty(forks))
                    forks = new ArrayList<>();
                forks.add(internalSwitchStation);
                forksInfoMap.put(stationName, forks);
            }
            blockedDirectionsStationsMap = new HashMap<>();
            JSONArray blockedDirectionsArray = obj.getJSONArray("blockedDirections");
            for (int i = 0; i < blockedDirectionsArray.length(); i++) {
                JSONObject blockedDirectionsObj = blockedDirectionsArray.getJSONObject(i);
                String stationName = blockedDirectionsObj.getString("stationName");
                String commingFromDirectionOfStation = blockedDirectionsObj.getString("commingFromDirectionOfStation");
                String goingToStation = blockedDirectionsObj.getString("goingToStation");

                InternalSwitchStationPojo internalSwitchStationPojo = new InternalSwitchStationPojo(stationName, commingFromDirectionOfStation, goingToStation);

                List<InternalSwitchStationPojo> blockList = blockedDirectionsStationsMap.get(stationName);
                if (Utils.isEmpty(blockList))
                    blockList = new ArrayList<>();
                blockList.add(internalSwitchStationPojo);
                blockedDirectionsStationsMap.put(stationName, blockList);
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Keys each station as "name -- on line -- line". Stations that appear in the walking map also
     * get a "-- on line -- Walking" key, so walking legs resolve to a Station; when several lines
     * list the station, the last line processed wins.
     */
    private Map<String, Station> getStationsOnLine(String json, String lineName) {
        //need to add key for walking fragments
        Map<String, Station> map = new HashMap<>();
        Gson gson = new Gson();
        if (!Utils.isEmpty(json)) {
            try {

                Station[] stationsOfLine = gson.fromJson(json, Station[].class);
                for (Station station : stationsOfLine) {
                    map.put(station.getName() + seperetor + lineName, station);
                    if (walkingBetweenStationsMap.get(station.getName()) != null) {
                        map.put(station.getName() + seperetor + "Walking", station);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Maps each "to" station to its time and interval. A null time or every defaults to 2, a
     * repeated "to" overwrites the earlier entry, and errors leave the map partly filled.
     */
    private Map<String, NextStationsTimesPojo> getMapOfNextStationsTimes(JSONObject obj) {
        Map<String, NextStationsTimesPojo> nextStationsTimesMap = new HashMap<>();
        if (!(obj.isNull("nextStationsTimes"))) {
            try {
                JSONArray array = obj.getJSONArray("nextStationsTimes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String key = jsonObject.getString("to");
                    Integer time = jsonObject.isNull("time") ? 2 : jsonObject.getInt("time");
                    Integer every = jsonObject.isNull("every") ? 2 : jsonObject.getInt("every");
                    NextStationsTimesPojo nextStationsTimesPojo = new NextStationsTimesPojo(key, time, every);
                    nextStationsTimesMap.put(key, nextStationsTimesPojo);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return nextStationsTimesMap;
    }

    /**
     * Returns null when the station is not listed for that line name.
     */
    public Station getStationOnLine(String nextStationName, String lineName) {
        return stationsOnLines.get(nextStationName + seperetor + lineName);
    }

    /**
     * routeTemp alternates a list whose first entry is a line name with the list of stations
     * ridden on it. Example: [[L1], [A, B], [Walking], [B, C]] yields Stations A, B from L1 and B,
     * C from Walking. Stations with no entry for that line are skipped.
     */
    public List<Station> toOutputFormat(List<List<String>> routeTemp, String from, String to, List<LineType> routeValidLines) {
        try {

            List<Station> retVal = new ArrayList<>();
            retVal.clear();
            List<String> pasedLines = new ArrayList<>();
            for (int i = 0; i < routeTemp.size() - 1; i++) {
                List<String> line = routeTemp.get(i);
                String lineName = line.get(0);
                if (!pasedLines.contains(lineName))
                    pasedLines.add(lineName);

                // The loop index advances a second time here, so each pass consumes one
                // line/stations pair; the size-1 bound guarantees the pair exists.
                line = routeTemp.get(++i);


                for (String stationName : line) {
                    if (getStationOnLine(stationName, lineName) != null) {
                        retVal.add(getStationOnLine(stationName, lineName));
                    }

                }
            }


            // Each line name is added once, in order of first use, and must match a LineType
            // constant.
            for (String lineNameStr : pasedLines) {
                routeValidLines.add(LineType.valueOf(lineNameStr.toUpperCase(Locale.ENGLISH)));
            }
            return retVal;
        } catch (Exception e) {
            // Any exception, including an unknown line name, shows a fixed toast and returns null;
            // routeValidLines keeps whatever entries were already appended.
            postToastMessage("2^$%&2822*296^%^@$2");
            return null;
        }
    }

    /**
     * Posts to the main looper so the toast is created on the UI thread whichever thread calls
     * this.
     */
    private void postToastMessage(final String message) {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context1, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * True when a rule at stationName joins the two neighbours in either order. It is also true
     * when any rule at that station has oneWay set, so one explicit rule stops every continuation
     * through the station. A station with no rules gives false.
     */
    private boolean isForksBlock(String previousStationName, String currentStationName, String stationName) {
        List<InternalSwitchStationWithOneWay> internalSwitchStations = forksInfoMap.get(stationName);
        if (internalSwitchStations != null) {
            for (InternalSwitchStationWithOneWay internalSwitchStation : internalSwitchStations) {
                if ((internalSwitchStation.getFromStation().equals(previousStationName) && internalSwitchStation.getToStation().equals(currentStationName)) || internalSwitchStation.isOneWay() || (internalSwitchStation.getFromStation().equals(currentStationName) && internalSwitchStation.getToStation().equals(previousStationName)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Records each pair in both directions. A missing asset leaves an empty map rather than null,
     * and a pair listed twice appears twice in the lists, which loadFragmentsData later collapses.
     */
    private void loadWalkingBetweenStations() {
        walkingBetweenStationsMap = new HashMap<>();
        String json = Utils.loadJSONFromAssets(context1, "walking_between_stations.json");
        if (Utils.isEmpty(json))
            return;
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray walkingBetweenStationsArray = obj.getJSONArray("stations");
            for (int i = 0; i < walkingBetweenStationsArray.length(); i++) {
                JSONObject switchStationsObj = walkingBetweenStationsArray.getJSONObject(i);
                String stationName = switchStationsObj.getString("fromStation");
                String gotoStation = switchStationsObj.getString("toStation");

                List<String> list = walkingBetweenStationsMap.get(stationName);
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(gotoStation);
                    walkingBetweenStationsMap.put(stationName, list);
                } else {
                    list.add(gotoStation);
                }

                List<String> list2 = walkingBetweenStationsMap.get(gotoStation);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                    list2.add(stationName);
                    walkingBetweenStationsMap.put(gotoStation, list2);
                } else {
                    list2.add(stationName);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns seconds for one hop. A station without base info gives 120. For walking, a zero
     * coordinate gives 300 and anything else 0.9 s per metre. For trains, a zero coordinate gives
     * 120, under 1000 m gives 60, under 1500 m gives 120, and otherwise the time at 50 km/h,
     * rounded down to ten seconds.
     */
    private Integer getTimeBetweenStationsOnLine(String firstStation, String secondStation, String lineName) {
        // distance between stations in m and time in s :
        StationBaseInfo stationBaseInfo1 = stationsBaseInfoMap.get(firstStation);
        StationBaseInfo stationBaseInfo2 = stationsBaseInfoMap.get(secondStation);
        if (stationBaseInfo1 == null || stationBaseInfo2 == null) {
            Log.d("-----error---", "getTimeBetweenStationsOnLine: " + firstStation + "   " + secondStation + "   " + lineName);
            return 120;
        }
        if (lineName.equals("Walking")) {// walking takes 0.9 s per meter
            if (stationBaseInfo1.lon == 0 || stationBaseInfo1.lat == 0 || stationBaseInfo2.lon == 0 || stationBaseInfo2.lat == 0) {
                Log.d("-----error2---", "getTimeBetweenStationsOnLine: " + firstStation + "   " + secondStation + "   " + lineName);
                return 300;
            }
            double d = Utils.calcDistance(stationBaseInfo1.lat, stationBaseInfo1.lon, stationBaseInfo2.lat, stationBaseInfo2.lon);
            // Example: 800 m apart gives 800 * 9 / 10 = 720 seconds.
            return (int) (d * 9 / 10);

        }
        if (stationBaseInfo1.lon == 0 || stationBaseInfo1.lat == 0 || stationBaseInfo2.lon == 0 || stationBaseInfo2.lat == 0) {  ///for train speed is 50 km/hr
            Log.d("-----error3---", "getTimeBetweenStationsOnLine: " + firstStation + "   " + secondStation + "   " + lineName);
            return 120;
        }
        double d = Utils.calcDistance(stationBaseInfo1.lat, stationBaseInfo1.lon, stationBaseInfo2.lat, stationBaseInfo2.lon);
        // Short hops use fixed times: 700 m gives 60, and 1200 m gives 120.
        if (d < 1000)
            return 60;
        if (d < 1500)
            return 120;

        // Example: 2300 m gives 2300 * 360 / 5000 = 165.6, truncated to 165, then 16, then 160
        // seconds.
        int p1 = (int) (d * 360 / 5000);
        int p = p1 / 10;
        p = 10 * p;
        return p;

    }

    /**
     * With the flag set, the station must have base info, since its wheelchair field is read
     * directly.
     */
    protected boolean iswheelchairStation(String station) {
        if (!switchAtWheelChairOnly) {
            return true;
        }
        StationBaseInfo stationBaseInfo = stationsBaseInfoMap.get(station);
        return stationBaseInfo.wheelchair;
    }

    /**
     * Overlays timetable data on already loaded fragments. The file maps fragment names to objects
     * keyed by station. A station's value is either a whole number of minutes for the hop leaving
     * it, or an array of service periods. Unknown fragment names are logged and skipped, and a
     * JSONException stops the rest with earlier updates kept.
     */
    public void loadFragmentsTimes(Context ctx, String fileName) {
        String json = Utils.loadJSONFromAssets(ctx, fileName);
        if (Utils.isEmpty(json))
            return;
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> i = obj.keys();
            while (i.hasNext()) {
                String fragmentName = i.next();
                FragmentInfo fragmentInfo = pathsFragments.get(fragmentName);
                if (fragmentInfo == null) {
                    Log.d("----missing----", "loadFragmentsTimes  missing: " + fragmentName);
                    continue;
                }
                FragmentInfo nBackFragmentInfo = pathsFragments.get(fragmentInfo.nameOppositeDirection);

                JSONObject fragmentTimes = (JSONObject) obj.get(fragmentName);
                Iterator<String> ii = fragmentTimes.keys();
                while (ii.hasNext()) {
                    String stationName = ii.next();
                    Object stationTime = fragmentTimes.get(stationName);
                    // An array holds up to three periods, each read for first, last and avrage;
                    // entries after the third are ignored.
                    if (stationTime instanceof JSONArray) {
                        for (int jj = 0; jj < ((JSONArray) stationTime).length(); jj++) {
                            String first = (String) ((JSONArray) stationTime).getJSONObject(jj).get("first");
                            String last = (String) ((JSONArray) stationTime).getJSONObject(jj).get("last");
                            Integer every = (Integer) ((JSONArray) stationTime).getJSONObject(jj).get("avrage");
                            String weak_time = "from: " + first + "  , to: " + last + "  , every: " + every;

                            // Index 0 fills the weak_times fields, 1 the weak_end_times fields and
                            // 2 the weak_holidays_times fields. Each gets text such as "from: X  ,
                            // to: Y  , every: 4" and the interval as a number.
                            if (jj == 0) {
                                fragmentInfo.weak_times = weak_time;
                                fragmentInfo.weak_times_every = every;
                            }
                            if (jj == 1) {
                                fragmentInfo.weak_end_times = weak_time;
                                fragmentInfo.weak_end_times_every = every;
                            }
                            if (jj == 2) {
                                fragmentInfo.weak_holidays_times = weak_time;
                                fragmentInfo.weak_holidays_times_every = every;
                            }
                        }
                    } else {
                        Integer time = (Integer) stationTime * 60 + 35; // minutes to seconds, plus 35 seconds
                        // The station's index is also the index of the hop leaving it. Example: 2
                        // minutes for the second station gives 155 seconds stored at
                        // timeBetweenStations index 1.
                        int ind = fragmentInfo.stations.indexOf(stationName);
                        // No update is made when the station is absent or is the last station,
                        // which has no hop leaving it.
                        if (ind == -1 || ind == fragmentInfo.timeBetweenStations.size()) {
                            Log.d("----lll1----", "loadFragmentsTimes  missing: " + stationName + "    in:" + fragmentName);
                        } else {
                            {
                                if (nBackFragmentInfo != null) {

                                    int ind2 = nBackFragmentInfo.stations.indexOf(stationName);
                                    if (ind2 > 0) {
                                        int timeCheck = nBackFragmentInfo.timeBetweenStations.get(ind2 - 1);
                                        // This only logs a mismatch with the opposite fragment. A
                                        // value ending in 5 marks a time loaded by this method,
                                        // because computed train times are multiples of ten, and
                                        // 35 means zero minutes, so those cases are left out.
                                        if (timeCheck != time && timeCheck % 10 == 5 && time != 35 && timeCheck != 35)
                                            Log.d("---lll2---", "loadFragmentsTimes: " + fragmentName + "     " + stationName + "    " + time + " !+ " + timeCheck + "   was: " + String.valueOf(fragmentInfo.timeBetweenStations.get(ind)));
                                    } else {
                                        Log.d("---lll3---", "loadFragmentsTimes: " + nBackFragmentInfo.name + "  missing   " + stationName);
                                    }

                                }
                                fragmentInfo.timeBetweenStations.set(ind, time);
                            }
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "lat,lon", for example "51.5,-0.12"; fewer than two parts, or a part that is not a
     * number, throws.
     */
    protected String addWalkingFrom(String stationName, String s) {
        String[] ss = s.split(",");
        float lat = Float.valueOf(ss[0]);
        float lon = Float.valueOf(ss[1]);

        return addWalkingFrom(stationName, lat, lon);
    }

    /**
     * Finds the nearest stations to the point among those the planner's isStationStatusOX accepts.
     * If the nearest is closer than AT_STATION_DISTANCE, its name is returned and nothing is
     * added. Otherwise hot-spot walking pairs are added between stationName and each of the
     * WALK_CLOSEST_STATIONS_NUM nearest, and an empty string is returned.
     */
    protected String addWalkingFrom(String stationName, float lat, float lon) {


        class StationDistance {
            String stationName;
            double distamce = 0;
        }
        List<StationDistance> storedDistances = new ArrayList<>();

        Iterator<String> iterator = stationsBaseInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String k = iterator.next();
            // The cut-off is the distance of the fifth-nearest station so far; it is unused until
            // five candidates are held.
            double max = storedDistances.size() < WALK_CLOSEST_STATIONS_NUM ? 0 : storedDistances.get(WALK_CLOSEST_STATIONS_NUM - 1).distamce;


            StationBaseInfo stationBaseInfo = stationsBaseInfoMap.get(k);
            if (stationBaseInfo != null && mRoutePlanner2.isStationStatusOX(k)) {

                double distance = Utils.calcDistance(lat, lon, stationBaseInfo.lat, stationBaseInfo.lon);
                // Candidates are inserted in ascending order and the list is never trimmed. A
                // station is accepted only while fewer than five are held or when it beats the
                // current fifth, so the first five entries are always the five nearest.
                if (storedDistances.size() < WALK_CLOSEST_STATIONS_NUM || distance < max) {
                    StationDistance stationDistance = new StationDistance();
                    stationDistance.stationName = k;
                    stationDistance.distamce = distance;
                    int ind = 0;
                    for (; ind < storedDistances.size(); ind++) {
                        if (distance < storedDistances.get(ind).distamce)
                            break;
                    }
                    storedDistances.add(ind, stationDistance);

                }
            }
        }

        // At least WALK_CLOSEST_STATIONS_NUM stations must qualify; with fewer, these reads go
        // past the end of the list.
        StationDistance minStationDistance = storedDistances.get(0);
        if (minStationDistance.distamce < AT_STATION_DISTANCE)
            return minStationDistance.stationName;  //we are standing in a station, no walking fragments are needed

        for (int i = 0; i < WALK_CLOSEST_STATIONS_NUM; i++) {
            StationDistance originDistance = storedDistances.get(i);
            List<String> fragmWalk = new ArrayList<>();
            fragmWalk.add(stationName);
            fragmWalk.add(originDistance.stationName);
            // The walking time is passed in directly at 0.9 s per metre, because the place name
            // has no base info to time from. Distances here are at least 50, so d is at least 45
            // and never falls back to the computed time.
            addWalkingFragnent(fragmWalk, (int) (originDistance.distamce * 9 / 10), true);

        }
        return "";
    }

    /**
     * A depth-first search along noStopFragmentsNames. It adds the last station of every reached
     * fragment that has no continuations. names is never popped, so a fragment, or its opposite,
     * reached on one branch is not entered again from another, which also breaks loops. The same
     * station can be added more than once.
     */
    private void retrieveFragmentHeadingTo(List<String> names, List<String> newHeadingTo) {
        String name1 = names.get(names.size() - 1);
        FragmentInfo f1 = pathsFragments.get(name1);
        int size = f1.noStopFragmentsNames.size();
        int counter = 0;
        if (size > 0) {
            for (String noStopFragmentName : f1.noStopFragmentsNames) {
                FragmentInfo f2 = pathsFragments.get(noStopFragmentName);
                // Skipping a fragment whose opposite was visited stops the search from turning
                // back along the same track.
                if (!names.contains(f2.name) && !names.contains(f2.nameOppositeDirection))
                    counter++;
                else
                    continue;
                names.add(f2.name);
                retrieveFragmentHeadingTo(names, newHeadingTo);

            }
        }
        // Only fragments with no continuations at all count as end points; a fragment whose
        // continuations were all visited elsewhere adds nothing.
        if (counter == 0 && f1.noStopFragmentsNames.size() == 0) {
            String headingToStation = f1.fetchLastStation();
            newHeadingTo.add(headingToStation);
        }

    }

    /**
     * Adds the oneWay flag, set from the rule's "explicit" field; isForksBlock treats a set flag
     * as blocking every move through the rule's station.
     */
    private class InternalSwitchStationWithOneWay extends InternalSwitchStationPojo {
        boolean oneWay = false;

        public InternalSwitchStationWithOneWay(String stationName, String fromStation, String toStation, boolean oneWay) {
            super(stationName, fromStation, toStation);
            this.oneWay = oneWay;
        }

        public boolean isOneWay() {
            return oneWay;
        }

    }

}

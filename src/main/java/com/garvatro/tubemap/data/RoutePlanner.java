/*
 * Keeps the station network and route data in memory as one shared instance and turns pairs of
 * stations or coordinates into route options the map can draw. The constructor reads the platform,
 * station, line, walking, bounds and direction JSON assets plus each line's own station JSON. It
 * then builds name and external-id lookups, restores the saved home, work and hotel stations from
 * shared preferences, and starts a background line-status task. calcPaths gives the search to
 * RoutePlanner2, passing in the current interruption list, and turns each route found into map
 * points through the directions map. handleLineInterruptionsList stores interruption updates and
 * passes them on to registered listeners.
 */
package com.garvatro.tubemap.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.garvatro.tubemap.R;
import com.garvatro.tubemap.data.async.LineStatusDataAsyncTask;
import com.garvatro.tubemap.data.engine.RoutePlanner2;
import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RoutePlanner {

    /**
     * addLane looks up vertices here by list position; the constructor replaces both lists with
     * new empty ones as its last step.
     */
    private List<Vertex> nodes;
    private List<Edge> edges;

    private Map<String, Integer> nodesLocationMap;

    private PlatformManager platformManager;
    private StationsManager stationsManager;
    private LinesManager linesManager;

    private WalkingBetweenStationsManager walkingBetweenStationsManager;

    private BoundsManager boundsManager;
    private static RoutePlanner INSTANCE;

    // Station name  as key - station as value
    private Map<String, Station> stationsMap;
    public boolean lineStatusSetToDifferentDay;

    /**
     * Every station parsed from stations.json, in parse order; the coordinate overloads of
     * calcPaths search it for the nearest station.
     */
    private ArrayList<Station> stationsList;
    /**
     * Walking stations whose point type is not HOSPITAL, collected while the constructor scans
     * stationsList.
     */
    private ArrayList<Station> attractionsList;

    private PlaceAndType placeAndType;

    private RoutePlanner2 routePlanner2;

    private RouteStationsPojo routeStationsPojo;

    // Lane identifier as key - direction as value
    private Map<String, Direction> directionsMap;

    private Map<LineType, LineStatusData> linesStatus;

    /**
     * For each line, the station map parsed from that line's JSON; getStationExternalId looks up
     * both "Name" and "Name(Line)" keys in it.
     */
    private Map<LineType, Map<String, Station>> linesToStations;

    private List<LineStatusPojo> linesStatusInterruptions;
    /**
     * The list last stored by handleLineInterruptionsList; calcPaths gives it to RoutePlanner2
     * before every search.
     */
    private List<Pair<String, List<String>>> lineInterruptionsList;

    private Location lastKnownLocation = null;

    /**
     * Maps an external id to a station name, filled first from stations.json and then from each
     * line's stations, so a later entry with the same id replaces an earlier one.
     */
    private Map<String, String> externalIdToStationNameMap;

    private Map<String, List<InternalSwitchStationPojo>> internalSwitchStationPojoMap;

    /**
     * Creation is lazy and synchronized, so only one instance is ever built; only the Context from
     * the first call is used, and later contexts are ignored.
     */
    public static synchronized RoutePlanner getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RoutePlanner(context);
        }
        return INSTANCE;
    }

    /**
     * The destination resolves to its nearest station; if that is the start station (names
     * compared ignoring case) this returns null rather than an empty list, otherwise it runs the
     * non-Sunday search.
     */
    public List<RouteDataPojo> calcPaths(Station from, GPSCoordinates toCoordinates) {
        Station to = Utils.getTheNearestStationToLocation(toCoordinates, stationsList);
        if (to.getName().equalsIgnoreCase(from.getName())) {
            return null;
        }
        return calcPaths(from, to, false);
    }

    /**
     * Same as the overload above, but resolves the start point to its nearest station instead of
     * the destination.
     */
    public List<RouteDataPojo> calcPaths(GPSCoordinates fromCoordinates, Station to) {
        Station from = Utils.getTheNearestStationToLocation(fromCoordinates, stationsList);
        if (to.getName().equalsIgnoreCase(from.getName())) {
            return null;
        }
        return calcPaths(from, to, false);
    }

    /**
     * Resolves both ends to their nearest stations; null when they resolve to the same station.
     */
    public List<RouteDataPojo> calcPaths(GPSCoordinates fromCoordinates, GPSCoordinates toCoordinates) {
        Station from = Utils.getTheNearestStationToLocation(fromCoordinates, stationsList);
        Station to = Utils.getTheNearestStationToLocation(toCoordinates, stationsList);
        if (to.getName().equalsIgnoreCase(from.getName())) {
            return null;
        }
        return calcPaths(from, to, false);
    }

    private void postToastMessage(final String message, Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public RouteStationsPojo getRouteStationsPojo() {
        return routeStationsPojo;
    }

    /**
     * Both indexes are positions in nodes, and one outside the list throws
     * IndexOutOfBoundsException.
     */
    private void addLane(String laneId, int sourceLocNo, int destLocNo,
                         int duration) {
        Edge lane = new Edge(laneId, nodes.get(sourceLocNo), nodes.get(destLocNo), duration);
        edges.add(lane);
    }


    public boolean isLineStatusSetToDifferentDay() {
        return lineStatusSetToDifferentDay;
    }


    /**
     * Builds the route polyline: each station's x/y (cut to whole numbers) is followed by any
     * in-between points that directionsMap holds under "fromKey---toKey". Each key part is the
     * station id, or its name when the id is null. For example, A with id "1" and B with a null id
     * named "Bank" give key "1---Bank", and the result is A's point, that direction's points, then
     * B's point. Empty or null input gives an empty list.
     */
    private List<PointF> getListOfPoints(List<Station> data) {
        List<PointF> points = new ArrayList<>();
        if (!Utils.isEmpty(data)) {
            Map<String, Direction> directionsMap = getDirectionsMap();
            for (int i = 0; i < data.size(); i++) {
                PointF point = new PointF(data.get(i).getX().intValue(), data.get(i).getY().intValue());
                points.add(point);
                // Returning on the last station means no key is ever built past the end of the
                // list.
                int indXFrom = i + 1;
                if (indXFrom == data.size()) {
                    return points;
                }
                String uncutKey = (data.get(i).getId() == null ? data.get(i).getName() : data.get(i).getId()) + "---"
                        + (data.get(indXFrom).getId() == null ? data.get(indXFrom).getName() : data.get(indXFrom).getId());
                Direction dir = directionsMap.get(uncutKey);
                if (dir != null) {
                    points.addAll(dir.getPoints());
                }
            }
        }
        return points;
    }


    /**
     * No search is run: the result carries only the two ends and a single WALKING line type, with
     * no stations or points.
     */
    public RouteDataPojo calcWalkingPath(Station from, Station to) {
        RouteDataPojo routeDataPojo = new RouteDataPojo();
        routeDataPojo.setFromStation(from);
        routeDataPojo.setToStation(to);
        List<LineType> lines = new ArrayList<>();
        lines.add(LineType.WALKING);
        routeDataPojo.setLines(lines);
        return routeDataPojo;
    }

    /**
     * Same shape as calcWalkingPath, with BICYCLE as the only line type.
     */
    public RouteDataPojo calcBicyclePath(Station from, Station to) {
        RouteDataPojo routeDataPojo = new RouteDataPojo();
        routeDataPojo.setFromStation(from);
        routeDataPojo.setToStation(to);
        List<LineType> lines = new ArrayList<>();
        lines.add(LineType.BICYCLE);
        routeDataPojo.setLines(lines);
        return routeDataPojo;
    }

    /**
     * Synchronized on the same instance as handleLineInterruptionsList, so the interruption list
     * cannot be replaced part-way through a search. The result is never null: it is empty when
     * there is no engine or any step throws.
     */
    public synchronized List<RouteDataPojo> calcPaths(Station from, Station to, boolean sunday) {
        List<RouteDataPojo> routeData = new ArrayList<>();
        if (routePlanner2 == null) {
            return routeData;
        }

        try {
            // With fetch=true the stored list is returned without notifying listeners; if this
            // fails, the error is logged and the search still runs.
            routePlanner2.setLineInterruptionsList(handleLineInterruptionsList(null, true, null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // If the station has a W alias, use it
            String fromString = from == null ? "" : (TextUtils.isEmpty(from.getWalkingSpot()) ? from.getName() : from.getWalkingSpot());
            String toString = to == null ? "" : (TextUtils.isEmpty(to.getWalkingSpot()) ? to.getName() : to.getWalkingSpot());

            // The engine reports how many routes it found, and the loop below reads routes by
            // index from 0 to that count minus one.
            int routeCount = routePlanner2.calcPaths(fromString, toString, sunday);

            for (int i = 0; i < routeCount; i++) {
                ArrayList<LineType> lines = new ArrayList<>();
                List<Station> dataInterchange = routePlanner2.getFullRouteAtInd(fromString, toString, i, lines);
                // Only routes that have a list of points are kept
                List<PointF> points = getListOfPoints(dataInterchange);
                // A route whose stations give no points cannot be drawn, so it is dropped; the
                // list may hold fewer entries than routeCount.
                if (!Utils.isEmpty(points)) {
                    RouteDataPojo route = new RouteDataPojo();
                    route.setDirectRouteInfos(routePlanner2.getRoute(i));
                    route.setRouteTime(routePlanner2.getRouteTime(i));
                    // A fresh random UUID gives each route option its own identifier, even when
                    // the same path is found again.
                    route.setUuid(UUID.randomUUID().toString());
                    route.setFromStation(from);
                    route.setToStation(to);
                    route.setStations(dataInterchange);
                    route.setPoints(points);
                    routeData.add(route);
                }
            }

            if(routeCount > 0)
                return routeData;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return routeData;
    }


    /**
     * Merges the id-to-station maps of the given lines
     */
    public Map<String, Station> getIdToStationMap(List<LineType> lines) {
        // Lines later in the list overwrite earlier entries with the same key; a line missing from
        // linesToStations makes putAll receive null, which HashMap rejects with
        // NullPointerException.
        Map<String, Station> map = new HashMap<>();
        for (LineType line : lines) {
            map.putAll(linesToStations.get(line));
        }
        return map;
    }

    public Map<LineType, Map<String, Station>> getLinesToStations() {
        return linesToStations;
    }

    public void setLinesToStations(Map<LineType, Map<String, Station>> linesToStations) {
        this.linesToStations = linesToStations;
    }

    public Map<String, Direction> getDirectionsMap() {
        return directionsMap;
    }

    /**
     * Get map of stationsName - station
     */
    public Map<String, Station> getStationsMap() {
        return stationsMap;
    }

    public ArrayList<Station> getStationsList() {
        return stationsList;
    }

    public ArrayList<Station> getAttractionsList() {
        return attractionsList;
    }

    public StationsManager getStationsManager() {
        return stationsManager;
    }


    /**
     * Fill in a list of objects for keeping in memory
     */
    public void loadJsonsOnApplicationStart(Context ctx) {
        // Asset names come from the json_list string resource split on ';', then each line's JSON
        // is loaded; the loaded strings are discarded here.
        String data = ctx.getString(R.string.json_list);
        String[] arr = data.split(";");
        for (String jsonName : arr) {
            Utils.loadJSONFromAssets(ctx, jsonName);
        }
        LineType[] lines = LineType.values();
        for (LineType line : lines) {
            Utils.loadJSONFromAssets(ctx, line.getJsonName());
        }
    }

    /**
     * Builds vertex keys: a station on more than one line gets a "(LineName)" suffix so the vertex
     * for that line is chosen. For example, "Bank" on two lines with the Central line gives
     * "Bank(Central)". With two lines, the start takes the first line's suffix and the end takes
     * the second's. A null or empty list, or three or more lines, falls back to station ids.
     */
    private Pair<Vertex, Vertex> getVertexFromStations(Station from, Station to, List<LineType> lines) {
        if (!Utils.isEmpty(lines)) {
            // If several two stations are connected by one line (for example, Lancaster Gate and Queensway)
            if (lines.size() == 1) {
                return getVertexFromStationsIds(from.getName() + (from.getKeyToLines().size() > 1 ? "(" + lines.get(0).getName() + ")" : ""),
                        to.getName() + (to.getKeyToLines().size() > 1 ? "(" + lines.get(0).getName() + ")" : ""));
            }
            // If two stations are connected in 2 different lines
            if (lines.size() == 2) {
                return getVertexFromStationsIds(from.getName() + (from.getKeyToLines().size() > 1 ? "(" + lines.get(0).getName() + ")" : ""),
                        to.getName() + (to.getKeyToLines().size() > 1 ? "(" + lines.get(1).getName() + ")" : ""));
            }
        }
        return getVertexFromStationsIds(from.getId(), to.getId());
    }

    /**
     * Walks nodes once and matches each end ignoring case, against the vertex id or its name; the
     * first match wins and the loop stops when both ends are found. An end that matches nothing
     * stays null in the pair.
     */
    private Pair<Vertex, Vertex> getVertexFromStationsIds(String from, String to) {
        Vertex vFrom, vTo;
        vFrom = vTo = null;
        for (Vertex vertex : nodes) {
            if (vFrom != null && vTo != null) {
                break;
            }
            if (vFrom == null && vertex.getId().equalsIgnoreCase(from)) {
                vFrom = vertex;
            }
            if (vFrom == null && vertex.getName().equalsIgnoreCase(from)) {
                vFrom = vertex;
            }
            if (vTo == null && vertex.getId().equalsIgnoreCase(to)) {
                vTo = vertex;
            }
            if (vTo == null && vertex.getName().equalsIgnoreCase(to)) {
                vTo = vertex;
            }
        }
        return Pair.create(vFrom, vTo);
    }

    public Map<LineType, LineStatusData> getLinesStatus() {
        return linesStatus;
    }

    public void setLinesStatus(Map<LineType, LineStatusData> linesStatus) {
        this.linesStatus = linesStatus;
    }

    /**
     * The lookup is an exact, case-sensitive name key; null for an empty name, an empty map or an
     * unknown name.
     */
    public Station getStation(String stationName) {
        if (Utils.isEmpty(stationName) || Utils.isEmpty(stationsMap)) {
            return null;
        }
        return stationsMap.get(stationName);
    }

    public Map<String, List<InternalSwitchStationPojo>> getInternalSwitchStationPojoMap() {
        return internalSwitchStationPojoMap;
    }

    public BoundsManager getBoundsManager() {
        return boundsManager;
    }

    public WalkingBetweenStationsManager getWalkingBetweenStationsManager() {
        return walkingBetweenStationsManager;
    }

    public PlaceAndType getPlaceAndType() {
        return placeAndType;
    }

    public void setPlaceAndType(PlaceAndType placeAndType) {
        this.placeAndType = placeAndType;
    }

    public RoutePlanner2 getRoutePlanner2() {
        return routePlanner2;
    }

    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(Location lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public void addLineStatusInterruptions(LineStatusPojo lineStatusPojo) {
        linesStatusInterruptions.add(lineStatusPojo);
    }

    public void clearLineStatusInterruptions() {
        linesStatusInterruptions.clear();
    }

    /**
     * Acts as a getter when fetch is true (the other arguments are ignored) and as a setter
     * otherwise. Setting calls every listener on the caller's thread while this instance's lock is
     * held, so slow listeners also hold back calcPaths.
     */
    public synchronized List<Pair<String, List<String>>> handleLineInterruptionsList(List<Pair<String, List<String>>> lineInterruptionsList, boolean fetch, LineStatusData[] parsedTfLineStatuses) {
        if (fetch) {
            return this.lineInterruptionsList;
        } else {
            this.lineInterruptionsList = lineInterruptionsList;
            callLineInterruptionsListeners(parsedTfLineStatuses);
            return this.lineInterruptionsList;
        }
    }

    public Map<String, String> getExternalIdToStationNameMap() {
        return externalIdToStationNameMap;
    }

    public void setExternalIdToStationNameMap(Map<String, String> externalIdToStationNameMap) {
        this.externalIdToStationNameMap = externalIdToStationNameMap;
    }

    /**
     * Tries the plain name in the line's map and then the "Name(Line)" form, for example
     * "Bank(Central)". If the station found has no external id, it falls back to the station of
     * the same plain name in stationsMap. Returns null when the line has no map, no key matches,
     * or the fallback station is missing.
     */
    public String getStationExternalId(LineType lineType, String stationName) {
        Map<String, Station> map = linesToStations.get(lineType);
        if (map == null || map.size() == 0) return null;
        Station station = map.get(stationName);

        if (station == null) {
            station = map.get(String.format("%s(%s)", stationName, lineType.getName()));
            if (station == null)
                return null;
        }

        String externalId = station.getExternalId();
        if (StringUtils.isNullOrEmpty(externalId)) {
            Station tmpStation = getStation(stationName);
            if (tmpStation == null)
                return null;
            externalId = tmpStation.getExternalId();
        }
        return externalId;
    }

    /**
     * Listeners are kept in a plain list, so registering one twice means it is notified twice;
     * unregistering removes only one copy.
     */
    public void registerLineInterruptionsListener(ILineInterruptionsListener lineInterruptionListener) {
        mLineInterruptionsListeners.add(lineInterruptionListener);
    }

    public void unregisterLineInterruptionsListener(ILineInterruptionsListener lineInterruptionListener) {
        mLineInterruptionsListeners.remove(lineInterruptionListener);
    }

    /**
     * Listeners are called in the order they registered, with the raw parsed statuses rather than
     * the stored pair list.
     */
    public void callLineInterruptionsListeners(LineStatusData[] interruptions) {
        for (ILineInterruptionsListener listener : mLineInterruptionsListeners) {
            listener.onLineInterruptionsUpdated(interruptions);
        }
    }

    /**
     * Set up where it is declared, so it already exists when the constructor body starts.
     */
    private ArrayList<ILineInterruptionsListener> mLineInterruptionsListeners = new ArrayList<>();

    /**
     * The order of steps matters: stationsList must be parsed before stationsMap is built, and
     * stationsMap must exist before saved stations are restored by name.
     */
    public RoutePlanner(Context context) {
        routePlanner2 = new RoutePlanner2(context);
        attractionsList = new ArrayList<>();

        //<editor-fold desc="Init nodes and edges">
        routeStationsPojo = new RouteStationsPojo();

        nodes = new ArrayList<>();
        edges = new ArrayList<>();

        nodesLocationMap = new HashMap<>();
        linesStatusInterruptions = new ArrayList<>();
        lineInterruptionsList = new ArrayList<>();
        //</editor-fold>

        String platformJsonString = Utils.loadJSONFromAssets(context, "platform.json");
        platformManager = new PlatformManager();
        platformManager.loadPlatform(platformJsonString);

        String stationsJsonString = Utils.loadJSONFromAssets(context, "stations.json");
        stationsManager = new StationsManager();

        String linesJsonString = Utils.loadJSONFromAssets(context, "lines.json");
        linesManager = new LinesManager(linesJsonString);

        String walkingDistanceString = Utils.loadJSONFromAssets(context, "walking_between_stations.json");
        walkingBetweenStationsManager = new WalkingBetweenStationsManager(walkingDistanceString);

        String boundsString = Utils.loadJSONFromAssets(context, "bounds_data.json");
        boundsManager = new BoundsManager(boundsString);

        stationsList = stationsManager.getStationsList(stationsJsonString);
        stationsMap = new HashMap<>();
        externalIdToStationNameMap = new HashMap<>();
        for (Station station : stationsList) {
            stationsMap.put(station.getName(), station);

            // A station may carry several external ids separated by ';'
            if (!StringUtils.isNullOrEmpty(station.getExternalId()) && !station.isWalking()) {
                if (station.getExternalId().contains(";")) {
                    String[] externalIdArr = station.getExternalId().split(";");
                    if(externalIdArr != null && externalIdArr.length > 0)
                        for(String extId : externalIdArr) {
                            externalIdToStationNameMap.put(extId, station.getName());
                        }
                } else {
                    externalIdToStationNameMap.put(station.getExternalId(), station.getName());
                }
            }

            if (station.isWalking() && !PointType.HOSPITAL.equals(station.getPointType()))
                attractionsList.add(station);
        }

        String directionsJsonString = Utils.loadJSONFromAssets(context, "directions.json");
        directionsMap = stationsManager.getDirectionsMap(directionsJsonString);

        linesToStations = new HashMap<>();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String hotelAlias = sp.getString(AppConfig.HOTEL_STATION_MEM_KEY, null);
        if (!Utils.isEmpty(hotelAlias)) {
            // A null context restores the field without writing the value back to preferences; a
            // saved name missing from stationsMap is restored as null.
            routeStationsPojo.setHotelStation(stationsMap.get(hotelAlias), null);
        }
        String workAlias = sp.getString(AppConfig.WORK_STATION_MEM_KEY, null);
        if (!Utils.isEmpty(workAlias)) {
            routeStationsPojo.setWorkStation(stationsMap.get(workAlias), null);
        }
        String homeAlias = sp.getString(AppConfig.HOME_STATION_MEM_KEY, null);
        if (!Utils.isEmpty(homeAlias)) {
            routeStationsPojo.setHomeStation(stationsMap.get(homeAlias), null);
        }


        LineType[] lineTypes = LineType.values();
        for (LineType line : lineTypes) {
            String lineJsonString = Utils.loadJSONFromAssets(context, line.getJsonName());
            // This local stationsMap hides the field of the same name and holds only the current
            // line's stations.
            Map<String, Station> stationsMap = stationsManager.getStationToIdMapForLine(lineJsonString);
            linesToStations.put(line, stationsMap);

            for(Station station : stationsMap.values()) {
                // Entries from a line's JSON can replace ids already mapped from stations.json.
                if(!StringUtils.isNullOrEmpty(station.getExternalId())) {
                    externalIdToStationNameMap.put(station.getExternalId(), station.getName());
                }
            }
        }

        // The line-status task runs on the shared thread pool, and the constructor does not wait
        // for it to finish.
        new LineStatusDataAsyncTask(context, this, false, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});

        //<editor-fold desc="Refill data">
        nodes = new ArrayList<>();
        edges = new ArrayList<>();

        nodesLocationMap = new HashMap<>();
        //</editor-fold>
    }
}

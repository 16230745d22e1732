/*
 * Describes one leg of a route on a single line: its two end stations, the ordered stations it
 * passes and the line type. The constructor looks up the service interval once, from the start
 * station's next-station timing map. getBound prefers a platform from the platform file, and
 * otherwise computes a bound from the bounds data and caches it. Distances are measured in a
 * straight line between the two end stations.
 */
package com.garvatro.tubemap.data;

import android.text.TextUtils;

import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import java.util.List;
import java.util.Map;

public class RouteSegmentData {

    private Station from;
    private Station to;
    private LineType lineType;
    private List<Station> stations;
    private String bound;
    /**
     * Stays 0 when there is no timing entry for this leg.
     */
    private Integer everyTime = 0;

    public RouteSegmentData(Station from, Station to, List<Station> stations, LineType line) {
        this.from = from;
        this.to = to;
        this.stations = stations;
        this.lineType = line;
        this.everyTime = getEveryTimeBetweenStations(from, to);
    }

    /**
     * Reads only a direct entry keyed by the end station's id in the start station's map; the
     * result is 0 when either station is null, the map is empty or no entry exists.
     */
    private Integer getEveryTimeBetweenStations(Station from, Station to) {
        Integer result = 0;
        if (from != null && to != null) {
            Map<String, NextStationsTimesPojo> map = from.getStationIdToNextStationsTimesPojoMap();
            if (!Utils.isEmpty(map)) {
                NextStationsTimesPojo npsp = map.get(to.getId());
                if (npsp != null) {
                    result = npsp.getEvery();
                }
            }
        }
        return result;
    }

    /**
     * Adds up each hop: the timing entry for the next station's id if there is one, otherwise the
     * station's own time to the next station. For example, with entries of 2 and 3 across three
     * stations the total is 5. The last station adds nothing when its map has entries, but adds
     * its own time to the next station when its map is empty.
     */
    private Integer getSegmentTimeInMinutes() {
        Integer result = 0;
        for (int i = 0; i < stations.size(); i++){
            Station station = stations.get(i);
            Map<String, NextStationsTimesPojo> map = station.getStationIdToNextStationsTimesPojoMap();
            if (!Utils.isEmpty(map)) {
                Station toStation = Utils.tryGetValue(stations, i + 1);
                if (toStation != null) {
                    NextStationsTimesPojo npsp = map.get(toStation.getId());
                    if (npsp != null) {
                        result += npsp.getTime();
                    }
                    else {
                        result += station.getTimeToNextStation();
                    }
                }
            }
            else {
                result += station.getTimeToNextStation();
            }
        }
        return result;
    }

    //<editor-fold desc="Getters Setters">
    public Station getFrom() {
        return from;
    }

    public void setFrom(Station from) {
        this.from = from;
    }

    public Station getTo() {
        return to;
    }

    public void setTo(Station to) {
        this.to = to;
    }

    public LineType getLineType() {
        return lineType;
    }

    public boolean isWalking() {
        return LineType.WALKING.equals(lineType);
    }

    public List<Station> getStations() {
        return stations;
    }

    public Integer getStationCount(){
        return stations.size();
    }

    public Integer getEveryTime() {
        return everyTime;
    }

    /**
     * Allows two per station whatever the timing data says, so 5 stations give 10.
     */
    public Integer getTime() {
        return stations.size() * 2;
    }

    /**
     * Needs at least two stations. A platform from the file is looked up again on every call and
     * not cached; a computed bound is cached, but an empty result is computed again on the next
     * call.
     */
    public String getBound(BoundsManager boundsManager, PlatformManager platformManager) {
        Station fromStation = stations.get(0);
        Station toStation = stations.get(1);
        String manualBound = platformManager.getPlatform(lineType, fromStation.getName(), toStation.getName());
        // try getting bound by File
        if (!TextUtils.isEmpty(manualBound)) {
            return manualBound;
        }
        // otherwise compute it from the route and cache it
        if (Utils.isEmpty(bound)) {
            bound = Utils.getRouteBound(boundsManager, fromStation, toStation, stations.get(stations.size()-1), lineType);
        }
        return bound;
    }

    /**
     * Both end stations must be non-null; the straight-line distance in km is formatted by Utils.
     */
    public String getDistance() {
        double distanceInKm = Utils.calcDistance(from.getLat(), from.getLon(), to.getLat(), to.getLon());
        return Utils.getDistanceFormat(distanceInKm);
    }

    public String getDistanceFormatInMile() {
        double distanceInKm = Utils.calcDistance(from.getLat(), from.getLon(), to.getLat(), to.getLon());
        return Utils.getDistanceFormatInMile(distanceInKm);
    }
    //</editor-fold>
}

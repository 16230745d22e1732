/*
 * Describes one station or point: its name and id, two pairs of integer positions, latitude and
 * longitude, zone, lines and following stations, timing data, and details such as website, opening
 * times and an image. Identity rests on the name alone, compared ignoring case, and equals,
 * hashCode and getId all tie back to it. Several partial constructors cover walking points, and a
 * copy constructor gives an existing station a new name.
 */
package com.garvatro.tubemap.model;

import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.InnerStationTimeTableData;
import com.garvatro.tubemap.data.NextStationsTimesPojo;
import com.garvatro.tubemap.data.PointType;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Station {

    /**
     * X, Y, nightX and nightY are boxed Integers that start at 0. Only the full or copy
     * constructor changes them, along with setX and setY for the first two.
     */
    private Integer X = 0;
    private Integer Y = 0;

    /**
     * Only setVisited changes this flag. The copy constructor leaves it false.
     */
    private boolean visited = false;

    private double lat = 0.0;
    private double lon = 0.0;

    /**
     * Set from outside through setDistanceFromLocation. The mile value below is derived from it
     * each time it is read.
     */
    private double distanceFromLocation = 0.0;

    /**
     * Filled by getDistanceInMileFromLocation, and keeps its last value whenever the distance is 0
     * or less.
     */
    private double distanceInMileFromLocation = 0.0;



    private Integer nightX = 0;
    private Integer nightY = 0;

    private Integer timeToNextStation = 0; // time needed until the next station

    private Integer location = 0;

    private boolean switchStation = false; // this station is used for switch between stations

    private boolean towEntriesSameLineStation = false; // this station is an interchange station between 2 point on the same station , Westbourne Park - tow entries


    private String name;
    private String zone;
    private List<String> keyToLines;
    private boolean wheelchair;
    private boolean bothDirections;
    private String description;
    private List<String> nextStations;

    private String id;


    private boolean walking;

    private String walkingSpot;

    private PointType pointType;// could be null

    private String webSite;
    private String openingTimes;

    /**
     * Each value pairs a following station with its time and interval. The map is stored and
     * returned as the same object.
     */
    private Map<String, NextStationsTimesPojo> stationIdToNextStationsTimesPojoMap;

    private String imageUrl;

    private String externalId;

    private InnerStationTimeTableData[] timeTable;

    /**
     * The three short constructors set only the given fields, and every other field keeps its
     * default. The boxed lat and lon are unboxed, so passing null throws a NullPointerException.
     */
    public Station(String name, Double lat, Double lon, boolean walking, PointType pointType) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.walking = walking;
        this.pointType = pointType;

    }


    public Station(String name, Double lat, Double lon, boolean walking) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.walking = walking;
    }

    public Station(String name, String walkingSpot, Double lat, Double lon, boolean walking) {
        this.name = name;
        this.walkingSpot = walkingSpot;
        this.lat = lat;
        this.lon = lon;
        this.walking = walking;
    }

    /**
     * Sets every field except visited, description, imageUrl, walkingSpot and the two distances.
     * isWalking is stored as walking, and the lists, map and array are kept as the given objects.
     */
    public Station(String id, String name, Integer x, Integer y, String zone, List<String> keyToLines, boolean wheelchair, boolean bothDirections, List<String> nextStations, double lat, double lon, boolean isWalking, Integer nightX, Integer nightY, PointType pointType, String webSite, String openingTimes, Integer timeToNextStation, Integer location, boolean switchStation, boolean towEntriesSameLineStation, Map<String, NextStationsTimesPojo> stationIdToNextStationsTimesPojoMap, String externalId, InnerStationTimeTableData[] timeTable) {
        this.name = name;
        X = x;
        Y = y;
        this.zone = zone;
        this.keyToLines = keyToLines;
        this.wheelchair = wheelchair;
        this.bothDirections = bothDirections;
        this.nextStations = nextStations;
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.walking = isWalking;
        this.nightX = nightX;
        this.nightY = nightY;
        this.pointType = pointType;
        this.webSite = webSite;
        this.openingTimes = openingTimes;
        this.timeToNextStation = timeToNextStation;
        this.location = location;
        this.switchStation = switchStation;
        this.towEntriesSameLineStation = towEntriesSameLineStation;
        this.stationIdToNextStationsTimesPojoMap = stationIdToNextStationsTimesPojoMap;
        this.externalId = externalId;
        this.timeTable = timeTable;
    }

    /**
     * Copies every field of referenceStation except visited, description and the two distances,
     * then uses the new name. The lists, map and array are shared with the reference, so changing
     * one station's list changes the other's. Because getId is used, a reference without an id
     * passes on its own name as the id, not the new name.
     */
    public Station(String name, Station referenceStation) {
        this.name = name;
        this.X = referenceStation.getX();
        this.Y = referenceStation.getY();
        this.zone = referenceStation.getZone();
        this.keyToLines = referenceStation.getKeyToLines();
        this.wheelchair = referenceStation.isWheelchair();
        this.bothDirections = referenceStation.isBothDirections();
        this.nextStations = referenceStation.getNextStations();
        this.id = referenceStation.getId();
        this.lat = referenceStation.getLat();
        this.lon = referenceStation.getLon();
        this.walking = referenceStation.isWalking();
        this.nightX = referenceStation.getNightX();
        this.nightY = referenceStation.getNightY();
        this.pointType = referenceStation.getPointType();
        this.webSite = referenceStation.getWebSite();
        this.openingTimes = referenceStation.getOpeningTimes();
        this.timeToNextStation = referenceStation.timeToNextStation;
        this.location = referenceStation.getLocation();
        this.switchStation = referenceStation.isSwitchStation();
        this.towEntriesSameLineStation = referenceStation.isTowEntriesSameLineStation();
        this.stationIdToNextStationsTimesPojoMap = referenceStation.getStationIdToNextStationsTimesPojoMap();

        this.walkingSpot = referenceStation.getWalkingSpot();
        this.imageUrl = referenceStation.getImageUrl();
        this.externalId = referenceStation.getExternalId();
        this.timeTable = referenceStation.getTimeTable();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getX() {
        return X;
    }

    public void setX(Integer x) {
        X = x;
    }

    public Integer getY() {
        return Y;
    }

    public void setY(Integer y) {
        Y = y;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public List<String> getKeyToLines() {
        return keyToLines;
    }

    public void setKeyToLines(List<String> keyToLines) {
        this.keyToLines = keyToLines;
    }

    public boolean isWheelchair() {
        return wheelchair;
    }

    public void setWheelchair(boolean wheelchair) {
        this.wheelchair = wheelchair;
    }

    public boolean isBothDirections() {
        return bothDirections;
    }

    public void setBothDirections(boolean bothDirections) {
        this.bothDirections = bothDirections;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this station's list.
     */
    public List<String> getNextStations() {
        return nextStations;
    }

    public void setNextStations(List<String> nextStations) {
        this.nextStations = nextStations;
    }



    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * Uses only the name, lower-cased, as equals compares it ignoring case.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name hashes to 31 * 1 + 0 = 31. Locale.ENGLISH keeps the lower-casing independent
        // of the device locale, so under a Turkish default "ISLAND" still hashes like "island",
        // matching equalsIgnoreCase.
        result = prime * result + ((name == null) ? 0 : name.toLowerCase(Locale.ENGLISH).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance never equals a plain Station,
        // even with the same name.
        if (getClass() != obj.getClass())
            return false;
        Station other = (Station) obj;
        // Two stations with null names are equal. Otherwise the names must match ignoring case,
        // e.g. "Bank" equals "BANK" whatever their ids or coordinates.
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equalsIgnoreCase(other.name))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Returns the name alone, which may be null.
        return this.name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getDistanceFromLocation() {
        return distanceFromLocation;
    }

    public void setDistanceFromLocation(double distanceFromLocation) {
        this.distanceFromLocation = distanceFromLocation;
    }

    public boolean isWalking() {
        return walking;
    }

    public PointType getPointType() {
        return pointType;
    }

    public double getDistanceInMileFromLocation() {
        // Only a positive distance is converted, and the result is stored, e.g. 8.0 with a
        // KM_IN_MILE of 1.6 gives 5.0. At 0 or below the last stored value is returned, and that
        // value is initially 0.0.
        if (distanceFromLocation > 0) {
            distanceInMileFromLocation = distanceFromLocation / AppConfig.KM_IN_MILE;
        }
        return distanceInMileFromLocation;
    }

    public Integer getNightX() {
        return nightX;
    }

    public Integer getNightY() {
        return nightY;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getOpeningTimes() {
        return openingTimes;
    }

    public Integer getTimeToNextStation() {
        return timeToNextStation;
    }

    public boolean isSwitchStation() {
        return switchStation;
    }

    public Integer getLocation() {
        return location;
    }

    public boolean isTowEntriesSameLineStation() {
        return towEntriesSameLineStation;
    }

    public Map<String, NextStationsTimesPojo> getStationIdToNextStationsTimesPojoMap() {
        return stationIdToNextStationsTimesPojoMap;
    }

    public String getId() {
        // A null or empty id is replaced by the name and kept. Once the id has been read, later
        // setName calls no longer change it.
        if (this.id == null || this.id.length() == 0) {
            this.id = getName();
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWalkingSpot() {
        return walkingSpot;
    }

    public void setWalkingSpot(String walkingSpot) {
        this.walkingSpot = walkingSpot;
    }

    public void setPointType(PointType pointType) {
        this.pointType = pointType;
    }


    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public void setOpeningTimes(String openingTimes) {
        this.openingTimes = openingTimes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * The array is stored and returned as the same object, not copied.
     */
    public void setTimeTable(InnerStationTimeTableData[] timeTable) {
        this.timeTable = timeTable;
    }

    public InnerStationTimeTableData[] getTimeTable() {
        return timeTable;
    }


    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

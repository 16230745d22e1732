/*
 * Holds one planned route: its endpoints as stations, addresses and GPS points, its station list,
 * and the per-line legs (DirectRouteInfo) it was built from. Line types, segments, switch points,
 * switch counts and station counts are all derived by walking directRouteInfos in order and
 * parsing each leg's line text into a LineType, so that list must be set before those calls. The
 * name, route lines, route time, calories and distance are computed on first use and kept in their
 * fields. A cursor over the station list supports stepping forward and back.
 */
package com.garvatro.tubemap.data;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.garvatro.tubemap.data.engine.DirectRouteInfo;
import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteDataPojo {
  private String name;
  private String uuid;

  private String fromAddress;
  private String toAddress;

  private Station fromStation;
  private Station toStation;

  private GPSCoordinates fromLocation;
  private GPSCoordinates toLocation;

  private List<PointF> points;
  private List<Station> stations;
  private List<LineType> lines;

  private List<DirectRouteInfo> directRouteInfos;

  /**
   * A value of 0 means "not computed yet"; the getters recompute on every call while it stays 0.
   */
  private Integer routeTime = 0;
  private Integer calBurn = 0;

  private double distance = 0.0;

  /**
   * Cursor into stations; the next and previous methods keep it within 0 to size-1.
   */
  private Integer currentStationIndex = 0;
  /**
   * No setters exist for these lists; the getters return the field instances, so callers fill them
   * in place.
   */
  private List<PointF> endWalkingPoints = new ArrayList<>();
  private List<PointF> startWalkingPoints = new ArrayList<>();

  public RouteDataPojo() {
    this.lines = new ArrayList<>();
  }

  /**
   * When no name is set, builds "first - last" from station names (English) or station ids,
   * skipping every middle station, e.g. stations A, B, C give "A - C" and a single station gives
   * just "A". The result is stored in name, so a later call with the other flag still returns the
   * first language.
   */
  public String getName(boolean isEnglish) {
    if (Utils.isEmpty(name)) {
      Integer i = 0;
      for (Station station : stations) {
        if (i.intValue() == 0) {
          name = isEnglish ? station.getName() : station.getId();
        } else if (stations.size() == i + 1) {
          name += " - " + (isEnglish ? station.getName() : station.getId());
        }
        i++;
      }
    }
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public Station getFromStation() {
    return fromStation;
  }

  public void setFromStation(Station fromStation) {
    this.fromStation = fromStation;
  }

  public Station getToStation() {
    return toStation;
  }

  public void setToStation(Station toStation) {
    this.toStation = toStation;
  }

  public void setLines(List<LineType> lines) {
    this.lines = lines;
  }

  public List<PointF> getPoints() {
    return this.points;
  }

  public void setPoints(List<PointF> points) {
    this.points = points;
  }

  public List<Station> getStations() {
    return stations;
  }

  public void setStations(List<Station> stations) {
    this.stations = stations;
  }

  /**
   * When lines is empty, fills it with one LineType per leg in leg order, duplicates kept, and
   * later calls return that same list. valueOf throws IllegalArgumentException for line text that
   * matches no constant.
   */
  public List<LineType> getRouteLines() {
    if (Utils.isEmpty(lines)) {
      for (DirectRouteInfo directRouteInfo : directRouteInfos) {
        // Locale.ENGLISH keeps upper-casing independent of the device locale, where some locales
        // map letters such as "i" differently.
        LineType lineType = LineType.valueOf(directRouteInfo.line.toUpperCase(Locale.ENGLISH));
        lines.add(lineType);
      }
    }
    return lines;
  }

  /**
   * Builds one RouteSegmentData per leg. Each station id is looked up in RoutePlanner first;
   * unknown ids are matched against the walking spots of the endpoint stations, and only then
   * parsed as a coordinate spot.
   */
  public List<RouteSegmentData> getSegments(Context context) {
    List<RouteSegmentData> segments = new ArrayList<>();
    int step = 1;
    for (DirectRouteInfo directRouteInfo : directRouteInfos) {
      List<Station> segmentStations = new ArrayList<>();
      for (String id : directRouteInfo.stations) {
        Station station = RoutePlanner.getInstance(context).getStation(id);
        if (station == null) {
          if (!TextUtils.isEmpty(fromStation.getWalkingSpot()) && fromStation.getWalkingSpot().equalsIgnoreCase(id)) {
            station = fromStation;
          } else if (!TextUtils.isEmpty(toStation.getWalkingSpot()) && toStation.getWalkingSpot().equalsIgnoreCase(id)) {
            station = toStation;
          }
        }
        if (station == null) {
          // step counts legs from 1, so only in the last leg (e.g. step 3 of 3) is an unresolved
          // spot named after the destination; any earlier one becomes "My Location".
          String stationName = (directRouteInfos.size() == step) ? toStation.getName() : "My Location";
          station = convertWalkingSpotToStation(id, stationName);
        }
        segmentStations.add(station);
      }
      LineType lineType = LineType.valueOf(directRouteInfo.line.toUpperCase(Locale.ENGLISH));
      Station dataStation = RoutePlanner.getInstance(context).getStation(directRouteInfo.fromStation);
      if (dataStation == null && !TextUtils.isEmpty(fromStation.getWalkingSpot()) && fromStation.getWalkingSpot().equalsIgnoreCase(directRouteInfo.fromStation)) {
        dataStation = fromStation;
      }
      // This replaces the fromStation field with the parsed spot, so later legs and the distance
      // and time methods use its coordinates.
      if (dataStation == null && !TextUtils.isEmpty(directRouteInfo.fromStation) && directRouteInfo.fromStation.startsWith("walkingSpot")) {
        dataStation = convertWalkingSpotToStation(directRouteInfo.fromStation, "My Location");
        fromStation = dataStation;
      }
      Station toDataStation = RoutePlanner.getInstance(context).getStation(directRouteInfo.toStation);
      if (toDataStation == null) {
        if (!TextUtils.isEmpty(toStation.getWalkingSpot()) && toStation.getWalkingSpot().equalsIgnoreCase(directRouteInfo.toStation)) {
          toDataStation = toStation;
        }
        if (toDataStation == null) {
          // Falls back to the leg's last resolved station; a leg with an empty station list would
          // make this index -1 and throw.
          toDataStation = segmentStations.get(segmentStations.size() - 1);
        }
      }
      segments.add(new RouteSegmentData(dataStation, toDataStation, segmentStations, lineType));
      step++;
    }
    return segments;
  }

  /**
   * Skips walking legs and pairs each non-walking leg with the next one into a switch point placed
   * at the earlier leg's end station. For example, legs walk, B, C, D give B→C at B's end and C→D
   * at C's end; the unpaired D is never added.
   */
  public List<SwitchPointOnOfflineMap> getSwitchPointOnOfflineMapList(Context context) {
    List<SwitchPointOnOfflineMap> switchPoints = new ArrayList<>();

    SwitchPointOnOfflineMap switchPointOnOfflineMap = new SwitchPointOnOfflineMap();
    for (DirectRouteInfo directRouteInfo : directRouteInfos) {
      LineType lineType = LineType.valueOf(directRouteInfo.line.toUpperCase(Locale.ENGLISH));
      if (LineType.WALKING.equals(lineType)) {
        continue;
      }

      if (switchPointOnOfflineMap.getFromLine() == null) {
        switchPointOnOfflineMap = new SwitchPointOnOfflineMap();
        switchPointOnOfflineMap.setFromLine(lineType);
        Station station = RoutePlanner.getInstance(context).getStation(directRouteInfo.toStation);
        // The end station must be known to RoutePlanner; its map x and y are truncated to whole
        // numbers.
        switchPointOnOfflineMap.setPoint(new PointF(station.getX().intValue(), station.getY().intValue()));
      } else {
        switchPointOnOfflineMap.setToLine(lineType);
      }
      if (switchPointOnOfflineMap.getFromLine() != null && switchPointOnOfflineMap.getToLine() != null) {
        switchPoints.add(switchPointOnOfflineMap);
        // The completed pair's second leg opens the next pair, so each change point is reported
        // once.
        switchPointOnOfflineMap = new SwitchPointOnOfflineMap();
        switchPointOnOfflineMap.setFromLine(lineType);
        Station station = RoutePlanner.getInstance(context).getStation(directRouteInfo.toStation);
        switchPointOnOfflineMap.setPoint(new PointF(station.getX().intValue(), station.getY().intValue()));
      }
    }
    return switchPoints;
  }

  /**
   * Advances the cursor but clamps at the last index, e.g. with 3 stations index 2 stays 2 and the
   * last station is returned again.
   */
  public Station getNextRouteStation() {
    currentStationIndex++;

    if (currentStationIndex == stations.size()) {
      currentStationIndex--;
    }
    return stations.get(currentStationIndex);
  }

  public Station getPreviousRouteStation() {
    currentStationIndex--;
    if (currentStationIndex < 0) {
      currentStationIndex++;
    }
    return stations.get(currentStationIndex);
  }

  public List<PointF> getStartWalkingPoints() {
    return startWalkingPoints;
  }

  public List<PointF> getEndWalkingPoints() {
    return endWalkingPoints;
  }

  public Integer getCurrentStationIndex() {
    return currentStationIndex;
  }

  /**
   * Needs at least two stations; otherwise get(1) throws.
   */
  public Integer getEveryTimeBetweenStations() {
    return getEveryTimeBetweenStations(stations.get(0), stations.get(1));
  }

  /**
   * Reads the interval ("every") for the stationFrom→stationTo hop from stationFrom's map keyed by
   * the destination id, returning 0 when either station, the map or the entry is missing.
   */
  public Integer getEveryTimeBetweenStations(Station stationFrom, Station stationTo) {
    Integer every = 0;
    if (stationFrom != null && stationTo != null) {
      Map<String, NextStationsTimesPojo> mapNextStations = stationFrom.getStationIdToNextStationsTimesPojoMap();
      if (!Utils.isEmpty(mapNextStations)) {
        NextStationsTimesPojo nextStationsTimesPojo = mapNextStations.get(stationTo.getId());
        if (nextStationsTimesPojo != null) {
          every = nextStationsTimesPojo.getEvery();
        }
      }
    }
    return every;
  }

  public GPSCoordinates getFromLocation() {
    return fromLocation;
  }

  public void setFromLocation(GPSCoordinates fromLocation) {
    this.fromLocation = fromLocation;
  }

  public GPSCoordinates getToLocation() {
    return toLocation;
  }

  public void setToLocation(GPSCoordinates toLocation) {
    this.toLocation = toLocation;
  }

  public String getFromAddress() {
    return fromAddress;
  }

  public void setFromAddress(String fromAddress) {
    this.fromAddress = fromAddress;
  }

  public String getToAddress() {
    return toAddress;
  }

  public void setToAddress(String toAddress) {
    this.toAddress = toAddress;
  }

  public List<DirectRouteInfo> getDirectRouteInfos() {
    return directRouteInfos;
  }

  public void setDirectRouteInfos(List<DirectRouteInfo> directRouteInfos) {
    this.directRouteInfos = directRouteInfos;
  }

  /**
   * Counts non-walking legs minus one, i.e. the number of line changes: one line gives 0, and a
   * route with no non-walking legs gives -1.
   */
  public Integer getSwitchCount() {
    int switchCount = -1;
    for (DirectRouteInfo directRouteInfo : directRouteInfos) {
      LineType lineType = LineType.valueOf(directRouteInfo.line.toUpperCase(Locale.ENGLISH));
      if (LineType.WALKING.equals(lineType)) {
        continue;
      }
      switchCount += 1;
    }
    return switchCount;
  }

  /**
   * Reads the lines field directly rather than getRouteLines, so it is true only once lines holds
   * exactly one entry and that entry is WALKING.
   */
  public boolean isWalkingRoute() {
    if (Utils.isEmpty(lines) || lines.size() != 1) {
      return false;
    }
    LineType lineType = lines.get(0);
    if (LineType.WALKING.equals(lineType)) {
      return true;
    }
    return false;
  }

  public boolean isBicycleRoute() {
    if (Utils.isEmpty(lines) || lines.size() != 1) {
      return false;
    }
    LineType lineType = lines.get(0);
    if (LineType.BICYCLE.equals(lineType)) {
      return true;
    }
    return false;
  }

  /**
   * Divides the straight-line distance between the two endpoint stations by the walking or cycling
   * meters-per-minute constant, using integer division, e.g. 1,250 m at 100 m per minute gives 12.
   * Other routes, or trips under a minute, keep 0 and are recomputed on each call.
   */
  public Integer getRouteTime() {
    if (routeTime.intValue() == 0) {
      double distance = Utils.calcDistance(fromStation.getLat(), fromStation.getLon(), toStation.getLat(), toStation.getLon());
      if (distance > 0.0) {
        if (isWalkingRoute()) {
          routeTime = Double.valueOf(distance).intValue() / AppConfig.WALKING_METERS_PER_MINUTE.intValue();
        } else if (isBicycleRoute()) {
          routeTime = Double.valueOf(distance).intValue() / AppConfig.BICYCLE_METERS_PER_MINUTE.intValue();
        }
      }
    }
    return routeTime;
  }

  /**
   * Multiplies route minutes by the per-minute calorie constant for walking or cycling; any zero
   * result is replaced by 10 and stored.
   */
  public Integer getRouteCalBurn() {
    if (calBurn.intValue() == 0) {
      if (routeTime.intValue() == 0) {
        routeTime = getRouteTime();
      }
      if (isWalkingRoute()) {
        calBurn = routeTime * AppConfig.WALKING_CAL_BURN_PER_MINUTE;
      } else if (isBicycleRoute()) {
        calBurn = routeTime * AppConfig.BICYCLE_CAL_BURN_PER_MINUTE;
      }
    }
    if (calBurn.intValue() == 0) {
      calBurn = 10;
    }
    return calBurn;
  }

  /**
   * Recomputed from the endpoint stations on every call, unlike getDistance.
   */
  public String getRouteDistanceFormat() {
    double distanceMeters = Utils.calcDistance(fromStation.getLat(), fromStation.getLon(),
            toStation.getLat(), toStation.getLon());
    return Utils.getDistanceFormatInKm(distanceMeters);
  }

  public void setRouteTime(Integer routeTime) {
    this.routeTime = routeTime;
  }

  /**
   * Cached once nonzero; a true distance of 0.0 is recomputed every call.
   */
  public double getDistance() {
    if (distance == 0.0) {
      double distance = Utils.calcDistance(fromStation.getLat(), fromStation.getLon(), toStation.getLat(), toStation.getLon());
      this.distance = distance;
    }
    return this.distance;
  }

  /**
   * Walking minutes from the start GPS point to fromStation, rounded down but at least 1 for any
   * positive distance (e.g. 50 m gives 1), and 0 when there is no start location.
   */
  public Integer getWalkingTimeToStation() {
    if (fromLocation != null) {
      double distance = Utils.calcDistance(fromLocation.latitude, fromLocation.longitude, fromStation.getLat(), fromStation.getLon());
      if (distance > 0.0) {
        Integer walkingMinutes = Double.valueOf(distance).intValue() / AppConfig.WALKING_METERS_PER_MINUTE.intValue();
        if (walkingMinutes.intValue() == 0) {
          walkingMinutes = 1;
        }
        return walkingMinutes;
      }
    }
    return 0;
  }

  /**
   * Same rule as getWalkingTimeToStation, from toStation to the destination GPS point.
   */
  public Integer getWalkingTimeFromStationToLocation() {
    if (toLocation != null) {
      double distance = Utils.calcDistance(toStation.getLat(), toStation.getLon(), toLocation.latitude, toLocation.longitude);
      if (distance > 0.0) {
        Integer walkingMinutes = Double.valueOf(distance).intValue() / AppConfig.WALKING_METERS_PER_MINUTE.intValue();
        if (walkingMinutes.intValue() == 0) {
          walkingMinutes = 1;
        }
        return walkingMinutes;
      }
    }
    return 0;
  }

  /**
   * Sums the station-list sizes of all non-walking legs.
   */
  public Integer getStationCount() {
    int numberOfStations = 0;
    for (DirectRouteInfo directRouteInfo : directRouteInfos) {
      LineType lineType = LineType.valueOf(directRouteInfo.line.toUpperCase(Locale.ENGLISH));
      if (LineType.WALKING.equals(lineType)) {
        continue;
      }
      numberOfStations += directRouteInfo.stations.size();
    }
    return numberOfStations;
  }

  /**
   * Returns the first leg whose line and starting station match case-insensitively; the caller
   * gets that leg's own list, or a new empty list when none match.
   */
  public List<Integer> getSegmentTimes(String line, String stationId) {
    for (DirectRouteInfo directRouteInfo : directRouteInfos) {
      if (directRouteInfo.line.equalsIgnoreCase(line) && directRouteInfo.fromStation.equalsIgnoreCase(stationId)) {
        return directRouteInfo.timeBetweenStations;
      }
    }
    return new ArrayList<>();
  }

  /**
   * Parses "walkingSpot:lat,lon" into a Station carrying the given name and the raw text as its
   * walking spot. Returns null for empty text, a missing prefix, or anything other than exactly
   * two comma-separated parts; a non-numeric part makes parseDouble throw NumberFormatException.
   */
  private Station convertWalkingSpotToStation(String walkingSpot, String stationName) {
    if (StringUtils.isNullOrEmpty(walkingSpot)) {
      return null;
    }
    if (!walkingSpot.startsWith("walkingSpot")) {
      return null;
    }
    String[] coordinates = walkingSpot.replace("walkingSpot:", "").split(",");
    Station station = null;
    if (coordinates != null && coordinates.length == 2) {
      station = new Station(stationName,
              Double.valueOf(Double.parseDouble(coordinates[0])),
              Double.valueOf(Double.parseDouble(coordinates[1])),
              true);

      station.setWalkingSpot(walkingSpot);
    }
    return station;
  }
}

/*
 * Groups the alternative routes found for one trip with the trip's shared start and end addresses,
 * GPS points and stations. setRoutes copies this object's addresses and GPS points onto every
 * route, so those should be set first; later changes here do not reach routes already stored.
 * Distances from the GPS points to the chosen stations are computed on first request and kept.
 */
package com.garvatro.tubemap.data;

import android.text.TextUtils;

import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RouteDataResult {
  private List<RouteDataPojo> routes = null;

  private String fromAddress;
  private String toAddress;

  private GPSCoordinates fromLocation;
  private GPSCoordinates toLocation;

  private Station fromStation;
  private Station toStation;
  private boolean isWalkingBetweenPoints;


  private double fromDistance = 0.0;
  private double toDistance = 0.0;

  public RouteDataResult() {
    this.routes = new ArrayList<>();
  }

  /**
   * Unlike setRoutes, this does not copy the locations onto the given routes.
   */
  public RouteDataResult(List<RouteDataPojo> routes, GPSCoordinates fromLocation, GPSCoordinates toLocation) {
    this.routes = routes;
    this.fromLocation = fromLocation;
    this.toLocation = toLocation;
  }

  /**
   * The index must be between 0 and size-1, or get throws; a null index fails when unboxed.
   */
  public RouteDataPojo getSelectedRoutePojo(Integer routeIndex) {
    return routes.get(routeIndex.intValue());
  }

  public List<RouteDataPojo> getRoutes() {
    return routes;
  }

  /**
   * Each route's address and location fields are overwritten with the current values here,
   * including nulls.
   */
  public void setRoutes(List<RouteDataPojo> routes) {
    this.routes = routes;
    for (RouteDataPojo route : routes) {
      route.setFromAddress(this.fromAddress);
      route.setToAddress(this.toAddress);
      route.setFromLocation(this.fromLocation);
      route.setToLocation(this.toLocation);
    }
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

  /**
   * Cached once nonzero; needs fromStation set whenever fromLocation is set, and stays 0.0 without
   * a location.
   */
  public double getFromDistance() {
    if (fromDistance == 0.0 && fromLocation != null) {
      fromDistance = Utils.calcDistance(fromLocation.latitude, fromLocation.longitude, fromStation.getLat(), fromStation.getLon());
    }
    return fromDistance;
  }

  /**
   * Same rule as getFromDistance, measured from toLocation to toStation.
   */
  public double getToDistance() {
    if (toDistance == 0.0 && toLocation != null) {
      toDistance = Utils.calcDistance(toLocation.latitude, toLocation.longitude, toStation.getLat(), toStation.getLon());
    }
    return toDistance;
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

  public boolean isWalkingBetweenPoints() {
    return isWalkingBetweenPoints;
  }

  public void setWalkingBetweenPoints(boolean walkingBetweenPoints) {
    isWalkingBetweenPoints = walkingBetweenPoints;
  }

  /**
   * Each end prefers the address and falls back to the station name, e.g. no start address gives
   * "<start station name> to <destination address>".
   */
  public String getTitle() {
    String title = (TextUtils.isEmpty(fromAddress) ? fromStation.getName() : fromAddress) + " to ";
    title += TextUtils.isEmpty(toAddress) ? toStation.getName() : toAddress;
    return title;
  }
}

/*
 * Holds the current route's start and end stations, the user's home, work and hotel stations, the
 * nearest attraction, a favorite station and the last route result. The home, work and hotel
 * setters also save the station name to default shared preferences under AppConfig keys, and
 * RoutePlanner's constructor reads those keys back at start-up. The other fields live only in
 * memory.
 */
package com.garvatro.tubemap.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garvatro.tubemap.model.Station;

public class RouteStationsPojo {
    private Station from;
    private Station to;

    private Station homeStation;
    private Station workStation;
    private Station hotelStation;

    private Station walkingToNearestAttraction;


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

    public Station getHomeStation() {
        return homeStation;
    }

    public Station getWalkingToNearestAttraction() {
        return walkingToNearestAttraction;
    }

    public void setWalkingToNearestAttraction(Station walkingToNearestAttraction) {
        this.walkingToNearestAttraction = walkingToNearestAttraction;
    }

    /**
     * A non-null station saves its name, and null saves null for the key, which Android treats as
     * removing it. A null context changes only the field, which is how RoutePlanner restores saved
     * stations without saving them again. apply() writes in the background.
     */
    public void setHomeStation(Station homeStation, Context context) {
        this.homeStation = homeStation;
        if (homeStation != null && context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(AppConfig.HOME_STATION_MEM_KEY, homeStation.getName()).apply();
        } else if (homeStation == null && context != null){
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppConfig.HOME_STATION_MEM_KEY, null).apply();
        }
    }

    public Station getWorkStation() {
        return workStation;
    }

    /**
     * Same saving rules as setHomeStation, under the work key.
     */
    public void setWorkStation(Station workStation, Context context) {
        this.workStation = workStation;
        if (workStation != null && context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(AppConfig.WORK_STATION_MEM_KEY, workStation.getName()).apply();
        } else if (workStation == null && context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppConfig.WORK_STATION_MEM_KEY, null).apply();
        }
    }

    public Station getHotelStation() {
        return hotelStation;
    }

    /**
     * Same saving rules as setHomeStation, under the hotel key.
     */
    public void setHotelStation(Station hotelStation, Context context) {
        this.hotelStation = hotelStation;
        if (hotelStation != null && context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(AppConfig.HOTEL_STATION_MEM_KEY, hotelStation.getName()).apply();
        } else if (hotelStation == null && context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppConfig.HOTEL_STATION_MEM_KEY, null).apply();
        }
    }

    public RouteDataResult getRouteDataResult() {
        return routeDataResult;
    }

    public void setRouteDataResult(RouteDataResult routeDataResult) {
        this.routeDataResult = routeDataResult;
    }

    public Station getFavoritesStation() {
        return favoritesStation;
    }

    /**
     * Unlike the home, work and hotel setters, this changes only the in-memory field.
     */
    public void setFavoritesStation(Station favoritesStation) {
        this.favoritesStation = favoritesStation;
    }

    private Station favoritesStation;
    private RouteDataResult routeDataResult;
}

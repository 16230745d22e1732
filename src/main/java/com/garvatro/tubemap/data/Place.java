/*
 * Serializable place record with public fields, a nested geometry holding a latitude and
 * longitude, and a private distance that is set separately through setDistance.
 */
package com.garvatro.tubemap.data;

import java.io.Serializable;
import java.util.List;

public class Place implements Serializable {

    public Place() {
    }

    public float rating;
    public String icon;
    public String vicinity;
    public String reference;
    public String name;
    public String id;
    public List<PlacePhoto> photos;
    public Geometry geometry;
    public String formatted_phone_number;
    public String formatted_address;

    private double distance;

    @Override
    public String toString() {
        // Null fields are printed as "null" by the string concatenation.
        return name + " - " + id + " - " + reference;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public static class Location implements Serializable {
        public double lat;
        public double lng;
    }

    public static class Geometry implements Serializable {
        public Location location;
    }
}

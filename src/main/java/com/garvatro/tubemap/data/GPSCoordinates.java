/*
 * Stores a latitude/longitude pair as floats. Both constructors take latitude first, and the
 * double version narrows each value to float.
 */
package com.garvatro.tubemap.data;

public class GPSCoordinates {

    public float longitude = -1;
    public float latitude = -1;

    public GPSCoordinates(double latitude, double longitude) {
        this.longitude = (float) longitude;
        this.latitude = (float) latitude;
    }

    public GPSCoordinates(float pLatitude, float pLongitude) {
        longitude = pLongitude;
        latitude = pLatitude;
    }
}

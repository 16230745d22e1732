/*
 * Package-private holder for a station's name, coordinates and wheelchair flag.
 */
package com.garvatro.tubemap.data.engine;

class StationBaseInfo {

    public String stationName;
    float lat = 0f;
    float lon = 0f;
    boolean wheelchair = false;
}

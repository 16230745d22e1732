/*
 * Holds an ordered pair of station names; only the destination name is exposed through a getter.
 */
package com.garvatro.tubemap.data;

public class WalkingBetweenStations {

    private String fromStation;
    private String toStation;

    public WalkingBetweenStations(String fromStation, String toStation) {
        this.fromStation = fromStation;
        this.toStation = toStation;
    }

    public String getToStation() {
        return toStation;
    }
}

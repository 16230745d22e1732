package com.garvatro.tubemap.data;

/**
 * A rule at one station about the pair of stations on either side of it.
 */
public class InternalSwitchStationPojo {

    private String stationName;
    private String fromStation;
    private String toStation;

    public InternalSwitchStationPojo(String stationName, String fromStation, String toStation) {
        this.stationName = stationName;
        this.fromStation = fromStation;
        this.toStation = toStation;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getToStation() {
        return toStation;
    }
}

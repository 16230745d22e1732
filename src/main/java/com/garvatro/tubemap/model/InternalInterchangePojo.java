/*
 * A read-only holder for one interchange entry: station, line pair, station pair and time. With no
 * constructor or setters, deserialization fills it. time is boxed, so callers that unbox it must
 * handle null.
 */
package com.garvatro.tubemap.model;

/**
 * One entry of internal_interchange.json: the time in seconds to change at a station.
 */
public class InternalInterchangePojo {

    private String station;
    private String fromLine;
    private String toLine;
    private String fromStation;
    private String toStation;
    private Integer time;

    public String getStation() {
        return station;
    }

    public String getFromLine() {
        return fromLine;
    }

    public String getToLine() {
        return toLine;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public Integer getTime() {
        return time;
    }
}

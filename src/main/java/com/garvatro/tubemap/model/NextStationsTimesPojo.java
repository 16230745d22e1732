/*
 * Holds the time to the station named by toStation together with a repeat interval. The
 * constructor sets all three values, and each can be read or replaced through its getter and
 * setter. They are boxed Integers, so any of them may be null.
 */
package com.garvatro.tubemap.model;

public class NextStationsTimesPojo {

    private String toStation;
    private Integer time;
    private Integer every;//freq

    public NextStationsTimesPojo(String toStation, Integer time, Integer every) {
        this.toStation = toStation;
        this.time = time;
        this.every = every;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getEvery() {
        return every;
    }

    public void setEvery(Integer every) {
        this.every = every;
    }
}

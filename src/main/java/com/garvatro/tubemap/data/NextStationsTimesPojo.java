/*
 * Mutable holder for a destination station name and two integer values, time and every, set in the
 * constructor and changeable through setters.
 */
package com.garvatro.tubemap.data;

public class NextStationsTimesPojo {

    private String toStation;
    private Integer time;
    private Integer every;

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

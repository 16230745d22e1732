/*
 * Holds a day number and the first and last journey values as strings. All three start null and
 * are read or replaced through plain getters and setters.
 */
package com.garvatro.tubemap.model;

public class InnerStationTimeTableData {
    private Integer day;

    private String firstJourney;

    private String lastJourney;

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getFirstJourney() {
        return firstJourney;
    }

    public void setFirstJourney(String firstJourney) {
        this.firstJourney = firstJourney;
    }

    public String getLastJourney() {
        return lastJourney;
    }

    public void setLastJourney(String lastJourney) {
        this.lastJourney = lastJourney;
    }
}

/*
 * Plain holder for a day value and its first and last journey strings. Every field stays null
 * until its setter is called.
 */
package com.garvatro.tubemap.data;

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

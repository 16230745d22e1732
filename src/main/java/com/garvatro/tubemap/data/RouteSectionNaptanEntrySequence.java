package com.garvatro.tubemap.data;

/**
 * One stop of an affected section, in the order its ordinal gives.
 */
public class RouteSectionNaptanEntrySequence {

    private int ordinal;
    private StopPoint stopPoint;

    public int getOrdinal() {
        return ordinal;
    }

    public StopPoint getStopPoint() {
        return stopPoint;
    }
}

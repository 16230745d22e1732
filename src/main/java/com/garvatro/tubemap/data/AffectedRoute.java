/*
 * Holds the sequenced stop entries of one affected route; the getter returns the array itself.
 */
package com.garvatro.tubemap.data;

public class AffectedRoute {

    private RouteSectionNaptanEntrySequence[] routeSectionNaptanEntrySequence;

    public RouteSectionNaptanEntrySequence[] getRouteSectionNaptanEntrySequence() {
        return routeSectionNaptanEntrySequence;
    }
}

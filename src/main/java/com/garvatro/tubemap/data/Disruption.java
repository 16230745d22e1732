/*
 * Holds the routes a disruption affects, returned as the stored array.
 */
package com.garvatro.tubemap.data;

public class Disruption {

    private AffectedRoute[] affectedRoutes;

    public AffectedRoute[] getAffectedRoutes() {
        return affectedRoutes;
    }
}

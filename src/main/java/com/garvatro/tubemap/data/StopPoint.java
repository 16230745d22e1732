/*
 * A stop entry reduced to its id string, exposed read-only.
 */
package com.garvatro.tubemap.data;

public class StopPoint {

    private String id;

    public String getId() {
        return id;
    }
}

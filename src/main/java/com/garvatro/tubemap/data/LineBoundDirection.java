/*
 * Maps each line to the axis it runs on and its two bound labels. X lines use Eastbound/Westbound
 * and Y lines use Southbound/Northbound. NONE has no axis or labels, so its getters return null.
 */
package com.garvatro.tubemap.data;

public enum LineBoundDirection {

    /**
     * boundA is always the Eastbound or Southbound label and boundB the opposite one. Ids run from
     * 1 to 11 in declaration order, while ordinal() starts at 0.
     */
    CENTRAL(1, BoundDirection.X, "Eastbound", "Westbound"),
    VICTORIA(2, BoundDirection.Y, "Southbound", "Northbound"),
    BAKERLOO(3, BoundDirection.Y, "Southbound", "Northbound"),
    METROPOLITAN(4, BoundDirection.Y, "Southbound", "Northbound"),
    CIRCLE(5, BoundDirection.X, "Eastbound", "Westbound"),
    DISTRICT(6, BoundDirection.X, "Eastbound", "Westbound"),
    HAMMERSMITH(7, BoundDirection.X, "Eastbound", "Westbound"),
    JUBILEE(8, BoundDirection.Y, "Southbound", "Northbound"),
    PICCADILLY(9, BoundDirection.X, "Eastbound", "Westbound"),
    NORTHERN(10, BoundDirection.Y, "Southbound", "Northbound"),
    NONE(11, null, null, null);

    private Integer id;
    private BoundDirection boundDirection;
    private String boundA;
    private String boundB;

    LineBoundDirection(Integer id, BoundDirection boundDirection, String boundA, String boundB) {
        this.id = id;
        this.boundDirection = boundDirection;
        this.boundA = boundA;
        this.boundB = boundB;
    }

    public Integer getId() {
        return id;
    }

    public BoundDirection getBoundDirection() {
        return boundDirection;
    }

    public String getBoundA() {
        return boundA;
    }

    public String getBoundB() {
        return boundB;
    }
}

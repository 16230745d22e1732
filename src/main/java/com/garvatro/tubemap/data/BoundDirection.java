/*
 * The axis a line's bounds run along: X pairs with Eastbound/Westbound and Y with
 * Southbound/Northbound.
 */
package com.garvatro.tubemap.data;

public enum BoundDirection {
    X, Y;
}

/*
 * Holds a single photo reference string.
 */
package com.garvatro.tubemap.data;

public class PlacePhoto {
    public String photo_reference;
}

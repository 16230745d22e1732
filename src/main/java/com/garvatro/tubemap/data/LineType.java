/*
 * Enumerates the map's lines plus walking and cycling. Each constant bundles its map name, JSON
 * asset file, TfL uid, TfL display name, colour, icon drawable, whether its status is fetched and
 * its LineBoundDirection. Two static lookups scan values() in declaration order to turn TfL
 * identifiers back into constants.
 */
package com.garvatro.tubemap.data;

import com.garvatro.tubemap.R;

/**
 * The lines of the map, plus walking and cycling. The name is the one the map data uses
 * (valueOf(name.toUpperCase) finds the constant); the line uid and the online name are TfL's.
 */
public enum LineType {

    /**
     * Constructor arguments run in this order: name, JSON asset, TfL uid, online name, colour,
     * drawable, checkStatus, bound direction; five of them are Strings, so a misordered argument
     * still compiles and silently swaps values.
     */
    BAKERLOO("Bakerloo", "bakerloo.json", "bakerloo", "Bakerloo", "#B36305", R.drawable.bakerloo, true, LineBoundDirection.BAKERLOO),
    CENTRAL("Central", "central.json", "central", "Central", "#E32017", R.drawable.central, true, LineBoundDirection.CENTRAL),
    CIRCLE("Circle", "circle.json", "circle", "Circle", "#FFD300", R.drawable.circle, true, LineBoundDirection.CIRCLE),
    DISTRICT("District", "district.json", "district", "District", "#00782A", R.drawable.district, true, LineBoundDirection.DISTRICT),
    /**
     * Among the lines, only this one has a uid and online name that differ from its map name by
     * more than case, so TfL identifiers must go through the static lookups, not valueOf.
     */
    HAMMERSMITH("Hammersmith", "hammersmith.json", "hammersmith-city", "Hammersmith & City", "#F3A9BB", R.drawable.hammersmith, true, LineBoundDirection.HAMMERSMITH),
    JUBILEE("Jubilee", "jubilee.json", "jubilee", "Jubilee", "#A0A5A9", R.drawable.jubilee, true, LineBoundDirection.JUBILEE),
    METROPOLITAN("Metropolitan", "metropolitan.json", "metropolitan", "Metropolitan", "#9B0056", R.drawable.metropolitan, true, LineBoundDirection.METROPOLITAN),
    NORTHERN("Northern", "northern.json", "northern", "Northern", "#000000", R.drawable.northern, true, LineBoundDirection.NORTHERN),
    PICCADILLY("Piccadilly", "piccadilly.json", "piccadilly", "Piccadilly", "#003688", R.drawable.piccadilly, true, LineBoundDirection.PICCADILLY),
    VICTORIA("Victoria", "victoria.json", "victoria", "Victoria", "#0098D4", R.drawable.victoria, true, LineBoundDirection.VICTORIA),
    /**
     * Walking and Bicycle have an empty uid, icon id 0 and checkStatus false, so uid lookups skip
     * them.
     */
    WALKING("Walking", "walking.json", "", "Walking", "#4CAF50", 0, false, LineBoundDirection.NONE),
    BICYCLE("Bicycle", "bicycle.json", "", "Bicycle", "#FF9800", 0, false, LineBoundDirection.NONE);

    private String name;
    private String jsonName;
    private String lineUid;
    private String onlineName;
    /**
     * Kept as a "#RRGGBB" string and returned unparsed.
     */
    private String colorName;
    private int imageId;
    private boolean checkStatus;
    private LineBoundDirection lineBoundDirection;

    LineType(String name, String jsonName, String lineUid, String onlineName, String colorName, int imageId,
             boolean checkStatus, LineBoundDirection lineBoundDirection) {
        this.name = name;
        this.jsonName = jsonName;
        this.lineUid = lineUid;
        this.onlineName = onlineName;
        this.colorName = colorName;
        this.imageId = imageId;
        this.checkStatus = checkStatus;
        this.lineBoundDirection = lineBoundDirection;
    }

    public String getName() {
        return name;
    }

    public String getJsonName() {
        return jsonName;
    }

    public String getLineUid() {
        return lineUid;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    /**
     * Boxes the int field; for WALKING and BICYCLE the result is 0, not null.
     */
    public Integer getImageId() {
        return imageId;
    }

    public String getColorName() {
        return colorName;
    }

    public LineBoundDirection getLineBoundDirection() {
        return lineBoundDirection;
    }

    /**
     * onlineName is TfL's display name in lower case, e.g. "hammersmith & city"; null when none
     * matches.
     */
    public static LineType getLineTypeFromOnlineName(String onlineName) {
        // Lower-cases the constant's name but leaves the argument unchanged, so "central" finds
        // CENTRAL while "Central" finds nothing; a null argument matches no constant and the
        // method returns null.
        for (LineType lineType : values()) {
            if (lineType.onlineName.toLowerCase().equals(onlineName)) {
                return lineType;
            }
        }
        return null;
    }

    /**
     * lineUid is TfL's line id, e.g. "hammersmith-city"; null when none matches.
     */
    public static LineType getLineTypeFromLineUid(String lineUid) {
        for (LineType lineType : values()) {
            // Empty uids are skipped before comparing, so an empty argument returns null instead
            // of WALKING, the first constant with an empty uid.
            if (!StringUtils.isNullOrEmpty(lineType.lineUid) && lineType.lineUid.equals(lineUid)) {
                return lineType;
            }
        }
        return null;
    }
}

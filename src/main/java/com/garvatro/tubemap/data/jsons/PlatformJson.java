/*
 * A read-only holder for one platform row: line, from/to station pair and platform text; with no
 * setters, deserialization fills it.
 */
package com.garvatro.tubemap.data.jsons;

/**
 * One entry of platform.json.
 */
public class PlatformJson {

    private String line;
    private String fromStation;
    private String toStation;
    private String platform;

    public String getLine() {
        return line;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public String getPlatform() {
        return platform;
    }
}

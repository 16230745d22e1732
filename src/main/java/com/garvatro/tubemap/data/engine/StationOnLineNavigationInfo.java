/*
 * Package-private holder pairing a line and a station with two lists of station names.
 */
package com.garvatro.tubemap.data.engine;

import java.util.List;

class StationOnLineNavigationInfo {

    public String lineName;
    public String stationName;
    public List<String> nextAndBeforeStationsArray;
    public List<String> nextStationsArray;
}

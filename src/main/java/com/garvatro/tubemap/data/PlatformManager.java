/*
 * Indexes platform entries parsed with Gson by lower-cased line name, and looks up the platform
 * for a from/to station pair on a line. loadPlatform must run before getPlatform can find
 * anything, and repeated loads append to the same lists.
 */
package com.garvatro.tubemap.data;

import android.text.TextUtils;

import com.garvatro.tubemap.data.jsons.PlatformJson;
import com.garvatro.tubemap.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformManager {

    Map<String, List<PlatformJson>> linesToPlatformMap = new HashMap<String, List<PlatformJson>>();

    public PlatformManager() {
    }

    /**
     * Returns false whatever was parsed. A null or empty string makes Gson return null and leaves
     * the map unchanged, while malformed JSON throws.
     */
    public boolean loadPlatform(String jsonString) {
        PlatformJson[] platformJsons = new Gson().fromJson(jsonString, PlatformJson[].class);
        if (platformJsons != null) {
            for (int i = 0; i < platformJsons.length; i++) {
                PlatformJson platformJson = platformJsons[i];
                // Lower-cased with the default locale, matching the key that getPlatform builds
                // from lineType.getName().
                String key = platformJson.getLine().toLowerCase();
                if (!linesToPlatformMap.containsKey(key)) {
                    linesToPlatformMap.put(key, new ArrayList<PlatformJson>());
                }
                linesToPlatformMap.get(key).add(platformJson);
            }
        }
        return false;
    }

    /**
     * Returns the platform of the first entry whose stations both match case-insensitively.
     * Returns null when the line has an empty uid, has no entries, or has no match.
     */
    public String getPlatform(LineType lineType, String fromStation, String toStation) {
        if (TextUtils.isEmpty(lineType.getLineUid())) {
            return null;
        }
        List<PlatformJson> lineStationPlatformList = linesToPlatformMap.get(lineType.getName().toLowerCase());
        if (Utils.isEmpty(lineStationPlatformList)) {
            return null;
        }
        for (PlatformJson platform : lineStationPlatformList) {
            if (platform.getFromStation().equalsIgnoreCase(fromStation) && platform.getToStation().equalsIgnoreCase(toStation)) {
                return platform.getPlatform();
            }
        }
        return null;
    }
}

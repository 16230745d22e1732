/*
 * Holds app-wide constants: travel speeds and calorie rates, the line status refresh period, the
 * TfL API base address, preference keys and feature flags. Every value is final except
 * TFL_API_URL, which is read from a system property once, when the class loads.
 */
package com.garvatro.tubemap.data;

public class AppConfig {

    public static final Integer ROUTE_LINE_SIZE = 19;

    /**
     * These are distance-per-minute rates. For example, 1500 metres takes 15 minutes walking at
     * 100, and about 5.8 minutes cycling at 258.
     */
    public static final Integer WALKING_METERS_PER_MINUTE = 100;
    public static final Integer BICYCLE_METERS_PER_MINUTE = 258;

    public static final Integer WALKING_CAL_BURN_PER_MINUTE = 5;
    public static final Integer BICYCLE_CAL_BURN_PER_MINUTE = 10;

    /**
     * Takes its value from WALKING_CAL_BURN_PER_MINUTE (5), so changing the walking calorie rate
     * also moves this limit.
     */
    public static final Integer LINE_SEVERITY_LIMIT = AppConfig.WALKING_CAL_BURN_PER_MINUTE;
    public static final Integer LINE_STATUS_TIME_OUT = 600000; // 10 minutes

    /**
     * Base address of TfL's API. The system property "tubemap.tfl.url" points it elsewhere, such
     * as the stand-in server in stubs/.
     */
    public static String TFL_API_URL = System.getProperty("tubemap.tfl.url", "https://api.tfl.gov.uk");

    public static final String HOTEL_STATION_MEM_KEY = "hotel_station_mem_key";
    public static final String WORK_STATION_MEM_KEY = "work_station_mem_key";
    public static final String HOME_STATION_MEM_KEY = "home_station_mem_key";

    public static final String ITEM_SKU = "com.garvatro.tubemap.gopremium";

    public static final String USER_KEY = "USER_KEY";
    public static final String USER_PAYED_FOR_REMOVE_ADS = "user_payed_for_remove_ads";

    public static final String SHOW_RATE_US = "ShowRateUs";
    public static final String HIDE_RATE_US_TOOLBAR_BUTTON_MEM_KEY = "hide_rate_us_toolbar_button_mem_key";
    public static final String CALC_RATE_US_ON_START = "calcRateUsOnStart";
    public static final Integer RATE_US_COUNT_ON_START = 1;

    /**
     * Kilometres per international mile, so dividing kilometres by it gives miles; for example,
     * 16.09344 km is 10 miles.
     */
    public static final double KM_IN_MILE = 1.609344;

    public static final String CHOICE_FREE = "choiceFree";

    public static final boolean BANNER_OFFLINE_MAP = true;
    public static final boolean DEBUG_MODE = false;
}

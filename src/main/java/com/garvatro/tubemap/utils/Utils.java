/*
 * Static helpers that share no state. They cover null-safe emptiness checks, choosing a direction
 * label for a route leg, distance computation and formatting, reading text assets, finding the
 * nearest station, and ad and rate-us prompts driven by SharedPreferences. calcDistance yields
 * metres, and each distance helper here divides by 1000 to get kilometres. The rate-us helpers
 * read HIDE_RATE_US_TOOLBAR_BUTTON_MEM_KEY, the flag that RateUsDialog sets once the user taps
 * rate.
 */
package com.garvatro.tubemap.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garvatro.tubemap.R;
import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.BoundDirection;
import com.garvatro.tubemap.data.BoundsManager;
import com.garvatro.tubemap.data.GPSCoordinates;
import com.garvatro.tubemap.data.LineBoundDirection;
import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.Tools;
import com.garvatro.tubemap.model.Station;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Utils {
    public static boolean isTablet(Context context) {
        // Screen-layout size constants are ordered, so both large and xlarge layouts count as
        // tablets.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * <b>EXTENSION:</b> check if collection is empty
     *
     * @param list - The collection to check
     * @return TRUE if empty or NULL,otherwise FALSE
     */
    public static boolean isEmpty(final Collection list) {
        return (list == null || list.size() == 0);
    }

    /**
     * check if map is empty or null
     *
     * @return TRUE if empty or null,otherwise FALSE
     */
    public static boolean isEmpty(final Map list) {
        return (list == null || list.size() == 0);
    }

    /**
     * check if string is null or empty
     *
     * @param string - the string value
     * @return TRUE if null or empty otherwise FALSE
     */
    public static boolean isEmpty(final String string) {
        return (TextUtils.isEmpty(string));
    }

    public static <T> T tryGetValue(List<T> list, Integer index) {
        if (isEmpty(list)) return null;
        // index is an Integer, so passing null unboxes and throws NullPointerException instead of
        // returning null.
        if ((index < 0) || (index >= list.size()))
            return null;
        return list.get(index);
    }

    public static String getRouteBound(BoundsManager boundsManager, Station s, Station previousStation, Station nextStation, LineType lineType) {
        // A station with no following stop gets an empty label, and previousStation must be
        // non-null past this point or the name lookup throws.
        if (nextStation == null)
            return "";

        // An explicit bound stored for this station, previous station and line takes precedence
        // over the geometric guess below.
        String bound = boundsManager.getBound(s.getName(), previousStation.getName(), lineType);
        if (!Utils.isEmpty(bound))
            return bound;
        LineBoundDirection lineBoundDirection = lineType.getLineBoundDirection();

        // If the line has no direction rule, or its rule is neither X nor Y, the empty or null
        // value from boundsManager is returned unchanged.
        if (!LineBoundDirection.NONE.equals(lineBoundDirection)) {
            // For X-oriented lines, a horizontal step of four units or less counts as vertical,
            // and moving down (larger y) gives bound A. Otherwise moving right gives B. For
            // example, prev.x=100 and s.x=103 gives x=3, so y decides, while s.x=120 gives x=20,
            // so B.
            if (BoundDirection.X.equals(lineBoundDirection.getBoundDirection())) {
                Integer x = s.getX() - previousStation.getX();
                if ((x < 5) && (x > -5)) {
                    if (s.getY() > previousStation.getY())
                        bound = lineBoundDirection.getBoundA();
                    else
                        bound = lineBoundDirection.getBoundB();
                } else if (s.getX() > previousStation.getX())
                    bound = lineBoundDirection.getBoundB();
                else
                    bound = lineBoundDirection.getBoundA();
            }

            // Mirrors the X case with axes swapped: a vertical step of four units or less falls
            // back to x, where moving left gives A, and otherwise moving down (larger y) gives B.
            if (BoundDirection.Y.equals(lineBoundDirection.getBoundDirection())) {
                Integer y = s.getY() - previousStation.getY();
                if ((y < 5) && (y > -5)) {
                    if (s.getX() < previousStation.getX())
                        bound = lineBoundDirection.getBoundA();
                    else
                        bound = lineBoundDirection.getBoundB();
                } else if (s.getY() > previousStation.getY())
                    bound = lineBoundDirection.getBoundB();
                else
                    bound = lineBoundDirection.getBoundA();
            }
        }

        return bound;
    }

    /// <summary>
    /// Calculate the distance between two coordinates
    /// </summary>
    /// <param name="lat1">Latitude of the first coordinate</param>
    /// <param name="lng1">Longitude of the first coordinate</param>
    /// <param name="lat2">Latitude of the second coordinate</param>
    /// <param name="lng2">Longitude of the second coordinate</param>
    /// <returns>double: distance between two points</returns>
    public static double calcDistance(double lat1, double lng1, double lat2, double lng2) {
        // Location.distanceTo returns metres as a float, widened to double here.
        Location l1 = new Location("point A");
        l1.setLatitude(lat1);
        l1.setLongitude(lng1);
        Location l2 = new Location("point B");
        l2.setLatitude(lat2);
        l2.setLongitude(lng2);
        return l1.distanceTo(l2);
    }

    public static String getDistanceFormat(double distance) {
        // Converts metres to kilometres; miles are then km divided by KM_IN_MILE. Both values use
        // String.format with the default locale, so the decimal separator can be a comma.
        if (distance != 0)
            distance /= 1000;
        double distanceInMiles = distance / AppConfig.KM_IN_MILE;
        return "(" +  String.format("%.2f", distanceInMiles) + " mi"+ ", " + String.format("%.2f", distance) + " km" + ")";
    }

    public static String getDistanceFormatInKm(double distance) {
        if (distance != 0)
            distance /= 1000;
        // Anything under 0.1 km is shown as 0.01 km: 50 m becomes 0.05, then "0.01 km", while 150
        // m shows "0.15 km".
        if (distance < 0.1)
            distance = 0.01;
        return String.format("%.2f", distance) + " km";
    }

    public static String getDistanceFormatInMile(double distance) {
        if (distance != 0)
            distance /= 1000;
        double miles = distance / AppConfig.KM_IN_MILE;
        return String.format("%.2f", miles) + " mi";
    }

    public static String loadJSONFromAssets(Context context, String fileName) {
        try {
            // The whole asset is read with one read into a buffer sized by available(), then
            // decoded as UTF-8. Any exception, such as a missing file, is printed and null is
            // returned.
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    //helper method to get the reference to the nearest station
    public static Station getTheNearestStationToLocation(GPSCoordinates gpsCoordinates, List<Station> stations) {
        Station closestStation = null;
        // Walking entries are skipped. Every other station gets its kilometre distance stored on
        // it as a side effect, so the list's objects change. A tie keeps the earlier station, and
        // null is returned when the list is empty or holds only walking entries.
        for (Station s : stations) {
            if (s.isWalking())
                continue;
            // Distance in kilometres
            double distance = calcDistance(s.getLat(), s.getLon(), gpsCoordinates.latitude, gpsCoordinates.longitude);
            if (distance != 0)
                distance /= 1000;
            s.setDistanceFromLocation(distance);
            if (closestStation == null || closestStation.getDistanceFromLocation() > distance)
                closestStation = s;
        }
        return closestStation;
    }

    /**
     * Check whether advertisements may be shown (not if the user payed to remove them)
     *
     * @param context   Current context
     * @param bUsesAdds - Show ad or not
     * @return Is able to show Ads or not
     */
    public static boolean hideAd(Context context, boolean bUsesAdds) {
        // Returns false whenever ads are unused, and otherwise true unless the purchase preference
        // is set. The result is therefore true when ads may be shown, despite the method name.
        if (!bUsesAdds)
            return false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !prefs.getBoolean("user_payed_for_remove_ads", false);
    }

    /**
     * Returns true only when the layout exists and the hide flag is unset; that is the only path
     * that attaches the click handler.
     */
    public static boolean showRateUsOnUserClick(final Activity activity, SharedPreferences prefs) {
        RelativeLayout rateUsLayout = activity.findViewById(R.id.rate_us_layout);
        if (rateUsLayout == null)
            return false;

        boolean hideRateUsImageButton = prefs.getBoolean(AppConfig.HIDE_RATE_US_TOOLBAR_BUTTON_MEM_KEY, false);

        if (hideRateUsImageButton) {
            rateUsLayout.setVisibility(View.GONE);
            return false;
        }

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());

                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Opens the store app through the market scheme. If no activity handles it,
                    // the same package page is opened as a web URL.
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }

            }

        });

        return true;
    }


    public static void  showRateUsDialogOnStart(AppCompatActivity activity, SharedPreferences prefs) {

        // Launch counter: the dialog shows when the stored count equals RATE_US_COUNT_ON_START and
        // again two calls later, unless the user already rated.
        Integer calcRateUsOnStart = prefs.getInt(AppConfig.CALC_RATE_US_ON_START, 0);

        if ((calcRateUsOnStart == AppConfig.RATE_US_COUNT_ON_START) ||
                calcRateUsOnStart == (AppConfig.RATE_US_COUNT_ON_START + 2)) {

            boolean bHideRateUsToolbarButton = prefs.getBoolean(AppConfig.HIDE_RATE_US_TOOLBAR_BUTTON_MEM_KEY, false);

            if (!bHideRateUsToolbarButton) {
                Tools.showRateUsDialog(activity);
            }
        }

        // The increment is saved after the check, so the compared value is the number of earlier
        // calls. Because it grows on every call, each target value is hit once.
        prefs.edit().putInt(AppConfig.CALC_RATE_US_ON_START, ++calcRateUsOnStart).apply();
    }
}

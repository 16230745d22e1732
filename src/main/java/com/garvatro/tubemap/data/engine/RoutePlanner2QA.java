/*
 * Extends RoutePlanner2 with checks on its most recent search: a text summary of the endpoints and
 * best score, a tie test on the two best routes, and a comparison of two searches run in opposite
 * directions. CompairInit creates the list. storeLastResult appends a copy of each search's best
 * route to it. CompairOppositeDirectionLast2Routes consumes the first two stored routes and
 * returns an empty string when they mirror each other.
 */
package com.garvatro.tubemap.data.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanner2QA extends RoutePlanner2 {

    /**
     * Best routes kept from successive searches. It is null until CompairInit runs, and while it
     * is null storeLastResult stores nothing.
     */
    private List<PossibleRoute> possibleRoutesLast;

    public RoutePlanner2QA(Context context) {
        super(context);
    }

    public String getLastRouteInfo() {
        /*

        this is the last result, could be empty result

         */

        if (bestsFullRoutes.size() == 0) {
            // With no result only the endpoints come back, e.g. "A---B". Otherwise the best
            // route's score and content are appended, as "A---B---score---content".
            return mFromStation + "---" + mToStation;
        }

        return mFromStation + "---" + mToStation + "---" + bestsFullRoutes.get(0).scoreFullPath + "---" + bestsFullRoutes.get(0).content;


    }

    /*
        methods below will be used for Last vs previous comprains
     */

    public void CompairInit() {
        possibleRoutesLast = new ArrayList<>(); // last 2 runs keeeper
    }

    public void storeLastResult() {
        if (possibleRoutesLast != null && bestsFullRoutes.size() > 0)
            possibleRoutesLast.add(new PossibleRoute(bestsFullRoutes.get(0)));
        /*
        NOTE ::: we compare only first score
         */
    }

    public boolean isLastBestRoutsSameScore() {
        // Fewer than two routes can't tie, so this returns false. Only the first two entries are
        // compared.
        if (bestsFullRoutes.size() < 2) return false;
        return bestsFullRoutes.get(0).scoreFullPath == bestsFullRoutes.get(1).scoreFullPath;
    }


    public String CompairOppositeDirectionLast2Routes() {
/*
    the 2 first entries are from 2 last runs.
    compair the items as REVERSE list;
         */

        if (possibleRoutesLast.size() < 2) return ""; // possible wrong call

        // CompairInit must have run, or the list is null. The copies are taken before the clear so
        // the comparison can still use them, and any routes stored beyond the first two are
        // dropped by the clear as well.
        PossibleRoute route1 = possibleRoutesLast.get(0).cloneCopy();
        PossibleRoute route2 = possibleRoutesLast.get(1).cloneCopy();
        possibleRoutesLast.clear(); // clear after each set

        // get fragment for one way check
        NoStopLineRoute tempNoStopLineRoute;
        FragmentInfo fragmentInfo;
        // If a fragment's opposite-direction name has no entry in pathsFragments, the route can't
        // be reversed. The pair is then reported as excluded instead of compared, and both routes
        // are scanned the same way.
        for (int i = 0; i < route1.noStopLineRoutes.size(); i++) {
            tempNoStopLineRoute = route1.noStopLineRoutes.get(i);
            for (int j = 0; j < tempNoStopLineRoute.fragments.size(); j++) {
                fragmentInfo = tempNoStopLineRoute.fragments.get(j);
                if (routePlanner2Util.pathsFragments.get(fragmentInfo.nameOppositeDirection) == null) {
                    return "          excluded: one way  :  " + mFromStation + "---" + mToStation + "--- please";// one way
                }
            }
        }

        for (int i = 0; i < route2.noStopLineRoutes.size(); i++) {
            tempNoStopLineRoute = route2.noStopLineRoutes.get(i);
            for (int j = 0; j < tempNoStopLineRoute.fragments.size(); j++) {
                fragmentInfo = tempNoStopLineRoute.fragments.get(j);
                if (routePlanner2Util.pathsFragments.get(fragmentInfo.nameOppositeDirection) == null) {
                    return "          excluded: one way  :  " + mFromStation + "---" + mToStation + "--- please";// one way
                }
            }
        }

        if (route1.noStopLineRoutes.size() != route2.noStopLineRoutes.size()) {
            return "ERROR 1 :   " + mFromStation + "---" + mToStation;
        }

        // compare the line routes and their fragments in reverse order
        NoStopLineRoute tempNoStopLineRoute1;
        NoStopLineRoute tempNoStopLineRoute2;
        FragmentInfo fragmentInfo1;
        FragmentInfo fragmentInfo2;
        // Leg i of the first route is paired with leg size-1-i of the second. For legs A→B, B→C
        // against C→B, B→A, leg 0 (A→B) meets B→A, and their endpoints must be swapped.
        for (int i = 0; i < route1.noStopLineRoutes.size(); i++) {
            tempNoStopLineRoute1 = route1.noStopLineRoutes.get(i);
            tempNoStopLineRoute2 = route2.noStopLineRoutes.get(route2.noStopLineRoutes.size() - 1 - i);
            if (!tempNoStopLineRoute1.toStation.equals(tempNoStopLineRoute2.fromStation) || !tempNoStopLineRoute1.fromStation.equals(tempNoStopLineRoute2.toStation)) {
                return "ERROR 2 :   " + mFromStation + "---" + mToStation;
            }

            if (tempNoStopLineRoute1.fragments.size() != tempNoStopLineRoute2.fragments.size()) {
                return "ERROR 3 :   " + mFromStation + "---" + mToStation;
            }

            // Fragments are mirrored the same way inside each leg, and each fragment's
            // opposite-direction name must equal the name of its mirrored fragment.
            for (int j = 0; j < tempNoStopLineRoute1.fragments.size(); j++) {
                fragmentInfo1 = tempNoStopLineRoute1.fragments.get(j);
                fragmentInfo2 = tempNoStopLineRoute2.fragments.get(tempNoStopLineRoute1.fragments.size() - 1 - j);
                if (!fragmentInfo1.nameOppositeDirection.equals(fragmentInfo2.name)) {
                    return "ERROR 4 :   " + mFromStation + "---" + mToStation;
                }
            }

        }
        return ""; // no comaprison issues
    }


}

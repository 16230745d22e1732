/*
 * Checks RoutePlanner2QA's routing rules on the shipped network by calling it with station names
 * or walkingSpot strings. calcPaths runs a search and returns how many routes it found; getRoute,
 * getRouteTime and getLastRouteInfo then read that last search, so they must follow it. JUnit
 * makes a new test object per method, so each test gets its own engine, yet closures, loaded
 * fragment times and stored QA results stay on that engine between its calls.
 */
package com.garvatro.tubemap.data.engine;

import static com.garvatro.tubemap.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engine's rules on the shipped network, through RoutePlanner2QA.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanner2RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RoutePlanner2QA engine = new RoutePlanner2QA(context);

    /**
     * Collects every route of one search, best first, each as a list of legs.
     */
    private List<List<DirectRouteInfo>> routes(String from, String to) {
        List<List<DirectRouteInfo>> routes = new ArrayList<>();
        int count = engine.calcPaths(from, to);
        for (int i = 0; i < count; i++) {
            routes.add(engine.getRoute(i));
        }
        return routes;
    }

    private static List<String> lines(List<DirectRouteInfo> legs) {
        List<String> lines = new ArrayList<>();
        for (DirectRouteInfo leg : legs) {
            lines.add(leg.line);
        }
        return lines;
    }

    @Test
    public void aForkRunsOnFromTheTrunkButNotFromBranchToBranch() {
        // Camden Town lies on the trunk, so one Northern ride reaches Angel on the Bank branch.
        List<DirectRouteInfo> trunkToBankBranch = routes("Camden Town", "Angel").get(0);
        assertEquals(list("Northern"), lines(trunkToBankBranch));
        assertEquals(list("Camden Town", "Euston", "King's Cross St. Pancras", "Angel"), trunkToBankBranch.get(0).stations);

        // Warren Street to Angel goes from one branch to the other, so every route has more than
        // one leg.
        for (List<DirectRouteInfo> route : routes("Warren Street", "Angel")) {
            assertTrue(route.size() > 1);
        }
    }

    @Test
    public void interchangeTimesAddAWalkBetweenLegs() {
        List<DirectRouteInfo> best = routes("Marble Arch", "Victoria").get(0);
        assertEquals(list("Central", "Walking", "Victoria"), lines(best));
        // The change walk is a leg of its own, from Oxford Circus to Oxford Circus, lasting 120 s;
        // the 1320 s total recurs in the QA report below.
        assertEquals(list(120), best.get(1).timeBetweenStations);
        assertEquals(list("Oxford Circus", "Oxford Circus"), best.get(1).stations);
        // Four rides, two waits of 300 s, the 120 s walk and 300 s for the change.
        assertEquals(60 + 60 + 60 + 120 + 300 + 300 + 120 + 300, engine.getRouteTime(0));

        boolean sameLineChange = false;
        for (List<DirectRouteInfo> route : routes("Warren Street", "Angel")) {
            // A change between Northern branches also gets a walking leg, of 90 s.
            sameLineChange |= lines(route).equals(list("Northern", "Walking", "Northern"))
                    && route.get(1).timeBetweenStations.equals(list(90));
        }
        assertTrue(sameLineChange);
    }

    @Test
    public void fragmentTimesFileOverridesLegTimesAndFrequencies() {
        // Loading the file overrides leg times and frequencies of fragments keyed by line, number
        // and letter; afterwards the Central fragment's time at Marble Arch reads 155.
        engine.routePlanner2Util.loadFragmentsTimes(context, "fragments_times.json");
        FragmentInfo central = engine.routePlanner2Util.pathsFragments.get("Central(1)B");
        assertEquals(155, central.getTimeBetweenStations().get(central.getStations().indexOf("Marble Arch")).intValue());
        FragmentInfo victoria = engine.routePlanner2Util.pathsFragments.get("Victoria(1)A");
        assertEquals(2, victoria.getWeak_times_every().intValue());
        assertEquals(4, victoria.getWeak_end_times_every().intValue());
        // The holiday frequency comes back null while the other two are set.
        assertEquals(null, victoria.getWeak_holidays_times_every());
    }

    @Test
    public void aWalkingSpotSnapsToAStationWithin50MetresOrWalksToOne() {
        // A spot on Green Park's coordinates boards there directly, with no walking leg.
        List<DirectRouteInfo> atGreenPark = routes("walkingSpot:51.5068,-0.1429", "Holborn").get(0);
        assertEquals("Green Park", atGreenPark.get(0).fromStation);
        assertEquals("Piccadilly", atGreenPark.get(0).line);

        // This spot is 0.0018 degrees south and 0.0021 west, about 200 m and 145 m, so some 250 m
        // off and well past 50 m, and the route opens with a walk to Green Park.
        List<DirectRouteInfo> nearGreenPark = routes("walkingSpot:51.5050,-0.1450", "Holborn").get(0);
        assertEquals("Walking", nearGreenPark.get(0).line);
        assertEquals("walkingSpot:51.5050,-0.1450", nearGreenPark.get(0).fromStation);
        assertEquals("Green Park", nearGreenPark.get(0).toStation);
    }

    @Test
    public void qaReportsTheBestRouteAndComparesOppositeRuns() {
        // CompairInit starts the QA record empty, and with nothing stored the comparison reports
        // nothing.
        engine.CompairInit();
        assertEquals("", engine.CompairOppositeDirectionLast2Routes());
        engine.calcPaths("Marble Arch", "Victoria");
        // The report gives from, to and total time joined by ---, then each leg's ends and
        // fragment id, each leg followed by ||.
        assertEquals("Marble Arch---Victoria---1320---FROM:Marble Arch,TO:Oxford Circus,[Central(1)B]||"
                + "FROM:Oxford Circus,TO:Victoria,[Victoria(1)A]||", engine.getLastRouteInfo());
        // storeLastResult keeps the last search; the comparison looks at the two most recently
        // stored.
        engine.storeLastResult();
        engine.calcPaths("Victoria", "Marble Arch");
        engine.storeLastResult();
        // A run and its reverse that mirror each other give an empty report.
        assertEquals("", engine.CompairOppositeDirectionLast2Routes());

        engine.calcPaths("Marble Arch", "Holborn");
        engine.storeLastResult();
        engine.calcPaths("Victoria", "Marble Arch");
        engine.storeLastResult();
        // Stored runs that are not each other's reverse give ERROR 1 with the later run's ends.
        assertEquals("ERROR 1 :   Victoria---Marble Arch", engine.CompairOppositeDirectionLast2Routes());

        engine.calcPaths("Marble Arch", "Holborn");
        engine.storeLastResult();
        engine.calcPaths("Marble Arch", "Holborn");
        engine.storeLastResult();
        // Two stored runs in the same direction give ERROR 2.
        assertEquals("ERROR 2 :   Marble Arch---Holborn", engine.CompairOppositeDirectionLast2Routes());
    }

    @Test
    public void aClosedSectionBlocksRidesInsideItInItsDirectionOnly() {
        List<Pair<String, List<String>>> closed = new ArrayList<>();
        // The closed stretch of Central, in stop order.
        closed.add(Pair.create("Central", list("Bond Street", "Oxford Circus", "Tottenham Court Road", "Holborn")));
        engine.setLineInterruptionsList(closed);

        // Riding inside the stretch in its listed order is barred on Central.
        for (List<DirectRouteInfo> route : routes("Oxford Circus", "Tottenham Court Road")) {
            assertTrue(!lines(route).contains("Central"));
        }
        // The reverse ride and a ride ending at the stretch's first stop still use Central.
        assertEquals(list("Central"), lines(routes("Tottenham Court Road", "Oxford Circus").get(0)));
        assertEquals(list("Central"), lines(routes("Marble Arch", "Bond Street").get(0)));

        closed.clear();
        // With no stop list, Central is barred even on this westbound ride, which the listed
        // closure allowed.
        closed.add(new Pair<String, List<String>>("Central", null));
        engine.setLineInterruptionsList(closed);
        for (List<DirectRouteInfo> route : routes("Holborn", "Marble Arch")) {
            assertTrue(!lines(route).contains("Central"));
        }
    }
}

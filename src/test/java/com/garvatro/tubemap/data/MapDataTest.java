/*
 * Loads the shipped JSON assets through the RoutePlanner singleton and its managers and checks the
 * results against known answers. The checks cover station counts, a direction, line options
 * between stations, bound names, platform names and walking distances. Each options call builds a
 * fresh LinesManager from lines.json and reduces its map to a set of line lists.
 */
package com.garvatro.tubemap.data;

import static com.garvatro.tubemap.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvatro.tubemap.model.Station;
import com.garvatro.tubemap.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map data lookups on the shipped assets.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RoutePlanner planner = RoutePlanner.getInstance(context);

    /**
     * Map keys are dropped and equal lists collapse, so assertions compare only distinct line
     * sequences, whatever their order.
     */
    private Set<List<LineType>> options(Station from, Station to) {
        Map<String, List<LineType>> options = new LinesManager(Utils.loadJSONFromAssets(context, "lines.json"))
                .getLinesOptions(from, to);
        return new HashSet<>(options.values());
    }

    @Test
    public void stationsAndDirectionsLoad() {
        StationsManager stations = planner.getStationsManager();
        // 45 stations both from parsing stations.json directly and from the planner's own list, so
        // the two loads agree.
        assertEquals(45, stations.getStationsList(Utils.loadJSONFromAssets(context, "stations.json")).size());
        Direction direction = stations.getDirectionsMap(Utils.loadJSONFromAssets(context, "directions.json"))
                .get("Oxford Circus(Central)---Tottenham Court Road(Central)");
        assertEquals(1, direction.getPoints().size());
        assertEquals(45, planner.getStationsList().size());
    }

    @Test
    public void lineOptionsGoFromSharedLinesToConnectionsToAThirdLine() {
        // Stations sharing a line give that line alone.
        assertEquals(Set.of(list(LineType.CENTRAL)),
                options(planner.getStation("Oxford Circus"), planner.getStation("Holborn")));
        // With no shared line, Central is paired with each line that reaches the destination:
        // Victoria and Circle.
        assertEquals(Set.of(list(LineType.CENTRAL, LineType.VICTORIA), list(LineType.CENTRAL, LineType.CIRCLE)),
                options(planner.getStation("Marble Arch"), planner.getStation("Victoria")));

        // Seven distinct options arise when a third line is needed; one is Victoria, Northern,
        // Jubilee.
        Set<List<LineType>> viaThird = options(planner.getStation("Waterloo"), planner.getStation("Camden Town"));
        assertEquals(7, viaThird.size());
        assertTrue(viaThird.contains(list(LineType.VICTORIA, LineType.NORTHERN, LineType.JUBILEE)));

        Station bank = planner.getStation("Bank");
        // The target has only the "Walking" key, which triggers the fallback; one option is every
        // LineType except Northern, in declaration order, Walking and Bicycle included.
        Station walkingOnly = new Station("Somewhere", 51.5, -0.1, true);
        walkingOnly.setKeyToLines(list("Walking"));
        Set<List<LineType>> fallback = options(bank, walkingOnly);
        List<LineType> allButNorthern = new ArrayList<>(Arrays.asList(LineType.values()));
        allButNorthern.remove(LineType.NORTHERN);
        // Two distinct options come back; only the all-but-Northern list is checked.
        assertEquals(2, fallback.size());
        assertTrue(fallback.contains(allButNorthern));
    }

    @Test
    public void boundsGoBothWaysAlongEachSegment() {
        BoundsManager bounds = planner.getBoundsManager();
        // getBound depends on direction: swapping the pair turns Eastbound into Westbound.
        assertEquals("Eastbound", bounds.getBound("Marble Arch", "Holborn", LineType.CENTRAL));
        assertEquals("Westbound", bounds.getBound("Holborn", "Marble Arch", LineType.CENTRAL));
        assertEquals("Southbound via Bank", bounds.getBound("King's Cross St. Pancras", "Angel", LineType.NORTHERN));
        assertEquals("Northbound via Bank", bounds.getBound("King's Cross St. Pancras", "Euston", LineType.NORTHERN));
        // Pairs with no stored bound give null.
        assertNull(bounds.getBound("Oxford Circus", "Victoria", LineType.VICTORIA));
        assertNull(bounds.getBound("Marble Arch", "Angel", LineType.CENTRAL));
    }

    @Test
    public void platformsMatchTheirDirection() {
        PlatformManager platforms = planner.getPlatformManager();
        // The station names match regardless of case: "marble arch" finds the same entry as
        // "Marble Arch".
        assertEquals("Eastbound - Platform 1", platforms.getPlatform(LineType.CENTRAL, "marble arch", "Bond Street"));
        assertEquals("Westbound - Platform 2", platforms.getPlatform(LineType.CENTRAL, "Bond Street", "Marble Arch"));
        // A pair with no platform entry gives null, as does WALKING for a pair Central does have.
        assertNull(platforms.getPlatform(LineType.CENTRAL, "Bond Street", "Oxford Circus"));
        assertNull(platforms.getPlatform(LineType.WALKING, "Marble Arch", "Bond Street"));
    }

    @Test
    public void walkingPairsWorkFromEitherEnd() {
        WalkingBetweenStationsManager walking = planner.getWalkingBetweenStationsManager();
        Station bank = planner.getStation("Bank");
        Station monument = planner.getStation("Monument");
        // The distance is the same from either end, 324 within a delta of 1.
        assertEquals(324, walking.isWalkingBetweenStations(bank, monument), 1);
        assertEquals(324, walking.isWalkingBetweenStations(monument, bank), 1);
        // A pair with no walking link gives 0, checked exactly with delta 0.
        assertEquals(0, walking.isWalkingBetweenStations(bank, planner.getStation("Moorgate")), 0);
    }
}

/*
 * Checks route planning on the shipped network through the planner from RoutePlanner.getInstance,
 * the call the app uses. Routes are asked for by station name, by GPS coordinates snapped to the
 * nearest station, or as walking and cycling paths. Each answer is a list of RouteDataPojo whose
 * first entry is treated as the best route, and its legs, points, segments and switch points are
 * checked against known stations. The last test writes saved places through the context and reads
 * them back from a new RoutePlanner built on the same context, so those places outlive the planner
 * object.
 */
package com.garvatro.tubemap.data;

import static com.garvatro.tubemap.TestSupport.list;
import static com.garvatro.tubemap.TestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import com.garvatro.tubemap.data.engine.DirectRouteInfo;
import com.garvatro.tubemap.model.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The route planner's public calls, through RoutePlanner as the app builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with getInstance, while the saved-places test builds fresh planners with the
     * constructor to read back what was stored.
     */
    private final RoutePlanner planner = RoutePlanner.getInstance(context);

    /**
     * getStation matches names exactly, case included, so a misspelt name reaches calcPaths as
     * null; the third argument is always false in this file.
     */
    private List<RouteDataPojo> routes(String from, String to) {
        return planner.calcPaths(planner.getStation(from), planner.getStation(to), false);
    }

    @Test
    public void rideOnOneLineRunsThroughItsStationsInOrder() {
        List<RouteDataPojo> routes = routes("Marble Arch", "Holborn");
        // The planner answers with between one and three routes here, best first.
        assertTrue(routes.size() > 0 && routes.size() <= 3);
        RouteDataPojo best = routes.get(0);
        assertEquals(list("Marble Arch", "Bond Street", "Oxford Circus", "Tottenham Court Road", "Holborn"),
                names(best.getStations()));
        // A ride on one line is a single DirectRouteInfo leg, with no walking leg added.
        assertEquals(1, best.getDirectRouteInfos().size());
        assertEquals("Central", best.getDirectRouteInfos().get(0).line);
        // Each station's point, plus the extra point directions.json gives between two of them.
        assertEquals(6, best.getPoints().size());
        // The first point is the start station's own map position.
        Station marbleArch = planner.getStation("Marble Arch");
        assertEquals(new PointF(marbleArch.getX(), marbleArch.getY()), best.getPoints().get(0));
        assertEquals(540, best.getRouteTime().intValue());
    }

    @Test
    public void rideAcrossLinesChangesAtAnInterchange() {
        RouteDataPojo best = routes("Marble Arch", "Victoria").get(0);
        List<DirectRouteInfo> legs = best.getDirectRouteInfos();
        assertEquals("Central", legs.get(0).line);
        assertEquals("Victoria", legs.get(legs.size() - 1).line);
        // The first leg ends where the rider changes, so its toStation names the interchange.
        String change = legs.get(0).toStation;
        assertEquals("Oxford Circus", change);
        assertTrue(planner.getStation(change).getKeyToLines().containsAll(list("Central", "Victoria")));
        // The route lines hold a WALKING entry for the change even though it happens inside one
        // station, yet the switch count below stays 1, so the walk is not counted as a switch.
        assertEquals(list("CENTRAL", "WALKING", "VICTORIA"), names(best.getRouteLines()));
        assertEquals(1, best.getSwitchCount().intValue());
    }

    @Test
    public void coordinatesSnapToTheNearestStation() {
        // These points snap to Marble Arch and Holborn, so they give the same five-station ride as
        // the named-station test above.
        GPSCoordinates nearMarbleArch = new GPSCoordinates(51.5137, -0.1583);
        GPSCoordinates nearHolborn = new GPSCoordinates(51.5172, -0.1203);
        assertEquals("Marble Arch", planner.calcPaths(nearMarbleArch, planner.getStation("Holborn")).get(0).getStations().get(0).getName());
        List<Station> stations = planner.calcPaths(planner.getStation("Marble Arch"), nearHolborn).get(0).getStations();
        assertEquals("Holborn", stations.get(stations.size() - 1).getName());
        assertEquals(5, planner.calcPaths(nearMarbleArch, nearHolborn).get(0).getStations().size());

        GPSCoordinates alsoNearMarbleArch = new GPSCoordinates(51.5135, -0.1588);
        // When both ends resolve to the same station, calcPaths returns null rather than an empty
        // list, whether the ends are two coordinates, a station then a coordinate, or a coordinate
        // then a station.
        assertNull(planner.calcPaths(nearMarbleArch, alsoNearMarbleArch));
        assertNull(planner.calcPaths(planner.getStation("Marble Arch"), alsoNearMarbleArch));
        assertNull(planner.calcPaths(alsoNearMarbleArch, planner.getStation("Marble Arch")));
    }

    @Test
    public void walkingAndCyclingTimesAndCaloriesComeFromTheDistance() {
        RouteDataPojo walk = planner.calcWalkingPath(planner.getStation("Bank"), planner.getStation("Monument"));
        assertTrue(walk.isWalkingRoute());
        assertEquals(3, walk.getRouteTime().intValue()); // 324 m at 100 m a minute
        // Calories compare as whole numbers: 15 for this walk and 100 for the ride below.
        assertEquals(15, walk.getRouteCalBurn().intValue());
        RouteDataPojo ride = planner.calcBicyclePath(planner.getStation("Marble Arch"), planner.getStation("Holborn"));
        assertTrue(ride.isBicycleRoute());
        // 324 / 100 is 3.24 and 2697 / 258 is about 10.45, and the times compare as 3 and 10.
        assertEquals(10, ride.getRouteTime().intValue()); // 2697 m at 258 m a minute
        assertEquals(100, ride.getRouteCalBurn().intValue());
        // The distance is formatted with two decimals and a km suffix.
        assertEquals("2.71 km", ride.getRouteDistanceFormat());
    }

    @Test
    public void stationLookups() {
        assertEquals("Oxford Circus", planner.getStation("Oxford Circus").getName());
        // One letter in the wrong case is enough for the lookup to give null.
        assertNull(planner.getStation("Oxford circus"));
        assertEquals("940GZZLUOXC", planner.getStationExternalId(LineType.CENTRAL, "Oxford Circus"));
        assertEquals("940GZZLUAGL", planner.getStationExternalId(LineType.NORTHERN, "Angel"));
        // An id comes back only for a station on the given line; Marble Arch is not on the
        // Northern line.
        assertNull(planner.getStationExternalId(LineType.NORTHERN, "Marble Arch"));
        assertEquals("Oxford Circus", planner.getExternalIdToStationNameMap().get("940GZZLUOXC"));
        // The keys come as the asserts show: Angel under its bare name, Oxford Circus with its
        // line in brackets.
        Map<String, Station> ids = planner.getIdToStationMap(Arrays.asList(LineType.CENTRAL, LineType.NORTHERN));
        assertEquals("Angel", ids.get("Angel").getName());
        assertEquals("Oxford Circus", ids.get("Oxford Circus(Central)").getName());
        // Names equal ignoring case also hash alike.
        assertTrue(new HashSet<>(list(planner.getStation("Oxford Circus"))).contains(new Station("OXFORD CIRCUS", 0.0, 0.0, false)));
    }

    @Test
    public void routeDetails() {
        RouteDataPojo best = routes("Marble Arch", "Victoria").get(0);
        // getName(true) joins the two end stations with " - ".
        assertEquals("Marble Arch - Victoria", best.getName(true));
        assertEquals(6, best.getStationCount().intValue()); // Marble Arch to Oxford Circus, Oxford Circus to Victoria
        assertEquals("2.13 km", best.getRouteDistanceFormat());
        // One switch point, Central to Victoria, placed at Oxford Circus's map position.
        List<SwitchPointOnOfflineMap> switchPoints = best.getSwitchPointOnOfflineMapList(context);
        assertEquals(1, switchPoints.size());
        assertEquals(LineType.CENTRAL, switchPoints.get(0).getFromLine());
        assertEquals(LineType.VICTORIA, switchPoints.get(0).getToLine());
        Station oxfordCircus = planner.getStation("Oxford Circus");
        assertEquals(new PointF(oxfordCircus.getX(), oxfordCircus.getY()), switchPoints.get(0).getPoint());

        // Three segments follow the three legs: the Central ride, the walk inside Oxford Circus,
        // and the Victoria ride.
        List<RouteSegmentData> segments = best.getSegments(context);
        assertEquals(3, segments.size());
        assertEquals(list("Marble Arch", "Bond Street", "Oxford Circus"), names(segments.get(0).getStations()));
        assertTrue(segments.get(1).isWalking());
        assertEquals("Victoria", segments.get(2).getTo().getName());
        // platform.json first, then the map geometry for a line bounds_data.json lacks.
        assertEquals("Eastbound - Platform 1", segments.get(0).getBound(planner.getBoundsManager(), planner.getPlatformManager()));
        assertEquals("Southbound", segments.get(2).getBound(planner.getBoundsManager(), planner.getPlatformManager()));
        // bounds_data.json where no platform is given.
        RouteSegmentData westbound = routes("Holborn", "Marble Arch").get(0).getSegments(context).get(0);
        assertEquals("Westbound", westbound.getBound(planner.getBoundsManager(), planner.getPlatformManager()));

        // A walk between two walking spots keeps each end.
        DirectRouteInfo walk = new DirectRouteInfo();
        walk.line = "Walking";
        walk.fromStation = "walkingSpot:51.5137,-0.15";
        walk.toStation = "walkingSpot:51.514,-0.147";
        walk.stations = list(walk.fromStation, walk.toStation);
        RouteDataPojo walkRoute = new RouteDataPojo();
        // This Station's name and id differ: the name is "Here" and the id is the walkingSpot
        // string.
        walkRoute.setFromStation(new Station("Here", walk.fromStation, 51.5137, -0.15, true));
        walkRoute.setToStation(new Station("There", walk.toStation, 51.514, -0.147, true));
        walkRoute.setDirectRouteInfos(list(walk));
        RouteSegmentData walkSegment = walkRoute.getSegments(context).get(0);
        // The segment shows the end stations' names, not the walkingSpot ids its leg holds.
        assertEquals(list("Here", "There"), names(walkSegment.getStations()));
        assertEquals("There", walkSegment.getTo().getName());

        // The distances from each end's location to its station.
        Station victoria = planner.getStation("Victoria");
        // The location is 0.001 degrees of latitude north of Victoria; a degree of latitude is
        // about 111 km, so getToDistance against the Victoria set next should give about 111 m,
        // checked within 1 m.
        RouteDataResult result = new RouteDataResult(routes("Marble Arch", "Victoria"), null,
                new GPSCoordinates(victoria.getLat() + 0.001, victoria.getLon()));
        result.setToStation(victoria);
        assertEquals(111, result.getToDistance(), 1);
    }

    @Test
    public void savedPlacesComeBackWithTheNextPlanner() {
        // Each setter takes the context, and a new RoutePlanner on the same context reads all
        // three places back.
        planner.getRouteStationsPojo().setHomeStation(planner.getStation("Angel"), context);
        planner.getRouteStationsPojo().setWorkStation(planner.getStation("Bank"), context);
        planner.getRouteStationsPojo().setHotelStation(planner.getStation("Victoria"), context);
        RouteStationsPojo restored = new RoutePlanner(context).getRouteStationsPojo();
        assertEquals("Angel", restored.getHomeStation().getName());
        assertEquals("Bank", restored.getWorkStation().getName());
        assertEquals("Victoria", restored.getHotelStation().getName());

        // Setting null clears the saved work station for later planners too.
        planner.getRouteStationsPojo().setWorkStation(null, context);
        assertNull(new RoutePlanner(context).getRouteStationsPojo().getWorkStation());
    }
}

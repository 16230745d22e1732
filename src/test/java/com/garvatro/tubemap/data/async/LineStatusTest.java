/*
 * Tests fetching tube line status from a local HTTP server that TestSupport.startTfl answers from
 * pipe-separated line specs, and what the results change. One test drives LineStatusActivity and
 * its detail dialog; the others run LineStatusDataAsyncTask or its parseResult and read the
 * closures back from the planner, whose router then steers around a closed stretch. Each parse
 * replaces the planner's closure list unless the answer is empty or unparsable, so a test sees
 * only its last parse. tearDown resets the server after each test.
 */
package com.garvatro.tubemap.data.async;

import static com.garvatro.tubemap.TestSupport.list;
import static com.garvatro.tubemap.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.garvatro.tubemap.LineStatusActivity;
import com.garvatro.tubemap.R;
import com.garvatro.tubemap.TestSupport;
import com.garvatro.tubemap.data.LineComparator;
import com.garvatro.tubemap.data.LineStatusData;
import com.garvatro.tubemap.data.LineStatusDialog;
import com.garvatro.tubemap.data.RouteDataPojo;
import com.garvatro.tubemap.data.RoutePlanner;
import com.garvatro.tubemap.data.engine.DirectRouteInfo;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineStatusTest {

    /**
     * Fields, as the screen test reads them back: line id, name, severity, status text, reason,
     * then the affected stop ids; a spec with only id and name shows no details.
     */
    private static final String CLOSURE = "central|Central|5|Part Closure|Signal failure at Oxford Circus.|"
            + "940GZZLUBND,940GZZLUOXC,940GZZLUTCR,940GZZLUHBN";

    private final RoutePlanner planner = RoutePlanner.getInstance(RuntimeEnvironment.getApplication());
    private HttpServer tfl;

    @After
    public void tearDown() {
        TestSupport.reset(tfl);
    }

    /**
     * Passing null with true reads back the planner's current closure list; the empty-answer test
     * shows it is the very list stored.
     */
    private List<Pair<String, List<String>>> interruptions() {
        return planner.handleLineInterruptionsList(null, true, null);
    }

    /**
     * Each call builds a new task, so dates set on one do not carry over to another.
     */
    private LineStatusDataAsyncTask task() {
        return new LineStatusDataAsyncTask(RuntimeEnvironment.getApplication(), planner, false, null, null);
    }

    /**
     * TfL's answer for the Central line with one status whose affected stops have the given ordinals.
     */
    private static String answer(int severity, int[] ordinals, String... stopIds) {
        // ordinals needs at least as many entries as stopIds; entries past the stops are unused,
        // which the single-stop case relies on.
        StringBuilder stops = new StringBuilder();
        for (int i = 0; i < stopIds.length; i++) {
            stops.append(i == 0 ? "" : ",").append("{\"ordinal\":").append(ordinals[i])
                    .append(",\"stopPoint\":{\"id\":\"").append(stopIds[i]).append("\"}}");
        }
        // One Central line with one status of the given severity and one affected route, whose
        // stop sequence the parser reads.
        return "[{\"id\":\"central\",\"name\":\"Central\",\"lineStatuses\":[{\"statusSeverity\":" + severity
                + ",\"statusSeverityDescription\":\"Closure\",\"disruption\":{\"affectedRoutes\":"
                + "[{\"routeSectionNaptanEntrySequence\":[" + stops + "]}]}}]}]";
    }

    /**
     * Counts Volley's NetworkDispatcher threads so the screen test can see its request queue's
     * dispatchers end.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private List<String> lines(RouteDataPojo route) {
        List<String> lines = new ArrayList<>();
        for (DirectRouteInfo leg : route.getDirectRouteInfos()) {
            lines.add(leg.line);
        }
        return lines;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void lineStatusScreenListsLinesWorstFirstWithDetails() throws Exception {
        tfl = TestSupport.startTfl("victoria|Victoria", CLOSURE, "district|District|9|Minor Delays|Signals.|");
        // Taken before the screen starts, as the baseline the later count must fall back to.
        long dispatchers = volleyThreads();
        LineStatusActivity activity = Robolectric.buildActivity(LineStatusActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.line_status_list);
        // The list fills asynchronously, so the test polls until all three rows are laid out.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.simpleProgressBar).getVisibility());
        // The screen's request queue stops once its request is done.
        waitFor(() -> volleyThreads() <= dispatchers);

        // Rows come worst first: Central at severity 5, District at 9, then Victoria, which has no
        // status.
        View central = list.getChildAt(0);
        assertEquals("Central", ((TextView) central.findViewById(R.id.line_name)).getText().toString());
        assertEquals("Status: Part Closure", ((TextView) central.findViewById(R.id.line_status_text)).getText().toString());
        assertEquals("Severity: 5", ((TextView) central.findViewById(R.id.line_status_grade)).getText().toString());
        assertEquals(Color.parseColor("#E32017"), ((ColorDrawable) central.findViewById(R.id.line_color).getBackground()).getColor());
        assertEquals("District", ((TextView) list.getChildAt(1).findViewById(R.id.line_name)).getText().toString());
        View victoria = list.getChildAt(2);
        assertEquals(Color.parseColor("#0098D4"), ((ColorDrawable) victoria.findViewById(R.id.line_color).getBackground()).getColor());
        // A line with no status hides its details button.
        assertEquals(View.GONE, victoria.findViewById(R.id.line_status_details).getVisibility());

        // The details click opens a LineStatusDialog showing the line name in the line colour and
        // the reason text; its close button dismisses it.
        central.findViewById(R.id.line_status_details).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LineStatusDialog);
        TextView name = dialog.findViewById(R.id.txt_line_name);
        assertEquals("Central", name.getText().toString());
        assertEquals(Color.parseColor("#E32017"), name.getCurrentTextColor());
        assertEquals("Signal failure at Oxford Circus.", ((TextView) dialog.findViewById(R.id.txt_reason)).getText().toString());
        dialog.findViewById(R.id.btn_close_line_status).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFetchedClosureSteersRoutesAroundTheStretch() throws Exception {
        // Before any fetch, the best route between these neighbours is one Central ride.
        assertEquals(list("Central"), lines(planner.calcPaths(planner.getStation("Oxford Circus"),
                planner.getStation("Tottenham Court Road"), false).get(0)));
        tfl = TestSupport.startTfl(CLOSURE);
        // execute fetches in the background, so the test waits until the planner holds a closure.
        task().execute();
        waitFor(() -> !interruptions().isEmpty());
        // The four stop ids come back as station names, in sequence order.
        assertEquals(Pair.create("Central", list("Bond Street", "Oxford Circus", "Tottenham Court Road", "Holborn")),
                interruptions().get(0));

        List<RouteDataPojo> routes = planner.calcPaths(planner.getStation("Oxford Circus"),
                planner.getStation("Tottenham Court Road"), false);
        assertFalse(routes.isEmpty());
        // Every route now avoids Central, not only the best one.
        for (RouteDataPojo route : routes) {
            assertFalse(lines(route).contains("Central"));
        }
    }

    @Test
    public void aDatedFetchAsksForTheDateRange() throws Exception {
        tfl = TestSupport.startTfl(CLOSURE);
        LineStatusDataAsyncTask task = task();
        // GregorianCalendar counts months from 0, so 11 is December and the dates format as
        // 2026-12-24 and 2026-12-26.
        task.setFromDate(new GregorianCalendar(2026, 11, 24).getTime());
        task.setToDate(new GregorianCalendar(2026, 11, 26).getTime());
        assertEquals("2026-12-24", task.getFromDateFormat());
        assertEquals("2026-12-26", task.getToDateFormat());
        task.execute();
        waitFor(() -> !interruptions().isEmpty());
        // A fresh task has no dates, so its format is empty.
        assertEquals("", task().getFromDateFormat());
    }

    @Test
    public void parseKeepsTheRunOfConsecutiveOrdinals() {
        // Ordinals 3, 4, 5 run on consecutively and 9 breaks the run, so the stop at 9 is dropped.
        task().parseResult(answer(5, new int[] {3, 4, 5, 9}, "940GZZLUBND", "940GZZLUOXC", "940GZZLUTCR", "940GZZLUBNK"));
        assertEquals(list("Bond Street", "Oxford Circus", "Tottenham Court Road"), interruptions().get(0).second);

        // Here the lone 0 is dropped and the run 5, 6, 7 kept, so the kept run need not start the
        // sequence.
        task().parseResult(answer(5, new int[] {0, 5, 6, 7}, "940GZZLUNHG", "940GZZLUOXC", "940GZZLUTCR", "940GZZLUHBN"));
        assertEquals(list("Oxford Circus", "Tottenham Court Road", "Holborn"), interruptions().get(0).second);

        // A single stop gives no closure at all.
        task().parseResult(answer(5, new int[] {0, 1}, "940GZZLUOXC"));
        assertTrue(interruptions().isEmpty());

        // A stop the planner does not know keeps its id.
        task().parseResult(answer(5, new int[] {0, 1}, "940GZZLUOXC", "940GZZLUXXX"));
        assertEquals(list("Oxford Circus", "940GZZLUXXX"), interruptions().get(0).second);
    }

    @Test
    public void onlySeverityFiveOrLessCloses() {
        String[] stops = {"940GZZLUBND", "940GZZLUOXC"};
        int[] ordinals = {0, 1};
        // Severity 5 closes the line; each higher severity after it leaves the list empty, as
        // every parse replaces the last.
        task().parseResult(answer(5, ordinals, stops));
        assertEquals("Central", interruptions().get(0).first);
        for (int severity : new int[] {6, 9, 10}) {
            task().parseResult(answer(severity, ordinals, stops));
            assertTrue(interruptions().isEmpty());
        }
    }

    @Test
    public void emptyOrUnparsableAnswersLeaveThePlannerAlone() {
        List<Pair<String, List<String>>> current = new ArrayList<>();
        current.add(Pair.create("Central", list("Bond Street", "Oxford Circus")));
        planner.handleLineInterruptionsList(current, false, null);
        // null, empty text, an empty JSON array and text Gson cannot parse all leave the same list
        // object in place.
        for (String answer : new String[] {null, "", "[]", "not json"}) {
            task().parseResult(answer);
            assertSame(current, interruptions());
        }
    }

    @Test
    public void linesSortByTheirFirstSeverityWithNoStatusCountingAsGood() {
        // "closed" has 5 then 10 and ranks first on its 5; lines with no status list or an empty
        // one land after "good" at 10, in input order, since List.sort is stable.
        LineStatusData[] lines = new Gson().fromJson("[{\"name\":\"good\",\"lineStatuses\":[{\"statusSeverity\":10}]},"
                + "{\"name\":\"none\"},{\"name\":\"minor\",\"lineStatuses\":[{\"statusSeverity\":9}]},"
                + "{\"name\":\"closed\",\"lineStatuses\":[{\"statusSeverity\":5},{\"statusSeverity\":10}]},"
                + "{\"name\":\"empty\",\"lineStatuses\":[]}]", LineStatusData[].class);
        List<LineStatusData> sorted = new ArrayList<>(Arrays.asList(lines));
        sorted.sort(new LineComparator());
        List<String> names = new ArrayList<>();
        for (LineStatusData line : sorted) {
            names.add(line.getName());
        }
        assertEquals(list("closed", "minor", "good", "none", "empty"), names);
    }
}

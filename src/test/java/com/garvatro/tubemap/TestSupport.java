package com.garvatro.tubemap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.RoutePlanner;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tfl.StatusServer;

/**
 * Helpers for the tests: the TfL stand-in with given status rows, and waiting on the main looper.
 */
public final class TestSupport {

    public static final String ALL_GOOD = "bakerloo|Bakerloo\ncentral|Central\ncircle|Circle\ndistrict|District\n"
            + "hammersmith-city|Hammersmith & City\njubilee|Jubilee\nmetropolitan|Metropolitan\nnorthern|Northern\n"
            + "piccadilly|Piccadilly\nvictoria|Victoria\n";

    private TestSupport() {
    }

    /**
     * Serves the given status rows (the format of stubs/tfl/line-status.txt) and points the app at
     * them.
     */
    public static HttpServer startTfl(String... rows) throws Exception {
        File file = File.createTempFile("line-status", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), String.join("\n", rows).getBytes("UTF-8"));
        HttpServer server = StatusServer.start(file.toPath(), 0);
        AppConfig.TFL_API_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /**
     * Points the app back at this machine's closed port and clears the planner's interruptions.
     */
    public static void reset(HttpServer server) {
        if (server != null) {
            server.stop(0);
        }
        AppConfig.TFL_API_URL = "http://127.0.0.1:1";
        RoutePlanner.getInstance(RuntimeEnvironment.getApplication())
                .handleLineInterruptionsList(new ArrayList<Pair<String, List<String>>>(), false, null);
    }

    /**
     * Runs the main looper, letting background threads work, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(String.valueOf(item));
        }
        return names;
    }

    @SafeVarargs
    public static <T> List<T> list(T... items) {
        return Arrays.asList(items);
    }
}

/*
 * Runs the app once as a manual check rather than a pass/fail test. Assertions are absent, and the
 * printed values and saved image are the output to inspect. A local HTTP server answers status
 * requests from a file, and AppConfig.TFL_API_URL is pointed at it before MainActivity is built.
 * The main looper then advances in 100 ms steps while the screen is drawn after each step.
 */
package com.garvatro.tubemap;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.garvatro.tubemap.controls.PinView;
import com.garvatro.tubemap.data.AppConfig;
import com.robinhood.ticker.TickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import tfl.StatusServer;

/**
 * Starts the app in its host here, Robolectric (README): the TfL stand-in serves the line status
 * file named by -Dtubemap.tfl.file, MainActivity is created, started and resumed, its main looper
 * runs for -Dtubemap.seconds seconds, and what the screen shows is printed and saved as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The status file path comes from a system property, with a default file when the property
        // is unset.
        HttpServer tfl = StatusServer.start(Paths.get(System.getProperty("tubemap.tfl.file", "stubs/tfl/line-status.txt")), 0);
        // The URL uses the port the server actually bound, read back from its address, and is set
        // before the activity exists so its first status request reaches this server.
        AppConfig.TFL_API_URL = "http://127.0.0.1:" + tfl.getAddress().getPort();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup having laid out the
        // decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The default of 8 seconds gives 80 steps of 100 ms.
        long seconds = Long.parseLong(System.getProperty("tubemap.seconds", "8"));
        // Each tick the screen draws a frame, as a display would.
        for (long i = 0; i < seconds * 10; i++) {
            // The real sleep gives background threads wall-clock time to work, while idleFor moves
            // the paused main looper's clock by the same 100 ms so posted callbacks run.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each draw paints over the same bitmap, so only the last frame is saved.
            screen.draw(new Canvas(bitmap));
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TickerView ticker = activity.findViewById(R.id.tickerView);
        ProgressBar progressBar = activity.findViewById(R.id.simpleProgressBar);
        PinView map = activity.findViewById(R.id.image_view_offline);
        System.out.println("toolbar title:   " + toolbar.getTitle());
        System.out.println("ticker:          " + ticker.getText());
        System.out.println("progress bar:    " + (progressBar.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("map loaded:      " + map.isImageLoaded() + " (" + map.getSWidth() + "x" + map.getSHeight() + ")");
        System.out.println("banner:          " + (activity.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("rate-us button:  " + (activity.findViewById(R.id.rate_us_toolbar_image_button).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:          " + png.getAbsolutePath());
        // stop(0) closes the server at once; TFL_API_URL keeps pointing at its now closed port.
        tfl.stop(0);
    }
}

package com.garvatro.tubemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.garvatro.tubemap.controls.PinView;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarMapAndLoadingTicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        PinView map = activity.findViewById(R.id.image_view_offline);
        assertEquals(View.VISIBLE, map.getVisibility());
        TickerView ticker = activity.findViewById(R.id.tickerView);
        assertEquals(activity.getString(R.string.ticker_loading), ticker.getText());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE);
    }
}

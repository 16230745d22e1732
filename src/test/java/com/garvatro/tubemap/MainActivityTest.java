/*
 * Drives MainActivity and ActivitySetting under Robolectric and checks what the user sees. Covered
 * are the toolbar and opening map position, the status ticker fed by a local HTTP server, the menu
 * intents, the rate-us button, dialog and launch prompt, and ads with the purchase flow. State
 * outlives a single activity through the default shared preferences, the static
 * AppConfig.TFL_API_URL and the RoutePlanner and BillingManager singletons. So setUp clears the
 * billing instance, and tearDown stops any server, resets the URL and empties the planner's
 * interruptions. waitFor repeatedly advances the main looper and sleeps until a condition holds.
 */
package com.garvatro.tubemap;

import static com.garvatro.tubemap.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garvatro.tubemap.billing.BillingManager;
import com.garvatro.tubemap.controls.PinView;
import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.RoutePlanner;
import com.garvatro.tubemap.utils.Utils;
import com.garvatro.tubemap.view.RateUsDialog;
import com.google.android.gms.ads.AdView;
import com.robinhood.ticker.TickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null unless a test starts a status server; TestSupport.reset accepts null.
     */
    private HttpServer tfl;
    /**
     * The app's default shared preferences, which the tests read and seed directly by key.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The same application the activities run in, so this object sees the values they write.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // BillingManager keeps the activity it was first made with; each test starts its own.
        ReflectionHelpers.setStaticField(BillingManager.class, "INSTANCE", null);
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the next test never inherits a live server
        // or disruptions left in the planner singleton.
        TestSupport.reset(tfl);
    }

    /**
     * setup() creates, starts, resumes and shows the activity, so its views are laid out when it
     * returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Every ticker check reads the text through this helper.
     */
    private String tickerText(MainActivity activity) {
        return ((TickerView) activity.findViewById(R.id.tickerView)).getText();
    }

    @Test
    public void startShowsToolbarMapAndLoadingTicker() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        // Checked straight after setup, before any status result has been handled on the main
        // looper.
        assertEquals(activity.getString(R.string.ticker_loading), tickerText(activity));

        // The map view loads its tiles as it draws, so the screen draws frames until it is ready.
        final PinView map = activity.findViewById(R.id.image_view_offline);
        final View screen = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            screen.draw(canvas);
            return map.isImageLoaded();
        });
        // 1850 is half of 3700, so the map opens centred horizontally at scale 0.75; the tolerance
        // of 1 absorbs float rounding.
        assertEquals(3700, map.getSWidth());
        assertEquals(0.75f, map.getScale(), 0.001f);
        PointF center = map.getCenter();
        assertEquals(1850f, center.x, 1f);
        assertEquals(1815f, center.y, 1f);
        // The progress bar is gone once the map image has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.simpleProgressBar).getVisibility());
    }

    @Test
    public void tickerCyclesDisruptedLinesWithTheirIcons() throws Exception {
        // Two disrupted rows and a Victoria row with only uid and name, the same shape as the
        // ALL_GOOD rows, so the ticker cycles only Central and District.
        tfl = TestSupport.startTfl("central|Central|5|Part Closure|Closed.|940GZZLUBND,940GZZLUOXC",
                "district|District|9|Minor Delays|Signals.|", "victoria|Victoria");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The ticker text is "<line name> - <status description>", e.g. "Central - Part Closure",
        // shown in row order; waitFor on the prefix comes first so the exact check runs once the
        // line is shown.
        waitFor(() -> tickerText(activity).startsWith("Central"));
        assertEquals("Central - Part Closure", tickerText(activity));
        ImageView icon = activity.findViewById(R.id.ticker_img);
        // getCreatedFromResId tells which drawable the icon holds; the same ImageView is checked
        // again after the switch to District.
        assertEquals(R.drawable.central, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> tickerText(activity).startsWith("District"));
        assertEquals("District - Minor Delays", tickerText(activity));
        assertEquals(R.drawable.district, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A destroyed screen leaves nothing running, and the planner lets it go.
        controller.destroy();
        // A full LINE_STATUS_TIME_OUT after destroy would run any pending cycle or refresh; text
        // still on District and no scheduled main-looper task show both stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.LINE_STATUS_TIME_OUT));
        assertEquals("District - Minor Delays", tickerText(activity));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Reads the planner's private listener list by reflection; the destroyed activity must
        // have removed itself, or the singleton would keep a reference to it.
        assertFalse(((List<?>) ReflectionHelpers.getField(RoutePlanner.getInstance(activity), "mLineInterruptionsListeners")).contains(activity));
    }

    @Test
    public void tickerShowsAllOkOrKeepsLoadingWhenTheFetchFails() throws Exception {
        // No server has been started in this test, so this activity's status request cannot
        // succeed.
        MainActivity offline = start();
        Thread.sleep(500);
        waitFor(() -> true);
        // After the failed request the loading text stays and the line icon stays INVISIBLE, still
        // laid out but not drawn.
        assertEquals(offline.getString(R.string.ticker_loading), tickerText(offline));
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.ticker_img).getVisibility());

        // Every checked line with only uid and name, which the ticker shows as the all-OK text.
        tfl = TestSupport.startTfl(TestSupport.ALL_GOOD);
        MainActivity activity = start();
        waitFor(() -> tickerText(activity).equals(activity.getString(R.string.ticker_all_ok)));

        // The fetch repeats every LINE_STATUS_TIME_OUT.
        tfl.stop(0);
        // startTfl also moves AppConfig.TFL_API_URL to the new port, so the next periodic request
        // reaches this server.
        tfl = TestSupport.startTfl("northern|Northern|6|Severe Delays|Train cancellations.|");
        // Advancing the main looper clock by one full period triggers the next request; waitFor
        // then lets its result arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.LINE_STATUS_TIME_OUT));
        waitFor(() -> tickerText(activity).equals("Northern - Severe Delays"));
    }

    @Test
    public void menuOpensSettingsPrivacyPolicyRateUsAndLineStatus() {
        MainActivity activity = start();
        // getNextStartedActivity pops the oldest recorded intent, so each check must follow its
        // own click.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(ActivitySetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the scheme is checked, so the policy address itself can change without breaking the
        // test.
        assertEquals("https", privacy.getData().getScheme());

        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        // By default Robolectric records intents without resolving them, so the market intent is
        // started and the store-app branch of Tools.rateAction is taken.
        assertEquals(Uri.parse("market://details?id=com.garvatro.tubemap"), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(activity).clickMenuItem(R.id.action_line_status);
        assertEquals(LineStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tapping the ticker area opens the same LineStatusActivity as the menu item.
        activity.findViewById(R.id.ticker_container).performClick();
        assertEquals(LineStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsFallsBackToTheWebPageWhenNoStoreAppTakesIt() {
        MainActivity activity = start();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garvatro.tubemap"));
        // Only the web intent is made resolvable, so rateAction's catch branch starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingHidesAndShowsTheRateUsButton() {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // The literal must equal AppConfig.SHOW_RATE_US, or findPreference returns null; isChecked
        // is true from the default value.
        CheckBoxPreference showRateUs = (CheckBoxPreference) settings.findPreference("ShowRateUs");
        assertTrue(showRateUs.isChecked());
        // setChecked saves the value at once, so each new MainActivity started below reads the
        // changed setting.
        showRateUs.setChecked(false);
        assertEquals(View.GONE, start().findViewById(R.id.rate_us_toolbar_image_button).getVisibility());
        showRateUs.setChecked(true);
        assertEquals(View.VISIBLE, start().findViewById(R.id.rate_us_toolbar_image_button).getVisibility());
    }

    @Test
    public void rateUsDialogRatesOrCloses() {
        prefs.edit().putInt("calcRateUsOnStart", 5).apply();
        MainActivity activity = start();
        activity.findViewById(R.id.rate_us_toolbar_image_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog);
        // The close button uses the id btn_close_line_status; closing starts nothing and keeps the
        // toolbar button.
        dialog.findViewById(R.id.btn_close_line_status).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_us_toolbar_image_button).getVisibility());

        activity.findViewById(R.id.rate_us_toolbar_image_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Rating starts the market intent, hides the toolbar button, stores
        // hide_rate_us_toolbar_button_mem_key and leaves rate_us_layout visible in this activity.
        dialog.findViewById(R.id.rate_us_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertEquals(View.GONE, activity.findViewById(R.id.rate_us_toolbar_image_button).getVisibility());
        assertTrue(prefs.getBoolean("hide_rate_us_toolbar_button_mem_key", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_us_layout).getVisibility());
        // A fresh start reads the stored flag, so rate_us_layout is gone there, unlike in the
        // activity that rated.
        assertEquals(View.GONE, start().findViewById(R.id.rate_us_layout).getVisibility());
    }

    @Test
    public void launchPromptShowsOnTheSecondAndFourthLaunchesUntilHidden() {
        // shown[i] records whether launch i+1 ended with a RateUsDialog as the latest dialog;
        // ShadowDialog.reset clears the previous launch's dialog first.
        boolean[] shown = new boolean[5];
        for (int launch = 0; launch < 5; launch++) {
            ShadowDialog.reset();
            start();
            shown[launch] = ShadowDialog.getLatestDialog() instanceof RateUsDialog;
        }
        // The expected pattern over five launches is false, true, false, true, false, that is a
        // prompt on the second and fourth launches.
        assertTrue(!shown[0] && shown[1] && !shown[2] && shown[3] && !shown[4]);

        // With the hide flag stored, no dialog appears even though calcRateUsOnStart is seeded as
        // well.
        prefs.edit().putInt("calcRateUsOnStart", 1).putBoolean("hide_rate_us_toolbar_button_mem_key", true).apply();
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adsStayAfterTheUnpaidPurchaseFlow() {
        // Before any purchase, hideAd returns true when passed true and false when passed false.
        assertTrue(Utils.hideAd(RuntimeEnvironment.getApplication(), true));
        assertFalse(Utils.hideAd(RuntimeEnvironment.getApplication(), false));
        MainActivity activity = start();
        AdView banner = activity.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        // close_ad starts the purchase flow; with nothing paid, the flag stays false and the
        // banner and close button remain.
        activity.findViewById(R.id.close_ad).performClick();
        assertFalse(prefs.getBoolean("user_payed_for_remove_ads", false));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_ad).getVisibility());
    }

    @Test
    public void paidPurchaseHidesTheAdsNowAndOnLaterStarts() throws Exception {
        MainActivity activity = start();
        // A purchase built from its JSON form with an empty signature, handed straight to the
        // billing listener with an OK result.
        Purchase paid = new Purchase("{\"productId\":\"com.garvatro.tubemap.gopremium\",\"purchaseState\":1,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":false}", "");
        BillingManager.getInstance(activity).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(paid));
        // The OK result stores user_payed_for_remove_ads and hides the banner and close button in
        // the running activity.
        assertTrue(prefs.getBoolean("user_payed_for_remove_ads", false));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_ad).getVisibility());

        // After payment, hideAd returns false when passed true, unlike before any purchase.
        assertFalse(Utils.hideAd(RuntimeEnvironment.getApplication(), true));
        // A later start reads the stored flag and hides the ads from the start.
        MainActivity later = start();
        assertEquals(View.GONE, later.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.close_ad).getVisibility());

        // A USER_CANCELED result with a null list must store the flag as false; reading it with
        // default true proves a value was written, not just missing.
        BillingManager.getInstance(later).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertFalse(prefs.getBoolean("user_payed_for_remove_ads", true));
    }
}

/*
 * Shows the offline tube map as a zoomable image, a rotating ticker of line disruptions and an ad
 * banner. onCreate binds the views and starts two jobs on one shared Handler: a repeating
 * line-status refresh and the ticker. It then sets up ads. RoutePlanner calls
 * onLineInterruptionsUpdated with fresh statuses, which rebuilds tickerMsgs, and runnableTicker
 * shows one message from that list every 3 seconds. The map image is released in onStop and set
 * again in onResume, and onDestroy clears the handler and unregisters from RoutePlanner.
 */
package com.garvatro.tubemap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garvatro.tubemap.billing.BillingManager;
import com.garvatro.tubemap.controls.PinView;
import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.ILineInterruptionsListener;
import com.garvatro.tubemap.data.LineStatusData;
import com.garvatro.tubemap.data.LineType;
import com.garvatro.tubemap.data.RouteDataPojo;
import com.garvatro.tubemap.data.RoutePlanner;
import com.garvatro.tubemap.data.Tools;
import com.garvatro.tubemap.data.async.LineStatusDataAsyncTask;
import com.garvatro.tubemap.data.async.TaskDelegate;
import com.garvatro.tubemap.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ILineInterruptionsListener {

    /**
     * Zoomable map view; its image is set again on every onResume.
     */
    private PinView imageView;
    private ProgressBar progressBar;

    /**
     * Severity value treated as normal service; any other severity on a line's first status puts
     * that line in the ticker.
     */
    private final Integer LINE_STATUS_OK = 10;
    /**
     * Percent zoom; onReady turns 25 into 0.25 and then triples it, for a start scale of 0.75.
     */
    private Integer zoom = 25;
    private ImageView rateUsImage;
    private LinearLayout tickerContainer;
    private List<RouteDataPojo> lineInterruptions;

    /**
     * Shared by the ticker runnable and the line-status runnable, so the single
     * removeCallbacksAndMessages call in onDestroy stops both.
     */
    private Handler tickerHandler = new Handler();
    /**
     * Never empty once initTicker runs: it starts with the loading message, and each rebuild in
     * updateTickerMsgs adds at least one entry.
     */
    private ArrayList<TickerMsg> tickerMsgs = new ArrayList<>();
    /**
     * Index of the next message to show; the wrap in runnableTicker keeps it below
     * tickerMsgs.size(), and it is reset to 0 whenever the list is replaced.
     */
    private int tickerIndex = 0;
    private SharedPreferences sharedPreferences;

    private AdView mAdView;
    private ImageView closeAdButton;
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        progressBar = findViewById(R.id.simpleProgressBar);
        imageView = findViewById(R.id.image_view_offline);
        rateUsImage = findViewById(R.id.rate_us_toolbar_image_button);
        tickerContainer = findViewById(R.id.ticker_container);

        billingManager = BillingManager.getInstance(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The map, the status refresh and the ticker start before the rate-us and ad setup; the
        // first status refresh runs 10 ms later on the handler.
        initMap(false);
        updateLineStatus();
        initTicker();

        // The toolbar rate-us button stays visible unless the SHOW_RATE_US preference was saved as
        // false; it defaults to true.
        if (!sharedPreferences.getBoolean(AppConfig.SHOW_RATE_US, true)) {
            rateUsImage.setVisibility(View.GONE);
        }

        tickerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, LineStatusActivity.class);
                startActivity(i);
            }
        });

        Utils.showRateUsDialogOnStart(this, sharedPreferences);
        Utils.showRateUsOnUserClick(this, sharedPreferences);
        rateUsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.showRateUsDialog(MainActivity.this);
            }
        });
        initAds();
    }

    private void initTicker() {
        TickerView tickerView = findViewById(R.id.tickerView);
        tickerView.setCharacterLists(TickerUtils.provideAlphabeticalList());
        // Registering here lets onLineInterruptionsUpdated replace the loading message below once
        // statuses arrive.
        RoutePlanner.getInstance(getApplicationContext()).registerLineInterruptionsListener(this);
        tickerMsgs = new ArrayList<>();
        TickerMsg msg = new TickerMsg(getString(R.string.ticker_loading), null);
        tickerMsgs.add(msg);
        tickerIndex = 0;
        // The first message appears on the next handler pass, and runnableTicker then reposts
        // itself.
        tickerHandler.post(runnableTicker);
    }

    // Shows the next ticker message every 3 seconds, cycling through the list
    private Runnable runnableTicker = new Runnable() {
        @Override
        public void run() {
            TickerView tickerView = findViewById(R.id.tickerView);
            ImageView tickerImage = findViewById(R.id.ticker_img);
            // Reads whichever list is current, so a rebuild by updateTickerMsgs takes effect on
            // the next tick, starting at index 0.
            TickerMsg msg = tickerMsgs.get(tickerIndex);

            tickerView.setText(msg.getMsg());
            if (msg.getIconId() == null) {
                // INVISIBLE rather than GONE keeps the icon's layout space when a message has no
                // icon.
                tickerImage.setVisibility(View.INVISIBLE);
            } else {
                tickerImage.setImageResource(msg.getIconId());
                tickerImage.setVisibility(View.VISIBLE);
            }
            tickerIndex++;
            // Example: with three messages the index runs 0, 1, 2, 0.
            if (tickerIndex >= tickerMsgs.size()) {
                tickerIndex = 0;
            }
            tickerHandler.postDelayed(runnableTicker, 3000);
        }
    };

    /**
     * Rebuilds the ticker list from the latest statuses; a null array leaves the current list,
     * including the loading message, in place.
     */
    private void updateTickerMsgs(LineStatusData[] lineInterruptions) {
        if (lineInterruptions == null) {
            return;
        }
        tickerMsgs = new ArrayList<>();
        boolean allOk = true;
        // Only the first status of each line is checked; lines without statuses and statuses with
        // no description are skipped.
        for (LineStatusData i : lineInterruptions) {
            if (i.getLineStatuses() == null)
                continue;
            if (i.getLineStatuses()[0].getStatusSeverity() != LINE_STATUS_OK) {
                String statusName = i.getLineStatuses()[0].getStatusSeverityDescription();
                if (statusName == null) {
                    continue;
                }
                // The line icon is looked up from the lowercased online line name.
                LineType lineType = LineType.getLineTypeFromOnlineName(i.getName().toLowerCase());
                TickerMsg msg = new TickerMsg(i.getName() + " - " + statusName, lineType.getImageId());
                tickerMsgs.add(msg);
                allOk = false;
            }
        }
        // Added when no line produced a message, including for an empty array, so the list always
        // gets at least one entry.
        if (allOk) {
            TickerMsg msg = new TickerMsg(getString(R.string.ticker_all_ok), null);
            tickerMsgs.add(msg);
        }
        // Restarts the rotation at the first message of the new list.
        tickerIndex = 0;
    }

    /**
     * Loads the map asset named by the map_name string and hooks the view's load events to set the
     * start zoom and hide the spinner.
     */
    private void initMap(boolean updateImage) {
        ImageSource source = ImageSource.asset(getResources().getString(R.string.map_name));
        imageView.setImage(source);
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                float currentScale = zoom / 100f;
                // Start point in source image pixel coordinates.
                PointF center = new PointF(1850, 1815);
                imageView.setScaleAndCenter(currentScale * 3, center);
            }

            @Override
            public void onImageLoaded() {
                // Success and each of the three error callbacks all hide the spinner, so it does
                // not stay up after a failed load.
                hideProgressBar(true);
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                hideProgressBar(true);
            }

            @Override
            public void onImageLoadError(Exception e) {
                hideProgressBar(true);
            }

            @Override
            public void onTileLoadError(Exception e) {
                hideProgressBar(true);
            }

            @Override
            public void onPreviewReleased() {
            }

        });
    }


    @Override
    public void onResume() {
        // Sets the image again because onStop released it.
        initMap(true);
        super.onResume();

    }

    @Override
    public void onStop() {
        if (imageView != null) {
            imageView.releaseImages();
        }
        super.onStop();
    }

    /**
     * Stops the ticker and status runnables and the planner's updates, which would otherwise keep
     * the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        tickerHandler.removeCallbacksAndMessages(null);
        RoutePlanner.getInstance(getApplicationContext()).unregisterLineInterruptionsListener(this);
        super.onDestroy();
    }

    /**
     * Any exception while changing visibility is only printed.
     */
    private void hideProgressBar(boolean hide) {
        try {
            if (hide) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent i = new Intent(this, ActivitySetting.class);
            startActivity(i);
            return true;
        }
        if (id == R.id.action_privacy_policy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://vendor.example/privacy-policy-1"));
            startActivity(browserIntent);
            return true;
        }
        // After acting, the rate-us and line-status items fall through to the superclass call,
        // whereas settings and privacy policy return true.
        if (id == R.id.action_rate_us) {
            rateUs();
        }
        if (id == R.id.action_line_status) {
            Intent i = new Intent(this, LineStatusActivity.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the banner and its close button; tapping close starts the purchase flow instead of
     * just hiding the ad.
     */
    private void initAds() {
        try {
            mAdView = findViewById(R.id.ad_view);
            closeAdButton = findViewById(R.id.close_ad);
            if (closeAdButton != null) {
                closeAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (billingManager != null) {
                            billingManager.startPurchaseFlow();
                        }
                    }
                });
            }
            // The banner is loaded only when Utils.hideAd returns true; otherwise the banner and
            // the close button are hidden. Any exception during setup is printed and leaves the
            // views as laid out.
            Boolean hideAd = Utils.hideAd(this, true);
            if (hideAd) {
                mAdView.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdLoaded() {
                                          }

                                          @Override
                                          public void onAdFailedToLoad(int errorCode) {
                                              // A failed load hides only the close button; the
                                              // banner view keeps its visibility.
                                              closeAdButton.setVisibility(View.GONE);
                                          }

                                          @Override
                                          public void onAdOpened() {
                                          }

                                          @Override
                                          public void onAdLeftApplication() {
                                          }

                                          @Override
                                          public void onAdClosed() {
                                          }
                                      }
                );
                // The request is built with a fixed test device identifier.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
                mAdView.loadAd(adRequest);
            } else {
                if (closeAdButton != null) {
                    closeAdButton.setVisibility(View.GONE);
                }
                mAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks cover initAds failing before the fields were bound; removeAllViews also
     * drops the banner's child views.
     */
    @Override
    public void closeAd() {
        try {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
                mAdView.removeAllViews();
            }
            if (closeAdButton != null) {
                closeAdButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the purchase under user_payed_for_remove_ads in the default preferences, then hides
     * the banner and the close button.
     */
    @Override
    public void onUserParches() {
        sharedPreferences.edit().putBoolean("user_payed_for_remove_ads", true).apply();
        mAdView.setVisibility(View.GONE);
        closeAdButton.setVisibility(View.GONE);
    }

    // Periodically refreshes the line status unless it is already up to date
    private void updateLineStatus() {
        // The first run happens after 10 ms, then every AppConfig.LINE_STATUS_TIME_OUT ms, on the
        // ticker's handler, which onDestroy clears.
        int delay = 10;
        tickerHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    RoutePlanner routePlanner = RoutePlanner.getInstance(MainActivity.this);
                    // The status task runs only when isLineStatusSetToDifferentDay returns false;
                    // its delegate ignores the result.
                    if (!routePlanner.isLineStatusSetToDifferentDay()) {
                        LineStatusDataAsyncTask getLineStatus = new LineStatusDataAsyncTask(
                                MainActivity.this, routePlanner, false,
                                null,
                                new TaskDelegate() {
                                    @Override
                                    public void taskCompleteResult(String result) {
                                    }
                                });
                        getLineStatus.execute();
                    }
                } catch (Exception ex) {
                }
                // Reposted after the try block, so a failed check still schedules the next one.
                tickerHandler.postDelayed(this, AppConfig.LINE_STATUS_TIME_OUT);
            }
        }, delay);
    }


    private void rateUs() {
        // Opens the store app first; if no activity handles the market scheme, it falls back to
        // the store web page.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    @Override
    public void onLineInterruptionsUpdated(LineStatusData[] lineInterruptions) {
        // Called by RoutePlanner after initTicker registers this activity.
        updateTickerMsgs(lineInterruptions);
    }

    /**
     * Ticker entry holding a text and an optional drawable id; a null id means no icon is shown.
     */
    private class TickerMsg {
        private String msg;
        private Integer iconId;

        TickerMsg(String msg, Integer iconId) {
            this.msg = msg;
            this.iconId = iconId;
        }

        public String getMsg() {
            return msg;
        }

        public Integer getIconId() {
            return iconId;
        }
    }
}

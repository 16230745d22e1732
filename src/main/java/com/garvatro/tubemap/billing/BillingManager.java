/*
 * Runs in-app billing for one premium product and records whether the user paid in the default
 * SharedPreferences under "user_payed_for_remove_ads". Building the single instance starts the
 * billing connection; once setup succeeds it checks existing subscriptions, then in-app purchases,
 * and any purchased entry sets the flag and notifies a BaseActivity. startPurchaseFlow looks up
 * the product as a subscription and launches the purchase screen, whose outcome arrives in
 * onPurchasesUpdated. Purchased items go to handlePurchase, which acknowledges the product and
 * sets the flag only after the acknowledgement succeeds, while most other outcomes clear it.
 */
package com.garvatro.tubemap.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garvatro.tubemap.BaseActivity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {


    /**
     * Created by the first getInstance call, so it keeps the Activity from that call; later calls
     * with another Activity get this same object, and flows and callbacks still use the first
     * Activity.
     */
    private static BillingManager INSTANCE = null;


    private static final String TAG = "BillingManager";
    private SharedPreferences sharedPreferences;
    private final Activity activity;
    private final BillingClient billingClient;
    private List<String> skuList;
    /**
     * Becomes 1 when setup succeeds and -1 on disconnect; a failed setup only logs, so the value
     * is not moved to 0 there.
     */
    private Integer billingServiceMode = 0; //0: error, 1: success, -1: disconnected

    /**
     * synchronized so two threads making the first call cannot build two instances and start two
     * connections.
     */
    public static synchronized BillingManager getInstance(final Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new BillingManager(activity);
        }
        return INSTANCE;
    }

    private BillingManager(final Activity activity) {
        this.activity = activity;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        skuList = new ArrayList<>();
        // The one product id; it is both the query list for startPurchaseFlow and the id that
        // handlePurchase accepts.
        skuList.add("com.garvatro.tubemap.gopremium");

        // Passing this as the listener routes every purchase result to onPurchasesUpdated; pending
        // purchases are enabled on the client.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        // The connection is asynchronous, so the restore check runs in the setup callback rather
        // than in the constructor.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingServiceMode = 1;
                    // Subscriptions are checked first, and in-app purchases are queried only when
                    // that list is empty; each purchased entry sets the flag and calls
                    // onUserParches, so two purchased entries notify twice. This path only ever
                    // sets the flag to true.
                    Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (!CollectionUtils.isEmpty(subsResult.getPurchasesList())) {
                        for (Purchase purchase : subsResult.getPurchasesList()) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                sharedPreferences.edit()
                                        .putBoolean("user_payed_for_remove_ads", true).apply();
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).onUserParches();
                                }
                            }
                        }
                    } else {
                        // Fallback for an empty subscription list, applying the same purchased
                        // check as the loop above.
                        Purchase.PurchasesResult inAppResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        if (!CollectionUtils.isEmpty(inAppResult.getPurchasesList())) {
                            for (Purchase purchase : inAppResult.getPurchasesList()) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    sharedPreferences.edit()
                                            .putBoolean("user_payed_for_remove_ads", true).apply();
                                    if (activity instanceof BaseActivity) {
                                        ((BaseActivity) activity).onUserParches();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Setup failure is only logged: no restore check runs and no retry is made
                    // here.
                    Log.w(TAG, "onBillingSetupFinished() error code: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "onBillingServiceDisconnected");
                // Only records the state; the connection is not restarted here.
                billingServiceMode = -1;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // Only entries in the PURCHASED state are handled, so a pending purchase is skipped and
        // leaves the flag as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel clears the flag; so does every other case, including an OK result with a
            // null list, which falls to the last branch.
            sharedPreferences.edit().putBoolean("user_payed_for_remove_ads", false).apply();
        } else {
            sharedPreferences.edit().putBoolean("user_payed_for_remove_ads", false).apply();
        }
    }

    /**
     * Looks up the product list as a subscription, and the callback launches the flow with the
     * first returned details; a failed response, a null list or an empty list does nothing.
     */
    public void startPurchaseFlow() {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            // Launches on the Activity stored when the instance was built.
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                }
            });
    }

    private void handlePurchase(Purchase purchase) {
        // Only an unacknowledged purchase of the premium id is acknowledged; an already
        // acknowledged one, or any other id, returns without touching the flag.
        if ("com.garvatro.tubemap.gopremium".equals(purchase.getSku()) && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // The flag is set and the BaseActivity notified only on an OK acknowledgement;
                    // any other response leaves everything unchanged.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        sharedPreferences.edit().putBoolean("user_payed_for_remove_ads", true).apply();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).onUserParches();
                        }
                    }
                }
            });
        }
    }


}

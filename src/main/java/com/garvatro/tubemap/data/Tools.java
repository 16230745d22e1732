/*
 * Static helpers that open the rate-us dialog, open the app's store page and open a line status
 * dialog, each working from the Context or Activity it is given.
 */
package com.garvatro.tubemap.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvatro.tubemap.view.RateUsDialog;

public class Tools {

    public static void showRateUsDialog(Activity activity) {
        new RateUsDialog(activity).show();
    }

    /**
     * Opens the store app's page, or the web page when no app takes the market: link.
     */
    public static void rateAction(Activity activity) {
        // Builds the store link from the running package name, so the same code works under any
        // application id.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app handles the market: scheme; the web page uses the
            // same package id.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void showLineStatusDialog(Context context, String lineName, String reason, Integer lineColor) {
        new LineStatusDialog(context, lineName, reason, lineColor).show();
    }
}

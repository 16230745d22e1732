/*
 * Builds the settings screen in code, with one check box keyed by AppConfig.SHOW_RATE_US, which
 * MainActivity reads to show or hide its rate-us button.
 */
package com.garvatro.tubemap;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.garvatro.tubemap.data.AppConfig;

/**
 * Settings, stored in the default shared preferences that MainActivity reads.
 */
public class ActivitySetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        CheckBoxPreference showRateUs = new CheckBoxPreference(this);
        showRateUs.setKey(AppConfig.SHOW_RATE_US);
        showRateUs.setTitle(R.string.show_rate_us);
        // With nothing stored yet, the box starts checked, so the button shows until the user
        // clears it.
        showRateUs.setDefaultValue(true);
        screen.addPreference(showRateUs);
        setPreferenceScreen(screen);
    }
}

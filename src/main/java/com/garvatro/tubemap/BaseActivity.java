/*
 * Base activity whose ad-closing and purchase hooks do nothing unless a subclass overrides them.
 */
package com.garvatro.tubemap;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public void closeAd() {}

    public void onUserParches() {
    }
}

/*
 * Hosts FragmentLineStatus as the whole content of the screen.
 */
package com.garvatro.tubemap;

import android.os.Bundle;

import com.garvatro.tubemap.fragments.FragmentLineStatus;

/**
 * Shows the status of every line.
 */
public class LineStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the earlier one and a second copy would stack on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FragmentLineStatus())
                    .commit();
        }
    }
}

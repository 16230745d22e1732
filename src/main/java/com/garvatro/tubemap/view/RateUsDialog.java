/*
 * Dialog asking the user to rate the app. The close button dismisses it through the class's own
 * onClick. The rate button calls Tools.rateAction, hides the host activity's toolbar rate button
 * if present, and saves HIDE_RATE_US_TOOLBAR_BUTTON_MEM_KEY before dismissing, which Utils'
 * rate-us helpers read to stop prompting.
 */
package com.garvatro.tubemap.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.garvatro.tubemap.R;
import com.garvatro.tubemap.data.AppConfig;
import com.garvatro.tubemap.data.Tools;

/**
 * Rate us dialog
 */
public class RateUsDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;

	public RateUsDialog(Activity a) {
		super(a);
		mActivity = a;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// Request to remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Follows the no-title request because Android requires window features to be requested
		// before content is set.
		setContentView(R.layout.rate_us_dialog);

		// A transparent window background lets the layout's own background define what is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Close button tap
		findViewById(R.id.btn_close_line_status).setOnClickListener(this);

		// Looked up in the host activity rather than the dialog, so this is null when the activity
		// layout has no such view.
		rateUsToolbarImageButton = mActivity.findViewById(R.id.rate_us_toolbar_image_button);

		// Rate us tap
		Button rate = findViewById(R.id.rate_us_button);
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.rateAction(mActivity);
                                
                if (rateUsToolbarImageButton != null) {
                    rateUsToolbarImageButton.setVisibility(View.GONE);
                }

                // Saving the flag makes later calls to Utils.showRateUsOnUserClick hide its layout
                // and showRateUsDialogOnStart skip the dialog.
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
                        putBoolean(AppConfig.HIDE_RATE_US_TOOLBAR_BUTTON_MEM_KEY, true).apply();
                
				dismiss();
			}
		});

	}

	private ImageView rateUsToolbarImageButton;
	
	@Override
	public void onClick(View v) {

		// Only the close button is routed to this listener; the rate button has its own.
		switch (v.getId()) {
		case R.id.btn_close_line_status:
			dismiss();
		}

	}
}

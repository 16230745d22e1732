/*
 * Shows a dialog with a coloured line title and a description, closed by its own close button. The
 * constructor values are stored and applied in onCreate, which runs when the dialog is first
 * shown.
 */
package com.garvatro.tubemap.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvatro.tubemap.R;

public class LineStatusDialog extends Dialog implements View.OnClickListener {

	private String title;
	private String description;
	private Integer titleColor;

	public LineStatusDialog(Context pContext, String pTitle, String pDescription, Integer pTitleColor) {
		super(pContext);
		title = pTitle;
		description = pDescription;
		titleColor = pTitleColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws. The
		// transparent background replaces the default dialog window background.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.line_status_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		findViewById(R.id.btn_close_line_status).setOnClickListener(this);
		TextView txtLineName = findViewById(R.id.txt_line_name);
		txtLineName.setText(title);
		// titleColor is unboxed here, so a null colour throws NullPointerException.
		txtLineName.setTextColor(titleColor);
		TextView txtReason = findViewById(R.id.txt_reason);
		txtReason.setText(description);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close_line_status) {
			dismiss();
		}
	}
}

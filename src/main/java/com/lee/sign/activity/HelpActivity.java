/*
 * Static help page whose content comes entirely from the activity_help layout. It only sets the
 * shared title bar text and closes on the back arrow.
 */
package com.lee.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lee.sign.R;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.back_img).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.help);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_img) {
			finish();
		}
	}
}

package com.fenbevex.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fenbevex.android.util.ActivityStyler;

/**
 * Base of the app's own screens: styled like the others, with a typed view lookup.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStyler.applyStyle(this);
	}

	public TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}
}

/*
 * Shows the activity_un_overwaybill layout and holds no other state or behavior.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elnorex.LTRent.R;

public class UnOverwaybillActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_un_overwaybill);
	}
}

/*
 * Shows a Baidu street-level panorama at the coordinates passed in the intent as the string extras
 * "lon" and "lat", with a back button that closes the screen.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PanoramaViewActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.panoramaview)
	PanoramaView panoramaview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panorama);
		ViewUtils.inject(this);
		iv_left.setImageResource(R.drawable.back);
		tv_center.setText("实景");
		initBMapManager();
		// Double.parseDouble throws if either extra is missing or not a number, which fails
		// onCreate; setPanorama takes longitude first, then latitude.
		double lon = Double.parseDouble(getIntent().getStringExtra("lon"));
		double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
		panoramaview.setPanorama(lon, lat);
	}

	private void initBMapManager() {
		MyApplication app = (MyApplication) this.getApplication();

	}
    @OnClick(R.id.iv_left)
	void OnBackClick(View v){
    	finish();
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

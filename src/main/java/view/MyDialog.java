package view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.elnorex.LTRent.R;

import utils.SPUtil;

/**
 * Dialog offering navigation to a point (a station) in the phone's map app.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private String lat;
	private String lon;

	public MyDialog(Context context) {
		super(context);
		// Has to come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_navigation);
		findViewById(R.id.btn_navigation).setOnClickListener(this);
		findViewById(R.id.btn_navigation_cancel).setOnClickListener(this);
	}

	/** Shows the dialog for the point at latitude lat, longitude lon. */
	public void show(String lat, String lon) {
		this.lat = lat;
		this.lon = lon;
		show();
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog first.
		dismiss();
		if (v.getId() == R.id.btn_navigation) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SPUtil.showToast(getContext(), "未找到地图应用");
			}
		}
	}
}

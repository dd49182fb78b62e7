package com.veltelix.aseo.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone is on a Wi-Fi network, where the ad module may fetch its updates.
 */
public class AseoWifiManager {
	private final Context context;

	public AseoWifiManager(Context context) {
		this.context = context;
	}

	/** True when the active network is a connected Wi-Fi network. */
	public boolean isConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, so the null check must come
		// before the other tests.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

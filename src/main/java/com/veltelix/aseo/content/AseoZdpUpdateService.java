package com.veltelix.aseo.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the ad module's update service (the ad SDK itself is a stand-in here, so there is
 * no update to fetch): it starts and stops itself at once.
 */
public class AseoZdpUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) stops only if no later start has arrived; START_NOT_STICKY keeps the
		// system from restarting it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered.
		return null;
	}
}

// Stand-in for the Baidu location SDK's LocationClient (the device's positioning is not rebuilt).
// Once started it reports a fix to its listeners on the main looper, then again every scan span.
// The fix comes from the system property "location.fix": "latitude,longitude", or the name of a
// place or city in the stand-in's place list (PlaceList); unset, it is the centre of the app's
// default city (utils.Constant.DEF_CITY). Its address is that of the nearest known place. Part of
// the Baidu location stand-in (stubs/), not the SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String FIX_PROPERTY = "location.fix";
    private static final float ACCURACY_M = 20f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = fix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored; the SDK's client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(report);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    /** Asks for a fix now; does nothing before start(). */
    public void requestLocation() {
        if (started) {
            main.removeCallbacks(report);
            main.post(report);
        }
    }

    private BDLocation fix() {
        LatLng position = PlaceList.defaultPlace().location;
        String setting = System.getProperty(FIX_PROPERTY, "").trim();
        String[] parts = setting.split(",");
        if (parts.length == 2) {
            position = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } else if (!setting.isEmpty()) {
            PlaceList.Place named = null;
            for (PlaceList.Place place : PlaceList.all()) {
                if (place.name.equals(setting)) {
                    named = place;
                    break;
                }
                if (named == null && PlaceList.inCity(place, setting)) {
                    named = place;
                }
            }
            if (named != null) {
                position = named.location;
            }
        }
        PlaceList.Place near = option.needAddress ? PlaceList.nearest(position) : null;
        // Accuracy is always 20 m here; the SDK reports the measured accuracy.
        return near == null
                ? new BDLocation(position.latitude, position.longitude, ACCURACY_M, null, null, null, null)
                : new BDLocation(position.latitude, position.longitude, ACCURACY_M, near.province,
                near.city, near.district, near.fullAddress());
    }
}

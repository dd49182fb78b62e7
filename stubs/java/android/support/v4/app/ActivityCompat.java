// Replaces android.support.v4.app.ActivityCompat (support library v4): asks the activity to request
// permissions; the answer comes to its onRequestPermissionsResult.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Below API 23 the support class answers itself; this always asks the activity.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

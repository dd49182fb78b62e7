// Stand-in for ShareSDK's ShareSDK (the share service is not rebuilt): nothing to set up. Not the
// ShareSDK.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}

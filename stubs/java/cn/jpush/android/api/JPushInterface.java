// Stand-in for JPush's JPushInterface (the push service is not rebuilt): every call does nothing,
// and no push arrives. Not the JPush SDK.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}

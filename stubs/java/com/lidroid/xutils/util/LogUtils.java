// Replaces xUtils 2 (com.lidroid.xutils) LogUtils: logs at error level, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String cls = caller.getClassName();
        Log.e(cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName(), msg);
    }
}

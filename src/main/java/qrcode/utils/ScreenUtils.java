/*
 * Returns the screen width and height in pixels, read from the display metrics of the
 * application-wide context, so callers need no Context of their own.
 */
package qrcode.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elnorex.LTRent.MyApplication;

public class ScreenUtils {

    /**
     * Throwing here keeps the class static-only, even if the constructor is reached by reflection.
     */
    private ScreenUtils() {
        throw new AssertionError();
    }

    /**
     * Get screen width, in pixels
     *
     * @return width
     */
    public static int getScreenWidth() {
        Context con = MyApplication.getInstance().getApplicationContext();
        DisplayMetrics dm = con.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Get screen height, in pixels
     *
     * @return height
     */
    public static int getScreenHeight() {
        Context con = MyApplication.getInstance().getApplicationContext();
        DisplayMetrics dm = con.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

}

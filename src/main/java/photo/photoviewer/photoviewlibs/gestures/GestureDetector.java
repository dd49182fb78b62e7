/*
 * Declares a touch-event consumer that reports whether scaling is under way and forwards gestures
 * to one listener.
 */
package photo.photoviewer.photoviewlibs.gestures;

import android.view.MotionEvent;

/**
 * 监听手势的动作
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}

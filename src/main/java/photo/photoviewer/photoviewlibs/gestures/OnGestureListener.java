/*
 * Receives gesture results: drag deltas, a fling's start point and velocities, and a scale factor
 * around a focus point.
 */
package photo.photoviewer.photoviewlibs.gestures;

public interface OnGestureListener {
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
            float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}

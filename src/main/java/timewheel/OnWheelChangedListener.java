/*
 * Callback given a wheel and its old and new values when it changes.
 */
package timewheel;

public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldval, int newval);
}

/*
 * Callbacks on a wheel for when its scrolling starts and when it finishes.
 */
package timewheel;

public interface OnWheelScrollListener
{
	void onScrollingFinished(WheelView wheel);

	void onScrollingStarted(WheelView wheel);

}

/*
 * Supplies a wheel's item strings by index, their count and their maximum length.
 */
package timewheel;

public interface WheelAdapter
{
	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();

}

/*
 * Stand-in for android-wheel's kankan.wheel.widget.adapters.WheelViewAdapter (a wheel picker
 * widget no registry serves): the items a stand-in WheelView shows.
 */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	/** The text shown for the item at index. */
	CharSequence getItemText(int index);
}

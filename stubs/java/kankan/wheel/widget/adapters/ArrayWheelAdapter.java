/*
 * Stand-in for android-wheel's kankan.wheel.widget.adapters.ArrayWheelAdapter (a wheel picker
 * widget no registry serves): the items of an array, shown as their toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (items == null || index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}
}

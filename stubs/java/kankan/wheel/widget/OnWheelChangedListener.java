/*
 * Stand-in for android-wheel's kankan.wheel.widget.OnWheelChangedListener (a wheel picker widget
 * no registry serves): told when the current item of a stand-in WheelView changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel whose current item changed
	 * @param oldValue the old current item
	 * @param newValue the new current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Stand-in for the kankan wheel library's OnWheelScrollListener (not served here): told when the
 * user starts and stops turning a WheelView.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

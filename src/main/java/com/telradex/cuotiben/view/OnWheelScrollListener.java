package com.telradex.cuotiben.view;

/** Told when a wheel starts and stops being dragged. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

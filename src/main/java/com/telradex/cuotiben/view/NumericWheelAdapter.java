/*
 * Maps wheel positions to numbers: position i stands for minValue + i, formatted with the given
 * pattern under Locale.CHINA. For example, 1, 12 and "%02d" give 12 items, "01" to "12".
 */
package com.telradex.cuotiben.view;

import java.util.Locale;

/** The numbers from minValue to maxValue, each written with format. */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.format(Locale.CHINA, format, minValue + index);
	}
}

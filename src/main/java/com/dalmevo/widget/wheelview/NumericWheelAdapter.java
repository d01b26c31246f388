/*
 * Supplies consecutive integers from minValue to maxValue to a wheel as text; for 1 to 31 it
 * reports 31 items, and item 0 is "1".
 */
package com.dalmevo.widget.wheelview;

/**
 * 滚轮的数字数据：从 minValue 到 maxValue（含），第 0 项为 minValue
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * There is no range check, so an index past the end yields a number above maxValue.
	 */
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}
}

package com.dalmevo.widget.wheelview;

/**
 * 滚轮选中项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * @param oldValue 原来选中项的序号
	 * @param newValue 新选中项的序号
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * A plain TextView subclass with the two-argument constructor that layout inflation uses; it adds
 * no behavior.
 */
package com.dalmevo.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示大段说明文字的 TextView（介绍、价格说明），在布局文件中使用
 */
public class PBTextView extends TextView {

	public PBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

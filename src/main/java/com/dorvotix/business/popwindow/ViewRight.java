/*
 * Same list as ViewLeft, filled from the business_paixu string array as it stands, with no entry
 * added in front.
 */
package com.dorvotix.business.popwindow;

import android.content.Context;

import com.dorvotix.business.R;

import java.util.Arrays;

/**
 * 下拉筛选：排序（"全部"即默认排序），选中后把名称交给监听
 */
public class ViewRight extends ViewLeft {

	public ViewRight(Context context) {
		super(context, Arrays.asList(context.getResources().getStringArray(R.array.business_paixu)));
	}
}

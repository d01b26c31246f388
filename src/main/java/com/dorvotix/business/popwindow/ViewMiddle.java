/*
 * Same list as ViewLeft, filled with an all-categories entry followed by the code table's names
 * for est_xl under 01.
 */
package com.dorvotix.business.popwindow;

import android.content.Context;

import com.dorvotix.db.DBUtils;

/**
 * 下拉筛选：美食。"全部分类"加码表中的各菜系，选中后把名称交给监听
 */
public class ViewMiddle extends ViewLeft {

	public ViewMiddle(Context context) {
		super(context, withAll("全部分类", DBUtils.getListNameByCodeTable(context, "est_xl", "01")));
	}
}

/*
 * Shows strings one per row using the spmd_item2 layout; the three-argument ArrayAdapter
 * constructor needs that layout's root to be a TextView.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorvotix.business.R;

import java.util.List;

/**
 * 下拉框（菜系、规模、等级）的适配器：按顺序每个字符串一行，点击位置即字符串的下标
 */
public class PopCaixiAdapter extends ArrayAdapter<String> {

	public PopCaixiAdapter(Context context, List<String> list) {
		super(context, R.layout.spmd_item2, list);
	}
}

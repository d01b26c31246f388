package com.dorvotix.business.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉框（菜系、规模、等级）的适配器：按顺序每个字符串一行，点击位置即字符串的下标
 */
public class PopCaixiAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public PopCaixiAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(10, 24, 10, 24);
			textView.setTextSize(18);
			textView.setTextColor(Color.BLACK);
		}
		textView.setText(list.get(position));
		return textView;
	}
}

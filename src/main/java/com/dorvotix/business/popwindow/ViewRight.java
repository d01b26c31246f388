package com.dorvotix.business.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvotix.business.R;

/**
 * 下拉筛选：排序（"全部"即默认排序），选中后把名称交给监听
 */
public class ViewRight extends ListView {
	private OnSelectListener onSelectListener;

	public ViewRight(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		final String[] items = context.getResources().getStringArray(R.array.business_paixu);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					onSelectListener.getValue(items[position]);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}
}

/*
 * A white single-column list of filter choices that hands the text of the tapped row to
 * OnSelectListener. The public constructor fills it with an all entry followed by the area names
 * from the code table. Subclasses pass their own lists through the protected constructor.
 */
package com.dorvotix.business.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvotix.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选：商区。"全部"加码表中的各商区，选中后把名称交给监听
 */
public class ViewLeft extends ListView {
	private OnSelectListener onSelectListener;

	public ViewLeft(Context context) {
		this(context, withAll("全部", DBUtils.getListNameByCodeTable(context, "area_code", "")));
	}

	/** 各下拉筛选共用：按顺序列出items */
	protected ViewLeft(Context context, final List<String> items) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					// The item is looked up by position in the same list the adapter shows, so the
					// text matches the row tapped. With no listener set, the tap is ignored.
					onSelectListener.getValue(items.get(position));
				}
			}
		});
	}

	/** "全部"一项在前 */
	static List<String> withAll(String all, List<String> names) {
		// Example: names [A, B] give [all, A, B], so row 0 is always the all entry.
		List<String> items = new ArrayList<String>();
		items.add(all);
		items.addAll(names);
		return items;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}
}

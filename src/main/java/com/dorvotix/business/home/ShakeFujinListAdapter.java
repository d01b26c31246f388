/*
 * Binds a list of string maps to rows of list_item_shake_fujin. Each row shows the map's "sjname"
 * value as the name and its "yhms" value as the description. getView inflates a new row only when
 * the ListView has no recycled view to offer. It stores the looked-up child views in a ViewHolder
 * set as the row's tag, so later calls reuse them instead of searching again.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotix.business.R;

import java.util.List;
import java.util.Map;

/*
 * 摇一摇附近的优惠券适配器
 */
public class ShakeFujinListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	private LayoutInflater lif;

	public ShakeFujinListAdapter(Context c, List<Map<String, String>> list) {
		context = c;
		// The caller's list is kept, not copied, so getCount and getView always read its current
		// contents.
		data = list;
		lif = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.list_item_shake_fujin, null);
			holder.imgSj = (ImageView) convertView
					.findViewById(R.id.item_fujin_imgsj);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.item_fujin_tvname);
			holder.txtDescribe = (TextView) convertView
					.findViewById(R.id.item_fujin_tvmiaoshu);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from the branch above, so the findViewById
			// calls are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		// 填充数据
		holder.txtName.setText(data.get(position).get("sjname"));
		holder.txtDescribe.setText(data.get(position).get("yhms"));
		return convertView;
	}

	class ViewHolder {
		ImageView imgSj;
		TextView txtName;
		TextView txtDescribe;
	}
}

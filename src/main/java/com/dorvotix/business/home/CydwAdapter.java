/*
 * Binds a list of maps, one per business record, into ListView rows. Each row shows a name, an
 * address, a face icon chosen by the "dtdj" grade, and a thumbnail fetched through
 * AsyncImageLoader from a URL built from Constants.host and the record's picture path. getView
 * reuses rows through a ViewHolder stored as the view's tag. The thumbnail ImageView is tagged
 * with its URL so the loader callback can find its row by searching the ListView given to the
 * constructor.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.util.AsyncImageLoader;
import com.dorvotix.business.R;
import com.dorvotix.db.CodeTableManager;

import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

public class CydwAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;

	private Activity context;
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches one inflated row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_lb;
		TextView tv_xkzh;
		ImageView spmd_iv_face;
		TextView ent_name;
		TextView address;
		ImageView cydwselect_iamge;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and gets
		// its holder through setTag; otherwise the holder attached at inflation is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cydw_item, null);
			holder = new ViewHolder();
			holder.ent_name = (TextView) convertView
					.findViewById(R.id.ent_name);
			holder.spmd_iv_face = (ImageView) convertView
					.findViewById(R.id.spmd_iv_face);
			holder.address = (TextView) convertView.findViewById(R.id.tv_dz);
			holder.tv_lb = (TextView) convertView.findViewById(R.id.tv_lb);
			holder.tv_xkzh = (TextView) convertView.findViewById(R.id.tv_xkz);
			holder.cydwselect_iamge = (ImageView) convertView
					.findViewById(R.id.cydwselect_iamge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> data = list.get(position);
		holder.ent_name.setText(data.get("mdmc").toString());
		holder.address.setText(data.get("address").toString());
		holder.tv_xkzh.setText(data.get("lic_no").toString());
		// The eat_type code is turned into a display name through the "ent_lx" code table, and a
		// null lookup result falls back to a fixed placeholder text.
		String type = CodeTableManager.getNameByCode(context, "ent_lx",
				data.get("eat_type").toString());
		if (type == null) {
			type = "无";
		}
		holder.tv_lb.setText(type);
		
		// Grade A and any unrecognised grade get the same face drawable, while B and C each get
		// their own.
		if (data.get("dtdj").toString().equals("A")) {
			holder.spmd_iv_face.setImageResource(R.drawable.face);
		} else if (data.get("dtdj").toString().equals("B")) {
			holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
		} else if (data.get("dtdj").toString().equals("C")) {
			holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
		} else {
			holder.spmd_iv_face.setImageResource(R.drawable.face);
		}

		// 去除 "许可证号"、"类别" 数据
		holder.tv_xkzh.setVisibility(View.GONE);
		holder.tv_lb.setVisibility(View.GONE);

		// 先判断该记录里的两张图是否都为空
		// 若都不为空，则取第一张
		// 若一为空另一不为空，则取不为空的那张图
		if (!"".equals(data.get("small_picpath")) || !"".equals(data.get("small_picpaths"))) {
			String tmpString = "";
			if (!"".equals(data.get("small_picpath")) && data.get("small_picpath") != null) {
				tmpString = tmpString + data.get("small_picpath");
			} else {
				tmpString = tmpString + data.get("small_picpaths");
			}

			if (tmpString != null && !"".equals(tmpString)) 
			{
				String imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
						+ tmpString + "&pictype=" + data.get("pictype");
				
				// 以图片地址作为标记，异步加载完成后按标记找到对应的 ImageView
				holder.cydwselect_iamge.setTag(imageUrl);
				// The returned drawable is shown at once. The callback finds its target by URL tag
				// rather than through holder, so a row recycled for a different URL before loading
				// ends is left untouched. If no view carries the URL, nothing is set.
				Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listview
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				holder.cydwselect_iamge.setImageDrawable(cacheImage);
			} else {
				holder.cydwselect_iamge.setBackgroundResource(R.drawable.zwtp);
			}
		} else {
			// 两张图都为空：显示占位图，并清掉复用行上一条记录的图片和地址标记
			holder.cydwselect_iamge.setTag(null);
			holder.cydwselect_iamge.setImageDrawable(null);
			holder.cydwselect_iamge.setBackgroundResource(R.drawable.zwtp);
		}

		return convertView;
	}

	/**
	 * listview must be the ListView showing this adapter, because the image callbacks search it by
	 * tag.
	 */
	public CydwAdapter(Activity context, List<Map<String, Object>> list,
			ListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}
}

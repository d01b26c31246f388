/*
 * Shows a list of text labels as selectable rows, keeping one Boolean flag per label in a parallel
 * vector at the same index. The constructor sets every flag to false. getView builds each row from
 * the label and its flag, and changeState flips flags and then asks the list to redraw. In
 * single-choice mode the adapter remembers the last toggled index so that it can clear that pick
 * first.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotix.business.R;

import java.util.Vector;

public class Sou_SqlxAdapter extends BaseAdapter {
	private Activity mContext;
	private Vector<String> mImageIds;
	private Vector<Boolean> mImage_bs = new Vector<Boolean>(); // 选中与否的状态
	private boolean multiChoose;
	

	/**
	 * Index of the most recent toggle in single-choice mode, or -1 before any toggle.
	 */
	private int lastPosition = -1;

	public Sou_SqlxAdapter(Activity context, boolean multiChoose,
			Vector<String> images) {
		mContext = context;
		this.multiChoose = multiChoose;
		// 将vector中的文字填入BaseAdapter
		mImageIds = images;

		for (int i = 0; i < images.size(); i++) {
			// 初始化时为全部选中状态为false
			mImage_bs.add(false);
		}
	}

	@Override
	public int getCount() {
		return mImageIds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not the label text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so its highlight matches the flag at that moment.
		return makeBmp(mImageIds.elementAt(position),
				mImage_bs.elementAt(position));
	}

	// 产生文字条目的View
	private View makeBmp(String image, boolean isSelected) {
		View view = mContext.getLayoutInflater().inflate(
				R.layout.souquancheng_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		LinearLayout frame = (LinearLayout) view.findViewById(R.id.frame_sou);
		tv.setText(image);

		if (isSelected)
			frame.setBackgroundColor(Color.parseColor("#F99C5D"));
		else
			frame.setBackgroundColor(Color.WHITE);
		return view;
	}

	// 设置选中状态
	public void changeState(int position) {
		if (multiChoose) {
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
		} else {
			// 每次改变状态值都置为最后一次的值为false，实现单选
			if (lastPosition != -1)
				mImage_bs.setElementAt(false, lastPosition);

			// 改变本次的状态
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);

			// Example: tapping 2 and then 5 clears index 2 and sets index 5. Tapping 5 again
			// clears it and then flips it back to true, so it stays selected.
			lastPosition = position;
		}
		// 刷新
		notifyDataSetChanged();
	}

	public Vector<Boolean> getmImage_bs() {
		return mImage_bs;
	}

	public void setmImage_bs(Vector<Boolean> mImage_bs) {
		this.mImage_bs = mImage_bs;
	}

}

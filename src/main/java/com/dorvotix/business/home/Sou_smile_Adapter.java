/*
 * Shows a list of drawable images as selectable cells and tracks whether each one is chosen in a
 * Boolean vector kept alongside the image ids. The constructor starts every flag at false. getView
 * inflates a cell that pairs each id with its flag. changeState toggles flags and refreshes the
 * list. When multiChoose is false, lastPosition records the previous toggle so that only one cell
 * can be highlighted at a time.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvotix.business.R;

import java.util.Vector;

public class Sou_smile_Adapter extends BaseAdapter {
	private Activity mContext;
	private Vector<Integer> mImageIds;
	private Vector<Boolean> mImage_bs = new Vector<Boolean>(); // 选中与否的状态
	private boolean multiChoose;

	/**
	 * Holds -1 until the first single-choice toggle, and after that the index of the last toggled
	 * cell.
	 */
	private int lastPosition = -1;

	public Sou_smile_Adapter(Activity context, boolean multiChoose,
			Vector<Integer> images) {
		mContext = context;
		this.multiChoose = multiChoose;
		// 将vector中的图片id填入BaseAdapter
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
		// The index doubles as the item, so callers get an Integer position back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return makeBmp(mImageIds.elementAt(position),
				mImage_bs.elementAt(position));
	}

	// 产生图片的View
	private View makeBmp(Integer image, boolean isSelected) {
		View view = mContext.getLayoutInflater().inflate(
				R.layout.souquancheng_smile_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_smile);
		LinearLayout frame = (LinearLayout) view
				.findViewById(R.id.frame_sou_smile);

		// Each entry in the vector is a drawable resource id, passed straight to setImageResource.
		iv.setImageResource(image);

		if (isSelected)
			frame.setBackgroundColor(Color.parseColor("#8DC37B"));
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

			// Example: with index 1 selected, tapping 3 clears index 1, sets index 3 and stores 3.
			// Tapping 3 again leaves it true, because it is cleared and then flipped.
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

/*
 * Adapts a vector of dish names to grid cells whose background shows a selected or unselected
 * state. Selection flags live in the static mImage_bs vector indexed by position; changeState
 * flips them and calls notifyDataSetChanged so getView redraws each cell from the flags.
 */
package com.dorvotix.business.tuijian;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotix.business.R;

import java.util.Vector;

public class TuijianCaiAdapter extends BaseAdapter {
	/**
	 * Shared by all instances; a flag must exist at each position before getView or changeState
	 * reads it.
	 */
	public static Vector<Boolean> mImage_bs = new Vector<Boolean>();
	private int lastPosition = -1;
	private Activity mContext;
	private Vector<String> mImageIds;
	private boolean multiChoose;

	public TuijianCaiAdapter(Activity context, boolean multiChoose,
			Vector<String> mImageIds) {
		this.mContext = context;
		this.multiChoose = multiChoose;
		this.mImageIds = mImageIds;
		// Appends one false flag per name; entries already in the vector are kept.
		for (int i = 0; i < mImageIds.size(); i++) {
			mImage_bs.add(false);
		}
	}

	public int getCount() {
		return mImageIds.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return makeBmp(mImageIds.elementAt(position),
				mImage_bs.elementAt(position), position);

	}

	private View makeBmp(String item, boolean chossed, final int cal) {

		LayoutInflater inflater = mContext.getLayoutInflater();
		// A new view is inflated on every call and the passed convertView is not reused.
		View convertView = inflater.inflate(R.layout.tuijiacai_item, null);

		TextView tv_title = (TextView) convertView.findViewById(R.id.tv);
		RelativeLayout frame_sou =(RelativeLayout) convertView.findViewById(R.id.frame_sou);
		// Names longer than four characters get the smaller text size of 14.
		if(!"".equals(item)&&item.length()>4){
			tv_title.setTextSize(14);
		}
		tv_title.setText(item);
		if (mImage_bs.elementAt(cal)) {
			BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.btncheck_yes);
			frame_sou.setBackgroundColor(Color.parseColor("#EFAB48"));
		} else {
			BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.btncheck_no);
			frame_sou.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}

	public void changeState(int position) {
		if (multiChoose == true) {
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);

		} else {
			// In single-choose mode the last tapped position is cleared first, so tapping 2 then 5
			// leaves only 5 selected; tapping 5 again clears it and then toggles it back on, so it
			// stays selected.
			if (lastPosition != -1)
				mImage_bs.setElementAt(false, lastPosition);
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			lastPosition = position;
		}
		notifyDataSetChanged();

	}

	public Vector<Boolean> getmImage_bs() {
		return mImage_bs;
	}

	public void setmImage_bs(Vector<Boolean> mImage_bs) {
		TuijianCaiAdapter.mImage_bs = mImage_bs;
	}
}

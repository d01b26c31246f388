/*
 * Backs an AdapterView of text labels whose selected state lives in a Boolean Vector indexed like
 * the labels. changeState flips one flag, or in single-choice mode first clears the last chosen
 * one, then calls notifyDataSetChanged. getView then rebuilds each row through makeBmp with the
 * highlight or a white background. The getter returns the live flag vector, and the setter swaps
 * in another one that later rows are drawn from.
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

/*
 *搜索结果排序的适配器
 */
public class Sou_PaiXuAdapter extends  BaseAdapter{
	 private Activity mContext;
	 /**
	  * Holds one flag per label, all false at the start; flag i belongs to mImageIds element i.
	  */
	 private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	 private Vector<String> mImageIds;
	 /**
	  * Holds the index chosen last in single-choice mode; -1 means nothing has been chosen yet.
	  */
	 private int lastPosition = -1;
	 private boolean multiChoose;
	 public Sou_PaiXuAdapter(Activity c, boolean multi, Vector<String> itemsLabel){
	  mContext = c;
	  multiChoose = multi;
	  mImageIds = itemsLabel;
	  for(int i=0; i<itemsLabel.size(); i++)
	   mImage_bs.add(false);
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
	 
	 public View getView(int position, View convertView, ViewGroup parent){
	  return makeBmp(mImageIds.elementAt(position), mImage_bs.elementAt(position)); 
	 }
	 
	 private View makeBmp(String text, boolean state){
	  View view=mContext.getLayoutInflater().inflate(R.layout.souquancheng_item, null);
	  TextView tv=(TextView)view.findViewById(R.id.tv);
	  LinearLayout wai=(LinearLayout)view.findViewById(R.id.frame_sou);
	  tv.setText(text);
	  if(state){
	   wai.setBackgroundColor(Color.parseColor("#EFAB48"));//选中状态是背景颜色橘黄色
	  }
	  else{
	   wai.setBackgroundColor(Color.WHITE);//未选中是白色背景
	  }
	  return view;
	 }
	 
	 public void changeState(int pos){
	  if(multiChoose)
	   mImage_bs.setElementAt(!mImage_bs.elementAt(pos), pos);
	  else{
	   // Example: with lastPosition 1 and pos 4, flag 1 is cleared and flag 4 turns true.
	   // Repeating pos 4 clears it and then toggles it back to true, so the choice cannot be
	   // undone this way.
	   if(lastPosition != -1)
	    mImage_bs.setElementAt(false, lastPosition);
	   mImage_bs.setElementAt(!mImage_bs.elementAt(pos), pos);
	   lastPosition = pos;
	   
	  }
	  notifyDataSetChanged();       //动态刷新查询结果
	 }

	public Vector<Boolean> getmImage_bs() {
		return mImage_bs;
	}

	/**
	 * The new vector needs at least getCount() entries because getView indexes it by position;
	 * lastPosition keeps its old value.
	 */
	public void setmImage_bs(Vector<Boolean> mImage_bs) {
		this.mImage_bs = mImage_bs;
	}
}

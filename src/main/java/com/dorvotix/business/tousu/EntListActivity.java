/*
 * Shows a paged list of merchants passed in by the calling screen, and lets the user either hand
 * one merchant back as the complaint target or open its detail page. onCreate reads the first page
 * and the paging counters from the Intent's "list" extra: element 1 holds pagenum and pagecount,
 * and element 0 holds dataList. It copies the rows into listMap, which EntAdapter renders by
 * reference. When MListView asks for more, onLoadMore advances pagenum and runs SearchTask, whose
 * onPostExecute appends rows to the same listMap, so pagenum, pagecount and listMap are state
 * shared across these calls.
 */
package com.dorvotix.business.tousu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.business.home.Res_detail;
import com.dorvotix.util.HttpDataParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

/**
 * 商家信息列表
 */
public class EntListActivity extends Activity implements MListView.OnLoadMoreListener {
	
	private Context context = null;
	private ImageButton themeBack = null;
	private TextView themeText = null;
	private MListView listView = null;
	/**
	 * searchInfo, mLon1 and mLat1 come only from the Intent and are resent unchanged with every
	 * page request.
	 */
	private String searchInfo = null;
	private EntAdapter adapter = null;
	/**
	 * Holds every row loaded so far; the adapter keeps this same list object, so a new page
	 * appears by appending here and then calling notifyDataSetChanged.
	 */
	private List<Map<String,Object>> listMap = null;
	/**
	 * pagenum is the last page requested and pagecount the total, both parsed from the first
	 * result; more pages are fetched only while 0 < pagenum < pagecount.
	 */
	private int pagenum = 0, pagecount = 0;
	String mLon1;
	String mLat1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_list);
		listMap = new ArrayList<Map<String,Object>>();
		context = this;
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText = (TextView) findViewById(R.id.themeText);
		listView = (MListView) findViewById(R.id.listView);
		listView.setOnLoadMoreListener(this);
		themeText.setText("投诉商家列表");
		themeBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		searchInfo = getIntent().getStringExtra("searchInfo");
		mLon1=getIntent().getStringExtra("mLon1");
		mLat1=getIntent().getStringExtra("mLat1");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
		// The extra must be a list of at least two maps, and the paging values are parsed through
		// toString, so a missing key or non-numeric value throws here and onCreate fails.
		Map<String,Object> map = list.get(1);
		pagenum = Integer.parseInt(map.get("pagenum").toString());
		pagecount = Integer.parseInt(map.get("pagecount").toString());
		map = list.get(0);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> newList = (List<Map<String, Object>>)map.get("dataList");
		// Copying the rows makes listMap the one list that the adapter and later pages share,
		// separate from the Intent's list.
		for(Map<String, Object> m : newList){
			listMap.add(m);
		}
		adapter = new EntAdapter(listMap);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		
					// Every tap opens a two-item chooser; position is final so that the dialog
					// callback can look up the same row later.
					new AlertDialog.Builder(EntListActivity.this.context).setItems(new String[] {"投诉商家","查看商家信息"}, new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) { 
	                    	 switch(which){
	                    	 case 0:
	                    		 // Option 0 returns the whole row as "retMap" with RESULT_OK and
	                    		 // closes; the caller receives it only if it started this screen
	                    		 // for a result, and the cast needs the map to be Serializable.
	                    		 Map<String, Object> map = listMap.get(position);
			     				 Intent intent1  = new Intent();
			     				 intent1.setClass(EntListActivity.this.context,Tousu.class);
			     				 intent1.putExtra("retMap", (Serializable)map);
			     				 setResult(Activity.RESULT_OK, intent1);
			     				 finish();
		     			 
	     				   	     break;
	                    	 case 1:
	                    		 // Option 1 opens Res_detail with the row's eat_id as a string and
	                    		 // leaves this list open underneath.
	                    		 Intent intent = new Intent(EntListActivity.this.context,Res_detail.class);
	     	    				 intent.putExtra("id",listMap.get(position).get("eat_id").toString());
	     	    				 startActivity(intent);
	     	    				 break;
	                    	
	                    	 }
	                    	 
	                    	
	                    	 
	                      }
	                 }).create().show();
				
			}
		});
		
		
	}

	/**
	 * 滑动到底部，加载更多时触发
	 */
	public void onLoadMore() {
		// Example: a first result with pagenum 1 and pagecount 3 allows two more loads, for pages
		// 2 and 3; once pagenum is 3, or if it was 0, the else branch shows the end message.
		if(pagenum > 0 && pagenum < pagecount){
			pagenum++;
			// SearchTask reads these by index: text at 0, page at 1, longitude at 2, latitude at
			// 3, so the order must not change.
			new SearchTask().execute(new String[]{searchInfo,String.valueOf(pagenum),mLon1,mLat1});
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listView.onLoadMoreState(true);
		}
	}
	
	
	/**
	 * 显示商家信息适配器
	 */
	private class EntAdapter extends BaseAdapter {
		
		/**
		 * The same list object as the activity's listMap, so appends made by SearchTask show up
		 * after notifyDataSetChanged.
		 */
		private List<Map<String, Object>> listMap = null;
		private AsyncImageLoader asyncImageLoader = null;
		
		public EntAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			this.asyncImageLoader = new AsyncImageLoader();
		}
		
		public int getCount() {
			return listMap.size();
		}
		
		public Object getItem(int position) {
			return listMap.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A layout is inflated only when there is no recycled view; otherwise the ViewHolder
			// stored in the tag avoids repeating the findViewById lookups.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.spmd_item, null);
				holder = new ViewHolder();
				holder.spmd_item_imag = (ImageView) convertView.findViewById(R.id.spmd_item_image);
				holder.spmd_dis = (TextView) convertView.findViewById(R.id.spmd_dis);
				holder.spmd_tv_title = (TextView) convertView.findViewById(R.id.spmd_tv_title);
				holder.food_seri = (TextView) convertView.findViewById(R.id.food_seri);
				holder.spmd_money = (TextView) convertView.findViewById(R.id.spmd_money);
				holder.spmd_rating=(RatingBar)convertView.findViewById(R.id.spmd_rating);
				holder.spmd_iv_face = (ImageView) convertView.findViewById(R.id.spmd_iv_face);
				holder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Each row needs non-null eat_entname, food_seriees, distance, assess, smile_leval,
			// star_level and small_picpath, because each is read through toString or equals.
			Map<String, Object> map = listMap.get(position);
			holder.spmd_tv_title.setText(map.get("eat_entname").toString());
			holder.food_seri.setText(map.get("food_seriees").toString());
			// The distance is divided by 1000 and shown as a raw double, for example "2350"
			// becomes "2.35".
			holder.spmd_dis.setText((Double.parseDouble(map.get("distance").toString())/1000)+"");
			holder.tv_address.setText(map.get("assess").toString());
			
			// A, B and C each pick their own icon; any other level falls back to the same icon as
			// A.
			if(map.get("smile_leval").toString().equals("A")){
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			 }else if(map.get("smile_leval").toString().equals("B")){
				holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
			 }else if(map.get("smile_leval").toString().equals("C")){
				holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
			 }else{
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			 }
			// The rating is reset first so that a recycled view never keeps the previous row's
			// stars; an empty star_level stays 0, otherwise "3.5" gives 3.5.
			holder.spmd_rating.setRating(0);
			if(map.get("star_level").toString() ==null||map.get("star_level").toString().equals("")){
				holder.spmd_rating.setRating(0);
			}else{
				holder.spmd_rating.setRating(Float.parseFloat(map.get("star_level").toString()));
			}
			
			
			
			String imageUrl;
			// Uses small_picpath, falling back to small_picpaths when it is empty; either value is
			// appended to the query as it stands.
			if(!map.get("small_picpath").equals(""))
			{
				imageUrl=Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="+map.get("small_picpath");
			}else{
				imageUrl=Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="+map.get("small_picpaths");
			}
			
			// The URL becomes the view's tag so the callback can find, through findViewWithTag, a
			// view still showing this image; if the view was recycled for another URL, the lookup
			// returns null and the late image is dropped.
			holder.spmd_item_imag.setTag(imageUrl);
			Drawable drawable = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable d, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if(imageViewByTag != null) {
						imageViewByTag.setImageDrawable(d);
					}
				}
			});
			// 图片未缓存时先显示默认图标
			if(drawable == null){
				holder.spmd_item_imag.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.spmd_item_imag.setImageDrawable(drawable);
			}
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		ImageView spmd_item_imag;
		ImageView spmd_iv_face;
		TextView food_seri;
		TextView spmd_dis; 
		TextView spmd_tv_title;
		TextView spmd_money;
		TextView tv_address;
		RatingBar spmd_rating;
		
		
	}
	
	
	private class SearchTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Runs off the UI thread and returns null on any exception, which onPostExecute treats as
		 * a network error.
		 */
		protected List<Map<String, Object>> doInBackground(String... param) {
			List<Map<String, Object>> list = null;
			Map<String, Object> ent = null;
			try {
				 ent = new HashMap<String, Object>();
	            ent.put("restname", param[0]);
				ent.put("pagenum", param[1]);
				// A longitude or latitude of "0" selects request code 91 without coordinates;
				// otherwise code 92 is used with both coordinates added.
				if (param[2].equals("0")||param[3].equals("0"))
				{
					list = HttpDataParse.parseXmlForPost("91",ent);
				}else{
					ent.put("longitude",param[2]);
					ent.put("latitude",param[3]);
					list = HttpDataParse.parseXmlForPost("92",ent);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			listView.onLoadMoreState(true);
			if(result == null){
				// pagenum goes back, so the next load-more asks for the failed page again.
				pagenum--;
				DialogUtil.promptDialog(context, getResources().getString(R.string.http_error));
				return;
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> newList = (List<Map<String, Object>>) result.get(0).get("dataList");
			if(newList.size() == 0){
				DialogUtil.promptDialog(context, "没有查询到该商家信息！");
				// An empty page sets pagenum to pagecount, so the next onLoadMore goes straight to
				// the end branch.
				pagenum = pagecount;
				return;
			}
			// This runs on the UI thread, so the adapter's list is only changed there.
			for(Map<String, Object> map : newList) { listMap.add(map); }
			adapter.notifyDataSetChanged();
		}
	}
	
}

/*
 * Shows a paged list of reviews for the item whose id arrives in the launching intent's "id"
 * extra. onCreate wires the title, back button and list, then requests the first page. HdAsyncTask
 * fetches a page through Volley and parses the JSON reply: its first element carries the rows
 * under "dataList", and its second carries "pagenum" and "pagecount". The first reply builds the
 * adapter and records the page state, while later replies append rows to the same list the adapter
 * reads. onLoadMore advances pagenum and fetches the next page, so list, pagenum, pagecount and
 * adapter are shared by every step.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pinglun_more extends BaseActivity implements MListView.OnLoadMoreListener {

	private TextView themeText = null;
	private ImageButton themeBack = null;

	private LinearLayout layout_wait = null;
	private Context context;
	/**
	 * Page last requested or received; it stays 0 until the first reply arrives, which is how
	 * onLoadMore and HdAsyncTask tell the first load from later ones.
	 */
	private int pagenum = 0;
	/**
	 * Total number of pages reported by the first reply; onLoadMore stops asking once pagenum
	 * reaches it.
	 */
	private int pagecount = 0;
	/**
	 * Null until the first reply; afterwards it is the very list object handed to the adapter, so
	 * rows appended here show up after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list;
	private MListView listview;
	String id = "";
	private PinglunAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pinglun_more);
		context = this;
		themeText = (TextView) this.findViewById(R.id.themeText);
		themeBack = (ImageButton) this.findViewById(R.id.themeBack);
		themeText.setText("网友评论");
		layout_wait = (LinearLayout) this.findViewById(R.id.layout_wait);
		listview = (MListView) this.findViewById(R.id.pinglun_more_listview);
		listview.setOnLoadMoreListener(this);

		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Pinglun_more.this.finish();
			}
		});
		// The activity must be launched with an extras bundle holding "id"; getExtras() returns
		// null otherwise and the next line throws.
		Bundle get = this.getIntent().getExtras();
		id = get.getString("id");
		// The first request carries no pagenum parameter; later ones from onLoadMore append
		// "&pagenum=N".
		this.HdAsyncTask("37&eat_id=" + id);
	}

	
	  /**
	   * Fetches one page by appending poststr to Constants.serverUrl, e.g. "37&eat_id=5&pagenum=2"
	   * for the second page of item 5. The wait overlay is shown only for the first load, while
	   * pagenum is still 0.
	   */
	  private void HdAsyncTask(String poststr) {
		  if(pagenum==0){ layout_wait.setVisibility(View.VISIBLE);
		  } 
		  String requestUrl = Constants.serverUrl + poststr;
		  
		  StringRequest request = new StringRequest(requestUrl,new Response.Listener<String>() {
		  
			  @Override public void onResponse(String arg0) { TypeReference<List<Map<String, Object>>> typereference = new TypeReference<List<Map<String, Object>>>(){};
			  List<Map<String, Object>> result =JSON.parseObject(arg0, typereference);
			  if(result!=null) {
			  
			  
			  // The reply is read as a JSON array of maps; element 0 holds the rows under
			  // "dataList".
			  List list2=(List)result.get(0).get("dataList");
			  // A null list marks the first reply: only then is paging read from element 1 and the
			  // adapter created.
			  if(list==null){ Map pageMap=(Map)result.get(1);
			  pagenum=Integer.parseInt(pageMap.get("pagenum").toString());
			  pagecount=Integer.parseInt(pageMap.get("pagecount").toString()); list=new
			  ArrayList<Map<String, Object>>(); list=list2; adapter = new
			  PinglunAdapter(Pinglun_more.this, list);
			  listview.setAdapter(adapter);
			  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  
			  @Override public void onItemClick(AdapterView<?> arg0, View arg1, int
			  arg2, long arg3) { } }); }else{ if(list2.size()==0&&list2!=null){
			  DialogUtil.toast(context,getResources().getString(R.string.load_end));
			  pagenum=pagecount; } for(int i=0;i<list2.size();i++){
			  list.add((Map<String, Object>) list2.get(i)); } adapter.notifyDataSetChanged();
			  listview.onLoadMoreState(true); } }else{
			  DialogUtil.toast(context,getResources().getString(R.string.http_error)); }
			  // Runs after both the success and the parse-failure branch, so the overlay is hidden
			  // whichever path was taken.
			  if (layout_wait.getVisibility() == View.VISIBLE) {
			  layout_wait.setVisibility(View.GONE); } } },new Response.ErrorListener() {
			  
			  @Override public void onErrorResponse(VolleyError arg0) {
			  // A failed load-more takes back its page, so the next load-more asks for it again.
			  layout_wait.setVisibility(View.GONE); listview.onLoadMoreState(true);
			  if(list!=null){ pagenum--; }
			  DialogUtil.toast(context,getResources().getString(R.string.http_error));
			  }}); this.executeRequest(request); }
	 

	@Override
	public void onLoadMore() {
		// pagenum 0 means the first page never arrived; pagenum equal to pagecount means the last
		// page is shown. With pagenum 1 and pagecount 3, two calls fetch pages 2 and 3 and the
		// next only shows the end message.
		if (pagenum <= 0 || pagenum >= pagecount) {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		} else {
			// Incremented before the request so the error listener can take it back.
			pagenum += 1;
			HdAsyncTask("37&eat_id=" + id + "&pagenum=" + pagenum);
		}
	}

	/**
	 * Adapter over the activity's review list; each row shows name, text, date, star rating, an
	 * optional recommended dish and thumbnail images.
	 */
	class PinglunAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> list;

		public PinglunAdapter(Context context, List<Map<String, Object>> list) {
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
			// Rows are recycled without a holder, so every child view is looked up again on each
			// call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.res_pingjia, null);
			}

			TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_username);
			TextView res_pingjia = (TextView) convertView.findViewById(R.id.res_pingjia);
			TextView res_date = (TextView) convertView.findViewById(R.id.res_date);
			RatingBar rating = (RatingBar) convertView.findViewById(R.id.res_rating);
			TextView tuijiancai = (TextView) convertView.findViewById(R.id.tuijiancai_text);

			LinearLayout imgfarme = (LinearLayout) convertView.findViewById(R.id.pingjia_imgfarme);
			// A recycled row may still hold another review's thumbnails, so they are cleared
			// before new ones are added.
			imgfarme.removeAllViews();
			list.get(position).get("pinglun_listview");
			list.get(position).get("flower_num");

			// An absent or empty user_name shows a fixed anonymous label instead.
			if (list.get(position).get("user_name") != null
					&& (!"".equals(list.get(position).get("user_name")))) {
				tv_user_name.setText(list.get(position).get("user_name").toString());
			} else {
				tv_user_name.setText("匿名");
			}
			res_pingjia.setText(list.get(position).get("content").toString());
			res_date.setText(list.get(position).get("assess_time").toString());
			// An empty dish_name hides the recommended-dish line; otherwise it is shown after a
			// fixed prefix.
			if ("".equals(list.get(position).get("dish_name").toString()) || list.get(position).get("dish_name").toString() == null) {
				tuijiancai.setText("");
				tuijiancai.setVisibility(View.GONE);
			} else {
				tuijiancai.setVisibility(View.VISIBLE);
				tuijiancai.setText("推荐菜:" + list.get(position).get("dish_name").toString());
			}

			// star_level is parsed as a float, so "4.5" sets the rating to 4.5; an empty value
			// sets 0.
			if (!(list.get(position).get("star_level").toString() == null)
					&& !list.get(position).get("star_level").toString().equals("")) {
				rating.setRating(Float.parseFloat(list.get(position).get("star_level").toString()));
			} else {
				rating.setRating(0);
			}
			// small_picpath holds comma-separated image paths; "a.jpg,b.jpg" yields two download
			// URLs on Constants.host, each passing one path as img_path.
			if (!("".equals(list.get(position).get("small_picpath")))
					&& !(list.get(position).get("small_picpath") == null)) {

				List<String> uris = new ArrayList<String>();

				for (String s : list.get(position).get("small_picpath").toString().split(",")) {
					uris.add(Constants.host + "/jlww/plat/imgAction!downImage.dhtml?" + "global=picture.path.pjsj" + "&img_path=" + s);
				}

				for (int i = 0; i < uris.size(); i++) {

					String imageUri = uris.get(i);
					// Each ImageView is added to the row at once; its 250x250 size, padding and
					// bitmap are applied only when the loader reports completion.
					final ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.pingjia_image_more, null);
					ImageLoader.getInstance().loadImage(imageUri, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(250, 250);
							iv.setLayoutParams(layout);
							iv.setImageBitmap(loadedImage);
							iv.setPadding(1, 1, 1, 1);
						}
					});
					imgfarme.addView(iv);
				}
			}

			return convertView;
		}
	}

}

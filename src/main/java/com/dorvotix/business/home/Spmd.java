/*
 * Shows a paged list of restaurant entries fetched over HTTP, lets the user filter them by area or
 * change their order, and opens a detail screen or a video player from a row. Every filter or sort
 * choice sets firstLoad and starts SpmdAsyncTask with a page-1 query. The task saves that query,
 * replaces the list and reads pagenum and pagecount from the reply. Scrolling to the end calls
 * onLoadMore, which reuses the saved query with the next page number and appends rows to the same
 * list object that HdAdapter shows. Choices come from the ExpandTabView popups viewLeft and
 * viewRight, and also from drop-down ListViews opened by two text labels.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.business.popwindow.ExpandTabView;
import com.dorvotix.business.popwindow.ViewLeft;
import com.dorvotix.business.popwindow.ViewRight;
import com.dorvotix.business.video.VideoActivity;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;
import com.dorvotix.util.HttpDataParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

public class Spmd extends Activity implements MListView.OnLoadMoreListener{

	// 找到控件
	ListView spmd_lv1, spmd_lv2, spmd_paixu;
	TextView themeText = null;
	TextView spmd_choose, tv_paixu;
	ImageButton themeBack = null;
	LinearLayout spmd_frame_line;
	FrameLayout spmd_frame = null;
	LinearLayout spmd_line3 = null;
	int count = 0;
	String code_area;
	private LinearLayout layout_wait = null;
	/**
	 * Page number of the last reply, 0 until the first reply arrives; onPreExecute shows the wait
	 * layout only while it is still 0.
	 */
	private int pagenum = 0;
	/**
	 * Page total from the page-1 reply; onLoadMore asks for another page only while pagenum is
	 * below it.
	 */
	private int pagecount = 0;
	MListView listview;// /自定义的listview
    /**
     * Rows on screen. After a page-1 load this is the same object HdAdapter holds, so appending
     * here and calling notifyDataSetChanged shows the new rows. It is null between a new query and
     * its reply, which tells onPostExecute to replace rather than append.
     */
    private List<Map<String, Object>> list; // 封装数据的list
	List<Map<String, String>> list_jingwei;
	String str_shangqu[] = { "全部商区" };

	/**
	 * Tap counters for the area label (count1) and the sort label (count2); an odd value means
	 * that panel is open. Each label resets the other's counter, and any selection resets both.
	 */
	int count1 = 0;
	int count2 = 0;
    HdAdapter adapter;
	/**
	 * True for a new filter or sort request and false for load-more. It decides whether
	 * doInBackground resets list and saves query, and whether a failed reply steps pagenum back.
	 */
	private boolean firstLoad =  true;
	 /**
	  * Prefix of the last request; onLoadMore only logs it, and the next page is built from query.
	  */
	 String index ;
	 String query ; // the last page-1 request; onLoadMore repeats it with the next page
			/**
			 * Tab order of the ExpandTabView: index 0 is viewLeft and index 1 is viewRight;
			 * getPositon maps a popup back to this index for setTitle.
			 */
			private ArrayList<View> mViewArray = new ArrayList<View>();
					
			private ExpandTabView expandTabView;
			private ViewLeft viewLeft;
			private ViewRight viewRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题，相当于在manifest里面配置android:theme="@android:style/Theme.NoTitleBar"
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spmd);
		// initView must run first, because initVaule and initListener use the expandTabView,
		// viewLeft and viewRight it creates. Their callbacks use layout_wait, which is found
		// below; this works because callbacks fire only after onCreate returns.
		initView();
		initVaule();
		initListener();
		spmd_lv1 = (ListView) findViewById(R.id.spmd_lv1);
		spmd_lv2 = (ListView) findViewById(R.id.spmd_lv2);
		spmd_paixu = (ListView) findViewById(R.id.spmd_paixu);
		themeText = (TextView) findViewById(R.id.themeText);
		spmd_choose = (TextView) findViewById(R.id.spmd_choose);
		tv_paixu = (TextView) findViewById(R.id.tv_paixu);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		spmd_frame = (FrameLayout) findViewById(R.id.spmd_frame);
		spmd_line3 = (LinearLayout) findViewById(R.id.spmd_line3);
		spmd_frame_line = (LinearLayout) findViewById(R.id.spmd_frame_line);
		themeText.setText("视频明档");
		
		// 找到listview
		listview = (MListView) findViewById(R.id.spmd_listview);
		listview.setOnLoadMoreListener(Spmd.this);
		
		layout_wait.setVisibility(View.VISIBLE);

		// /按钮监听时间
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Spmd.this.finish();
			}
		});
       //找到区域表需要的数据
		area_list = DBUtils.getListNameByCodeTable(this, "area_code", "");
		
		spmd_lv1.setAdapter(new Area1Adapter(this, str_shangqu));
		spmd_lv2.setAdapter(new AreaAdapter2(this, area_list));
		
		List<String> list = new ArrayList<String>();
		list.add("政府评价");
		list.add("网友推荐");
		spmd_paixu.setAdapter(new Food2Adapter(this, list));
		
		// /点击事件
		spmd_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				count2=0;
				count1++;
				// Example: first tap gives 1 (area frame shown), second tap gives 2 (both hidden);
				// a sort-label tap in between resets count1 to 0, so the next area tap opens the
				// frame again.
				if (count1 % 2 == 1) {
					spmd_paixu.setVisibility(View.GONE);
					spmd_frame_line.setVisibility(View.VISIBLE);
				} else {
					spmd_paixu.setVisibility(View.GONE);
					spmd_frame_line.setVisibility(View.GONE);
				}
				
			}
		});
		tv_paixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				count1=0;
				count2++;
				if (count2 % 2 == 1) {
					spmd_paixu.setVisibility(View.VISIBLE);
					spmd_frame_line.setVisibility(View.GONE);
				} else {
					spmd_paixu.setVisibility(View.GONE);
					spmd_frame_line.setVisibility(View.GONE);
				}
			}
		});
		spmd_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		
		spmd_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				spmd_paixu.setVisibility(View.GONE);
				count1=0;
                 count2 = 0 ;
				
				firstLoad = true;
				index = "51";
				// Row 0 sorts by assess and any other row by star_level, always on page 1 with no
				// area filter.
				if(arg2==0){
				new SpmdAsyncTask().execute("51&order=assess&pagenum=1&area_code=");
				}else{
					new SpmdAsyncTask().execute("51&order=star_level&pagenum=1&area_code=");
				}
				
			layout_wait.setVisibility(View.VISIBLE);
			}
		});
		
		
		// A ListView keeps one item listener, so this one replaces the empty listener set above.
		// It maps the tapped name to its area code, then reloads page 1 with that area and no
		// sort.
		spmd_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 从点击按钮跳转出来二级列表内容拿到名字
				String nameString = area_list.get(position);
				// 从二级列表的名字拿到code
				code_area = CodeTableManager.getCodeByName(Spmd.this, "area_code", nameString);
				spmd_frame_line.setVisibility(View.GONE);
				count1=0;
				count2=0;
				firstLoad = true;
				index = "51";
				//显示等待对话框
				layout_wait.setVisibility(View.VISIBLE);
				new SpmdAsyncTask().execute("51&order=&pagenum=1&area_code="+code_area);
			}
		});
		// 首次进入：全部商区、默认排序的第一页
		index = "53";
		// firstLoad starts true, so this first reply fills the list and its query string becomes
		// the base for load-more.
		new SpmdAsyncTask().execute(index + "&order=&pagenum=1&area_code=");
	}

	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		expandTabView.setBackgroundResource(R.drawable.bg_green);
		viewLeft = new ViewLeft(this);
		viewRight = new ViewRight(this);
		
	}

	private void initVaule() {
		mViewArray.add(viewLeft);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("全部商区", 0);
		expandTabView.setTitle("默认排序", 1);
	}

	private void initListener() {
		
		// 添加一个栏目选择方法
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				// "全部" passes the tab's default title to onRefresh, which reloads all areas. Any
				// other name goes to onRefresh only to set the title, since it is not a default
				// title and triggers no load, and then reloads filtered by that name's area code.
				if(showText.equals("全部")){
					onRefresh(viewLeft, "全部商区");
				}else{
				onRefresh(viewLeft, showText);
				code_area = CodeTableManager.getCodeByName(Spmd.this, "area_code", showText);
				firstLoad =  true;
				layout_wait.setVisibility(View.VISIBLE);
				// A 0.0 on either coordinate counts as no location. The request then uses prefix
				// 53 without coordinates instead of 54 with them.
				if(mLon1!=0.0 && mLat1!=0.0){
					index="54";
				new SpmdAsyncTask().execute(index+"&order=&pagenum=1&area_code="+code_area+"&longitude="+mLon1+"&latitude="+mLat1);
				}else{
					index="53";
					new SpmdAsyncTask().execute(index+"&order=&pagenum=1&area_code="+code_area);
				}
				
				}
				
			}
		});
		
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				if(showText.equals("全部")){
					onRefresh(viewRight, "默认排序");
				}else {
					onRefresh(viewRight, showText);
					firstLoad = true;
					// Text that matches none of the five options leaves str empty, which sends the
					// same empty order as the default sort.
					String str = "";
					if(showText.equals("政府评价")){
					layout_wait.setVisibility(View.VISIBLE);
					str = "assess";
					}else if(showText.equals("网友推荐")) {
						layout_wait.setVisibility(View.VISIBLE);
						str ="star_level";
						}else if(showText.equals("明码实价")) {
							layout_wait.setVisibility(View.VISIBLE);
							str = "mark_price";
							}else if(showText.equals("距离最近")){
								layout_wait.setVisibility(View.VISIBLE);
								str = "distance";
								}else if(showText.equals("人均消费")){
									layout_wait.setVisibility(View.VISIBLE);
									str = "ave_money";
										}
																	
					// Sort requests always send an empty area_code, so choosing a sort drops any
					// area picked earlier.
					if(mLon1!=0.0 && mLat1!=0.0){
						index = "54";
						new SpmdAsyncTask().execute(index +"&order="+str+"&pagenum=1&area_code="+""+"&longitude="+mLon1+"&latitude="+mLat1);
						}else{
						index = "53";
						new SpmdAsyncTask().execute(index +"&order="+str+"&pagenum=1&area_code="+"");
						}
				}
			}
		});
		
	}

	private void onRefresh(View view, String showText) {
		
		// Only the two default titles reload, with empty order and area; any other text just
		// updates the tab below.
		if(showText.equals("全部商区") ||showText.equals("默认排序")){
		firstLoad = true;
		layout_wait.setVisibility(View.VISIBLE);
		if(mLon1!=0.0 && mLat1!=0.0){
			index="54";
			new SpmdAsyncTask().execute(index +"&order="+""+"&pagenum=1&area_code="+"");
		}else{
		index = "53";
		new SpmdAsyncTask().execute(index + "&order="+""+"&pagenum=1&area_code="+"");
		}
		}
		// Closes the open popup before its tab title is updated.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Compares by reference with the views in mViewArray and returns -1 for a view that is not a
	 * tab, which onRefresh skips.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The back key first goes to the tab view; the activity finishes only when onPressBack
		// returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	List<String> area_list;

	/**
	 * Rows of the sort drop-down, one text each in spmd_item2; recycled rows are reused and only
	 * their text is reset.
	 */
	class Food2Adapter extends BaseAdapter {
		Context c;
		List<String> list;

		public Food2Adapter(Context c, List<String> list) {
			super();
			this.c = c;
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
			// 找到控件
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
			}
			TextView spmd_item2_tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);

			spmd_item2_tv.setText(list.get(position));
			return convertView;

		}
	}
	
	
	

	/**
	 * Rows of the fixed area list, which holds only the "全部商区" entry.
	 */
	class Area1Adapter extends BaseAdapter {
		Context c;
		String str[];

		public Area1Adapter(Context c, String str[]) {
			super();
			this.c = c;
			this.str = str;

		}

		@Override
		public int getCount() {
			return str.length;
		}

		@Override
		public Object getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 找到控件
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
			}
			TextView spmd_item2_tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);

			spmd_item2_tv.setText(str[position]);
			return convertView;

		}
	}

	/**
	 * Rows of the area-name list; position here matches the index used in area_list lookups.
	 */
	class AreaAdapter2 extends BaseAdapter {
		Context c;
		List<String> list;

		public AreaAdapter2(Context c, List<String> list) {
			super();
			this.c = c;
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
			// 找到控件
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
			}
			TextView spmd_item2_tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);

			spmd_item2_tv.setText(list.get(position));
			return convertView;

		}
	}

// 访问网络的异步task
	class SpmdAsyncTask extends AsyncTask<String, String, List<Map<String, Object>>> {
		List<Map<String, Object>> aList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pagenum is 0 only before any reply, so later requests rely on their callers to show
			// the wait layout.
			if (pagenum == 0) {
				layout_wait.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				aList = HttpDataParse.parseXmlForGet(params[0]);
				// The reset happens before the reply is handled, so onPostExecute sees null and
				// takes the replace branch. The saved string gives onLoadMore a page-1 query to
				// rewrite.
				if(firstLoad){
					list = null;
					query = params[0];
				}
			} catch (Exception e) {
				// Any parse failure leaves aList null, which sends onPostExecute down its error
				// branch.
				e.printStackTrace();
			}
			return aList;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			if (result != null) {

				// Reply layout: element 0 carries the rows under "dataList"; element 1 carries
				// pagenum and pagecount, which are read only on a page-1 load.
				List<Map<String, Object>> list_temp = (List<Map<String, Object>>) result.get(0).get("dataList");
				if (list == null) {
					Map<String, Object> map_temp = result.get(1);
					pagenum = Integer.parseInt(map_temp.get("pagenum").toString());
					pagecount = Integer.parseInt(map_temp.get("pagecount").toString());
					 list = new ArrayList<Map<String,Object>>();
					 // list now points at the reply's own row list, and the adapter below shares
					 // that object.
					 list = list_temp;
					 adapter = new HdAdapter(list);
					 listview.setAdapter(adapter);

					 // The row is read from list when it is tapped, so rows appended later resolve
					 // too; its eat_id goes to Res_detail as "id".
					 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {      //跳转到餐馆详情界面
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								String id = list.get(arg2).get("eat_id").toString();
								
								Intent intent = new Intent(Spmd.this, Res_detail.class);
								intent.putExtra("id", id);
								startActivity(intent);
							}
						});
				} else {
					// An empty page ends paging: setting pagenum to pagecount makes onLoadMore's
					// check fail, so later scrolls show load_end without a request.
					if( list_temp.size()==0 && list_temp != null){
						DialogUtil.toast(Spmd.this, getResources().getString(R.string.load_end));
						pagenum = pagecount;
					}
					for (int i = 0, length = list_temp.size(); i < length; i++) {
						list.add(list_temp.get(i));
					}
					adapter.notifyDataSetChanged();
					listview.onLoadMoreState(true);
				}
			} else {
				DialogUtil.toast(Spmd.this, getResources().getString(R.string.http_error));
				// 加载更多失败：结束加载状态并退回页码，下次重新请求这一页
				if (!firstLoad) {
					// Example: pagenum 2 becomes 3 in onLoadMore; if page 3 fails it drops back to
					// 2, and the next scroll asks for page 3 again.
					pagenum--;
				}
				listview.onLoadMoreState(true);
			}
			// The wait layout is hidden after every reply, whether it succeeded or failed.
			if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}
	}

	private class ViewHolder {

		ImageView spmd_item_image; // 首页图片
		LinearLayout line_spmd_dis; // 距离布局
		TextView spmd_tv_title; // 饭店的标题
		TextView spmd_money; // 人均消费
		TextView spmd_add; // 地址
		ImageView spmd_iv_face;
		RatingBar spmd_rating;// 用来装星级
		TextView food_seri; // 服务系列。
		TextView tv_address; // 网友评论
		TextView tv_spmd_dis; // 距离

	}

	/**
	 * Binds restaurant rows from the shared row list; each adapter has its own image loader, which
	 * a new page-1 load replaces.
	 */
	private class HdAdapter extends BaseAdapter {
		private AsyncImageLoader asyncImageLoader;
		private List<Map<String, Object>> listMap;

		public HdAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row stores its looked-up views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item, null);
				// 找控件
				holder = new ViewHolder();
				holder.spmd_item_image = (ImageView) convertView.findViewById(R.id.spmd_item_image);
				holder.line_spmd_dis = (LinearLayout) convertView.findViewById(R.id.line_spmd_dis);
				holder.spmd_tv_title = (TextView) convertView.findViewById(R.id.spmd_tv_title);
				holder.spmd_money = (TextView) convertView.findViewById(R.id.spmd_money);
				holder.spmd_add = (TextView) convertView.findViewById(R.id.spmd_add);
				holder.food_seri = (TextView) convertView.findViewById(R.id.food_seri);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_spmd_dis = (TextView) convertView.findViewById(R.id.spmd_dis);
				holder.spmd_iv_face = (ImageView) convertView.findViewById(R.id.spmd_iv_face);
				holder.spmd_rating = (RatingBar) convertView.findViewById(R.id.spmd_rating);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map_temp = listMap.get(position);

			// Each field is read with toString, so every row must carry all of these keys.
			holder.spmd_tv_title.setText(map_temp.get("eat_entname").toString());
			holder.spmd_money.setText(map_temp.get("ave_money").toString());
			holder.spmd_add.setText(map_temp.get("area_code").toString() + "  " + map_temp.get("area_code_two").toString());

			holder.food_seri.setText(map_temp.get("food_seriees").toString());
			holder.tv_address.setText(map_temp.get("assess").toString());
			// The value is divided by 1000 and shown as a decimal; for example "1500" shows as
			// "1.5".
			holder.tv_spmd_dis.setText(Double.parseDouble(map_temp.get("distance").toString()) / 1000 + "");

			// 判定这个笑脸的状态
			if (map_temp.get("smile_leval").toString().equals("A")) {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			} else if (map_temp.get("smile_leval").toString().equals("B")) {
				holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
			} else if (map_temp.get("smile_leval").toString().equals("C")) {
				holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
			} else {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			}

			// 用星级设置ratingbar
			if (map_temp.get("star_level").toString() != null && !map_temp.get("star_level").toString().equals("")) {
				holder.spmd_rating.setRating(Float.parseFloat(map_temp.get("star_level").toString()));
			} else {
				holder.spmd_rating.setRating(0);
			}

			String imageUrl = "";
			// vedio_info is comma-separated: the third field is the picture path and the second is
			// the video path, so a non-empty value needs at least three fields.
			if (!map_temp.get("vedio_info").toString().equals("")) {
				imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
						+ map_temp.get("vedio_info").toString().split(",")[2] + "&pictype=" + map_temp.get("pictype").toString();
				System.out.println(imageUrl + "图片链接是多少呢（（（（（（（");
			}

			// The URL tag ties this view to its image. The callback finds the view by that tag, so
			// a recycled row that now shows another URL does not get the old picture.
			holder.spmd_item_image.setTag(imageUrl);

			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});

			// Whatever loadDrawable returns now replaces the image left by the row this view
			// showed before; a later download arrives through the callback.
			holder.spmd_item_image.setImageDrawable(cachedImage);
			if (!map_temp.get("vedio_info").toString().equals("")) {
				final String video_url = map_temp.get("vedio_info").toString().split(",")[1] + "&pictype="+map_temp.get("pictype").toString();
				holder.spmd_item_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Spmd.this, VideoActivity.class);
						intent.putExtra("url", Constants.host + "/sywwx//wcc/downAction!downloadpic.dhtml?path=" + video_url);
						Log.e("url是多少%%%%%%", Constants.host + "/sywwx//wcc/downAction!downloadpic.dhtml?path=" + video_url);
						startActivity(intent);
					}
				});
			} else {
				// 复用的行没有视频时去掉上一家的视频点击
				holder.spmd_item_image.setOnClickListener(null);
				// setOnClickListener makes a view clickable, and passing null does not undo that,
				// so clickability is turned off here as well.
				holder.spmd_item_image.setClickable(false);
			}
			return convertView;
		}

	}

	@Override
	public void onLoadMore() {
		// No reply yet (pagenum 0) or the last page already shown: no request is made, and the
		// list is told loading is over.
		if(pagenum>0 && pagenum<pagecount){
			
			firstLoad = false;
			pagenum ++;
			
			if(mLon1!=0.0 && mLat1!=0.0){			
				System.out.println(mLon1+"经纬度是多少2*********************");
				System.out.println(mLat1+"经纬度是多少2*********************");
				System.out.println(index+"index是多少2*********************");
			}else{
				System.out.println(mLon1+"经纬度是多少*********************");
				System.out.println(mLat1+"经纬度是多少*********************");
			}
			// Repeats the last page-1 request (its filter, sort and coordinates) with the next
			// page number.
			new SpmdAsyncTask().execute(query.replace("&pagenum=1", "&pagenum="+pagenum));
		}else{
			DialogUtil.toast(Spmd.this, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
		
	}

	
	/**
	 * Appended to requests as longitude and latitude only when both are nonzero.
	 */
	double mLon1 = 0.0;
	double mLat1 = 0.0;
	
}

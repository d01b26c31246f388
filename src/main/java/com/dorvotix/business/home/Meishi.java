/*
 * Activity for a food screen that loads one server reply and fills two grids from it. The first
 * element's dataList supplies up to six dish tiles, which open Meishi_ShowInfo, and the second
 * element's dataList supplies food categories, which open SearchResult. A category tap puts that
 * category's id in code_food and passes it to SearchResult, and code_food is cleared when that
 * screen returns. An empty or failed reply hides a wait layout and shows a refresh image that
 * repeats the same query. Every touch also passes through a gesture detector, which shows a toast
 * on a wide horizontal fling.
 */
package com.dorvotix.business.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.AsyncImageLoader.ImageCallback;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 美食
 * 
 */
public class Meishi extends BaseActivity implements OnGestureListener {
	/**
	 * 小吃列表
	 */
	List<Map<String, Object>> list, map;
	/**
	 * Backs the dish grid with at most the first six entries of map, in the same order, so a grid
	 * position also indexes the full map list.
	 */
	List<Map<String, Object>> list_map;
	/**
	 * Category entries from the second dataList; once set, later replies skip rebuilding the
	 * category lists and their adapter.
	 */
	List<Map<String, Object>> list_code;
	/**
	 * Parallel to list_name: index i holds the food_seriees id of the category whose name is
	 * list_name at index i.
	 */
	private Vector<String> list_id;
	private Vector<String> list_name;
	/**
	 * Created in initView with this activity as its listener, so the fling callbacks below receive
	 * its gestures.
	 */
	private GestureDetector detector;
	String[] count = new String[] { "8", "3", "6", "7", "5", "6" };
	/**
	 * Category images; MyAdapter2 picks an index by matching the category name, one branch for
	 * each of the 18 entries.
	 */
	int[] pics2 = { R.drawable.cuancai, R.drawable.dongbeicai,
			R.drawable.dongnanyacai, R.drawable.hainancai, R.drawable.haixian,
			R.drawable.huaiyangcai, R.drawable.huicai, R.drawable.huoguo,
			R.drawable.lucai, R.drawable.qingzhencai,
			R.drawable.rihanliaoli, R.drawable.shaokao,
			R.drawable.xiangcai, R.drawable.xibeicai, R.drawable.xican,
			R.drawable.yuecai, R.drawable.yungui, R.drawable.zizhucan };
	GridView gridview, gridview2;
	TextView themeText = null;
	ImageButton themeBack = null;
	private ImageView meishi_souquancheng = null;
	LinearLayout meishi_layout_wait = null;
	ImageView tv_meishi_more = null;
	private ImageView meishi_layout_shuaxin = null;
	private LinearLayout meishi_layout_wait2 = null;
	private RelativeLayout rel2 = null, rel3 = null;
	ScrollView meishi_scroll;
	/**
	 * Category filter sent to SearchResult; it stays empty until a category tap and goes back to
	 * empty after that screen returns.
	 */
	String code_food = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishi);
		// init must run before initView, because initView starts query, which needs the wait
		// layouts and the scroll view that init looks up.
		this.init();
		this.initView();

	}

	/**
	 * 查询美食类型
	 */
	@SuppressWarnings("unchecked")
	private void queryCode() {
		String url = Constants.host + "/wcc/wccAction!query.dhtml?index=011";
		executeRequest(new StringRequest(url, new Listener<String>() {

			@Override
			public void onResponse(String response) {

				List<Map<String, Object>> list = JSON.parseObject(response,
						new TypeReference<List<Map<String, Object>>>() {
						});
				if (list != null) {
					List<Map<String, Object>> list2 = (List<Map<String, Object>>) list
							.get(0).get("dataList");
					list_id = new Vector<String>();
					list_name = new Vector<String>();
					if (list_code == null) {
						list_code = new ArrayList<Map<String, Object>>();
						list_code = list2;
						for (Map<String, Object> user : list_code) {
							list_id.add((String) user.get("food_seriees"));
							list_name.add(user.get("name").toString());
						}

					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));

			}
		}));
	}

	/**
	 * 查询美食图片
	 */
	@SuppressWarnings("unchecked")
	private void query(String index) {
		// Both wait layouts show while the request runs; a non-empty reply hides both.
		meishi_layout_wait2.setVisibility(View.VISIBLE);
		meishi_layout_wait.setVisibility(View.VISIBLE);
		// The index is appended straight after Constants.serverUrl, so query("31") requests
		// serverUrl followed by "31".
		String urlStr = Constants.serverUrl + index;
		Log.e("urlStr----------小吃",urlStr);
		executeRequest(new StringRequest(urlStr, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				final List<Map<String, Object>> list = JSON.parseObject(
						response, new TypeReference<List<Map<String, Object>>>() {
						});
				Log.e("result", String.valueOf(list));
				// A null or empty reply falls to the else branch, which shows the error toast and
				// the refresh image.
				if (list != null && list.size() != 0) {
					meishi_layout_wait2.setVisibility(View.GONE);
					meishi_layout_wait.setVisibility(View.GONE);
					// Returns the scroll view to the top so the new dish grid is seen from its
					// first row.
					meishi_scroll.scrollTo(0, 0);
					list_map = new ArrayList<Map<String, Object>>();
					// Stored in a field, not a local, because the item click listener below reads
					// it later by position.
					map = (List<Map<String, Object>>) list.get(0).get("dataList");
					if (map != null && map.size() != 0) {
						String path = (String) map.get(0).get("img_path");
						// Keeps six entries at most: a list of 10 fills list_map with entries 0 to
						// 5, and a list of 4 copies all four.
						if (map.size() != 0 && map.size() > 6) {
							for (int i = 0; i < 6; i++) {
								list_map.add(map.get(i));
							}
						} else {
							for (int i = 0; i < map.size(); i++) {
								list_map.add(map.get(i));
							}
						}
						MyAdapter adapter = new MyAdapter(Meishi.this,
								list_map);
						gridview.setAdapter(adapter);
					}

					/**
					 * 跳转到美食里面的各个菜系
					 */
					gridview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// 跳转到下一个界面
							Intent intent = new Intent(Meishi.this,
									Meishi_ShowInfo.class);
							// The position comes from the dish grid, which shows map's leading
							// entries in order, so map.get(position) is the tapped dish.
							String code1 = map.get(position).get("dish_id")
									.toString();
							String code2 = map.get(position).get("cuisine_id")
									.toString();
							intent.putExtra("dish_id", code1);
							intent.putExtra("cuisine_id", code2);
							startActivity(intent);
							//转场动画
							overridePendingTransition(R.anim.alpha_in,	R.anim.alpha_out);
						}

					});
					// The reply is read as having a second element whose dataList holds the
					// categories.
					List<Map<String, Object>> list2 = (List<Map<String, Object>>) list
							.get(1).get("dataList");
					// Only the first reply with categories builds the category lists and adapter;
					// the refresh path reuses them.
					if (list_code == null) {
						list_id = new Vector<String>();
						list_name = new Vector<String>();
						list_code = new ArrayList<Map<String, Object>>();
						list_code = list2;
						for (Map<String, Object> user : list_code) {
							list_id.add((String) user.get("food_seriees"));
							list_name.add(user.get("name").toString());
						}
						System.out.println(list_name + "-------------");
						// MyAdapter2 reads list_name from the activity, so it is attached only
						// after the parallel lists are filled.
						MyAdapter2 adapter2 = new MyAdapter2();
						gridview2.setAdapter(adapter2);
					}
				} else {
					DialogUtil.toast(Meishi.this,
							getResources().getString(R.string.http_error));
					meishi_layout_wait2.setVisibility(View.GONE);
					meishi_layout_shuaxin.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport error shows the refresh button, as an empty reply does.
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
				meishi_layout_wait2.setVisibility(View.GONE);
				meishi_layout_shuaxin.setVisibility(View.VISIBLE);
			}
		}));
	}

	/**
	 * 内容显示的适配器
	 */
	class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			// The category count follows list_name directly, not list_code.
			return list_name.size();
		}

		@Override
		public Object getItem(int position) {
			return list_name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is given; the image view is looked up on every
			// call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.meishi_item2, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.meishi_item2_pic);
			// Each known name selects a fixed pics2 index; a name outside this chain gets no
			// setImageResource call.
			if (list_name.get(position).equals("川菜")) {
				imageView.setImageResource(pics2[0]);
			} else if (list_name.get(position).equals("东北菜")) {
				imageView.setImageResource(pics2[1]);
			} else if (list_name.get(position).equals("东南亚菜")) {
				imageView.setImageResource(pics2[2]);
			} else if (list_name.get(position).equals("海南菜")) {
				imageView.setImageResource(pics2[3]);
			} else if (list_name.get(position).equals("海鲜")) {
				imageView.setImageResource(pics2[4]);
			} else if (list_name.get(position).equals("淮扬菜")) {
				imageView.setImageResource(pics2[5]);
			} else if (list_name.get(position).equals("徽菜")) {
				imageView.setImageResource(pics2[6]);
			} else if (list_name.get(position).equals("火锅")) {
				imageView.setImageResource(pics2[7]);
			} else if (list_name.get(position).equals("鲁菜")) {
				imageView.setImageResource(pics2[8]);
			} else if (list_name.get(position).equals("清真菜")) {
				imageView.setImageResource(pics2[9]);
			} else if (list_name.get(position).equals("日韩料理")) {
				imageView.setImageResource(pics2[10]);
			} else if (list_name.get(position).equals("烧烤")) {
				imageView.setImageResource(pics2[11]);
			} else if (list_name.get(position).equals("湘菜")) {
				imageView.setImageResource(pics2[12]);
			} else if (list_name.get(position).equals("西北菜")) {
				imageView.setImageResource(pics2[13]);
			} else if (list_name.get(position).equals("西餐")) {
				imageView.setImageResource(pics2[14]);
			} else if (list_name.get(position).equals("粤菜")) {
				imageView.setImageResource(pics2[15]);
			} else if (list_name.get(position).equals("云贵菜")) {
				imageView.setImageResource(pics2[16]);
			} else if (list_name.get(position).equals("自助餐")) {
				imageView.setImageResource(pics2[17]);
			}
			return convertView;
		}

	}

	/**
	 * 内容显示的适配器
	 */
	public class MyAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> map;
		private AsyncImageLoader asyncImageLoader;

		/**
		 * Keeps the given list and its own image loader, so each query that rebuilds the grid also
		 * makes a new loader.
		 */
		public MyAdapter(Context context, List<Map<String, Object>> map) {
			this.context = context;
			this.map = map;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return map.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the map entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated view and reused through the ViewHolder
			// in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.meishi_item,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.meishi_item_pic);
				holder.text = (TextView) convertView
						.findViewById(R.id.meishi_item_tv1);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.meishi_item_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> user = map.get(position);
			// Concatenating with "" turns a missing key into the text "null" instead of throwing.
			holder.text.setText(user.get("dish_code") + "");
			holder.text2.setText(user.get("total_rest") + "");

			// The picture URL carries img_path and pictype as query parameters; pictype must be
			// present because toString is called on it.
			String url = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
					+ user.get("img_path")
					+ "&pictype="
					+ user.get("pictype").toString();

			// The URL tag lets the load callback find the view that still shows this item; a view
			// recycled to another URL no longer matches.
			holder.imageView.setTag(url);
			// The drawable returned here is set at once, and the callback sets a later-loaded
			// image on whatever grid view still carries that URL tag.
			Drawable cachedImage = asyncImageLoader.loadDrawable(url,
					new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (holder == null) {
				holder.imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.imageView.setImageDrawable(cachedImage);
			}
			return convertView;
		}
	}

	/**
	 * Caches the three child views of one dish tile so getView avoids repeated findViewById calls
	 * on reused views.
	 */
	private class ViewHolder {
		ImageView imageView;

		TextView text;

		TextView text2;
	}

	private void init() {
		// Looks up the views that query and the click listeners depend on.
		this.tv_meishi_more = (ImageView) findViewById(R.id.tv_meishi_more);
		this.rel2 = (RelativeLayout) findViewById(R.id.rel2);
		this.rel3 = (RelativeLayout) findViewById(R.id.rel3);
		this.meishi_layout_shuaxin = (ImageView) findViewById(R.id.meishi_layout_shuaxin);
		this.meishi_layout_wait = (LinearLayout) findViewById(R.id.meishi_layout_wait);
		this.meishi_layout_wait2 = (LinearLayout) findViewById(R.id.meishi_layout_wait2);
		this.meishi_scroll = (ScrollView) findViewById(R.id.meishi_scroll);
	}

	private void initView() {
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		meishi_souquancheng = (ImageView) findViewById(R.id.meishi_souquancheng);
		themeText.setText("食在吉林");
		gridview = (GridView) findViewById(R.id.gridview);
		gridview2 = (GridView) findViewById(R.id.gridview2);
		// The first load uses index "31", and the refresh image repeats this same call.
		query("31");
		// Built before any touch can reach dispatchTouchEvent, which calls it unconditionally.
		detector = new GestureDetector(this);
		// 返回
		themeBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rel3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 点击更多
		rel2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Meishi.this, Meishi_more.class);
				startActivity(intent);
			}
		});
		// The position indexes list_id, which is filled in the same order as the names the grid
		// shows.
		gridview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到下一个界面
				code_food = code_food + list_id.get(position);
				SkipSeath("");
			}
		});
		// 刷新机制
		meishi_layout_shuaxin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				query("31");
			}
		});
	}

	/**
	 * 跳转到搜索结果界面
	 */
	protected void SkipSeath(String areaCode) {
		Intent intent = new Intent(context, SearchResult.class);
		String str = "&assess=" + "&area_code=" + "&food_seriees=" + code_food

		+ "&ave_money_start=" + "&ave_money_end=" + "&muchorder=" + "&ent_type="
				+ "&smilelevel=" + "&restname=";
		System.out.println(str + "字符串是什么");
		// Only food_seriees has a value; every other filter key is sent as an empty string so
		// SearchResult receives a complete set of keys.
		intent.putExtra("food_seriees", code_food);
		intent.putExtra("restname", "");
		intent.putExtra("assess", "");
		intent.putExtra("area_code", "");
		intent.putExtra("ave_money_start", "");
		intent.putExtra("ave_money_end", "");
		intent.putExtra("muchorder", "");
		intent.putExtra("ent_type", "");
		intent.putExtra("smilelevel", "");
		intent.putExtra("sf_shop", "");
		intent.putExtra("sf_scenic", "");
		intent.putExtra("sf_street", "");
		// Request code 10001 matches the check in onActivityResult, which resets code_food.
		startActivityForResult(intent, 10001);
	}

	/**
	 * 从搜索结果界面返回后清空已选的菜系条件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			System.out
					.println("执行返回于君。。。。。。。。。。。。");
			// Cleared whatever the result code, so the next category tap starts from an empty
			// filter.
			code_food = "";
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before normal dispatch, and false is returned whatever the
		// super call reports.
		this.detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*
		 * We have to pass touch event to GestureDetector.
		 */
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal distance decides the direction: start x 400 and end x 250 give 150, so a left
		// toast; end x 550 gives -150, so a right toast; anything between -120 and 120 returns
		// false.
		if (e1.getX() - e2.getX() > 120) {
			Toast.makeText(this, "左滑动", Toast.LENGTH_SHORT).show();
			System.out.println("左滑动（&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			Toast.makeText(this, "右滑动", Toast.LENGTH_SHORT).show();
			System.out.println("又滑动（&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			return true;
		}
		// Vertical movement is never checked, so a steep fling with little horizontal travel is
		// not handled.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}

/*
 * Shows a price table from the server in two paged MListViews: a default list loaded at start, and
 * a search-result list filled from the name typed in searchfarme. onCreate sends the first
 * request. Its response fills in the execution date, the note passed on to Price_des and the
 * default rows. onLoadMore then picks a branch by which list is visible and asks
 * PriceMoreAsyncTask1 or PriceMoreAsyncTask for the next page. Both branches share pagenum and
 * pagecount, which each paged response overwrites from the server's paging object.
 */
package com.dorvotix.business.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.business.main.BaseApplication;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Price_new extends BaseActivity implements MListView.OnLoadMoreListener {

	private TextView themeText = null;
	private LinearLayout layout_wait = null;
	private MListView listview;
	private List<Map<String, Object>> list;
	private HdAdapter adapter;
	/**
	 * Starts at 2 because the first extra page of the default list is page 2; after that, each
	 * paged response replaces it with the server's value.
	 */
	private int pagenum = 2; // 当前页数
	/**
	 * Stays 0 until a paged response arrives; the error handler of PriceMoreAsyncTask1 uses that 0
	 * to tell that no extra page has loaded yet.
	 */
	private int pagecount = 0; // 总页数
	private TextView price_tv_date = null;
	/**
	 * 0 until the first load-more on the default list has asked for page 2, then 1; it is set back
	 * to 0 if that first request fails.
	 */
	int count = 0;
	private ImageButton themeFlip = null;
	private ImageButton themeBack = null;
	private String str_note;
	private EditText searchfarme = null;
	private ImageButton price_search = null;
	private RelativeLayout line_price_item = null;
	String str_edit = "";
	/**
	 * Allows search paging; reset to true on each search and set to false when a search page comes
	 * back empty.
	 */
	boolean ish = true;
	List<Map<String, String>> list_map;
	private List<Map<String, Object>> sou_list;
	private MListView sou_price_listview;
	private HdAdapter sou_adapter;
	/**
	 * Request parameters for search, reused across searches: "name" and "pagenum" are overwritten
	 * each time instead of rebuilt.
	 */
	Map<String, String> map;
	/**
	 * Row list of the default adapter; later pages are appended to this same list object.
	 */
	List<Map<String, Object>> showData1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.price_new);
		this.sou_list = new ArrayList();
		themeText = (TextView) findViewById(R.id.themeText);
		searchfarme = (EditText) findViewById(R.id.searchfarme);
		price_search = (ImageButton) findViewById(R.id.price_search);
		line_price_item = (RelativeLayout) findViewById(R.id.line_price_item);
		map = new HashMap<String, String>();

		price_tv_date = (TextView) findViewById(R.id.price_tv_date);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);

		themeText.setText("价格查询");
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeFlip.setImageResource(R.drawable.theme_flip2);
		themeBack.setImageResource(R.drawable.theme_back);
		list_map = new ArrayList<Map<String, String>>();

		listview = (MListView) findViewById(R.id.price_listview);
		sou_price_listview = (MListView) findViewById(R.id.sou_price_listview);
		// Both lists share this one listener; onLoadMore tells them apart only by whether listview
		// is visible.
		listview.setOnLoadMoreListener(this);
		sou_price_listview.setOnLoadMoreListener(this);
		layout_wait.setVisibility(View.VISIBLE);
		// Shows the spinner before the first request, since PriceAsyncTask only shows it itself
		// when pagenum is 0.
		PriceAsyncTask("81" + "&" + "mobileimei=" + "11111111");

		themeFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Price_new.this, Price_des.class);
				// str_note stays null until the first response has set it from the header row.
				intent.putExtra("note", str_note);
				startActivity(intent);
			}
		});
		themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		price_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ish = true;
				// An empty field only shows a toast and leaves the current list as it is.
				if (searchfarme.getText().toString().equals("")) {
					Toast.makeText(Price_new.this, "请输入名称", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 清空sou_list列表，并告知正显示它的适配器
					sou_list.clear();
					if (sou_adapter != null) {
						sou_adapter.notifyDataSetChanged();
					}
					// Hiding the default list sends later load-more calls into the search branch
					// of onLoadMore.
					listview.setVisibility(View.GONE);
					sou_price_listview.setVisibility(View.VISIBLE);
					layout_wait.setVisibility(View.VISIBLE);
					str_edit = searchfarme.getText().toString();
					map.put("name", str_edit);
					// Every new search restarts at page 1, whatever page the previous search
					// reached.
					map.put("pagenum", "1");
					PriceMoreAsyncTask("82");
				}
			}
		});
	}

	// 执行价格档需要调用的网络请求方法
	private void PriceAsyncTask(String url) {
		// pagenum starts at 2, so this branch runs only if pagenum is 0 at the time of the call.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		url = Constants.serverUrl + url;
		Log.i("价格:--------------------------", url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The response must be a JSON array: element 0 holds the header rows
						// (title, note, issue_time) and element 1 holds the price rows, so a
						// non-null array needs at least two elements.
						List<Map<String, Object>> list = JSON.parseObject(
								result,
								new TypeReference<List<Map<String, Object>>>() {
								});
						layout_wait.setVisibility(View.GONE);
						if (list != null) {
							List<Map<String, Object>> showData = (List<Map<String, Object>>) list
									.get(0).get("dataList");
							showData1 = (List<Map<String, Object>>) list
									.get(1).get("dataList");

							if (showData != null
									&& showData.size() != 0) {
								showData.get(0).get("chr_title").toString();
								// The header's "note" and "issue_time" must be non-null here, or
								// toString throws.
								str_note = showData.get(0).get("note")
										.toString();
								String str_date = showData.get(0)
										.get("issue_time").toString();
								price_tv_date.setText("执行日期：" + str_date);
							}
							if (showData1 != null
									&& showData1.size() != 0) {
								// The adapter keeps the showData1 reference itself, so rows that
								// PriceMoreAsyncTask1 appends show up after notifyDataSetChanged.
								adapter = new HdAdapter(showData1);
								listview.setAdapter(adapter);
							}
						}
						// The spinner was already hidden above, so this check only matters when
						// the response is null.
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						layout_wait.setVisibility(View.GONE);
						DialogUtil.toast(Price_new.this,getResources().getString(R.string.http_error));
					}
				});

		executeRequest(stringRequest);
	}

	@Override
	public void onLoadMore() {
		// 如果是默认适配器显示的话
		if (listview.getVisibility() == View.VISIBLE) {
			// The first load-more always asks for page 2 without looking at pagecount, because
			// pagecount is still unknown until that page arrives.
			if (count == 0) {
				PriceMoreAsyncTask1("82&pagenum=2");
				count++;
			} else {
				// Example: the server reports pagenum 2 of pagecount 4, so the next calls request
				// pages 3 and 4; at pagenum 4 the load_end toast shows instead.
				if (pagenum > 0 && pagenum < pagecount) {
					pagenum++;
					PriceMoreAsyncTask1("82" + "&" + "pagenum="
							+ pagenum);
				} else {
					DialogUtil.toast(Price_new.this, getResources().getString(R.string.load_end));
					listview.onLoadMoreState(true);
				}
			}
		} else {
			// 搜索显示的话
			if (pagenum > 0 && ish) {
				pagenum++;
				map.put("pagenum", pagenum + "");
				PriceMoreAsyncTask("82");
			} else {

				DialogUtil.toast(Price_new.this, getResources().getString(R.string.load_end));
				sou_price_listview.onLoadMoreState(true);

			}
		}

	}

	private void PriceMoreAsyncTask1(String url) {
		url = Constants.serverUrl + url;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						List<Map<String, Object>> list = JSON.parseObject(
								result,
								new TypeReference<List<Map<String, Object>>>() {
								});
						if (list != null) {
							List<Map<String, Object>> dataList1 = (List<Map<String, Object>>) list
									.get(0).get("dataList");
							// 获取总页数
							Map<String, Object> map_page = list
									.get(1);
							// Element 1 of this response is read as a paging object with "pagenum"
							// and "pagecount", not as a row list.
							pagenum = Integer.parseInt(map_page.get("pagenum")
									.toString());// 当前页数
							pagecount = Integer.parseInt(map_page.get(
									"pagecount").toString());// 总页数
							if (dataList1.size() == 0
									&& dataList1 != null) {
								DialogUtil.toast(Price_new.this, getResources().getString(R.string.load_end));
								// Setting pagenum to pagecount makes the next onLoadMore fall into
								// the load_end branch.
								pagenum = pagecount;
								listview.onLoadMoreState(true);
							} else {
								int len = dataList1.size();
								for (int i = 0; i < len; i++) {
									// Needs adapter to exist, so the first default response must
									// have had rows.
									showData1.add(dataList1.get(i));
									adapter.notifyDataSetChanged();
									listview.onLoadMoreState(true);
								}
							}
						}
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 这一页没取到，退回页数，下次加载更多再取这一页
						if (pagecount == 0) {
							count = 0;
						} else {
							// Example: if loading page 3 fails, pagenum drops back to 2, and the
							// next onLoadMore increments it and asks for page 3 again.
							pagenum--;
						}
						listview.onLoadMoreState(true);
						DialogUtil.toast(Price_new.this,getResources().getString(R.string.http_error));
					}
				});

		executeRequest(stringRequest);

	}

	// 搜索及搜索结果加载更多的网络请求
	private void PriceMoreAsyncTask(String url) {

		url = Constants.serverUrl + url;

		// Unlike the default-list requests, search sends its name and page through map, with only
		// the endpoint code in the URL.
		StringRequest stringRequest = new StringRequest(
				url, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						List<Map<String, Object>> list = JSON.parseObject(
								result,
								new TypeReference<List<Map<String, Object>>>() {
								});
						if (list != null) {
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) list
									.get(0).get("dataList");
							if (dataList.size() == 0) {
								DialogUtil.toast(Price_new.this, "暂无数据");
								// 不再继续加载更多
								ish = false;
								sou_price_listview.onLoadMoreState(true);
							} else {
								line_price_item.setVisibility(View.VISIBLE);
								// An empty sou_list means the first page of a new search, because
								// the search click cleared it; only then are the paging counters
								// and adapter set up.
								if (sou_list.size() == 0) {
									Map<String, Object> map_page = list
											.get(1);
									pagenum = Integer.parseInt(map_page.get(
											"pagenum").toString());// 当前页数
									pagecount = Integer.parseInt(map_page
											.get("pagecount").toString());// 总页数
									// Replaces the cleared list with the response list, which
									// later pages append to.
									sou_list = dataList;
									sou_adapter = new HdAdapter(sou_list);
									sou_price_listview.setAdapter(sou_adapter);

								} else {
									int len = dataList.size();
									for (int i = 0; i < len; i++) {
										sou_list.add(dataList.get(i));
									}
									System.out.println(sou_list.size()
											+ "sou_list的长度是多少2");
									sou_adapter.notifyDataSetChanged();
									sou_price_listview.onLoadMoreState(true);
								}
							}
						}
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure the search list is hidden and the default list is not shown
						// again.
						line_price_item.setVisibility(View.GONE);
						sou_price_listview.setVisibility(View.GONE);
						sou_price_listview.onLoadMoreState(true);
						layout_wait.setVisibility(View.GONE);
						DialogUtil.toast(Price_new.this,getResources().getString(R.string.http_error));
					}
				});

		executeRequest(stringRequest);

	}

	/*
	 * listview的数据适配器
	 */
	private class HdAdapter extends BaseAdapter {
		/**
		 * Used by reference, not copied, so the owner changes it and then calls
		 * notifyDataSetChanged.
		 */
		private List<Map<String, Object>> listMap;
		// 设置listView奇偶行，不同的背景颜色
		private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

		public HdAdapter(List<Map<String, Object>> list) {
			this.listMap = list;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view; recycled rows get their views
			// back from the holder stored in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.price_new_item, null);
				holder = new ViewHolder();
				holder.price_item_name = (TextView) convertView
						.findViewById(R.id.price_item_name);
				holder.price_item_danwei = (TextView) convertView
						.findViewById(R.id.price_item_danwei);
				holder.price_item_price = (TextView) convertView
						.findViewById(R.id.price_item_price);
				holder.price_item_leibie = (TextView) convertView
						.findViewById(R.id.price_item_leibie);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			Map<String, Object> map = listMap.get(position);
			// Each row map must have non-null "name", "start_unit", "price" and "pro_type", or
			// toString throws while binding.
			holder.price_item_name.setText(map.get("name").toString());
			holder.price_item_danwei.setText(map.get("start_unit")
					.toString());
			holder.price_item_price.setText(map.get("price").toString());
			holder.price_item_leibie
					.setText(map.get("pro_type").toString());
			// colors has two entries, so this is the row's parity: position 5 gives 1 and a white
			// background, position 4 gives 0 and a pale blue background.
			int colorPos = position % colors.length;
			if (colorPos == 1) {
				convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				convertView.setBackgroundColor(Color.argb(250, 225, 231, 245));
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView price_item_name;
		TextView price_item_danwei;
		TextView price_item_price;
		TextView price_item_leibie;
	}

}

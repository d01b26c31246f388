/*
 * Shows one restaurant's dish list in a paged list view and opens a dish's pictures when a row is
 * tapped. onCreate reads the "id" and "index" extras and sends the first request. In HdAsyncTask's
 * listener, the first page creates the list and adapter and sets the page counters, and later
 * pages are appended. onLoadMore, called by MListView, raises pagenum and sends the next request
 * while pagenum is below pagecount. pagenum, pagecount and list are shared by these callbacks, and
 * the adapter holds the same list object that later pages are added to.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Food_detail_more extends BaseActivity implements MListView.OnLoadMoreListener {
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private Context context;
	/**
	 * Current page as reported by the server, then raised by onLoadMore; it stays 0 until the
	 * first page arrives, which keeps onLoadMore from paging.
	 */
	private int pagenum = 0;
	/**
	 * Total number of pages, read once from the first response.
	 */
	private int pagecount = 0;
	private int wytj_num = 0;
	/**
	 * Null until the first response arrives; the null check in the response listener is what tells
	 * the first page from a load-more page.
	 */
	private List<Map<String, Object>> list;
	private MListView listview;
	private HdAdapter adapter = null;
	private String id = "";
	private String index_ctts = "";
	/**
	 * Query suffix added when "index" is "ctts"; the one below is added for "wytj", and any other
	 * index adds no suffix.
	 */
	private String cttsStr = "order_name=moren";
	private String wytjStr = "order_name=tuijian";
	private String urlStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishi_more);
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("餐厅特色");

		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.meishi_more_listview);
		listview.setOnLoadMoreListener(this);
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id = getIntent().getExtras().getString("id");
		index_ctts = getIntent().getExtras().getString("index");

		// pagenum is still 0 here, so the wait layout is shown for the first request and hidden
		// again by either listener.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		// The "index" extra is required, because a missing one leaves index_ctts null and this
		// call throws. Example: id "5" with index "ctts" requests serverUrl +
		// "36&eat_id=5&order_name=moren".
		if (index_ctts.equals("ctts")) {
			HdAsyncTask("36&" + "eat_id=" + id, "&" + cttsStr);
		} else if (index_ctts.equals("wytj")) {
			HdAsyncTask("36&" + "eat_id=" + id, "&" + wytjStr);
		} else {
			HdAsyncTask("36&" + "eat_id=" + id, "");
		}

	}

	/**
	 * 请求异步服务
	 */
	private void HdAsyncTask(String url_param, String isCtts) {
		// The parts are joined as given, so url_param carries no leading "&" while isCtts must
		// begin with one or be empty; the full URL is kept in urlStr.
		urlStr = Constants.serverUrl + url_param + isCtts;
		Request request = new StringRequest(urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						TypeReference<List<Map<String, Object>>> type = new TypeReference<List<Map<String, Object>>>() {
						};
						// The response is a JSON array whose element 0 holds the rows under
						// "dataList" and whose element 1 holds "pagenum" and "pagecount"; element
						// 1 is read only for the first page.
						List<Map<String, Object>> apply = JSON.parseObject(
								response, type);
						if (apply != null) {
							Map<String, Object> map = apply.get(0);
							List<Map<String, Object>> data_list = (List<Map<String, Object>>) map
									.get("dataList");
							if (list == null) {
								Map<String, Object> t_map = apply.get(1);
								pagenum = Integer.parseInt(t_map.get("pagenum")
										.toString());
								pagecount = Integer.parseInt(t_map.get(
										"pagecount").toString());
								list = new ArrayList<Map<String, Object>>();
								// The list field and the adapter now share the response's own
								// list, so rows added to list later are what the adapter shows
								// after notifyDataSetChanged.
								list = data_list;
								adapter = new HdAdapter(list);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long rowId) {
										// Reads spec_id from the tapped row and passes it to
										// ShowPics, together with the "id" extra this screen was
										// started with and activity "1".
										String spec_id = list.get(position)
												.get("spec_id").toString();
										Intent intent = new Intent(
												Food_detail_more.this,
												ShowPics.class);
										intent.putExtra("id",
												getIntent().getExtras()
														.getString("id"));
										intent.putExtra("spec_id", spec_id);// 用于区别显示那一个
										intent.putExtra("activity", "1");
										startActivity(intent);
									}
								});
							} else {
								// An empty later page sets pagenum to pagecount, so the next
								// onLoadMore shows the end toast instead of asking for more.
								if (data_list.size() == 0
										&& data_list != null) {
									DialogUtil
											.toast(context,
													getResources()
															.getString(
																	R.string.load_end));
									pagenum = pagecount;
								}

								for (int a = 0, size = data_list.size(); a < size; a++) {
									list.add(data_list.get(a));
								}
								adapter.notifyDataSetChanged();
								// Tells MListView the load-more has finished, as the error
								// listener does too.
								listview.onLoadMoreState(true);
							}

						}
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load-more takes back its page, so the next load-more asks for
						// it again.
						layout_wait.setVisibility(View.GONE);
						listview.onLoadMoreState(true);
						if (list != null) pagenum--;
						DialogUtil.toast(context, getResources().getString(
								R.string.http_error));
					}
				});
		executeRequest(request);
	}

	@Override
	public void onLoadMore() {
		// Example: pagenum 1 and pagecount 3 lead to requests for pages 2 and 3, and the third
		// call finds 3 < 3 false and shows the end toast. If the first request failed, pagenum
		// stays 0 and only the toast is shown.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum = pagenum + 1;
			if (index_ctts.equals("ctts")) {
				HdAsyncTask("36&" + "eat_id=" + id + "&pagenum=" + pagenum,
						"&" + cttsStr);
			} else if (index_ctts.equals("wytj")) {
				HdAsyncTask("36&" + "eat_id=" + id + "&pagenum=" + pagenum,
						"&" + wytjStr);
			} else {
				HdAsyncTask("36&" + "eat_id=" + id + "&pagenum=" + pagenum, "");
			}
		} else {
			DialogUtil.toast(context,
					getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
	}

	/**
	 * Binds each row map to the spe_food layout and reuses inflated rows through the ViewHolder
	 * kept in their tags.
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spe_food,
						null);
				holder = new ViewHolder();

				holder.iv_spe_food = (ImageView) convertView
						.findViewById(R.id.iv_spe_food);
				holder.spe_tv_piccount = (TextView) convertView
						.findViewById(R.id.spe_tv_piccount);
				holder.spe_tv_title = (TextView) convertView
						.findViewById(R.id.spe_tv_title);
				holder.tv_food_seriees = (TextView) convertView
						.findViewById(R.id.tv_food_seriees);
				holder.tv_is_ts = (TextView) convertView
						.findViewById(R.id.tv_is_ts);
				holder.tv_is_fd = (TextView) convertView
						.findViewById(R.id.tv_is_fd);
				holder.tv_tjcs = (TextView) convertView
						.findViewById(R.id.tv_tjcs);
				// The recommendation count is visible only in the "wytj" list. index_ctts is set
				// once in onCreate, so deciding this when a row is inflated also holds for
				// recycled rows.
				if (index_ctts.equals("wytj")) {
					holder.tv_tjcs.setVisibility(View.VISIBLE);
				} else {
					holder.tv_tjcs.setVisibility(View.INVISIBLE);
				}
				holder.tv_flavor = (TextView) convertView
						.findViewById(R.id.tv_flavor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> item = listMap.get(position);
			holder.spe_tv_title.setText(item.get("dish_name").toString());
			holder.tv_food_seriees.setText(item.get("food_seriees").toString());
			holder.spe_tv_piccount.setText(item.get("pictotal").toString());
			String t_price = item.get("price").toString();

			if ("".equals(t_price)) {
			}

			holder.tv_is_ts.setText(item.get("is_ts").toString());
			// 如果是Y，那么就显示，如果不是，那么就不显示。
			if ("Y".equals(item.get("pricefloat").toString())) {
				holder.tv_is_fd.setText("本菜品价格可能随季节变化有所调整");
				holder.tv_is_fd.setVisibility(View.VISIBLE);
			} else {
				// Both branches set the visibility because a recycled row may still show the
				// notice from an earlier item.
				holder.tv_is_fd.setVisibility(View.GONE);
			}

			holder.tv_tjcs.setText("推荐次数:" + item.get("num").toString());

			holder.tv_flavor.setText(item.get("flavor").toString());
			String imageUrl;
			// When small_picpath is an empty string, the URL uses small_picpaths instead; both
			// forms add the row's pictype.
			if (!item.get("small_picpath").equals("")) {
				imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
						+ item.get("small_picpath")
						+ "&pictype="
						+ item.get("pictype").toString();
			} else {
				imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="
						+ item.get("small_picpaths")
						+ "&pictype="
						+ item.get("pictype").toString();
			}

			// Tagging the ImageView with its URL lets the callback below find the row by URL. A
			// row recycled for another item carries another tag, so a late image goes only to a
			// view still tagged with its URL.
			holder.iv_spe_food.setTag(imageUrl);

			// The drawable returned here is set on the view right away, and the callback sets the
			// image again when loading finishes.
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (holder == null) {
				holder.iv_spe_food.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.iv_spe_food.setImageDrawable(cachedImage);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView iv_spe_food;
		TextView tv_is_ts, tv_is_fd;
		TextView spe_tv_piccount, spe_tv_title, tv_food_seriees, tv_tjcs,
				tv_flavor;
		TextView pricing;
		TextView tv_price;
		LinearLayout frame_layout;
	}
}

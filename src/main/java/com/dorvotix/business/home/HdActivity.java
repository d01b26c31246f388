/*
 * Lists merchant activities in a paged list and opens HdInfoActivity for a tapped row. onCreate
 * sends the first request, filtered by eat_id unless the "id" extra is "0". The response listener
 * in HdAsyncTask sets the page counters and adapter on the first page and appends later pages.
 * onLoadMore requests further pages while pagenum is below pagecount. The list field is shared by
 * the listener, the item click handler and the adapter.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class HdActivity extends BaseActivity implements MListView.OnLoadMoreListener {
	private TextView themeText = null;

	private ImageButton themeBack = null;

	private LinearLayout layout_wait = null;

	private Context context;
	/**
	 * Stays 0 until the first page arrives; both onLoadMore and the wait layout check depend on
	 * that.
	 */
	private int pagenum = 0;
	private int pagecount = 0;
	/**
	 * Null until the first response arrives; the listener uses that to tell the first page from
	 * later ones.
	 */
	private List<Map<String, Object>> list;
	private MListView listview;
	private HdAdapter adapter = null;
	private TextView huodong_zwsj;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		this.context = this;
		this.themeText = (TextView) findViewById(R.id.themeText);
		this.themeBack = (ImageButton) findViewById(R.id.themeBack);
		this.themeText.setText("商家活动");
		this.layout_wait = (LinearLayout) findViewById(R.id.layout_wait);

		listview = (MListView) findViewById(R.id.huodong_listview);
		huodong_zwsj = (TextView) findViewById(R.id.huodong_zwsj);
		listview.setOnLoadMoreListener(this);
		this.themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Rows need "discount_id" and "tab" keys, and both are passed on as extras to
				// HdInfoActivity.
				Map<String, Object> item = list.get(position);
				String discount_id = item.get("discount_id").toString();
				String tab = item.get("tab").toString();

				Intent intent = new Intent(context, HdInfoActivity.class);
				intent.putExtra("discount_id", discount_id);
				intent.putExtra("tab", tab);
				startActivity(intent);

			}

		});

		id = getIntent().getExtras().getString("id");
		// An id of "0" sends the request without an eat_id, and onLoadMore repeats the same choice
		// for later pages.
		if (id.equals("0")) {
			HdAsyncTask("41");
		} else {
			HdAsyncTask("41&eat_id=" + id);
		}

	}

	private void HdAsyncTask(String url_param) {
		// The wait layout appears only before the first page has arrived, since pagenum is still 0
		// then.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + url_param;

		Log.i("----------------------优惠券---活动", url);
		Request request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				TypeReference<List<Map<String, Object>>> type = new TypeReference<List<Map<String, Object>>>() {
				};
				// A null parse result leaves the list untouched and only hides the wait layout;
				// otherwise element 0 must hold "dataList" and element 1 must hold "pagenum" and
				// "pagecount".
				List<Map<String, Object>> apply = JSON.parseObject(response,
						type);
				if (apply != null) {
					Map<String, Object> map = apply.get(0);
					List<Map<String, Object>> data_list = (List<Map<String, Object>>) map
							.get("dataList");
					if (list == null) {
						Map<String, Object> t_map = apply.get(1);
						pagenum = Integer.parseInt(t_map.get("pagenum")
								.toString());
						pagecount = Integer.parseInt(t_map.get("pagecount")
								.toString());
						list = new ArrayList<Map<String, Object>>();

						// The adapter gets this same list object, so later pages appended to list
						// are what it shows after notifyDataSetChanged.
						list = data_list;
						// An empty first page shows the huodong_zwsj text in place of rows.
						if (list.size() == 0) {
							huodong_zwsj.setVisibility(View.VISIBLE);
						}

						adapter = new HdAdapter(list);
						listview.setAdapter(adapter);

					} else {
						// An empty later page sets pagenum to pagecount, so further load-more
						// calls only show the end toast.
						if (data_list.size() == 0 && data_list != null) {
							DialogUtil.toast(context, getResources().getString(
									R.string.load_end));

							pagenum = pagecount;
						}
						for (int a = 0, size = data_list.size(); a < size; a++)
							list.add(data_list.get(a));

						adapter.notifyDataSetChanged();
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
				// A failed load-more takes back its page, so the next load-more asks for it again.
				layout_wait.setVisibility(View.GONE);
				listview.onLoadMoreState(true);
				if (list != null) pagenum--;
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
			}
		});
		executeRequest(request);
	}

	@Override
	public void onLoadMore() {
		// Paging starts only after the first page has set pagenum above 0. Example: pagenum 1 with
		// pagecount 4 and id "7" requests "41&eat_id=7&pagenum=2".
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum = pagenum + 1;
			if (id.equals("0")) {
				HdAsyncTask("41&pagenum=" + pagenum);
			} else {
				HdAsyncTask("41&eat_id=" + id + "&pagenum=" + pagenum);
			}
		} else {
			// If the first request failed, pagenum is still 0 and this branch is taken, so paging
			// does not begin on this screen instance.
			DialogUtil.toast(context,
					getResources().getString(R.string.load_end));
			// Resets MListView's load-more state even though no request was sent.
			listview.onLoadMoreState(true);
		}
	}

	/**
	 * Binds each row to the hd layout with the merchant name, title and end date, and reuses
	 * inflated rows through the ViewHolder kept in their tags.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.hd, null);
				holder = new ViewHolder();
				holder.ent_name = (TextView) convertView
						.findViewById(R.id.ent_name);
				holder.deals = (TextView) convertView.findViewById(R.id.deals);
				holder.end_date = (TextView) convertView
						.findViewById(R.id.end_date);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> item = listMap.get(position);
			holder.ent_name.setText(item.get("eat_entname").toString());
			holder.deals.setText(item.get("title").toString());
			holder.end_date.setText(item.get("end_date").toString());

			return convertView;
		}
	}

	private class ViewHolder {
		TextView ent_name;
		TextView deals;
		TextView end_date;
	}
}

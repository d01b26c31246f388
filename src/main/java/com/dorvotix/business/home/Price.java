/*
 * Shows a paged list of prices and lets the user search one food by name. onCreate starts
 * PriceAsyncTask with request "81", whose reply fills listview through PriceAdapter. onLoadMore
 * fetches further pages by appending "&pagenum=N", sharing list, pagenum and pagecount with that
 * task. The search button hides listview, shows the result area, stores the typed text under
 * "foodname" in map and runs SearchPriceAsyncTask with request "82". That task posts map, puts the
 * first match in a fixed row and the rest in price_mListView2; both tasks load through
 * HttpDataParse on a background thread and update views in onPostExecute.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dorvotix.business.R;
import com.dorvotix.util.HttpDataParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Price extends Activity implements MListView.OnLoadMoreListener {

	private TextView themeText = null;
	private Button price_search;
	private EditText et_search;
	private LinearLayout layout_wait = null;
	private Context context;
	/**
	 * Stays 0 until the first price page arrives; onLoadMore and both tasks' onPreExecute test it.
	 */
	private int pagenum = 0;
	private int pagecount = 0;
	/**
	 * Null until the first price page; then the same list object the adapter reads, so appended
	 * pages appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list2;
	private MListView listview;
	private MListView price_mListView2;
	/**
	 * Request parameters for the search post; each search overwrites "foodname" in place.
	 */
	Map<String, String> map;
	LinearLayout price_result_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.price);
		// Fixed row in the activity layout that shows the first search match.
		price_line_item = (RelativeLayout) this.findViewById(R.id.price_line_item);
		map = new HashMap<String, String>();
		context = this;
		themeText = (TextView) this.findViewById(R.id.themeText);
		price_search = (Button) this.findViewById(R.id.price_search);
		et_search = (EditText) this.findViewById(R.id.et_search);

		themeText.setText("价格查询");

		layout_wait = (LinearLayout) this.findViewById(R.id.layout_wait);
		price_result_line = (LinearLayout) this.findViewById(R.id.price_result_line);

		// Search results stay hidden until the search button is pressed.
		price_result_line.setVisibility(View.GONE);
		listview = (MListView) this.findViewById(R.id.price_mListView);
		price_mListView2 = (MListView) this.findViewById(R.id.price_mListView2);
		listview.setOnLoadMoreListener(this);
		PriceAsyncTask priceAsyncTask = new PriceAsyncTask();

		priceAsyncTask.execute(new String[] { "81" });

		price_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Once a search runs, the price list stays hidden for the rest of this activity,
				// since nothing here shows it again.
				listview.setVisibility(View.GONE);

				price_result_line.setVisibility(View.VISIBLE);
				map.put("foodname", et_search.getText().toString());
				SearchPriceAsyncTask searchPriceAsyncTask = new SearchPriceAsyncTask();

				searchPriceAsyncTask.execute(new String[] { "82" });

			}
		});

	}

	private PriceAdapter adapter = null;
	private PriceAdapter2 adapter2 = null;

	int count = 0;
	private RelativeLayout price_line_item = null;

	/**
	 * Adapter for the search results' second list; rows reuse the price_item layout but hide its
	 * first line and date line.
	 */
	private class PriceAdapter2 extends BaseAdapter {
		private List<Map<String, Object>> listMap;

		public PriceAdapter2(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listMap.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if (arg1 == null) {
				arg1 = getLayoutInflater().inflate(R.layout.price_item, null);
				holder = new ViewHolder();

				LinearLayout price_item_line1 = (LinearLayout) arg1.findViewById(R.id.price_item_line1);
				holder.price_item_stand = (TextView) arg1.findViewById(R.id.price_item_stand);
				LinearLayout price_item_linedate = (LinearLayout) arg1.findViewById(R.id.price_item_linedate);
				// These lines are hidden only when the row is inflated; a recycled row keeps that
				// state, so the else branch need not repeat it.
				price_item_linedate.setVisibility(View.GONE);
				price_item_line1.setVisibility(View.GONE);
				holder.price_item_tv1 = (TextView) arg1.findViewById(R.id.price_item_tv1);
				holder.price_tv_note = (TextView) arg1.findViewById(R.id.price_tv_note);
				holder.price_today = (TextView) arg1.findViewById(R.id.price_today);
				holder.price_yes = (TextView) arg1.findViewById(R.id.price_yes);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			// Each entry must hold foodname, name, price, lastprice and standard; a missing key
			// throws on toString().
			Map map = listMap.get(arg0);

			holder.price_item_tv1.setText(map.get("foodname").toString());
			holder.price_tv_note.setText(map.get("name").toString());
			holder.price_today.setText("￥" + map.get("price").toString());
			holder.price_yes.setText("￥" + map.get("lastprice").toString());
			holder.price_item_stand.setText(map.get("standard").toString());
			return arg1;
		}

		private class ViewHolder {
			TextView price_item_tv1;
			TextView price_item_tv2;
			TextView price_tv_note;
			TextView price_today;
			TextView price_yes;
			TextView price_date;
			TextView price_item_stand;
		}

	}

	/**
	 * Adapter for the paged price list; ViewHolder keeps the row's views in its tag so recycled
	 * rows skip findViewById.
	 */
	private class PriceAdapter extends BaseAdapter {
		private List<Map<String, Object>> listMap;

		public PriceAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listMap.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if (arg1 == null) {
				arg1 = getLayoutInflater().inflate(R.layout.price_item, null);
				holder = new ViewHolder();
				holder.price_item_tv1 = (TextView) arg1.findViewById(R.id.price_item_tv1);
				holder.price_item_stand = (TextView) arg1.findViewById(R.id.price_item_stand);
				holder.price_tv_note = (TextView) arg1.findViewById(R.id.price_tv_note);
				holder.price_item_tv2 = (TextView) arg1.findViewById(R.id.price_item_tv2);
				holder.price_today = (TextView) arg1.findViewById(R.id.price_today);
				holder.price_yes = (TextView) arg1.findViewById(R.id.price_yes);
				holder.price_date = (TextView) arg1.findViewById(R.id.price_date);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			// Reads foodname, note, pro_type, price, lastprice, last_date and standard; both
			// prices get a currency sign prefix.
			Map map = listMap.get(arg0);

			holder.price_item_tv1.setText(map.get("foodname").toString());
			holder.price_tv_note.setText(map.get("note").toString());

			holder.price_item_tv2.setText(map.get("pro_type").toString());
			holder.price_today.setText("￥" + map.get("price").toString());
			holder.price_yes.setText("￥" + map.get("lastprice").toString());
			holder.price_date.setText(map.get("last_date").toString());
			holder.price_item_stand.setText(map.get("standard").toString());
			return arg1;
		}

		private class ViewHolder {
			TextView price_item_tv1;
			TextView price_item_tv2;
			TextView price_tv_note;
			TextView price_today;
			TextView price_yes;
			TextView price_date;
			TextView price_item_stand;
		}

	}

	/**
	 * 搜索价格
	 *
	 */
	private class SearchPriceAsyncTask extends AsyncTask<String, String, List<Map<String, Object>>> {

		List<Map<String, Object>> aList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait overlay appears only while pagenum is 0, so a search made after the first
			// price page has loaded runs without it.
			if (pagenum == 0) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// Posts the fields in map; an exception leaves aList null, which onPostExecute
				// treats as a network error.
				aList = HttpDataParse.parseXmlForPost(params[0], map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);

			// A non-empty reply is read as two elements: element 0's dataList gives the best match
			// and element 1's the list for price_mListView2.
			if (result != null && result.size() != 0) {

				System.out.println(result.size() + "result.size()是多少呢（（（（");

				List list2 = (List) result.get(0).get("dataList");
				List list3 = (List) result.get(1).get("dataList");

				// Only the first entry of element 0 is shown, filling the fixed row's name,
				// today's price, last price and note.
				if (list2 != null && !list2.isEmpty()) {
					price_line_item.setVisibility(View.VISIBLE);
					String price = ((Map) list2.get(0)).get("price").toString();
					String note = ((Map) list2.get(0)).get("name").toString();
					String lastprice = ((Map) list2.get(0)).get("lastprice").toString();
					String foodname = ((Map) list2.get(0)).get("foodname").toString();
					TextView price_item_tv1 = (TextView) findViewById(R.id.price_item_tv1);
					TextView price_today = (TextView) findViewById(R.id.price_today);
					TextView price_yes = (TextView) findViewById(R.id.price_yes);
					TextView price_tv_note = (TextView) findViewById(R.id.price_tv_note);
					price_item_tv1.setText(foodname);
					price_today.setText("￥" + price);
					price_yes.setText("￥" + lastprice);
					price_tv_note.setText(note);
				} else {
					price_line_item.setVisibility(View.GONE);
					Toast.makeText(Price.this, "没有数据", Toast.LENGTH_LONG).show();
				}

				// The fixed row's extra lines are hidden on every successful search, even when no
				// match was found.
				LinearLayout price_item_line1 = (LinearLayout) findViewById(R.id.price_item_line1);
				LinearLayout price_item_linedate = (LinearLayout) findViewById(R.id.price_item_linedate);

				price_item_line1.setVisibility(View.GONE);
				price_item_linedate.setVisibility(View.GONE);

				// A new adapter is built on each search, replacing the previous results.
				PriceAdapter2 adapter2 = new PriceAdapter2(list3);
				price_mListView2.setAdapter(adapter2);

			} else {
				price_line_item.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
			if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Loads one page of the price list; the first reply sets the paging state and adapter, later
	 * ones append.
	 */
	private class PriceAsyncTask extends AsyncTask<String, String, List<Map<String, Object>>> {

		List<Map<String, Object>> aList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pagenum == 0) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// Exceptions are swallowed and leave aList null, which sends onPostExecute to its
				// error branch.
				aList = HttpDataParse.parseXmlForGet(params[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);

			if (result != null) {

				List list2 = (List) result.get(0).get("dataList");
				// A null list marks the first page: only then is paging read from element 1. For
				// example, pagenum 1 and pagecount 4 allow three more load-more calls.
				if (list == null) {
					Map pageMap = (Map) result.get(1);
					pagenum = Integer.parseInt(pageMap.get("pagenum").toString());
					pagecount = Integer.parseInt(pageMap.get("pagecount").toString());
					list = new ArrayList<Map<String, Object>>();
					list = list2;
					adapter = new PriceAdapter(list);
					listview.setAdapter(adapter);
				} else {
					for (int i = 0; i < list2.size(); i++) {
						list.add((Map<String, Object>) list2.get(i));
					}
					adapter.notifyDataSetChanged();
					listview.onLoadMoreState(true);
				}
			} else {
				// A failed later page is asked for again by the next load-more.
				if (list != null) {
					pagenum--;
				}
				listview.onLoadMoreState(true);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
			if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Back must be pressed twice within 800 ms to finish. firstTime starts at 0, so the first
	 * press always shows the hint and is consumed by returning true. A second press within 800 ms
	 * calls finish() and then the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	long firstTime;

	@Override
	public void onLoadMore() {
		// pagenum 0 means no page has arrived yet, and pagenum at pagecount means the last page is
		// already shown.
		if (pagenum <= 0 || pagenum >= pagecount) {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		} else {
			// Incremented before the task runs so a failed page can be taken back in
			// onPostExecute.
			pagenum += 1;
			PriceAsyncTask priceAsyncTask = new PriceAsyncTask();

			priceAsyncTask.execute(new String[] { "81" + "&pagenum=" + pagenum });
		}
	}
}

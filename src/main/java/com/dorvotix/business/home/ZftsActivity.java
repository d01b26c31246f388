/*
 * Shows a server-fetched list in pages and opens a detail screen for a tapped row. query builds
 * the URL from Constants.serverUrl and sends it through executeRequest. The first successful reply
 * creates list, adapter and the paging numbers, and later replies append to that same list.
 * onLoadMore asks for the next page using pagenum and pagecount, which only the first reply sets,
 * so it only ends the loading state until that reply has arrived. Tapping a row hands its map to
 * ZftsInfoActivity.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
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
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZftsActivity extends BaseActivity implements View.OnClickListener, MListView.OnLoadMoreListener {
	private Context context = null;
	// 标题栏
	private ImageButton themeBack = null;
	private TextView themeText = null;

	private LinearLayout layout_wait = null;
	private MListView mListView = null;
	private SimpleAdapter adapter = null;
	/**
	 * Rows shown by the adapter. It stays null until the first reply arrives, and query uses that
	 * null to tell the first page from later ones.
	 */
	private List<Map<String, Object>> list = null;

	/**
	 * Page last requested. 0 means the first reply has not set it yet, which also makes query show
	 * the wait layout.
	 */
	private int pagenum = 0;
	private int pagecount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfts);
		initControl();

		themeText.setText(getResources().getString(R.string.zfts));
		themeBack.setOnClickListener(this);

		mListView.setOnLoadMoreListener(this);
		query("11&column_id=1a67d0b5221d4e2e955e074fa20fbed0");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position is used directly as the index into list.
				Map<String, Object> item = list.get(position);
				if (item == null) {
					return;
				}
				Intent intent = new Intent(context, ZftsInfoActivity.class);
				// ZftsInfoActivity reads this map back under "map" and uses its content_id, title
				// and issue_time entries.
				intent.putExtra("map", (Serializable) item);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.themeBack:
				finish();
				break;
		}
	}

	@Override
	public void onLoadMore() {

		// A next page is asked for only when the first reply has set the numbers and more pages
		// remain. With pagecount 3 and pagenum 1, two calls ask for pages 2 and 3, and a third
		// shows the end toast.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum++;
			query("11&column_id=1a67d0b5221d4e2e955e074fa20fbed0&pagenum=" + pagenum);
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			mListView.onLoadMoreState(true);
		}
	}

	private void query(String type) {
		if (pagenum == 0) {
			if (layout_wait.getVisibility() == View.GONE) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}

		String url = Constants.serverUrl + type;
		Log.e("fenfen", url);

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (layout_wait.getVisibility() == View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}
				List<Map<String, Object>> result = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {});

				if (result == null) {
					DialogUtil.toast(context, getResources().getString(R.string.http_error));
					return;
				}

				// The reply is a JSON array: element 0 holds the rows in dataList, and element 1
				// holds the paging numbers read below.
				List<Map<String, Object>> item = (List<Map<String, Object>>) result.get(0).get("dataList");
				if (list == null) {
					Map<String, Object> map = result.get(1);
					pagecount = Integer.parseInt(map.get("pagecount").toString());
					pagenum = Integer.parseInt(map.get("pagenum").toString());

					list = new ArrayList<Map<String, Object>>();
					list = item;

					// The adapter shows each row's title in R.id.title and its issue_time in
					// R.id.fbsj. Because it wraps list itself, appending to list and calling
					// notifyDataSetChanged is enough to refresh it.
					adapter = new SimpleAdapter(context, list, R.layout.zfts_item, new String[] {"title", "issue_time" },
							new int[] {R.id.title, R.id.fbsj });
					mListView.setAdapter(adapter);
				} else {
					// An empty later page sets pagenum to pagecount, so the next onLoadMore shows
					// the end toast without sending another request.
					if (item.size() == 0 && item != null) {
						DialogUtil.toast(context, getResources().getString(R.string.load_end));
						pagenum = pagecount;
					}
					int SIZE = item.size();
					for (int i = 0; i < SIZE; i++) {
						list.add(item.get(i));
					}
					adapter.notifyDataSetChanged();
					// Ends the list's loading state so it can fire onLoadMore again.
					mListView.onLoadMoreState(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				layout_wait.setVisibility(View.GONE);
				// A failed later page is asked for again by the next load-more.
				if (list != null) {
					pagenum--;
				}
				mListView.onLoadMoreState(true);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(request);
	}

	private void initControl() {
		context = this;
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText = (TextView) findViewById(R.id.themeText);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		mListView = (MListView) findViewById(R.id.mListView);
	}
}

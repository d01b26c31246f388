/*
 * Fragment version of the paged list. query fetches the same column from Constants.serverUrl; the
 * first reply sets list, adapter, pagenum and pagecount, and onLoadMore appends later pages. The
 * XListView has pull-to-refresh off and pull-to-load on, and it calls onLoadMore through the
 * IXListViewListener set here. A tapped row's map is passed to XxgxxxymActivity.
 */
package com.dorvotix.business.home.syjts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dalmevo.widget.listview.XListView;
import com.dorvotix.business.R;
import com.dorvotix.business.home.xxgk.XxgxxxymActivity;
import com.dorvotix.util.Constants;
import com.dorvotix.util.RequestManager;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GzdtFrament extends Fragment implements View.OnClickListener, MListView.OnLoadMoreListener, XListView.IXListViewListener {
	private Context context = null;
	private LinearLayout layout_wait = null;
	private XListView mListView = null;
	private SimpleAdapter adapter = null;
	private List<Map<String, Object>> list = null;

	private int pagenum = 0;
	private int pagecount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.zfts, container, false);
		context = getActivity();
		layout_wait = (LinearLayout) root.findViewById(R.id.layout_wait);
		mListView = (XListView) root.findViewById(R.id.mListView);
		// Pulling down does nothing, so onRefresh stays empty; pulling up calls onLoadMore.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		query("11&column_id=1a67d0b5221d4e2e955e074fa20fbed0");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position is lowered by one before indexing list, so the list view's
				// position 1 maps to the first row.
				Map<String, Object> item = list.get(position-1);
				if (item == null) {
					return;
				}
				Intent intent = new Intent(context, XxgxxxymActivity.class);
				intent.putExtra("map", (Serializable) item);
				startActivity(intent);
			}
		});
		return root;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Same paging rule as the activity: with pagecount 2 and pagenum 1, one pull asks for page
		// 2 and the next shows the end toast.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum++;
			query("11&column_id=1a67d0b5221d4e2e955e074fa20fbed0&pagenum=" + pagenum);
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			// stopLoadMore ends the footer's loading state in both branches, so the user can pull
			// again.
			mListView.stopLoadMore();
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

				List<Map<String, Object>> item = (List<Map<String, Object>>) result.get(0).get("dataList");
				// list is null only before the first reply, so element 1 of the reply is read for
				// paging numbers only then.
				if (list == null) {
					Map<String, Object> map = result.get(1);
					pagecount = Integer.parseInt(map.get("pagecount").toString());
					pagenum = Integer.parseInt(map.get("pagenum").toString());

					list = new ArrayList<Map<String, Object>>();
					list = item;

					adapter = new SimpleAdapter(context, list, R.layout.zfts_item, new String[] {"title", "issue_time" },
							new int[] {R.id.title, R.id.fbsj });
					mListView.setAdapter(adapter);
				} else {
					// An empty later page sets pagenum to pagecount, which ends further requests
					// from onLoadMore.
					if (item.size() == 0 && item != null) {
						DialogUtil.toast(context, getResources().getString(R.string.load_end));
						pagenum = pagecount;
					}
					int SIZE = item.size();
					for (int i = 0; i < SIZE; i++) {
						list.add(item.get(i));
					}
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(request);
	}

	/**
	 * Queues the request with RequestManager, passing this fragment along with it.
	 */
	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}
}

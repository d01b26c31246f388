/*
 * Shows a paged list of articles and opens the tapped one in a detail screen. onCreateView calls
 * query for the first page. The reply is a JSON array whose first element carries the items and
 * whose second carries the page counters. The first reply sets pagenum and pagecount and binds the
 * adapter; later replies, requested by onLoadMore after it raises pagenum, are appended to the
 * same list. The list, the adapter and the counters are shared by the response and error
 * callbacks.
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
import android.widget.ImageButton;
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

public class ZcfgFrament extends Fragment implements View.OnClickListener,MListView.OnLoadMoreListener,XListView.IXListViewListener{
	private Context context = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait=null;
	private XListView mListView=null;
	private SimpleAdapter adapter = null;
	/**
	 * Null until the first successful reply; its null state is how the callbacks tell the first
	 * page from later ones.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * Set from the server's page info on the first reply; onLoadMore then steps pagenum up toward
	 * pagecount.
	 */
	private int pagenum=0;
	private int pagecount=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zfts, container, false);
		context = getActivity();
		layout_wait = (LinearLayout) view.findViewById(R.id.layout_wait);
		mListView=(XListView) view.findViewById(R.id.mListView);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		// The argument is a query string appended to Constants.serverUrl; the first request
		// carries no pagenum parameter.
		query("802&column_id=1a67d0b5221d4e2e955e074fa20fbed0");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// the list view's header takes position 0
				Map<String,Object> map=list.get(position-1);
				if(map==null){
					return;
				}
				Intent intent=new Intent(context,XxgxxxymActivity.class);
				// The entry map is passed whole as the "map" extra, and the cast succeeds only
				// when the parsed map type implements Serializable.
				intent.putExtra("map", (Serializable)map);
				startActivity(intent);
			}
		});
		
		
		return view;
	}

	
	
	@Override
	public void onLoadMore() {
		// Another page is requested only while pagenum is above zero and below pagecount. With
		// pagenum 1 and pagecount 3, two calls request pages 2 and 3; at 3 the end toast shows and
		// loading stops.
		if(pagenum>0&&pagenum<pagecount){
			pagenum++;
			// The request string is the first one plus the page number parameter.
			query("802&column_id=1a67d0b5221d4e2e955e074fa20fbed0&pagenum="+pagenum);
		}else{
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			mListView.stopLoadMore();
		}
		
	}

	@SuppressWarnings({ "serial", "unchecked" })
	private void query(String methodname) {
		if (pagenum == 0 && layout_wait.getVisibility() == View.GONE) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String urlStr=Constants.serverUrl+methodname;
		Log.e("fenfen",urlStr);
		executeRequest(new StringRequest(urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
						List<Map<String, Object>> dataList = JSON.parseObject(
								response,
								new TypeReference<List<Map<String, Object>>>() {
								});
						if (dataList == null) {
							DialogUtil
									.toast(context, getResources().getString(
											R.string.http_error));
							return;
						}
						// first element holds the items, second the paging info
						List<Map<String,Object>> tmplist=(List<Map<String, Object>>) dataList.get(0).get("dataList");
						if (list == null) {
							Map<String,Object> pagemap=dataList.get(1);
							// The counters are read through toString and parsed, so both numeric
							// and text values work; a missing key throws a NullPointerException.
							pagecount=Integer.parseInt(pagemap.get("pagecount").toString());
							pagenum=Integer.parseInt(pagemap.get("pagenum").toString());
							list= new ArrayList<Map<String,Object>>();
                             list=tmplist;
							adapter=new SimpleAdapter(context, list, R.layout.zfts_item, new String[]{"title","issue_time"}, new int[]{R.id.title,R.id.fbsj});
							mListView.setAdapter(adapter);
								
							
						}else{
							// An empty later page marks the end: pagenum is set to pagecount, so
							// the next onLoadMore goes straight to the end toast.
							if(tmplist.size()==0&&tmplist!=null){
								DialogUtil.toast(context, getResources().getString(R.string.load_end));
								pagenum=pagecount;
							}
							int listsize=tmplist.size();		
							for(int i=0;i<listsize;i++){
								list.add(tmplist.get(i));
							}
							// New entries are appended to the list the adapter already holds
							// before it is notified, so rows and click positions stay in step.
							adapter.notifyDataSetChanged();
							mListView.stopLoadMore();
						}
						
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout_wait.setVisibility(View.GONE);
						// a failed later page is asked for again by the next load-more
						if (list != null) {
							pagenum--;
						}
						// The load-more state is reset whether the failed request was for the
						// first page or a later one.
						mListView.stopLoadMore();
						DialogUtil.toast(context, getResources().getString(
								R.string.http_error));
					}
				}));
	}

	protected void executeRequest(Request request) {
		RequestManager.addRequest(request, this);
	}

	@Override
	public void onClick(View v) {
		
	}



	@Override
	public void onRefresh() {
		
	}
}

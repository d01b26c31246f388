/*
 * Shows a list of downloadable documents and opens the one the user taps. onCreateView sets up the
 * list and calls query, which fetches a JSON array over Volley and, on the first successful reply,
 * binds it to the list through a SimpleAdapter. A tap either opens a copy already stored under the
 * SD path or calls downLoadWord. downLoadWord fetches the file on a worker thread and then hands
 * it to intentWord, which launches a viewer. The list, the adapter and the progress dialog are
 * fields shared by these steps.
 */
package com.dorvotix.business.home.syjts;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.dalmevo.widget.listview.XListView;
import com.dorvotix.business.R;
import com.dorvotix.util.RequestManager;
import com.dorvotix.xhm.version.DownLoadManager;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

public class SpgfFrament extends Fragment implements View.OnClickListener,MListView.OnLoadMoreListener,XListView.IXListViewListener{
	private Context context = null;
	private LinearLayout layout_wait=null;
	private XListView mListView=null;
	private ProgressDialog pro = null;
	private SimpleAdapter adapter = null;
	/**
	 * Null until the first successful reply; after that it is the same list the adapter displays,
	 * so the click handler's position minus one indexes the tapped row.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * In this class only onLoadMore changes these counters, and only when pagenum is already above
	 * zero, so both stay at zero.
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
		// Only load-more gestures are enabled, and they reach onLoadMore through the listener set
		// next.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		query();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// the list view's header takes position 0
				Map<String, Object> map= list.get((position-1));
				// The file name is the second path segment: for a url of "files/report.doc" the
				// split gives ["files","report.doc"] and array[1] is "report.doc". A url with no
				// slash yields only array[0], so array[1] throws an index exception.
				String[] array=map.get("url").toString().split("/");
				// A file already saved under that name in the SD path is opened directly instead
				// of being downloaded again.
				if(new File(AndroidUtil.getSDPath()+"/"+array[1]).exists()){
					intentWord(AndroidUtil.getSDPath()+"/"+array[1]);
				}else{
					downLoadWord(map.get("url").toString(),array[1]);
				}
			}
		});
		
		
		return view;
	}

	
	
	@Override
	public void onLoadMore() {
		// With pagenum and pagecount both at zero the first test fails, so each load-more attempt
		// ends in the else branch with the end-of-list toast and stopLoadMore.
		if(pagenum>0&&pagenum<pagecount){
			pagenum++;
			query();
		}else{
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			mListView.stopLoadMore();
		}
		
	}

	@SuppressWarnings({ "serial", "unchecked" })
	private void query() {
		// The wait layout is shown only for the first page, while pagenum is zero.
		if (pagenum == 0 && layout_wait.getVisibility() == View.GONE) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		// The address has no page parameter, so every call fetches the same list.
		String urlStr=Constants.host + "/jlww/wcc/wccAction!getDownList.dhtml?type=1";
		Log.e("fenfen",urlStr);
		executeRequest(new StringRequest(urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley delivers this callback on the main thread, so views can be
						// changed directly here.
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
						// Only the first successful reply is bound; later replies are parsed but
						// leave the list and adapter unchanged. The name and issue_time values of
						// each entry fill the title and fbsj views of its row.
						if (list == null) {
							list= new ArrayList<Map<String,Object>>();
                             list=dataList;
							adapter=new SimpleAdapter(context, list, R.layout.zfts_item, new String[]{"name","issue_time"}, new int[]{R.id.title,R.id.fbsj});
							mListView.setAdapter(adapter);
						}
						
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the wait layout is hidden and a toast is shown; any list
						// already bound stays as it was.
						layout_wait.setVisibility(View.GONE);
						DialogUtil.toast(context, getResources().getString(
								R.string.http_error));
					}
				}));
	}

	protected void executeRequest(Request request) {
		RequestManager.addRequest(request, this);
	}

	/**
	 * * 开启线程下载文档
	 * 
	 */
	private void downLoadWord(final String url,final String name) {
		
		/* 显示下载进度的对话框 */
		pro = new ProgressDialog(context);
		// The horizontal style shows a bar rather than a spinner.
		pro.setProgressStyle(pro.STYLE_HORIZONTAL);
		pro.setMessage("正在下载");
		pro.show();
		// The download runs off the main thread. The dialog field is shared with this thread and
		// cleared in the finally block, whether the download succeeded or threw.
		new Thread() {
			public void run() {
				try {
					// The server address is the host, the "/jlww/" prefix and the entry's relative
					// url. The saved file takes the segment picked in the click handler, which is
					// the same name intentWord looks up afterwards.
					DownLoadManager.getFileFromServer(Constants.host + "/jlww/"+url, pro,name);
					pro.dismiss();
					// A one-second pause sits between dismissing the dialog and launching the
					// viewer.
					sleep(1000);
					intentWord(AndroidUtil.getSDPath()+"/"+name);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (pro != null) {
						pro.dismiss();
						pro = null;
					}
				}
			};
		}.start();
	}

	/**
	 * * 直接进入文档
	 * 
	 */
	protected void intentWord(String url) {
		File file = new File(url);
		// An ACTION_VIEW intent with a file Uri and the Word MIME type lets the system choose an
		// installed app. This method is called both from the click handler and from the download
		// thread.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/msword");
		try {
			// If no app handles the type, the exception is only printed, so the tap gives no
			// visible result.
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有能打开文档的应用
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onRefresh() {
		
	}
}

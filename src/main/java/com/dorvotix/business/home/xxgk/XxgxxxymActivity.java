/*
 * Shows one entry picked from a list screen. The row map passed as the "map" extra fills the
 * header title and the time line, and its content_id is used to fetch the full record from the
 * server. The response's first dataList entry fills the body title and the content, which is
 * rendered from HTML. A parse failure, an empty result or a network error hides the wait layout
 * and shows an error toast.
 */
package com.dorvotix.business.home.xxgk;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.List;
import java.util.Map;

/**********************************************************************************************************************
* 功能描述：文件详情
***********************************************************************************************************************/
public class XxgxxxymActivity extends BaseActivity {
	private Context 		context 		= null;
	private ImageButton 	themeBack 		= null;
	private TextView 		themeText 		= null;
	private TextView 		timeText 		= null;
	private LinearLayout 	layout_wait 	= null;
	private String bank 					= null;
	private TextView title                  = null;
	private TextView content                = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfts_info);
		context = this;
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText = (TextView) findViewById(R.id.themeText);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra must be present and hold content_id and title. Calling toString on a missing
		// key throws a NullPointerException here.
		Map<String,Object> info = (Map<String,Object>)this.getIntent().getSerializableExtra("map");
		// The content_id is added to the detail path suffix, which query puts after
		// Constants.serverUrl.
		query("12&content_id="+info.get("content_id").toString());
		themeText.setText(info.get("title").toString());
		timeText=(TextView)findViewById(R.id.time);
		// The unit label is appended only when issue_unitid is present.
		if(info.get("issue_unitid") != null){
			timeText.setText(info.get("issue_time").toString()+"                 任务来源："+info.get("issue_unitid"));
		}else{
			// String concatenation turns a missing issue_time into the text "null" instead of
			// throwing.
			timeText.setText(""+info.get("issue_time"));
		}
	}
	/**
	 * 查询详情
	 */
	private void query(String url){
		// The wait layout is shown for each query until a response or an error arrives.
		if(layout_wait.getVisibility() == View.GONE)
			layout_wait.setVisibility(View.VISIBLE);
		url = Constants.serverUrl+url;
		StringRequest ss = new StringRequest(url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (layout_wait.getVisibility() == View.VISIBLE)
					layout_wait.setVisibility(View.GONE);

				List<Map<String,Object>> map = null;
				try {
					map = JSON.parseObject(response, new TypeReference<List<Map<String,Object>>>(){});
				} catch (JSONException e) {
					// A body that is not JSON is caught here and leaves map null, so it reaches
					// the toast below.
					e.printStackTrace();
				}
				// If element 0 has no "dataList" key, this yields null and takes the same error
				// path.
				List<Map<String,Object>> dataList = map == null || map.isEmpty() ? null : (List<Map<String, Object>>) map.get(0).get("dataList");
				// A body that is not JSON, an empty array or an empty dataList shows the error toast.
				if (dataList == null || dataList.isEmpty()) {
					DialogUtil.toast(context, getResources().getString(R.string.http_error));
					return;
				}
				// The first entry of dataList is the document shown.
				Map<String,Object> info = dataList.get(0);
				// The server's title goes in the body, while the header keeps the title from the
				// list row.
				title.setText(info.get("title").toString());
				content.setText(Html.fromHtml(info.get("content").toString())); //以HTML格式显示正文
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error nothing is retried. The wait layout is hidden and a toast
				// shows.
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context,getResources().getString(R.string.http_error));
			};
		});
		// executeRequest is not declared in this class, so it comes from BaseActivity or one of
		// its parents.
		executeRequest(ss);
	}
}

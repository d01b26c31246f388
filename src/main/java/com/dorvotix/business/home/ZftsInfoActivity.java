/*
 * Shows one item's detail. The map passed in the intent gives the header title and issue time at
 * once, and its content_id builds the request whose reply fills the body. The reply is read as a
 * JSON array whose first element's dataList holds the item, and that row's title and HTML content
 * are shown.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

public class ZftsInfoActivity extends BaseActivity {
	private Context context = null;
	// 标题栏
	private ImageButton themeBack = null;
	private TextView themeText = null;
	private TextView timeText = null;

	private LinearLayout layout_wait = null;
	/**
	 * Text from R.string.blank that is put in front of the content body.
	 */
	private String bank = null;
	private TextView title = null;
	private TextView content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfts_info);

		context = this;
		bank = getResources().getString(R.string.blank);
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
		// Map put under "map" by the list screen. It must hold content_id, title and issue_time,
		// since toString is called on each.
		Map<String, Object> item = (Map<String, Object>) getIntent().getSerializableExtra("map");
		// The request is asynchronous, so the header texts below are set before the reply arrives.
		query("12&content_id=" + item.get("content_id").toString());

		themeText.setText(item.get("title").toString());
		timeText = (TextView) findViewById(R.id.time);
		timeText.setText(item.get("issue_time").toString());
	}

	private void query(String type) {
		if (layout_wait.getVisibility() == View.GONE) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + type;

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
				// Only the first row of dataList is shown.
				Map<String, Object> map = item.get(0);
				title.setText(map.get("title").toString());
				// Html.fromHtml parses the markup, and then concatenation with bank turns the
				// result into a plain String, so the body shows the text without the HTML styling.
				content.setText(bank + Html.fromHtml(map.get("content").toString()));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		});
		executeRequest(request);
	}
}

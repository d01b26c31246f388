/*
 * Shows one restaurant fetched from the server by the "id" extra and opens related screens from
 * it. onCreate binds the views and calls query, which sends eat_id. On success query hands the
 * first record of the response's dataList to show. show fills the views, keeps the record in ent,
 * and only then registers the click listeners for the sub-page entries. ent is therefore set
 * whenever those entries can be clicked, and onClick reads it directly.
 */
package com.dorvotix.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.business.tousu.Tousu;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 餐厅详情：按extra "id"（eat_id）从服务器取餐厅，显示名称、笑脸等级、评分、地址、电话；
 * 取到后才可进入许可信息、餐厅特色、网友推荐、网友评论、点评、商家活动、商家成就、投诉
 */
public class Res_detail extends BaseActivity implements View.OnClickListener {
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private TextView res_name, res_address, res_phone;
	private ImageView res_face;
	private RatingBar res_rating;
	/**
	 * Replaced by the intent extra in onCreate, and sent back out as "id" with every sub-page.
	 */
	private String id = "";
	/** 服务器返回的餐厅 */
	private Map<String, Object> ent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_detail);
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("餐厅详情");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		res_name = (TextView) findViewById(R.id.res_name);
		res_face = (ImageView) findViewById(R.id.res_face);
		res_rating = (RatingBar) findViewById(R.id.res_rating);
		res_address = (TextView) findViewById(R.id.res_address);
		res_phone = (TextView) findViewById(R.id.res_phone);
		themeBack.setOnClickListener(this);
		// 各列表只传"id"，有的另传latitude、longitude，此页不用
		id = getIntent().getStringExtra("id");
		query();
	}

	private void query() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("eat_id", id);
		// The endpoint is Constants.serverUrl followed by "35". The wait layout is hidden on both
		// success and error.
		executeRequest(new StringRequest(Constants.serverUrl + "35", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				layout_wait.setVisibility(View.GONE);
				// The response is a JSON array whose first element carries a "dataList" list of
				// records.
				List<Map<String, Object>> result = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {
				});
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get(0).get("dataList");
				// With an empty or missing list the sub-page entries get no listeners, so only the
				// back button works.
				if (dataList == null || dataList.size() == 0) {
					DialogUtil.toast(context, "没有找到该餐厅");
					return;
				}
				show(dataList.get(0));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		}));
	}

	private void show(Map<String, Object> m) {
		ent = m;
		res_name.setText(m.get("eat_entname").toString());
		res_address.setText("地址：" + m.get("address"));
		res_phone.setText("电话：" + m.get("telphone"));
		// "B" shows weixiao, "C" shows blackface2, and any other value shows face.
		String smile = m.get("smile_leval").toString();
		if (smile.equals("B")) {
			res_face.setImageResource(R.drawable.weixiao);
		} else if (smile.equals("C")) {
			res_face.setImageResource(R.drawable.blackface2);
		} else {
			res_face.setImageResource(R.drawable.face);
		}
		// star_level is parsed from its string form, so "3.5" shows three and a half stars.
		res_rating.setRating(Float.parseFloat(m.get("star_level").toString()));
		int[] ids = { R.id.res_xuncha, R.id.res_ctts, R.id.res_wytj, R.id.res_pinglun, R.id.res_dianping,
				R.id.res_huodong, R.id.res_chengjiu, R.id.res_tousu };
		// Registering here rather than in onCreate keeps these entries inactive until ent is
		// loaded.
		for (int i : ids) {
			findViewById(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.themeBack:
			finish();
			return;
		case R.id.res_xuncha:
			// 许可信息：flag为true时可从许可页查看菜品
			intent = new Intent(this, Xuncha.class);
			intent.putExtra("name", ent.get("eat_entname").toString());
			intent.putExtra("flag", true);
			intent.putExtra("smile", ent.get("smile_leval").toString());
			intent.putExtra("assess", ent.get("assess").toString());
			break;
		case R.id.res_ctts:
			intent = new Intent(this, Food_detail_more.class);
			// Both this entry and the next open Food_detail_more and differ only in the "index"
			// value.
			intent.putExtra("index", "ctts");
			break;
		case R.id.res_wytj:
			intent = new Intent(this, Food_detail_more.class);
			intent.putExtra("index", "wytj");
			break;
		case R.id.res_pinglun:
			intent = new Intent(this, Pinglun_more.class);
			break;
		case R.id.res_dianping:
			intent = new Intent(this, Dianping.class);
			intent.putExtra("eat_entname", ent.get("eat_entname").toString());
			break;
		case R.id.res_huodong:
			intent = new Intent(this, HdActivity.class);
			break;
		case R.id.res_chengjiu:
			intent = new Intent(this, CjActivity.class);
			intent.putExtra("title", "商家成就");
			break;
		case R.id.res_tousu:
			// 投诉该餐厅
			intent = new Intent(this, Tousu.class);
			intent.putExtra("eat_id", id);
			intent.putExtra("eat_entname", ent.get("eat_entname").toString());
			break;
		}
		// Every sub-page receives the restaurant id as "id"; Tousu also gets it as "eat_id".
		intent.putExtra("id", id);
		startActivity(intent);
	}
}

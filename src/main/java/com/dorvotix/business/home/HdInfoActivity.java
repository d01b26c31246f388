/*
 * Shows the details of one discount. onCreate binds the views, sets the title and back button,
 * then builds a query from the "tab" and "discount_id" extras and hands it to HdInfoTask.
 * HdInfoTask shows the wait layout and sends a Volley string request through executeRequest. On
 * success it parses a JSON list, takes the first "dataList" entry and fills the image, brief, name
 * and content views. On failure it hides the content and shows a toast.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.List;
import java.util.Map;

public class HdInfoActivity extends BaseActivity {
	// 声明
	private Context context = null;
	private TextView themeText = null;
	private ImageButton themeBack = null;

	private String bank = null;

	// 初始化
	private LinearLayout layout_wait = null;
	private LinearLayout layout_content = null;
	private ImageView ent_image = null;
	private TextView ent_brief = null;
	private TextView ent_name = null;
	private TextView dz_content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_info);
		context = this;

		// Prefix string that is prepended to the brief and content texts.
		bank = getResources().getString(R.string.blank);

		// 标题——返回
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);

		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);

		ent_image = (ImageView) findViewById(R.id.ent_image);
		ent_brief = (TextView) findViewById(R.id.ent_brief);
		ent_name = (TextView) findViewById(R.id.ent_name);
		dz_content = (TextView) findViewById(R.id.dz_content);

		themeText.setText("打折信息");

		themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Intent intent = getIntent();
		String discount_id = intent.getStringExtra("discount_id");
		String jsonData = intent.getStringExtra("tab");

		// The "tab" extra is expected to already carry a query string, e.g. tab "x?a=1" and id "7"
		// give "x?a=1&discount_id=7", which HdInfoTask then prefixes with Constants.serverUrl.
		String url = jsonData + "&discount_id=" + discount_id;

		HdInfoTask(url);
	}

	private void HdInfoTask(String url) {
		// The wait layout is shown until a response is parsed; only onResponse hides it again.
		if (layout_wait.getVisibility() == View.GONE) {
			layout_wait.setVisibility(View.VISIBLE);
		}

		String urla = Constants.serverUrl + url;

		StringRequest stringRequest = new StringRequest(urla, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// 加载json类型数据
				List<Map<String, Object>> list = JSON.parseObject(response,
						new TypeReference<List<Map<String, Object>>>() {
						});


				if (layout_wait.getVisibility() == View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}

				// Expects the response to hold at least one element whose "dataList" has at least
				// one map; only the first of each is used.
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(0).get("dataList");

				Map<String, Object> m = list2.get(0);

				// fall back to "small_picpaths" when "small_picpath" is empty
				Object small_picpath = m.get("".equals(m.get("small_picpath"))?"small_picpaths":"small_picpath");
				// When the chosen path is "", no image request is made and ent_image is left
				// untouched.
				if(!"".equals(small_picpath)){
					String url = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="+small_picpath+"&pictype="+m.get("pictype").toString();
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
					Drawable drawable = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ent_image.setImageDrawable(imageDrawable);
						}
					});
					// The drawable returned by loadDrawable is set at once; the callback sets the
					// image again when loading completes.
					ent_image.setImageDrawable(drawable);
				}

				// Concatenating with bank turns the Spanned into a plain String, so HTML styling
				// is dropped here and for dz_content, while ent_name keeps it.
				ent_brief.setText(bank+ Html.fromHtml(m.get("rest_profile").toString()));
				ent_name.setText(Html.fromHtml(m.get("eat_entname").toString()));
				dz_content.setText(bank+Html.fromHtml(m.get("content").toString()));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the content layout is hidden; the wait layout stays visible after an error.
				layout_content.setVisibility(View.GONE);
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
			}
		});
		executeRequest(stringRequest);
	}
}

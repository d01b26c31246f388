/*
 * Shows every picture of one dish as a vertical stack. onCreate requests the dish using the "id"
 * and "spec_id" extras as query parameters. show then sets the title to the dish name and, for
 * each comma-separated entry of small_picpaths, adds an ImageView and fills it through this
 * screen's AsyncImageLoader.
 */
package com.dorvotix.business.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

/**
 * 菜品图片：Food_detail_more点一道菜打开，extras "id"（餐厅）和"spec_id"（菜品），显示这道菜的全部图片
 */
public class ShowPics extends BaseActivity {
	private LinearLayout layout_wait = null;
	private LinearLayout pics_frame = null;
	private TextView themeText = null;
	/**
	 * One loader per screen, so its cache lives only as long as this activity.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pics);
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText("菜品图片");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		pics_frame = (LinearLayout) findViewById(R.id.pics_frame);
		((ImageButton) findViewById(R.id.themeBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras are appended as they are to the endpoint built from Constants.serverUrl and
		// "36".
		String url = Constants.serverUrl + "36&eat_id=" + getIntent().getStringExtra("id") + "&spec_id="
				+ getIntent().getStringExtra("spec_id");
		executeRequest(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				layout_wait.setVisibility(View.GONE);
				List<Map<String, Object>> result = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {
				});
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get(0).get("dataList");
				// An empty list leaves only the default title and an empty frame.
				if (dataList.size() > 0) {
					show(dataList.get(0));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				layout_wait.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		}));
	}

	/** 标题为菜名，small_picpaths里用","隔开的每张图一行 */
	private void show(Map<String, Object> dish) {
		themeText.setText(dish.get("dish_name").toString());
		// Views are added in path order, so "a.jpg,b.jpg" gives two rows in that order. An empty
		// string still splits into one empty path, which gives one row.
		for (String path : dish.get("small_picpaths").toString().split(",")) {
			// Each URL carries the path and the dish's pictype.
			String imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path=" + path + "&pictype="
					+ dish.get("pictype");
			final ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			// The padding is in pixels, not dp.
			iv.setPadding(0, 4, 0, 4);
			pics_frame.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// A cached image is set at once. On a miss loadDrawable returns null, which leaves the
			// view empty until the callback fills it; the final iv keeps each callback bound to
			// its own row.
			iv.setImageDrawable(asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					iv.setImageDrawable(imageDrawable);
				}
			}));
		}
	}
}

/*
 * Shows recommended dish names for the id passed in the launching intent in a grid, fetched from
 * the server with a Volley string request. The JSON response is parsed into maps, copied into the
 * static list, and the dish names are handed to TuijianCaiAdapter; tapping a cell toggles its
 * selection flag through the adapter.
 */
package com.dorvotix.business.tuijian;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.util.DialogUtil;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.dorvotix.util.Constants;

public class TuijianCaiActivity extends BaseActivity {
	private ImageButton themeBack = null;
	private TextView themeFlip = null;
	private TextView themeText = null;
	private TextView noData = null;
	/**
	 * Static, so the latest loaded records stay reachable from other classes and persist across
	 * instances of this screen.
	 */
	public static List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	String id="";
	private GridView sou_gridview;
	private TuijianCaiAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuicai);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
		themeFlip = (TextView) findViewById(R.id.themeFlip);
		themeText = (TextView) findViewById(R.id.themeText);
		noData = (TextView)findViewById(R.id.noData);
		themeText.setText("推荐菜");
		sou_gridview = (GridView) findViewById(R.id.sou_gridview1);
		themeBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(); 

					}
				});
		// The launching intent must carry an extras bundle; without one, getExtras returns null
		// and this line throws.
		id =this.getIntent().getExtras().getString("id");
		query(id); 
		sou_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// adapter is only assigned after a non-empty response, and until then the grid has
				// no adapter and so no cells to tap.
				adapter.changeState(position);
				for (int i = 0; i < adapter.getmImage_bs().size(); i++) {
					if (adapter.getmImage_bs().elementAt(i)) {

				}
					}

			}
		});


		
		themeFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		}
	private void query(String id){
		String url = Constants.host + "/jlww/wcc/wccAction!query.dhtml?index=010&mobileimei=YOUR_MOBILE_IMEI&eat_id="+id;
	
	executeRequest(new StringRequest(url, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		
			// The first element of the JSON array holds "dataList". An empty array, like an empty
			// "dataList", shows the no-data message.
			List<Map<String, Object>> listMaps = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>(){});
		     if (listMaps != null) {
		    	 // Only the first element of the array is read, and its dataList must be a JSON
		    	 // array of objects for this cast to hold.
		    	 List<Map<String, Object>> dataList=listMaps.isEmpty() ? null : (List<Map<String, Object>>) listMaps.get(0).get("dataList");
				  if(dataList!=null&&dataList.size()!=0){ 
					  Vector<String> messages = new Vector<String>();
					  // Cleared before refilling so the static list mirrors only the latest
					  // response.
					  list.clear();
					  for(Map<String, Object>message:dataList){
						  list.add(message);
						  // dish_name values are cast to String, so a non-string value would throw
						  // a ClassCastException.
						  messages.add((String)message.get("dish_name"));
					  }
					  noData.setVisibility(View.GONE);
					  // Passing true selects multi-choose mode, so each tap toggles its own cell
					  // without clearing the others.
					  adapter = new TuijianCaiAdapter(TuijianCaiActivity.this, true, messages);
						sou_gridview.setAdapter(adapter);
				  }else{
					  noData.setVisibility(View.VISIBLE);
					  noData.setText("暂无数据!");
				  }
		       
		    }
		}
	}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast; the grid and the no-data text keep their
				// previous state.
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
			}
		}));
	}

}

/*
 * Loads one record from the server and shows three of its HTML text fields in three PBTextViews,
 * each prefixed with the "blank" string resource. onCreate sets up the title and back button and
 * then calls query. query shows the spinner, sends the request, hides the spinner when a reply
 * arrives, and either fills the text views or, on an unparsable reply, hides the content layout.
 */
package com.dorvotix.business.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.dalmevo.widget.textview.PBTextView;
import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SanyaIntroduce extends BaseActivity{
	
	/**
	 * Kept so the toasts inside the request callbacks can reach the activity.
	 */
	private Context context=null;
	private TextView themeText=null;
	private ImageButton themeBack = null;
	/** 转圈 **/
	private LinearLayout layout_wait = null;
	private PBTextView tv_syjj=null;
	private PBTextView tv_syjd=null;
	private PBTextView tv_syms=null;
	/**
	 * Loaded from resources in onCreate before query runs, so it is set before any response uses
	 * it.
	 */
	private String blank=null;
	private Map<String,String> dataMap=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfbd);
		context=this;
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText(getResources().getString(R.string.cfbd));
		
		blank=getResources().getString(R.string.blank);
		tv_syjj=(PBTextView) findViewById(R.id.tv_syjj);
		tv_syjd=(PBTextView) findViewById(R.id.tv_syjd);
		tv_syms=(PBTextView) findViewById(R.id.tv_syms);
		// Any extras at all, whatever they contain, switch the title to the fixed text.
		if(getIntent().getExtras()!=null){
			getIntent().getExtras().getString("isa");
			themeText.setText("食在吉林");
			
		}
        
        themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		this.query("2");
	} 
	
	private void query(String url){
		
		// Shows the spinner only if it is hidden, so repeated calls leave it visible.
		if(layout_wait.getVisibility()==View.GONE)
			layout_wait.setVisibility(View.VISIBLE);
		url = Constants.serverUrl+url;
		Log.e("urlStr", url);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseStr) {
				Log.e("responseStr", responseStr);
				List<Map<String,Object>> result = JSON.parseObject(responseStr, new TypeReference<List<Map<String,Object>>>(){});
				Log.e("result", String.valueOf(result));
				if(layout_wait.getVisibility()==View.VISIBLE)
					layout_wait.setVisibility(View.GONE);
				// A reply that JSON cannot turn into a list gives null; the content area is then
				// hidden and the text views stay as the layout left them.
				if(result==null){
					DialogUtil.toast(context,getResources().getString(R.string.http_error));
					LinearLayout layout_content=(LinearLayout)SanyaIntroduce.this.findViewById(R.id.layout_content);
					layout_content.setVisibility(View.GONE);
					return;
				}
				if(result!=null){
					dataMap=new HashMap<String,String>();
					// Only the first row of element 0's dataList is used, and its "notes1",
					// "viewpoint" and "main_dish" values must be non-null.
					List<Map<String,Object>> dataList=(List<Map<String,Object>>)result.get(0).get("dataList");
					Map<String,Object> map=dataList.get(0);
					dataMap.put("syjj", map.get("notes1").toString());
					dataMap.put("syjd", map.get("viewpoint").toString());
					dataMap.put("syms", map.get("main_dish").toString());
					 
				} 
	
				// Joining with the String turns the Spanned from Html.fromHtml into plain text, so
				// tags are removed and no styling reaches the view.
				tv_syjj.setText(blank+Html.fromHtml(dataMap.get("syjj")));
				tv_syjd.setText(blank+Html.fromHtml(dataMap.get("syjd")));
				tv_syms.setText(blank+Html.fromHtml(dataMap.get("syms")));
				
			}
			
		},
				new Response.ErrorListener(){
			        @Override
		            public void onErrorResponse(VolleyError error) {
			    		// Network failures show only a toast and leave the spinner visible.
			    		DialogUtil.toast(context,getResources().getString(R.string.http_error));
		            }
			    });
			 executeRequest(stringRequest);
	}
}

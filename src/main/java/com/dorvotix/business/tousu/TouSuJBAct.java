/*
 * A menu of report channels: the online entry opens WebViewActivity, the phone entry places a
 * direct call to a fixed number, and the email entry shows or hides a panel that starts hidden.
 */
package com.dorvotix.business.tousu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.WebViewActivity;

public class TouSuJBAct extends BaseActivity {
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout dhjbline;
	private LinearLayout zxjbline;
	private LinearLayout yjjblinea;
	private LinearLayout yjjbyclinea;
	private ListView mlistview;
	/**
	 * Mirrors whether yjjbyclinea is visible, so the flag and the visibility must always change
	 * together.
	 */
	private Boolean br=false;
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tousu_act);
		zxjbline = (LinearLayout) findViewById(R.id.zxjbline);// 在线举报
		dhjbline = (LinearLayout) findViewById(R.id.dhjbline);// 电话举报
		yjjblinea = (LinearLayout) findViewById(R.id.yjjblinea);// 邮件举报
		yjjbyclinea = (LinearLayout) findViewById(R.id.yjjbyclinea);// 邮件举报
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText("投诉举报");
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		// Hidden at start to match br starting as false.
		yjjbyclinea.setVisibility(View.GONE);
		// 在线举报链接
		zxjbline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent intent=new Intent(
						TouSuJBAct.this.getApplicationContext(),
						WebViewActivity.class);
				startActivity(intent);
			}
		});

		
		themeBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				finish();
			}
		});

		// 电话举报
		dhjbline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The CALL action dials immediately without the dialer screen, which on Android
				// needs the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL", Uri
						.parse("tel:12315")); // 拨打投诉举报电话
				startActivity(intent);

			}
		});

		// 邮件举报
		yjjblinea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap flips the panel: visible becomes GONE and GONE becomes visible.
				if(br)
				{
				yjjbyclinea.setVisibility(View.GONE);
				br=false;}
				else{
				yjjbyclinea.setVisibility(View.VISIBLE);
					br=true;
				}
				
									}
		});
	}
}

/*
 * Shows a price page from Constants.host in a WebView with zoom controls and keeps link navigation
 * inside the view. The back button steps back through the WebView history and closes the activity
 * only when no history is left.
 */
package com.dorvotix.business.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvotix.business.R;
import com.dorvotix.util.BaseActivity;
import com.dorvotix.util.Constants;

public class HaiXian_chaxun extends BaseActivity {
	private WebView webView;
	private TextView textView;
	private ImageButton themeBack = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haixian_activity);
		init();
	}

	private void init() {
		webView = (WebView) findViewById(R.id.haixianwebView);
		textView = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		WebSettings set = webView.getSettings();
		textView.setText("价格动态");
		themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
		// 设置访问的地址
		webView.loadUrl(Constants.host + "/plat/systemAction!getData.dhtml?moduleId=waprealtimeprice&pageSize=21&menu=wap");
		// 是否要支持zoom
		set.setBuiltInZoomControls(true);
		// 在webView直接进行响应，而不是启动外部浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
				// Loading the URL here and returning true keeps followed links inside this
				// WebView.
				v.loadUrl(url);
				return true;
			}
		});
		
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});
	}
}

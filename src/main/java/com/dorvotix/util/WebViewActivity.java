/*
 * Opens the server's online report page in a WebView that fills the screen.
 */
package com.dorvotix.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在线举报网页
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps links inside this WebView instead of handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(Constants.host + "/jlww/wcc/onlineReport.html");
	}
}

/*
 * Base page that keeps itself as its context and queues Volley requests tagged with itself.
 */
package com.dorvotix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;

/**
 * Activity基类：上下文，网络请求
 */
public class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so subclasses may use context only after calling super.onCreate.
		context = this;
	}

	// 请求加入队列，以本页面为标记
	public void executeRequest(Request<?> request) {
		// The page itself is the tag, so the queue can match all of this page's requests to it.
		RequestManager.addRequest(request, this);
	}
}

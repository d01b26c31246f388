/*
 * Holds one app-wide Volley queue; requests are added to it with an optional tag.
 */
package com.dorvotix.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求队列
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	// 应用启动时创建队列
	public static void init(Context context) {
		// Must run before addRequest, which uses the queue as it finds it.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request, Object tag) {
		// A null tag leaves the request's tag unchanged.
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}
}

/*
 * Stand-in for Volley's com.android.volley.toolbox.StringRequest (com.mcxiaoke.volley:library:1.0.19),
 * which it replaces on the class path. It keeps that class's two constructors and its behaviour, and
 * adds the form the app calls, StringRequest(url, params, listener, errorListener): a POST whose
 * params are sent as form fields. The served Volley's Request, queue, network and parsing do the work.
 */
package com.android.volley.toolbox;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class StringRequest extends Request<String> {

	private Listener<String> mListener;
	/** 表单字段，POST时发送；其他构造方法时为null */
	private Map<String, String> mParams;

	public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	/** POST请求，params作为表单字段发送（取构造时的内容） */
	public StringRequest(String url, Map<String, String> params, Listener<String> listener, ErrorListener errorListener) {
		this(Method.POST, url, listener, errorListener);
		mParams = new HashMap<String, String>(params);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		mListener = null;
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}

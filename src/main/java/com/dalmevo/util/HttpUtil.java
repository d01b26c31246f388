/*
 * Sends HttpURLConnection requests with a 10-second timeout. A GET returns the raw response
 * stream, and a form-encoded POST returns the whole response as text. Both go through open, which
 * only creates and configures the connection; the request goes out when a stream is first
 * requested.
 */
package com.dalmevo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求工具
 */
public class HttpUtil {
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 发送 GET 请求
	 * 
	 * @return 响应内容的输入流，用完要关闭
	 */
	public static InputStream getInputStreamForGet(String url) throws IOException {
		return open(url).getInputStream();
	}

	/**
	 * 以表单方式 POST 参数（UTF-8），值为 null 的参数以空值发送
	 * 
	 * @return 响应文本
	 */
	public static String sendDataForPost(String url, Map<String, String> params) throws IOException {
		// Pairs follow the map's iteration order; for {"a":"1","b":null} the body is a=1&b=.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			if (entry.getValue() != null) {
				body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The output stream is closed before the response is read, which completes the request
		// body.
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();

		// HttpURLConnection throws an IOException here for error status codes, so callers see
		// failures as exceptions rather than as an error body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			result.write(buffer, 0, len);
		}
		in.close();
		// The response is decoded as UTF-8, whatever charset the server declares.
		return result.toString("UTF-8");
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}
}

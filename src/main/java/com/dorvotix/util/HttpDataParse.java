/*
 * Fetches a list from the query endpoint by GET or POST and parses the JSON reply into a list of
 * maps, one per array element.
 */
package com.dorvotix.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.util.HttpUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求服务器并解析返回的列表：[{"dataList":[...]},{"pagenum":n,"pagecount":m}]
 */
public class HttpDataParse {

	private static final TypeReference<List<Map<String, Object>>> LIST = new TypeReference<List<Map<String, Object>>>() {
	};

	// GET：serverUrl之后接index及参数
	public static List<Map<String, Object>> parseXmlForGet(String suffix) throws Exception {
		// The suffix is the index plus any query parameters, appended unchanged.
		InputStream in = HttpUtil.getInputStreamForGet(Constants.serverUrl + suffix);
		try {
			return JSON.parseObject(in, LIST.getType());
		} finally {
			// Closed in finally, so the stream is released even when parsing fails.
			in.close();
		}
	}

	// POST：参数作为表单字段提交
	public static List<Map<String, Object>> parseXmlForPost(String index, Map<String, ?> params) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			// Each value is sent as its toString text, and null values stay null. Example: an
			// Integer 3 is sent as "3".
			form.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		return JSON.parseObject(HttpUtil.sendDataForPost(Constants.serverUrl + index, form), LIST);
	}
}

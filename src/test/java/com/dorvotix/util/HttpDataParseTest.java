package com.dorvotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvotix.AppTestCase;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HttpDataParseTest extends AppTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void postReturnsTheServersListReplyFilteredAndSerializable() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("restname", "海鲜");
		List<Map<String, Object>> reply = HttpDataParse.parseXmlForPost("91", params);

		List<Map<String, Object>> rows = (List<Map<String, Object>>) reply.get(0).get("dataList");
		assertFalse(rows.isEmpty());
		for (Map<String, Object> row : rows) {
			assertTrue(row.get("eat_entname").toString().contains("海鲜"));
		}
		assertEquals(1, Integer.parseInt(reply.get(1).get("pagenum").toString()));
		// Tousu hands the reply on in an Intent
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
	}
}

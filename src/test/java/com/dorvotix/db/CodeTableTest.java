/*
 * Checks the SQLite code table the app seeds at start. Both tables exist, and CodeTableManager and
 * DBUtils read names and codes back by table, name, code, parent code and order, returning null or
 * an empty list for what is absent.
 */
package com.dorvotix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.dorvotix.AppTestCase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CodeTableTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void helperCreatesBothTables() {
		Cursor c = DBManager.getDBconnection(context).rawQuery(
				"select name from sqlite_master where type='table' and name in ('cms_content','pub_codetable')", null);
		// sqlite_master lists tables by name, so a count of 2 means both are present.
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void seedIsReadBackByNameCodeParentAndOrder() {
		// the app's start has read TabSQL.initData through DBManager.initData
		assertEquals("0105", CodeTableManager.getCodeByName(context, "est_xl", " 川菜 "));
		assertEquals("亚龙湾", CodeTableManager.getNameByCode(context, "area_code", "02"));
		// A name missing from est_xl gives null rather than an exception.
		assertNull(CodeTableManager.getCodeByName(context, "est_xl", "西餐"));
		// sy_ztlx is seeded backwards: orderid puts it right
		assertEquals(Arrays.asList("美食", "小吃", "咖啡"), DBUtils.getListNameByCodeTable(context, "sy_ztlx", "01"));
		// The codes come back in the same orderid order as the names, with 0101 belonging to 美食.
		assertEquals(Arrays.asList("0101", "0102", "0103"), DBUtils.geMapByCodeTable(context, "sy_ztlx", "01"));
		// an empty parentcode is stored as "", so the top level is found by ""
		assertEquals(Arrays.asList("三亚湾", "亚龙湾", "大东海", "海棠湾", "清水湾", "南田温泉"),
				DBUtils.getListNameByCodeTable(context, "area_code", ""));
		assertEquals(Arrays.asList("海峡度假村"), DBUtils.getListNameByCodeTable(context, "area_code", "01"));
		// For ent_lx with no entries, DBUtils returns an empty list while CodeTableManager returns
		// null.
		assertTrue(DBUtils.getListNameByCodeTable(context, "ent_lx", "").isEmpty());
		assertNull(CodeTableManager.getListNameByCodeTable(context, "ent_lx"));
	}
}

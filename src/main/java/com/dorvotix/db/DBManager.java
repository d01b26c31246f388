/*
 * Caches one SharedPreferences named "sywcc" and one writable connection in static fields, and
 * seeds pub_codetable from a packed string. getDBconnection opens the connection through DBHelper
 * on first use and returns that same object until dbClose, or DBUtils, sets the field back to
 * null.
 */
package com.dorvotix.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	public static SQLiteDatabase db;
	public static SharedPreferences sp;// 键值对存放类

	public static SharedPreferences getSharedPreferences(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences("sywcc", Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static SQLiteDatabase getDBconnection(Context context) {
		if (db == null) {
			db = DBHelper.getInstance(context).getWritableDatabase();
		}
		return db;
	}

	public static void dbClose() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
				// The field is reset only when the connection was still open; an already-closed
				// cached connection stays in the field.
				db = null;

			}
		}
	}

	// 初始化数据
	public static void initData(SQLiteDatabase db, String mark) {
		// mark holds comma-separated records of the form code:name:parentcode:codetable:orderid.
		// An example is "01:三亚湾::area_code:1", where the empty middle field still splits to "",
		// giving five parts.
		if (mark != null && !"".equals(mark)) {
			String str[] = mark.split(",");
			for (String s : str) {
				String[] content = s.split(":");
				ContentValues cv = new ContentValues();
				cv.put("code", content[0]);
				cv.put("name", content[1]);
				cv.put("parentcode", content[2]);
				cv.put("codetable", content[3]);
				cv.put("orderid", content[4]);
				// 上级名称：同一码表中编码为parentcode的一项（getparentCodeByName按它查）
				for (String t : str) {
					String[] parent = t.split(":");
					// Scans every record, so the parent can appear anywhere in mark; if several
					// records match, the last one sets parentname.
					if (parent[0].equals(content[2]) && parent[3].equals(content[3])) {
						cv.put("parentname", parent[1]);
					}
				}
				db.insert("pub_codetable", null, cv);
			}
		}
	}
}

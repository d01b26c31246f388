/*
 * Helpers that take the helper's writable database directly and read, insert, count or delete
 * pub_codetable rows. SQLiteOpenHelper hands back one shared connection, so closing it here also
 * closes the one cached in DBManager. cloasDatabase therefore nulls that field, which makes the
 * next getDBconnection call reopen. The two list readers leave the connection open, while the
 * insert, count and clear methods close it when they finish.
 */
package com.dorvotix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Map;

public class DBUtils {

	/**
	 * 功能：根据CodeTable查询pub_codetable表中的信息
	 * 
	 * @param context
	 *            上下文
	 * @param codetable
	 *            从参数表中查询的信息的栏位
	 * @param parentcode
	 *            父节点
	 * @return
	 */
	public static ArrayList<String> getListNameByCodeTable(Context context,
			String codetable, String parentcode) {

		// Unlike CodeTableManager, these readers return an empty list, never null, when nothing
		// matches.
		SQLiteDatabase db = openDatabase(context);
		ArrayList<String> list = new ArrayList<String>();
		
		Cursor cursor = db.query("pub_codetable", new String[] { "name" },
				"codetable = ? and parentcode = ?", new String[]{codetable,parentcode},
				null, null, "orderid");
		
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		return list;
	}
	
	/**
	 * 功能：根据CodeTable查询pub_codetable表中的信息
	 * 
	 * @param context
	 *            上下文
	 * @param codetable
	 *            从参数表中查询的信息的栏位
	 * @param parentcode
	 *            父节点
	 * @return
	 */
	public static ArrayList<String> geMapByCodeTable(Context context,
			String codetable, String parentcode) {

		SQLiteDatabase db = openDatabase(context);
		ArrayList<String>  list =  new ArrayList<String>();
		
		// Same filter and order as getListNameByCodeTable, but it collects the code column.
		Cursor cursor = db.query("pub_codetable", new String[]{"code"},
				"codetable = ? and parentcode = ?", new String[]{codetable,parentcode},
				null, null, "orderid");
		
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				list.add( cursor.getString(0));
			} while (cursor.moveToNext());
		}
		return list;
	}

	/**
	 * 向PubCodetable中插入数据
	 * @param context 上下文
	 * @param map 数据
	 */
	public static void insertPubCodetable(Context context,
			Map<String,Object> map) {
		SQLiteDatabase db = openDatabase(context);
		ContentValues values = new ContentValues();
		// Each value is cast to String, so a non-String value throws ClassCastException, and a
		// missing key puts null. A null in code, name, codetable or orderid breaks a NOT NULL
		// constraint; insert then returns -1 instead of throwing.
		values.put("code", (String)map.get("code"));
		values.put("name", (String)map.get("name"));
		values.put("parentcode", (String)map.get("parentcode"));
		values.put("parentname", (String)map.get("parentname"));
		values.put("codetable", (String)map.get("codetable"));
		// A numeric string such as "3" is stored as the integer 3 through the column's INTEGER
		// affinity.
		values.put("orderid",  (String)map.get("orderid"));
		db.insert("pub_codetable", "_id", values);
		// This also closes the connection, DBManager's too; the next getWritableDatabase or
		// getDBconnection call reopens it.
		cloasDatabase(db);
	}

	public static int queryPubCodetableCount(Context context) {
		SQLiteDatabase db = openDatabase(context);
		Cursor cursor = db.query("pub_codetable",
				new String[] { "count(*)" }, null, null, null, null, null);
		// count(*) always yields one row, so -1 is left only if the cursor is unexpectedly empty.
		int count = -1;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		closeCursorAndDatabase(cursor, db);
		return count;
	}
	
	

	// ------------------------------private method ---------------------------------
	/** 功能：打开一个数据库连接 */
	private static SQLiteDatabase openDatabase(Context context) {
		return DBHelper.getInstance(context).getWritableDatabase();
	}

	/** 功能：关闭打开的数据库 */
	private static void cloasDatabase(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
		// DBManager 缓存的是同一个连接：关闭后置空，下次查询重新打开
		if (db == DBManager.db) {
			DBManager.db = null;
		}
	}

	/** 功能：关闭cursor */
	private static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/** 功能：关闭cursor等 */
	private static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase db) {
		cloasDatabase(db);
		closeCursor(cursor);
	}

	/**
	 * 功能：清除缓存的赋码信息
	 * 
	 * @param context
	 */
	public static void clearPubCodetable(Context context) {

		SQLiteDatabase db = openDatabase(context);
		// A null where clause removes every row in every codetable.
		db.delete("pub_codetable", null, null);
		cloasDatabase(db);
	}

	

}

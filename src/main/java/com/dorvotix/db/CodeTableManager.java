/*
 * Static lookups over pub_codetable that convert between code and name within one codetable, or
 * list names in orderid order. All of them use the shared connection from
 * DBManager.getDBconnection. Each method runs a parameterized query, reads only the first column,
 * and closes its cursor but leaves the connection open for the next caller. Single-value getters
 * take the first matching row and return null when nothing matches; the list getters also return
 * null, not an empty list, when no row matches.
 */
package com.dorvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 类名:CodeTableManager项目描述：码表查询类
 * 包名：com.dorvotix.db
 * 
 */
public class CodeTableManager {
	
	/**
	 * 功能：根据CODE查询栏目名称
	 * 
	 * @param context
	 *            上下文
	 * @param codetable
	 * @return
	 */
	public static String getNameByCode(Context context, String codetable,String c) {


		String sql = "select name from pub_codetable where " + "codetable = ? and code = ?";

		String s = null;
		SQLiteDatabase db = DBManager.getDBconnection(context);
		// String.valueOf turns a null codetable or c into the literal text "null", so a null
		// argument matches no row rather than throwing.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codetable), String.valueOf(c) });

		if (cursor != null && cursor.moveToFirst()) {
			s = cursor.getString(0);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return s;

	}
	/**
	 * 功能：根据名称查询CODE
	 * 
	 * @param context
	 *            上下文
	 * @param codetable
	 * @param n name名称
	 * @return
	 */
	public static String getCodeByShi(Context context, String codetable,String n) {


		String sql = "select code from pub_codetable where " + "codetable = ? and name = ?";

		String s = null;
		SQLiteDatabase db = DBManager.getDBconnection(context);
		// n.trim() throws NullPointerException for a null name, and only the argument is trimmed,
		// so " 海鲜 " matches a stored "海鲜" but not a stored " 海鲜".
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codetable), n.trim() });

		if (cursor != null && cursor.moveToFirst()) {
			s = cursor.getString(0);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return s;

	}
	
	/**
	 * 功能：根据名称查询CODE
	 * 
	 * @param context
	 *            上下文
	 * @param codetable
	 * @param n name名称
	 * @return
	 */
	public static String getCodeByName(Context context, String codetable,String n) {


		// Same query and same bind arguments as getCodeByShi, so both return the same code for the
		// same input.
		String sql = "select code from pub_codetable where " + "codetable = ? and name = ?";

		String s = null;
		SQLiteDatabase db = DBManager.getDBconnection(context);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codetable), n.trim() });

		if (cursor != null && cursor.moveToFirst()) {
			s = cursor.getString(0);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return s;

	}
	/**
	 * Picks a child code by its own name plus its parent's name; with the seed data, name "海鲜" and
	 * parent "全部分类" in est_xl give "0101". This matters because codes like "0101" recur under
	 * different parents and tables.
	 */
	public static String getparentCodeByName(Context context, String codetable,String n, String parent) {


		// Only DBUtils.insertPubCodetable and DBManager.initData write parentname. Rows from
		// RequestInsert leave it NULL and never match here.
		String sql = "select code from pub_codetable where " + "codetable = ? and name = ? and parentname = ?";

		String s = null;
		SQLiteDatabase db = DBManager.getDBconnection(context);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codetable), n.trim(), parent.trim() });

		if (cursor != null && cursor.moveToFirst()) {
			s = cursor.getString(0);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return s;

	}
	

	public static ArrayList<String> getListNameByCodeTable(Context context,
			String codetable) {



		String sql = "select name from pub_codetable where " + "codetable = ? order by orderid";
		ArrayList<String> productlist = null;
		SQLiteDatabase db = DBManager.getDBconnection(context);

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codetable) });
		// The list is created only once a first row exists, so an unknown codetable yields null
		// and callers must check before iterating.
		if (cursor != null && cursor.moveToFirst()) {
			productlist = new ArrayList<String>();
			do {
				productlist.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return productlist;
	}

	public static ArrayList<String> getListNameByCodeTable1(Context context,
			String codetable, String parentcode) {

		String sql = "select name from pub_codetable where " + "codetable = ? "
				+ "and parentcode = ? order by orderid";
		ArrayList<String> productlist = null;
		SQLiteDatabase db = DBManager.getDBconnection(context);
		// Seeded top-level rows have an empty-string parentcode, so passing "" lists them; for
		// example, ("area_code", "01") returns ["海峡度假村"]. Rows sharing an orderid come back in no
		// defined order.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codetable), String.valueOf(parentcode) });
		if (cursor != null && cursor.moveToFirst()) {
			productlist = new ArrayList<String>();
			do {
				productlist.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return productlist;
	}

}

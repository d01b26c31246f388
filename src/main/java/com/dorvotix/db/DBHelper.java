/*
 * A single process-wide SQLiteOpenHelper for the database "sywcc" at version 2. A fresh install
 * creates cms_content and pub_codetable from TabSQL, and that pub_codetable already has
 * parentname. An upgrade to version 2 adds parentname with ALTER TABLE instead.
 */
package com.dorvotix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static DBHelper helper;
	private static final String DB_NAME = "sywcc";
	private static final int VERSION = 2;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static DBHelper getInstance(Context context) {
		// Double-checked creation, so threads racing on first use still build only one helper.
		if (helper == null)
			synchronized (DBHelper.class) {
				if (helper == null)
					helper = new DBHelper(context);
			}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(TabSQL.CMS_CONTENT);

		db.execSQL(TabSQL.PUB_CODETABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the target version is checked, so moving from 1 to 2 runs the column add; no other
		// version step exists.
		if (newVersion == 2) {
			upgradeDatabaseToVersion1(db);
		}

	}

	private void upgradeDatabaseToVersion1(SQLiteDatabase db){
		String sql  = "ALTER TABLE pub_codetable ADD parentname text";
		db.execSQL(sql);
	}
	

}

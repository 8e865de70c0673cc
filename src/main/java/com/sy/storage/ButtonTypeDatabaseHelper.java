/*
 * Opens the local SQLite database at version 1 and creates the button type table the first time
 * the file is built. The public column names are also the map keys that DatabaseManager returns
 * and H5EventExecutor reads.
 */
package com.sy.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ButtonTypeDatabaseHelper extends SQLiteOpenHelper {
	public static String tableName = "buttontype";//表名
	private static String idColumn = "_id";        //列名
	public static String itemIdColumn = "itemid";
	public static String typeColumn = "type";
	
	public ButtonTypeDatabaseHelper(Context context){
		super(context, "muzhiTribe.db", null, 1);
	}
		
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void createTable(SQLiteDatabase db) {
		// An integer primary key aliases the rowid, so inserting null there gets a new id.
		String sql = "create table " + tableName + "(" + idColumn
				+ " integer primary key, " + itemIdColumn + " text, "
				+ typeColumn + " INTEGER)";
		db.execSQL(sql);
		Log.e("DatabaseHelper", "sql  状态表创建成功");
	}
}

/*
 * Singleton store for per-item button types: saves append rows, and reads return every row as a
 * map keyed by column name. Both methods hold the same lock and open and close the database inside
 * it, so their calls never overlap within the process.
 */
package com.sy.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseManager {
	//成员变量
	private static DatabaseManager instance;
	private static byte[] lock = new byte[0];
	
	private ButtonTypeDatabaseHelper dbHelper;
	private Context context;
	
	private DatabaseManager(Context context){
		this.context = context;
		dbHelper = new ButtonTypeDatabaseHelper(this.context);
	}
	public static DatabaseManager getInstance(Context context){
		// The first caller's context is kept and later contexts are ignored.
		if(instance == null){
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	public void saveButtonType(String itemId,int type){
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				// Each save inserts a new row even for an itemId already stored, so duplicates
				// accumulate and readers use the first match.
				db.execSQL("insert into " + ButtonTypeDatabaseHelper.tableName
						+ " values(null, ?, ?)", new Object[] { itemId, type });
			} catch (SQLException e) {
				Log.e("DatabaseManager", "saveBtType" + e.toString());
			}
			Log.e("DatabaseManager", "saveBtType 储存成功");
			db.close();
		}
	}

	public ArrayList<HashMap<String, Object>> getButtonTypes() {
		Cursor cursor = null;
		ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				// A failed query leaves the list empty or partial and still closes the database.
				cursor = db.rawQuery("select * from "
						+ ButtonTypeDatabaseHelper.tableName, null);
				// 遍历查询结果
				while (cursor.moveToNext()) {
					HashMap<String, Object> hashmap = new HashMap<String, Object>();
					hashmap.put(ButtonTypeDatabaseHelper.itemIdColumn,
							cursor.getString(cursor.getColumnIndex(ButtonTypeDatabaseHelper.itemIdColumn)));
					// The type is stored boxed as an Integer, which the reader casts back.
					hashmap.put(ButtonTypeDatabaseHelper.typeColumn,
							cursor.getInt(cursor.getColumnIndex(ButtonTypeDatabaseHelper.typeColumn)));
					types.add(hashmap);
				}
				Log.e("DatabaseManager", "getBtType 查询完毕");
			} catch (SQLException e) {
				Log.e("DatabaseManager", "getBtType " + e.toString());
			}
			//关闭数据库
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return types;
	}
}

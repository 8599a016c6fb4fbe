package com.welnorex.bangwa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database; it makes the wxuser and minfo tables that BangWaDB reads and writes,
 * since MinfoOpenHelper opens the same database and only one of them creates it.
 */
public class BangWaOpenHelper extends SQLiteOpenHelper {
	static final String CREATE_WXUSER = "create table if not exists wxuser ("
			+ "id integer primary key autoincrement, openid text, wxname text, wxsex text)";

	public BangWaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_WXUSER);
		db.execSQL(MinfoOpenHelper.CREATE_MINFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

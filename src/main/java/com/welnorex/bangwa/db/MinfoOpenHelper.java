package com.welnorex.bangwa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database for the shared-goods texts (minfo); like BangWaOpenHelper it makes
 * both tables of that database.
 */
public class MinfoOpenHelper extends SQLiteOpenHelper {
	static final String CREATE_MINFO = "create table if not exists minfo ("
			+ "id integer primary key autoincrement, pid text, tabletype text, minfo text)";

	public MinfoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_MINFO);
		db.execSQL(BangWaOpenHelper.CREATE_WXUSER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

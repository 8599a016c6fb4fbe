/*
 * Keeps local data in SQLite through two lazily created singletons, one opened by a
 * BangWaOpenHelper and one by a MinfoOpenHelper, both on the same database name and version. The
 * wxuser methods save and load a UserInfoModel, and the minfo methods insert, replace, update,
 * query and delete MinfoModel rows matched on pid and tabletype. Every method works through the
 * single writable SQLiteDatabase that each instance holds.
 */
package com.welnorex.bangwa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnorex.bangwa.model.MinfoModel;
import com.welnorex.bangwa.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class BangWaDB {
	private static final int VERSION = 1;
	private static final String DB_NAME = "bangwaapp";
	/**
	 * Singleton for the BangWaOpenHelper connection; getMinfoDB uses minfoDB instead, so the two
	 * accessors never hand out the same object.
	 */
	private static BangWaDB wxUserDB;
	private static BangWaDB minfoDB;
	private SQLiteDatabase db;

	private BangWaDB(Context context) {
		BangWaOpenHelper helper = new BangWaOpenHelper(context, DB_NAME, null, VERSION);
		db = helper.getWritableDatabase();
	}

	/**
	 * The Boolean value is never read; passing it only selects this constructor over the private
	 * one.
	 */
	public BangWaDB(Context context, Boolean isMinfo) {
		MinfoOpenHelper helper = new MinfoOpenHelper(context, DB_NAME, null, VERSION);
		db = helper.getWritableDatabase();
	}

	public static BangWaDB getInstance(Context context) {
		if (wxUserDB == null) {
			wxUserDB = new BangWaDB(context);
		}
		return wxUserDB;
		
	}

	public static BangWaDB getMinfoDB(Context context) {
		if (minfoDB == null) {
			minfoDB = new BangWaDB(context, true);
		}
		return minfoDB;
	}
	//保存微信用户
	public void saveWxUser(UserInfoModel userInfoModel){
		ContentValues values = new ContentValues();
		values.put("openid",userInfoModel.getOpenid());
		values.put("wxname",userInfoModel.getWxname());
		values.put("wxsex",userInfoModel.getWxsex());
		// Each call adds a new row, so saving again keeps the earlier users in the table.
		db.insert("wxuser", null, values);
	}

	public UserInfoModel loadWxUser(){
		UserInfoModel userInfoModel = new UserInfoModel();
		Cursor cursor = db.query("wxuser",null,null,null,null,null,null,null);
		// Every row overwrites the same model, so the result holds the last row the cursor visits;
		// an empty table yields a model with no fields set.
		while (cursor.moveToNext()){
			userInfoModel.setOpenid(cursor.getString(cursor.getColumnIndex("openid")));
			userInfoModel.setWxname(cursor.getString(cursor.getColumnIndex("wxname")));
			userInfoModel.setWxsex(cursor.getString(cursor.getColumnIndex("wxsex")));
		}
		cursor.close();
		return userInfoModel;
	}

	public void addMinfo(MinfoModel minfoModel) {
		// queryMinfo returns a list, never null, so the size test decides: rows with this pid and
		// tabletype are deleted before the insert, e.g. adding (p1, t1, x) over (p1, t1, y) leaves
		// only (p1, t1, x).
		if (queryMinfo(minfoModel.getPid(), minfoModel.getTabletype()) != null && (queryMinfo(minfoModel.getPid(), minfoModel.getTabletype()).size() != 0)) {
			deleteMinfo(minfoModel.getPid(), minfoModel.getTabletype());
		}
		setMinfo(minfoModel);
	}

	public void setMinfo(MinfoModel minfoModel) {
		ContentValues values = new ContentValues();
		values.put("pid", minfoModel.getPid());
		values.put("tabletype", minfoModel.getTabletype());
		values.put("minfo", minfoModel.getFminfo());
		db.insert("minfo", null, values);
	}

	public List<MinfoModel> queryMinfo(String pid, String tabletype) {
		List<MinfoModel> list = new ArrayList<MinfoModel>();
		Cursor cursor = db.rawQuery("select * from minfo where pid =? and tabletype =?", new String[]{pid, tabletype});
		while (cursor.moveToNext()) {
			MinfoModel minfoModel = new MinfoModel();
			minfoModel.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			minfoModel.setTabletype(cursor.getString(cursor.getColumnIndex("tabletype")));
			minfoModel.setFminfo(cursor.getString(cursor.getColumnIndex("minfo")));
			list.add(minfoModel);
		}
		cursor.close();
		return list;
	}

	public void deleteMinfo(String pid, String tabletype) {
		db.delete("minfo", "pid =? and tabletype =?", new String[]{pid, tabletype});
	}

	public void deleteMinfo() {
		if (db != null) {
			db.delete("minfo", null, null);
		}
	}

	public void updateMinfo(MinfoModel minfoModel) {
		ContentValues cv = new ContentValues();
		cv.put("minfo", minfoModel.getFminfo());
		// Only the minfo column changes; when no row matches pid and tabletype, nothing is
		// inserted.
		db.update("minfo", cv, "pid =? and tabletype =?", new String[]{minfoModel.getPid(), minfoModel.getTabletype()});
	}

	public List<MinfoModel> getMinfo() {
		List<MinfoModel> list = new ArrayList<MinfoModel>();
		Cursor cursor = db.query("minfo", null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			MinfoModel minfoModel = new MinfoModel();
			minfoModel.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			minfoModel.setTabletype(cursor.getString(cursor.getColumnIndex("tabletype")));
			minfoModel.setFminfo(cursor.getString(cursor.getColumnIndex("minfo")));
			list.add(minfoModel);
		}
		cursor.close();
		return list;
	}




	public void closeDB() {
		db.close();
	}
}

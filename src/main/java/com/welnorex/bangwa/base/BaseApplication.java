/*
 * Application object that sets up shared services once at start. onCreate stores itself for
 * getInstance, creates the preferences helper and database, and configures the image loader with
 * memory and disk caching. It also keeps the logged-in user in memory.
 */
package com.welnorex.bangwa.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.ImageWorker;
import com.welnorex.bangwa.utils.SpUtil;

public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BaseApplication instance;

	public SpUtil sp;
	public BangWaDB bangWaDB;
	private UserModel loginUser;
	private ImageWorker imageWorker;
	private DisplayImageOptions defLoaderOp;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = new SpUtil(this);
		bangWaDB = BangWaDB.getMinfoDB(this);
		defLoaderOp = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// The loader is initialised once here with the same options that ImageWorker gets, so
		// images load with memory and disk caching by default.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defLoaderOp).build());
		imageWorker = new ImageWorker(defLoaderOp);
	}

	/**
	 * Held only in memory: it is null until setLoginUser is called.
	 */
	public UserModel getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(UserModel loginUser) {
		this.loginUser = loginUser;
	}

	public ImageWorker getImageWorker() {
		return imageWorker;
	}

	public DisplayImageOptions getDefLoaderOp() {
		return defLoaderOp;
	}

	/** One layout unit in pixels: the screen density rounded, 2 on an xhdpi screen. */
	public int getPadding() {
		return Math.round(getResources().getDisplayMetrics().density);
	}
}

/*
 * Static helpers that read and write login-related values in the application's `sp` store, reached
 * through BaseApplication.getInstance(), each under one of the key constants below; the getters
 * return null when a key is absent. The user record is stored as Gson JSON under USERINFO and
 * mirrored in the application's in-memory login user. setUserInfo writes both copies, getUserInfo
 * parses the stored JSON and refreshes the in-memory copy, and signOut clears both and calls
 * bangWaDB.deleteMinfo. isLogin checks the in-memory copy first and falls back to the stored JSON.
 */
package com.welnorex.bangwa.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.UserModel;

import java.lang.reflect.Type;

public class UserInfoUtils {

	public static final String USERINFO = "userinfo";
	public static final String CHANNELID = "channelId";
	public static final String OPENID="openId";
	public static final String WEIBOID="weiboId";
	public final static String KEYQQ = "qqId";
	public static final String KEYWORD = "keyword";
	
	public static void setKeyqq(String isOk) {
		BaseApplication.getInstance().sp.setString(KEYQQ, isOk);
	}
	
	public static String getKeyqq() {
		String isOk = BaseApplication.getInstance().sp.getString(
				KEYQQ, null);
		return isOk;
	}
	
	public static void setKeyword(String token) {
		BaseApplication.getInstance().sp.setString(KEYWORD, token);
	}
	
	public static String getKeyword() {
		String token = BaseApplication.getInstance().sp.getString(
				KEYWORD, null);
		return token;
	}
	
	public static void removeKeyWord(String token) {
		BaseApplication.getInstance().sp.removeParam(token);
	}
	
	public static void setChannelId(String channelId){
		BaseApplication.getInstance().sp.setString(CHANNELID, channelId);
	}
	public static String getChannelId(){
		return BaseApplication.getInstance().sp.getString(CHANNELID, null);
	}
	
	public static void setOpenId(String openId){
		BaseApplication.getInstance().sp.setString(OPENID, openId);
	}
	public static String getOpenId(){
		return BaseApplication.getInstance().sp.getString(OPENID, null);
	}
	
	public static void setWeiboId(String weiboId){
		BaseApplication.getInstance().sp.setString(WEIBOID, weiboId);
	}
	public static String getWeiboId(){
		return BaseApplication.getInstance().sp.getString(WEIBOID, null);
	}
	
	/**
	 * 获取用户信息
	 */
	public static UserModel getUserInfo() {

		String result = BaseApplication.getInstance().sp.getString(USERINFO,
				null);
		UserModel user = null;
		// A null or blank stored value skips parsing, so the method returns null and leaves the
		// in-memory login user as it was.
		if (false == StringUtils.isBlank(result)) {
			Gson gson = new Gson();
			Type type = new TypeToken<UserModel>() {
			}.getType();
			try {
				user = gson.fromJson(result, type);
				// Only a successful parse updates the in-memory login user, which keeps it in step
				// with what is stored.
				BaseApplication.getInstance().setLoginUser(user);
			} catch (Exception e) {
				LogUtil.ErrorLog(e);
				// Malformed JSON is logged and treated like a missing record, so callers see the
				// same result as when no one is logged in.
				user = null;
			}		
		}
		return user;
	}

	/**
	 * 保存用户信息
	 */
	public static void setUserInfo(UserModel user) {
		Gson gson = new Gson();
		String result = gson.toJson(user);
		BaseApplication.getInstance().sp.setString(USERINFO, result);
		BaseApplication.getInstance().setLoginUser(user);
	}

	private static final String BAIDU_UID = "baidu_uid";

	/***
	 * 保存百度的uid
	 */
	public static void setBaiduUserid(String baidu_uid) {
		BaseApplication.getInstance().sp.setString(BAIDU_UID, baidu_uid);
	}

	/**
	 * 获取百度的uid
	 */
	public static String getBaiduUserid() {
		return BaseApplication.getInstance().sp.getString(BAIDU_UID, null);
	}

	/**
	 * True when a user is already in memory. Otherwise it reloads from storage, which also fills
	 * the in-memory user as a side effect, so the next call takes the fast path.
	 */
	public static boolean isLogin() {
		boolean result = true;
		if (null == BaseApplication.getInstance().getLoginUser()) {
			UserModel user = getUserInfo();
			if (user == null) {
				result = false;
			}
		}
		return result;
	}

	public static void signOut() {
		BaseApplication.getInstance().setLoginUser(null);
		BaseApplication.getInstance().sp.removeParam(USERINFO);
		BaseApplication.getInstance().bangWaDB.deleteMinfo();
	}

	public static void updateUserInfo(UserModel user) {
		// signOut runs first so the old JSON and the deleteMinfo data are cleared. setUserInfo
		// then restores the in-memory user that signOut set to null.
		signOut();
		setUserInfo(user);
	}

	/**
	 * Only the in-memory user changes, and nothing is written to storage. A later getUserInfo
	 * reload replaces it with the stored value, and when no user is loaded the call does nothing.
	 */
	public static void setSearchRemindNumber(int number) {
		if (BaseApplication.getInstance().getLoginUser() != null) {
			BaseApplication.getInstance().getLoginUser().searchRemindNumber = number;
		}
	}

	public static void setInquiryRemindNumber(int number) {
		if (BaseApplication.getInstance().getLoginUser() != null) {
			BaseApplication.getInstance().getLoginUser().inquiryRemindNumber = number;
		}
	}
}

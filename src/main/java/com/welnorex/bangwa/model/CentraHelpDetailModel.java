/*
 * Serializable record with int hid, classid, status and sort, plus String title, content and
 * addtime.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class CentraHelpDetailModel implements Serializable{

	public int hid;
	public String title;
	public String content;
	public String addtime;
	public int classid;
	public int status;
	public int sort;
}

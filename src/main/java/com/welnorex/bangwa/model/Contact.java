/*
 * Plain record of public fields; fcaeImg holds a Drawable object rather than an image path.
 */
package com.welnorex.bangwa.model;

import android.graphics.drawable.Drawable;

public class Contact
{
    /** 好友的名称 */
    public String name;
    /** 真实手机号码 */
    public String phone;
	/** 第一个汉字的首字母 */
	public String alpha;
    /** 头像图片 */
    public Drawable fcaeImg;
}

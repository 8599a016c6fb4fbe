/*
 * Serializable holder of two public Strings, phone and captcha.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class CaptchaModel implements Serializable{

	public String phone;
	public String captcha;
}

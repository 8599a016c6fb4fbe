/*
 * Generic holder: success flag, error_msg and a result typed T.
 */
package com.welnorex.bangwa.model;

public class BaseModel<T>{

	public boolean success;
	public String error_msg;
    public T result;
}

/*
 * Checked exception with a no-argument form and one carrying a detail message.
 */
package com.welnorex.bangwa.exception;

/**
 * 设置的值类型与实际不匹配的异常
 */
public class TypeMisMatchException extends Exception {
	public TypeMisMatchException() {
	}

	public TypeMisMatchException(String detailMessage) {
		super(detailMessage);
	}
}

package com.welnorex.bangwa.exception;

/**
 * 读取数据异常（文件）
 */
public class ReadException extends Exception {

}

package com.welnorex.bangwa.exception;

/**
 * 选择图像数据异常（读取不到数据）
 */
public class FailGetImageException extends Exception {

}

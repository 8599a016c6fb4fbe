package com.welnorex.bangwa.http;

/**
 * Sizes are int, so no reported size can exceed Integer.MAX_VALUE.
 */
public interface OnUploadProcessListener {
	
	/**
	 * 上传响应
	 * @param responseCode HTTP响应代码 
	 */
	public void onUploadDone(int responseCode, String message);
	
	/**
	 * 上传进度响应
	 * @param uploadSize 已上传大小
	 */
	public void onUploadProcess(int uploadSize);
	
	/**
	 * 准备上传事件
	 * @param fileSize 文件大小
	 */
    public void initUpload(int fileSize);
	
}

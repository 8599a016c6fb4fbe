/*
 * Line-reading and storage-state helpers. readFileByLine returns the lines of a file in order; a
 * failure while opening or reading ends the read and returns the lines collected so far, possibly
 * an empty list, never null.
 */
package com.welnorex.bangwa.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils {

	public FileUtils() {
	}

	/**
	 * 以行为单位读取文件，常用于读面向行的格式化文件
	 * 
	 * @param file
	 *            文件
	 */
	public static ArrayList<String> readFileByLine(File file) {
		ArrayList<String> result = new ArrayList<>();
		BufferedReader reader = null;
		try {
			// FileReader decodes with the platform default charset.
			reader = new BufferedReader(new FileReader(file));
			String tmpString = null;
			int line = 1;
			// 一次读入一行，直到读入null为文件结束
			while ((tmpString = reader.readLine()) != null) {
				result.add(tmpString);
				line++;
			}
			reader.close();
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return result;

	}

	/**
	 * 判断是否有SDCard
	 */
	public static boolean hasSDCard() {
		// Only the fully mounted state counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}

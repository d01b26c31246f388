/*
 * Static helpers for today's date as text, hyphen-free random IDs, counting and deleting files
 * under a folder, and checking the format of a mobile number; none of them keep state.
 */
package com.dalmevo.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 日期、编号、文件和手机号的工具方法
 */
public class MaxUtil {

	/** 当天日期，如 2015-08-21 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 32 位的 UUID（去掉了"-"），用作文件名、文件夹名 */
	public static String getUUID32() {
		// A UUID string has 36 characters including four hyphens, which leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 文件夹中的文件个数，文件夹不存在时为 0 */
	public static int getFileCount(String folder) {
		// listFiles returns null when the path is missing or is not a directory, which gives 0.
		// Only regular files directly inside are counted, not subfolders or their contents.
		File[] files = new File(folder).listFiles();
		int count = 0;
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					count++;
				}
			}
		}
		return count;
	}

	/** 删除文件 */
	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * 删除文件夹中的文件和子文件夹
	 * 
	 * @param deleteSelf 为 true 时连文件夹本身一起删除
	 */
	public static void deleteFolders(String path, boolean deleteSelf) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subfolders are emptied recursively before they are deleted, because a folder
					// can only be deleted once it is empty.
					deleteFolders(file.getPath(), true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			new File(path).delete();
		}
	}

	/** 是否为手机号：1 开头，第二位为 3～9，共 11 位数字 */
	public static boolean isMobile(String phone) {
		// matches tests the whole string, so "13812345678" passes while "12812345678" or a
		// 12-digit string fails.
		return phone.matches("1[3-9]\\d{9}");
	}
}

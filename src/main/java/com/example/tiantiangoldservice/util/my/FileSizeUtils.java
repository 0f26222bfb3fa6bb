/*
 * Measures a file or a directory tree in bytes by recursion, and deletes one the same way,
 * children before their directory.
 */
package com.example.tiantiangoldservice.util.my;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存文件的大小和清除
 */
public class FileSizeUtils {
	/**
	 * 文件或目录（含子目录）的大小，sizeType 1 为 B，2 为 KB，3 为 MB，4 为 GB，保留两位小数；不存在时为 0
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		// Divides by 1024 to the power sizeType - 1, so 1,572,864 bytes with sizeType 3 is 1.5 MB.
		double value = size / Math.pow(1024, sizeType - 1);
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory, which then counts as 0.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除文件，或目录和其中的一切
	 */
	public static void DeleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					DeleteFile(f);
				}
			}
		}
		file.delete();
	}
}

/*
 * Writes every file under a folder, including those in subfolders, into a new zip file. zip opens
 * the output and always closes it. addFolder walks the tree and names each entry by its path
 * relative to the folder, so a/b.txt under the source becomes the entry a/b.txt.
 */
package com.dalmevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件夹
 */
public class ZipHelper {

	/**
	 * 把文件夹 srcFolder 中的文件压缩到 zipPath，条目名为相对于该文件夹的路径
	 */
	public void zip(String zipPath, String srcFolder) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			addFolder(out, new File(srcFolder), "");
		} finally {
			out.close();
		}
	}

	private void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			// listFiles is null when the path is not a readable directory. The exception aborts
			// zip, whose finally block still closes the output.
			throw new FileNotFoundException(folder.getPath());
		}
		byte[] buffer = new byte[8192];
		for (File file : files) {
			if (file.isDirectory()) {
				// Directories get no entry of their own, so an empty subfolder does not appear in
				// the archive.
				addFolder(out, file, prefix + file.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + file.getName()));
			InputStream in = new FileInputStream(file);
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.closeEntry();
		}
	}
}

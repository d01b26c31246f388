/*
 * Downloads a URL to a named file under the SD card path and returns the file. The progress dialog
 * moves as the bytes arrive.
 */
package com.dorvotix.xhm.version;

import android.app.ProgressDialog;

import com.dalmevo.util.AndroidUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到SD卡根目录，并显示进度
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd, String fileName) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// The content length becomes the maximum. It is -1 when the server sends no length.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(AndroidUtil.getSDPath(), fileName);
		// An existing file with this name is overwritten.
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// Progress is the running byte count after each chunk of at most 1024 bytes.
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}

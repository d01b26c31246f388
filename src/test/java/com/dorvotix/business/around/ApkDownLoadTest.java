package com.dorvotix.business.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dorvotix.AppTestCase;
import com.dorvotix.util.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@Config(shadows = ApkDownLoadTest.LegacyStorageRequest.class)
public class ApkDownLoadTest extends AppTestCase {

	/**
	 * The device's DownloadManager for an app that targets API 19 (legacy storage): any folder of the
	 * SD card may be the destination. Robolectric's request allows only the standard folders, as for
	 * apps that target API 29 and later.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File folder = Environment.getExternalStoragePublicDirectory(dirType);
			folder.mkdirs();
			setDestinationFromBase(folder, subPath);
			return request;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	/** What the system's download service does with an enqueued request: fetch it to its destination, then say so. */
	private void downloadServiceFinishes(long id) throws Exception {
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
		try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
			Files.copy(in, new File(shadow.getDestination().getPath()).toPath());
		}
		shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idleUntil(() -> true);
	}

	@Test
	public void apkIsDownloadedThroughTheSystemAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a device, the public folders lie at the SD card's root
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		String url = Constants.host + "/wccapk/sadp.apk";
		new ApkDownLoad(app, url, "食品安全", "正在下载新版本").execute();
		long first = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
		// a second start replaces the first download
		new ApkDownLoad(app, url, "食品安全", "正在下载新版本").execute();
		long id = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
		assertNotEquals(first, id);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("正在下载新版本", shadowOf(shadowOf(downloads).getRequest(id)).getDescription());

		downloadServiceFinishes(id);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "Trinea/Jlqnc.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(200, apk.length());
		assertEquals(-1, PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID));
	}
}

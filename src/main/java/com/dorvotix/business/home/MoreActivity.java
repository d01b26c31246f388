/*
 * Builds the "more" screen, whose two rows open the version and about screens, and checks a
 * server-side version XML on a worker thread as soon as the screen is created. checkServerVersion
 * compares the server's version string with the installed version name and posts the outcome to
 * handler, which runs on the main thread and shows either a toast or an upgrade dialog. A download
 * choice from that dialog reaches handler as another message and starts downLoadApk, which fetches
 * the APK on a further thread and then hands it to the system installer. The back key needs two
 * presses within 800 ms to close the screen.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpUtil;
import com.dorvotix.business.R;
import com.dorvotix.xhm.version.DownLoadManager;
import com.dorvotix.xhm.version.VersionParseXml;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import com.dorvotix.util.Constants;

public class MoreActivity extends Activity {
	Map<String, String> map_version;
	// 描述
	private String description = null;
	private RelativeLayout rel_more2 = null;
	private Button bt_qq, bt_xl, bt_tx, bt_rr;
	private TextView version;
	private ProgressDialog pro = null;
	private static final int VERSION_UPDATE = 20131023;
	private RelativeLayout rel_about = null;
	// 友盟分享----------------
	// 分享集合
	private UMSocialService mController = null;
	private String mShareContent = "";
	long firstTime;
	// 分享图标
	private UMImage mUMImgBitmap;
	private Context mContext = null;
	private final SHARE_MEDIA mTestMedia = SHARE_MEDIA.SINA;// 设置默认sina

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		rel_about = (RelativeLayout) findViewById(R.id.rel_about);
		rel_more2 = (RelativeLayout) findViewById(R.id.rel_more2);
		rel_more2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MoreActivity.this, BanbenAct.class);
				startActivity(it);
			}
		});
		rel_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(it);
			}
		});
		// 检查新版本，网络读取放在子线程
		new Thread() {
			public void run() {
				// The outcome reaches the UI only as a message to handler, because this thread
				// must not touch views.
				checkServerVersion();
			}
		}.start();
	}
	/**
	 * Created during field initialisation, so it is bound to the main thread's looper and every
	 * message posted from the worker threads is handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Toast.makeText(MoreActivity.this, "暂无新版本", Toast.LENGTH_SHORT)
						.show();
				break;
			case VERSION_UPDATE: {
				DialogUtil.operateDialog(MoreActivity.this, "升级提示",
						description, "现在就去", "以后再说", handler);
			}
				break;
			// 升级对话框中选择下载
			case 20130801:
				downLoadApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any failure in the request or the parse, including a null version, is caught and only
	 * printed, so no message is posted and the user sees nothing.
	 */
	private void checkServerVersion() {
		InputStream inputStream = null;
		try {
			inputStream = HttpUtil
					.getInputStreamForGet(Constants.host + "/jlww/wccapk/version.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			VersionParseXml pxml = new VersionParseXml();
			sp.parse(inputStream, pxml);
			String version = pxml.getVersion();
			// Set before any message is posted, because the VERSION_UPDATE branch of handler reads
			// this field when it builds the dialog.
			description = pxml.getDescription();
			System.out.println(version+"版本号&&");
			System.out.println(description+"版本描述&");
			System.out.println(AndroidUtil.getVersionName(this)+"bendibanben&&&&&&&&&");

			// The check is plain string inequality, so any difference counts, not only a higher
			// number. For example, server "1.0" against installed "1.1" still posts
			// VERSION_UPDATE.
			if (!version.equals(AndroidUtil.getVersionName(this))) {// 版本号不同就表示需要升级
				AndroidUtil.handlerto(handler, VERSION_UPDATE);
			} else {
				Message message = new Message();
				message.what = 1001;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the parse succeeded, so the stream is closed on every path once
			// it has been opened.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 下载APK */
	private void downLoadApk() {
		pro = new ProgressDialog(this.getApplicationContext());
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro.setMessage("正在下载");
		pro.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pro.show();
		new Thread() {
			public void run() {
				try {
					// The dialog is passed together with the base URL and the file name; the call
					// blocks this thread until the file is returned.
					File file = DownLoadManager.getFileFromServer(
							Constants.host + "/wccapk", pro, "sadp.apk");
					// Reached only on success. If the download throws, the finally block below
					// does the dismissal instead.
					pro.dismiss(); // 结束掉进度条对话框
					sleep(1000);
					installApk(file);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Clears the field after dismissing, so a second download starts from a fresh
					// dialog.
					if (pro != null) {
						pro.dismiss();
						pro = null;
					}

				}
			}
		}.start();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Example: a first press at t shows the toast and stores t; a second press at t+500 ms
		// fails the 800 ms test and finishes; a press at t+900 ms shows the toast again.
		if (keyCode == event.KEYCODE_BACK) {// 800毫秒内再按一次返回键则退出
			long currentTime = System.currentTimeMillis();
			// firstTime starts at 0, so the very first press always yields a huge difference and
			// only shows the toast.
			if (currentTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = currentTime;
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Uses a file URI with the APK MIME type so the system package installer opens it. The
	 * new-task flag lets it start from the download thread's call.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by request code, and the result is forwarded only when one is
		// registered for that code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}	
	}

	private void initConfig1() {

	}

}

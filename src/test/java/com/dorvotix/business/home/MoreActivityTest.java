/*
 * MoreActivity starts an update check during setup. Tests wait for its answer, either a dialog
 * found through ShadowDialog or a toast. They cover the rows that open BanbenAct and
 * AboutActivity, leaving on the second back press, those two screens' texts, and the download and
 * install intent for a newer version. A final test checks the toast shown when the installed
 * version equals the server's.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MoreActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(Object screen, int id) {
		// Activity and Dialog share no type declaring findViewById, so the object is cast to
		// whichever it is. Any other object fails the cast.
		TextView view = (TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id));
		return view.getText().toString();
	}

	/** The update check has answered with its dialog (the server's version.xml says 1.1, the app is 1.0). */
	private static Dialog updateDialog() {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void pressBack(Activity activity) {
		// Both down and up are sent, so the activity sees a whole back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void rowsOpenAboutUsAndQrPagesAndBackTwiceLeaves() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		updateDialog();
		more.findViewById(R.id.rel_more2).performClick();
		assertEquals(BanbenAct.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.rel_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// The first back press shows a toast and keeps the activity. The second finishes it.
		pressBack(more);
		assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
		assertFalse(more.isFinishing());
		pressBack(more);
		assertTrue(more.isFinishing());
	}

	@Test
	public void aboutUsShowsItsTextAndQrPageTheVersion() {
		BanbenAct banben = Robolectric.buildActivity(BanbenAct.class, new Intent(app, BanbenAct.class)).setup().get();
		assertEquals("关于我们", text(banben, R.id.themeText));
		assertTrue(text(banben, R.id.banben_content).startsWith("本应用提供城市餐饮单位的查询"));
		banben.findViewById(R.id.themeBack).performClick();
		assertTrue(banben.isFinishing());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
		assertEquals("分享二维码", text(about, R.id.themeText));
		assertEquals("版本号: 1.0", text(about, R.id.version_about));
		about.findViewById(R.id.themeBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void newerVersionOnServerIsOfferedDownloadedAndInstalled() throws Exception {
		// External storage is marked mounted; the apk is expected under
		// getExternalStorageDirectory().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Dialog dialog = updateDialog();
		assertEquals("升级提示", text(dialog, com.dalmevo.R.id.title));
		assertEquals("1. 新增商家活动与优惠券查询；2. 修正评论图片显示问题。", text(dialog, com.dalmevo.R.id.message));
		dialog.findViewById(com.dalmevo.R.id.determine).performClick();

		// The download runs off the main thread, so the test peeks, without consuming, until an
		// activity start is queued and then takes it.
		idleUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "sadp.apk"), apk);
		// The saved file must match the stub apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/wccapk/sadp.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionOnServerSaysThereIsNoNewOne() {
		// Setting the installed versionName to "1.1", the same as the server's, makes the check
		// answer with a toast and no dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		Robolectric.buildActivity(MoreActivity.class).setup();
		idleUntil(() -> "暂无新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}

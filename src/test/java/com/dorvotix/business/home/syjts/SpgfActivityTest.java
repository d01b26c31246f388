/*
 * Tests the food safety knowledge screen SpgfActivity: its document list, a first tap that
 * downloads the question bank to external storage and opens it with a Word viewer intent, and a
 * later tap that reuses the stored file. It also checks that a failed list load hides the wait,
 * and that the screen stays open when no app can open the file.
 */
package com.dorvotix.business.home.syjts;

import static com.dorvotix.business.home.Screens.waitForReply;
import static com.dorvotix.business.home.ZftsActivityTest.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class SpgfActivityTest extends AppTestCase {

	@Test
	public void theQuestionBankDownloadsOnceAndThenOpensFromTheCard() throws Exception {
		// External storage is reported as mounted because the document is written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// HomeActivity 的"食品安全知识"一格打开本页
		SpgfActivity activity = Robolectric.buildActivity(SpgfActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpgfActivity.class)).setup().get();
		assertEquals("食品安全知识", ((TextView) activity.findViewById(R.id.themeText)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		// The list holds a header, the single document and the footer, so the document sits at
		// position 1.
		idleUntil(() -> list.getCount() == 1 + 1 + 1);
		assertEquals("餐饮服务食品安全管理人员必备知识参考题库", title(list, 1));

		File file = new File(Environment.getExternalStorageDirectory(), "tiku.doc");
		// The file must be absent so that the click starts a download.
		assertFalse(file.exists());
		list.performItemClick(null, 1, 0);
		// The download runs in the background; peek waits without removing the intent, which
		// getNextStartedActivity then takes.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/msword", open.getType());
		assertEquals(Uri.fromFile(file), open.getData());
		// The stored bytes must equal the test server's copy of the file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/upload/tiku.doc").toPath()), Files.readAllBytes(file.toPath()));

		// 卡上已有的文件直接打开，不再下载
		Files.write(file.toPath(), new byte[] { 1 });
		list.performItemClick(null, 1, 0);
		assertEquals(Uri.fromFile(file), shadowOf(activity).getNextStartedActivity().getData());
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFailedLoadHidesTheWait() {
		// The list request fails; waitForReply checks that the screen still finishes handling the
		// reply.
		serverFails("getDownList");
		SpgfActivity activity = Robolectric.buildActivity(SpgfActivity.class).setup().get();
		waitForReply(activity);
	}

	@Test
	public void withNoAppForWordFilesAStoredFileIsNotOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file is already stored, so the tap goes straight to opening it.
		Files.write(new File(Environment.getExternalStorageDirectory(), "tiku.doc").toPath(), new byte[] { 1 });
		// Robolectric now throws when no activity resolves an intent; the screen must cope with
		// that and stay open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SpgfActivity activity = Robolectric.buildActivity(SpgfActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		idleUntil(() -> list.getCount() == 1 + 1 + 1);
		list.performItemClick(null, 1, 0);
		assertFalse(activity.isFinishing());
	}
}

/*
 * Checks that FileUploadTask, when the server answers with anything other than success, shows the
 * retry prompt and sends nothing to its handler. The handler records every message's what value,
 * so an empty list proves that no message was sent.
 */
package com.dorvotix.business.tousu;

import static com.dorvotix.business.tousu.TousuTest.prompt;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvotix.AppTestCase;
import com.dorvotix.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FileUploadTaskTest extends AppTestCase {

	@Test
	public void aReplyOtherThanSuccessAsksToRetry() throws Exception {
		Activity activity = Robolectric.buildActivity(Tousu.class).setup().get();
		final List<Integer> sent = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		};
		File zip = File.createTempFile("file", ".zip");
		// The file starts with the two zip signature bytes.
		Files.write(zip.toPath(), new byte[] { 'P', 'K' });
		// an address the server doesn't know: it answers 404
		new FileUploadTask(activity, handler).execute(Constants.host + "/jlww/wcc/noSuchAction.dhtml", zip.getPath(), "x");
		idleUntil(() -> "连接中断，请重试！".equals(prompt()));
		// The retry prompt has appeared by this point, and the handler must have received no
		// message at all.
		assertEquals(0, sent.size());
	}
}

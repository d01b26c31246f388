/*
 * Checks that HaiXian_chaxun loads a page under Constants.host into its WebView and that its back
 * control finishes the activity. Because Robolectric's WebView fetches nothing, the test fetches
 * that URL itself to check one price row.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalmevo.util.HttpUtil;
import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.util.Constants;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HaiXian_chaxunTest extends AppTestCase {

	@Test
	public void opensThePricePageAndBackLeaves() throws Exception {
		HaiXian_chaxun screen = Robolectric.buildActivity(HaiXian_chaxun.class).setup().get();
		String url = shadowOf((WebView) screen.findViewById(R.id.haixianwebView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Constants.host + "/"));
		// 网页本身（Robolectric 的 WebView 不取网页）
		try (InputStream in = HttpUtil.getInputStreamForGet(url)) {
			// The page is decoded as UTF-8 so the Chinese table cells compare as text.
			String page = new String(in.readAllBytes(), "UTF-8");
			assertTrue(page, page.contains("<td>和乐蟹</td><td>活</td><td>元/斤</td><td>98</td>"));
		}
		screen.findViewById(R.id.themeBack).performClick();
		assertTrue(screen.isFinishing());
	}
}

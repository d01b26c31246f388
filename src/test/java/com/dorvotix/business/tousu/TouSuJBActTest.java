/*
 * Drives the three report rows of TouSuJBAct. The online row opens WebViewActivity on the server's
 * report page, the phone row starts a call intent, and the mail row toggles a details panel. Each
 * test clicks a row and then inspects either the next started intent or a view's visibility.
 */
package com.dorvotix.business.tousu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.util.Constants;
import com.dorvotix.util.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TouSuJBActTest extends AppTestCase {

	/**
	 * As a field initialiser this runs once per test instance, so each test method gets a fresh
	 * activity and clicks made in one test do not carry over.
	 */
	private final TouSuJBAct activity = Robolectric.buildActivity(TouSuJBAct.class).setup().get();

	@Test
	public void onlineReportOpensTheServersReportPage() {
		activity.findViewById(R.id.zxjbline).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The WebView is looked up as the first child of the content frame, so WebViewActivity
		// must make it the whole content view for this cast to hold.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The expected address is built from Constants.host, so changing the host also changes the
		// page the test expects.
		assertEquals(Constants.host + "/jlww/wcc/onlineReport.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void phoneReportCalls12315() {
		activity.findViewById(R.id.dhjbline).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:12315", intent.getDataString());
	}

	@Test
	public void mailReportShowsAndHidesTheMailDetails() {
		View details = activity.findViewById(R.id.yjjbyclinea);
		assertEquals(View.GONE, details.getVisibility());
		activity.findViewById(R.id.yjjblinea).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		// A second click has to hide the panel again, which shows that the row toggles rather than
		// only opens.
		activity.findViewById(R.id.yjjblinea).performClick();
		assertEquals(View.GONE, details.getVisibility());
	}
}

/*
 * Checks that the licence screen Xuncha, reached from a business detail screen, shows the licence
 * fields and the rating picture, and that its show button opens the dish list. It also checks that
 * the waiting panel is hidden when no licence exists or when the licence request fails. Screens
 * are built through Res_detailTest's helpers or from a hand-made intent.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XunchaTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLicenceAndOpensTheDishes() {
		// Res_detailTest's helpers start the detail screen for business e01, and its licence
		// button queues the intent that the real Xuncha is built from.
		Activity detail = Res_detailTest.open(Res_detail.class, Res_detailTest.fromList(Res_detail.class, "e01"));
		detail.findViewById(R.id.res_xuncha).performClick();
		Activity a = Robolectric.buildActivity(Xuncha.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The licence loads in the background, so the test waits until the meishi_layout_wait
		// panel turns GONE before it reads any field.
		idleUntil(() -> a.findViewById(R.id.meishi_layout_wait).getVisibility() == View.GONE);

		assertEquals("三亚湾海鲜大排档", text(a, R.id.themeText));
		assertEquals("三亚湾海鲜大排档", text(a, R.id.tv_xuke_comname));
		assertEquals("琼餐证字2024第460200001号", text(a, R.id.tv_sid));
		assertEquals("王海生", text(a, R.id.tv_xuke_name));
		assertEquals("大型餐馆", text(a, R.id.tv_xuke_leibie));
		assertEquals("2024-02-02至2027-02-01", text(a, R.id.tv_xuke_dateto));
		// The rating picture is checked by the drawable resource it was created from.
		assertEquals(R.drawable.ayouxiu, shadowOf(((ImageView) a.findViewById(R.id.iv_xuncha)).getDrawable()).getCreatedFromResId());

		a.findViewById(R.id.tv_show).performClick();
		Intent dishes = shadowOf(a).getNextStartedActivity();
		// The dish list gets the business id together with the index "xc".
		assertEquals(Food_detail_more.class.getName(), dishes.getComponent().getClassName());
		assertEquals("e01", dishes.getStringExtra("id"));
		assertEquals("xc", dishes.getStringExtra("index"));
	}

	@Test
	public void aLicenceNotFoundOrNotFetchedLeavesNoSpinner() {
		// The intent carries every extra that Xuncha reads, with the id e99, for which no licence
		// is expected.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Xuncha.class).putExtra("id", "e99").putExtra("name", "新开小店")
				.putExtra("flag", false).putExtra("smile", "A").putExtra("assess", "优秀");
		Activity none = Robolectric.buildActivity(Xuncha.class, intent).setup().get();
		idleUntil(() -> none.findViewById(R.id.meishi_layout_wait).getVisibility() == View.GONE);

		// A failed licence request for e01 must still hide the panel and show the http_error text
		// through Screens.toast.
		serverFails("index=02");
		// putExtra changes the same intent object, so only the id differs from the first screen.
		Activity failed = Robolectric.buildActivity(Xuncha.class, intent.putExtra("id", "e01")).setup().get();
		idleUntil(() -> failed.findViewById(R.id.meishi_layout_wait).getVisibility() == View.GONE);
		assertEquals(failed.getString(R.string.http_error), Screens.toast());
	}
}

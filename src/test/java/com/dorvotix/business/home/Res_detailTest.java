/*
 * Tests the eatery detail screen opened as the lists open it, with id, latitude and longitude
 * extras, plus the buttons that start its sub-screens. open builds the activity and waits for the
 * wait layout to hide. click taps a button and returns the intent the shadow activity recorded, or
 * null when nothing was started. The tests cover a known eatery, the Res_detail_sfj subclass, and
 * an unknown id.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.tousu.Tousu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Res_detailTest extends AppTestCase {

	/** Opens the detail as the lists do, and waits for the eatery. */
	static Activity open(Class<? extends Res_detail> screen, Intent intent) {
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		waitForReply(a);
		return a;
	}

	static Intent fromList(Class<?> screen, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id)
				.putExtra("latitude", "18.25").putExtra("longitude", "109.51");
	}

	private static Intent click(Activity a, int button) {
		a.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only what that
		// tap started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheEateryAndOpensEachOfItsScreensWithItsExtras() {
		Activity a = open(Res_detail.class, fromList(Res_detail.class, "e03"));

		assertEquals("老街海南粉店", ((TextView) a.findViewById(R.id.res_name)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.res_phone)).getText().toString().startsWith("电话：0898"));
		assertTrue(((TextView) a.findViewById(R.id.res_address)).getText().toString().startsWith("地址：三亚市"));
		// The face icon is checked by the resource it was created from, read through the shadow
		// drawable.
		assertEquals(R.drawable.weixiao, shadowOf(((ImageView) a.findViewById(R.id.res_face)).getDrawable()).getCreatedFromResId());
		assertTrue(((RatingBar) a.findViewById(R.id.res_rating)).getRating() > 0);

		Intent xc = click(a, R.id.res_xuncha);
		assertEquals(Xuncha.class.getName(), xc.getComponent().getClassName());
		assertEquals("e03", xc.getStringExtra("id"));
		assertEquals("老街海南粉店", xc.getStringExtra("name"));
		assertTrue(xc.getBooleanExtra("flag", false));
		// Xuncha gets values read from the reply, not only the id: the name, smile B and assess
		// 良好.
		assertEquals("B", xc.getStringExtra("smile"));
		assertEquals("良好", xc.getStringExtra("assess"));
		assertEquals("ctts", click(a, R.id.res_ctts).getStringExtra("index"));
		Intent wytj = click(a, R.id.res_wytj);
		assertEquals(Food_detail_more.class.getName(), wytj.getComponent().getClassName());
		assertEquals("wytj", wytj.getStringExtra("index"));
		assertEquals("e03", click(a, R.id.res_pinglun).getStringExtra("id"));
		assertEquals("e03", click(a, R.id.res_huodong).getStringExtra("id"));
		Intent cj = click(a, R.id.res_chengjiu);
		assertEquals(CjActivity.class.getName(), cj.getComponent().getClassName());
		assertEquals("商家成就", cj.getStringExtra("title"));
		assertEquals("e03", cj.getStringExtra("id"));
		Intent ts = click(a, R.id.res_tousu);
		assertEquals(Tousu.class.getName(), ts.getComponent().getClassName());
		// Tousu takes the id and name under its own keys, eat_id and eat_entname.
		assertEquals("e03", ts.getStringExtra("eat_id"));
		assertEquals("老街海南粉店", ts.getStringExtra("eat_entname"));

		a.findViewById(R.id.themeBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theDemonstrationStreetDetailIsTheSameScreen() {
		Activity a = open(Res_detail_sfj.class, fromList(Res_detail_sfj.class, "e01"));

		assertEquals("三亚湾海鲜大排档", ((TextView) a.findViewById(R.id.res_name)).getText().toString());
		assertEquals("e01", click(a, R.id.res_pinglun).getStringExtra("id"));
	}

	@Test
	public void anUnknownEateryOpensNothing() {
		// No coordinates are given, and open still returns once the wait layout hides.
		Activity a = open(Res_detail.class, new Intent(RuntimeEnvironment.getApplication(), Res_detail.class).putExtra("id", "x"));

		assertEquals("没有找到该餐厅", Screens.toast());
		// With no eatery found, the review button starts nothing, so click returns null and the
		// screen stays open.
		assertNull(click(a, R.id.res_pinglun));
		assertFalse(a.isFinishing());
	}
}

/*
 * Opens CjActivity for eatery e01 with a title extra and checks the achievements shown row by row
 * across two pages. A second test fails the first page, then a later page, and expects a toast
 * each time, no wait layout left showing, and the page fetched on the next footer tap.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.row;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CjActivityTest extends AppTestCase {

	/**
	 * Reads one text of a row through Screens.row, at the row's position in the list.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheEaterysAchievementsNewestFirstPaged() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CjActivity.class).putExtra("title", "商家成就")
				.putExtra("id", "e01");
		Activity a = Robolectric.buildActivity(CjActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.chengjiu_listview);
		idleUntil(() -> rows(list) > 0);

		assertEquals("商家成就", ((TextView) a.findViewById(R.id.themeText)).getText().toString());
		// The first page holds six rows; the footer tap below adds one, for seven.
		assertEquals(6, rows(list));
		assertEquals("食品安全示范单位", text(list, 0, R.id.chengjiu_item_title));
		assertEquals("获评2026年度三亚市餐饮服务食品安全示范单位。", text(list, 0, R.id.chengjiu_item_note));
		// The first row carries the latest date, as the test's name expects.
		assertEquals("2026-11-20", text(list, 0, R.id.chengjiu_item_date));
		tapFooter(list);
		idleUntil(() -> rows(list) == 7);
		assertEquals("明码标价示范店", text(list, 6, R.id.chengjiu_item_title));
	}

	@Test
	public void aFailedPageLeavesNoSpinnerAndIsAskedForAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CjActivity.class).putExtra("title", "商家成就")
				.putExtra("id", "e01");
		serverFails("index=61");
		Activity failed = Robolectric.buildActivity(CjActivity.class, intent).setup().get();
		// Toast counts add up through the test, so 1 here and 2 further down mark the first
		// failure and the second.
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		// The failed first request must still hide the wait layout.
		assertEquals(View.GONE, failed.findViewById(R.id.layout_wait).getVisibility());

		serverFails("pagenum=2");
		// A new screen with the same intent; only page 2 fails this time.
		ListView list = (ListView) Robolectric.buildActivity(CjActivity.class, intent).setup().get().findViewById(R.id.chengjiu_listview);
		idleUntil(() -> rows(list) == 6);
		tapFooter(list);
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		serverWorks();
		// The same footer tap after serverWorks must fetch the page that failed.
		tapFooter(list);
		idleUntil(() -> rows(list) == 7);
	}
}

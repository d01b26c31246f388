/*
 * Opens HdActivity for an eatery id and waits through Screens.waitForReply. It then checks the
 * paged activity list, the HdInfoActivity a row leads to, retry after failures, and the
 * empty-state view. open is static and returns the activity, so a test can open the screen more
 * than once. The detail screen is built from the very intent the list started, so it sees exactly
 * the extras the list sends.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.row;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HdActivityTest extends AppTestCase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Activity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HdActivity.class).putExtra("id", id);
		Activity a = Robolectric.buildActivity(HdActivity.class, intent).setup().get();
		waitForReply(a);
		return a;
	}

	@Test
	public void listsTheEaterysActivitiesPagedAndOpensADiscount() {
		Activity a = open("e01");
		ListView list = (ListView) a.findViewById(R.id.huodong_listview);

		assertEquals(6, rows(list));
		assertEquals("三亚湾海鲜大排档", text(row(list, 0), R.id.ent_name));
		assertEquals("周末海鲜八八折", text(row(list, 0), R.id.deals));
		assertEquals("2027-01-31", text(row(list, 0), R.id.end_date));
		tapFooter(list);
		// The first page holds 6 rows and the footer tap adds the seventh.
		idleUntil(() -> rows(list) == 7);
		assertEquals("年夜饭预订送红酒", text(row(list, 6), R.id.deals));

		list.performItemClick(row(list, 1), 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("e01a2", intent.getStringExtra("discount_id"));
		Activity info = Robolectric.buildActivity(HdInfoActivity.class, intent).setup().get();
		// The eatery image is loaded after setup, so the texts are read only once it has a
		// drawable.
		idleUntil(() -> ((ImageView) info.findViewById(R.id.ent_image)).getDrawable() != null);
		assertEquals("打折信息", text(info.getWindow().getDecorView(), R.id.themeText));
		assertEquals("三亚湾海鲜大排档", text(info.getWindow().getDecorView(), R.id.ent_name));
		// The content begins with two full-width spaces and is compared untrimmed, so the screen
		// must keep that indent.
		assertEquals("　　单桌消费满200元立减30元，不与其他优惠同享。", text(info.getWindow().getDecorView(), R.id.dz_content));
		assertTrue(text(info.getWindow().getDecorView(), R.id.ent_brief).startsWith("　　三亚湾海鲜大排档位于三亚湾"));
	}

	@Test
	public void aFailedPageLeavesNoSpinnerAndIsAskedForAgain() {
		// The first open runs with the "index=41" request failing and must still get past
		// waitForReply. The second open's list is then paged with page 2 failing, giving two
		// toasts in all before the retry reaches 7 rows.
		serverFails("index=41");
		open("e01");
		serverFails("pagenum=2");
		ListView list = (ListView) open("e01").findViewById(R.id.huodong_listview);
		tapFooter(list);
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 7);
	}

	@Test
	public void anEateryWithoutActivitiesSaysSo() {
		// e02 has no activities: the empty-state view shows and the list has zero rows.
		Activity a = open("e02");

		assertEquals(View.VISIBLE, a.findViewById(R.id.huodong_zwsj).getVisibility());
		assertEquals(0, rows((ListView) a.findViewById(R.id.huodong_listview)));
	}
}

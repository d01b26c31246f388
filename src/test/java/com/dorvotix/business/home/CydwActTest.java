/*
 * Opens CydwAct as the home screen's search does and checks the names listed, the category filter,
 * paging, and recovery after failed requests. open keeps the activity in a field for pick and
 * returns the result list once the first reply is handled. pickAllCategories resets the category
 * and so restarts from page 1.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.pick;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.main.MainActivity;
import com.dorvotix.db.CodeTableManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CydwActTest extends AppTestCase {

	private Activity activity;

	/** Opens the screen as the home screen's search does: the name typed, no other condition. */
	private ListView open(String name) {
		// The other three conditions are sent as empty strings, not left out.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CydwAct.class)
				.putExtra("name", name).putExtra("smilelevel", "").putExtra("area_code", "").putExtra("ent_type", "");
		activity = Robolectric.buildActivity(CydwAct.class, intent).setup().get();
		// Returns only once the first reply has been handled.
		waitForReply(activity);
		return (ListView) activity.findViewById(R.id.around_listview);
	}

	@Test
	public void showsTheUnitsNamedFiltersByCategoryAndOpensAUnit() {
		// the unit categories come from the server at the app's first start
		Robolectric.buildActivity(MainActivity.class).setup();
		// Polls until the ent_lx code table exists, because the category pick further down depends
		// on it.
		idleUntil(() -> CodeTableManager.getListNameByCodeTable(RuntimeEnvironment.getApplication(), "ent_lx") != null);

		ListView list = open("海鲜");
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "椰林海鲜酒楼", "清水湾海鲜坊", "渔家乐海鲜排档"), texts(list, R.id.ent_name));

		// The category pick narrows the four 海鲜 names to the two 中型餐馆.
		pick(activity, R.id.rb_middle, null, "中型餐馆");
		assertEquals(Arrays.asList("椰林海鲜酒楼", "清水湾海鲜坊"), texts(list, R.id.ent_name));

		// After the filter, row 1 is 清水湾海鲜坊, whose id is e11.
		tapRow(list, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("e11", detail.getStringExtra("id"));
	}

	@Test
	public void loadsTheNextPageAtTheEnd() {
		// An empty name lists every unit, six to a page.
		ListView list = open("");
		assertEquals(6, rows(list));
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		List<String> twoPages = texts(list, R.id.ent_name);
		// a reset pick shows page 1 again, and paging goes on from it
		pickAllCategories();
		// The reset shows only the first six of the twelve names.
		assertEquals(twoPages.subList(0, 6), texts(list, R.id.ent_name));
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		// Paging from the reset brings the same twelve in the same order.
		assertEquals(twoPages, texts(list, R.id.ent_name));
	}

	@Test
	public void aFailedRequestEndsItsWaitAndAFailedPageIsAskedForAgain() {
		// The first request fails; the reset pick below loads page 1 again.
		serverFails("index=347");
		ListView list = open("");
		serverFails("pagenum=2");
		pickAllCategories();
		tapFooter(list);
		// The hint text in the footer, the list's last row, becomes visible once page 2 has
		// failed.
		idleUntil(() -> Screens.row(list, list.getCount() - 1)
				.findViewById(com.dalmevo.R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE);
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		// Row 6 is the first row of the page fetched on the retry.
		assertEquals("东北饺子馆", texts(list, R.id.ent_name).get(6));
	}

	private void pickAllCategories() {
		pick(activity, R.id.rb_middle, null, "全部类别");
	}
}
